/*
 * Manages the user's photos while editing a profile or during registration. It loads the stored
 * pictures into the view and uploads, deletes and reorders photos on the server. After an upload
 * or deletion it stores the new state and fetches the user as raw JSON to store it too. detectFace
 * uploads a photo only when at least one face is found; otherwise it asks the view to confirm.
 * Upload and deletion return false without contacting the server when there is no connection, and
 * ids whose deletion is still running are tracked for getPendingPhotosToRemove.
 */
package com.cytelio.thebroapp.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.contract.EditPhotosContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.UserPicture;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

import timber.log.Timber;

public class EditPhotosPresenter extends
        BaseMvpPresenterImpl<EditPhotosContract.View> implements EditPhotosContract.Presenter {

    /**
     * Holds ids whose delete request has started but not finished. Each id is removed on both
     * success and failure, so after all requests end the set is empty.
     */
    private final Set<Long> mPendingPhotosToRemoveList = new HashSet<>();

    @Override
    public void initialize() {
        requestProfile();
    }

    @Override
    public void requestProfile() {
        addSubscription(
                mDataManager.getProfileObservable().subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        view.setPhotos(mDataManager.copyFromRealm(profile.getUserPictures()),
                                profile.isBroAvatar());
                    }
                }, new GeneralErrorHandler())
        );
    }

    @Override
    public boolean uploadPhoto(File file, boolean isRegistered) {
        if (!App.isInternetConnectionAvailable()) {
            view.showError(R.string.internet_connection_unavailable);
            return false;
        }

        addSubscription(
                mApiManager.uploadPicture(file, isRegistered)
                        .subscribe(new Action1<Profile>() {
                            @Override
                            public void call(Profile profile) {
                                mDataManager.storeProfile(profile);
                                requestUser(profile.getId());
                                // The last picture in the returned profile's list is the one added
                                // to the view.
                                view.addPhoto(profile.getUserPictures().last(), profile.isBroAvatar());
                            }
                        }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                            @Override
                            public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean noConnectivity) {
                                Timber.e("uploadPhoto failed");
                                if (!noConnectivity) {
                                    view.showError(R.string.uploading_photo_failed);
                                }
                                requestProfile();
                            }
                        }))
        );
        return true;
    }

    @Override
    public boolean removePhoto(final long pictureId) {
        if (!App.isInternetConnectionAvailable()) {
            view.showError(R.string.internet_connection_unavailable);
            return false;
        }
        // Added before the request starts, so the id is visible to getPendingPhotosToRemove while
        // the request runs.
        mPendingPhotosToRemoveList.add(pictureId);
        addSubscription(
                mApiManager.deletePhoto(pictureId)
                        .subscribe(new Action1<Profile>() {
                            @Override
                            public void call(Profile profile) {
                                Timber.e("removePhotos: %d", pictureId);
                                // The local copy is removed only after the server confirms the
                                // deletion.
                                mDataManager.removePhoto(pictureId);
                                requestUser(profile.getId());
                                mPendingPhotosToRemoveList.remove(pictureId);
                            }
                        }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                            @Override
                            public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean noConnectivity) {
                                Timber.e("deletePictures failed");
                                if (!noConnectivity) {
                                    view.showError(R.string.deleting_photo_failed);
                                }
                                mPendingPhotosToRemoveList.remove(pictureId);
                                requestProfile();
                            }
                        }))
        );
        return true;
    }

    @Override
    public String reorderPhotos(List<UserPicture> photos) {
        final StringBuilder sb = new StringBuilder();
        for (int i=0; i<photos.size(); i++) {
            sb.append(photos.get(i).getId());
            if (i < photos.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    public void applyPhotosOrder(String photosOrderList) {
        // Stores the returned profile; errors go to the default GeneralErrorHandler.
        mApiManager.reorderPhotos(photosOrderList).subscribe(new Action1<Profile>() {
            @Override
            public void call(Profile profile) {
                mDataManager.storeProfile(profile);
            }
        }, new GeneralErrorHandler());
    }


    private void requestUser(long userId) {
        // Stores the server's reply as a raw JSON string, without parsing it here.
        addSubscription(
                mApiManager.viewUserByIdAsString(String.valueOf(userId))
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                mDataManager.storeUsersAsJson(s);
                            }
                        }, new GeneralErrorHandler(view))
        );
    }

    @Override
    public long[] getPendingPhotosToRemove() {
        // Returns null, not an empty array, when nothing is pending. The order follows HashSet
        // iteration, not the order the deletions started.
        if (mPendingPhotosToRemoveList.isEmpty()) {
            return null;
        }

        final long[] photosToRemove = new long[mPendingPhotosToRemoveList.size()];
        int i = 0;
        for (long id : mPendingPhotosToRemoveList) {
            photosToRemove[i] = id;
            i++;
        }
        return photosToRemove;
    }

    @Override
    public void detectFace(File photoFile) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Tracking is turned off because only one still image is examined.
        FaceDetector detector = new FaceDetector.Builder( view.getContext() ).setTrackingEnabled(false).build();

        try (FileInputStream photoStream = new FileInputStream(photoFile)) {
            Bitmap bitmap = BitmapFactory.decodeStream(photoStream, null, bmOptions);
            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<Face> faces = detector.detect(frame);
            final int countFacesFound = faces.size();
            // No face opens the confirmation dialog for the same file. One or more faces upload it
            // directly as registered, and uploadPhoto itself handles the offline case.
            if (countFacesFound == 0) {
                view.showFaceDetectionResultDialog(photoFile);
            } else {
                uploadPhoto(photoFile, true);
            }
        } catch (IOException e) {
            // A read failure is only logged: nothing is uploaded and no dialog is shown.
            Timber.e(e, photoFile.toString());
        } finally {
            // The detector is released on every path, including a read failure.
            detector.release();
        }

    }

    @Override
    public void nextStep() {
        // Without a stored profile nothing happens. Otherwise the hold-up dialog blocks progress
        // until the profile has photos.
        final Profile profile = mDataManager.getProfile();
        if (profile != null) {
            if (!profile.hasPhotos()) {
                view.showHoldUpDialog();
            } else {
                view.savePhotoAndContinue();
            }
        }
    }

    @Override
    public void skipPhoto() {
        // The loader is hidden on both outcomes, but the view moves to the next step only after
        // the server accepts the skip and the profile is stored.
        view.setLoaderVisibility(true);

        addSubscription(
                mApiManager.skipPhoto()
                        .subscribe(new Action1<Profile>() {
                            @Override
                            public void call(Profile profile) {
                                mDataManager.storeProfile(profile);
                                view.setLoaderVisibility(false);
                                view.moveNextStep();
                            }
                        }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                            @Override
                            public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean noConnectivity) {
                                Timber.e("Picture deletion failed");
                                view.setLoaderVisibility(false);
                            }
                        }))
        );
    }
}
