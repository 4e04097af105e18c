/*
 * Lets the user view, add, reorder and delete profile photos in a four-column grid, both on the
 * profile and as a registration step. The presenter drives the screen through contract callbacks
 * such as setPhotos, addPhoto and the face-detection dialog. Drag events from PhotoDragController
 * are passed on to the adapter and lock the scroll view while they last. New photos come from the
 * Facebook media screen, the camera or the gallery, and camera and gallery results go through face
 * detection before upload. Every change is added as an extra to one shared result intent, and the
 * ordered id string survives recreation in the saved-state bundle.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.EditPhotosContract;
import com.cytelio.thebroapp.deomainModel.UserPicture;
import com.cytelio.thebroapp.presenter.EditPhotosPresenter;
import com.cytelio.thebroapp.ui.activity.BaseMvpActivity;
import com.cytelio.thebroapp.ui.activity.facebook.FacebookMediaActivity;
import com.cytelio.thebroapp.ui.activity.registration.ChooseBroTypeActivity;
import com.cytelio.thebroapp.ui.adapter.PhotosAdapter;
import com.cytelio.thebroapp.ui.fragment.ConfirmDialogFragment;
import com.cytelio.thebroapp.ui.fragment.dialog.AlertDialogFragment;
import com.cytelio.thebroapp.ui.view.LockableScrollView;
import com.cytelio.thebroapp.ui.view.bottomsheet.BottomSheetLayout;
import com.cytelio.thebroapp.ui.view.dragphoto.DummyAnimator;
import com.cytelio.thebroapp.ui.view.dragphoto.PhotoDragController;
import com.github.drjacky.imagepicker.ImagePicker;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class EditPhotosActivity extends BaseMvpActivity<EditPhotosContract.Presenter> implements EditPhotosContract.View, PhotosAdapter.PhotosControlCallback, PhotoDragController.OnDragEventListener {


    @BindView(R.id.thumb)
    ImageView mThumbView;

    @BindView(R.id.animated)
     View mAnimatedView;

    @BindView(R.id.photos)
    RecyclerView mPhotosRecyclerView;

    @BindView(R.id.bottom_sheet)
     BottomSheetLayout mBottomSheet;

    /**
     * Null until setPhotos runs; each later setPhotos call replaces it.
     */
    private PhotosAdapter mAdapter;
    private PhotoDragController mDragController;
    /**
     * Set when the user asks to delete a photo and held while the bottom sheet is open.
     * requestRemovePhoto clears it only after the presenter accepts the removal.
     */
    private UserPicture mPhotoToRemove;
    /**
     * The same intent is passed to every setResult call, so the extras from reordering and removal
     * build up and the caller receives all of them with RESULT_OK.
     */
    private Intent mResultIntent;

    @BindView(R.id.btn_continue)
    Button mButtonContinue;
    /**
     * Id string from the last reorder. It is null until a drag reorder or a restore, and the
     * presenter applies it only in savePhotoAndContinue.
     */
    @Nullable
    private String mPhotosOrderedIds;

    private GridLayoutManager mLayoutManager;
    /**
     * Only carried across recreation: saved as a file URI in onSaveInstanceState and rebuilt into
     * a File by restoreState.
     */
    @Nullable
    private File mImage;

    @BindView(R.id.scroll_view)
    LockableScrollView mScrollView;
    /**
     * Receives camera and gallery picker results. It is registered in onCreate because the
     * Activity Result API rejects registrations made after the activity has started.
     */
    private ActivityResultLauncher<Intent> launcher;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_edit_photos;
    }


    /**
     * onCreate reads both flags back, and moveNextStep reads registration_by_phone again, so the
     * key strings must stay the same in all three places.
     */
    public static Intent newIntent(Context context, boolean isCompleteRegistration, boolean isRegisterByPhone) {
        Intent starter = new Intent(context, EditPhotosActivity.class);
        starter.putExtra("registration_mode", isCompleteRegistration);
        starter.putExtra("registration_by_phone", isRegisterByPhone);
        return starter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit_photos);
        showBackButton();
     

        // The bundle is null on a first launch, so nothing changes then. On recreation the saved
        // order is back in place before the presenter starts.
        restoreState(savedInstanceState);

        // The layout manager must exist before mPresenter.initialize(), because setPhotos passes
        // it to the adapter.
        mLayoutManager = new GridLayoutManager(this, 4);
        mPhotosRecyclerView.setLayoutManager(mLayoutManager);
        mPhotosRecyclerView.addItemDecoration(new PhotosAdapter.SpacesItemDecoration(this));
        mPhotosRecyclerView.setHasFixedSize(true);

        boolean registerMode = getIntent().getBooleanExtra("registration_mode", false);
        boolean registerByPhone = getIntent().getBooleanExtra("registration_by_phone", false);

        // Either flag shows both Continue and the toolbar Skip button. For example, registerMode
        // false with registerByPhone true still shows both.
        mButtonContinue.setVisibility(registerMode || registerByPhone ? View.VISIBLE : View.GONE);
        if (registerMode || registerByPhone) {
            inflateMenu();
        }

        // The delete layout is inflated without being attached, because the bottom sheet takes it
        // as its sheet view. Its delete button leads to requestRemovePhoto.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_delete_photo_dialog, mBottomSheet, false);
        view.findViewById(R.id.delete_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRemovePhoto();
            }
        });
        mBottomSheet.setSheetView(view);

        // Created before initialize so that presenter callbacks such as addPhoto find it.
        mResultIntent = new Intent();

        mPresenter.initialize();

        // On RESULT_OK, the path of the returned URI becomes a File that goes to the presenter's
        // face detection. Code 64 is only logged, and every other code is ignored.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> {
            if (result.getResultCode() == RESULT_OK) {
                Uri imageUri = result.getData().getData();
                Log.d("EditPhotosActivity", "image received :" + imageUri.toString());
                ((EditPhotosContract.Presenter) mPresenter).detectFace(new File(imageUri.getPath()));
            } else if (result.getResultCode() == 64) { // ImagePicker error result
                Log.e("EditPhotosActivity", "onCreate: " + ImagePicker.Companion.getError(result.getData()));
            }
        });

    }

    @NonNull
    @Override
    protected EditPhotosContract.Presenter getPresenterInstance() {
        return new EditPhotosPresenter();
    }

    @Override
    public void setPhotos(List<UserPicture> model, boolean isEditable) {
        // A new adapter is built on every call with the current editable flag. Stable ids are set
        // before setAdapter, because RecyclerView refuses to change that flag once the adapter has
        // observers.
        mAdapter = new PhotosAdapter(this, model, mLayoutManager, this, isEditable);
        mAdapter.setHasStableIds(true);

        // setPhotos runs again when the profile is reloaded: the old adapter's drag controller goes.
        if (mDragController != null) {
            mPhotosRecyclerView.removeOnItemTouchListener(mDragController);
        }
        // The controller is tied to the new adapter and the two overlay views, and it is
        // registered as a touch listener before the adapter is attached.
        mDragController = new PhotoDragController(mAdapter, mThumbView, mAnimatedView, this);
        mPhotosRecyclerView.addOnItemTouchListener(mDragController);
        mPhotosRecyclerView.setAdapter(mAdapter);
        mPhotosRecyclerView.setItemAnimator(new DummyAnimator());
    }

    @Override
    public void onDragStarted() {
        // Scrolling stays off for the whole drag so the gesture moves the photo, not the page.
        // onDragFinished turns it back on, so these two calls must stay paired.
        mScrollView.setScrollingEnabled(false);
        if (mAdapter != null) {
            mAdapter.onDragStarted();
        }
    }

    @Override
    public boolean onItemMoved(PhotoDragController.ItemViewHelper src, PhotoDragController.ItemViewHelper target) {
        // Returns false when there is no adapter; otherwise the adapter decides whether the move
        // took place.
        return mAdapter != null && mAdapter.onItemMoved(src, target);
    }

    @Override
    public void onDragFinished() {
        mScrollView.setScrollingEnabled(true);
        if (mAdapter != null) {
            mAdapter.onDragFinished();
        }
    }

    @Override
    public void addPhoto(UserPicture model, boolean isAvatar) {
        mAdapter.addPhoto(model, isAvatar);
        // The result is set right away, so a back press after adding still returns RESULT_OK.
        setResult(RESULT_OK, mResultIntent);
    }

    @Override
    public void showFaceDetectionResultDialog(File file) {
        // Confirming uploads the file anyway, with false as the second argument (the Facebook path
        // passes true). The other button reopens the source chooser through onAddPhoto.
        ConfirmDialogFragment.newInstance(getString(R.string.str_no_face_message),
                (dialog, which) -> mPresenter.uploadPhoto(file, false),
                (dialog, which) -> onAddPhoto())
                .show(getSupportFragmentManager());
    }

    @Override
    public void onAddPhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_photos_storage));
        builder.setItems(getResources().getStringArray(R.array.photo_items), (dialog, which) -> {
            // The indices follow the order of R.array.photo_items: 0 is Facebook, 1 is the camera,
            // 2 is the gallery after a permission check. Reordering the array changes which action
            // each entry runs, and any index above 2 does nothing.
            switch (which) {
                case 0:
                    startFacebookActivity();
                    break;
                case 1:
                    startCameraActivity();
                    break;
                case 2:
                    requestStoragePermission();
                    break;
            }
        });
        builder.create().show();
    }

    private void startGalleryActivity() {
        // Gallery-only picker with an oval crop and the result capped at 1024 by 1024. The result
        // arrives in the launcher callback registered in onCreate.
        Intent intent = ImagePicker.Companion.with(this)
                .crop()
                .cropOval()
                .galleryOnly()
                .maxResultSize(1024, 1024, true)
                .createIntent();
        launcher.launch(intent);
    }

    private void requestStoragePermission() {
        // Without the permission, it asks with code 14, and onRequestPermissionsResult opens the
        // gallery once the permission is granted. With the permission, the gallery opens at once.
        if (ContextCompat.checkSelfPermission(EditPhotosActivity.this, READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(EditPhotosActivity.this, new String[]{READ_EXTERNAL_STORAGE}, 14);
        } else {
            startGalleryActivity();
        }
    }

    private void startCameraActivity() {
        Intent intent = ImagePicker.Companion.with(this)
                .crop()
                .cropOval()
                .cameraOnly()
                .maxResultSize(1024, 1024, true)
                .createIntent();
        launcher.launch(intent);
    }

    private void startFacebookActivity() {
        // Opens only when online. The result comes back in onActivityResult under code 15, with
        // the photo URI in KEY_PHOTO_URL.
        if (App.isInternetConnectionAvailable()) {
            safedk_ComponentActivity_startActivityForResult(this,
                    FacebookMediaActivity.getCallingIntent(this), 15);
        } else {
            showError(R.string.internet_connection_unavailable);
        }
    }

    @Override
    public void onOrderChanged(List<UserPicture> pictureList) {
        // The presenter turns the new list into an id string. That string is kept for state saving
        // and savePhotoAndContinue, and is also written to the result as extra_photos_order.
        mPhotosOrderedIds = mPresenter.reorderPhotos(pictureList);
        setResult(RESULT_OK, mResultIntent.putExtra("extra_photos_order", mPhotosOrderedIds));
    }

    private void requestRemovePhoto() {
        // If the presenter rejects the removal, the photo stays in the grid and mPhotoToRemove
        // keeps its value. The sheet is dismissed in every case.
        if (mPhotoToRemove != null) {
            if (mPresenter.removePhoto(mPhotoToRemove.getId())) {
                setResult(RESULT_OK, mResultIntent.putExtra("extra_photos_removed", mPresenter.getPendingPhotosToRemove()));
                mAdapter.removeUserPicture(mPhotoToRemove);
                mPhotoToRemove = null;
            }
        }
        mBottomSheet.dismissSheet();
    }

    @Override
    public void onRemovePhoto(UserPicture photo) {
        // Only remembers the photo and opens the sheet; nothing is removed until the sheet's
        // delete button is tapped.
        mPhotoToRemove = photo;
        mBottomSheet.showSheet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1245 is the code moveNextStep uses. Returning from ChooseBroTypeActivity reloads the
        // profile whatever the result code.
        if (requestCode == 1245) {
            mPresenter.requestProfile();
            return;
        }

        try {
            // A Facebook result (code 15 with OK) uploads the URI's path as a File, with true as
            // the second argument.
            if (resultCode == RESULT_OK && requestCode == 15) {
                Uri uriPhotoFacebook = data.getParcelableExtra("KEY_PHOTO_URL");
                mPresenter.uploadPhoto(new File(uriPhotoFacebook.getPath()), true);
            } else {
                // An OK result for code 12, 13 or 69 ends here without a refresh. Any other
                // combination redraws the grid; for example, code 15 with RESULT_CANCELED reaches
                // notifyDataSetChanged.
                if (requestCode == 12
                        && resultCode == RESULT_OK
                        || requestCode == 13
                        && resultCode == RESULT_OK
                        || requestCode == 69
                        && resultCode == RESULT_OK) {
                    return;
                }
                mAdapter.notifyDataSetChanged();
            }
        } catch (NullPointerException exception) {
            // A missing result intent, extra or adapter shows up as a NullPointerException. It is
            // logged with both codes and shown as an unexpected error, so the activity keeps
            // running.
            Timber.e(exception, "RequestCode: %s, resultCode: %s", requestCode, resultCode);
            showError(R.string.unexpected_error);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The order string is written even when null, while the image URI is written only when
        // mImage is set.
        outState.putString("saved_state_photos_ordered_ids", mPhotosOrderedIds);
        if (mImage != null) {
            outState.putParcelable("saved_state_image_uri", Uri.fromFile(mImage));
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * Shared by onCreate and onRestoreInstanceState. A null bundle leaves the fields as they are,
     * but a bundle without the order key sets mPhotosOrderedIds to null.
     */
    private void restoreState(final @Nullable Bundle state) {
        if (state != null) {
            Uri imageUri = state.getParcelable("saved_state_image_uri");
            if (imageUri != null) {
                mImage = new File(imageUri.getPath());
            }
            mPhotosOrderedIds = state.getString("saved_state_photos_ordered_ids");
        }
    }

    @Override
    public void savePhotoAndContinue() {
        // isEmpty covers both null and "", so the order is applied only after a reorder. The next
        // step starts either way.
        if (!TextUtils.isEmpty(mPhotosOrderedIds)) {
            mPresenter.applyPhotosOrder(mPhotosOrderedIds);
        }
        moveNextStep();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_continue)
    void next() {
        // Continue leaves navigation to the presenter.
        mPresenter.nextStep();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final @NonNull String[] permissions,
                                           final @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 14) { // permission request code for READ_EXTERNAL_STORAGE
            // The grant array can be empty when the request is interrupted. A denial does nothing,
            // and the user can pick again from onAddPhoto.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted, proceed
                startGalleryActivity();
            }
        }
    }

    @Override
    public void showHoldUpDialog() {
        AlertDialogFragment.newInstance(getString(R.string.str_hold_up), getString(R.string.str_restriction))
                .setOkText(getString(R.string.str_option_go_back))
                .show(getSupportFragmentManager());
    }

    @Override
    public void setLoaderVisibility(boolean isVisible) {
        // Show and hide pass the same please_wait text.
        if (isVisible) {
            showLoader(getString(R.string.please_wait));
        } else {
            hideLoader(getString(R.string.please_wait));
        }
    }

    private void skipPhoto() {
        // Only the confirm button calls the presenter's skipPhoto; dismissing the dialog changes
        // nothing.
        ConfirmDialogFragment.newInstance(getString(R.string.confirm_skip_photo), (dialog, which) -> mPresenter.skipPhoto()).show(getSupportFragmentManager());
    }

    private void inflateMenu() {
        // Inflated against the toolbar for its layout params but not attached;
        // setToolbarCustomView places it.
        Button menu = (Button) LayoutInflater.from(getContext()).inflate(R.layout.menu_button, getToolbar(), false);
        menu.setText(getResources().getString(R.string.label_skip));
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipPhoto();
            }
        });

        setToolbarCustomView(menu);
    }

    @Override
    public void moveNextStep() {
        // The flag is read again from the launch intent. The returning result is handled under
        // 1245 in onActivityResult.
        boolean registerByPhone = getIntent().getBooleanExtra("registration_by_phone", false);
        safedk_ComponentActivity_startActivityForResult(this,
                ChooseBroTypeActivity.newIntent(getContext(), registerByPhone), 1245);
    }

    // Logs the call and starts the activity only when an intent is given
    public static void safedk_ComponentActivity_startActivityForResult(ComponentActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
