/*
 * Stacks up to three adapter views as cards; the first entry of mCards is the top card, drawn
 * above the rest, and each card further down is shrunk by 5 percent. Dragging sideways past the
 * touch slop moves and tilts the top card and reports progress to the listener. A release beyond a
 * third of the width, or a swipe call from code, advances mTopPosition, animates the card off,
 * refills the stack from the adapter and reports either the new top card or an empty deck. Adapter
 * data changes rebuild the stack from the current top position.
 */
package com.cytelio.thebroapp.ui.view.koloda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Deck of cards taken from an adapter. The top card can be dragged sideways and is swiped off when
 * released past a third of the deck's width, or swiped from code. Up to three cards are stacked.
 */
public class Koloda extends FrameLayout {

    private static final int VISIBLE_CARDS = 3;
    private static final float CARD_SCALE_STEP = 0.05f;

    /**
     * Index 0 is the top card, and the card at index i shows adapter item mTopPosition + i.
     */
    private final List<View> mCards = new ArrayList<>();
    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;

    private BaseAdapter mAdapter;
    private KolodaListener mListener;
    private boolean mSwipeEnabled = true;
    /**
     * Adapter position of the top card. It reaches the adapter count once every card has been
     * swiped.
     */
    private int mTopPosition;

    /**
     * X where the current gesture went down, shared by intercept and touch handling to measure
     * horizontal travel.
     */
    private float mDownX;
    private boolean mDragging;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildCards();
        }

        @Override
        public void onInvalidated() {
            rebuildCards();
        }
    };

    public Koloda(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report taps, double taps
                // and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null && isOnTopCard(e)) {
                    mListener.onCardSingleTap(mTopPosition);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null && isOnTopCard(e)) {
                    mListener.onCardDoubleTap(mTopPosition);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press that comes after a drag has started is ignored, so holding a card
                // still mid-drag does not fire it.
                if (mListener != null && isOnTopCard(e) && !mDragging) {
                    mListener.onCardLongPress(mTopPosition);
                }
            }
        });
    }

    public void setKolodaListener(KolodaListener listener) {
        mListener = listener;
    }

    /**
     * Starts the deck at the adapter's first item and reports it as the new top card.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            // Detaches from the previous adapter so its changes stop rebuilding this deck.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        // Restarts at the first item; rebuildCards also removes any cards left from before.
        mTopPosition = 0;
        rebuildCards();
        if (mListener != null && mTopPosition < mAdapter.getCount()) {
            mListener.onNewTopCard(mTopPosition);
        }
    }

    /**
     * Off: the top card can be neither dragged nor swiped from code.
     */
    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    @Nullable
    public View getTopCard() {
        return mCards.isEmpty() ? null : mCards.get(0);
    }

    /**
     * -1 when the deck is empty.
     */
    public int getTopCardAdapterPosition() {
        return mAdapter != null && mTopPosition < mAdapter.getCount() ? mTopPosition : -1;
    }

    /**
     * notifyListener false swipes the card without onCardSwipedRight, for an action already taken.
     */
    public void swipeTopCardRight(boolean notifyListener) {
        swipeTopCard(true, notifyListener);
    }

    public void swipeTopCardLeft(boolean notifyListener) {
        swipeTopCard(false, notifyListener);
    }

    private void swipeTopCard(boolean right, boolean notifyListener) {
        View card = getTopCard();
        // Returns silently when swiping is off or the deck is empty, so no listener callback
        // fires.
        if (!mSwipeEnabled || card == null) {
            return;
        }
        int position = mTopPosition;
        // The card leaves the list before its animation ends, so getTopCard and fillCards already
        // see the next card while the old one slides away. The old view is removed only in the end
        // action.
        mCards.remove(0);
        mTopPosition++;

        // Moves the card by the deck width plus its own width, enough to clear the edge. Example:
        // with a 1080 px deck and a 900 px card, a right swipe ends at an offset of 1980 while the
        // card turns 20 degrees.
        float target = (right ? 1 : -1) * (getWidth() + card.getWidth());
        card.animate().translationX(target).rotation(right ? 20f : -20f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .withEndAction(() -> removeView(card));

        fillCards();
        if (mListener != null) {
            if (notifyListener) {
                if (right) {
                    mListener.onCardSwipedRight(position);
                } else {
                    mListener.onCardSwipedLeft(position);
                }
            }
            // A top position equal to the count means no cards remain, which is reported as
            // onEmptyDeck instead of a new top card.
            if (mTopPosition < mAdapter.getCount()) {
                mListener.onNewTopCard(mTopPosition);
            } else {
                mListener.onEmptyDeck();
            }
        }
    }

    /**
     * Compares against the card's layout bounds, which do not include the translation from
     * dragging.
     */
    private boolean isOnTopCard(MotionEvent e) {
        View card = getTopCard();
        return card != null && e.getX() >= card.getLeft() && e.getX() < card.getRight()
                && e.getY() >= card.getTop() && e.getY() < card.getBottom();
    }

    private void rebuildCards() {
        for (View card : mCards) {
            removeView(card);
        }
        mCards.clear();
        fillCards();
    }

    // Adds cards below the stack until it holds VISIBLE_CARDS or the adapter runs out.
    private void fillCards() {
        if (mAdapter == null) {
            return;
        }
        // Example: with a count of 5 and a top position of 3, the loop adds items 3 and 4, then
        // stops at two cards because 3 + 2 reaches 5.
        while (mCards.size() < VISIBLE_CARDS && mTopPosition + mCards.size() < mAdapter.getCount()) {
            View card = mAdapter.getView(mTopPosition + mCards.size(), null, this);
            // Index 0 draws first, so each new card goes under the ones already stacked.
            addView(card, 0);
            mCards.add(card);
        }
        for (int i = 0; i < mCards.size(); i++) {
            // Scales are 1, 0.95 and 0.9. The loop runs again after each swipe, so the remaining
            // cards grow into their new places.
            float scale = 1f - i * CARD_SCALE_STEP;
            mCards.get(i).animate().scaleX(scale).scaleY(scale).setDuration(100);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here because when a card child consumes the down, onTouchEvent gets no
                // ACTION_DOWN and measures travel from this value.
                mDownX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken from the card children only after horizontal travel passes
                // the slop, so buttons on a card still get taps. Later events of the gesture then
                // go to onTouchEvent, already marked as dragging.
                if (mSwipeEnabled && getTopCard() != null && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View card = getTopCard();
        if (card == null) {
            return false;
        }
        // Only touches no card child consumed arrive here, so a tap on a card's own button is no
        // card tap.
        mGestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && mSwipeEnabled && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    card.setTranslationX(dx);
                    // Tilt grows with travel: a drag across half the deck's width turns the card
                    // 10 degrees.
                    card.setRotation(dx / getWidth() * 20f);
                    if (mListener != null) {
                        // Progress is travel divided by half the width and clamped. On a 1000 px
                        // deck a 250 px drag right gives 0.5, and anything past 500 px gives 1 or
                        // -1.
                        float progress = Math.max(-1f, Math.min(1f, dx / (getWidth() / 2f)));
                        mListener.onCardDrag(mTopPosition, card, progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float releasedDx = ev.getX() - mDownX;
                    // Only a real lift can swipe; a cancel always brings the card back. On a 1080
                    // px deck a release more than 360 px from the down point swipes, and the sign
                    // of the travel picks the side.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(releasedDx) > getWidth() / 3f) {
                        swipeTopCard(releasedDx > 0, true);
                    } else {
                        // Snaps the card back and reports progress 0 so the listener can reset
                        // anything it showed during the drag.
                        card.animate().translationX(0f).rotation(0f).setDuration(200);
                        if (mListener != null) {
                            mListener.onCardDrag(mTopPosition, card, 0f);
                        }
                    }
                }
                return true;
        }
        return false;
    }
}
