/*
 * Holds the views of one outgoing audio row, looked up by id once at construction. Unlike the
 * incoming holder it has no sender name, avatar or download button, and it adds the status icon.
 */
package com.cytelio.thebroapp.ui.adapter.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.CircleImageView;

/**
 * An audio message of the current user, with its delivery status icon.
 */
public class RightAudioViewHolder extends RecyclerView.ViewHolder {
    public final ProgressBar fileLoadingProgressBar;
    public final TextView messageTimeStamp;
    public final SeekBar audioSeekBar;
    public final ImageView playAudio;
    public final TextView audioLength;
    /**
     * A CircleImageView found by img_message_status, the same id the other right-side holders use.
     */
    public final CircleImageView messageStatus;

    public RightAudioViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        fileLoadingProgressBar = itemView.findViewById(R.id.progress_file_loading);
        messageTimeStamp = itemView.findViewById(R.id.txt_time);
        audioSeekBar = itemView.findViewById(R.id.seek_audio);
        playAudio = itemView.findViewById(R.id.btn_play_audio);
        audioLength = itemView.findViewById(R.id.txt_audio_length);
        messageStatus = itemView.findViewById(R.id.img_message_status);
    }
}
