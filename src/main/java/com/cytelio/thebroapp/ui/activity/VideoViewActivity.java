/*
 * Shows one media item from an intent URL on a full screen, either streaming it as a video with
 * ExoPlayer or loading it as an image with Glide. onCreate copies the "mediaurl" and "isVideo"
 * extras into fields, then initComponentView hides one of the two views and fills the other. The
 * player built for a video is kept in a field so that onDestroy can release it.
 */
package com.cytelio.thebroapp.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelio.thebroapp.R;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

public class VideoViewActivity extends AppCompatActivity implements Player.Listener {

    /**
     * Stays null when the intent has no "mediaurl" extra.
     */
    private String mediaUrl;
    private boolean isVideo;
    /**
     * Set only on the video path, so it stays null for images, and onDestroy checks for that.
     */
    private ExoPlayer exoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_view);

        if (getIntent().hasExtra("mediaurl")) {
            mediaUrl = getIntent().getStringExtra("mediaurl");
        }
        // If the extra is missing, isVideo keeps its default of false and the image path runs.
        if (getIntent().hasExtra("isVideo")) {
            isVideo = getIntent().getBooleanExtra("isVideo", false);
        }

        // Must run after both extras are read, because it branches on isVideo and loads mediaUrl.
        initComponentView();
    }

    private void initComponentView() {
        try {
            StyledPlayerView playerView = findViewById(R.id.player_view);
            ImageView imageView = findViewById(R.id.image_view);

            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(playerView);

            if (isVideo) {
                imageView.setVisibility(View.GONE);

                // Builds a new player for each activity instance, and the field keeps it for
                // release.
                ExoPlayer player = new ExoPlayer.Builder(this).build();
                exoPlayer = player;
                playerView.setPlayer(player);

                // After 600 ms on the main thread, hides the player controls and calls play(); if
                // preparation has not finished by then, play() only marks the player to start once
                // it is ready.
                new Handler().postDelayed(() -> {
                    playerView.hideController();
                    player.play();
                }, 600);

                MediaItem mediaItem = new MediaItem.Builder()
                        .setUri(mediaUrl)
                        .build();
                player.setMediaItem(mediaItem);
                player.addListener(this);
                // prepare() begins loading the media item set just above, and this listener
                // receives its state changes.
                player.prepare();
            } else {
                playerView.setVisibility(View.GONE);

                Glide.with(this)
                        .load(mediaUrl)
                        .into(imageView);
            }
        } catch (Exception e) {
            // Any failure while setting up the views is only logged, and the screen stays as the
            // layout left it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (exoPlayer != null) {
            // Frees the player's resources; nulling the field keeps a second onDestroy from
            // releasing it again.
            exoPlayer.release();
            exoPlayer = null;
        }
        super.onDestroy();
    }

}
