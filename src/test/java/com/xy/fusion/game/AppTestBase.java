/*
 * Robolectric base that runs each test against a fresh local XYServer and drives the app through
 * the same bridge the page uses. Before each test, the server starts with BuildConfig.B_KEY, its
 * URL goes into the soul.server system property, and SplashActivity.isStartGame is cleared. After
 * each test, the server stops and the static test switches are reset. page calls the registered
 * JsBridge directly, and awaitJs waits for the script the app sends back.
 */
package com.xy.fusion.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xy.server.XYServer;
import com.yywj.xyttlj.Global;
import com.yywj.xyttlj.managers.ViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Runs the app as it joins itself, with the XY server stand-in on loopback, and drives it the way the page does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected XYServer server;
    protected MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = XYServer.start(BuildConfig.B_KEY);
        System.setProperty("soul.server", server.url());
        SplashActivity.isStartGame = false;
    }

    @After
    public void stopServer() {
        server.stop();
        VivoUnionSDK.setPaysForTest(false);
        VivoUnionSDK.setLosesResultForTest(false);
        // Static values outlive a test, so each switch a test may flip is put back here.
        Global.refIndexTag = false;
    }

    protected MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    protected WebView webView() {
        ViewGroup content = main.findViewById(android.R.id.content);
        // Follows InitView's layout: the content view holds the root FrameLayout, and that root's
        // child 0 is the WebView.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * The page calling callSDK on the bridge.
     */
    protected void page(String method, String params) {
        ((ViewManager.JsBridge) shadowOf(webView()).getJavascriptInterface(ViewManager.BRIDGE_NAME)).callSDK(method, params);
    }

    /**
     * Runs the action and waits until the app runs new JavaScript in the page; returns it.
     */
    protected String awaitJs(Runnable action) {
        // Blanks the last evaluated script first, so the wait below only ends on a script the
        // action caused. An action that evaluates an empty script would time out.
        webView().evaluateJavascript("", null);
        action.run();
        await(() -> !shadowOf(webView()).getLastEvaluatedJavascript().isEmpty());
        return shadowOf(webView()).getLastEvaluatedJavascript();
    }

    /**
     * Logs in through the vivo stand-in's dialog and returns the JavaScript the page got.
     */
    protected String login(String account) {
        return awaitJs(() -> {
            page("login", "");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((android.widget.EditText) shadowOf(dialog).getView()).setText(account);
            click(dialog, AlertDialog.BUTTON_POSITIVE);
        });
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (the HTTP answers come from worker threads).
     */
    protected static void await(BooleanSupplier condition) {
        // The condition is checked before each pause, so one that is already true returns at once.
        // After 1000 failed checks, about 10 seconds of sleeping, the wait fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
