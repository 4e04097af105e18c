package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cytelio.thebroapp.R;

/**
 * Image view that loads a photo from a URL, showing the default avatar until it arrives.
 */
public class BroImageView extends AppCompatImageView {

    public BroImageView(Context context) {
        this(context, null);
    }

    public BroImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * skipCache loads the URL afresh, for a photo that may have just been replaced under the same
     * address. An empty URL shows the default avatar.
     */
    public void setImageUrl(String url, boolean skipCache) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext()).clear(this);
            setImageResource(R.drawable.default_avatar);
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_avatar).centerCrop();
        if (skipCache) {
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        Glide.with(getContext()).load(url).apply(options).into(this);
    }
}
