/*
 * Holds the string constants naming each light mode, grouped under Type; the private constructor
 * keeps the outer class from being instantiated.
 */
package mobi.evnevik.android.tinyapp.flashlight.util;

public final class Contents {

    private Contents() {
    }

    /**
     * Holds only static constants, and every value differs, so no two modes compare equal.
     */
    public static final class Type {
        /**
         * 灯光
         */
        public static final String LIGHT = "LIGHT_TYPE";
        /**
         * SOS
         */
        public static final String SOS = "SOS_TYPE";
        /**
         * 交通灯
         */
        public static final String TRAFFIC = "TRAFFIC_TYPE";
        /**
         * 警灯
         */
        public static final String POLICE = "POLICE_TYPE";
        /**
         * 闪光灯
         */
        public static final String FLASH = "FLASH_TYPE";
        /**
         * 屏幕灯光
         */
        public static final String SCREEN = "SCREEN_TYPE";
        /**
         * 相机
         */
        public static final String CAMERA = "CAMERA_TYPE";
        /**
         * 灯笼
         */
        public static final String LANTERN = "LANTERN_TYPE";

        public static final String ZTE_LIGHT = "ZTE_LIGHT";


    }


}
