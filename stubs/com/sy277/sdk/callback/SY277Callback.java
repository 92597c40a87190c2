/*
 * Stand-in for the channel SDK's callback (com.sy277.sdk.callback): the answers of SY277SDK.
 */
package com.sy277.sdk.callback;

public interface SY277Callback {

    void onInit(boolean isSuccess, String message);

    void onLogin(boolean isSuccess, String username, String token, String message);

    void onPay(boolean isSuccess, String message);

    void onExit(boolean isSuccess, String message);

    void onUserLogout();
}
