// Stand-in for the maker's top banner ad dialog (fw3): a plain dialog; the stand-in has no banner.
package mobi.evnevik.android.fw3.control;

import android.app.Dialog;
import android.content.Context;

public class TopBannerDialog extends Dialog {
	public TopBannerDialog(Context context, int theme, Object data, Object meta) {
		super(context, theme);
	}
}
