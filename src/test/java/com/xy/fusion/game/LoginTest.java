/*
 * Checks the login exchange with the page. A login answers with checkLogin JSON or loginCancel,
 * checkLoginSuc answers androidEnterGame, and loginOut reloads the game URL. A fresh server hands
 * out 10000001 as the first uid, and the same account gets the same uid again.
 */
package com.xy.fusion.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.xy.server.XYServer;
import com.yywj.xyttlj.Global;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestBase {

    /**
     * Strips the fixed prefix and the closing ') (two characters), then parses what is left. For
     * example, javascript:checkLogin('{"uid":"1"}') gives {"uid":"1"}. The script itself is the
     * failure message when the prefix is missing.
     */
    private JSONObject checkLogin(String js) throws Exception {
        assertTrue(js, js.startsWith("javascript:checkLogin('"));
        return new JSONObject(js.substring("javascript:checkLogin('".length(), js.length() - 2));
    }

    @Test
    public void loginThenEnterGame() throws Exception {
        startMain();
        JSONObject user = checkLogin(login("player1"));
        assertEquals("1", user.getString("success"));
        assertEquals("387", user.getString("gid"));
        assertEquals("10000001", user.getString("uid"));
        assertFalse(user.getString("token").isEmpty());

        String enter = "javascript:androidEnterGame('10000001','10007','0')";
        assertEquals(enter, awaitJs(() -> page("checkLoginSuc", "{}")));

        // With refIndexTag set, login skips the vivo dialog once and enters with the current uid.
        Global.refIndexTag = true;
        AlertDialog vivoDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(enter, awaitJs(() -> page("login", "")));
        // The latest dialog is still the one from the first login, so none was shown, and the flag
        // is cleared after one use.
        assertEquals(vivoDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(Global.refIndexTag);
    }

    @Test
    public void loginOutReloadsThePageAndTheNextLoginGoesToVivoAndTheServer() throws Exception {
        startMain();
        String uid = checkLogin(login("player2")).getString("uid");
        // Loading about:blank first makes the wait below end only on the reload that loginOut
        // causes.
        webView().loadUrl("about:blank");
        page("loginOut", "");
        await(() -> shadowOf(webView()).getLastLoadedUrl().startsWith("https://static.example/"));
        assertEquals("https://static.example/,game/?gid=387&channelid=10007", shadowOf(webView()).getLastLoadedUrl());

        JSONObject again = checkLogin(login("player2"));
        assertEquals(uid, again.getString("uid"));
    }

    @Test
    public void refusedOrCancelledLoginTellsThePage() throws Exception {
        server.stop();
        // A server started with a different key makes the login end in loginCancel. Pressing the
        // dialog's negative button ends it the same way.
        server = XYServer.start("another key");
        System.setProperty("soul.server", server.url());
        startMain();
        assertEquals("javascript:loginCancel()", login("player3"));

        assertEquals("javascript:loginCancel()", awaitJs(() -> {
            page("login", "");
            click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        }));
    }
}
