/*
 * Four icon flags a user exposes; User derives each from its fields.
 */
package com.cytelio.thebroapp.deomainModel;

public interface UserStatus {
    boolean showFavoriteIcon();

    boolean showMatchIcon();

    boolean showBromanceIcon();

    boolean showTravelIcon();
}
