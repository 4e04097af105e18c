/*
 * Holds the views of one outgoing file row, looked up by id once at construction: the file name
 * and type, the time and the status icon, which binding code fills.
 */
package com.cytelio.thebroapp.ui.adapter.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.CircleImageView;

/**
 * A file attachment of the current user, with its delivery status icon.
 */
public class RightFileViewHolder extends RecyclerView.ViewHolder {
    public final TextView fileType;
    public final TextView fileName;
    public final TextView messageTimeStamp;
    /**
     * Shares the img_message_status id with the other right-side holders.
     */
    public final CircleImageView messageStatus;

    public RightFileViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        fileType = itemView.findViewById(R.id.txt_file_type);
        fileName = itemView.findViewById(R.id.txt_file_name);
        messageTimeStamp = itemView.findViewById(R.id.txt_time);
        messageStatus = itemView.findViewById(R.id.img_message_status);
    }
}
