// Stand-in for firebase-perf's com.google.firebase.perf.network.FirebasePerfUrlConnection: hands the
// connection back unwrapped (no performance traces). firebase-perf 22.0.5, the only version served,
// needs firebase-config, which is not served, and pins firebase-common 22 / datastore versions
// that conflict with the messaging/crashlytics/analytics set.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
