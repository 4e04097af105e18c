package com.beldetro.pro.repo;

import com.beldetro.pro.models.CurrentUser;

/**
 * The logged-in user of this process; null when logged out.
 */
public class CurrentUserRepo {

    private static volatile CurrentUser currentUser;

    public static CurrentUser getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(CurrentUser user) {
        currentUser = user;
    }
}
