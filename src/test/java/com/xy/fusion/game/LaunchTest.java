/*
 * Covers the launch path: SplashActivity's agreement dialog, update check and storage-permission
 * answers, then MainActivity's init report, page URL and loading cover. Each test builds a new
 * SplashActivity and answers the latest dialog with click. It then advances the paused main-looper
 * clock with idleFor to pin down when the next activity starts.
 */
package com.xy.fusion.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfig;
import com.xy.common.util.PreferenceUtils;
import com.xy.common.util.XYUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class LaunchTest extends AppTestBase {

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstRunAgreeChecksUpdateAndOpensTheGamePage() {
        // The build's app id and key are already in the static configs before any activity is
        // built.
        assertEquals(BuildConfig.cAppId, ChannelConfig.cAppId);
        assertEquals(BuildConfig.B_KEY, XYConfig.verify_KEY);
        assertEquals(BuildConfig.cAppId, VivoUnionSDK.getAppId());
        assertNotNull(VivoUnionSDK.getMissOrderEventHandler());

        SplashActivity splash = splash();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        click(agreement, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, PreferenceUtils.getUserAgreem(splash));
        // Agreeing also sets XYUtils.oaid to whatever the msa_oaid preferences hold under oaid.
        assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("msa_oaid", 0).getString("oaid", null), XYUtils.oaid);

        await(() -> splash.mainView.getChildCount() == 1);
        // MainActivity starts in a narrow window after the splash view appears: nothing has
        // started after 1900 ms, and it has started by 2000 ms.
        idleFor(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idleFor(100);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The agreement is not asked again; a later splash goes straight on, as the game was entered.
        splash();
        // No new dialog appeared, so the latest one is still the agreement.
        assertSame(agreement, ShadowAlertDialog.getLatestAlertDialog());

        // Cleared so the wait below only ends once MainActivity sets the app id again.
        XYConfig.appId = "";
        startMain();
        await(() -> !XYConfig.appId.isEmpty());
        assertEquals("app1000", XYConfig.appId);
        // The first init report carries the same oaid and game id 387.
        Map<String, String> init = server.reports("init").get(0);
        assertEquals(XYUtils.oaid, init.get("oaid"));
        assertEquals("387", init.get("game_id"));
        assertEquals("https://static.example/,game/?gid=387&channelid=10007", shadowOf(webView()).getLastLoadedUrl());
        ViewGroup root = (ViewGroup) webView().getParent();
        // The two children are the WebView and the loading cover. After 1000 ms of clock the cover
        // is gone, leaving one.
        assertEquals(2, root.getChildCount());
        idleFor(1000);
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void declineFinishesTheSplash() {
        SplashActivity splash = splash();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        // Declining stores 0 as the agreement answer.
        assertEquals(0, PreferenceUtils.getUserAgreem(splash));
    }

    @Test
    public void newerVersionShowsTheToastAndStays() {
        // A newest version one above the build's makes the splash show the update toast instead of
        // moving on.
        server.setNewestVersionCode(BuildConfig.VERSION_CODE + 1);
        SplashActivity splash = splash();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请更新到最新版本", ShadowToast.getTextOfLatestToast());
        // Even after 3000 ms, longer than the 2000 ms hand-off seen above, no activity starts and
        // the splash stays open.
        idleFor(3000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void storagePermissionResultEntersTheGameOrShowsHelp() {
        SplashActivity splash = splash();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        await(() -> splash.mainView.getChildCount() == 1);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // With both storage permissions denied, a help dialog titled 帮助 appears, and its negative
        // button still goes on toward the game.
        splash.onRequestPermissionsResult(10102, storage, denied);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals("帮助", shadowOf(help).getTitle());
        click(help, AlertDialog.BUTTON_NEGATIVE);
        // Each way on shows the loading image again before the game opens.
        assertEquals(2, splash.mainView.getChildCount());
        idleFor(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A new process: the agreement is stored and the storage permissions are held.
        SplashActivity.isStartGame = false;
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(storage);
        SplashActivity again = splash();
        await(() -> again.mainView.getChildCount() == 1);
        // 0 is PERMISSION_GRANTED, so this is the granted answer. It also shows the loading view
        // again and opens the game 2000 ms later.
        again.onRequestPermissionsResult(10102, storage, new int[]{0, 0});
        assertEquals(2, again.mainView.getChildCount());
        idleFor(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
