/*
 * Gives access to the single private preferences file xy_sdk used by the SDK, and to the
 * user-agreement flag stored in it.
 */
package com.xy.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static final String NAME = "xy_sdk";
    private static final String USER_AGREEM = "user_agreem";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 0 表示尚未同意用户协议
     */
    public static int getUserAgreem(Context context) {
        // Any nonzero value counts as agreed. XYUtils.SdkUserAgreement writes 1 and skips the
        // dialog whenever the stored value is not 0.
        return get(context).getInt(USER_AGREEM, 0);
    }

    public static void setUserAgreem(Context context, int value) {
        get(context).edit().putInt(USER_AGREEM, value).apply();
    }
}
