/*
 * Screen that lists blocked users through the shared bro-list base, backed by a
 * BlockedUsersPresenter. Tapping a user remembers them and opens a bottom sheet. "Unblock" hands
 * the remembered user to the base list's onDeleteClick, while "unblock all" asks the presenter to
 * unblock everyone. Empty-state texts and image are supplied as resource ids.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.BlockedUsersContract;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.presenter.BlockedUsersPresenter;
import com.cytelio.thebroapp.ui.fragment.favorites.BaseBrosListFragment;
import com.cytelio.thebroapp.ui.view.bottomsheet.BottomSheetLayout;

public class BlockedUsersFragment extends BaseBrosListFragment<BlockedUsersContract.Presenter> {

    @BindView(R.id.bottom_sheet)
    BottomSheetLayout mBottomSheet;

    /**
     * Set on each tap and cleared once used by "Unblock". Null means no user is waiting to be
     * unblocked.
     */
    private Bro mSelectedBro;


    public static Fragment newInstance() {
        return new BlockedUsersFragment();
    }

    @NonNull
    @Override
    protected BlockedUsersContract.Presenter getPresenterInstance() {
        return new BlockedUsersPresenter(App.getApiManager(), App.getDataManager());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_blocked_users;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initBottomSheet();
    }

    private void initBottomSheet() {
        // The sheet is passed as the parent only for layout params. attachToRoot is false because
        // setSheetView adds the view itself.
        View optionsList = LayoutInflater.from(getContext()).inflate(R.layout.layout_unblock_dialog, mBottomSheet, false);
        optionsList.findViewById(R.id.unblock_user).setOnClickListener(v -> {
            // The sheet closes first. With no selected user, nothing else happens, so a repeated
            // tap cannot unblock the same user twice.
            mBottomSheet.dismissSheet();
            if (mSelectedBro != null) {
                onDeleteClick(mSelectedBro);
                mSelectedBro = null;
            }
        });
        optionsList.findViewById(R.id.unblock_all).setOnClickListener(v -> {
            // Unblocking everyone does not use mSelectedBro, and the selection is left as it is.
            mBottomSheet.dismissSheet();
            mPresenter.unblockAll();
        });

        mBottomSheet.setSheetView(optionsList);
    }

    @Override
    public void onBroClick(@NonNull Bro selectedBro) {
        // The tap only records the user and opens the sheet. The actual unblock happens from the
        // sheet's buttons.
        mSelectedBro = selectedBro;
        mBottomSheet.showSheet();
    }

    @Override
    protected int getEmptyTitleResource() {
        return R.string.oops;
    }

    @Override
    protected int getEmptyDescriptionResource() {
        return R.string.have_no_blocked_users;
    }

    @Override
    protected int getEmptyHeaderImageResource() {
        return R.drawable.placeholder_blocklist_img;
    }

}
