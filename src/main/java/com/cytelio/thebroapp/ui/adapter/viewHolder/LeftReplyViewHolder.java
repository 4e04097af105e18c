package com.cytelio.thebroapp.ui.adapter.viewHolder;

import android.view.View;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.R;

/**
 * A reply from the other user, with his picture.
 */
public class LeftReplyViewHolder extends ReplyViewHolder {
    public final View ivContactImage;

    public LeftReplyViewHolder(@NonNull View itemView) {
        super(itemView);
        ivContactImage = itemView.findViewById(R.id.img_avatar);
    }
}
