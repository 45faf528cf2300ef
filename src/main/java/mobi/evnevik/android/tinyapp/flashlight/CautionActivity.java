package mobi.evnevik.android.tinyapp.flashlight;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CautionActivity extends Activity {
	private ImageView topImage;
	private ImageView bottomImage;
	private int colorState = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caution);
        final LinearLayout layout = (LinearLayout)findViewById(R.id.layout);
        topImage = (ImageView)findViewById(R.id.topImage);
        bottomImage = (ImageView)findViewById(R.id.bottomImage);
        // Each run moves colorState 0→1→2→0 and runs again 500 ms later, on the UI thread, while
        // the layout is in its window. Moving to 2 paints the layout opaque red, moving to 0
        // paints it blue, and moving to 1 leaves the color unchanged.
        layout.post(new Runnable() {
        	public void run() {
        		if (colorState == 0) {
        			colorState = 1;
        		} else if (colorState == 1) {
        			colorState = 2;
        			layout.setBackgroundColor(0xFFFF0000);
        		} else {
        			colorState = 0;
        			layout.setBackgroundColor(0xFF0033FF);
        		}
        		layout.postDelayed(this, 500);
        	}
        });
    }
}
