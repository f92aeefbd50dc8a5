/*
 * Stores, in the shared xy_sdk preferences, the wall-clock time of the last permission-result
 * handling.
 */
package com.xy.common.util;

import android.content.Context;

/**
 * 记录最近一次处理权限申请结果的时间
 */
public class PermissionsTime {
    private static final PermissionsTime instance = new PermissionsTime();

    public static PermissionsTime getInstance() {
        return instance;
    }

    public void setintTime(Context context) {
        // The value is in milliseconds since the epoch. apply() writes in the background, so an
        // immediate read in the same process sees the new value, but it may not yet be on disk.
        PreferenceUtils.get(context).edit().putLong("permissions_time", System.currentTimeMillis()).apply();
    }
}
