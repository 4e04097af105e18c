/*
 * Holds the views of an outgoing text row, looked up by id once; there is no sender name or
 * avatar, only the text, the time and the status icon.
 */
package com.cytelio.thebroapp.ui.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.CircleImageView;

/**
 * A text message of the current user, with its delivery status icon.
 */
public class RightMessageViewHolder extends RecyclerView.ViewHolder {
    public final TextView textMessage;
    public final TextView messageTimeStamp;
    /**
     * Same img_message_status id as the other right-side holders.
     */
    public final CircleImageView messageStatus;

    public RightMessageViewHolder(@NonNull View itemView) {
        super(itemView);
        textMessage = itemView.findViewById(R.id.txt_message);
        messageTimeStamp = itemView.findViewById(R.id.txt_time);
        messageStatus = itemView.findViewById(R.id.img_message_status);
    }
}
