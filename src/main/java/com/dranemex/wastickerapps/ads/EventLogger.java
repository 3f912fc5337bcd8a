/*
 * Sends named events to Firebase Analytics through one shared instance created with the first
 * context given. Every event is sent with the same Bundle, and nothing is ever added to it here,
 * so events carry no parameters.
 */
package com.dranemex.wastickerapps.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventLogger {
    private static EventLogger instance;
    private static FirebaseAnalytics firebaseAnalytics;
    private static Bundle params;

    private EventLogger(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        params = new Bundle();
    }

    public static EventLogger getInstance(Context context) {
        if (instance != null)
            return instance;
        else {
            instance = new EventLogger(context);
            return instance;
        }

    }

    public void logEvent(String event) {
        firebaseAnalytics.logEvent(event, params);
    }
}
