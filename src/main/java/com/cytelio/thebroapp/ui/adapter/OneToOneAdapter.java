/*
 * Binds a one-to-one chat's messages into a RecyclerView, newest at index 0, and picks one of many
 * row layouts for each message. getItemViewType sorts each message by category, class, type,
 * sender and reply metadata. onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * fills it: it loads images and static maps with Glide and wires taps that open video, maps, files
 * or audio playback. All audio rows share one MediaPlayer, one main-thread Handler and one
 * progress Runnable, and currentlyPlayingId records which message's sentAt is loaded. The owning
 * screen changes the list through appendItems, addMessage, setEditMessage, deleteMessage and the
 * receipt setters, and calls stopPlayer to halt playback.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.asyncTask.DownloadFile;
import com.cytelio.thebroapp.ui.activity.OneToOneChatActivity;
import com.cytelio.thebroapp.ui.activity.VideoViewActivity;
import com.cytelio.thebroapp.ui.adapter.viewHolder.FistBumpViewHolder;
import com.cytelio.thebroapp.ui.adapter.viewHolder.LeftAudioViewHolder;
import com.cytelio.thebroapp.ui.adapter.viewHolder.LeftFileViewHolder;
import com.cytelio.thebroapp.ui.adapter.viewHolder.LeftImageVideoViewHolder;
import com.cytelio.thebroapp.ui.adapter.viewHolder.LeftMessageViewHolder;
import com.cytelio.thebroapp.ui.adapter.viewHolder.LeftReplyViewHolder;
import com.cytelio.thebroapp.ui.adapter.viewHolder.RightAudioViewHolder;
import com.cytelio.thebroapp.ui.adapter.viewHolder.RightFileViewHolder;
import com.cytelio.thebroapp.ui.adapter.viewHolder.RightImageVideoViewHolder;
import com.cytelio.thebroapp.ui.adapter.viewHolder.RightMessageViewHolder;
import com.cytelio.thebroapp.ui.adapter.viewHolder.RightReplyViewHolder;
import com.cytelio.thebroapp.ui.view.CircleImageView;
import com.cytelio.thebroapp.ui.view.atlas.AtlasUtils;
import com.cytelio.thebroapp.util.CCPermissionHelper;
import com.cytelio.thebroapp.util.DateUtils;
import com.cytelio.thebroapp.util.FileUtils;
import com.cytelio.thebroapp.util.FontUtils;
import com.cytelio.thebroapp.util.Util;
import com.cytelio.thebroapp.util.beldetroUtil.BeldeTroHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.beldetro.pro.core.Call;
import com.beldetro.pro.helpers.Logger;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.models.CustomMessage;
import com.beldetro.pro.models.MediaMessage;
import com.beldetro.pro.models.MessageReceipt;
import com.beldetro.pro.models.TextMessage;
import com.google.common.base.Function;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

import timber.log.Timber;

/**
 * Extends the adapter with the general ViewHolder type because rows use many unrelated holder
 * classes. Each bind casts the holder back to the class that onCreateViewHolder built for that
 * view type, so the two switch statements must stay in step.
 */
public class OneToOneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * About 1.618. Location rows use it as the width-to-height ratio of the static map, so a 640
     * px wide request becomes round(640 / 1.618) = 396 px high.
     */
    public static final double GOLDEN_RATIO = (1.0 + Math.sqrt(5.0)) / 2; // the golden ratio

    // View types
    private static final int VIEW_TYPE_LEFT_FILE = 24;
    /**
     * These values only act as keys shared by getItemViewType and onCreateViewHolder. Each must
     * differ from the others and from 0, the default type that getItemViewType returns for
     * unmatched messages and that ends up as an empty row.
     */
    private static final int VIEW_TYPE_RIGHT_FILE = 55;
    private static final int VIEW_TYPE_RIGHT_AUDIO = 70;
    private static final int VIEW_TYPE_LEFT_AUDIO = 79;
    /**
     * Call entries reuse the list-header layout, and their single text view shows the call status
     * string.
     */
    private static final int VIEW_TYPE_CALL = 123;
    private static final int VIEW_TYPE_RIGHT_TEXT = 334;
    private static final int VIEW_TYPE_RIGHT_MEDIA_REPLY = 345;
    private static final int VIEW_TYPE_RIGHT_TEXT_REPLY = 346;
    private static final int VIEW_TYPE_LEFT_IMAGE = 528;
    private static final int VIEW_TYPE_LEFT_VIDEO = 580;
    private static final int VIEW_TYPE_LEFT_TEXT = 734;
    private static final int VIEW_TYPE_LEFT_TEXT_REPLY = 748;
    private static final int VIEW_TYPE_FIST_BUMP = 749;
    private static final int VIEW_TYPE_LEFT_MEDIA_REPLY = 756;
    private static final int VIEW_TYPE_RIGHT_VIDEO = 797;
    private static final int VIEW_TYPE_RIGHT_IMAGE = 834;
    /**
     * Location messages are custom messages. They share the image/video layouts and show a static
     * map in place of a photo.
     */
    private static final int VIEW_TYPE_LEFT_LOCATION = 850;
    private static final int VIEW_TYPE_RIGHT_LOCATION = 851;

    /**
     * This sorts newest first: a message with sentAt 200 comes before one with 100, and of two sent
     * in the same second the one with the higher id. Index 0 is therefore the newest message, which
     * is where addMessage inserts.
     */
    private static final Comparator<BaseMessage> comparator = (o1, o2) -> o1.getSentAt() != o2.getSentAt()
            ? Long.compare(o2.getSentAt(), o1.getSentAt()) : Integer.compare(o2.getId(), o1.getId());
    /**
     * Used for resources, Glide requests, starting activities and permission checks. Permission
     * requests cast it to Activity, and long presses are wired only when it is a
     * OneToOneChatActivity.
     */
    private final Context context;
    /**
     * Bound to the main looper, so the progress tickers it runs may touch views. playAudio and the
     * tickers themselves remove the posted runnable when playback changes.
     */
    private final Handler seekHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept newest-first by the comparator. Positions, stable ids and every lookup by id read this
     * list, and appendItems replaces it with a new sorted copy.
     */
    private List<BaseMessage> data = new ArrayList<>();
    /**
     * Audio lengths in milliseconds, keyed by the message's sentAt. With this cache a file is
     * prepared only once to fill a row's length label. The map is static, but each constructor
     * replaces it, so a new adapter starts with an empty cache.
     */
    private static LongSparseArray<Integer> audioDurations;
    /**
     * The single player behind every audio row. Loading another track resets it in playAudio, so
     * only one message's audio is loaded at a time.
     */
    private MediaPlayer player;
    /**
     * The sentAt of the message whose track playAudio last loaded, set back to 0 when that track
     * completes. A tap whose timestamp matches it toggles pause and resume instead of reloading.
     */
    private long currentlyPlayingId;
    /**
     * The progress ticker most recently posted to seekHandler, or null. Each start or resume
     * assigns a new one, and a ticker that finds playback stopped removes itself and clears this
     * field.
     */
    private Runnable timerRunnable;
    /**
     * The last audio download started from a left audio row. While its status is RUNNING, a tap on
     * any left download button cancels it instead of starting another.
     */
    private DownloadFile downloadFile;
    /**
     * Compared with sender uids to choose right or left layouts and to label a quoted message as
     * your own.
     */
    private final String myUid;

    /**
     * Stable ids let RecyclerView keep rows matched to messages across the full-list refreshes
     * this adapter issues so often; getItemId supplies the message id. The player made here is the
     * shared MediaPlayer every audio row drives.
     */
    public OneToOneAdapter(Context c, String myUID) {
        myUid = myUID;
        context = c;
        setHasStableIds(true);
        audioDurations = new LongSparseArray<>();
        if (player == null) player = new MediaPlayer();
    }

    /**
     * Inflates a layout by view type. Left and right variants differ only in layout and holder
     * class. Image, video and location share one layout per side, and so do text and media
     * replies; onBindViewHolder hides the parts a given type does not use. File, audio and image
     * holders also receive the adapter's context.
     */
    @Override
    @Nullable
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case VIEW_TYPE_LEFT_TEXT: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_text_layout_left, parent, false);
                return new LeftMessageViewHolder(view);
            }
            case VIEW_TYPE_RIGHT_TEXT: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_text_layout_right, parent, false);
                return new RightMessageViewHolder(view);
            }
            // DateItemHolder's text view later shows the call status set in onBindViewHolder.
            case VIEW_TYPE_CALL: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_message_list_header, parent, false);
                return new DateItemHolder(view);
            }
            case VIEW_TYPE_LEFT_FILE: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_file_layout, parent, false);
                return new LeftFileViewHolder(context, view);
            }
            case VIEW_TYPE_RIGHT_FILE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.right_file_layout, parent, false);
                return new RightFileViewHolder(context, view);
            case VIEW_TYPE_LEFT_AUDIO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_audionote_layout_left, parent, false);
                return new LeftAudioViewHolder(context, view);
            case VIEW_TYPE_RIGHT_AUDIO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_audionote_layout_right, parent, false);
                return new RightAudioViewHolder(context, view);
            // The three types share one holder. Binding shows the play button for video only and
            // loads a static map in place of a photo for locations.
            case VIEW_TYPE_LEFT_IMAGE:
            case VIEW_TYPE_LEFT_VIDEO:
            case VIEW_TYPE_LEFT_LOCATION: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_image_video_layout_left, parent, false);
                return new LeftImageVideoViewHolder(context, view);
            }
            case VIEW_TYPE_RIGHT_IMAGE:
            case VIEW_TYPE_RIGHT_VIDEO:
            case VIEW_TYPE_RIGHT_LOCATION: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_image_video_layout_right, parent, false);
                return new RightImageVideoViewHolder(context, view);
            }
            // Both reply kinds share a layout. The media variant turns on its image, file or audio
            // container according to the reply's own type.
            case VIEW_TYPE_RIGHT_MEDIA_REPLY:
            case VIEW_TYPE_RIGHT_TEXT_REPLY: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.right_reply, parent, false);
                return new RightReplyViewHolder(view);
            }
            case VIEW_TYPE_LEFT_TEXT_REPLY:
            case VIEW_TYPE_LEFT_MEDIA_REPLY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_reply, parent, false);
                return new LeftReplyViewHolder(view);

            case VIEW_TYPE_FIST_BUMP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cell_fistbump, parent, false);
                return new FistBumpViewHolder(view);
        }

        // A message of no mapped type gets an empty row; RecyclerView cannot take a null holder.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_message_list_header, parent, false);
        return new DateItemHolder(view);
    }

    /**
     * Once getDeliveredAt is non-zero, shows the double tick on the secondary colour. At 0 it
     * changes nothing, so the view keeps what the layout or an earlier bind put there.
     */
    private void setDeliveryIcon(CircleImageView view, BaseMessage baseMessage) {
        if (0L != baseMessage.getDeliveredAt()) {
            view.setCircleBackgroundColor(context.getResources().getColor(R.color.secondaryColor));
            view.setImageResource(R.drawable.ic_double_tick);
        }
    }

    /**
     * Once getReadAt is non-zero, switches to the blue double tick on a transparent circle.
     * Callers run it after setDeliveryIcon, so a message that is both delivered and read ends with
     * the read icon.
     */
    private void setReadIcon(CircleImageView view, BaseMessage baseMessage) {
        if (0L != baseMessage.getReadAt()) {
            view.setImageResource(R.drawable.ic_double_tick_blue);
            view.setCircleBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Works in two stages. First it pulls display values out of whichever subclass the message is:
     * text, media, call or custom. Values that don't apply stay null. Then it fills the holder by
     * view type. Each case relies on getItemViewType having matched the message's class; a file
     * row, for example, reads mediaMessage, which only a MediaMessage sets.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        // The message comes from data at the holder's current binding position.
        final BaseMessage baseMessage = data.get(holder.getBindingAdapterPosition());
        // A long press opens the chat's edit/delete actions for this message.
        if (context instanceof OneToOneChatActivity) {
            holder.itemView.setOnLongClickListener(v -> {
                ((OneToOneChatActivity) context).startMessageActions(baseMessage);
                return true;
            });
        }
        // A message without a sender counts as mine, as in isMyMessage.
        boolean isMe = isMyMessage(baseMessage);
        // Filled in the first stage and read by the type-specific cases below; messageTime is
        // always set, the rest depend on the message's class.
        String mediaUrl = null;
        String mediaFile = null;
        String messageTime = null;
        String plainTextMessage = null;
        TextMessage textMessage = null;
        MediaMessage mediaMessage = null;
        CustomMessage customMessage = null;
        // A fist bump sent as a text message shows a sentence built from whether the sender is me
        // and from the sender's name, not its raw text.
        if (baseMessage instanceof TextMessage) {
            if (BeldeTroHelper.isFistBumpMessage(baseMessage)) {
                plainTextMessage = BeldeTroHelper.getFistBumpText(isMe, holder.itemView.getContext(), baseMessage.getSender().getName());
            } else {
                plainTextMessage = ((TextMessage) baseMessage).getText();
            }

            textMessage = (TextMessage) baseMessage;
        }
        // mediaUrl and mediaFile both hold the attachment's file URL. Image rows read the first;
        // video, file and audio rows read the second.
        if (baseMessage instanceof MediaMessage) {
            mediaMessage = (MediaMessage) baseMessage;
            mediaUrl = ((MediaMessage) baseMessage).getAttachment().getFileUrl();
            mediaFile = ((MediaMessage) baseMessage).getAttachment().getFileUrl();
        }
        // A call entry displays its status string.
        if (baseMessage instanceof Call) {
            plainTextMessage = ((Call) baseMessage).getCallStatus();
        }
        // A custom fist bump reads as the you-string when the sender uid equals myUid, and
        // otherwise as a notification naming the sender.
        if (baseMessage instanceof CustomMessage) {
            if (baseMessage.getType().equals("fistbump")) {
                String sender = baseMessage.getSender().getUid();
                String notificationString =
                    AtlasUtils.createFistBumpNotificationString(
                        holder.itemView.getContext(),
                        baseMessage.getSender().getName()
                    );
                String loggedInString =
                    AtlasUtils.createYouFistBumpString(holder.itemView.getContext());

                plainTextMessage = sender.equals(myUid) ? loggedInString : notificationString;
            }
            // Only LOCATION messages set customMessage, which both location cases check before
            // building a map.
            if (baseMessage.getType().equals("LOCATION")) {
                customMessage = (CustomMessage) baseMessage;
            }
        }

        // sentAt also keys audioDurations and is the value compared with currentlyPlayingId, so
        // audio state follows the send time rather than the id.
        final long timeStamp = baseMessage.getSentAt();
        messageTime = DateUtils.getTimeStringFromTimestamp(timeStamp, "h:mm a");

        // Stores the bound message on the row view under the R.string.message key, so code holding
        // only the view can recover it.
        holder.itemView.setTag(R.string.message, baseMessage);

        switch (holder.getItemViewType()) {
            // Left rows hide the sender name and avatar, since the other side of a one-to-one chat
            // is always the same person.
            case VIEW_TYPE_LEFT_TEXT: {
                LeftMessageViewHolder leftMessageHolder = (LeftMessageViewHolder) holder;
                leftMessageHolder.textMessage.setTypeface(FontUtils.openSansRegular);
                leftMessageHolder.textMessage.setText(plainTextMessage);
                leftMessageHolder.messageTimeStamp.setText(messageTime);
                leftMessageHolder.senderName.setVisibility(View.GONE);
                leftMessageHolder.avatar.setVisibility(View.GONE);
                break;
            }
            // Right rows add the delivery and read icons to the same text and time.
            case VIEW_TYPE_RIGHT_TEXT: {
                RightMessageViewHolder rightMessageViewHolder = (RightMessageViewHolder) holder;
                rightMessageViewHolder.textMessage.setTypeface(FontUtils.openSansRegular);
                rightMessageViewHolder.textMessage.setText(plainTextMessage);
                rightMessageViewHolder.messageTimeStamp.setText(messageTime);
                setDeliveryIcon(rightMessageViewHolder.messageStatus, baseMessage);
                setReadIcon(rightMessageViewHolder.messageStatus, baseMessage);
                break;
            }
            // Shows a frame of the attachment with fitCenter and a broken-image placeholder. Its
            // play button opens VideoViewActivity with isVideo true.
            case VIEW_TYPE_LEFT_VIDEO: {
                LeftImageVideoViewHolder leftImageHolder = (LeftImageVideoViewHolder) holder;
                leftImageHolder.messageTimeStamp.setText(messageTime);
                leftImageHolder.btnPlayVideo.setVisibility(View.VISIBLE);
                leftImageHolder.senderName.setVisibility(View.GONE);
                leftImageHolder.avatar.setVisibility(View.GONE);
                leftImageHolder.fileLoadingProgressBar.setVisibility(View.GONE);
                RequestOptions requestOptions = new RequestOptions()
                    .fitCenter()
                    .placeholder(R.drawable.ic_broken_image);

                Glide.with(context)
                    .load(mediaFile)
                    .apply(requestOptions)
                    .into(leftImageHolder.imageMessage);
                Log.e("OneToOneAdapter", mediaFile);
                String finalMediaFile = mediaFile;
                leftImageHolder.btnPlayVideo.setOnClickListener(view -> startIntent(finalMediaFile, true));
                break;
            }

            // Same as the left video, plus the delivery and read icons, set before and after the
            // image load.
            case VIEW_TYPE_RIGHT_VIDEO: {
                RightImageVideoViewHolder rightImageHolder = (RightImageVideoViewHolder) holder;
                rightImageHolder.messageTimeStamp.setText(messageTime);
                rightImageHolder.btnPlayVideo.setVisibility(View.VISIBLE);
                rightImageHolder.fileLoadingProgressBar.setVisibility(View.GONE);
                setDeliveryIcon(rightImageHolder.messageStatus, baseMessage);

                RequestOptions requestOptions = new RequestOptions()
                    .fitCenter()
                    .placeholder(R.drawable.ic_broken_image);

                Glide.with(context)
                    .load(mediaFile)
                    .apply(requestOptions)
                    .into(rightImageHolder.imageMessage);
                Log.e("OneToOneAdapter", mediaFile);
                String finalMediaFile = mediaFile;
                rightImageHolder.btnPlayVideo.setOnClickListener(view -> startIntent(finalMediaFile, true));
                setReadIcon(rightImageHolder.messageStatus, baseMessage);
                break;
            }

            // Only a non-empty URL is loaded and made tappable; otherwise the image view keeps
            // what it showed before. A tap opens VideoViewActivity with isVideo false to show the
            // picture.
            case VIEW_TYPE_RIGHT_IMAGE: {
                RightImageVideoViewHolder rightImageHolder = (RightImageVideoViewHolder) holder;
                rightImageHolder.messageTimeStamp.setText(messageTime);
                rightImageHolder.btnPlayVideo.setVisibility(View.GONE);
                rightImageHolder.fileLoadingProgressBar.setVisibility(View.GONE);
                setDeliveryIcon(rightImageHolder.messageStatus, baseMessage);

                if (mediaUrl != null && !TextUtils.isEmpty(mediaUrl)) {
                    // Logs the URL with its slashes stripped, then loads it center-cropped with
                    // disk caching turned off.
                    Logger.error("Image", mediaUrl.replace("/", ""));
                    RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ic_broken_image)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                    Glide.with(context)
                        .applyDefaultRequestOptions(requestOptions)
                        .load(mediaUrl)
                        .into(rightImageHolder.imageMessage);
                    String finalMediaUrl = mediaUrl;
                    rightImageHolder.imageMessage.setOnClickListener(view -> startIntent(finalMediaUrl, false));
                }
                setReadIcon(rightImageHolder.messageStatus, baseMessage);
                break;
            }

            // Left image rows hide the sender name, avatar and play button, and keep the time.
            case VIEW_TYPE_LEFT_IMAGE: {
                LeftImageVideoViewHolder leftImageHolder = (LeftImageVideoViewHolder) holder;
                leftImageHolder.senderName.setVisibility(View.GONE);
                leftImageHolder.messageTimeStamp.setText(messageTime);
                leftImageHolder.btnPlayVideo.setVisibility(View.GONE);
                leftImageHolder.avatar.setVisibility(View.GONE);
                leftImageHolder.fileLoadingProgressBar.setVisibility(View.GONE);
                // Same as the right image, but with a black broken-image placeholder and automatic
                // disk caching.
                if (mediaUrl != null && !TextUtils.isEmpty(mediaUrl)) {
                    RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ic_broken_image_black)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    Glide.with(context)
                        .applyDefaultRequestOptions(requestOptions)
                        .load(mediaUrl)
                        .into(leftImageHolder.imageMessage);
                    String finalMediaUrl = mediaUrl;
                    leftImageHolder.imageMessage.setOnClickListener(view -> startIntent(finalMediaUrl, false));
                }
                break;
            }
            // Needs customMessage with custom data; without it only the time and status are set
            // and the image view keeps its previous content.
            case VIEW_TYPE_RIGHT_LOCATION: {
                RightImageVideoViewHolder rightImageHolder = (RightImageVideoViewHolder) holder;
                rightImageHolder.messageTimeStamp.setText(messageTime);
                rightImageHolder.btnPlayVideo.setVisibility(View.GONE);
                rightImageHolder.fileLoadingProgressBar.setVisibility(View.GONE);
                setDeliveryIcon(rightImageHolder.messageStatus, baseMessage);
                if (customMessage != null && customMessage.getCustomData() != null) {
                    String latitude = "", longitude = "";
                    // Reads the coordinates under the keys as spelled in the custom data. If a
                    // lookup throws, any value not yet read stays empty and the map URL is built
                    // with it.
                    try {
                        latitude = customMessage.getCustomData().getString("lattitue");
                        longitude = customMessage.getCustomData().getString("longitude");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Two sizes are derived. The request to the static map service uses reqWidth,
                    // capped at 640, with its golden-ratio height: with a maxWidth of 800 that is
                    // 640 x 396. The on-screen size starts from maxWidth and its golden-ratio
                    // height, 800 x 494, and Util.scaleDownInside adjusts it against the max
                    // bounds. Its result sets both the view's layout size and Glide's override.
                    int maxWidth = rightImageHolder.imageMessage.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.message_image_max_width);
                    int maxHeight = rightImageHolder.imageMessage.getResources()
                        .getDimensionPixelSize(R.dimen.message_image_max_height);
                    double aspectRatio = GOLDEN_RATIO;
                    int reqWidth = Math.min(640, maxWidth);
                    int reqHeight = (int) (Math.round(reqWidth / aspectRatio));
                    int targetWidth = maxWidth;
                    int targetHeight = (int) Math.round(targetWidth / aspectRatio);
                    int[] scaleSize = Util.scaleDownInside(targetWidth, targetHeight, maxWidth, maxHeight);

                    // Edits the existing params object in place, so the view gets the same
                    // dimensions as the decoded map.
                    ViewGroup.LayoutParams params = rightImageHolder.imageMessage.getLayoutParams();
                    params.width = scaleSize[0];
                    params.height = scaleSize[1];

                    // create map url
                    String googleMapUrl =
                        "https://maps.googleapis.com/maps/api/staticmap?" +
                            "zoom=16&" +
                            "maptype=roadmap&" +
                            "scale=2&" +
                            "center=" + latitude + "," + longitude + "&" +
                            "markers=color:red%7C" + latitude + "," + longitude + "&" +
                            "size=" + reqWidth + "x" + reqHeight + "&key=" +
                            "YOUR_GOOGLE_MAPS_API_KEY";

                    // Glide decodes the map to exactly the view's size, shows a place icon until
                    // it arrives, and skips the disk cache.
                    RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .override(scaleSize[0], scaleSize[1])
                        .placeholder(R.drawable.ic_place_white_24dp)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

                    // Load and render the static map
                    Glide.with(context)
                        .applyDefaultRequestOptions(requestOptions)
                        .load(googleMapUrl)
                        .into(rightImageHolder.imageMessage);
                    // Effectively final copies are needed because latitude and longitude are
                    // reassigned inside the try block, and a lambda cannot capture them directly.
                    String finalLatitude = latitude;
                    String finalLongitude = longitude;
                    // A tap hands the coordinates to startMapIntent, which opens them in whatever
                    // app handles geo URIs.
                    rightImageHolder.imageMessage.setOnClickListener(view -> startMapIntent(finalLatitude, finalLongitude));
                    setReadIcon(rightImageHolder.messageStatus, baseMessage);
                }
                break;
            }
            // Mirrors the right location case with the left header views hidden and no delivery or
            // read icon.
            case VIEW_TYPE_LEFT_LOCATION:
                LeftImageVideoViewHolder leftImageHolder = (LeftImageVideoViewHolder) holder;
                leftImageHolder.senderName.setVisibility(View.GONE);
                leftImageHolder.messageTimeStamp.setText(messageTime);
                leftImageHolder.btnPlayVideo.setVisibility(View.GONE);
                leftImageHolder.avatar.setVisibility(View.GONE);
                leftImageHolder.fileLoadingProgressBar.setVisibility(View.GONE);
                // Same check, sizing and map URL as the right location case; only the holder
                // differs.
                if (customMessage != null && customMessage.getCustomData() != null) {
                    String latitude = "", longitude = "";
                    try {
                        latitude = customMessage.getCustomData().getString("lattitue");
                        longitude = customMessage.getCustomData().getString("longitude");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    int maxWidth = leftImageHolder.imageMessage.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.message_image_max_width);
                    int maxHeight = leftImageHolder.imageMessage.getResources()
                        .getDimensionPixelSize(R.dimen.message_image_max_height);
                    double aspectRatio = GOLDEN_RATIO;
                    int reqWidth = Math.min(640, maxWidth);
                    int reqHeight = (int) (Math.round(reqWidth / aspectRatio));
                    int targetWidth = maxWidth;
                    int targetHeight = (int) Math.round(targetWidth / aspectRatio);
                    int[] scaleSize = Util.scaleDownInside(targetWidth, targetHeight, maxWidth, maxHeight);

                    ViewGroup.LayoutParams params = leftImageHolder.imageMessage.getLayoutParams();
                    params.width = scaleSize[0];
                    params.height = scaleSize[1];

                    // create map url
                    String googleMapUrl =
                        "https://maps.googleapis.com/maps/api/staticmap?" +
                            "zoom=16&" +
                            "maptype=roadmap&" +
                            "scale=2&" +
                            "center=" + latitude + "," + longitude + "&" +
                            "markers=color:red%7C" + latitude + "," + longitude + "&" +
                            "size=" + reqWidth + "x" + reqHeight + "&key=" +
                            "YOUR_GOOGLE_MAPS_API_KEY";

                    RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .override(scaleSize[0], scaleSize[1])
                        .placeholder(R.drawable.ic_place_white_24dp)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

                    // Load and render the static map
                    Glide.with(context)
                        .applyDefaultRequestOptions(requestOptions)
                        .load(googleMapUrl)
                        .into(leftImageHolder.imageMessage);

                    String finalLatitude1 = latitude;
                    String finalLongitude1 = longitude;
                    leftImageHolder.imageMessage.setOnClickListener(view -> startMapIntent(finalLatitude1, finalLongitude1));
                }
                break;


            // Shows the attachment's file name and extension. A tap on the name opens the
            // attachment URL with ACTION_VIEW. Any exception while binding, such as a missing
            // attachment, is caught and printed, leaving the row partly filled instead of crashing
            // the list.
            case VIEW_TYPE_LEFT_FILE:
                try {
                    LeftFileViewHolder leftFileHolder = (LeftFileViewHolder) holder;
                    leftFileHolder.avatar.setVisibility(View.GONE);
                    leftFileHolder.senderName.setVisibility(View.GONE);
                    leftFileHolder.fileType.setTypeface(FontUtils.robotoRegular);
                    leftFileHolder.fileName.setTypeface(FontUtils.robotoRegular);
                    leftFileHolder.fileName.setText(mediaMessage.getAttachment().getFileName());
                    leftFileHolder.messageTimeStamp.setText(messageTime);
                    leftFileHolder.fileType.setText(mediaMessage.getAttachment().getFileExtension());
                    String finalMediaFile = mediaFile;
                    leftFileHolder.fileName.setOnClickListener(view -> {
                        // ACTION_VIEW with the raw URL lets the system pick a browser or viewer
                        // for the file.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalMediaFile));
                        safedk_Context_startActivity(context, browserIntent);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Same as the left file row, plus the delivery and read icons.
            case VIEW_TYPE_RIGHT_FILE:
                try {
                    RightFileViewHolder rightFileHolder = (RightFileViewHolder) holder;
                    rightFileHolder.fileType.setTypeface(FontUtils.robotoRegular);
                    rightFileHolder.fileName.setTypeface(FontUtils.robotoRegular);
                    rightFileHolder.fileName.setText(mediaMessage.getAttachment().getFileName());
                    rightFileHolder.messageTimeStamp.setText(messageTime);
                    rightFileHolder.fileType.setText(mediaMessage.getAttachment().getFileExtension());
                    setDeliveryIcon(rightFileHolder.messageStatus, baseMessage);
                    setReadIcon(rightFileHolder.messageStatus, baseMessage);
                    String finalMediaFile = mediaFile;
                    rightFileHolder.fileName.setOnClickListener(view -> {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalMediaFile));
                        safedk_Context_startActivity(context, browserIntent);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Received audio plays from a local copy in the app's audio folder when one exists.
            // Until then the row shows a download button in place of play.
            case VIEW_TYPE_LEFT_AUDIO: {
                LeftAudioViewHolder leftAudioViewHolder = (LeftAudioViewHolder) holder;
                leftAudioViewHolder.fileLoadingProgressBar.setVisibility(View.GONE);
                leftAudioViewHolder.messageTimeStamp.setText(messageTime);
                leftAudioViewHolder.senderName.setVisibility(View.GONE);
                leftAudioViewHolder.avatar.setVisibility(View.GONE);
                // Tints the seek bar's track and thumb black on every bind.
                leftAudioViewHolder.audioSeekBar.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                leftAudioViewHolder.audioSeekBar.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                // The play icon is reset only when nothing is playing. That way the pause icon on
                // the playing row survives the full refreshes that playback triggers, and while
                // audio plays each row keeps the icon it last had.
                if (!player.isPlaying()) {
                    leftAudioViewHolder.playAudio.setImageResource(R.drawable.ic_play_arrow);
                }
                // Progress restarts at 0 on each bind; only a running ticker moves it.
                leftAudioViewHolder.audioSeekBar.setProgress(0);
                // The local copy is looked for at the audio directory plus the URL's file name.
                // Whether that file exists decides the download or play state below.
                final String audioFilePath = FileUtils.getPath(context, "audio") + FileUtils.getFileName(mediaFile);
                boolean fileExistLocally;
                File fileExists = new File(audioFilePath);
                // Requests world-readable permission on the file; for a file that does not exist
                // yet this has no effect.
                fileExists.setReadable(true, false);
                fileExistLocally = fileExists.exists();

                // With a local file the download button is hidden and the length label is filled,
                // either from the cache or by preparing the file once.
                if (fileExistLocally) {
                    leftAudioViewHolder.fileLoadingProgressBar.setVisibility(View.GONE);
                    leftAudioViewHolder.download.setVisibility(View.GONE);
                    leftAudioViewHolder.playAudio.setVisibility(View.VISIBLE);
                    try {
                        // Only the first bind for a given timestamp prepares a player of its own to
                        // read the duration, so the shared player keeps the track it holds; later
                        // binds read the cached value. If preparing fails, the length label is
                        // left unchanged.
                        if (audioDurations.get(timeStamp) == null) {
                            MediaPlayer durationPlayer = new MediaPlayer();
                            durationPlayer.setDataSource(audioFilePath);
                            durationPlayer.prepare();
                            int duration = durationPlayer.getDuration();
                            durationPlayer.release();
                            audioDurations.put(timeStamp, duration);
                            leftAudioViewHolder.audioLength.setText(DateUtils.convertTimeStampToDurationTime(duration));
                        } else {
                            int duration = audioDurations.get(timeStamp);
                            leftAudioViewHolder.audioLength.setText(DateUtils.convertTimeStampToDurationTime(duration));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a local file only the download button is shown; the play button
                    // stays hidden until a later bind finds the file.
                    leftAudioViewHolder.fileLoadingProgressBar.setVisibility(View.GONE);
                    leftAudioViewHolder.download.setVisibility(View.VISIBLE);
                    leftAudioViewHolder.playAudio.setVisibility(View.GONE);

                }
                String finalMediaFile = mediaFile;
                // Tapping while the latest download is running cancels it, hides play, restores
                // the download icon and deletes any partial file. Otherwise, with write
                // permission, it creates the audio folder if needed and starts a DownloadFile for
                // this URL and holder. Without the permission it requests it with request code 234
                // and does nothing else.
                leftAudioViewHolder.download.setOnClickListener(view -> {

                    if (downloadFile != null && AsyncTask.Status.RUNNING == downloadFile.getStatus()) {
                        downloadFile.cancel(true);
                        leftAudioViewHolder.fileLoadingProgressBar.setVisibility(View.GONE);
                        leftAudioViewHolder.playAudio.setVisibility(View.GONE);
                        leftAudioViewHolder.download.setImageResource(R.drawable.ic_file_download);
                        try {
                            if (fileExists.exists())
                                fileExists.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (CCPermissionHelper.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        if (!FileUtils.checkDirExistence(context, "audio"))
                            FileUtils.makeDirectory(context, "audio");
                        downloadFile = new DownloadFile(context, "audio", finalMediaFile, leftAudioViewHolder);
                        downloadFile.execute();

                    } else {
                        CCPermissionHelper.requestPermissions((Activity) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 234);
                    }
                });

                // Three paths. An empty URL does nothing. The message already loaded in the player
                // toggles pause and resume. Any other message is loaded and started by playAudio,
                // from the local file when it exists and from the URL otherwise.
                leftAudioViewHolder.playAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(finalMediaFile)) {
                            try {
                                if (timeStamp == currentlyPlayingId) {
                                    Logger.error("OneToOneAdapter", "onClick: currently playing");
                                    try {
                                        if (player.isPlaying()) {
                                            player.pause();
                                            Logger.error("OneToOneAdapter", "onClick: paused");
                                            leftAudioViewHolder.playAudio.setImageResource(R.drawable.ic_play_arrow);
                                        } else {
                                            // On resume the bar is re-ranged to the full duration
                                            // and placed at the current offset. A ticker posted
                                            // 100 ms later then moves it every 250 ms until
                                            // playback pauses or reaches the end.
                                            player.seekTo(player.getCurrentPosition());
                                            leftAudioViewHolder.audioSeekBar.setProgress(player.getCurrentPosition());
                                            leftAudioViewHolder.audioLength.setText(DateUtils.convertTimeStampToDurationTime(player.getDuration()));
                                            leftAudioViewHolder.audioSeekBar.setMax(player.getDuration());
                                            leftAudioViewHolder.playAudio.setImageResource(R.drawable.ic_pause);
                                            timerRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    int duration = player.getCurrentPosition();
                                                    leftAudioViewHolder.audioSeekBar.setProgress(duration);

                                                    if (player.isPlaying() && duration < player.getDuration()) {
                                                        leftAudioViewHolder.audioLength.setText(DateUtils.convertTimeStampToDurationTime(player.getCurrentPosition()));
                                                        seekHandler.postDelayed(this, 250);
                                                    } else {
                                                        seekHandler.removeCallbacks(timerRunnable);
                                                        timerRunnable = null;
                                                    }
                                                }
                                            };
                                            seekHandler.postDelayed(timerRunnable, 100);
                                            // The refresh is requested before player.start, but
                                            // RecyclerView rebinds in a later layout pass. By then
                                            // isPlaying is true, so the rebind keeps the pause
                                            // icon.
                                            notifyDataSetChanged();
                                            player.start();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // Pause shows at once; playAudio then loads, starts and ties
                                    // the bar and label to this row.
                                    leftAudioViewHolder.playAudio.setImageResource(R.drawable.ic_pause);
                                    playAudio(fileExists.exists() ? audioFilePath : finalMediaFile, timeStamp, player, leftAudioViewHolder.playAudio, leftAudioViewHolder.audioLength, leftAudioViewHolder.audioSeekBar);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            }
            // Sent audio plays from the local path stored under path in the message metadata, and
            // the row has no download button. The duration is cached as for received audio, but
            // only while that file exists on this device.
            case VIEW_TYPE_RIGHT_AUDIO: {
                RightAudioViewHolder rightAudioViewHolder = (RightAudioViewHolder) holder;
                rightAudioViewHolder.fileLoadingProgressBar.setVisibility(View.GONE);
                rightAudioViewHolder.messageTimeStamp.setText(messageTime);
                rightAudioViewHolder.audioSeekBar.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                rightAudioViewHolder.audioSeekBar.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                if (!player.isPlaying()) {
                    rightAudioViewHolder.playAudio.setImageResource(R.drawable.ic_play_arrow);
                }
                setDeliveryIcon(rightAudioViewHolder.messageStatus, baseMessage);
                rightAudioViewHolder.audioSeekBar.setProgress(0);
                String audioFilePath = null;
                File audioFile = null;
                try {
                    // Without metadata or a path key, both path and file stay null. The length
                    // label then keeps its previous text, and a play tap does nothing, because the
                    // listener checks the path.
                    if (mediaMessage != null && mediaMessage.getMetadata() != null) {
                        try {
                            audioFilePath = mediaMessage.getMetadata().getString("path");
                            audioFile = new File(audioFilePath);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (audioFile != null && audioFile.exists()) {
                        if (audioDurations.get(timeStamp) == null) {
                            // A player of its own reads the duration, so the shared player keeps
                            // the track it holds.
                            MediaPlayer durationPlayer = new MediaPlayer();
                            try {
                                durationPlayer.setDataSource(audioFilePath);
                                durationPlayer.prepare();
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            }
                            int duration = durationPlayer.getDuration();
                            durationPlayer.release();
                            audioDurations.put(timeStamp, duration);
                            rightAudioViewHolder.audioLength.setText(DateUtils.convertTimeStampToDurationTime(duration));
                        } else {
                            int duration = audioDurations.get(timeStamp);
                            rightAudioViewHolder.audioLength.setText(DateUtils.convertTimeStampToDurationTime(duration));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Effectively final copies for the listener. The path decides whether a tap does
                // anything, and the file decides whether playAudio is called at all.
                String finalMediaFile1 = mediaFile;
                File finalAudioFile = audioFile;
                String finalAudioFilePath = audioFilePath;
                rightAudioViewHolder.playAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(finalAudioFilePath)) {
                            try {

                                // Same pause and resume logic as the left audio row, except that
                                // this ticker repeats every 100 ms instead of 250 ms.
                                if (timeStamp == currentlyPlayingId) {
                                    Logger.error("OneToOneAdapter", "onClick: currently playing");
                                    try {
                                        if (player.isPlaying()) {
                                            player.pause();
                                            Logger.error("OneToOneAdapter", "onClick: paused");
                                            rightAudioViewHolder.playAudio.setImageResource(R.drawable.ic_play_arrow);
                                        } else {
                                            player.seekTo(player.getCurrentPosition());
                                            rightAudioViewHolder.audioSeekBar.setProgress(player.getCurrentPosition());
                                            rightAudioViewHolder.audioLength.setText(DateUtils.convertTimeStampToDurationTime(player.getDuration()));
                                            rightAudioViewHolder.audioSeekBar.setMax(player.getDuration());
                                            rightAudioViewHolder.playAudio.setImageResource(R.drawable.ic_pause);
                                            timerRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    int duration = player.getCurrentPosition();
                                                    rightAudioViewHolder.audioSeekBar.setProgress(duration);

                                                    if (player.isPlaying() && duration < player.getDuration()) {
                                                        rightAudioViewHolder.audioLength.setText(DateUtils.convertTimeStampToDurationTime(player.getCurrentPosition()));
                                                        seekHandler.postDelayed(this, 100);
                                                    } else {
                                                        seekHandler.removeCallbacks(timerRunnable);
                                                        timerRunnable = null;
                                                    }
                                                }
                                            };
                                            seekHandler.postDelayed(timerRunnable, 100);
                                            notifyDataSetChanged();
                                            player.start();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Plays the local file when it still exists and the attachment
                                    // URL otherwise. playAudio runs only when a file object was
                                    // built from metadata.
                                    rightAudioViewHolder.playAudio.setImageResource(R.drawable.ic_pause);
                                    if (finalAudioFile != null)
                                        playAudio(finalAudioFile.exists() ? finalAudioFilePath : finalMediaFile1, timeStamp, player, rightAudioViewHolder.playAudio, rightAudioViewHolder.audioLength, rightAudioViewHolder.audioSeekBar);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            }
            // The quote header names who wrote the quoted message: the you string when the
            // metadata's senderUid equals myUid, otherwise its senderName. The reply's own text
            // follows in tvNewMessage.
            case VIEW_TYPE_RIGHT_TEXT_REPLY: {
                RightReplyViewHolder rightReplyViewHolder = (RightReplyViewHolder) holder;
                rightReplyViewHolder.tvTimeStamp.setText(messageTime);
                if (textMessage != null) {
                    try {

                        if (textMessage.getMetadata().has("senderUid")) {
                            if (textMessage.getMetadata().getString("senderUid").equals(myUid)) {
                                rightReplyViewHolder.tvNameReply.setText(context.getString(R.string.you));
                            } else rightReplyViewHolder.tvNameReply.setText(textMessage.getMetadata().getString("senderName"));
                        }

                        rightReplyViewHolder.tvNewMessage.setVisibility(View.VISIBLE);
                        rightReplyViewHolder.tvNewMessage.setText(textMessage.getText());
                        setDeliveryIcon(rightReplyViewHolder.ivMessageStatus, baseMessage);
                        setReadIcon(rightReplyViewHolder.ivMessageStatus, baseMessage);
                        // The quoted message's kind comes from the metadata type. Image and video
                        // load a thumbnail from url with a photo or video label; file and audio
                        // show a fixed label with no image; text shows the quoted text. Any other
                        // type leaves the quote views as the layout or a previous bind left them.
                        if (textMessage.getMetadata().has("type")) {
                            switch (textMessage.getMetadata().getString("type")) {
                                case "image":
                                case "video":
                                    rightReplyViewHolder.ivReplyImage.setVisibility(View.VISIBLE);
                                    Glide.with(context).load(textMessage.getMetadata().getString("url")).into(rightReplyViewHolder.ivReplyImage);
                                    if (textMessage.getMetadata().getString("type").equals("image"))
                                        rightReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.photo));
                                    else if (textMessage.getMetadata().getString("type").equals("video"))
                                        rightReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.video));
                                    break;
                                case "file":
                                    rightReplyViewHolder.ivReplyImage.setVisibility(View.GONE);
                                    rightReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.file_message));
                                    break;
                                case "audio":
                                    rightReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.audio_message));
                                    rightReplyViewHolder.ivReplyImage.setVisibility(View.GONE);
                                    break;
                                case "text":
                                    rightReplyViewHolder.ivReplyImage.setVisibility(View.GONE);
                                    rightReplyViewHolder.tvReplyTextMessage.setText(textMessage.getMetadata().getString("text"));
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Same as the right text reply, without status icons and with the contact image
            // hidden.
            case VIEW_TYPE_LEFT_TEXT_REPLY: {
                LeftReplyViewHolder leftReplyViewHolder = (LeftReplyViewHolder) holder;
                leftReplyViewHolder.tvTimeStamp.setText(messageTime);
                leftReplyViewHolder.ivContactImage.setVisibility(View.GONE);
                if (textMessage != null) {
                    try {
                        if (textMessage.getMetadata().has("senderUid")) {
                            if (textMessage.getMetadata().getString("senderUid").equals(myUid)) {
                                leftReplyViewHolder.tvNameReply.setText(context.getString(R.string.you));
                            } else
                                leftReplyViewHolder.tvNameReply.setText(textMessage.getMetadata().getString("senderName"));
                        }
                        leftReplyViewHolder.tvNewMessage.setVisibility(View.VISIBLE);
                        leftReplyViewHolder.tvNewMessage.setText(textMessage.getText());
                        if (textMessage.getMetadata().has("type")) {
                            switch (textMessage.getMetadata().getString("type")) {
                                case "image":
                                case "video":
                                    leftReplyViewHolder.ivReplyImage.setVisibility(View.VISIBLE);
                                    Glide.with(context).load(textMessage.getMetadata().getString("url")).into(leftReplyViewHolder.ivReplyImage);
                                    if (textMessage.getMetadata().getString("type").equals("image"))
                                        leftReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.photo));
                                    else if (textMessage.getMetadata().getString("type").equals("video"))
                                        leftReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.video));
                                    break;
                                case "file":
                                    leftReplyViewHolder.ivReplyImage.setVisibility(View.GONE);
                                    leftReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.file_message));
                                    break;
                                case "audio":
                                    leftReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.audio_message));
                                    leftReplyViewHolder.ivReplyImage.setVisibility(View.GONE);
                                    break;
                                case "text":
                                    leftReplyViewHolder.ivReplyImage.setVisibility(View.GONE);
                                    leftReplyViewHolder.tvReplyTextMessage.setText(textMessage.getMetadata().getString("text"));
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Shows the text built in the first stage, from either the text-message or the custom
            // form of a fist bump.
            case VIEW_TYPE_FIST_BUMP: {
                FistBumpViewHolder vh = (FistBumpViewHolder) holder;
                vh.text.setText(plainTextMessage);
                break;
            }
            // Shows the call status taken from the Call object in the first stage.
            case VIEW_TYPE_CALL: {
                ((DateItemHolder) holder).txtMessageDate.setText(plainTextMessage);
                break;
            }
            // Combines a quote chosen from the metadata, as in text replies, with the reply's own
            // media, chosen by its message type.
            case VIEW_TYPE_RIGHT_MEDIA_REPLY: {
                RightReplyViewHolder rightMediaReplyViewHolder = (RightReplyViewHolder) holder;
                rightMediaReplyViewHolder.tvTimeStamp.setText(messageTime);
                if (mediaMessage != null) {
                    try {
                        if (mediaMessage.getMetadata().has("senderUid")) {
                            if (mediaMessage.getMetadata().getString("senderUid").equals(myUid)) {
                                rightMediaReplyViewHolder.tvNameReply.setText(context.getString(R.string.you));
                            } else
                                rightMediaReplyViewHolder.tvNameReply.setText(mediaMessage.getMetadata().getString("senderName"));
                        }
                        setDeliveryIcon(rightMediaReplyViewHolder.ivMessageStatus, baseMessage);
                        setReadIcon(rightMediaReplyViewHolder.ivMessageStatus, baseMessage);
                        if (mediaMessage.getMetadata().has("type")) {
                            switch (mediaMessage.getMetadata().getString("type")) {
                                case "image":
                                case "video":
                                    rightMediaReplyViewHolder.ivReplyImage.setVisibility(View.VISIBLE);
                                    Glide.with(context).load(mediaMessage.getMetadata().getString("url")).into(rightMediaReplyViewHolder.ivReplyImage);
                                    if (mediaMessage.getMetadata().getString("type").equals("image"))
                                        rightMediaReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.photo));
                                    else if (mediaMessage.getMetadata().getString("type").equals("video"))
                                        rightMediaReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.video));
                                    break;
                                case "file":
                                    rightMediaReplyViewHolder.ivReplyImage.setVisibility(View.GONE);
                                    rightMediaReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.file_message));
                                    break;
                                case "audio":
                                    rightMediaReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.audio_message));
                                    rightMediaReplyViewHolder.ivReplyImage.setVisibility(View.GONE);
                                    break;
                                case "text":
                                    rightMediaReplyViewHolder.ivReplyImage.setVisibility(View.GONE);
                                    rightMediaReplyViewHolder.tvReplyTextMessage.setText(mediaMessage.getMetadata().getString("text"));
                                    break;
                            }
                        }

                        // The media reply's own type decides which container is shown for the new
                        // content. The quote above is chosen separately, from the metadata. A
                        // recycled row may show another reply's content, so all of it is hidden
                        // first.
                        rightMediaReplyViewHolder.rlImageContainer.setVisibility(View.GONE);
                        rightMediaReplyViewHolder.ivPlayVideoButton.setVisibility(View.GONE);
                        rightMediaReplyViewHolder.rlFileContainer.setVisibility(View.GONE);
                        rightMediaReplyViewHolder.rlAudioConatiner.setVisibility(View.GONE);
                        // For example, a video reply shows the image container with the attachment
                        // loaded and a play button that opens VideoViewActivity. A file reply
                        // shows the name and extension taken from the URL, and a tap opens it. An
                        // audio reply shows the player controls.
                        switch (mediaMessage.getType()) {
                            case "image":
                            case "video":
                                rightMediaReplyViewHolder.rlImageContainer.setVisibility(View.VISIBLE);
                                if (mediaMessage.getType().equals("video")) {
                                    rightMediaReplyViewHolder.ivPlayVideoButton.setVisibility(View.VISIBLE);
                                    // For video the quote label is forced visible as well; image
                                    // replies leave its visibility unchanged.
                                    rightMediaReplyViewHolder.tvReplyTextMessage.setVisibility(View.VISIBLE);
                                    String finalMediaFile4 = mediaMessage.getAttachment().getFileUrl();
                                    rightMediaReplyViewHolder.ivPlayVideoButton.setOnClickListener(view -> startIntent(finalMediaFile4, true));
                                }
                                Glide.with(context).load(mediaMessage.getAttachment().getFileUrl()).into(rightMediaReplyViewHolder.ivNewImage);
                                break;
                            case "file":
                                rightMediaReplyViewHolder.rlFileContainer.setVisibility(View.VISIBLE);
                                // Name and extension here come from the URL through FileUtils, not
                                // from the attachment's own fields as in plain file rows.
                                rightMediaReplyViewHolder.tvFileName.setText(FileUtils.getFileName(mediaMessage.getAttachment().getFileUrl()));
                                rightMediaReplyViewHolder.tvFileType.setText(FileUtils.getFileExtension(mediaMessage.getAttachment().getFileUrl()));
                                String finalMediaFile3 = mediaMessage.getAttachment().getFileUrl();
                                rightMediaReplyViewHolder.tvFileName.setOnClickListener(view -> {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalMediaFile3));
                                    safedk_Context_startActivity(context, browserIntent);
                                });
                                break;
                            case "audio":
                                rightMediaReplyViewHolder.rlAudioConatiner.setVisibility(View.VISIBLE);
                                // The audio container works like an audio row, but it always plays
                                // the attachment URL directly, with no local copy or cached
                                // duration.
                                if (!player.isPlaying()) {
                                    rightMediaReplyViewHolder.ivPlayButton.setImageResource(R.drawable.ic_play_arrow);
                                }
                                // The bar starts at 0; its range is set only when playback starts
                                // or resumes on this row.
                                rightMediaReplyViewHolder.sbAudioSeekBar.setProgress(0);

                                String finalMediaFile2 = mediaMessage.getAttachment().getFileUrl();
                                rightMediaReplyViewHolder.ivPlayButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(finalMediaFile2)) {
                                            try {
                                                // Same toggle and ticker as the audio rows, here
                                                // with a 250 ms repeat.
                                                if (timeStamp == currentlyPlayingId) {
                                                    Logger.error("OneToOneAdapter", "onClick: currently playing");
                                                    try {
                                                        if (player.isPlaying()) {
                                                            player.pause();
                                                            Logger.error("OneToOneAdapter", "onClick: paused");
                                                            rightMediaReplyViewHolder.ivPlayButton.setImageResource(R.drawable.ic_play_arrow);
                                                        } else {
                                                            player.seekTo(player.getCurrentPosition());
                                                            rightMediaReplyViewHolder.sbAudioSeekBar.setProgress(player.getCurrentPosition());
                                                            rightMediaReplyViewHolder.tvAudioLength.setText(DateUtils.convertTimeStampToDurationTime(player.getDuration()));
                                                            rightMediaReplyViewHolder.sbAudioSeekBar.setMax(player.getDuration());
                                                            rightMediaReplyViewHolder.ivPlayButton.setImageResource(R.drawable.ic_pause);
                                                            timerRunnable = new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    int duration = player.getCurrentPosition();
                                                                    rightMediaReplyViewHolder.sbAudioSeekBar.setProgress(duration);

                                                                    if (player.isPlaying() && duration < player.getDuration()) {
                                                                        rightMediaReplyViewHolder.tvAudioLength.setText(DateUtils.convertTimeStampToDurationTime(player.getCurrentPosition()));
                                                                        seekHandler.postDelayed(this, 250);
                                                                    } else {
                                                                        seekHandler.removeCallbacks(timerRunnable);
                                                                        timerRunnable = null;
                                                                    }
                                                                }
                                                            };
                                                            seekHandler.postDelayed(timerRunnable, 100);
                                                            notifyDataSetChanged();
                                                            player.start();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    rightMediaReplyViewHolder.ivPlayButton.setImageResource(R.drawable.ic_pause);
                                                    playAudio(finalMediaFile2, timeStamp, player, rightMediaReplyViewHolder.ivPlayButton, rightMediaReplyViewHolder.tvAudioLength, rightMediaReplyViewHolder.sbAudioSeekBar);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            }
            // Mirrors the right media reply without status icons, and labels your own quoted
            // messages with the literal You.
            case VIEW_TYPE_LEFT_MEDIA_REPLY: {
                LeftReplyViewHolder leftMediaReplyViewHolder = (LeftReplyViewHolder) holder;
                leftMediaReplyViewHolder.tvTimeStamp.setText(messageTime);
                leftMediaReplyViewHolder.ivContactImage.setVisibility(View.GONE);
                if (mediaMessage != null) {
                    try {
                        if (mediaMessage.getMetadata().has("senderUid")) {
                            if (mediaMessage.getMetadata().getString("senderUid").equals(myUid)) {
                                leftMediaReplyViewHolder.tvNameReply.setText("You");
                            } else
                                leftMediaReplyViewHolder.tvNameReply.setText(mediaMessage.getMetadata().getString("senderName"));
                        }
                        if (mediaMessage.getMetadata().has("type")) {
                            switch (mediaMessage.getMetadata().getString("type")) {
                                case "image":
                                case "video":
                                    leftMediaReplyViewHolder.ivReplyImage.setVisibility(View.VISIBLE);
                                    Glide.with(context).load(mediaMessage.getMetadata().getString("url")).into(leftMediaReplyViewHolder.ivReplyImage);
                                    if (mediaMessage.getMetadata().getString("type").equals("image"))
                                        leftMediaReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.photo));
                                    else if (mediaMessage.getMetadata().getString("type").equals("video"))
                                        leftMediaReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.video));
                                    break;
                                case "file":
                                    leftMediaReplyViewHolder.ivReplyImage.setVisibility(View.GONE);
                                    leftMediaReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.file_message));
                                    break;
                                case "audio":
                                    leftMediaReplyViewHolder.tvReplyTextMessage.setText(context.getString(R.string.audio_message));
                                    leftMediaReplyViewHolder.ivReplyImage.setVisibility(View.GONE);
                                    break;
                                case "text":
                                    leftMediaReplyViewHolder.ivReplyImage.setVisibility(View.GONE);
                                    leftMediaReplyViewHolder.tvReplyTextMessage.setText(mediaMessage.getMetadata().getString("text"));
                                    break;
                            }
                        }

                        // As on the right side, every media container is hidden first so a
                        // recycled row shows only this reply's content.
                        leftMediaReplyViewHolder.rlImageContainer.setVisibility(View.GONE);
                        leftMediaReplyViewHolder.ivPlayVideoButton.setVisibility(View.GONE);
                        leftMediaReplyViewHolder.rlFileContainer.setVisibility(View.GONE);
                        leftMediaReplyViewHolder.rlAudioConatiner.setVisibility(View.GONE);
                        switch (mediaMessage.getType()) {
                            case "image":
                            case "video":
                                leftMediaReplyViewHolder.rlImageContainer.setVisibility(View.VISIBLE);
                                if (mediaMessage.getType().equals("video")) {
                                    leftMediaReplyViewHolder.ivPlayVideoButton.setVisibility(View.VISIBLE);
                                    leftMediaReplyViewHolder.tvReplyTextMessage.setVisibility(View.VISIBLE);
                                    String finalMediaFile4 = mediaMessage.getAttachment().getFileUrl();
                                    leftMediaReplyViewHolder.ivPlayVideoButton.setOnClickListener(view -> startIntent(finalMediaFile4, true));
                                }
                                Glide.with(context).load(mediaMessage.getAttachment().getFileUrl()).into(leftMediaReplyViewHolder.ivNewImage);
                                break;
                            case "file":
                                leftMediaReplyViewHolder.rlFileContainer.setVisibility(View.VISIBLE);
                                leftMediaReplyViewHolder.tvFileName.setText(FileUtils.getFileName(mediaMessage.getAttachment().getFileUrl()));
                                leftMediaReplyViewHolder.tvFileType.setText(FileUtils.getFileExtension(mediaMessage.getAttachment().getFileUrl()));
                                String finalMediaFile3 = mediaMessage.getAttachment().getFileUrl();
                                leftMediaReplyViewHolder.tvFileName.setOnClickListener(view -> {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalMediaFile3));
                                    safedk_Context_startActivity(context, browserIntent);
                                });
                                break;
                            case "audio":
                                leftMediaReplyViewHolder.rlAudioConatiner.setVisibility(View.VISIBLE);
                                if (!player.isPlaying()) {
                                    leftMediaReplyViewHolder.ivPlayButton.setImageResource(R.drawable.ic_play_arrow);
                                }
                                leftMediaReplyViewHolder.sbAudioSeekBar.setProgress(0);

                                String finalMediaFile2 = mediaMessage.getAttachment().getFileUrl();
                                leftMediaReplyViewHolder.ivPlayButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(finalMediaFile2)) {
                                            try {
                                                // Same toggle as the right media reply, with a 100
                                                // ms ticker repeat.
                                                if (timeStamp == currentlyPlayingId) {
                                                    Logger.error("OneToOneAdapter", "onClick: currently playing");
                                                    try {
                                                        if (player.isPlaying()) {
                                                            player.pause();
                                                            Logger.error("OneToOneAdapter", "onClick: paused");
                                                            leftMediaReplyViewHolder.ivPlayButton.setImageResource(R.drawable.ic_play_arrow);
                                                        } else {
                                                            player.seekTo(player.getCurrentPosition());
                                                            leftMediaReplyViewHolder.sbAudioSeekBar.setProgress(player.getCurrentPosition());
                                                            leftMediaReplyViewHolder.tvAudioLength.setText(DateUtils.convertTimeStampToDurationTime(player.getDuration()));
                                                            leftMediaReplyViewHolder.sbAudioSeekBar.setMax(player.getDuration());
                                                            leftMediaReplyViewHolder.ivPlayButton.setImageResource(R.drawable.ic_pause);
                                                            timerRunnable = new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    int duration = player.getCurrentPosition();
                                                                    leftMediaReplyViewHolder.sbAudioSeekBar.setProgress(duration);

                                                                    if (player.isPlaying() && duration < player.getDuration()) {
                                                                        leftMediaReplyViewHolder.tvAudioLength.setText(DateUtils.convertTimeStampToDurationTime(player.getCurrentPosition()));
                                                                        seekHandler.postDelayed(this, 100);
                                                                    } else {
                                                                        seekHandler.removeCallbacks(timerRunnable);
                                                                        timerRunnable = null;
                                                                    }
                                                                }
                                                            };
                                                            seekHandler.postDelayed(timerRunnable, 100);
                                                            notifyDataSetChanged();
                                                            player.start();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    leftMediaReplyViewHolder.ivPlayButton.setImageResource(R.drawable.ic_pause);
                                                    playAudio(finalMediaFile2, timeStamp, player, leftMediaReplyViewHolder.ivPlayButton, leftMediaReplyViewHolder.tvAudioLength, leftMediaReplyViewHolder.sbAudioSeekBar);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
        }
    }

    /**
     * Merges a page of messages into the list. It copies the current list, adds the new ones, and
     * drops entries that equals and hashCode treat as duplicates by passing through a HashSet,
     * which loses the order. It then re-sorts newest-first with the comparator. Holding ids 5 and
     * 4 and appending 4 and 3 gives 5, 4, 3 when the two 4s are equal objects, and 5, 4, 4, 3
     * otherwise. The list is swapped and every row refreshed.
     */
    public void appendItems(List<BaseMessage> newItems) {
        List<BaseMessage> combined = new ArrayList<>(data);
        combined.addAll(newItems);
        // Remove any duplicates from the combined list
        combined = new ArrayList<>(new HashSet<>(combined));
        Collections.sort(combined, OneToOneAdapter.comparator);
        data = combined;
        notifyDataSetChanged();
    }

    /**
     * Opens VideoViewActivity with the URL under mediaurl, and with isVideo telling it whether to
     * play a video or show an image.
     */
    private void startIntent(String mediaUrl, boolean flag) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        intent.putExtra("mediaurl", mediaUrl);
        intent.putExtra("isVideo", flag);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Builds a geo URI that searches for the coordinates and labels the pin. For 12.5 and 77.6 it
     * gives geo:0,0?q=12.5,77.6(Shared+Marker)&z=16, because URLEncoder turns the space into a
     * plus.
     */
    private void startMapIntent(String latitude, String longitude) {
        String label = URLEncoder.encode("Shared Marker");
        String uriString = "geo:0,0?q=" + latitude + "," + longitude + "(" + label + ")" + "&z=16";
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
            Uri.parse(uriString));

        safedk_Context_startActivity(context, intent);

    }

    /**
     * Loads and starts a track in the given player, takes over the single ticker, and ties
     * progress to the views passed in. The id is recorded first, so from then on a tap on this
     * message takes the pause/resume branch of its click handler.
     */
    private void playAudio(String audio_url, long timestamp, MediaPlayer player, ImageView playButton, TextView audioLength, SeekBar audioSeekBar) {
        try {
            currentlyPlayingId = timestamp;

            // Stops the previously playing row's ticker so its bar stops moving before the player
            // is reused.
            if (timerRunnable != null) {
                seekHandler.removeCallbacks(timerRunnable);
                timerRunnable = null;
            }

            // Reset returns the shared player to idle and drops the previous track; setDataSource
            // cannot be called again without it.
            player.reset();
            // Without read permission the track is not loaded. The method requests the permission
            // with request code 545, and the user must tap again once it is granted.
            if (CCPermissionHelper.hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                player.setDataSource(audio_url);
                // prepare is synchronous, so start below runs only on a ready player; a failure
                // throws into the catch at the end.
                player.prepare();
                // Cached so the rebind below reads the duration and does not reset this player.
                audioDurations.put(timestamp, player.getDuration());
                player.start();
            } else
                CCPermissionHelper.requestPermissions((Activity) context, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 545);

            // finalTime fixes the duration for this ticker and for the completion listener. The
            // bar's maximum becomes the track length in milliseconds.
            int finalTime = player.getDuration();
            audioSeekBar.setMax(finalTime);
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    int duration = player.getCurrentPosition();
                    audioSeekBar.setProgress(duration);
                    // Updates the bar and label every 100 ms while the track plays and has not
                    // reached finalTime.
                    if (player.isPlaying() && duration < finalTime) {
                        audioLength.setText(DateUtils.convertTimeStampToDurationTime(player.getCurrentPosition()));
                        Timber.d("run: ");
                        seekHandler.postDelayed(this, 100);
                    } else {
                        seekHandler.removeCallbacks(timerRunnable);
                        timerRunnable = null;
                    }
                }
            };
            seekHandler.postDelayed(timerRunnable, 100);
            // A full refresh rebinds every row. Rows see the player playing and leave their icons
            // alone, so this row keeps its pause icon.
            notifyDataSetChanged();
            // When the track ends, the id goes back to 0 so the next tap reloads through
            // playAudio. The ticker is dropped, the player stopped, the label shows the full
            // length again, and the bar and icon reset. Each call replaces this listener, so it
            // updates only the latest row's views.
            player.setOnCompletionListener(mp -> {
                currentlyPlayingId = 0;
                seekHandler.removeCallbacks(timerRunnable);
                timerRunnable = null;
                mp.stop();
                audioLength.setText(DateUtils.convertTimeStampToDurationTime(finalTime));
                audioSeekBar.setProgress(0);
                playButton.setImageResource(R.drawable.ic_play_arrow);
            });
        } catch (Exception e) {
            // A failure in any step is logged through Timber; the button may already show pause at
            // this point.
            Timber.e(e, "playAudio: ");
        }
    }

    /**
     * Replaces the stored message that has the same id with the edited one and rebinds only that
     * row. Unknown ids are ignored.
     */
    public void setEditMessage(BaseMessage baseMessage) {
        int index = getIndexOfMessage(baseMessage.getId());
        if (index < 0)
            return; // Not found
        this.data.set(index, baseMessage);
        notifyItemChanged(index);
    }

    /**
     * Stops and resets the shared player so nothing keeps sounding. Any exception is caught and
     * printed; if stop throws, reset is skipped.
     */
    public void stopPlayer() {
        try {
            if (player != null) {
                player.stop();
                player.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards against a null list, which yields an empty adapter.
     */
    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    /**
     * A null message is not mine. A message with no sender counts as mine, as does one whose
     * sender uid matches myUid, ignoring case.
     */
    private boolean isMyMessage(@Nullable BaseMessage message) {
        if (message == null) {
            return false;
        }
        if (message.getSender() == null || myUid.equalsIgnoreCase(message.getSender().getUid()))
            return true;

        return false;
    }

    /**
     * Classifies in a fixed order: fist bumps first, then category. A null category or message
     * means a chat message; call and custom are checked only otherwise. For example, a TextMessage
     * from another uid with category message, type text and no reply metadata returns
     * VIEW_TYPE_LEFT_TEXT. The same message with a reply key returns VIEW_TYPE_LEFT_TEXT_REPLY,
     * whatever its type.
     */
    @Override
    public int getItemViewType(int position) {
        BaseMessage baseMessage = data.get(position);
        boolean myMessage = isMyMessage(baseMessage);
        boolean message = false, call = false, custom = false;
        boolean textMessage = false, mediaMessage = false;

        // A message without a category is treated as a regular message
        if (baseMessage.getCategory() == null || baseMessage.getCategory().equals("message")) {
            message = true;
        }
        // Call and custom are tested only for messages that are not regular messages, so at most
        // one of the three flags is set.
        if (!message) {
            if (baseMessage.getCategory().equals("call")) {
                call = true;
            }
        }
        if (!message) {
            if (baseMessage.getCategory().equals("custom")) custom = true;
        }

        // The class decides between text and media replies; for non-replies only the type string
        // matters.
        if (baseMessage instanceof TextMessage) {
            textMessage = true;
        } else if (baseMessage instanceof MediaMessage) {
            mediaMessage = true;
        }

        String messageType = baseMessage.getType();
        // Checked before the reply test, so a fist bump never gets a reply or sided layout.
        if (BeldeTroHelper.isFistBumpMessage(baseMessage)) {
            return VIEW_TYPE_FIST_BUMP;
        }

        // A reply is any message whose metadata has a reply key; the key's value is not read here.
        boolean isReply = false;
        if (baseMessage.getMetadata() != null) {
            if (baseMessage.getMetadata().has("reply")) {
                isReply = true;
            }
        }

        if (message) {

            if (myMessage) {

                // Replies split only by class: a TextMessage becomes a text reply and a
                // MediaMessage a media reply.
                if (textMessage && isReply) return VIEW_TYPE_RIGHT_TEXT_REPLY;
                if (mediaMessage && isReply) return VIEW_TYPE_RIGHT_MEDIA_REPLY;
                else {
                    switch (messageType) {
                        case "text":
                            return VIEW_TYPE_RIGHT_TEXT;

                        case "image":
                            return VIEW_TYPE_RIGHT_IMAGE;

                        case "video":
                            return VIEW_TYPE_RIGHT_VIDEO;

                        case "file":
                            return VIEW_TYPE_RIGHT_FILE;

                        case "audio":
                            return VIEW_TYPE_RIGHT_AUDIO;
                    }
                }
            } else {
                if (textMessage && isReply) return VIEW_TYPE_LEFT_TEXT_REPLY;
                if (mediaMessage && isReply) return VIEW_TYPE_LEFT_MEDIA_REPLY;
                else {
                    switch (messageType) {
                        case "text":
                            return VIEW_TYPE_LEFT_TEXT;

                        case "image":
                            return VIEW_TYPE_LEFT_IMAGE;

                        case "video":
                            return VIEW_TYPE_LEFT_VIDEO;

                        case "file":
                            return VIEW_TYPE_LEFT_FILE;

                        case "audio":
                            return VIEW_TYPE_LEFT_AUDIO;
                    }
                }
            }
        } else if (call) {
            // Every call entry maps to one type, whatever its sender or type string.
            return VIEW_TYPE_CALL;
        } else if (custom) {
            // Custom messages other than LOCATION and fistbump fall through to the default type.
            if (messageType.equals("LOCATION")) {
                if (myMessage) return VIEW_TYPE_RIGHT_LOCATION;
                else return VIEW_TYPE_LEFT_LOCATION;
            } else if (messageType.equals("fistbump")) {
                return VIEW_TYPE_FIST_BUMP;
            }
        }
        // Any message not matched above falls through to the default type 0. onCreateViewHolder
        // gives it an empty row and onBindViewHolder has no case for it.
        return super.getItemViewType(position);
    }

    /**
     * Uses the message id as the stable id; RecyclerView expects it to be unique among items.
     */
    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }

    // Linear search for the index of the message with the given id.
    private int getIndexOfMessage(int id) {
        // Returns the first match or -1; every caller treats -1 as not found and does nothing.
        for (int i = 0, n = this.data.size(); i < n; i++)
            if (this.data.get(i).getId() == id)
                return i; // Found
        return -1; // Not found
    }


    /**
     * Puts the message at index 0 without sorting, so it keeps the newest-first order only when it
     * is newer than everything held. The whole list is then refreshed.
     */
    public void addMessage(BaseMessage chatMessage) {
        data.add(0, chatMessage);
        notifyDataSetChanged();
    }

    /**
     * Update a message in memory using a function.
     *
     * @param id       The message id.
     * @param function A closure containing the changes to be made to the
     *                 message.
     */
    public void findMessageByIdLocally(int id,
                                       final Function<BaseMessage, BaseMessage> function) {
        // Fetch the message
        int index = getIndexOfMessage(id);

        if (index < 0)
            return; // Not found

        // The function changes the stored object in place. Its return value is ignored, so
        // returning a different object would change nothing in data.
        BaseMessage message = this.data.get(index);

        // Allow the function to make arbitrary updates to the message
        if (message != null && function != null)
            function.apply(message);
    }

    /**
     * Copies the receipt's timestamp onto the stored message and refreshes all rows, so
     * setDeliveryIcon shows the tick on rebind. Receipts for messages not in the list are dropped.
     */
    public void setMessageDelivered(MessageReceipt r) {
        findMessageByIdLocally(r.getMessageId(), message -> {
            message.setDeliveredAt(r.getTimestamp());
            notifyDataSetChanged();
            return message;
        });
    }

    /**
     * Same for read receipts, using getReadAt; on rebind setReadIcon switches to the blue tick.
     */
    public void setMessageRead(MessageReceipt r) {
        findMessageByIdLocally(r.getMessageId(), message -> {
            message.setReadAt(r.getReadAt());
            notifyDataSetChanged();
            return message;
        });
    }

    /**
     * Removes the message with the same id and refreshes every row. Unknown ids are ignored.
     */
    public void deleteMessage(BaseMessage deletedMessage) {
        int index = getIndexOfMessage(deletedMessage.getId());
        if (index < 0)
            return; // Not found
        this.data.remove(index);
        notifyDataSetChanged(); // Refresh UI
    }

    /**
     * Starts an activity from the given context after writing a fixed trace line to a logger. A
     * null intent returns without starting anything.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Holder for call rows and for messages with no mapped view type. Nothing is bound for the
     * latter, so their text shows whatever the layout holds.
     */
    static class DateItemHolder extends RecyclerView.ViewHolder {
        final TextView txtMessageDate;

        DateItemHolder(@NonNull View itemView) {
            super(itemView);
            txtMessageDate = itemView.findViewById(R.id.txt_message_date);
        }
    }

}
