/*
 * Funnels tracking calls into a private trackEvent that takes an event name and a parameter map.
 * The public overloads only build that map. The init, push, profile, flush and plain payment hooks
 * have empty bodies here.
 */
package com.cytelio.thebroapp.util;

import android.content.Context;

import com.cytelio.thebroapp.deomainModel.Profile;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    private static void trackEvent(String name, Map<String, Object> params) {
    }

    public static void init(Context context) {
    }

    /**
     * Wraps the single key and value in a one-entry map before delegating.
     */
    public static void trackEvent(String name, String key, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        trackEvent(name, params);
    }

    /**
     * Passes a null map, so the event carries no parameters.
     */
    public static void trackEvent(String event) {
        trackEvent(event, null);
    }

    public static void trackLoginErrorEvent(String msg) {
        trackEvent("LOGIN_ERROR_EVENT", "desc", msg);
    }

    public static void setPushRegistrationId(String deviceToken) {
    }


    public static void trackProfile(Profile profile) {
    }

    public static void flush() {
    }

    public static void trackPayment(String eventName, String price) {
    }

    /**
     * Unlike trackPayment, builds a two-entry map holding the price and a fixed subscription
     * category, then routes it through trackEvent.
     */
    public static void trackPayments(String eventName, String price) {
        Map<String, Object> params = new HashMap<>();
        params.put("Price", price);
        params.put("Item category", "subscription");
        Analytics.trackEvent(eventName, params);
    }

}
