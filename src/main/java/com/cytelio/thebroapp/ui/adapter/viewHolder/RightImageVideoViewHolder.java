/*
 * Holds the views of one outgoing image, video or location row, looked up by id once when built.
 * Compared with the incoming holder it drops the sender name and avatar and adds the status icon.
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
import com.cytelio.thebroapp.ui.view.CircleImageView;

/**
 * An image, video or location message of the current user, with its delivery status icon.
 */
public class RightImageVideoViewHolder extends RecyclerView.ViewHolder {
    public final TextView messageTimeStamp;
    public final View btnPlayVideo;
    /**
     * Uses the same progress_file_loading id as the audio holders.
     */
    public final ProgressBar fileLoadingProgressBar;
    public final ImageView imageMessage;
    public final CircleImageView messageStatus;

    public RightImageVideoViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        messageTimeStamp = itemView.findViewById(R.id.txt_time);
        btnPlayVideo = itemView.findViewById(R.id.btn_play_video);
        fileLoadingProgressBar = itemView.findViewById(R.id.progress_file_loading);
        imageMessage = itemView.findViewById(R.id.img_message);
        messageStatus = itemView.findViewById(R.id.img_message_status);
    }
}
