/*
 * Shared networking and reporting helpers. report() builds a POST request that carries game,
 * channel and OAID fields. send() fires it without a callback. request() parses the XYCommonResp
 * envelope into a Bundle for the caller. The class also holds static player and session fields
 * read by other SDK code, the first-launch agreement dialog, OAID lookup and a fast-click guard.
 * All state is static, so every value is visible process-wide.
 */
package com.xy.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;

import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYCommonResp;
import com.xy.common.data.XYConfig;
import com.xy.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;
import com.ys.soul.request.SoulRequest;

import java.util.Map;

public class XYUtils {
    public static final String API = "https://api.example/xyapi/";
    public static final String USER_AGREEMENT = "欢迎进入游戏。我们会按《用户协议》和《隐私政策》收集设备标识(OAID)、帐号与角色信息, 仅用于登录、充值、客服与防沉迷。"
            + "点击“同意”即表示您已阅读并同意上述协议。";
    /**
     * Milliseconds two clicks must be apart for isFastClick to accept the second one.
     */
    private static final int FAST_CLICK_TIME = 1000;

    /**
     * These static player and session fields start empty. Readers such as XYSdk.showHelpService
     * send whatever they hold at call time.
     */
    public static String channelId = "";
    public static String SDKUid = "";
    public static String sid = "";
    public static String gid = "";
    public static String roleName = "";
    public static String roleId = "";
    public static String oaid = "";
    /**
     * Starts at 0. Because elapsedRealtime counts from boot, the first click is normally accepted.
     */
    private static long lastClickTime;

    /**
     * 首次启动时弹出用户协议: 同意后记住并回调 success, 不同意回调 fail
     */
    public static void SdkUserAgreement(final Activity activity) {
        // Agreement was already recorded, so no dialog is shown and no callback runs.
        if (PreferenceUtils.getUserAgreem(activity) != 0) {
            return;
        }
        // setCancelable(false) stops the back button and outside taps from dismissing it, so the
        // player must choose one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议")
                .setMessage(USER_AGREEMENT)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The agreement is stored before the callback runs, so a callback that
                        // restarts the flow does not show the dialog again.
                        PreferenceUtils.setUserAgreem(activity, 1);
                        XYConfig.xy2UserAgreementCallback.success();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is stored on refusal, so the dialog appears again the next time
                        // this method is called.
                        XYConfig.xy2UserAgreementCallback.fail();
                    }
                })
                .show();
    }

    public static void XYInitOaid(Context context) {
        OaidUtil.getDeviceIds(context, new OaidUtil.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String id) {
                // report() reads oaid when each request is built. Reports created before this
                // callback runs carry an empty oaid.
                oaid = id;
            }
        });
    }

    public static void xyInit(Activity activity, Boolean isCp, Bundle params) {
        // xyInit and channelInit differ only in the report path. Both overwrite XYConfig.appId, so
        // when both run, the later reply wins.
        init("init", activity, params);
    }

    public static void channelInit(Activity activity, Boolean isCp, Bundle params) {
        init("dana/init", activity, params);
    }

    /**
     * 初始化上报, 应答给出 XYConfig.appId
     */
    private static void init(String name, Activity activity, Bundle params) {
        // The package name is added to the common report fields so the server can identify the
        // app.
        request(report(name).params("package", activity.getPackageName()), new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // A reply without app_id sets appId to an empty string, replacing any earlier
                // value.
                XYConfig.appId = bundle.getString("app_id", "");
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("init fail: " + msg);
            }
        });
    }

    /**
     * 两次点击间隔小于 FAST_CLICK_TIME 毫秒时返回 true
     */
    public static boolean isFastClick() {
        // elapsedRealtime is used instead of wall-clock time so that clock changes cannot shorten
        // or stretch the window.
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move lastClickTime. With clicks at 5000, 5600 and 6100 ms, the
        // second is rejected (600 < 1000) and the third is accepted (1100 measured from 5000).
        if (now - lastClickTime < FAST_CLICK_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 在线状态上报: state "1" 进入前台, "0" 离开前台
     */
    public static void gameonlineout(Context context, String state, boolean isExit) {
        // isExit is sent as "1" or "0".
        send(report("online").params("state", state).params("exit", isExit ? "1" : "0"));
    }

    public static void XYCreateRole(Context context, String uid, String sid, String roleId, String roleName) {
        send(report("create_role").params("uid", uid).params("sid", sid).params("role_id", roleId).params("role_name", roleName));
    }

    public static void XYLoginGame(String uid, String sid) {
        send(report("login_game").params("uid", uid).params("sid", sid));
    }

    public static void XYPlayLog(Context context, String uid, String sid, String roleId, String roleName, String roleLevel) {
        send(report("play_log").params("uid", uid).params("sid", sid).params("role_id", roleId).params("role_name", roleName).params("rank", roleLevel));
    }

    public static void updateRoleGrade(Context context, String uid, String sid, String roleLevel) {
        send(report("role_grade").params("uid", uid).params("sid", sid).params("rank", roleLevel));
    }

    public static void sendDanaRegister(String uid, String channelId, String channelFlag) {
        // The channel id and flag go out as plat_id and plat_flag. The common channel_id field
        // also comes from ChannelConfig.
        send(report("dana/register").params("uid", uid).params("plat_id", channelId).params("plat_flag", channelFlag));
    }

    public static void sendDanaCreateRole(String uid, String sid, String channelId, String channelFlag, String roleId, String roleName) {
        send(report("dana/create_role").params("uid", uid).params("sid", sid).params("plat_id", channelId).params("plat_flag", channelFlag)
                .params("role_id", roleId).params("role_name", roleName));
    }

    public static void sendDanaGameLogin(String uid, String sid, String roleId, String channelId, String channelFlag) {
        send(report("dana/game_login").params("uid", uid).params("sid", sid).params("role_id", roleId).params("plat_id", channelId)
                .params("plat_flag", channelFlag));
    }

    private static SoulRequest report(String name) {
        // Common fields are read at build time. A report made before gameId, channelId or oaid are
        // set sends empty strings for them.
        return Soul.loopPost(API + "report/" + name)
                .params("game_id", XYConfig.gameId)
                .params("channel_id", ChannelConfig.channelId)
                .params("oaid", oaid);
    }

    private static void send(SoulRequest report) {
        // Passing a null callback makes request() only log failures. The report is
        // fire-and-forget.
        request(report, null);
    }

    /**
     * 平台接口的共用请求: 应答 errNo 为 success 时把 result 的各项放进 Bundle 回调 onSuccess, 否则回调 onFail
     */
    public static void request(SoulRequest request, final XYCallback callback) {
        // The anonymous TypeToken subclass keeps the full generic type, so the JSON is parsed into
        // XYCommonResp<Map<String, String>> rather than into raw maps.
        request.execute(new JsonCallback<XYCommonResp<Map<String, String>>>(new TypeToken<XYCommonResp<Map<String, String>>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<Map<String, String>>> response) {
                XYCommonResp<Map<String, String>> resp = response.body();
                // Any errNo other than "success", including a missing one, is a failure and
                // carries the server's msg.
                if (!"success".equals(resp.errNo)) {
                    onFail(resp.msg);
                    return;
                }
                Bundle bundle = new Bundle();
                // A success without a result object still calls onSuccess, with an empty Bundle.
                if (resp.result != null) {
                    for (Map.Entry<String, String> entry : resp.result.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }
                // Null-checked because send() passes no callback.
                if (callback != null) {
                    callback.onSuccess(bundle);
                }
            }

            @Override
            public void onError(Response<XYCommonResp<Map<String, String>>> response) {
                // The superclass error handling runs first. Then every network or parse error is
                // reported with one fixed message.
                super.onError(response);
                onFail("网络请求失败");
            }

            private void onFail(String msg) {
                LogUtil.d("request fail: " + msg);
                if (callback != null) {
                    // All failures from this helper use code -1. XYSdk.checkUpdate relies on this
                    // to keep its own 0 code distinct.
                    callback.onFail(-1, msg);
                }
            }
        });
    }
}
