/*
 * Checks payment. The page's pay call gets an order from the server and passes it to VivoUnionSDK,
 * and the outcome is logged under Global.TAG as pay onSuccess or pay onFail. VivoUnionSDK's test
 * switches decide whether a pay succeeds and whether its result is lost. A lost result leaves a
 * missed order that the next login repairs through the server. Pays too close together are held
 * back by the fast-click window, so tests advance the clock with nextTap between them.
 */
package com.xy.fusion.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xy.common.util.XYUtils;
import com.xy.server.XYServer;
import com.yywj.xyttlj.Global;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

public class PayTest extends AppTestBase {
    private static final String ORDER = "{\"serverid\":\"s1\",\"roleid\":\"r9\",\"rolename\":\"张无忌\",\"orderid\":\"cp-1\","
            + "\"money\":\"6\",\"productid\":\"gem60\",\"productname\":\"60元宝\"}";

    @Before
    public void forgetTheLastTap() throws Exception {
        // The fast-click window outlives a test, while Robolectric's clock starts again with each one.
        Field last = XYUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // -10000 lies far enough before the restarted clock that the first pay is never taken as a
        // repeated tap.
        last.setLong(null, -10000);
    }

    private long logs(String tag, String msg) {
        // Counts messages equal to msg, not ones merely containing it.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(msg)).count();
    }

    private void nextTap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void payGoesFromTheServersOrderToVivoBilling() {
        startMain();
        login("buyer");
        page("pay", ORDER);
        await(() -> logs(Global.TAG, "pay onFail") == 1);
        VivoPayInfo unpaid = VivoUnionSDK.getLastPayInfo();
        assertTrue(unpaid.getCpOrderNo().startsWith("XY"));
        // The amount comes from money and the product name from productid; the signature is 32
        // characters long.
        assertEquals("6", unpaid.getOrderAmount());
        assertEquals("gem60", unpaid.getProductName());
        assertEquals(32, unpaid.getVivoSignature().length());

        page("pay", ORDER);
        // Two pays with no clock advance between them log the order text only once.
        assertEquals(1, logs(Global.TAG, ORDER));

        nextTap();
        VivoUnionSDK.setPaysForTest(true);
        page("pay", ORDER);
        await(() -> logs(Global.TAG, "pay onSuccess") == 1);
        VivoPayInfo paid = VivoUnionSDK.getLastPayInfo();
        // A paid order leaves no missed order for the paying user.
        assertTrue(VivoUnionSDK.getMissOrders(paid.getExtUid()).isEmpty());

        nextTap();
        page("pay", ORDER.replace("\"6\"", "\"0\""));
        await(() -> logs(Global.TAG, "pay onFail") == 2);
        // A zero amount fails without reaching VivoUnionSDK, so its last pay info is still the
        // paid one.
        assertSame(paid, VivoUnionSDK.getLastPayInfo());
    }

    private String payAndLoseTheResult(String account) {
        startMain();
        login(account);
        VivoUnionSDK.setPaysForTest(true);
        VivoUnionSDK.setLosesResultForTest(true);
        page("pay", ORDER);
        // Waits until the lost result has been recorded as exactly one missed order for the paying
        // extUid.
        await(() -> VivoUnionSDK.getLastPayInfo() != null && VivoUnionSDK.getMissOrders(VivoUnionSDK.getLastPayInfo().getExtUid()).size() == 1);
        page("loginOut", "");
        // The returned extUid identifies the player whose missed orders the callers watch.
        return VivoUnionSDK.getLastPayInfo().getExtUid();
    }

    @Test
    public void missedOrderIsRepairedAtTheNextLogin() {
        String openid = payAndLoseTheResult("lost");
        login("lost");
        await(() -> VivoUnionSDK.getMissOrders(openid).isEmpty());
    }

    @Test
    public void repairOfAnOrderTheServerNeverMadeIsRefused() throws Exception {
        String openid = payAndLoseTheResult("forgotten");
        server.stop();
        // A restarted server has no record of the order, so the repair at login fails, logging
        // under sou, and the missed order stays.
        server = XYServer.start(BuildConfig.B_KEY);
        System.setProperty("soul.server", server.url());
        login("forgotten");
        await(() -> ShadowLog.getLogsForTag("sou").stream().anyMatch(log -> log.msg.contains("补单失败")));
        assertEquals(1, VivoUnionSDK.getMissOrders(openid).size());
    }
}
