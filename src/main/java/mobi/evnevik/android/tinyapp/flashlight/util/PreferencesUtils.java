/*
 * Reads and writes the app's settings in the default SharedPreferences of the given activity. Each
 * setter puts one value through a single shared Editor and commits at once, so the value is stored
 * before the call returns. Each getter returns a fixed default when the key is absent. Several
 * keys, such as notification_remind, timeout_close and set_timeout, are only read here, and
 * getIsOpenSound and getIsFullScreen take their key from the caller.
 */
package mobi.evnevik.android.tinyapp.flashlight.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences
 */
public class PreferencesUtils {

    private static final  String IS_SHOW_HELP ="is_show_help";

    private static final String FEEDBACK_CONTACT = "feedback_contact";

    private static final String LAST_SCREEN_LIGHT_VALUE = "last_screen_light";

    private static final String LAST_SCREEN_COLOR_VALUE = "last_screen_color";

    private static final String LAST_FLASH_FREQUENCY_VALUE = "last_flash_frequency_value";

    private static final  String LAST_TRAFFIC_VOLUME_VALUE = "last_traffic_volume_value";

    private static final  String LAST_POLICE_VOLUME_VALUE = "last_police_volume_value";

    private Activity activity;

    private SharedPreferences preferences;
    /**
     * One Editor, made in the constructor, serves every setter; commit writes synchronously on the
     * calling thread.
     */
    private SharedPreferences.Editor editor;

    public PreferencesUtils(Activity activity) {
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = preferences.edit();
    }

    /**
     * 保存屏幕颜色的亮度值
     *
     * @param value
     */
    public void setLastScreenLightValue(String value) {
        editor.putString(LAST_SCREEN_LIGHT_VALUE, value);
        editor.commit();
    }

    /**
     * 读取屏幕颜色的亮度值
     *
     * @return
     */
    public String getLastScreenLightValue() {
        // Stored as text; "255" until a value has been saved.
        return preferences.getString(LAST_SCREEN_LIGHT_VALUE, "255");
    }

    /**
     * 保存屏幕的颜色值
     *
     * @param value
     */
    public void setScreenColorValue(int value) {
        editor.putInt(LAST_SCREEN_COLOR_VALUE, value);
        editor.commit();

    }

    /**
     * 读取屏幕的颜色值
     *
     * @return int
     */
    public int getScreenColorValue() {
        // Returns the fixed default -11397 until a colour is saved.
        return preferences.getInt(LAST_SCREEN_COLOR_VALUE, -11397);
    }

    /**
     * 保存闪光灯模式的频率值
     *
     * @param value
     */
    public void setLastFlashSliderBarValue(String value) {
        editor.putString(LAST_FLASH_FREQUENCY_VALUE, value);
        editor.commit();
    }

    /**
     * 读取保存的频率值
     *
     * @return String
     */
    public String getLastFlashSliderBarValue() {
        // Defaults to "3" when no frequency has been saved.
        return preferences.getString(LAST_FLASH_FREQUENCY_VALUE, "3");
    }

    /**
     * 保存交通灯的音量大小
     * @param value
     */
    public  void  setLastTrafficVolumeValue(String value){
        editor.putString(LAST_TRAFFIC_VOLUME_VALUE,value);
        editor.commit();
    }

    /**
     * 读取保存下来的交通灯的音量大小
     * @return String
     */
    public  String  getLastTrafficVolumeValue(){
        // Defaults to "8"; the police volume below uses the same default.
        return preferences.getString(LAST_TRAFFIC_VOLUME_VALUE,"8");
    }

    /**
     * 保存警灯的音量大小
     * @param value
     */
    public void  setLastPoliceVolumeValue(String value){
        editor.putString(LAST_POLICE_VOLUME_VALUE,value);
        editor.commit();
    }

    /**
     * 读取保存下来的警灯音量大小
     * @return String
     */
    public String  getLastPoliceVolumeValue(){
        return preferences.getString(LAST_POLICE_VOLUME_VALUE,"8");
    }

    public  void setIsShowHelp(Boolean isShow){
        editor.putBoolean(IS_SHOW_HELP,isShow);
        editor.commit();
    }

   public  boolean  getIsShowHelp(){
       // True until setIsShowHelp(false) is saved, so help shows until it is turned off.
       return preferences.getBoolean(IS_SHOW_HELP,true);
   }


    /**
     * 读取是否打开音效
     *
     * @param key
     * @return boolean
     */
    public boolean getIsOpenSound(String key) {
        // Default true, so sound counts as on for any key never written.
        return preferences.getBoolean(key, true);
    }

    /**
     * 读取是否是全屏
     *
     * @param key
     * @return boolean
     */
    public boolean getIsFullScreen(String key) {
        return preferences.getBoolean(key, true);
    }

    /**
     * 读取闪光灯是否显示通知
     *
     * @return
     */
    public boolean getIsShowNotify() {
        // AbstractLightFragment reads this on each resume; true when unset, so the torch
        // notification shows unless the setting is turned off.
        return preferences.getBoolean("notification_remind", true);
    }

    /**
     * 读取灯光是否定时关闭
     *
     * @return
     */
    public boolean getIsTimeOutClose() {
        // False when unset, so timed closing stays off by default.
        return preferences.getBoolean("timeout_close", false);

    }

    /**
     * 读取定时值的内容
     * @return
     */
    public String getTimeOutValue() {
        // Stored as text; "1" when unset.
        return preferences.getString("set_timeout", "1");
    }

    /**
     * 读取是否自动打开闪光灯
     * @return
     */
    public boolean getIsAutoOpenFlash() {
        return preferences.getBoolean("auto_open_flash", false);
    }

    /**
     * 保存用户反馈邮箱
     * @param email
     */
    public void  saveFeedBackContact(String email){
        // The literal key equals FEEDBACK_CONTACT, so getFeedBackContact reads back what is saved
        // here.
        editor.putString("feedback_contact",email);
        editor.commit();
    }


    /**
     * 返回用户填写的反馈邮箱，如果没有就返回""
     *
     * @return
     */
    public String  getFeedBackContact(){
        return preferences.getString(FEEDBACK_CONTACT,"");
    }

    /**
     * 读取判断系统是否全屏
     * @return
     */
    public boolean getSystemIsFullScreen() {
        // Same key as setSystemIsFullScreen; false until it is saved.
        return preferences.getBoolean("set_full_screen",false);
    }

    public void setSystemIsFullScreen(boolean isFullScreen) {
        editor.putBoolean("set_full_screen",isFullScreen);
        editor.commit();
    }

    public  boolean getIsSendSupportFlash(){
        // Guards the one-time flash-support report in
        // AbstractLightFragment.sendParamsIsSupportFlash, which sets it to true after sending.
        return preferences.getBoolean("is_send_support_flash",false);
    }


    public  void setIsSendSupportFlash(boolean isSend){
        editor.putBoolean("is_send_support_flash",isSend);
        editor.commit();
    }

    /**
     * Both gesture settings are off until written.
     */
    public boolean getIsLongPressOpen() {
        return preferences.getBoolean("pre_long_press_open", false);
    }

    public boolean getIsShakeOpenFlash() {
        return preferences.getBoolean("pre_shake_open_flash", false);
    }

}
