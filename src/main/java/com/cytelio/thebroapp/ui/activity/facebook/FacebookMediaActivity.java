/*
 * Lets the user pick a Facebook photo and returns a square crop of it to the caller. The screen
 * opens on an album list fragment. Choosing an album stacks a photos fragment titled with the
 * album name. Choosing a photo hands its URL to uCrop, which writes the crop to a file path from
 * DataManager. On success, the output Uri is put as KEY_PHOTO_URL on the launching intent,
 * returned with RESULT_OK, and the activity finishes. Crop errors are logged and shown in a
 * snackbar. The listener callbacks drive navigation and the progress bar.
 */
package com.cytelio.thebroapp.ui.activity.facebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.interfaces.FacebookMediaListener;
import com.cytelio.thebroapp.manager.DataManager;
import com.cytelio.thebroapp.ui.activity.BaseActivity;
import com.cytelio.thebroapp.ui.fragment.FacebookAlbumsFragment;
import com.cytelio.thebroapp.ui.fragment.FacebookPhotosFragment;
import com.google.android.material.snackbar.Snackbar;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

import timber.log.Timber;

public class FacebookMediaActivity extends BaseActivity implements FacebookMediaListener {

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * Callers must start this intent for a result to receive the cropped photo Uri.
     */
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, FacebookMediaActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackButton();
        setTitle(getResources().getString(R.string.label_facebook_photos));
        setFragment(FacebookAlbumsFragment.newInstance(), R.id.fl_fragment_container);
    }

    @Override
    public void onBackPressed() {
        // Restores the album-list title before popping, since onAlbumSelected replaced it with the
        // album name.
        setTitle(getResources().getString(R.string.label_facebook_photos));
        super.onBackPressed();
    }

    @Override
    public void onAlbumSelected(String id, String title) {
        setTitle(title);
        // add rather than replace keeps the album list underneath, and addToBackStack lets back
        // pop just the photos fragment.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_fragment_container, FacebookPhotosFragment.newInstance(id))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(FacebookPhotosFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onPhotoSelected(String url) {
        startCropActivity(Uri.parse(url));
    }

    @Override
    public void toggleLoaderVisibility(boolean isVisible) {
        mProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so a successful result from any other request is ignored.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri imageUri = UCrop.getOutput(data);

            //Set ImageUri to extra on intent and finish activity
            Intent intent = getIntent();
            intent.putExtra("KEY_PHOTO_URL", imageUri);
            setResult(RESULT_OK, intent);
            finish();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Timber.e(UCrop.getError(data), "uCrop error");
            showErrorMessage(R.string.unable_to_process_image);
        }
    }

    /**
     * Crops the given image
     *
     * @param photoUri uri of the image to crop
     */
    private void startCropActivity(@NonNull Uri photoUri) {
        // The crop is written to the file path DataManager generates, handed to uCrop as a file
        // Uri.
        Uri destinationUri = Uri.fromFile(new File(DataManager.generateCropImageFileName(this)));

        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarTitle(getString(R.string.title_crop_photo));
        // Every gesture is allowed on each of uCrop's three tabs.
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL);

        // The fixed 1:1 ratio makes every result square; start launches uCrop for a result with
        // UCrop.REQUEST_CROP, which onActivityResult checks.
        UCrop.of(photoUri, destinationUri)
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(this);
    }

    private void showErrorMessage(int messageResId) {
        View contentView = findViewById(android.R.id.content);
        // A snackbar needs a parent view; without the content view the message is dropped.
        if (contentView != null) {
            Snackbar.make(contentView, getString(messageResId), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_facebook_media;
    }
}
