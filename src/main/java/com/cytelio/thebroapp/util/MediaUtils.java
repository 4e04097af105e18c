package com.cytelio.thebroapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import androidx.annotation.RawRes;

/**
 * Chat sounds and avatar placeholders.
 */
public class MediaUtils {

    /**
     * Plays a short raw sound once; the player is released when it ends.
     */
    public static void playSendSound(Context context, @RawRes int sound) {
        final MediaPlayer player = MediaPlayer.create(context, sound);
        // create() gives null when the sound cannot be played.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    /**
     * Renders the drawable into a bitmap of its own size, or 48dp square when it has none (for
     * example a vector or shape drawable).
     */
    public static Bitmap getPlaceholderImage(Context context, Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        final int fallback = Math.round(48 * context.getResources().getDisplayMetrics().density);
        final int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        final int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
