/*
 * Full-screen photo pager. newIntent packs the URL list and the start index into extras, and
 * onCreate rebuilds the list, shows the chosen page and sends the last page the user swiped to
 * back to the caller as the "position" extra. The pager adapter gets this activity as its close
 * listener, so a close request from a page finishes the screen.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.listeners.OnCloseListener;
import com.cytelio.thebroapp.ui.activity.BaseActivity;
import com.cytelio.thebroapp.ui.adapter.PhotosPagerAdapter;

import java.util.Arrays;
import java.util.List;

public class PhotosViewActivity extends BaseActivity implements OnCloseListener {

    @BindView(R.id.photos)
    ViewPager mPhotosViewPager;

    public static Intent newIntent(Context context, @NonNull List<String> photosUrls, int selectedPhotoPosition) {
        // Intent extras take arrays rather than lists, so the list is copied into a String array
        // of exactly its size; onCreate turns it back with Arrays.asList, which is a fixed-size
        // view over that array.
        String[] urls = new String[photosUrls.size()];
        photosUrls.toArray(urls);
        return new Intent(context, PhotosViewActivity.class)
                .putExtra("photo_urls", urls)
                .putExtra("position", selectedPhotoPosition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackButton();
        List<String> photosUrls = Arrays.asList(getIntent().getStringArrayExtra("photo_urls"));
        mPhotosViewPager.setAdapter(new PhotosPagerAdapter(this, mPhotosViewPager, photosUrls, this));
        // A missing "position" extra falls back to the first page. The page listener is added only
        // after this call, so the opening page sets no result, and closing without swiping leaves
        // the default canceled result.
        mPhotosViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        mPhotosViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //nothing to do
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change overwrites the result. Open at 2, swipe to 3 and then 4, go
                // back, and the caller gets RESULT_OK with position 4.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //nothing to do
             }
        });
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_photos_view;
    }
}
