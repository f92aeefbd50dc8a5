/*
 * Packs role data into a Bundle of strings under fixed snake_case keys.
 */
package com.xy.common.data;

import android.os.Bundle;

public class GameUser {
    /**
     * 角色数据, 键名与 XYFunction 读取的一致
     */
    public static Bundle bundleData(String uid, String sid, String roleId, String roleName, String serverName, String rank,
                                    String balance, String partyName, String vipLevel, String createTime, String updateTime) {
        // Numeric fields such as rank, balance and vip_level are passed and stored as strings. A
        // null argument is stored as a null value under its key.
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("sid", sid);
        bundle.putString("role_id", roleId);
        bundle.putString("role_name", roleName);
        bundle.putString("server_name", serverName);
        bundle.putString("rank", rank);
        bundle.putString("balance", balance);
        bundle.putString("party_name", partyName);
        bundle.putString("vip_level", vipLevel);
        bundle.putString("create_time", createTime);
        bundle.putString("update_time", updateTime);
        return bundle;
    }
}
