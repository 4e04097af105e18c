/*
 * Runs the confetti animation on its own thread. It builds a fixed batch of flakes from the
 * display size, then repeatedly locks the TextureView's canvas, clears it, draws and advances the
 * flakes, and posts the frame. Flakes above the view only advance, and flakes past its bottom are
 * dropped. Once none remain, the thread stops itself through stopRendering, which the owning view
 * can also call to stop early.
 */
package com.cytelio.thebroapp.ui.view.confetti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.Display;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

class RenderingThread extends Thread {
    private final List<Flake> mFlakes = new ArrayList<>();
    private final TextureView mSurface;
    private final Context mContext;
    private final boolean mIsBromance;
    /**
     * The rect, path, paint and matrix are reused for every flake, and each is reset or
     * overwritten before use so no state carries over between flakes.
     */
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    private Iterator<Flake> mFlakeIterator;
    private Flake mCurrentDrawFlake;
    /**
     * Volatile because stopRendering may run on another thread while run polls this flag.
     */
    private volatile boolean mRunning = true;

    public RenderingThread(Context context, TextureView surface, boolean isBromance) {
        setPriority(Thread.MAX_PRIORITY);
        setName("Confetti Rendering Thread");

        mContext = context;
        mSurface = surface;
        mIsBromance = isBromance;

        init();
    }

    private void init() {
        generateFlakes();
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void generateFlakes() {
        // nextInt needs a positive bound, so this relies on the display being at least 2 pixels
        // wide and 3 tall.
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        final int[] colors;
        if (mIsBromance) {
            colors = new int[] { Color.RED };
        } else {
            colors = new int[] { Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA, Color.CYAN,
                    Color.rgb(0xFF, 0x7F, 0x00), Color.rgb(0x7F, 0x00, 0x7F) };
        }

        Random random = new Random();
        // Initial load flakes
        for (int i = 0; i < 40; i++) {
            // First wave: x in the middle half of the width, y from the top edge up to a third of
            // the height above it, size 0.5 to 1.5 times flake_size, dx 4 to 6, dy 8 to 12, swing
            // 5, flutter 15 to 19, start progress 0 to 99.
            Flake flake = new Flake(random.nextInt(4), colors[random.nextInt(colors.length)],
                    (width / 4) + random.nextInt(width / 2), -random.nextInt(height / 3),
                    (int) (mContext.getResources().getDimensionPixelSize(R.dimen.flake_size) * (random.nextFloat() + 0.5f)),
                    random.nextInt(3) + 4, random.nextInt(5) + 8, 5, random.nextInt(5) + 15, random.nextInt(100));
            mFlakes.add(flake);
        }

        // Extra flakes to continue after initial load finished
        for (int i = 0; i < 80; i++) {
            // The second wave starts a further third of the height higher (y between -2h/3 and
            // -h/3) and spreads over the middle three quarters, so it enters the view after the
            // first wave.
            Flake flake = new Flake(random.nextInt(4), colors[random.nextInt(colors.length)],
                    (width / 8) + random.nextInt(width * 6 / 8), -((height / 3) + random.nextInt(height / 3)),
                    (int) (mContext.getResources().getDimensionPixelSize(R.dimen.flake_size) * (random.nextFloat() + 0.5f)),
                    random.nextInt(3) + 4, random.nextInt(5) + 8, 5, random.nextInt(5) + 15, random.nextInt(100));
            mFlakes.add(flake);
        }
    }

    @Override
    public void run() {
        long framesPerSecond = 60;
        // Integer division gives 16 ms per frame; a frameStart of 0 lets the first frame draw at
        // once.
        long frameDelay = 1000 / framesPerSecond;
        long frameStart = 0;

        while (mRunning && !isInterrupted()) {
            long frameTime = System.currentTimeMillis();
            if (frameTime - frameStart < frameDelay) {
                continue;
            }

            Canvas canvas = mSurface.lockCanvas(null);

            if (canvas != null) {
                try {
                    if (!isInterrupted()) {
                        // Erase previous frame
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    }

                    if (!isInterrupted()) {
                        drawFrame(canvas);
                    }
                } finally {
                    // Posting in finally hands the canvas back even if drawing throws.
                    mSurface.unlockCanvasAndPost(canvas);
                }
            } else {
                // lockCanvas gives null when the surface cannot be drawn on, and the loop then
                // ends.
                break;
            }

            frameStart = frameTime;
        }
    }

    private void drawFrame(@NonNull Canvas canvas) {
        mFlakeIterator = mFlakes.iterator();
        while (mFlakeIterator.hasNext()) {
            mCurrentDrawFlake = mFlakeIterator.next();

            // Flakes wholly above the top edge (y plus size still above it) advance without being
            // drawn.
            if (mCurrentDrawFlake.getY() + mCurrentDrawFlake.getSize() < mSurface.getTop()) {
                mCurrentDrawFlake.fall();
            } else if (mCurrentDrawFlake.getY() > mSurface.getBottom()) {
                // Removing through the iterator avoids the ConcurrentModificationException that a
                // direct list removal would raise here.
                mFlakeIterator.remove();
            } else {
                // The shape is built at the origin so scaling and rotation pivot on its own
                // centre; the move to the flake's position comes last.
                mRect.set(0, 0, mCurrentDrawFlake.getSize(), mCurrentDrawFlake.getSize());
                mMatrix.reset();

                if (mCurrentDrawFlake.getSwayType() >= 2) {
                    // Turn the rectangle into a path before performing transformations
                    // to make sure the shape is correct the first time it's drawn
                    mPath.reset();
                    mPath.addRect(mRect, Path.Direction.CW);
                }

                if (mCurrentDrawFlake.getSwayType() == 0) {
                    // Flutter horizontally
                    mMatrix.setScale(mCurrentDrawFlake.getFlutterProgress() / 100f, 1,
                            mRect.centerX(), mRect.centerY());
                } else if (mCurrentDrawFlake.getSwayType() == 1) {
                    // Flutter vertically
                    mMatrix.setScale(1, mCurrentDrawFlake.getFlutterProgress() / 100f,
                            mRect.centerX(), mRect.centerY());
                } else if (mCurrentDrawFlake.getSwayType() == 2) {
                    // Sway 45 deg
                    mMatrix.setRotate(45, mRect.centerX(), mRect.centerY());
                    // Rotate, squash vertically, rotate back: the net effect squeezes the square
                    // along a diagonal by flutterProgress/100, so 50 halves it along that axis.
                    mMatrix.postScale(1, mCurrentDrawFlake.getFlutterProgress() / 100f,
                            mRect.centerX(), mRect.centerY());
                    mMatrix.postRotate(-45, mRect.centerX(), mRect.centerY());
                } else if (mCurrentDrawFlake.getSwayType() == 3) {
                    // Sway -45 deg
                    mMatrix.setRotate(-45, mRect.centerX(), mRect.centerY());
                    mMatrix.postScale(1, mCurrentDrawFlake.getFlutterProgress() / 100f,
                            mRect.centerX(), mRect.centerY());
                    mMatrix.postRotate(45, mRect.centerX(), mRect.centerY());
                }

                mMatrix.postTranslate(mCurrentDrawFlake.getX(), mCurrentDrawFlake.getY());

                mPaint.setColor(mCurrentDrawFlake.getColor());
                // setColor also replaces the alpha, so the 170 of 255 transparency must be applied
                // after it.
                mPaint.setAlpha(170);

                // Transform the rect or path
                if (mCurrentDrawFlake.getSwayType() < 2) {
                    // Types 0 and 1 only scale and translate, so the result is still an
                    // axis-aligned rect; the rotated types need the path.
                    mMatrix.mapRect(mRect);
                    if (!isInterrupted()) {
                        // Draw the rect
                        canvas.drawRect(mRect, mPaint);
                    }
                } else {
                    mPath.transform(mMatrix);
                    if (!isInterrupted()) {
                        // Draw the path
                        canvas.drawPath(mPath, mPaint);
                    }
                }

                mCurrentDrawFlake.fall();
            }
        }

        // Once every flake has left past the bottom, the thread stops itself and run exits on its
        // next check.
        if (mFlakes.isEmpty()) {
            stopRendering();
        }
    }

    /**
     * Called from the view's thread or from this thread; the interrupt also makes the
     * isInterrupted checks in the frame skip the remaining drawing.
     */
    void stopRendering() {
        if (!isInterrupted()) {
            interrupt();
        }

        mRunning = false;
    }
}
