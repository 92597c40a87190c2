/*
 * Plays the game screen for the example run. onCreate hands this activity to the host API, passes
 * the three channel settings from the launching intent to YouquSDK, lays the game float over the
 * whole content and then calls the host's activity callback. Each later lifecycle method runs the
 * framework step first and then forwards to that same callback.
 */
package com.u8.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.SDKParams;
import com.sy277.sdk.ui.Yq277FloatView;
import com.u8.sdk.YouquSDK;

/**
 * The game's screen, doing the aggregator host's part: it starts the plug-in with the channel
 * settings from its intent, shows the game float and hands its lifecycle to the plug-in.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initSDK, so the host API already holds this activity when the plug-in
        // starts.
        BzSDK.getInstance().init(this);
        SDKParams params = new SDKParams();
        for (String key : new String[] {"appId", "gameId", "appKey"}) {
            // A missing extra puts null for that key.
            params.put(key, getIntent().getStringExtra(key));
        }
        YouquSDK.getInstance().initSDK(this, params);
        addContentView(new Yq277FloatView(this, null, true),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        BzSDK.getInstance().getActivityCallback().onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BzSDK.getInstance().getActivityCallback().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BzSDK.getInstance().getActivityCallback().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BzSDK.getInstance().getActivityCallback().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BzSDK.getInstance().getActivityCallback().onDestroy();
    }
}
