// Stand-in for the maker's bottom banner ad dialog (fw3): a plain dialog; the stand-in has no banner.
package mobi.evnevik.android.fw3.control;

import android.app.Dialog;
import android.content.Context;

public class BottomBannerDialog extends Dialog {
	public BottomBannerDialog(Context context, Object data, Object meta) {
		super(context);
	}
}
