package mobi.evnevik.android.tinyapp.flashlight;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
