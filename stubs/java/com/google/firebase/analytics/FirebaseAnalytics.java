// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): logEvent prints and logs
// the event with its parameters and records the line, instead of sending it to Firebase.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public final class FirebaseAnalytics {

    /** Every event logged, one line each: "FirebaseAnalytics event <name> <key=value ...>" (keys sorted). */
    public static final List<String> logged = Collections.synchronizedList(new ArrayList<String>());

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored here, while Firebase's own getInstance uses it to reach the app's
     * Firebase setup.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("FirebaseAnalytics event ").append(name);
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                sb.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        String line = sb.toString();
        System.out.println(line);
        Log.i("FirebaseAnalytics", line);
        logged.add(line);
    }
}
