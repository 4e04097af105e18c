package com.cytelio.thebroapp.ui.activity.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.BaseActivity;
import com.cytelio.thebroapp.ui.activity.profile.EditProfileActivity;

/**
 * Tells a declined user why, and lets him edit the profile to apply again. A saved profile returns
 * RESULT_OK to the wait list; leaving any other way returns RESULT_CANCELED.
 */
public class UserDeclinedActivity extends BaseActivity {

    private static final int REQUEST_EDIT_PROFILE = 9035;

    @BindView(R.id.text_decline_message)
    TextView mTextViewDeclineMessage;

    public static Intent newIntent(Context context, String message) {
        return new Intent(context, UserDeclinedActivity.class)
                .putExtra("decline_message", message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.str_wait_list);
        mTextViewDeclineMessage.setText(getIntent().getStringExtra("decline_message"));
    }

    @OnClick(R.id.btn_edit_profile)
    void onClickEditProfile() {
        startActivityForResult(EditProfileActivity.newIntent(this, true), REQUEST_EDIT_PROFILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EditProfileActivity from the wait list returns RESULT_OK once the profile is saved.
        if (requestCode == REQUEST_EDIT_PROFILE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_user_declined;
    }
}
