/*
 * Reacts to MoPub banner events by tinting a container view. The container gets the accent color
 * when a banner loads and turns transparent when loading fails. Clicks, expansion and collapse are
 * ignored.
 */
package com.cytelio.thebroapp.util;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cytelio.thebroapp.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MopubBannerListener implements MoPubView.BannerAdListener {
    /**
     * The view whose background is changed. It may be null, and then every callback changes
     * nothing.
     */
    public final View container;

    public MopubBannerListener(View container) {
        this.container = container;
    }

    @Override
    public void onBannerLoaded(@Nullable MoPubView banner) {
        // Both colors are resolved through the banner's own context.
        if (container != null)
            container.setBackgroundColor(ContextCompat.getColor(banner.getContext(), R.color.colorAccent));
    }

    @Override
    public void onBannerFailed(@Nullable MoPubView banner, @Nullable MoPubErrorCode errorCode) {
        if (container != null)
            container.setBackgroundColor(ContextCompat.getColor(banner.getContext(), R.color.transparent));
    }

    @Override
    public void onBannerClicked(@Nullable MoPubView banner) {}

    @Override
    public void onBannerExpanded(@Nullable MoPubView banner) {}

    @Override
    public void onBannerCollapsed(@Nullable MoPubView banner) {}
}
