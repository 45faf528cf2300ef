/*
 * Static fields shared across classes: the camera that TorchWrapper opens, the torch-on flag and
 * isDelete.
 */
package mobi.evnevik.android.tinyapp.flashlight.util;

import android.hardware.Camera;

public class Unitle {

    public  static Camera mCamera = null;
    public static boolean isLightOn =false;
    public  static boolean isDelete =false;



}
