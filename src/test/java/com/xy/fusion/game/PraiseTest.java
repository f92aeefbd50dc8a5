/*
 * Checks the praise feature. Each call answers the page with a HaoPingCallBack script built like
 * haoPing, reporting whether an image was submitted, whether a gift was taken, and whether the
 * call failed. submit answers the storage-permission request and the image picker as a player
 * would. The link test registers a browser to reach the chooser path.
 */
package com.xy.fusion.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

public class PraiseTest extends AppTestBase {
    private static final String ROLE = "{\"serverid\":\"s1\",\"servername\":\"一区\",\"roleid\":\"r9\",\"rolename\":\"张无忌\"}";

    /**
     * Matches the app's script text exactly, with booleans as true or false. For example,
     * haoPing("getPraiseStatus", false, false, false) gives
     * javascript:window.GDGlobal.AppCommonCall('HaoPingCallBack','{"praiseFunc":"getPraiseStatus","isSubmitImage":false,"isGetGift":false,"onFail":false}').
     */
    private static String haoPing(String func, boolean submitted, boolean gift, boolean fail) {
        return "javascript:window.GDGlobal.AppCommonCall('HaoPingCallBack','{\"praiseFunc\":\"" + func + "\",\"isSubmitImage\":"
                + submitted + ",\"isGetGift\":" + gift + ",\"onFail\":" + fail + "}')";
    }

    private String call(String method, String params) {
        return awaitJs(() -> page(method, params));
    }

    /**
     * submitPraiseImage, answering the storage request and the image picker as the player does.
     */
    private String submit(boolean granted, boolean picked) {
        return awaitJs(() -> {
            page("submitPraiseImage", ROLE);
            // The request that submitPraiseImage made; its code and permissions are passed back
            // unchanged.
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            if (granted) {
                // Granted in the shadow before the result arrives, so a permission check made
                // while handling it agrees.
                shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted ? 0 : -1});
            if (granted) {
                Uri image = Uri.parse("content://media/external/images/media/7");
                // Registers content for the picked URI so it can be opened through the content
                // resolver.
                shadowOf(main.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
                // Answers the picker the app started for result. With no pick, the result is
                // RESULT_CANCELED and carries no data. When the permission is denied, no picker is
                // answered.
                shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                        picked ? Activity.RESULT_OK : Activity.RESULT_CANCELED, picked ? new Intent().setData(image) : null);
            }
        });
    }

    @Test
    public void statusScreenshotAndGiftOnce() {
        startMain();
        login("fan");
        assertEquals(haoPing("getPraiseStatus", false, false, false), call("getPraiseStatus", ""));
        assertEquals(haoPing("submitPraiseImage", true, true, false), submit(true, true));
        assertEquals(haoPing("getPraiseStatus", true, false, false), call("getPraiseStatus", ""));
        assertEquals(haoPing("getPraiseGift", true, true, false), call("getPraiseGift", ROLE));
        assertEquals(haoPing("getPraiseStatus", true, true, false), call("getPraiseStatus", ""));
        // A second gift for the same player fails, so the gift is given only once.
        assertEquals(haoPing("getPraiseGift", true, true, true), call("getPraiseGift", ROLE));
    }

    @Test
    public void failuresReachThePage() {
        startMain();
        login("critic");
        // Asking for the gift before any image is submitted fails.
        assertEquals(haoPing("getPraiseGift", true, true, true), call("getPraiseGift", ROLE));
        // A denied permission and a cancelled picker both fail, and afterwards the status still
        // shows nothing submitted.
        assertEquals(haoPing("submitPraiseImage", true, false, true), submit(false, false));
        assertEquals(haoPing("submitPraiseImage", true, false, true), submit(true, false));
        assertEquals(haoPing("getPraiseStatus", false, false, false), call("getPraiseStatus", ""));
        server.stop();
        // With the server stopped, the status call reports onFail.
        assertEquals(haoPing("getPraiseStatus", false, false, true), call("getPraiseStatus", ""));
    }

    @Test
    public void linkOpensAChooserOrAToast() {
        startMain();
        server.setStoreLink("10007", "https://store.example/game");
        assertEquals(haoPing("getPraiseLinkUrl", true, false, false), call("getPraiseLinkUrl", ""));
        // With no activity resolving the link, nothing starts and a toast appears instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("链接错误或无浏览器", ShadowToast.getTextOfLatestToast());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/game"));
        // Once a browser resolves the VIEW intent for the link, the app starts a chooser that
        // wraps that intent.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(view, browser);
        call("getPraiseLinkUrl", "");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(view.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }
}
