/*
 * Holds one confetti piece's fixed look and motion settings, plus its moving position and two
 * oscillating progress values. Each fall call moves both progress values back and forth between
 * about 0 and 100, then shifts the piece one step sideways and one step down. The renderer reads
 * the flutter progress to squash the drawn shape and reads the position to place it.
 */
package com.cytelio.thebroapp.ui.view.confetti;

public class Flake {
    private final int mSwayType;
    private final int mColor;
    private final int mSize;
    private final int mDX;
    private final int mDY;
    private final int mSwingSpeed;
    private final int mFlutterSpeed;

    private int mX;
    private int mY;
    /**
     * Both progress values begin at the same startProgress; fall moves them by mSwingSpeed and
     * mFlutterSpeed respectively.
     */
    private float mFallProgress;
    private float mFlutterProgress;
    private boolean mFlutterFrontToBack = true;
    /**
     * Starts false, so the first fall calls lower mFallProgress and move the piece right.
     */
    private boolean mFallLeftToRight;

    public Flake(int swayType, int color, int x, int y, int size, int dx, int dy, int swingSpeed,
                 int flutterSpeed, float startProgress) {
        mSwayType = swayType;
        mColor = color;
        mX = x;
        mY = y;
        mSize = size;
        mDX = dx;
        mDY = dy;
        mSwingSpeed = swingSpeed;
        mFlutterSpeed = flutterSpeed;
        mFlutterProgress = startProgress;
        mFallProgress = startProgress;
    }

    public void fall() {
        // The direction flips only on the call that crosses a bound, so values can overshoot: with
        // startProgress 12 and speed 5 the progress runs 7, 2, -3 and then rises again.
        if (mFallLeftToRight) {
            mFallProgress += mSwingSpeed;
            if (mFallProgress < 100) {
                mFallLeftToRight = true;
            } else {
                mFallLeftToRight = false;
            }
        } else {
            mFallProgress -= mSwingSpeed;
            if (mFallProgress <= 0) {
                mFallLeftToRight = true;
            } else {
                mFallLeftToRight = false;
            }
        }

        // Flutter works the same way but starts by rising; 90 with speed 15 gives 105, then 90, 75
        // and so on, so the scale the renderer reads may slip slightly outside 0 to 1.
        if (mFlutterFrontToBack) {
            mFlutterProgress += mFlutterSpeed;
            if (mFlutterProgress < 100) {
                mFlutterFrontToBack = true;
            } else {
                mFlutterFrontToBack = false;
            }
        } else {
            mFlutterProgress -= mFlutterSpeed;
            if (mFlutterProgress <= 0) {
                mFlutterFrontToBack = true;
            } else {
                mFlutterFrontToBack = false;
            }
        }

        // The direction is read after the update above, so the step that crosses a bound already
        // moves the other way; a set flag moves x left by mDX.
        if (mFallLeftToRight) {
            mX -= mDX;
        } else {
            mX += mDX;
        }

        mY += mDY;
    }

    public float getFlutterProgress() {
        return mFlutterProgress;
    }

    public int getSwayType() {
        return mSwayType;
    }

    public int getColor() {
        return mColor;
    }

    public int getSize() {
        return mSize;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }
}
