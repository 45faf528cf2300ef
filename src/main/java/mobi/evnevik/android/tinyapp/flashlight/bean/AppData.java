package mobi.evnevik.android.tinyapp.flashlight.bean;

import mobi.evnevik.android.tinyapp.flashlight.data.DataCollection;

/**
 * The application object of the tab and torch generations: the usage figures their screens record
 * and their stop handlers report. The tab host reports v1..v17 (TabBarActivity.onStop, reset to
 * "-5" by Main.onStart), the torch screen v1..v11 (TorchActivity.onStop).
 */
public class AppData extends DataCollection {
	// Device figures (tab v1..v4; hasFlash is also torch v2).
	private String hasFlash;
	private String zteDevice;
	private String zteFlashlight;
	private String hasOrientationSensor;
	/** Tab v5: code of the last More tile tapped. */
	private String statV5;
	/** Tab v7..v11: flashlight tab status, error report, seconds to light, seconds shown, first open. */
	private String statV7;
	private String statV8;
	private long statV9;
	private long statV10;
	private String statV11;
	/** Tab v12, v13: screen light status and seconds shown. */
	private String statV12;
	private long statV13;
	/** Tab v14, v15: SOS tab status and seconds shown. */
	private String statV14;
	private long statV15;
	private String sosFlashError;
	private String sosHasFlash;
	private StringBuffer tabHistory;
	private StringBuffer usingHistory;
	private String usingScene;
	private String startFlag;
	private boolean tabBarActive;
	// Torch screen figures.
	private String launched;
	private String torchResult;
	private String errorReport;
	private long duration;
	private String sosClicked;
	private String menuClicked;
	private String soundClicked;
	private String soundOn;
	private String aboutClicked;
	private String flashSwitchClicked;

	public String getHasFlash() { return hasFlash; }
	public void setHasFlash(String hasFlash) { this.hasFlash = hasFlash; }
	public String getZteDevice() { return zteDevice; }
	public void setZteDevice(String zteDevice) { this.zteDevice = zteDevice; }
	public String getZteFlashlight() { return zteFlashlight; }
	public void setZteFlashlight(String zteFlashlight) { this.zteFlashlight = zteFlashlight; }
	public String getHasOrientationSensor() { return hasOrientationSensor; }
	public void setHasOrientationSensor(String has) { hasOrientationSensor = has; }

	public String getStatV5() { return statV5; }
	public void setStatV5(String v) { statV5 = v; }
	public String getStatV7() { return statV7; }
	public void setStatV7(String v) { statV7 = v; }
	public String getStatV8() { return statV8; }
	public void setStatV8(String v) { statV8 = v; }
	public long getStatV9() { return statV9; }
	public void setStatV9(long v) { statV9 = v; }
	public long getStatV10() { return statV10; }
	public void setStatV10(long v) { statV10 = v; }
	public String getStatV11() { return statV11; }
	public void setStatV11(String v) { statV11 = v; }
	public String getStatV12() { return statV12; }
	public void setStatV12(String v) { statV12 = v; }
	public long getStatV13() { return statV13; }
	public void setStatV13(long v) { statV13 = v; }
	public String getStatV14() { return statV14; }
	public void setStatV14(String v) { statV14 = v; }
	public long getStatV15() { return statV15; }
	public void setStatV15(long v) { statV15 = v; }

	public void setMoreItemClicked(String code) { statV5 = code; }
	// FlashlightActivity and ZteFlashlight record the same figures under their own names.
	public void setFlashStatus(String status) { statV7 = status; }
	public void setStatus(String status) { statV7 = status; }
	public void setErrorMessage(String report) { statV8 = report; }
	public void setFlashDuration(long seconds) { statV9 = seconds; }
	public void setOpenDuration(long seconds) { statV9 = seconds; }
	/** Adds to the seconds shown; the "-5" of a fresh session counts as none. */
	public void addSessionSeconds(long seconds) { statV10 = Math.max(statV10, 0) + seconds; }
	public void addUsageTime(long seconds) { addSessionSeconds(seconds); }
	public void setFirstOpenRecord(String first) { statV11 = first; }
	public void setFirstOpenFlag(String first) { statV11 = first; }
	/** A first open counts only while the tab host, which reports it, is alive. */
	public boolean hasFirstOpenRecord() { return tabBarActive; }
	public boolean isReportable() { return tabBarActive; }
	public void setScreenLightStatus(String status) { statV12 = status; }
	public void setScreenLightDuration(long seconds) { statV13 = seconds; }
	public void setSosFlashStatus(String status) { statV14 = status; }
	public void setSosUsageTime(long seconds) { statV15 = seconds; }
	public void setSosFlashError(String report) { sosFlashError = report; }
	public void setSosHasFlash(String has) { sosHasFlash = has; }

	public StringBuffer getTabHistory() { return tabHistory; }
	public void setTabHistory(StringBuffer history) { tabHistory = history; }
	public StringBuffer getUsingHistory() { return usingHistory; }
	public void setUsingHistory(StringBuffer history) { usingHistory = history; }
	public String getUsingScene() { return usingScene; }
	public void setUsingScene(String scene) { usingScene = scene; }
	public void setStartFlag(String flag) { startFlag = flag; }
	public void setTabBarActive(boolean active) { tabBarActive = active; }

	public String getLaunched() { return launched; }
	public void setLaunched(String launched) { this.launched = launched; }
	public String getTorchResult() { return torchResult; }
	public void setTorchResult(String result) { torchResult = result; }
	public String getErrorReport() { return errorReport; }
	public void setErrorReport(String report) { errorReport = report; }
	public long getDuration() { return duration; }
	public void setDuration(long seconds) { duration = seconds; }
	public String getSosClicked() { return sosClicked; }
	public void setSosClicked(String clicked) { sosClicked = clicked; }
	public String getMenuClicked() { return menuClicked; }
	public void setMenuClicked(String clicked) { menuClicked = clicked; }
	public String getSoundClicked() { return soundClicked; }
	public void setSoundClicked(String clicked) { soundClicked = clicked; }
	public String getSoundOn() { return soundOn; }
	public void setSoundOn(String on) { soundOn = on; }
	public String getAboutClicked() { return aboutClicked; }
	public void setAboutClicked(String clicked) { aboutClicked = clicked; }
	public String getFlashSwitchClicked() { return flashSwitchClicked; }
	public void setFlashSwitchClicked(String clicked) { flashSwitchClicked = clicked; }
}
