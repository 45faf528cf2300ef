package mobi.evnevik.android.tinyapp.flashlight.wxapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;

import mobi.evnevik.android.tinyapp.flashlight.R;

/**
 * The torch screen's WeChat share: makes its WeChat API handle and shares the app to WeChat.
 */
public class WXApiFactory {

	public static IWXAPI createApi(Context context) {
		return new IWXAPI() {
		};
	}

	/** Sends the share text to WeChat; without WeChat the user picks another app. */
	public static void shareApp(Context context, IWXAPI api) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject));
		share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_content));
		share.setPackage("com.tencent.mm");
		try {
			context.startActivity(share);
		} catch (ActivityNotFoundException e) {
			context.startActivity(Intent.createChooser(share.setPackage(null), null));
		}
	}
}
