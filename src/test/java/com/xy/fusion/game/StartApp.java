/*
 * Opens the app for a person to use. It starts the server, agrees on the splash, lets the 2 s
 * hand-off pass, and builds MainActivity from the intent the splash started. It then prints the
 * server URL, the loaded page and the bridge call to use.
 */
package com.xy.fusion.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.yywj.xyttlj.managers.ViewManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The start (not part of the test run): the XY server stand-in on a free loopback port, then the app from its launcher
 * activity as a new player opens it. Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("XY server stand-in: " + server.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // Ends on either sign of progress: the splash view appearing or an activity already
        // started.
        await(() -> splash.mainView.getChildCount() > 0 || shadowOf(splash).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println("Game page loaded: " + shadowOf(webView()).getLastLoadedUrl());
        System.out.println("Bridge: window." + ViewManager.BRIDGE_NAME + ".callSDK(method, params)");
    }
}
