package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fills the top half and bottom half with red and blue and swaps them on every draw. A thread
 * redraws every 200 ms while the view is in its window, so the colours swap five times a second.
 */
public class AlarmlampView extends View implements Runnable{

	private Rect topRect;
	private Rect bottomRect;
	private Paint topPaint;
	private Paint bottomPaint;
	private boolean redrawThreadPending = true;
	private boolean flipped = true;
	public AlarmlampView(Context context) {
		super(context);
	}
	public AlarmlampView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AlarmlampView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.BLACK);
		// define top rect
        topRect = new Rect(0, 0, getWidth(), getHeight()/2);
        topPaint = new Paint();  
        topPaint.setStyle(Style.FILL);  
        // define bottom rect
        bottomRect = new Rect(0, getHeight()/2 , getWidth(), getHeight());
        bottomPaint = new Paint();  
        bottomPaint.setStyle(Style.FILL);  
        // flipped the top and bottom color
        if(flipped) {
        	topPaint.setColor(Color.RED);  
    		bottomPaint.setColor(Color.BLUE);
    		flipped = false;
        } else {
        	bottomPaint.setColor(Color.RED);  
    		topPaint.setColor(Color.BLUE);
    		flipped = true;
        }
		
		canvas.drawRect(topRect, topPaint);
        canvas.drawRect(bottomRect, bottomPaint); 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
	}
	@Override
	    public void onWindowFocusChanged(boolean hasWindowFocus) {
	    super.onWindowFocusChanged(hasWindowFocus);
	    // The redrawThreadPending flag means only one redraw thread is ever launched, though focus
	    // can return many times.
	    if(hasWindowFocus && redrawThreadPending) {
	    	Thread thread = new Thread(this);
	    	thread.start();
	    	redrawThreadPending = false;
	    }
	    }

	@Override
	public void run() {
		// postInvalidate is used because this loop runs off the UI thread. The loop ends once the
		// view leaves its window (the screen is closed), and an interrupt is only logged.
		while (getWindowToken() != null) {
			this.postInvalidate();
			try {  
				Thread.sleep(200);
            } catch (InterruptedException e) {  
                e.printStackTrace();  
            }
		}
		
	}
	

}
