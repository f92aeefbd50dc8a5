/*
 * Base class that each channel implementation extends. XYSdk holds one instance and forwards SDK
 * calls and activity lifecycle events to it. The only shared state is the static fields of
 * ChannelConfig and XYConfig, which initApplication fills from the host's Bundle. Every other
 * entry point is left to the subclass, except onDestroy, which has an empty default body.
 */
package com.xy.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfig;

/**
 * 渠道实现的接口, XYSdk 把 SDK 与生命周期的调用交给它
 */
public abstract class XYSDKInterface {

    /**
     * 把 Application 的参数存入 ChannelConfig 与 XYConfig
     */
    public void initApplication(Application context, Boolean isCp, Bundle params, XYCallback callback) {
        // A missing key yields "" for strings and true for is_xy_plat. A null params Bundle would
        // throw NullPointerException before any field is set. Each call overwrites the values left
        // by the previous one.
        ChannelConfig.cAppId = params.getString("channel_app_id", "");
        ChannelConfig.isXYPlat = params.getBoolean("is_xy_plat", true);
        ChannelConfig.channelId = params.getString("channel_id", "");
        ChannelConfig.channelFlag = params.getString("channel_flag", "");
        // The Bundle key b_key and the field verify_KEY have different names, so a host that sets
        // verify_KEY directly instead of through params gets its value replaced here.
        XYConfig.verify_KEY = params.getString("b_key", "");
    }

    /**
     * Called from XYSdk.init after initApplication, so the ChannelConfig values are already in
     * place.
     */
    public abstract void init(Activity activity, Boolean isCp, Bundle params, XYCallback callback);

    public abstract void login(Activity activity, XYCallback loginCallback);

    public abstract void recharge(Activity activity, Bundle params, XYCallback payCallback);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    /**
     * Not abstract, unlike the other lifecycle hooks, so a subclass overrides it only if it needs
     * teardown.
     */
    public void onDestroy(Activity activity) {
    }

    public abstract boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    public abstract void switchAccount(Activity activity, XYCallback loginCallback);

    public abstract void logout(Activity activity, XYCallback loginCallback);

    public abstract void floatBallSwitchAccount(Activity activity, XYCallback callback);

    public abstract void floatBallLogout(Activity activity, XYCallback callback);

    public abstract void registerInfo(Activity activity, Bundle params);

    public abstract void createRoleInfo(Activity activity, Bundle params);

    public abstract void loadGameInfo(Activity activity, Bundle params);

    public abstract void upgradeRoleInfo(Activity activity, Bundle params);
}
