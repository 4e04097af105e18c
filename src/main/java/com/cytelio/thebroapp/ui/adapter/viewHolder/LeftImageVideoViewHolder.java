/*
 * Holds the views of one incoming image, video or location row, looked up by id once when built;
 * binding code sets the image and decides which views show.
 */
package com.cytelio.thebroapp.ui.adapter.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.R;

/**
 * An image, video or location message from the other user; the play button shows for video only.
 */
public class LeftImageVideoViewHolder extends RecyclerView.ViewHolder {
    public final TextView messageTimeStamp;
    /**
     * Kept as a plain View, since only its visibility depends on the message kind.
     */
    public final View btnPlayVideo;
    public final TextView senderName;
    public final View avatar;
    /**
     * Uses the same progress_file_loading id as the audio holders.
     */
    public final ProgressBar fileLoadingProgressBar;
    public final ImageView imageMessage;

    public LeftImageVideoViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        messageTimeStamp = itemView.findViewById(R.id.txt_time);
        btnPlayVideo = itemView.findViewById(R.id.btn_play_video);
        senderName = itemView.findViewById(R.id.txt_sender_name);
        avatar = itemView.findViewById(R.id.img_avatar);
        fileLoadingProgressBar = itemView.findViewById(R.id.progress_file_loading);
        imageMessage = itemView.findViewById(R.id.img_message);
    }
}
