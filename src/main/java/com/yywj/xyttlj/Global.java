/*
 * Static process-wide state for the game client. gameInit records the main activity and callback
 * and detects low-memory devices. The resource address and SDK info JSON are kept here for later
 * reads.
 */
package com.yywj.xyttlj;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.yywj.xyttlj.utils.CallBack;

public class Global {
    public static final String TAG = "XYGame";
    public static int navigat_tag = 0;
    public static boolean refIndexTag = false;
    public static boolean canCallJs = true;
    /**
     * "1" 表示低内存设备
     */
    public static String mobileLow = "0";

    private static Activity main;
    private static CallBack callBack;
    private static String resIP = "";
    /**
     * Defaults to an empty JSON object, so readers always get valid JSON even before setSDKInfo is
     * called.
     */
    private static String sdkInfo = "{}";

    /**
     * Must run before getMain or getCallBack is used; until then both return null. A later call
     * replaces both values.
     */
    public static void gameInit(Activity activity, CallBack callBack) {
        main = activity;
        Global.callBack = callBack;
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // isLowRamDevice reports the system's low-RAM classification, stored here as "1" or "0".
        mobileLow = manager.isLowRamDevice() ? "1" : "0";
    }

    public static Activity getMain() {
        return main;
    }

    public static CallBack getCallBack() {
        return callBack;
    }

    /**
     * 游戏资源地址
     */
    public static void saveResIP(String url) {
        resIP = url;
    }

    public static String getResIP() {
        return resIP;
    }

    /**
     * SDK 信息 (JSON), 作为参数拼到游戏地址上
     */
    public static void setSDKInfo(String json) {
        sdkInfo = json;
    }

    public static String getSDKInfo() {
        return sdkInfo;
    }
}
