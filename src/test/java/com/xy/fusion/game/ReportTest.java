/*
 * Checks the reports made for role info and activity state. Role reports go to the server's own
 * paths, or to dana/ paths when ChannelConfig.isXYPlat is false. Each role report also updates
 * VivoUnionSDK's role info. role sends one sendRoleInfo call, and its tag decides which reports
 * follow.
 */
package com.xy.fusion.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xy.common.data.ChannelConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class ReportTest extends AppTestBase {

    /**
     * Fills in a fixed role; only the tag and level vary, with the level sent as a string.
     */
    private void role(int tag, int level) {
        page("sendRoleInfo", "{\"tag\":" + tag + ",\"serverid\":\"s1\",\"servername\":\"一区\",\"account\":\"acc\",\"roleid\":\"r9\","
                + "\"rolename\":\"张无忌\",\"rolelv\":\"" + level + "\",\"createroletime\":1700000000000}");
    }

    @Test
    public void roleReportsReachTheServerAndVivo() {
        startMain();
        login("hero");
        page("sendRoleInfo", "not json");
        role(2, 1);
        role(3, 1);
        // Tags 2 and 3 together give exactly one create_role report, carrying the logged-in uid.
        await(() -> server.reports("create_role").size() == 1);
        Map<String, String> created = server.reports("create_role").get(0);
        assertEquals("10000001", created.get("uid"));
        assertEquals("s1", created.get("sid"));
        assertEquals("r9", created.get("role_id"));
        assertEquals("张无忌", created.get("role_name"));
        VivoRoleInfo vivo = VivoUnionSDK.getRoleInfo();
        assertEquals("r9", vivo.getRoleId());
        assertEquals("一区", vivo.getServiceAreaName());

        role(4, 2);
        // Tag 4 with level 2 adds role_grade, play_log with rank 2, and a login_game report, and
        // moves VivoUnionSDK's level to 2.
        await(() -> server.reports("role_grade").size() == 1);
        await(() -> server.reports("play_log").size() == 1);
        assertEquals("s1", server.reports("login_game").get(0).get("sid"));
        assertEquals("2", server.reports("play_log").get(0).get("rank"));
        assertEquals("2", VivoUnionSDK.getRoleInfo().getRoleLevel());

        role(5, 3);
        // Tag 5 with level 3 gives a second role_grade, ranked 3.
        await(() -> server.reports("role_grade").size() == 2);
        assertEquals("3", server.reports("role_grade").get(1).get("rank"));
        assertEquals("10000001", server.reports("role_grade").get(1).get("uid"));
        // The malformed report and the register (sent only by the CP branch) sent nothing.
        assertEquals(1, server.reports("create_role").size());
        assertTrue(server.reports("dana/register").isEmpty());
    }

    @Test
    public void activityStartAndStopReportOnlineState() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Starting the first MainActivity reports online with state 1.
        await(() -> server.reports("online").size() == 1);
        assertEquals("1", server.reports("online").get(0).get("state"));
        // Moving to a second screen: it starts before the first one stops, and the app stays online.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        second.pause().stop();
        await(() -> server.reports("online").size() >= 2);
        // The 300 ms real-time sleep gives any late extra report time to arrive, so the check for
        // exactly two reports, ending with state 0, means something.
        Thread.sleep(300);
        assertEquals(2, server.reports("online").size());
        assertEquals("0", server.reports("online").get(1).get("state"));
    }

    @Test
    public void cpBranchReportsThroughDana() {
        // Switching this static flag before MainActivity starts sends init through dana/init and
        // sends no plain init.
        ChannelConfig.isXYPlat = false;
        startMain();
        await(() -> server.reports("dana/init").size() == 1);
        login("cp");
        role(2, 1);
        role(3, 1);
        role(4, 1);
        // Tags 2, 3 and 4 yield one each of dana/game_login, dana/create_role and dana/register.
        await(() -> server.reports("dana/game_login").size() == 1);
        await(() -> server.reports("dana/create_role").size() == 1);
        await(() -> server.reports("dana/register").size() == 1);
        Map<String, String> register = server.reports("dana/register").get(0);
        // The register's uid is the role info's account, not the login uid that create_role and
        // game_login carry.
        assertEquals("acc", register.get("uid"));
        assertEquals("3353061", register.get("plat_id"));
        assertEquals("xy", register.get("plat_flag"));
        assertEquals("r9", server.reports("dana/create_role").get(0).get("role_id"));
        assertEquals("10000001", server.reports("dana/create_role").get(0).get("uid"));
        assertEquals("10000001", server.reports("dana/game_login").get(0).get("uid"));
        assertTrue(server.reports("create_role").isEmpty());
        assertTrue(server.reports("init").isEmpty());
    }
}
