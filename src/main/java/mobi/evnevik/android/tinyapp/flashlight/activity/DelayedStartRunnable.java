package mobi.evnevik.android.tinyapp.flashlight.activity;

/**
 * Runs 3 s after a later start and opens the help screen, as a first run does at once.
 */
public class DelayedStartRunnable implements Runnable {
	final StartActivity activity;

	public DelayedStartRunnable(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.openHelp();
	}
}
