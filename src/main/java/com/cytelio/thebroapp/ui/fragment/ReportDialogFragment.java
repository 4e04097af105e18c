/*
 * Shows who is being reported, a collapsible list of reasons, a comment field and a screenshot
 * that can be toggled on and off. The chosen reason and the attachment state live in fields. send
 * checks that a reason was chosen, writes any attached screenshot to the cache dir, disables the
 * send button and subscribes to the request; it closes the dialog on success and re-enables the
 * button on failure. Arguments hold the user key, name and reasons, while the bitmap is handed
 * over only through newInstance.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.contract.EmptyContract;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.presenter.EmptyPresenter;
import com.cytelio.thebroapp.ui.view.ExpandableLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import timber.log.Timber;

/**
 * Report of a user: a reason from the server's report types, an optional comment and an optional
 * screenshot of the screen the report came from, sent through ApiManager.sendReport.
 */
public class ReportDialogFragment extends BaseDialogFragment<EmptyContract.Presenter> {

    /**
     * onViewCreated uses these without null checks, so they must be set before it runs.
     */
    TextView mUserNameTextView;
    ImageView mScreenshotImageView;
    EditText mComplainInput;
    TextView mReasonValueTextView;
    ExpandableLayout mExpandableLayout;
    View mArrow;
    View mCross;
    TextView mRemoveAttachTextView;
    View mCancelView;
    TextView mSendTextView;
    RecyclerView mReasonsRecyclerView;

    /**
     * Null until a reason row is tapped; send refuses to start while it is null.
     */
    @Nullable
    private TypeModel mSelectedReason;
    /**
     * Can be true only while mScreenshot is non-null: it starts as mScreenshot != null and is
     * toggled only when a screenshot exists.
     */
    private boolean mScreenshotAttached;
    /**
     * The latest send request, cancelled in onDestroyView.
     */
    @Nullable
    private Subscription mSendSubscription;
    /**
     * Kept out of the arguments: a screen-sized bitmap is too large for saved state. A recreated
     * dialog has no screenshot.
     */
    @Nullable
    private Bitmap mScreenshot;

    /**
     * userKey is the reported user's id as the server knows it; the screenshot may be null.
     */
    public static ReportDialogFragment newInstance(String userKey, String name, List<TypeModel> reasons,
                                                   @Nullable Bitmap screenshot) {
        Bundle args = new Bundle();
        args.putString("user_key", userKey);
        args.putString("name", name);
        // putParcelableArrayList needs an ArrayList, so the list is copied; null becomes an empty
        // list, and the dialog then shows no reasons.
        args.putParcelableArrayList("reasons", reasons != null ? new ArrayList<>(reasons) : new ArrayList<>());
        ReportDialogFragment fragment = new ReportDialogFragment();
        fragment.setArguments(args);
        fragment.mScreenshot = screenshot;
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        mUserNameTextView.setText(args.getString("name"));

        // With no screenshot the image is cleared, dimmed to 0.3 and its attach text hidden, so it
        // cannot be toggled.
        mScreenshotImageView.setImageBitmap(mScreenshot);
        setScreenshotAttached(mScreenshot != null);
        mRemoveAttachTextView.setVisibility(mScreenshot != null ? View.VISIBLE : View.GONE);

        // For example, halfway through expanding the angle is 180 × 0.5 = 90°, and a quarter into
        // collapsing it is 180 × 0.75 = 135°.
        mExpandableLayout.setListener((state, progress) ->
                // State 0 expands, 1 collapses; the arrow turns to point up while open.
                mArrow.setRotation(180f * (state == 0 ? progress : 1f - progress)));

        // Unlike the screenshot, the reasons come from the arguments and so survive recreation.
        List<TypeModel> reasons = args.getParcelableArrayList("reasons");
        mReasonsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mReasonsRecyclerView.setAdapter(new ReasonsAdapter(reasons));
    }

    @Override
    public void onDestroyView() {
        if (mSendSubscription != null) {
            // Stops the callbacks of a pending send from touching the dialog after its view is
            // gone.
            mSendSubscription.unsubscribe();
        }
        // A fold still running after sending must not turn the unbound arrow.
        mExpandableLayout.setListener(null);
        super.onDestroyView();
    }

    /**
     * Keeps the flag and its three visuals together: full opacity and the cross when attached, 0.3
     * alpha and the attach text when not.
     */
    private void setScreenshotAttached(boolean attached) {
        mScreenshotAttached = attached;
        mScreenshotImageView.setAlpha(attached ? 1f : 0.3f);
        mCross.setVisibility(attached ? View.VISIBLE : View.GONE);
        mRemoveAttachTextView.setText(attached ? R.string.report_remove_screenshot : R.string.report_attach_screenshot);
    }

    void screenshotClick() {
        toggleScreenshotAttachment();
    }

    void toggleScreenshotAttachment() {
        // Without a screenshot there is nothing to toggle, so the flag stays false.
        if (mScreenshot != null) {
            setScreenshotAttached(!mScreenshotAttached);
        }
    }

    void cancel() {
        dismiss();
    }

    void send() {
        if (mSelectedReason == null) {
            showError(R.string.report_choose_reason);
            return;
        }
        // Stays null when nothing is attached or the write fails; a failed write is only logged,
        // and the report goes out without the screenshot.
        File screenshotFile = null;
        if (mScreenshotAttached) {
            try {
                screenshotFile = writeScreenshot(mScreenshot);
            } catch (IOException e) {
                Timber.e(e, "Unable to store the report screenshot");
            }
        }
        // Blocks a second request while this one runs; success dismisses the dialog, and only the
        // error path turns the button back on.
        mSendTextView.setEnabled(false);
        // The comment is trimmed, so input of only whitespace is sent as an empty string.
        mSendSubscription = App.getApiManager()
                .sendReport(requireArguments().getString("user_key"), mSelectedReason.getId(),
                        mComplainInput.getText().toString().trim(), screenshotFile)
                .subscribe(reportBody -> {
                    Toast.makeText(requireContext(), R.string.report_sent, Toast.LENGTH_SHORT).show();
                    dismiss();
                }, new GeneralErrorHandler(this, (throwable, errorBody, handledGlobally) -> {
                    mSendTextView.setEnabled(true);
                    // When the handler reports the error as handled globally, no second message is
                    // shown here.
                    if (!handledGlobally) {
                        showError(R.string.unexpected_error);
                    }
                }));
    }

    private File writeScreenshot(Bitmap screenshot) throws IOException {
        // A fixed name in the cache dir, so each report overwrites the previous file; the
        // screenshot is saved as JPEG at quality 90.
        File file = new File(requireContext().getCacheDir(), "report_screenshot.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @NonNull
    @Override
    protected EmptyContract.Presenter getPresenterInstance() {
        return new EmptyPresenter();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_fragment_report;
    }

    @Override
    protected String getFragmentTag() {
        // The tag is the simple class name, ReportDialogFragment.
        return getClass().getSimpleName();
    }

    /**
     * An inner, non-static class, so a row tap can write the fragment's selection fields.
     */
    private class ReasonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<TypeModel> mReasons;

        ReasonsAdapter(@Nullable List<TypeModel> reasons) {
            mReasons = reasons != null ? reasons : new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return mReasons.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // simple_list_item_1 is a single TextView, which the cast in onBindViewHolder relies
            // on.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final TypeModel reason = mReasons.get(position);
            ((TextView) holder.itemView).setText(reason.getName());
            holder.itemView.setOnClickListener(v -> {
                // Tapping another row replaces the choice, and the list collapses after each pick.
                mSelectedReason = reason;
                mReasonValueTextView.setText(reason.getName());
                mExpandableLayout.collapse();
            });
        }
    }
}
