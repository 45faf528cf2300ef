package mobi.evnevik.android.tinyapp.flashlight.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the one short toast a screen keeps and reuses (setText, then show), so repeated messages
 * replace each other instead of queuing.
 */
public class ToastFactory {

	public static Toast create(Context context) {
		return Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	public static Toast createToast(Context context) {
		return create(context);
	}

	public static Toast makeToast(Context context) {
		return create(context);
	}
}
