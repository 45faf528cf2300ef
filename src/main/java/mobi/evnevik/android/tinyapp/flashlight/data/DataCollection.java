package mobi.evnevik.android.tinyapp.flashlight.data;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Application object holding what the tracking reports carry: the install id (v1), the installed
 * version (v20) and values one screen records for another's report.
 */
public class DataCollection extends Application {

	private static final String ID_KEY = "data_collection_id";

	private long id;
	private String fabLastScreen;
	private String cameraOpenExceptionInfo = "";

	/**
	 * Loads the install id kept in preferences; the first launch makes it from the time.
	 */
	public void setId() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		id = preferences.getLong(ID_KEY, 0);
		if (id == 0) {
			id = System.currentTimeMillis();
			preferences.edit().putLong(ID_KEY, id).commit();
		}
	}

	public long getId() {
		return id;
	}

	/**
	 * The installed version name.
	 */
	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getFabLastScreen() {
		return fabLastScreen;
	}

	public void setFabLastScreen(String fabLastScreen) {
		this.fabLastScreen = fabLastScreen;
	}

	public String getCameraOpenExceptionInfo() {
		return cameraOpenExceptionInfo;
	}

	public void setCameraOpenExceptionInfo(String cameraOpenExceptionInfo) {
		this.cameraOpenExceptionInfo = cameraOpenExceptionInfo;
	}
}
