/*
 * Shows conversations from a live Realm collection in a RecyclerView, one row per conversation
 * with avatar, name, last-message preview, date and an online dot. Every ViewHolder forwards taps
 * and long presses to one shared listener built in the constructor. That listener resolves the
 * row's current position to a conversation and passes it, or the other user's id for a long press,
 * to the listener set through setOnConversationClickListener. Binding fills the row, picks fonts
 * by unread count and loads the avatar with Glide or a placeholder, while row ids come from the
 * other user's id.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.dataModel.ConversationModel;
import com.cytelio.thebroapp.ui.view.CircleImageView;
import com.cytelio.thebroapp.util.ColorUtils;
import com.cytelio.thebroapp.util.FontHelper;
import com.cytelio.thebroapp.util.MediaUtils;
import com.cytelio.thebroapp.util.ProfileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class BroConversationsAdapter extends RealmRecyclerViewAdapter<ConversationModel, BroConversationsAdapter.ViewHolder> {

    /**
     * Eight zero radii, one x/y pair per corner, the array length setCornerRadii expects.
     */
    private static final float[] CORNER_RADII = new float[]{0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F};
    private final LayoutInflater mInflater;

    /**
     * Null until a caller sets it; while null, taps are ignored and long presses report unhandled.
     */
    private OnConversationClickListener mConversationClickListener;

    /**
     * One instance serves every holder this adapter creates.
     */
    private final ViewHolder.OnClickListener mViewHolderClickListener;

    public BroConversationsAdapter(Context context, OrderedRealmCollection<ConversationModel> data) {
        // true lets the Realm adapter refresh its rows by itself when the collection changes.
        super(data, true);
        // Stable ids let RecyclerView track rows by conversation rather than by position;
        // getItemId supplies them.
        setHasStableIds(true);
        mInflater = LayoutInflater.from(context);
        // Items are looked up in the adapter's current collection, which a search may have
        // replaced since construction.
        mViewHolderClickListener = new ViewHolder.OnClickListener() {
            @Override
            public void onClick(ViewHolder holder) {
                if (mConversationClickListener == null) {
                    return;
                }

                // NO_POSITION (-1) comes back while a holder is being removed or before a data
                // change is laid out, so the range check drops such taps.
                final int pos = holder.getAbsoluteAdapterPosition();
                if (pos < 0 || pos >= getItemCount()) {
                    return;
                }

                final ConversationModel conversation = getItem(pos);
                mConversationClickListener.onConversationClick(BroConversationsAdapter.this, conversation);
            }

            @Override
            public boolean onLongClick(ViewHolder holder) {
                if (mConversationClickListener == null) {
                    return false;
                }

                final int pos = holder.getAbsoluteAdapterPosition();
                if (pos < 0 || pos >= getItemCount()) {
                    return false;
                }

                final ConversationModel conversation = getItem(pos);
                // The listener's answer tells the view whether the long press was consumed.
                return mConversationClickListener.onConversationLongClick(BroConversationsAdapter.this, conversation.getAnotherUserId());
            }
        };
    }

    /**
     * Builds an oval filled with the given color, used as the online indicator's background.
     */
    public static GradientDrawable drawCircle(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setCornerRadii(CORNER_RADII);
        gd.setColor(color);
        return gd;
    }

    public void setOnConversationClickListener(OnConversationClickListener conversationClickListener) {
        mConversationClickListener = conversationClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets the shared click listener once, here, rather than on every bind.
        final ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.item_inbox_conversation, parent, false));
        holder.setClickListener(mViewHolderClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ConversationModel conversation = getItem(position);
        // With no conversation for this position the holder keeps its previous content.
        if (conversation == null) {
            return;
        }

        setupAvatar(holder.itemView.getContext(), conversation.getAnotherUserAvatar(), holder.mAvatar);
        holder.mTitleView.setText(conversation.getAnotherUserName());
        holder.mTitleView.setText(ProfileUtils.getBroIconsSpan(holder.itemView.getContext(), conversation.getAnotherUserName(), conversation));
        // Any unread message switches title and preview to font 5; none leaves them in font 1.
        holder.applyStyle(conversation.getUnreadMessageCount() > 0);
        holder.mMessageView.setText(conversation.getLastMessageTextPreview());
        // getOnlineUserStatus must hold a string Color.parseColor accepts, such as #RRGGBB or a
        // color name; anything else throws during binding.
        holder.imageView.setBackground(drawCircle(Color.parseColor(conversation.getOnlineUserStatus())));
        holder.mDateView.setText(conversation.getLastMessageDate());
    }

    private void setupAvatar(Context context, String avatarUri, CircleImageView avatarImageView) {
        // Fetched on every call so both the Glide placeholder and the no-avatar branch have an
        // image.
        Drawable defAvatarDr = ResourcesCompat.getDrawable(context.getResources(), R.drawable.default_avatar, null);
        if (avatarUri != null) {
            RequestOptions options = new RequestOptions().placeholder(defAvatarDr);
            Glide.with(context)
                    .load(avatarUri)
                    .apply(options)
                    .into(avatarImageView);
        } else {
            // Clearing cancels any request still loading into this recycled view, so an earlier
            // row's avatar cannot arrive here later.
            Glide.with(context).clear(avatarImageView);
            // Failures while building the placeholder are printed and do not stop the bind.
            try {
                avatarImageView.setCircleBackgroundColor(ColorUtils.getMaterialColor(context));
                Bitmap placeholder = MediaUtils.getPlaceholderImage(context, defAvatarDr);
                avatarImageView.setImageBitmap(placeholder);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        final ConversationModel conversation = getItem(position);
        if (conversation == null) {
            // Falls back to the position when there is no item.
            return position;
        }
        // A conversation keeps its id as it moves, because the id is the hash of the other user's
        // id.
        return conversation.getAnotherUserId().hashCode();
    }

    @Nullable
    public ConversationModel getItem(RecyclerView.ViewHolder viewHolder) {
        return getItem(viewHolder.getAbsoluteAdapterPosition());
    }

    public interface OnConversationClickListener {
        void onConversationClick(BroConversationsAdapter adapter, ConversationModel conversation);

        boolean onConversationLongClick(BroConversationsAdapter adapter, String userId);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.avatar)
        CircleImageView mAvatar;
        @BindView(R.id.title)
        TextView mTitleView;
        @BindView(R.id.last_message)
        TextView mMessageView;
        @BindView(R.id.date)
        TextView mDateView;
        @BindView(R.id.onlineIndicator)
        ImageView imageView;

        protected OnClickListener mClickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void applyStyle(boolean isUnread) {
            mTitleView.setTypeface(isUnread ? FontHelper.getFont(5) : FontHelper.getFont(1));
            mMessageView.setTypeface(isUnread ? FontHelper.getFont(5) : FontHelper.getFont(1));
        }

        protected void setClickListener(OnClickListener listener) {
            mClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mClickListener == null) {
                return;
            }
            mClickListener.onClick(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener the long press is reported unhandled, so the view handles it
            // normally.
            return mClickListener != null && mClickListener.onLongClick(this);
        }

        interface OnClickListener {
            void onClick(ViewHolder holder);

            boolean onLongClick(ViewHolder holder);
        }
    }
}
