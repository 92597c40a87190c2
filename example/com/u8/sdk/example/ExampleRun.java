/*
 * Drives one manual run of the plug-in under Robolectric. The three channel settings come from
 * system properties into the launch intent, and the channel SDK is given the account and token.
 * Login runs, and the main looper is drained so the posted answers arrive. Payment is tried only
 * when an order property is set. Then four seconds of looper time pass before the tagged log lines
 * and the latest toast are printed.
 */
package com.u8.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.sy277.sdk.core.SY277SDK;
import com.u8.sdk.YouquSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the game screen under Robolectric with the settings, account and order given as system
 * properties, logs in and pays, and prints what BzSDK and SY277SDK logged and the last toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        Intent intent = new Intent();
        for (String key : new String[] {"appId", "gameId", "appKey"}) {
            intent.putExtra(key, System.getProperty(key));
        }
        Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        // Set before login because the channel SDK copies the account at the moment login is
        // called.
        SY277SDK.getInstance().setAccount(System.getProperty("account"), System.getProperty("token"));
        YouquSDK.getInstance().login();
        shadowOf(Looper.getMainLooper()).idle();
        String orderId = System.getProperty("order");
        // Without an order property the run ends after login.
        if (orderId != null) {
            PayParams order = new PayParams();
            order.setOrderID(orderId);
            order.setRoleId("role1");
            order.setRoleLevel(1);
            order.setVip("vip1");
            order.setServerId("s1");
            order.setServerName("Server 1");
            order.setRoleName("Hero");
            order.setProductName("60 gems");
            order.setPrice(6);
            YouquSDK.getInstance().pay(order);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(BzSDK.TAG) || item.tag.equals(SY277SDK.TAG)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
