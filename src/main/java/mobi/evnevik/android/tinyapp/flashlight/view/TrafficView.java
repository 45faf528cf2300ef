/*
 * Draws a three-band traffic light and moves it from red to yellow to green and back to red, one
 * step per second, on its own drawing thread. Each step recolors all three paints so that one band
 * gets its "_l" color and the other two get "_h". start() sets mLoop and mStart and launches the
 * thread, and stop() clears both. surfaceDestroyed clears only mLoop, and surfaceCreated restarts
 * drawing while mStart is still set.
 */
package mobi.evnevik.android.tinyapp.flashlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import mobi.evnevik.android.tinyapp.flashlight.R;

public class TrafficView extends SurfaceView implements Runnable,
        SurfaceHolder.Callback {

    private boolean mLoop;
    /** The drawing thread start() made last; an older one ends at its next check. */
    private volatile Thread mThread;
    /**
     * Exactly one of these three flags is true at a time. Because red starts out true, the first
     * frame already advances to yellow.
     */
    private boolean isShowRed = true;
    private boolean isShowYellow = false;
    private boolean isShowGreen = false;
    private Paint redPaint;
    private Paint yellowPaint;
    private Paint greenPaint;
    private Rect redRect;
    private Rect yellowRect;
    private Rect greenRect;
    private SurfaceHolder mSurfaceHolder;

    private boolean mStart;

    public TrafficView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrafficView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        // These paints get no color here. doDraw calls a show method, which sets all three colors,
        // before it draws any band.
        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.FILL);
        yellowPaint = new Paint();
        yellowPaint.setStyle(Paint.Style.FILL);
        greenPaint = new Paint();
        greenPaint.setStyle(Paint.Style.FILL);

        mLoop = false;
        mStart = false;

    }

    private void doDraw() {
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if ((mSurfaceHolder != null) && (canvas != null)) {
            canvas.drawColor(Color.WHITE);

            // The bands are cached from the first frame's size. Division happens before the
            // multiply: with a height of 1000 the bands cover rows 0–333, 333–666 and 666–1000, so
            // the green band gets the leftover row.
            if (redRect == null) {
                redRect = new Rect(0, 0, this.getWidth(), this.getHeight() / 3);
            }
            if (yellowRect == null) {
                yellowRect = new Rect(0, this.getHeight() / 3, this.getWidth(),
                        this.getHeight() / 3 * 2);
            }
            if (greenRect == null) {
                greenRect = new Rect(0, this.getHeight() / 3 * 2, this.getWidth(),
                        this.getHeight());
            }

            // This advances the light from the current lamp to the next one before the frame is
            // drawn. The else-if chain means only one step is taken per frame.
            if (isShowRed) {
                showYellowLight();
            } else if (isShowYellow) {
                showGreenLight();
            } else if (isShowGreen) {
                showRedLight();
            }

            canvas.drawRect(redRect, redPaint);
            canvas.drawRect(yellowRect, yellowPaint);
            canvas.drawRect(greenRect, greenPaint);


            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Each show method sets the colors and the flags together, which keeps exactly one flag true
     * for the next doDraw.
     */
    private void showRedLight() {
        redPaint.setColor(getResources().getColor(R.color.traffic_red_l));
        yellowPaint.setColor(getResources().getColor(R.color.traffic_yellow_h));
        greenPaint.setColor(getResources().getColor(R.color.traffic_green_h));

        isShowRed = true;
        isShowYellow = false;
        isShowGreen = false;
    }

    private void showYellowLight() {
        redPaint.setColor(getResources().getColor(R.color.traffic_red_h));
        yellowPaint.setColor(getResources().getColor(R.color.traffic_yellow_l));
        greenPaint.setColor(getResources().getColor(R.color.traffic_green_h));

        isShowRed = false;
        isShowYellow = true;
        isShowGreen = false;
    }

    private void showGreenLight() {
        redPaint.setColor(getResources().getColor(R.color.traffic_red_h));
        yellowPaint.setColor(getResources().getColor(R.color.traffic_yellow_h));
        greenPaint.setColor(getResources().getColor(R.color.traffic_green_l));

        isShowRed = false;
        isShowYellow = false;
        isShowGreen = true;
    }

    @Override
    public void run() {
        // The loop ends once mLoop is cleared, or once a newer thread from start() has taken over
        // mThread.
        while (mLoop && mThread == Thread.currentThread()) {
            synchronized (mSurfaceHolder) {
                doDraw();
            }
            try {
                // One lamp lasts 1000 ms, so a full red–yellow–green cycle takes three seconds.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        // This guard stops a second thread while one is drawing. After the surface has been
        // destroyed, the guard lets surfaceCreated start a new thread.
        if (!mLoop) {
            mLoop = true;
            mStart = true;
            mThread = new Thread(this);
            mThread.start();
        }
    }

    public void stop() {
        // Clearing mStart as well keeps a later surfaceCreated from restarting the light.
        mLoop = false;
        mStart = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mStart) {
            start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // mStart survives this, so the light resumes when the surface is recreated.
        mLoop = false;
    }

}
