/*
 * Tests the YouquSDK plug-in against the host and channel SDKs by reading what both log under
 * their tags. Before each test the two singletons' private instance fields are nulled by
 * reflection, so no login or flag carries over. A fresh activity is then given to BzSDK, and the
 * channel account is set. The channel posts its answers to the main looper, so tests call idle()
 * before reading answers to login, pay and exit, and clear the log where only later lines matter.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bzsuper.sdk.ActivityCallbackAdapter;
import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.bzsuper.sdk.UserExtraData;
import com.sy277.sdk.core.SY277SDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YouquSDKTest {

    /**
     * A 23-character order id; the short-id test cuts one character off it.
     */
    private static final String ORDER = "20261216000000000000001";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // BzSDK keeps its singleton; init only gives it the new activity.
        for (Class<?> c : new Class<?>[] {YouquSDK.class, SY277SDK.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BzSDK.getInstance().init(activity);
        SY277SDK.getInstance().setAccount("alice", "tok1");
        // Drops setup's log lines so assertions see only the test's own.
        ShadowLog.clear();
    }

    private static void init(Activity activity, String appKey) {
        SDKParams params = new SDKParams();
        params.put("appId", "101");
        params.put("gameId", "202");
        params.put("appKey", appKey);
        YouquSDK.getInstance().initSDK(activity, params);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What BzSDK and SY277SDK logged, in order. */
    private static List<String> log() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(BzSDK.TAG) || item.tag.equals(SY277SDK.TAG)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    /**
     * Logs in with valid settings and clears the log, so the caller sees only what follows.
     */
    private YouquSDK loggedIn() {
        init(activity, "key");
        YouquSDK.getInstance().login();
        idle();
        ShadowLog.clear();
        return YouquSDK.getInstance();
    }

    /**
     * Sets only the fields the pay checks read; server and names stay null.
     */
    private static PayParams order(String id) {
        PayParams order = new PayParams();
        order.setOrderID(id);
        order.setRoleId("r1");
        order.setRoleLevel(10);
        order.setVip("vip3");
        order.setPrice(6);
        return order;
    }

    @Test
    public void initAsksTheThreePermissionsOnlyWhenNotGrantedAndReportsSuccess() {
        init(activity, "key");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9999, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        // Init is expected to report code 1 with the channel's success text.
        assertTrue(log().contains("onResult 1 init success"));

        // With all three granted, init on a new activity must not request anything.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        init(granted, "key");
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void lifecycleReachesTheChannelAndActivityCreatedOnlyOnce() {
        init(activity, "key");
        ActivityCallbackAdapter callback = BzSDK.getInstance().getActivityCallback();
        // Counted over init, onCreate and the later login together, onActivityCreated must appear
        // once.
        callback.onCreate();
        callback.onResume();
        callback.onPause();
        callback.onStop();
        YouquSDK.getInstance().login();
        List<String> log = log();
        assertEquals(1, Collections.frequency(log, "onActivityCreated"));
        assertTrue(log.containsAll(List.of("onResume", "onPause", "onStop")));
    }

    @Test
    public void loginAnswersWithTheAccountAndASecondLoginInFlightDoesNothing() {
        init(activity, "key");
        YouquSDK sdk = YouquSDK.getInstance();
        assertFalse(sdk.isLogined());
        sdk.login();
        // The second login comes before idle(), while the first is still waiting, so channel init
        // and channel login are each expected to be logged once.
        sdk.login();
        idle();
        List<String> log = log();
        assertEquals(1, Collections.frequency(log, "init 101 202 key"));
        assertEquals(1, Collections.frequency(log, "login"));
        assertTrue(log.contains("onLoginResult {\"username\":\"alice\",\"token\":\"tok1\"}"));
        assertTrue(sdk.isLogined());

        // With no account the channel answers that login failed, and isLogined turns false again.
        SY277SDK.getInstance().setAccount(null, null);
        sdk.login();
        idle();
        assertFalse(sdk.isLogined());
    }

    @Test
    public void failedChannelInitGivesNoLoginAnswerAndLetsTheNextLoginRun() {
        // An empty appKey makes the channel's init fail, so the login that follows must not reach
        // the channel's login.
        init(activity, "");
        YouquSDK.getInstance().login();
        idle();
        assertFalse(log().contains("login"));
        assertFalse(YouquSDK.getInstance().isLogined());

        init(activity, "key");
        YouquSDK.getInstance().login();
        idle();
        assertTrue(YouquSDK.getInstance().isLogined());
    }

    @Test
    public void withoutNetworkLoginAndPayReportZero() {
        YouquSDK sdk = loggedIn();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes SDKTools report no network, so login and pay each answer
        // code 0 and nothing reaches the channel.
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.login();
        sdk.pay(order(ORDER));
        idle();
        assertEquals(List.of("onResult 0 The network now is unavailable", "onResult 0 The network now is unavailable"), log());
    }

    @Test
    public void payBeforeLoginOrWithAShortOrderIdPaysNothing() {
        init(activity, "key");
        YouquSDK.getInstance().pay(order(ORDER));
        // Before login, pay answers code 2 without idle(), so this answer comes back at once.
        assertEquals("onResult 2 The sdk is not logined.", log().get(log().size() - 1));

        YouquSDK sdk = loggedIn();
        // A 22-character id is rejected with a toast, and neither host nor channel logs anything.
        sdk.pay(order(ORDER.substring(1)));
        idle();
        assertEquals("订单号异常,请稍候重试", ShadowToast.getTextOfLatestToast());
        assertTrue(log().isEmpty());
    }

    @Test
    public void payReportsTheRoleThenSendsTheMappedOrderAndPassesOnTheAnswer() {
        YouquSDK sdk = loggedIn();
        sdk.pay(order(ORDER));
        idle();
        List<String> log = log();
        // Role data reaches the channel first: create role, level up, then an event carrying the
        // vip field.
        assertEquals(List.of("onGameCreateRole r1", "onGameRoleUpLevel r1 10", "onGameEvent r1 vip3"), log.subList(0, 3));
        // extendsinfo carries the id, out_trade_no is "No." plus the id, the account comes from
        // the channel login and amount 6 from the price; the rest of the line is not checked.
        assertTrue(log.get(3).startsWith("pay extendsinfo=" + ORDER + " out_trade_no=No." + ORDER
                + " username=alice token=tok1 amount=6 "));
        // The channel answers unpaid unless told otherwise, which the plug-in passes on as code
        // 11; after setPaid(true) the answer is code 10.
        assertEquals("onResult 11 支付失败", log.get(4));

        SY277SDK.getInstance().setPaid(true);
        sdk.pay(order(ORDER));
        idle();
        assertTrue(log().contains("onResult 10 支付成功"));
    }

    @Test
    public void gameDataReportsRoleLevelAndEventUnlessTheLevelIsNotANumber() {
        init(activity, "key");
        UserExtraData data = new UserExtraData();
        data.setRoleID("r1");
        data.setRoleLevel("12");
        ShadowLog.clear();
        YouquSDK.getInstance().submitGameData(data);
        // Level "12" gives level 12 and the event "vip12".
        assertEquals(List.of("onGameCreateRole r1", "onGameRoleUpLevel r1 12", "onGameEvent r1 vip12"), log());

        ShadowLog.clear();
        // A non-numeric level stops after create role, and no exception reaches the test.
        data.setRoleLevel("twelve");
        YouquSDK.getInstance().submitGameData(data);
        assertEquals(List.of("onGameCreateRole r1"), log());
    }

    @Test
    public void exitPassesTheOrientation() {
        // Cancelled exits keep the first plug-in state usable for the second init.
        SY277SDK.getInstance().setExitConfirmed(false);
        loggedIn().exit();
        // Later activities are built in landscape, so the second exit must log 0 after the first
        // run's 1.
        RuntimeEnvironment.setQualifiers("land");
        init(Robolectric.buildActivity(Activity.class).setup().get(), "key");
        YouquSDK.getInstance().exit();
        idle();
        List<String> log = log();
        assertTrue(log.indexOf("exit 1") < log.indexOf("exit 0") && log.indexOf("exit 1") >= 0);
    }

    @Test
    public void logoutSwitchAndTheChannelsOwnLogout() {
        init(activity, "key");
        YouquSDK sdk = YouquSDK.getInstance();
        // Logout and switchLogin each answer the host with onLogout.
        sdk.logout();
        sdk.switchLogin();
        assertEquals(List.of("onLogout", "onLogout"), log().subList(log().size() - 2, log().size()));

        sdk.login();
        ShadowLog.clear();
        // The channel's own logout reaches the host as onLogout, and the next login is expected to
        // report a switched account and initialise the channel again.
        SY277SDK.getInstance().userLogout();
        sdk.login();
        assertEquals(List.of("userLogout", "onLogout", "onSwitchAccount"), log().subList(0, 3));
        assertTrue(log().contains("init 101 202 key"));
    }
}
