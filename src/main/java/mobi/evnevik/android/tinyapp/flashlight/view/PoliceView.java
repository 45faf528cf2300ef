/*
 * Draws a two-band flasher that swaps red and blue between the top and bottom halves of the view
 * every 200 ms, on its own drawing thread. start() turns on mLoop and mStart and launches that
 * thread. stop() clears both, so the loop ends at its next check. Surface callbacks tie drawing to
 * the surface: destroying it clears only mLoop, and creating it restarts drawing if start() was
 * requested and stop() has not been called since.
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

public class PoliceView extends SurfaceView implements Runnable,
        SurfaceHolder.Callback {

    private boolean mLoop;
    /** The drawing thread start() made last; an older one ends at its next check. */
    private volatile Thread mThread;
    /**
     * Flipped before each frame is drawn, so the first frame shows the top band blue and the
     * bottom band red.
     */
    private boolean topRed = true;
    private Paint redPaint;
    private Paint bluePaint;
    /**
     * Both bands are built on the first frame from the view size at that moment, and nothing
     * resets them afterwards.
     */
    private Rect topRect;
    private Rect bottomRect;
    private SurfaceHolder mSurfaceHolder;

    /**
     * mStart records that start() was requested, so a recreated surface resumes drawing. The
     * thread itself checks mLoop and that it is still mThread.
     */
    private boolean mStart;

    public PoliceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PoliceView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.FILL);
        // The copy constructor carries over the FILL style, so only the color differs between the
        // two paints.
        bluePaint = new Paint(redPaint);

        redPaint.setColor(getResources().getColor(R.color.police_red));
        bluePaint.setColor(getResources().getColor(R.color.material_blue_500));

        topRect = null;
        bottomRect = null;

        mLoop = false;
        mStart = false;

    }

    private void doDraw() {
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if ((mSurfaceHolder != null) && (canvas != null)) {
            canvas.drawColor(Color.WHITE);

            if (topRect == null) {
                // Integer halving: with a height of 1001 the top band covers rows 0–500 and the
                // bottom band covers 500–1001, so any odd row goes to the bottom band.
                topRect = new Rect(0, 0, this.getWidth(), this.getHeight() / 2);
            }
            if (bottomRect == null) {
                bottomRect = new Rect(0, this.getHeight() / 2, this.getWidth(),
                        this.getHeight());
            }

            topRed = !topRed;

            canvas.drawRect(topRect, topRed ? redPaint : bluePaint);
            canvas.drawRect(bottomRect, topRed ? bluePaint : redPaint);

            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void run() {
        // The loop ends once mLoop is cleared, or once start() has replaced mThread while this
        // thread was sleeping.
        while (mLoop && mThread == Thread.currentThread()) {
            // Holding the holder's lock keeps frames from two drawing threads from interleaving.
            synchronized (mSurfaceHolder) {
                doDraw();
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        // A second start() while drawing is already running does nothing. After surfaceDestroyed
        // has cleared mLoop, this call makes a fresh thread.
        if (!mLoop) {
            mLoop = true;
            mStart = true;
            mThread = new Thread(this);
            mThread.start();
        }
    }

    public void stop() {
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
        // mStart is left set, so the next surfaceCreated restarts the flasher.
        mLoop = false;
    }
}
