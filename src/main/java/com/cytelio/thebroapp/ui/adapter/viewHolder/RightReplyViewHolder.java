package com.cytelio.thebroapp.ui.adapter.viewHolder;

import android.view.View;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.CircleImageView;

/**
 * A reply of the current user, with its delivery status.
 */
public class RightReplyViewHolder extends ReplyViewHolder {
    public final CircleImageView ivMessageStatus;

    public RightReplyViewHolder(@NonNull View itemView) {
        super(itemView);
        ivMessageStatus = itemView.findViewById(R.id.img_message_status);
    }
}
