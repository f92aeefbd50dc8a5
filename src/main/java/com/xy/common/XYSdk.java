/*
 * Process-wide entry point for the game. Channel work (init, login, payment, role reports and
 * lifecycle hooks) is delegated to the XYSDKInterface created in initApplication. Update checks,
 * the agreement dialog, the help page and praise calls are handled here or in XyPraise. Calls must
 * follow the order initApplication, then init, then the rest. Every delegating method dereferences
 * function, which is null until initApplication runs.
 */
package com.xy.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfig;
import com.xy.common.impl.XYFunction;
import com.xy.common.util.LogUtil;
import com.xy.common.util.XYUtils;
import com.xy.praise.XyPraise;
import com.ys.soul.Soul;

/**
 * SDK 入口: 渠道相关的调用交给 XYFunction, 更新检查、用户协议、客服与好评由这里完成
 */
public class XYSdk {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static XYSdk instance;
    /**
     * Null until initApplication runs. Any delegating call made before that throws
     * NullPointerException.
     */
    private XYSDKInterface function;

    /**
     * synchronized makes concurrent first calls see one instance instead of racing to create two.
     */
    public static synchronized XYSdk getInstance() {
        if (instance == null) {
            instance = new XYSdk();
        }
        return instance;
    }

    public void attachBaseContext(Application application) {
    }

    public void attachBaseContext(Activity activity, Context context) {
    }

    /**
     * 每个进程一次, 在 Application.onCreate 中调用
     */
    public void initApplication(Application context, Boolean isCp, Bundle params, XYCallback callback) {
        // A new XYFunction replaces any earlier one, so calling this twice discards state the
        // previous implementation held.
        function = new XYFunction();
        function.initApplication(context, isCp, params, callback);
    }

    public void init(Activity activity, Boolean isCp, Bundle params, XYCallback callback) {
        function.init(activity, isCp, params, callback);
    }

    public void login(Activity activity, XYCallback loginCallback) {
        function.login(activity, loginCallback);
    }

    public void logout(Activity activity, XYCallback loginCallback) {
        function.logout(activity, loginCallback);
    }

    public void recharge(Activity activity, Bundle params, XYCallback payCallback) {
        function.recharge(activity, params, payCallback);
    }

    public void registerInfo(Activity activity, Bundle params) {
        function.registerInfo(activity, params);
    }

    public void createRoleInfo(Activity activity, Bundle params) {
        function.createRoleInfo(activity, params);
    }

    public void loadGameInfo(Activity activity, Bundle params) {
        function.loadGameInfo(activity, params);
    }

    public void upgradeRoleInfo(Activity activity, Bundle params) {
        function.upgradeRoleInfo(activity, params);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        function.onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        function.onStart(activity);
    }

    public void onRestart(Activity activity) {
        function.onRestart(activity);
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
        function.onPause(activity);
    }

    public void onStop(Activity activity) {
        function.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        function.onDestroy(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        function.onWindowFocusChanged(activity, hasFocus);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        function.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        function.onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        function.onSaveInstanceState(activity, outState);
    }

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returns whatever the channel reports, so the host can tell whether the key event was
        // consumed.
        return function.onKeyDown(activity, keyCode, event);
    }

    /**
     * 有新版本时回调 onSuccess (Bundle 含 url), 已是最新或检查失败时回调 onFail
     */
    public void checkUpdate(Activity activity, XYCallback callback) {
        // Stays 0 if the package lookup fails. The server then compares against version 0.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The query carries game_id and channel_id as read from the static config at call time, so
        // an empty game id is sent if XYConfig.gameId has not been set.
        XYUtils.request(Soul.loopGet(XYUtils.API + "update")
                .params("game_id", XYConfig.gameId)
                .params("channel_id", ChannelConfig.channelId)
                .params("version_code", versionCode + ""), new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Only the string "1" counts as an update. A missing key or any other value falls
                // through to onFail.
                if ("1".equals(bundle.getString("update"))) {
                    callback.onSuccess(bundle);
                } else {
                    // Code 0 here means "already up to date". XYUtils.request reports network and
                    // server errors with -1, so a caller can tell the two cases apart by code.
                    callback.onFail(0, "已是最新版本");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    public void onLauncherCreate(Activity activity, Bundle savedInstanceState) {
        // Only logs the launcher activity's class name.
        LogUtil.d("onLauncherCreate " + activity.getClass().getSimpleName());
    }

    public void showUserAgrement(Activity activity) {
        // A null listener on the positive button just dismisses the dialog. Unlike
        // XYUtils.SdkUserAgreement, nothing is stored and no callback runs.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议")
                .setMessage(XYUtils.USER_AGREEMENT)
                .setPositiveButton("关闭", null)
                .show();
    }

    /**
     * 打开帮助与客服页, 玩家信息取自 XYUtils 的 SDKUid, sid, gid, roleName, roleId
     */
    public void showHelpService(Activity activity) {
        WebView webView = new WebView(activity);
        // The help page needs JavaScript. Setting a plain WebViewClient keeps link navigation
        // inside this WebView instead of handing it to an external browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // appendQueryParameter encodes each value. Fields that have not been filled yet are sent
        // as empty strings.
        webView.loadUrl(Uri.parse(XYUtils.API + "help").buildUpon()
                .appendQueryParameter("uid", XYUtils.SDKUid)
                .appendQueryParameter("sid", XYUtils.sid)
                .appendQueryParameter("gid", XYUtils.gid)
                .appendQueryParameter("role_name", XYUtils.roleName)
                .appendQueryParameter("role_id", XYUtils.roleId)
                .appendQueryParameter("channel_id", ChannelConfig.channelId)
                .build().toString());
        // A full-screen, title-less dialog hosts the WebView, so no extra activity is needed.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }

    public void getPraiseStatus(Activity activity, String uid, XYCallback callback) {
        // The praise calls pass straight through to XyPraise. The image submission also depends on
        // permission and activity results reaching XyPraise.
        XyPraise.getPraiseStatus(activity, uid, callback);
    }

    public void getPraiseLinkUrl(Activity activity, String channelId, XYCallback callback) {
        XyPraise.getPraiseLinkUrl(activity, channelId, callback);
    }

    public void submitPraiseImage(Activity activity, String uid, String token, String userName, String sid, String serverName,
                                  String roleId, String roleName, String channelId, XYCallback callback) {
        XyPraise.submitPraiseImage(activity, uid, token, userName, sid, serverName, roleId, roleName, channelId, callback);
    }

    public void getPraiseGift(Activity activity, String uid, String token, String userName, String sid, String serverName,
                              String roleId, String roleName, String channelId, XYCallback callback) {
        XyPraise.getPraiseGift(activity, uid, token, userName, sid, serverName, roleId, roleName, channelId, callback);
    }
}
