// Stand-in for the maker's gift-list ad dialog (fw3): a plain dialog; the stand-in has no ads to list.
package mobi.evnevik.android.fw3.control;

import android.app.Dialog;
import android.content.Context;

import java.util.List;

public class DialogList extends Dialog {
	public DialogList(Context context, int theme, List<Object> ads, Object bean) {
		super(context, theme);
	}
}
