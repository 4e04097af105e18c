package com.cytelio.thebroapp.ui.view.koloda;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Events of the Koloda card deck. Positions are adapter positions.
 */
public interface KolodaListener {

    void onNewTopCard(int position);

    /**
     * progress runs from -1 (fully left) to 1 (fully right) while the top card is dragged.
     */
    void onCardDrag(int position, @NonNull View cardView, float progress);

    void onCardSwipedLeft(int position);

    void onCardSwipedRight(int position);

    void onCardSingleTap(int position);

    void onCardDoubleTap(int position);

    void onCardLongPress(int position);

    void onEmptyDeck();
}
