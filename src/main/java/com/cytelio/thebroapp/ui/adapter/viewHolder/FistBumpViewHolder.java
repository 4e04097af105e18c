package com.cytelio.thebroapp.ui.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.R;

/**
 * A fist bump, shown as one centred line of text.
 */
public class FistBumpViewHolder extends RecyclerView.ViewHolder {
    public final TextView text;

    public FistBumpViewHolder(@NonNull View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.txt_fist_bump);
    }
}
