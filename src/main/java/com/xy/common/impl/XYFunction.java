/*
 * Connects the XY SDK interface to the vivo union SDK, covering startup, account login, payment,
 * role reporting and repair of missed orders. Login takes the vivo openid and token, has the XY
 * server verify them, and stores the returned XY uid. That uid is then used for role and game
 * reports. Recharge first fetches a signed order from the server through ChannelPayUtil, copies
 * its values into fields, and then starts vivo payV2. Missed orders that vivo hands to the
 * registered handler are posted one by one to a repair endpoint. Calls must come in order:
 * initApplication before everything else, and login before recharge, because userId and
 * loginCallback are only set during login.
 */
package com.xy.common.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xy.common.XYSDKInterface;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.LoginUserInfo;
import com.xy.common.data.XYCommonResp;
import com.xy.common.data.XYConfig;
import com.xy.common.data.XYUserInfo;
import com.xy.common.network.StringUtils;
import com.xy.common.util.ChannelPayUtil;
import com.xy.common.util.LogUtil;
import com.xy.common.util.MD5Utils;
import com.xy.common.util.XYUtils;
import com.xy.gson.Gson;
import com.xy.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance keeps login and payment state across asynchronous SDK callbacks, so fields written
 * in one callback are read by later ones.
 */
public class XYFunction extends XYSDKInterface {
    /**
     * Signature from the server's pay parameters, passed unchanged to vivo through
     * setVivoSignature.
     */
    private String sign;
    private String notifyUrl;
    String productName;
    String productDesc;
    /**
     * XY uid returned by server verification; while it is non-empty sendVivoLogin sends no new
     * request, and it is cleared again by logout or a cancelled login.
     */
    private String loginXyUid;
    private String openid;
    /**
     * 是否正在登录
     */
    boolean isLogining = false;
    private String appName;

    /**
     * Set in login and reused by logout and the vivo logout and cancel handlers, so those paths
     * need login to have run first.
     */
    private XYCallback loginCallback;
    /**
     * CP order number from the server, sent to vivo as setCpOrderNo.
     */
    String xyOrder;
    String orderId;
    String sid;
    String amount;
    private XYCallback payCallback;
    String extra1;
    String extra2;
    String xyUid;
    String roleName;
    String roleId;
    String product_id;
    /**
     * vivo openid from the last vivo login, used as the ext uid in startPay and payV2 and for the
     * missed-order query; it stays null before any login.
     */
    public String userId;

    /**
     * Every batch of unfinished orders delivered to this handler goes through checkOrder.
     */
    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(List<OrderResultInfo> orderResultInfos) {
            Log.i("sou", "registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            checkOrder(orderResultInfos);
        }
    };

    /**
     * 在Application中初始化vivo SDK并注册掉单监听
     */
    @Override
    public void initApplication(Application context, Boolean isCp, Bundle params, XYCallback callback) {
        // The base setup runs first, before the vivo SDK is initialized with the channel app id.
        super.initApplication(context, isCp, params, callback);
        VivoUnionSDK.initSdk(context,ChannelConfig.cAppId, false);
        // Registering at application start lets missed orders arrive before any activity has
        // called login.
        VivoUnionSDK.registerMissOrderEventHandler(context, mMissOrderEventHandler);

    }

    @Override
    public void init(Activity activity, Boolean isCp, Bundle params, XYCallback callback) {
        // ChannelConfig.isXYPlat chooses between XY-platform and CP initialization; the callback
        // argument is not used here.
        if (ChannelConfig.isXYPlat) {//小游
            XYUtils.xyInit(activity, isCp, params);
        } else {//CP
            XYUtils.channelInit(activity, isCp, params);
        }
    }

    @Override
    public void login(Activity activity, XYCallback loginCallback) {
        Log.e("xysdk", "vivo login ");
        // The callback is stored before the account callback is registered, because that callback
        // fires later and reports through this field.
        this.loginCallback=loginCallback;
        // Registering before VivoUnionSDK.login makes sure the result of that login reaches these
        // handlers.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openid, String authToken) {
                userId=openid;
                // The verification result reaches loginCallback asynchronously, from inside
                // sendVivoLogin.
                sendVivoLogin(activity, userId, authToken);
                // Runs right after verification starts, without waiting for its result.
                VivoUnionHelper.queryMissOrderResult(userId);


            }

            @Override
            public void onVivoAccountLogout(int i) {
                XYFunction.this.loginCallback.onFail(-6,"已登出游戏");
                // Clearing both flags lets the next onVivoAccountLogin start a fresh verification.
                isLogining=false;
                loginXyUid = "";
            }

            @Override
            public void onVivoAccountLoginCancel() {
                // Same reset as logout, so the user can retry the login.
                isLogining=false;
                loginXyUid = "";
                XYFunction.this.loginCallback.onFail(-3,"登录失败");



            }
        });
        VivoUnionSDK.login(activity);


    }

    /**
     * 游戏中充值
     *
     * @param activity
     * @param params
     * @param payCallback
     */
    @Override
    public void recharge(Activity activity, Bundle params, XYCallback payCallback) {
        this.payCallback=payCallback;
        // Missing keys default to empty strings, except amount, which defaults to "0".
        sid = params.getString("sid", "");
        xyUid = params.getString("uid", "");
        amount = params.getString("amount", "0");
        orderId = params.getString("order_id", "");

        roleName = params.getString("role_name", "");
        productName = params.getString("product_name", "");
        roleId = params.getString("game_uid", "");
        product_id = params.getString("product_id", "");
        extra1 = params.getString("extra1", "");
        extra2 = params.getString("extra2", "");

        // The server creates and signs the order; on success the values in the returned Bundle
        // replace the local fields and pay runs.
        ChannelPayUtil.getInstance().startPay(activity, XYConfig.gameId, XYConfig.appId, xyUid, roleId, roleName, product_id, sid, amount, orderId, "vivo", extra1, extra2,userId, "com.example.game.vivo", new XYCallback() {
            @Override
            public void onSuccess(Bundle params) {

                xyOrder = params.getString("orderId");
                sign = params.getString("signature");
                // This replaces the caller's amount with the server's order_amount, so vivo
                // charges the server's figure.
                amount = params.getString("order_amount");
                notifyUrl = params.getString("notifyUrl");
                productName = params.getString("productName");
                productDesc = params.getString("productDesc");
                openid = params.getString("openid");

                // pay reads all the fields above, so it may only run after they are set.
                pay(activity);
            }

            @Override
            public void onFail(int code, String msg) {
                // Every failure is reported as -101; the code and message from the server are
                // dropped.
                XYFunction.this.payCallback.onFail(-101,"获取支付参数失败");
            }
        });

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Of all the lifecycle hooks, only onDestroy forwards to the base class.
        super.onDestroy(activity);
    }

    /**
     * 弹出vivo退出确认框，确认后结束进程
     * @param activity
     * @param keyCode
     * @param event
     * @return 始终返回false
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Shows the vivo exit dialog; confirming finishes the activity and ends the process with
        // System.exit(0), while cancelling does nothing.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            /**
             * 执行退出时调用
             */
            @Override
            public void onExitConfirm() {
                activity.finish();
                System.exit(0);
            }

            @Override
            public void onExitCancel() {

            }
        });
        // Returned right away, before the user has answered the dialog.
        return false;
    }

    @Override
    public void switchAccount(Activity activity, XYCallback loginCallback) {

    }

    @Override
    public void logout(Activity activity, XYCallback loginCallback) {
        // Reports through the callback stored by login, with code -6; the loginCallback argument
        // is ignored.
        loginXyUid = "";
        this.loginCallback.onFail(-6,"登出成功");

    }

    @Override
    public void floatBallSwitchAccount(Activity activity, XYCallback callback) {

    }

    @Override
    public void floatBallLogout(Activity activity, XYCallback callback) {

    }

    /**
     * 注册
     * @param activity
     * @param params
     */
    @Override
    public void registerInfo(Activity activity, Bundle params) {
        // The register event is only sent in CP mode; on the XY platform this does nothing.
        if (!ChannelConfig.isXYPlat) {//CP
            XYUtils.sendDanaRegister(params.getString("uid", ""), ChannelConfig.channelId, ChannelConfig.channelFlag);
        }
    }


    /**
     * 创建角色
     * @param activity
     * @param params
     */
    @Override
    public void createRoleInfo(Activity activity, Bundle params) {
        String sid = params.getString("sid", "");
        String serverName=params.getString("server_name", "");
        String roleId=params.getString("role_id", "");
        String roleGrade = params.getString("rank", "");
        String roleName=params.getString("role_name", "");

        if (!ChannelConfig.isXYPlat) {//CP
            // loginXyUid is still empty if this runs before server verification has succeeded.
            XYUtils.sendDanaCreateRole(loginXyUid, sid, ChannelConfig.channelId, ChannelConfig.channelFlag, roleId, roleName);


        } else {//小游
            XYUtils.XYCreateRole(activity, loginXyUid, sid, roleId, roleName);

        }
        //上报
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, roleGrade, roleName, sid, serverName));

    }

    /**
     * 加载游戏
     * @param activity
     * @param params
     */
    @Override
    public void loadGameInfo(Activity activity, Bundle params) {
        String sid = params.getString("sid", "");
        String serverName = params.getString("server_name", "");
        String roleId = params.getString("role_id", "");
        String roleLevel = params.getString("rank", "");
        String roleName = params.getString("role_name", "");

        if (!ChannelConfig.isXYPlat) {//CP
            // The role id is read from params again; it is the same value as roleId.
            XYUtils.sendDanaGameLogin(loginXyUid, sid, params.getString("role_id", ""), ChannelConfig.channelId, ChannelConfig.channelFlag);

        } else {//小游
            XYUtils.XYLoginGame(loginXyUid, sid);

            // On the XY platform two reports are sent: a game login and a play log with the role
            // level.
            XYUtils.XYPlayLog(activity, loginXyUid, sid, roleId, roleName, roleLevel);

        }
        // vivo gets the same role report as on role creation.
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, roleLevel, roleName, sid, serverName));

    }

    /**
     * 角色升级
     * @param activity
     * @param params
     */
    @Override
    public void upgradeRoleInfo(Activity activity, Bundle params) {
        String sid = params.getString("sid", "");

        String roleLevel = params.getString("rank", "");


        // Sent in both modes, and vivo is not told about the new level.
        XYUtils.updateRoleGrade(activity, loginXyUid, sid, roleLevel);
    }

    public void sendVivoLogin(final Activity activity, String uid, String token) {
        // While a request is running, or after verification has succeeded, repeated vivo login
        // callbacks are ignored and never reach loginCallback.
        if (!isLogining && TextUtils.isEmpty(loginXyUid)) {
            isLogining = true;
            // The query string, for example "&xysdk_pid=P&uid=U&token=T", together with the
            // endpoint with the channel id appended and XYConfig.verify_KEY, goes to
            // StringUtils.AESencryption, and Soul.loopGet requests the result.
            Soul.loopGet(
                    StringUtils.AESencryption(activity,
                            new StringBuilder()
                                    .append("&xysdk_pid=" + ChannelConfig.channelId)
                                    .append("&uid=" + uid)
                                    .append("&token=" + token),
                            "https://api.example/xyapi/publishsdk/user/vivo/xyttlj/" + ChannelConfig.channelId,
                            XYConfig.verify_KEY))
                    .execute(new JsonCallback<XYCommonResp<LoginUserInfo>>(new TypeToken<XYCommonResp<LoginUserInfo>>() {
                    }) {
                        @Override
                        public void onSuccess(Response<XYCommonResp<LoginUserInfo>> response) {
                            // The result is read before errNo is checked; only errNo "success"
                            // counts as verified.
                            LoginUserInfo user = response.body().result;
                            if (response.body().errNo.equals("success")) {
                                try {
                                    loginXyUid = user.xyuid;
                                    String overtime = user.overtime;
                                    LogUtil.d("uid:" + loginXyUid + "||" + overtime);

                                    // Only the uid, overtime and token come from the server; the
                                    // other fields are fixed as "" or "0", and the bundle key
                                    // "user" carries the object.
                                    XYUserInfo xyUser = new XYUserInfo(loginXyUid, "", "0",
                                            "", overtime, user.token);
                                    Bundle xyBundle = new Bundle();
                                    xyBundle.putSerializable("user", xyUser);
                                    loginCallback.onSuccess(xyBundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                loginCallback.onFail(-1, "账号验证异常：" + response.body().msg);
                            }

                        }

                        @Override
                        public void onError(Response<XYCommonResp<LoginUserInfo>> response) {
                            super.onError(response);
                            loginCallback.onFail(-1, "登录验证失败");
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and error, so a new attempt is possible;
                            // after a success, loginXyUid keeps blocking further requests.
                            isLogining = false;
                        }
                    });

        }
    }

    private void pay(final Activity activity) {
        // Every field comes from the pay parameters stored in recharge, with userId as the ext
        // uid.
        VivoUnionSDK.payV2(activity, new VivoPayInfo.Builder()
                        .setAppId(ChannelConfig.cAppId)
                        .setCpOrderNo(xyOrder)
                        .setNotifyUrl(notifyUrl)
                        .setOrderAmount(amount)
                        .setProductDesc(productDesc)
                        .setProductName(productName)
                        .setVivoSignature(sign)
                        .setExtUid(userId)
                .build(), new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int ret, OrderResultInfo orderResult) {
                // Only ret 0 counts as success; it reports the transaction number as complete and
                // then sends "支付成功" under "msg", while any other code becomes -101.
                if (ret == 0) {


                    VivoUnionHelper.reportOrderComplete(orderResult.getTransNo());
                    Bundle xyBundle = new Bundle();
                    xyBundle.putString("msg", "支付成功");
                    payCallback.onSuccess(xyBundle);

                } else {
                    payCallback.onFail(-101, "支付失败");
                }
            }
        });
    }

    /**
     * Collects the transaction numbers of repaired orders; it grows across batches and is never
     * cleared here.
     */
    List<String> orderList=new ArrayList<>();

    public void checkOrder(List<OrderResultInfo> infoList) {
        // A null or empty batch does nothing at all.
        if (infoList!=null&&!infoList.isEmpty()){
            for (int i=0;i<infoList.size();i++){
                Log.e("sou", "checkOrder:"+i+"||"+infoList.size());
                // Each order is posted separately; its result arrives in its own callback.
                sendDelivery(infoList.get(i));
            }

            // The accumulated orderList is passed to VivoUnionHelper.reportOrderComplete once per
            // batch.
            VivoUnionHelper.reportOrderComplete(orderList);
        }
    }

    private void sendProp(OrderResultInfo orderResultInfo) {
        // Reports a single transaction number as complete, with true as the second argument.
        VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(),true);
    }

    private void sendDelivery(OrderResultInfo orderInfo) {
        String cpOrderNumber = orderInfo.getCpOrderNumber();
        String orderNumber = orderInfo.getTransNo();

        // The sign covers two "key=value" strings, built from the CP order number and the vivo
        // transaction number.
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("cpOrderNumber=" + cpOrderNumber);
        arrayList.add("orderNumber=" + orderNumber);
        // Example: cpOrderNumber A1 and orderNumber B2 sort as "cpOrderNumber=A1" before
        // "orderNumber=B2", are joined with "&", get getSignature's constant suffix, and are then
        // hashed with MD5.
        String sign = MD5Utils.MD5(getSignature(arrayList));

        Log.e("sou", "sendDelivery  cpOrderNumber:"+cpOrderNumber+"||orderNumber:"+orderNumber+"||sign:"+sign);
        // The same two numbers and the sign are posted as form parameters.
        Soul.loopPost("https://pay.example/payget/vivoxyfxrepair?")

                .params("cpOrderNumber",cpOrderNumber)
                .params("orderNumber",orderNumber)
                .params("sign",sign)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("sou", "pay onSuccess:" + response.body());
                        try {
                            // If the reply parses and ret is "0", the order is reported through
                            // sendProp and its transaction number joins orderList; any other reply
                            // is only logged.
                            VivoShip vShip = new Gson().fromJson(response.body(), VivoShip.class);
                            if (vShip.isSuccess()){

                                sendProp(orderInfo);

                                orderList.add(orderInfo.getTransNo());
                                Log.e("sou", "pay onSuccess 补单成功:" + response.body());
                            }else {

                                Log.e("sou", "pay onSuccess 补单失败:" + response.body());

                            }

                        } catch (Exception e) {
                            // A parse failure or a missing ret ends up here, and the order is
                            // neither reported nor recorded.
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {

                        // On a network error the failure is only logged, and the order does not
                        // join orderList.
                        Log.e("sou", "pay onError 补单失败 :" + response.body());
                        super.onError(response);

                    }
                });
    }
    /**
     * Sorts the caller's list in place, joins the entries with "&" and appends a fixed suffix; an
     * empty list gives just the suffix.
     */
    private String getSignature(List<String> params) {
        StringBuffer sb = new StringBuffer();
        // 将参数以参数名的字典升序排序
        Collections.sort(params);
        // 遍历排序后的字典，将所有参数按"key=value"格式拼接在一起
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i));
            if (i != params.size() - 1) {
                sb.append("&");
            }
        }
        sb.append("#YOUR_SIGN_KEY");
        return sb.toString();
    }

}
