/*
 * Stand-in for the aggregator host's activity callback (com.bzsuper.sdk): the host hands the
 * game activity's lifecycle to it; each method is empty for the plug-in to override.
 */
package com.bzsuper.sdk;

public class ActivityCallbackAdapter {

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }
}
