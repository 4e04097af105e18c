/*
 * Shows a read-only preview of another user's profile, picked by a bro_id extra, and returns the
 * viewer's verdict to the caller as a result code. onCreate checks the id, wires a debounced
 * report button and passes the id to the presenter, which sends photos, name, info and about text
 * back through the View methods. Tapping a photo opens a full-screen viewer, and the position it
 * returns moves the pager to match. Like, dislike and bromance each set their own result code and
 * finish.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.ProfilePreviewContract;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.presenter.ProfilePreviewPresenter;
import com.cytelio.thebroapp.ui.activity.BaseMvpActivity;
import com.cytelio.thebroapp.ui.adapter.ProfilePhotosPagerAdapter;
import com.cytelio.thebroapp.ui.fragment.ReportDialogFragment;
import com.cytelio.thebroapp.ui.view.PageIndicator;
import com.cytelio.thebroapp.util.EmptyErrorHandler;
import com.cytelio.thebroapp.util.ProfileUtils;
import com.cytelio.thebroapp.util.Utils;
import com.jakewharton.rxbinding.view.RxView;
import com.safedk.android.utils.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProfilePreviewActivity extends BaseMvpActivity<ProfilePreviewContract.Presenter> implements ProfilePreviewContract.View, ProfilePhotosPagerAdapter.OnImageClickListener {

    @BindView(R.id.photos)
    ViewPager mPhotosViewPager;
    @BindView(R.id.indicator)
    PageIndicator mIndicator;
    @BindView(R.id.name)
    TextView mNameTextView;
    @BindView(R.id.info)
    TextView mInfoTextView;
    @BindView(R.id.ll_about_info)
    View mAboutInfoView;
    @BindView(R.id.stv_about)
    TextView mAboutTextView;
    @BindView(R.id.bromance)
    View mBromanceButtonContainer;
    @BindView(R.id.bromance_button)
    View mBromanceButton;

    /**
     * Request code for the photo viewer; onActivityResult matches on it to pick out that viewer's
     * reply from other results.
     */
    private static final int REQUEST_CODE_PHOTOS = 3459;

    /**
     * Builds the launch intent; the id must be zero or greater, since onCreate finishes on a
     * negative value.
     */
    public static Intent newIntent(Context context, long broId) {
        return new Intent(context, ProfilePreviewActivity.class).putExtra("bro_id", broId);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_profile_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the default when the extra is absent, so a missing id and a negative id both close
        // the screen before the presenter is ever initialized.
        long broId = getIntent().getLongExtra("bro_id", -1);
        if (broId < 0) {
            finish();
            return;
        }
        // debounce emits only after 300 ms with no further taps, so a burst of taps triggers one
        // report; it emits on a background scheduler, hence the switch back to the main thread
        // before the presenter is called.
        RxView.clicks(findViewById(R.id.report))
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mPresenter.report();
                    }
                }, new EmptyErrorHandler());
        mPresenter.initialize(broId);
    }

    @NonNull
    @Override
    protected ProfilePreviewContract.Presenter getPresenterInstance() {
        return new ProfilePreviewPresenter();
    }

    @Override
    public void showPhotos(List<String> photos) {
        ProfilePhotosPagerAdapter adapter = new ProfilePhotosPagerAdapter(getContext(), photos, this);
        mPhotosViewPager.setAdapter(adapter);

        // The page indicator is attached only for two or more photos; with one or none it stays
        // unbound.
        if (photos != null && !photos.isEmpty() && photos.size() > 1) {
            mIndicator.setViewPager(mPhotosViewPager);
        }
    }

    @Override
    public void showName(String name) {
        mNameTextView.setText(name);
    }

    @Override
    public void showProfileInfo(int age, String gender, String country, String city) {
        mInfoTextView.setText(ProfileUtils.formatUserInfo(age, gender, country, city));
    }

    @Override
    public void showAboutInfo(String aboutInfo) {
        // The about section is only ever shown here, never hidden, so empty or null text leaves it
        // as the layout set it.
        if (!TextUtils.isEmpty(aboutInfo)) {
            mAboutInfoView.setVisibility(View.VISIBLE);
            mAboutTextView.setText(aboutInfo);
        }
    }

    @Override
    public void setBromanceAvailable(boolean available) {
        // The container carries the bromance click binding, so disabling it is what blocks the
        // action; the inner button is toggled to match.
        mBromanceButtonContainer.setEnabled(available);
        mBromanceButton.setEnabled(available);
    }

    @Override
    public void openReportDialog(String userAvatar, String name, List<TypeModel> typeModels) {
        // The screenshot of mRootView is taken before the dialog is shown, so it captures the
        // profile itself.
        ReportDialogFragment fragment = ReportDialogFragment.newInstance(userAvatar, name, typeModels, Utils.createScreenshot(this, mRootView));

        fragment.show(getSupportFragmentManager());
    }

    @OnClick(R.id.like)
    void like() {
        setResultAndClose(2);
    }

    @OnClick(R.id.dislike)
    void dislike() {
        setResultAndClose(4);
    }

    @OnClick(R.id.bromance)
    void bromance() {
        setResultAndClose(3);
    }

    /**
     * The caller reads the verdict from the result code: 2 for like, 4 for dislike, 3 for
     * bromance.
     */
    private void setResultAndClose(int result) {
        setResult(result);
        close();
    }

    @Override
    public void onImageClick(final List<String> photos, final int position) {
        safedk_ComponentActivity_startActivityForResult(this,
                PhotosViewActivity.newIntent(this, photos, position), REQUEST_CODE_PHOTOS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PHOTOS) {
            // Only a successful return is used; a missing position extra reads as -1 and leaves
            // the pager where it is.
            if (resultCode == RESULT_OK) {
                final int position = data.getIntExtra("position", -1);
                if (position >= 0) {
                    mPhotosViewPager.setCurrentItem(position);
                }
            }
        }
    }

    @OnClick(R.id.close)
    void close() {
        finish();
    }

    // Logs the call and skips it when there is no intent to start.
    public static void safedk_ComponentActivity_startActivityForResult(ComponentActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
