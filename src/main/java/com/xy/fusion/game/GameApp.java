/*
 * Prepares the XY SDK when the process starts and reports when the app comes to or leaves the
 * foreground. attachBaseContext runs first; it hands this application to the SDK and installs
 * MultiDex. onCreate then copies build-time settings from BuildConfig into a Bundle under the keys
 * the SDK reads and calls initApplication with it. It also registers lifecycle callbacks that
 * count started activities and call gameonlineout with "1" or "0" on the first start and last
 * stop.
 */
package com.xy.fusion.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.xy.common.XYSdk;
import com.xy.common.data.XYConfig;
import com.xy.common.util.LogUtil;
import com.xy.common.util.XYUtils;
import com.ys.soul.Soul;

public class GameApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle params = new Bundle();
        // gameId is also set on XYConfig directly, so it is in place before initApplication runs.
        XYConfig.gameId = BuildConfig.gameId;
        params.putString("gameId",BuildConfig.gameId);
        params.putString("ginger", BuildConfig.ginger);
        //是否调用sdk登陆
        params.putBoolean("is_init", BuildConfig.isInit);
        params.putBoolean("is_fainit", BuildConfig.isfaInit);
        LogUtil.d("BuildConfig.isfaInit:"+BuildConfig.isfaInit);
        params.putString("channel_id", BuildConfig.channelId);
        //渠道标识
        params.putString("channel_flag", BuildConfig.channelFlag);
        //充值与真实货币转化比例,例如：1元=10乐币，这个值就是10
        params.putInt("exchange_rate", BuildConfig.exchangeRate);
        //平台子渠道标识
        params.putString("platform_flag", BuildConfig.platformFlag);
        params.putString("resource_id", BuildConfig.resourceId);
        params.putString("b_key", BuildConfig.B_KEY);
        params.putBoolean("is_xy_plat", BuildConfig.isXYPlat);
        //游戏名缩写
        params.putString("game_flag", BuildConfig.gameFlag);
        //商户唯一标识
        params.putString("uid_flag", BuildConfig.uidFlag);
        //商户名
        params.putString("merchant_name", BuildConfig.merchantName);
        //渠道分配下发值
        params.putString("channel_app_id", BuildConfig.cAppId);
        params.putString("channel_app_key", BuildConfig.cAppKey);
        params.putString("channel_app_secret", BuildConfig.cAppSecret);
        params.putString("channel_cp_id", BuildConfig.cCpId);
        params.putString("public_key", BuildConfig.cPublKey);
        params.putString("cpCallback_url", BuildConfig.cpCallback_url);
        //游戏内货币单位
        params.putString("product_unit", BuildConfig.product_unit);
        //广点通
        params.putString("gdt_id", BuildConfig.gdtId);
        params.putString("gdt_sec", BuildConfig.gdtSec);
        params.putString("push_id", BuildConfig.xypushid);
        // Soul.litBonfire runs only in release builds, before the SDK is initialized.
        if (!BuildConfig.DEBUG) {
            Soul.litBonfire(this, false);
        }
        // Every entry must be in params by this point; this call runs after super.onCreate and
        // after attachBaseContext has already handed the SDK this application.
        XYSdk.getInstance().initApplication(this, false, params, null);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Started activities; the new one starts before the old one stops, so the state is sent
            // only when the app as a whole comes to or leaves the foreground.
            private int startedCount;

            @Override
            public void onActivityStopped(Activity activity) {
                // Predecrement: the count drops 1→0 only when the last started activity stops.
                // When one activity opens another, the count goes 1→2→1, so nothing is sent.
                if (--startedCount == 0) {
                    // The activity passed is the one that is stopping.
                    XYUtils.gameonlineout(activity, "0", false);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Postincrement compares the old value: the first start sees 0 and reports "1",
                // then the count becomes 1.
                if (startedCount++ == 0) {
                    XYUtils.gameonlineout(activity, "1", false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            // Nothing is decremented here; the count tracks only start and stop pairs.
            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });
    }

    @Override
    public void attachBaseContext(Context base) {
        // super must run first so the application has a base context before the SDK and MultiDex
        // use it.
        super.attachBaseContext(base);
        XYSdk.getInstance().attachBaseContext(this);
        // Classes outside the primary dex can be loaded only after this returns, so code reached
        // by the SDK's attach call above must be in the main dex.
        MultiDex.install(this);
    }

}
