/*
 * Offers four skin-tone swatches and reports each pick to a listener. The swatch at position i
 * stands for entry i of the skin_colors string array, so that array needs at least four entries in
 * swatch order. configureColors can mark a starting color without notifying the listener. A tap
 * toggles off the swatch for the previous color, toggles on the tapped one, and then calls
 * onSkinColorSelected with its string.
 */
package com.cytelio.thebroapp.ui.view.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelio.thebroapp.R;

import java.util.Arrays;
import java.util.List;

public class SkinColorFacade extends LinearLayout {

    @BindView(R.id.iv_white_skin) SkinColorImageView mWhite;
    @BindView(R.id.iv_medium_skin) SkinColorImageView mMedium;
    @BindView(R.id.iv_dark_skin) SkinColorImageView mDark;
    @BindView(R.id.iv_black_skin) SkinColorImageView mBlack;

    /**
     * The skin_colors string for the current swatch; it stays null until a color is configured or
     * a swatch is tapped.
     */
    private String mSelectedColor;
    private SkinColorListener mSkinColorListener;
    private List<String> mSkinColorsList;

    public SkinColorFacade(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.facade_skin_colors, this, true);
        ButterKnife.bind(this);

        // Read once; the position of each string in this list ties it to a swatch, as used by
        // getSelectedColor and changeColorSelection.
        mSkinColorsList = Arrays.asList(getResources().getStringArray(R.array.skin_colors));

        mWhite.setFillColor(getResources().getColor(R.color.skin_white));
        mMedium.setFillColor(getResources().getColor(R.color.skin_medium));
        mDark.setFillColor(getResources().getColor(R.color.skin_dark));
        mBlack.setFillColor(getResources().getColor(R.color.skin_black));

        mWhite.setOnClickListener(mClickListener);
        mMedium.setOnClickListener(mClickListener);
        mDark.setOnClickListener(mClickListener);
        mBlack.setOnClickListener(mClickListener);
    }

    /**
     * A null or empty selectedColor leaves every swatch unselected; the listener is only stored
     * here, so the starting color is never reported back.
     */
    public void configureColors(String selectedColor, @NonNull SkinColorListener listener) {
        if(!TextUtils.isEmpty(selectedColor)) {
            changeColorSelection(selectedColor);
        }
        mSkinColorListener = listener;
    }

    /**
     * Maps a swatch id to its color string, and any other id falls back to entry 0.
     */
    private String getSelectedColor(int viewId) {
        switch (viewId) {
            case R.id.iv_white_skin:
                return mSkinColorsList.get(0);

            case R.id.iv_medium_skin:
                return mSkinColorsList.get(1);

            case R.id.iv_dark_skin:
                return mSkinColorsList.get(2);

            case R.id.iv_black_skin:
                return mSkinColorsList.get(3);

            default:
                return mSkinColorsList.get(0);
        }
    }

    // Toggles the selected state of the swatch matching the given color
    private void changeColorSelection(@NonNull String color) {
        // A color that is not in the list is ignored, so mSelectedColor and all swatches stay as
        // they were; if a string appears twice, indexOf picks its first position.
        if(!mSkinColorsList.contains(color)) {
            return;
        }
        mSelectedColor = color;
        switch (mSkinColorsList.indexOf(mSelectedColor)) {
            case 0:
                mWhite.setSelected(!mWhite.isSelected());
                break;

            case 1:
                mMedium.setSelected(!mMedium.isSelected());
                break;

            case 2:
                mDark.setSelected(!mDark.isSelected());
                break;

            case 3:
                mBlack.setSelected(!mBlack.isSelected());
                break;
        }
    }

    private final OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggles the old swatch off first. For example, with white selected, tapping medium
            // turns white off, turns medium on and reports entry 1; tapping the swatch that is
            // already selected toggles it off and back on, so it stays selected and is reported
            // again.
            if(!TextUtils.isEmpty(mSelectedColor)) {
                changeColorSelection(mSelectedColor);
            }
            mSelectedColor = getSelectedColor(view.getId());
            changeColorSelection(mSelectedColor);

            mSkinColorListener.onSkinColorSelected(mSelectedColor);
        }
    };

    public interface SkinColorListener {
        void onSkinColorSelected(String color);
    }
}
