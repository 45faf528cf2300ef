/*
 * A RadioButton used as one bottom tab. It holds the Intent of the activity the tab shows and a
 * label taken from that Intent's class name. setupButton must run before the button is used:
 * TabBarActivity.selectTab reads both values, and the button's drawable stays unset until then.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TabBarButton extends RadioButton {

    /**
     * The context passed to the constructor.
     */
    private Context context;

    private Intent intent;

    private String label;

    public final Intent getIntent() {
        return intent;
    }

    public final String getLabel() {
        return label;
    }

    public TabBarButton(Context context) {
        super(context);
        this.context = context;
    }

    public TabBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public final void setupButton(int[] drawables, Intent intent) {
        // The same drawable pair is wrapped twice, differing only in the boolean flag; the `true`
        // copy serves the checked, pressed and focused states.
        Drawable normalDrawable = new TabBarDrawable(getContext(), drawables, false);
        Drawable pressedDrawable = new TabBarDrawable(context, drawables, true);
        StateListDrawable bg = new StateListDrawable();
        final int focused = android.R.attr.state_focused;
        final int pressed = android.R.attr.state_pressed;
        final int checked = android.R.attr.state_checked;

        // StateListDrawable uses the first entry whose states match, so order matters. When the
        // window has no focus, the normal drawable wins even for a checked tab. Otherwise pressed,
        // checked-and-focused, or plain checked states get the pressed drawable. Example: checked,
        // window focused, not pressed skips the first six entries and matches {checked}, giving
        // the pressed drawable.
        bg.addState(new int[]{checked, -android.R.attr.state_window_focused}, normalDrawable);
        bg.addState(new int[]{-checked, -android.R.attr.state_window_focused}, normalDrawable);

        bg.addState(new int[]{checked, pressed}, pressedDrawable);
        bg.addState(new int[]{-checked, pressed}, pressedDrawable);

        bg.addState(new int[]{checked, focused}, pressedDrawable);
        bg.addState(new int[]{-checked, focused}, normalDrawable);

        bg.addState(new int[]{checked}, pressedDrawable);
        bg.addState(new int[]{-checked}, normalDrawable);

        setButtonDrawable(bg);

        this.intent = intent;
        // The tab's id in the LocalActivityManager: each tab keeps its own activity.
        label = intent.getComponent().getClassName();
    }

}
