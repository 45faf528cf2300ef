package mobi.evnevik.android.tinyapp.flashlight.notification;

import android.content.Context;

/**
 * Tells the lock-screen notifier that the light went off: its ongoing notification
 * (FlashLightNotificaction) is taken away.
 */
public class FlashNotifier {
	private final FlashLightNotificaction notification;

	public FlashNotifier(Context context) {
		notification = new FlashLightNotificaction(context);
	}

	public void notifyFlashOff() {
		notification.cancelNotificaction();
	}

	public void hide() {
		notifyFlashOff();
	}
}
