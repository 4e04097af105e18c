/*
 * Shows confetti on a transparent TextureView and ties a RenderingThread's lifetime to the view's
 * surface. A thread is built only once the surface exists, so a start request made earlier is kept
 * in a flag and carried out in onSurfaceTextureAvailable. Stopping, or losing the surface, ends
 * the current thread, and a new surface gets a new one.
 */
package com.cytelio.thebroapp.ui.view.confetti;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

public class ConfettiView extends TextureView implements TextureView.SurfaceTextureListener {
    private RenderingThread mRenderingThread;
    /**
     * Set when a start is requested before any thread exists; the next available surface consumes
     * it.
     */
    private boolean mShouldStartAnimation = false;
    private boolean mIsBromance = false;

    public ConfettiView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setSurfaceTextureListener(this);
        setOpaque(false);
    }

    public void startConfettiAnimation() {
        if (mRenderingThread != null) {
            // A Thread can be started only once, so a running or finished thread is left alone and
            // a repeated call does nothing.
            if (mRenderingThread.getState() == Thread.State.NEW) {
                mRenderingThread.start();
            }
        } else {
            mShouldStartAnimation = true;
        }
    }

    public void stopConfettiAnimation() {
        if (mRenderingThread != null) {
            mRenderingThread.stopRendering();
        }
    }

    /**
     * Read only when the thread is created, so it must be set before the surface becomes available
     * to change the colors.
     */
    public void setBromance(boolean isBromance) {
        mIsBromance = isBromance;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mRenderingThread = new RenderingThread(getContext(), this, mIsBromance);
        if (mShouldStartAnimation) {
            mShouldStartAnimation = false;
            mRenderingThread.start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) { }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mRenderingThread != null) {
            mRenderingThread.stopRendering();
            // A new surface gets a new thread, so a later start waits for it.
            mRenderingThread = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) { }
}
