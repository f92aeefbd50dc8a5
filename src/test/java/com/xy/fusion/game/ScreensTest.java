/*
 * Checks the dialogs the app opens: the user agreement on the page's request, a help page for the
 * logged-in player, and the exit confirmation on the back key.
 */
package com.xy.fusion.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.xy.common.util.XYUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends AppTestBase {

    @Test
    public void userAgreementOpensFromThePage() {
        startMain();
        page("showUserAgrement", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message text is exactly XYUtils.USER_AGREEMENT.
        assertEquals(XYUtils.USER_AGREEMENT, shadowOf(dialog).getMessage());
    }

    @Test
    public void helpServiceOpensForThePlayer() {
        startMain();
        login("helper");
        page("helpService", "{\"serverid\":\"s1\",\"roleid\":\"r9\",\"rolename\":\"张无忌\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The help WebView is the first child of the dialog's content. Its URL carries the login
        // uid, the game id and the role from the params as query values.
        WebView help = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Uri url = Uri.parse(shadowOf(help).getLastLoadedUrl());
        assertEquals("/xyapi/help", url.getPath());
        assertEquals("10000001", url.getQueryParameter("uid"));
        assertEquals("s1", url.getQueryParameter("sid"));
        assertEquals("387", url.getQueryParameter("gid"));
        assertEquals("r9", url.getQueryParameter("role_id"));
        assertEquals("张无忌", url.getQueryParameter("role_name"));
    }

    @Test
    public void backKeyAsksVivoAndCancelKeepsTheGame() {
        startMain();
        // Back returns false from onKeyDown and opens the exit confirmation. Its negative button
        // closes the dialog, and the activity keeps running.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", shadowOf(exit).getMessage());
        click(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }
}
