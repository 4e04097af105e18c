/*
 * Holds the four views of an incoming text row, looked up by id once; binding code sets their text
 * and visibility.
 */
package com.cytelio.thebroapp.ui.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.R;

/**
 * A text message from the other user.
 */
public class LeftMessageViewHolder extends RecyclerView.ViewHolder {
    public final TextView textMessage;
    public final TextView messageTimeStamp;
    public final TextView senderName;
    /**
     * A plain View here, as in the other left-side holders.
     */
    public final View avatar;

    public LeftMessageViewHolder(@NonNull View itemView) {
        super(itemView);
        textMessage = itemView.findViewById(R.id.txt_message);
        messageTimeStamp = itemView.findViewById(R.id.txt_time);
        senderName = itemView.findViewById(R.id.txt_sender_name);
        avatar = itemView.findViewById(R.id.img_avatar);
    }
}
