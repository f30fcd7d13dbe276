/*
 * Drives the app through Robolectric from its launch activities. Outcomes are checked only through
 * what the app leaves behind: the stored game token, toasts, dialogs, logs and what StandInServer
 * records. Each test starts GameActivity or the splash screen, then calls host until a condition
 * holds. Requests finish on worker threads and post their answers to the main looper, which
 * Robolectric runs only when asked. The server is started once and shared, and before each test
 * the helper singleton is reset, so each test begins before init.
 */
package com.drametor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.drametor.gamesdk.channel.l7sdk.L7SDKHelper;
import com.drametor.gamesdk.channel.l7sdk.bean.L7SDKCreateOrderResult;
import com.drametor.gamesdk.common.bean.CreateOrderResult;
import com.drametor.gamesdk.common.bean.PayOrderBean;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.module.pay.PayModule;
import com.drametor.gamesdk.module.pay.listener.PayModuleListenerAdapter;
import com.drametor.ywsdk.callback.PayStatusCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.yofun.external.Api;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URI;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import fly.fish.aidl.MyRemoteService;
import fly.fish.aidl.OutFace;
import fly.fish.othersdk.YofunSDK_SplashActivity;
import standin.StandInServer;

/**
 * One test a job, each started where the game starts it, then the branches and failures that the
 * jobs rest on. The app runs as its host runs it, against the stand-in server on the port of the
 * app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Static so that it outlives each test instance, since JUnit makes a new instance per test;
     * only the init-failure test stops and restarts it.
     */
    static HttpServer server;
    ActivityController<GameActivity> controller;
    GameActivity activity;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(port());
        }
        forgetInit();
    }

    static int port() {
        // The server must listen where the app will call, so the port is taken from the configured
        // game server URL.
        return URI.create(Urls.getHttpDomainName()).getPort();
    }

    /** The helper of a process that has not inited yet. */
    static void forgetInit() throws Exception {
        // Reflection on the static INSTANCE field; setAccessible lets the write through whatever
        // its access is, and the null receiver marks a static field.
        Field instance = L7SDKHelper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static L7SDKHelper helper() {
        return L7SDKHelper.getInstance();
    }

    static boolean loggedIn() {
        return !SharePreferencesCache.getToken().isEmpty();
    }

    /** The entry activity, which inits and, once init succeeds, logs in. */
    void start(Intent intent) {
        // setup runs create through resume, so onCreate has already begun init when this returns;
        // a null intent is a plain launch.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
    }

    /** The host's part until done: runs the main looper and each service that the app starts. */
    static void host(BooleanSupplier done) {
        // At most 400 rounds of about 25 ms, roughly ten seconds, before the timeout assertion;
        // the condition is checked before each round.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Runs main-thread posts such as the HttpRequest and OutFace answers, which
            // Robolectric's paused looper holds until idled.
            ShadowLooper.idleMainLooper();
            Intent service;
            // Robolectric doesn't run started services itself, so each intent the app started
            // becomes a MyRemoteService whose onStartCommand runs with flags 0 and startId 1.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService(MyRemoteService.class, service).create().startCommand(0, 1);
            }
            try {
                // The pause gives worker threads time to finish their network calls between looper
                // passes.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** run ends the process; System.exit is trapped. */
    static void assertExits(Runnable run) {
        SecurityManager old = System.getSecurityManager();
        // checkExit throws so that System.exit can't end the JVM. checkPermission allows
        // everything else, including restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException();
            }
        });
        try {
            run.run();
            // Reached only if run returned without calling System.exit; the AssertionError that
            // fail throws is not a SecurityException, so it escapes the catch.
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
    }
    /**
     * Null until a PayStatusCallBack method fires; assertPay clears it before each pay.
     */
    private String paid;
    private final PayStatusCallBack payStatus = new PayStatusCallBack() {
        @Override
        public void paySuccessful() {
            paid = "successful";
        }

        @Override
        public void payFailed() {
            paid = "failed";
        }
    };

    private void assertPay(String result, Runnable pay) {
        paid = null;
        pay.run();
        host(() -> paid != null);
        assertEquals(result, paid);
    }

    static PayOrderBean order(String amount) {
        PayOrderBean bean = new PayOrderBean();
        bean.setGoodsName("gems");
        bean.setAmount(new BigDecimal(amount));
        return bean;
    }

    /** The README's start command runs this. */
    @Test
    public void appStartHandsOverToTheGameWhichInitsAndLogsIn() {
        // The splash screen must consume the back key and finish, and the activity it started next
        // is then launched as the game.
        YofunSDK_SplashActivity splash = Robolectric.buildActivity(YofunSDK_SplashActivity.class).setup().get();
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.isFinishing());
        start(shadowOf(splash).getNextStartedActivity());
        // Login shows an overlay on the decor view; one child again means it was removed.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // logged in, and the login overlay is gone again
        host(() -> loggedIn() && decor.getChildCount() == 1);
        // registered under the channel's user id, not its token
        assertTrue(StandInServer.users.get(StandInServer.users.size() - 1).startsWith("user"));
    }

    @Test
    public void loginBeforeInitWaitsForIt() {
        // Built but not created yet, so login is called before init has begun.
        controller = Robolectric.buildActivity(GameActivity.class);
        activity = controller.get();
        helper().login(activity);
        // The loading dialog is up at once while the login waits.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Now onCreate runs, and its init must release the queued login.
        controller.setup();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // queued and the game's own login after init: one overlay, removed on login
        host(() -> loggedIn() && decor.getChildCount() == 1);
        assertFalse(loading.isShowing());
        // MemoryCache's wantLogin flag must be false again once the queued login has run.
        assertFalse(MemoryCache.getInstance().isWantLogin());
    }

    @Test
    public void payIsPaidOnlyOnceBillingSaysSo() {
        start(null);
        host(JobsTest::loggedIn);
        // Before Api.getInstance().setPaid(true) the same pay ends in payFailed.
        assertPay("failed", () -> helper().pay(activity, order("6.5"), payStatus));
        Api.getInstance().setPaid(true);
        // System.out is captured for the printed price line and restored in finally, even if the
        // pay assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            assertPay("successful", () -> helper().pay(activity, order("6.5"), payStatus));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("price---600"));
    }

    @Test
    public void sdkPayPaysTheGivenOrder() {
        start(null);
        host(JobsTest::loggedIn);
        assertPay("failed", () -> helper().pay(activity, order("1"), payStatus));
        CreateOrderResult[] created = new CreateOrderResult[1];
        PayModule.getInstance().setPayModuleListener(new PayModuleListenerAdapter() {
            @Override
            public void onCreateOrderSuccess(CreateOrderResult createOrderResult) {
                created[0] = createOrderResult;
            }
        });
        // Creates an order directly with the stored token; the listener set just above receives
        // it.
        PayModule.getInstance().createOrder(SharePreferencesCache.getToken(), order("3"));
        host(() -> created[0] != null);
        // The order goes to JSON, gains notifyUrl and is read back as the channel's type, because
        // L7SDKCreateOrderResult has only a getter for that field.
        JsonObject given = new Gson().toJsonTree(created[0]).getAsJsonObject();
        given.addProperty("notifyUrl", Urls.getHttpDomainName() + "/api/mobile/v1/pay/17wanchannelNotify");
        Api.getInstance().setPaid(true);
        assertPay("successful", () -> helper().sdkPay(activity, new Gson().fromJson(given, L7SDKCreateOrderResult.class)));
    }

    @Test
    public void roleReportGoesToTheChannelAsJson() {
        start(null);
        // The level goes in as the int 35 and must come out as "35" in the logged JSON, with the
        // keys in field order.
        helper().updateRoleInfo(activity, "r1", "hero", "s1", "one", 35, "town");
        assertTrue(ShadowLog.getLogsForTag("YW_17SDK").stream().anyMatch(log -> log.msg.endsWith("{\"playerId\":\"r1\",\"playerName\":\"hero\","
                + "\"serverId\":\"s1\",\"serverName\":\"one\",\"playerLevel\":\"35\",\"sceneValue\":\"town\"}")));
    }

    @Test
    public void logoutEndsTheGameLogin() {
        start(null);
        host(JobsTest::loggedIn);
        helper().switchLogin(activity);
        // Setting a null token removes the key, so getToken falls back to "" and loggedIn turns
        // false.
        host(() -> !loggedIn());
    }

    @Test
    public void exitUsesTheChannelQuitAfterInitAndAsksBefore() throws Exception {
        start(null);
        host(JobsTest::loggedIn);
        // Once init has succeeded, exit must reach System.exit, so the looper is idled inside the
        // trapped block in case the call is posted.
        assertExits(() -> {
            helper().exit(activity);
            ShadowLooper.idleMainLooper();
        });
        assertTrue(activity.isFinishing());

        // With the helper reset, exit asks first; its positive button then exits, and the quit
        // report with the current token must reach the server.
        forgetInit();
        helper().exit(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertExits(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        });
        String token = SharePreferencesCache.getToken();
        host(() -> StandInServer.quits.contains(token));
    }

    @Test
    public void lifecycleIsForwardedAndDestroyLetsGoOfTheChannel() {
        start(null);
        host(JobsTest::loggedIn);
        // Passes through each forwarded callback once; none of them may throw.
        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        activity.onActivityResult(1, 0, null);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        controller.pause().stop().destroy();
        // After destroy, switchLogin must start no service and leave the token in place.
        helper().switchLogin(activity);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(loggedIn());
    }

    // The branches and failures that the jobs rest on.
    @Test
    public void initFailsWithoutThePlatformServerOrWithAWrongGameId() throws Exception {
        // With the server stopped, init gets no answer (status "2"), and the test waits for the
        // matching toast.
        server.stop(0);
        try {
            start(null);
            host(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarted in finally so that later tests find it even if this one fails.
            server = StandInServer.start(port());
        }
        // An empty game id is expected to be refused, which is status "1" with its own toast.
        OutFace.getInstance(activity).init("", "", "", "");
        host(() -> "游戏id错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedSignInOrLoginCheckFailsTheLogin() {
        start(null);
        host(JobsTest::loggedIn);
        // The next channel sign-in fails, which must give the first toast.
        Api.getInstance().failNextLogin();
        helper().login(activity);
        host(() -> ShadowToast.shownToastCount() == 1);
        // without the account server the login can't be checked
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
        helper().login(activity);
        host(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payBeforeLoginIsRefusedByTheGameServer() {
        start(null);
        // Called without waiting for login and with a null PayStatusCallBack; the server's refusal
        // must show as a toast and the loading dialog must be closed.
        helper().pay(activity, order("1"), null);
        host(() -> "invalid token".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
