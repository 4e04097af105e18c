/*
 * Holds the client-side choices that BeldeTro.init hands to ApiConnection and
 * XMPPConnectionService. AppSettingsBuilder fills one instance field by field and build returns
 * it.
 */
package com.beldetro.pro.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side choices given to init: whose presence to follow ("ALL_USERS", "ROLES", "FRIENDS"),
 * the roles for "ROLES", group auto-join, and the backend region.
 */
public class AppSettings {

    /**
     * Stays "NONE" unless subscribePresenceForAllUsers sets "ALL_USERS".
     */
    private String subscriptionType = "NONE";
    private List<String> roles = new ArrayList<>();
    private boolean autoJoinEnabled = true;
    /**
     * Null until setRegion; ApiConnection.configure puts it into the default base URL, so it
     * matters only when the "beldetro.api.url" property is unset.
     */
    private String region;

    private AppSettings() {
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public List<String> getRoles() {
        return roles;
    }

    public boolean isAutoJoinEnabled() {
        return autoJoinEnabled;
    }

    public String getRegion() {
        return region;
    }

    public static class AppSettingsBuilder {

        private final AppSettings appSettings = new AppSettings();

        public AppSettingsBuilder subscribePresenceForAllUsers() {
            appSettings.subscriptionType = "ALL_USERS";
            return this;
        }

        public AppSettingsBuilder setRegion(String region) {
            appSettings.region = region;
            return this;
        }

        /**
         * Returns the builder's own instance, so builder calls made after build still change the
         * returned AppSettings.
         */
        public AppSettings build() {
            return appSettings;
        }
    }
}
