package mobi.evnevik.android.tinyapp.flashlight;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.Timer;

public class AlarmActivity extends Activity {
	LinearLayout layout;
	int count = 0;
	private Timer timer;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        layout = (LinearLayout)findViewById(R.id.layout);
        
        timer = new Timer();
        // The task first runs after 1 ms, then every 100 ms on the Timer's own thread rather than
        // the UI thread, until onDestroy cancels the Timer.
        timer.schedule(new AlarmTask(this), 1, 100);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
