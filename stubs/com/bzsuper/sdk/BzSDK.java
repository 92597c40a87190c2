/*
 * Stand-in for the game aggregator host's API (com.bzsuper.sdk), which loads and calls the
 * channel plug-in. It keeps the game activity and the activity callback, and logs under the
 * tag "BzSDK" what the plug-in hands back to the game.
 */
package com.bzsuper.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class BzSDK {

    public static final String TAG = "BzSDK";
    private static BzSDK instance;

    private Activity activity;
    private ActivityCallbackAdapter activityCallback;

    public static BzSDK getInstance() {
        if (instance == null) {
            instance = new BzSDK();
        }
        return instance;
    }

    /** The host's start: keeps the game's activity. */
    public void init(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public Application getApplication() {
        return activity.getApplication();
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    /** The callback that the host hands the game activity's lifecycle to. */
    public ActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    public void runOnMainThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public void onResult(int code, String msg) {
        Log.i(TAG, "onResult " + code + " " + msg);
    }

    public void onLoginResult(String result) {
        Log.i(TAG, "onLoginResult " + result);
    }

    public void onLogout() {
        Log.i(TAG, "onLogout");
    }

    public void onSwitchAccount() {
        Log.i(TAG, "onSwitchAccount");
    }
}
