/*
 * Fills each mutual friend row with the friend's name and a circular avatar, which Glide loads
 * from the friend's avatar address.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.deomainModel.MutualFriend;
import com.cytelio.thebroapp.ui.view.CircleImageView;

import java.util.List;

/**
 * Avatar and name of each Facebook friend two users share.
 */
public class MutualFriendsAdapter extends BaseListAdapter<MutualFriend> {

    public MutualFriendsAdapter(Context context, List<MutualFriend> friends) {
        super(context, friends, R.layout.item_mutual_friend);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row scrolled off screen is reused; otherwise createLayout builds a new row.
        View view = convertView != null ? convertView : createLayout(parent);
        MutualFriend friend = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(friend.getName());
        // The placeholder shows until the avatar loads. Loading into a reused view replaces that
        // view's earlier Glide request, so an old avatar does not land on the new row.
        Glide.with(getContext())
                .load(friend.getAvatar())
                .apply(new RequestOptions().placeholder(R.drawable.default_avatar))
                .into((CircleImageView) view.findViewById(R.id.avatar));
        return view;
    }
}
