package com.cytelio.thebroapp.ui.fragment.inbox;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cytelio.thebroapp.contract.InboxBeldeTroContract;
import com.cytelio.thebroapp.presenter.inbox.UnreadMessagesBeldeTroPresenter;

/**
 * The unread tab: the same list, layout and bindings as the all-messages tab, fed with unread
 * conversations only.
 */
public class UnreadMessagesBeldeTroFragment extends AllMessagesBeldeTroFragment {

    public static Fragment newInstance() {
        return new UnreadMessagesBeldeTroFragment();
    }

    @NonNull
    @Override
    protected InboxBeldeTroContract.Presenter getPresenterInstance() {
        return new UnreadMessagesBeldeTroPresenter();
    }
}
