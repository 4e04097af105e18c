/*
 * Holds the views of one incoming audio row, looked up by id once when the holder is built so
 * binding only sets their state. The fields are public and final, and findViewById leaves null for
 * any id the inflated layout lacks.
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

/**
 * An audio message from the other user. It is played once downloaded; download shows until then.
 */
public class LeftAudioViewHolder extends RecyclerView.ViewHolder {
    public final ProgressBar fileLoadingProgressBar;
    public final TextView messageTimeStamp;
    public final TextView senderName;
    public final View avatar;
    /**
     * The seek bar and audioLength show playback; the holder itself keeps no playback state.
     */
    public final SeekBar audioSeekBar;
    public final ImageView playAudio;
    public final ImageView download;
    public final TextView audioLength;

    public LeftAudioViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        fileLoadingProgressBar = itemView.findViewById(R.id.progress_file_loading);
        messageTimeStamp = itemView.findViewById(R.id.txt_time);
        senderName = itemView.findViewById(R.id.txt_sender_name);
        avatar = itemView.findViewById(R.id.img_avatar);
        audioSeekBar = itemView.findViewById(R.id.seek_audio);
        playAudio = itemView.findViewById(R.id.btn_play_audio);
        download = itemView.findViewById(R.id.btn_download);
        audioLength = itemView.findViewById(R.id.txt_audio_length);
    }
}
