/*
 * Drives the daily swipe deck. The presenter supplies bros through showDailyBros, and the Koloda
 * deck reports swipes, taps and new top cards back through the KolodaListener methods, which pass
 * them to the presenter as like, dislike or bromance. The buttons and the profile preview screen
 * use the same path, because their actions end in deck swipes or presenter calls.
 * currentCardPosition, cardsSwiped and mAdapter are the state shared between deck callbacks and
 * activity results. The deck view is optional in the layout, so each deck action checks it for
 * null, and some actions wait on postDelayed first.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.bus.BadgesBus;
import com.cytelio.thebroapp.contract.DailyBrosContract;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.deomainModel.MatchedBro;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.interfaces.MatchBroDialogListener;
import com.cytelio.thebroapp.listeners.InviteBrosCallback;
import com.cytelio.thebroapp.listeners.MainScreenPageCallback;
import com.cytelio.thebroapp.presenter.DailyBrosPresenter;
import com.cytelio.thebroapp.ui.activity.OneToOneChatActivity;
import com.cytelio.thebroapp.ui.activity.profile.EditProfileActivity;
import com.cytelio.thebroapp.ui.activity.profile.ProfilePreviewActivity;
import com.cytelio.thebroapp.ui.adapter.DailyBrosAdapter;
import com.cytelio.thebroapp.ui.fragment.dialog.BillingDialogFragment;
import com.cytelio.thebroapp.ui.fragment.dialog.BromanceTipFragment;
import com.cytelio.thebroapp.ui.view.BromanceButton;
import com.cytelio.thebroapp.ui.view.koloda.Koloda;
import com.cytelio.thebroapp.ui.view.koloda.KolodaListener;
import com.cytelio.thebroapp.util.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DailyBrosFragment extends BaseViewPagerFragment<DailyBrosContract.Presenter> implements DailyBrosContract.View, DailyBrosAdapter.OnReportListener, KolodaListener {

	private static int mShortAnimationDuration;

	/**
	 * Bound optionally, so it is null when the layout has no deck or after unbinding; every use
	 * checks it first.
	 */
	@Nullable
	@BindView(R.id.koloda)
	Koloda mKoloda;
	@BindView(R.id.btn_like)
	View mLike;
	@BindView(R.id.btn_dislike)
	View mDislike;
	@BindView(R.id.btn_bromance)
	BromanceButton mBromanceButton;
	@BindView(R.id.wrapper_deck)
	View mWrapperDeck;
	@BindView(R.id.wrapper_empty_view)
	View mWrapperEmptyView;
	@BindView(R.id.wrapper_buttons)
	View mWrapperButtons;
	private DailyBrosAdapter mAdapter;
	private AlertDialog mAlertDialogNoAvatar;
	private InviteBrosCallback mInviteBrosCallback;
	private MainScreenPageCallback mPageCallback;

	public static Fragment newInstance() {
		return new DailyBrosFragment();
	}

	@Override
	public void onAttach(Context context) {
		// The host activity must implement both callback interfaces. A failed cast is rethrown
		// with a message naming the missing interface, before super.onAttach runs.
		try {
			mInviteBrosCallback = (InviteBrosCallback) getActivity();
		} catch (ClassCastException ex) {
			throw new ClassCastException(getActivity().getClass().getSimpleName() + " should implement " + InviteBrosCallback.class.getSimpleName());
		}

		try {
			mPageCallback = (MainScreenPageCallback) getActivity();
		} catch (ClassCastException ex) {
			throw new ClassCastException(getActivity().getClass().getSimpleName() + " should implement " + MainScreenPageCallback.class.getSimpleName());
		}

		super.onAttach(context);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_daily_bros;
	}

	@NonNull
	@Override
	protected DailyBrosContract.Presenter getPresenterInstance() {
		return new DailyBrosPresenter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The deck listener is set before the presenter starts, so deck events for the first list
		// reach this fragment.
		initializeBroDeck();
		mPresenter.initialize(getActivity());
	}

	private void initializeBroDeck() {
		if (mKoloda == null) {
			return;
		}
		mKoloda.setKolodaListener(this);
	}

	@Override
	public void toggleLoaderVisibility(boolean visible, @StringRes int label) {
		if (visible) {
			showLoader(getString(label));
		} else {
			hideLoader(getString(label));
		}
	}

	@Override
	public void showDailyBros(List<Bro> list) {
		if (mKoloda == null) {return;}
		// Each call builds a new adapter, so the deck holds only the given list, and positions
		// from later deck callbacks index into it.
		mAdapter = new DailyBrosAdapter(getContext(), list, this);
		mKoloda.setAdapter(mAdapter);

		fadeInView(mWrapperButtons);
		fadeInView(mWrapperDeck);

		showControls();
	}

	/**
	 * Undoes the disabling and dimming from showEmptyView for like and dislike. The bromance
	 * button is left to onNewTopCard, which enables it per card.
	 */
	private void showControls() {
		mWrapperEmptyView.setVisibility(View.INVISIBLE);
		mDislike.setEnabled(true);
		mLike.setEnabled(true);
		mDislike.setAlpha(1.0f);
		mLike.setAlpha(1.0f);
	}

	@Override
	public void onResume() {
		super.onResume();
		mPresenter.checkUserAvatar();
	}

	@Override
	public void showNoAvatarAlert() {
		// Stops a second alert from stacking on one already showing. The alert is not cancelable,
		// so the user leaves it only through upload or through the cancel button, which calls
		// setCurrentPage(0).
		if (mAlertDialogNoAvatar != null && mAlertDialogNoAvatar.isShowing()) {
			return;
		}

		// request code 666: avatar upload
		mAlertDialogNoAvatar = new AlertDialog.Builder(getContext(), R.style.AccentDialogStyle)
			.setTitle(getString(R.string.sorry))
			.setMessage(getString(R.string.you_need_profile_photo_to_use_daily_bros))
			.setPositiveButton(R.string.label_upload_photo, (dialog, which) -> startActivityForResult(EditProfileActivity.newIntent(getContext(), false, true), 666))
			.setNegativeButton(R.string.cancel, (dialog, which) -> mPageCallback.setCurrentPage(0))
			.setCancelable(false).show();
	}

	@Override
	public void showEmptyView() {
		fadeInView(mWrapperButtons);
		fadeInView(mWrapperEmptyView);

		mDislike.setEnabled(false);
		mLike.setEnabled(false);
		mBromanceButton.setEnabled(false);

		mDislike.animate().alpha(0.5f).setDuration(mShortAnimationDuration);
		mLike.animate().alpha(0.5f).setDuration(mShortAnimationDuration);
	}

	private MatchBroDialogFragment mMatchBroDialogFragment;

	@Override
	public void showMatchView(@NonNull MatchedBro matchedBro) {
		mMatchBroDialogFragment = MatchBroDialogFragment.newInstance(matchedBro);
		mMatchBroDialogFragment.show(getChildFragmentManager());
		mMatchBroDialogFragment.setListener(mMatchBroDialogListener);
	}

	@Override
	public boolean isMatchedBroDialogIsShowing() {
		// False before the match dialog is created and once its dialog is gone or hidden; true
		// only while it is showing.
		return mMatchBroDialogFragment != null && mMatchBroDialogFragment.getDialog() != null && mMatchBroDialogFragment.getDialog().isShowing();
	}

	@Override
	public void updateViewsAfterBromance(int broCount) {
		if (mKoloda == null) {return;}
		// Swiping is blocked while the bromance overlay fades in on the top card. After 2000 ms
		// the card is swiped right in code and the presenter is asked for queued matches.
		mKoloda.setSwipeEnabled(false);
		mBromanceButton.animateCounter(broCount);

		setTopCardBromanced();
		mKoloda.postDelayed(() -> {
			// The deck may have been unbound during the delay.
			if (mKoloda == null) {
				return;
			}
			mKoloda.setSwipeEnabled(true);
			mKoloda.swipeTopCardRight(false);
			mPresenter.checkMatchedBrosQueue();
		}, 2000);
	}

	@Override
	public void showPremiumDialog() {
		BillingDialogFragment.newInstance(2)
			.show(getChildFragmentManager());
	}

	private void setTopCardBromanced() {
		if (mKoloda == null) {return;}
		View top = mKoloda.getTopCard();
		if (top != null) {
			DailyBrosAdapter.DailyBroViewHolder holder = (DailyBrosAdapter.DailyBroViewHolder) top.getTag();
			if (holder != null) {
				holder.fadeInBromanceView();
			}
		}
	}

	protected void fadeInView(@NonNull View view) {
		// Runs only when the view is hidden or fully transparent. For example, an INVISIBLE view
		// is set to alpha 0, made visible and faded to 1, while a visible view at alpha 0.5 is
		// left alone, so repeated calls don't restart the fade.
		if (view.getVisibility() != View.VISIBLE || Float.compare(view.getAlpha(), 0F) == 0) {
			view.setAlpha(0f);
			view.setVisibility(View.VISIBLE);

			view.animate().alpha(1f).setDuration(mShortAnimationDuration);
		}
	}

	@OnClick(R.id.button_view_matches)
	void onClickViewMatches() {
		mPageCallback.setCurrentPage(3);
	}

	@OnClick(R.id.button_invite_bros)
	void onClickInviteBros() {
		mInviteBrosCallback.showInviteScreen();
	}

	@OnClick(R.id.btn_like)
	void like() {
		if (mKoloda != null) {
			mKoloda.swipeTopCardRight(true);
		}
	}

	@OnClick(R.id.btn_dislike)
	void dislike() {
		if (mKoloda == null) {return;}
		mKoloda.swipeTopCardLeft(true);
	}

	@OnClick(R.id.btn_bromance)
	void bromance() {
		if (mKoloda == null) {return;}
		int topCardPosition = mKoloda.getTopCardAdapterPosition();
		// A negative position means there is no top card, and then nothing is sent to the
		// presenter.
		if (topCardPosition >= 0) {
			mPresenter.bromance(mAdapter.getItem(topCardPosition));
		}
	}

	// result codes from the profile preview: 2 like, 3 bromance, 4 dislike
	private void handleCardAction(int resultCode) {
		// Without a deck, the action goes straight to the presenter for the card at
		// currentCardPosition. With a deck, the matching button handler runs after 1200 ms, so
		// like and dislike go through a deck swipe and reach the presenter via onCardSwipedRight
		// or onCardSwipedLeft. Other result codes do nothing.
		if (mKoloda == null) {
			switch (resultCode) {
				case 2:
					Bro bro = mAdapter.getItem(currentCardPosition.get());
					mPresenter.likeBro(bro);
					break;

				case 3:
					mPresenter.bromance(mAdapter.getItem(currentCardPosition.get()));
					break;

				case 4:
					mPresenter.dislikeBro(mAdapter.getItem(currentCardPosition.get()));
					break;
			}
			return;
		}

		mKoloda.postDelayed(() -> {
			switch (resultCode) {
			case 2:
				like();
				break;

			case 3:
				bromance();
				break;

			case 4:
				dislike();
				break;
			}
		}, 1200);
	}

	private int cardsSwiped = 0;

	// request codes: 667 profile preview, 420 chat, 666 avatar upload
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A preview result replays the chosen action on the card. A chat result checks for queued
		// matches and may offer the rate dialog. An avatar result runs the avatar check again.
		if (requestCode == 667) {
			handleCardAction(resultCode);
		} else if (requestCode == 420) {
			mPresenter.checkMatchedBrosQueue();
			if (App.getSPManager().canShowAppRateDialog()) {
				showAppRateDialog();
			}
		} else if (requestCode == 666) {
			mPresenter.checkUserAvatar();
		}
	}

	@Override
	public void onReportBro(Bro bro) {
		mPresenter.reportBro(bro);
	}

	@Override
	public void openReportDialog(String title, String description, List<TypeModel> typeModels) {
		ReportDialogFragment.newInstance(title, description, typeModels, Utils.createScreenshot(getContext(), getRootView()))
			.show(getChildFragmentManager());
	}

	@Override
	public void showBromanceTip() {
		BromanceTipFragment.newInstance().show(getChildFragmentManager());
	}

	@Override
	public void onNewTopCard(int position) {
		// Stored for handleCardAction, which runs when the preview activity returns and needs the
		// card that was on top.
		currentCardPosition.set(position);

		mAdapter.getItem(position);
		if (mBromanceButton != null) {
			// Bromance is offered only for a bro whose isBromance() is 0.
			mBromanceButton.setEnabled(mAdapter.getItem(position).isBromance() == 0);
		}
	}

	@Override
	public void onCardDrag(int position, @NonNull View cardView, float progress) {
		DailyBrosAdapter.DailyBroViewHolder holder = (DailyBrosAdapter.DailyBroViewHolder) cardView.getTag();
		if (holder != null) {
			// Positive progress means a drag toward like. The overlay strength is three times the
			// distance: progress -0.2 gives a dislike overlay at 0.6.
			holder.setCardLikeProgress(progress > 0, Math.abs(progress) * 3);
		}
	}

	@Override
	public void onCardSwipedLeft(int position) {
		onCardSwiped();
		mPresenter.dislikeBro(mAdapter.getItem(position));
	}

	@Override
	public void onCardSwipedRight(int position) {
		onCardSwiped();
		mPresenter.likeBro(mAdapter.getItem(position));
	}

	private void onCardSwiped() {
		// The rate dialog is considered only on the second swipe. The count is tested for
		// equality, so the third and later swipes skip it, and a new fragment instance starts
		// again from zero.
		cardsSwiped++;
		if (cardsSwiped == 2) {
			if (App.getSPManager().canShowAppRateDialog()) {
				showAppRateDialog();
			}
		}
	}

	@Override
	public void onCardSingleTap(int position) {
		// Request 667 brings the preview's result back to handleCardAction.
		startActivityForResult(ProfilePreviewActivity.newIntent(getContext(), mAdapter.getItemId(position)), 667);
	}

	@Override
	public void onCardDoubleTap(int position) {}

	@Override
	public void onCardLongPress(int position) {}

	@Override
	public void onEmptyDeck() {
		// The badge count is cleared because no cards remain.
		BadgesBus.INSTANCE.sendDailyBrosCount(0);
		showEmptyView();
		mPresenter.showAdvertisement();
	}

	private final AtomicInteger currentCardPosition = new AtomicInteger();

	/**
	 * Hit him up opens a chat with request 420, whose result also checks the match queue. Keep
	 * swiping checks the queue right away.
	 */
	private final MatchBroDialogListener mMatchBroDialogListener = new MatchBroDialogListener() {

		@Override
		public void onHitHimUpClicked(@NonNull String broId) {
			startActivityForResult(OneToOneChatActivity.newIntent(getContext(), broId), 420);
		}

		@Override
		public void onKeepSwipingClicked() {
			mPresenter.checkMatchedBrosQueue();
		}
	};
}
