// Stand-in for the Unity engine's UnityPlayer (the engine is a host, not rebuilt here): keeps the
// current activity and logs and records every UnitySendMessage, so a run or a test can read what the game received.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** The game's activity, set by UnityPlayerActivity.onCreate. */
    public static Activity currentActivity;

    /** Every message sent, one line each: "UnitySendMessage <gameObject>.<method>: <message>". */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = "UnitySendMessage " + gameObject + "." + method + ": " + message;
        Log.i("Unity", line);
        sent.add(line);
    }
}
