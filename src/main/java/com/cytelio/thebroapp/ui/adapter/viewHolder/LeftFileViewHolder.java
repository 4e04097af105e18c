/*
 * Holds the views of one incoming file row, looked up by id once at construction; the holder sets
 * no text itself, so binding code fills fileName and fileType.
 */
package com.cytelio.thebroapp.ui.adapter.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.R;

/**
 * A file attachment from the other user: name and extension.
 */
public class LeftFileViewHolder extends RecyclerView.ViewHolder {
    /**
     * Typed as a plain View, so the layout may use any view type for the avatar.
     */
    public final View avatar;
    public final TextView senderName;
    public final TextView fileType;
    public final TextView fileName;
    public final TextView messageTimeStamp;

    public LeftFileViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.img_avatar);
        senderName = itemView.findViewById(R.id.txt_sender_name);
        fileType = itemView.findViewById(R.id.txt_file_type);
        fileName = itemView.findViewById(R.id.txt_file_name);
        messageTimeStamp = itemView.findViewById(R.id.txt_time);
    }
}
