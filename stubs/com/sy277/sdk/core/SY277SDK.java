/*
 * Plain stand-in for the channel's sign-in and billing SDK (com.sy277.sdk.core), which is not
 * rebuilt here. Each call logs itself under the tag "SY277SDK"; init, login, pay and exit answer
 * the registered callback on the main thread. Login answers with the account its caller gave
 * through setAccount, pay answers unpaid unless a test's own call set it to pay, and exit answers
 * confirmed unless its caller set it to cancel.
 */
package com.sy277.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.model.PayParams;

public class SY277SDK {

    public static final String TAG = "SY277SDK";
    private static SY277SDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SY277Callback callback;
    private String username;
    private String token;
    private boolean paid = false;
    private boolean exitConfirmed = true;

    public static SY277SDK getInstance() {
        if (instance == null) {
            instance = new SY277SDK();
        }
        return instance;
    }

    /** The account that the next login answers with; null for none. */
    public void setAccount(String username, String token) {
        this.username = username;
        this.token = token;
    }

    /** For a test's own call only: whether the next payments succeed. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setExitConfirmed(boolean exitConfirmed) {
        this.exitConfirmed = exitConfirmed;
    }

    /** Plays the player's logout from the channel's own account screen. */
    public void userLogout() {
        Log.i(TAG, "userLogout");
        callback.onUserLogout();
    }

    public void onApplicationCreated(Application application) {
        Log.i(TAG, "onApplicationCreated");
    }

    public void onActivityCreated(Activity activity) {
        Log.i(TAG, "onActivityCreated");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void setDebug(boolean debug) {
        Log.i(TAG, "setDebug " + debug);
    }

    public void registerCallback(SY277Callback callback) {
        this.callback = callback;
    }

    public void init(Activity activity, String appId, String gameId, String appKey) {
        Log.i(TAG, "init " + appId + " " + gameId + " " + appKey);
        final boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(appKey);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onInit(ok, ok ? "init success" : "init failed: appId, gameId and appKey are needed");
            }
        });
    }

    public void login(Activity activity) {
        Log.i(TAG, "login");
        final String name = username;
        final String tok = token;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (name == null) {
                    callback.onLogin(false, null, null, "login failed: no account");
                } else {
                    callback.onLogin(true, name, tok, "login success");
                }
            }
        });
    }

    public void pay(Activity activity, PayParams p) {
        Log.i(TAG, "pay extendsinfo=" + p.extendsinfo + " out_trade_no=" + p.out_trade_no
                + " username=" + p.username + " token=" + p.token + " amount=" + p.amount
                + " serverid=" + p.serverid + " servername=" + p.servername + " role_id=" + p.role_id
                + " role_name=" + p.role_name + " product_name=" + p.product_name);
        final boolean ok = paid;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPay(ok, ok ? "paid" : "unpaid");
            }
        });
    }

    public void exit(Activity activity, int orientation) {
        Log.i(TAG, "exit " + orientation);
        final boolean ok = exitConfirmed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onExit(ok, ok ? "exit" : "cancel");
            }
        });
    }

    public void onGameCreateRole(String roleId) {
        Log.i(TAG, "onGameCreateRole " + roleId);
    }

    public void onGameRoleUpLevel(String roleId, int level) {
        Log.i(TAG, "onGameRoleUpLevel " + roleId + " " + level);
    }

    public void onGameEvent(String roleId, String event) {
        Log.i(TAG, "onGameEvent " + roleId + " " + event);
    }
}
