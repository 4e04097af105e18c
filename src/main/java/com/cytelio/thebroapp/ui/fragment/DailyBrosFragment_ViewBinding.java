/*
 * Binds the daily bros layout to DailyBrosFragment. The constructor looks up each view, stores it
 * in the fragment's fields and wires click handlers that call the fragment's like, dislike,
 * bromance, view matches and invite methods. Required lookups fail when an id is absent, while the
 * deck is looked up optionally and may be left null. unbind reverses all of this and may run only
 * once.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.BromanceButton;
import com.cytelio.thebroapp.ui.view.koloda.Koloda;

public class DailyBrosFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Cleared in unbind. A null value marks the bindings as already released, so a second unbind
   * throws.
   */
  private DailyBrosFragment target;

  /**
   * The clicked views are kept here so unbind can remove their listeners after the fragment's
   * fields are nulled.
   */
  private View dislikeView;

  private View likeView;

  private View bromanceView;

  private View viewMatchesView;

  private View inviteBrosView;

  @UiThread
  public DailyBrosFragment_ViewBinding(final DailyBrosFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mWrapperEmptyView = Utils.findRequiredView(source, R.id.wrapper_empty_view, "field 'mWrapperEmptyView'");
    target.mWrapperDeck = Utils.findRequiredView(source, R.id.wrapper_deck, "field 'mWrapperDeck'");
    target.mWrapperButtons = Utils.findRequiredView(source, R.id.wrapper_buttons, "field 'mWrapperButtons'");
    // Optional lookup: a layout without the deck leaves mKoloda null, which the fragment checks
    // before each deck call.
    target.mKoloda = Utils.findOptionalViewAsType(source, R.id.koloda, "field 'mKoloda'", Koloda.class);
    view = Utils.findRequiredView(source, R.id.btn_dislike, "field 'mDislike' and method 'dislike'");
    target.mDislike = view;
    dislikeView = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap gives one swipe.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dislike();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_like, "field 'mLike' and method 'like'");
    target.mLike = view;
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.like();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bromance, "field 'mBromanceButton' and method 'bromance'");
    // The view is cast to BromanceButton so the fragment can use its counter animation.
    target.mBromanceButton = Utils.castView(view, R.id.btn_bromance, "field 'mBromanceButton'", BromanceButton.class);
    bromanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.bromance();
      }
    });
    // Bound only for its click; no fragment field holds this view.
    view = Utils.findRequiredView(source, R.id.button_view_matches, "method 'onClickViewMatches'");
    viewMatchesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickViewMatches();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_invite_bros, "method 'onClickInviteBros'");
    inviteBrosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickInviteBros();
      }
    });
  }

  @Override
  public void unbind() {
    DailyBrosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWrapperEmptyView = null;
    target.mWrapperDeck = null;
    target.mWrapperButtons = null;
    target.mKoloda = null;
    target.mDislike = null;
    target.mLike = null;
    target.mBromanceButton = null;

    // The listeners are removed so these views no longer reach the fragment through their click
    // handlers.
    dislikeView.setOnClickListener(null);
    dislikeView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    bromanceView.setOnClickListener(null);
    bromanceView = null;
    viewMatchesView.setOnClickListener(null);
    viewMatchesView = null;
    inviteBrosView.setOnClickListener(null);
    inviteBrosView = null;

    super.unbind();
  }
}
