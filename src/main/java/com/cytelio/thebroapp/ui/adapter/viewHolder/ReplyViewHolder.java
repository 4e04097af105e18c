/*
 * Base holder for reply rows. It looks up, once at construction, every view any reply kind can
 * need: the quoted and new parts, with text, image, file and audio. LeftReplyViewHolder and
 * RightReplyViewHolder extend it and run this constructor first, so any layout used with either
 * must carry these ids or the fields stay null.
 */
package com.cytelio.thebroapp.ui.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.R;

/**
 * A reply row: the quoted message on top, the new text or media below (only the container for its
 * type is shown). Left and right rows add their own side's views.
 */
public class ReplyViewHolder extends RecyclerView.ViewHolder {
    public final TextView tvTimeStamp;
    public final TextView tvNameReply;
    public final TextView tvNewMessage;
    /**
     * The quoted part uses the txt_reply_text and img_reply_image ids, and the new part uses
     * txt_new_message and img_new_image.
     */
    public final TextView tvReplyTextMessage;
    public final TextView tvFileName;
    public final TextView tvFileType;
    public final TextView tvAudioLength;
    public final ImageView ivReplyImage;
    public final ImageView ivNewImage;
    /**
     * Looked up by the audio play button id btn_play_audio, unlike ivPlayVideoButton, which is a
     * plain View found by btn_play_video.
     */
    public final ImageView ivPlayButton;
    public final View ivPlayVideoButton;
    public final View rlImageContainer;
    public final View rlFileContainer;
    public final View rlAudioConatiner;
    public final SeekBar sbAudioSeekBar;

    public ReplyViewHolder(@NonNull View itemView) {
        super(itemView);
        tvTimeStamp = itemView.findViewById(R.id.txt_time);
        tvNameReply = itemView.findViewById(R.id.txt_reply_name);
        tvNewMessage = itemView.findViewById(R.id.txt_new_message);
        tvReplyTextMessage = itemView.findViewById(R.id.txt_reply_text);
        tvFileName = itemView.findViewById(R.id.txt_file_name);
        tvFileType = itemView.findViewById(R.id.txt_file_type);
        tvAudioLength = itemView.findViewById(R.id.txt_audio_length);
        ivReplyImage = itemView.findViewById(R.id.img_reply_image);
        ivNewImage = itemView.findViewById(R.id.img_new_image);
        ivPlayButton = itemView.findViewById(R.id.btn_play_audio);
        ivPlayVideoButton = itemView.findViewById(R.id.btn_play_video);
        rlImageContainer = itemView.findViewById(R.id.rl_image_container);
        rlFileContainer = itemView.findViewById(R.id.rl_file_container);
        rlAudioConatiner = itemView.findViewById(R.id.rl_audio_container);
        sbAudioSeekBar = itemView.findViewById(R.id.seek_audio);
    }
}
