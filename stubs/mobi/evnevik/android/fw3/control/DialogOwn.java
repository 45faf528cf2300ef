// Stand-in for the maker's own-apps ad dialog (fw3): a plain dialog; the stand-in has no ads to show.
package mobi.evnevik.android.fw3.control;

import android.app.Dialog;
import android.content.Context;

import java.util.List;

public class DialogOwn extends Dialog {
	public DialogOwn(Context context, int theme, List<Object> ads, Object bean) {
		super(context, theme);
	}
}
