/*
 * Hosts the game page in a WebView and connects it to XYSdk. onCreate initialises the SDK, creates
 * the view through ViewManager and starts loading the page, and most lifecycle, permission,
 * activity-result and key events are forwarded to the SDK. The page calls back in through callSDK,
 * which picks a login, payment, role-report, help, agreement or praise handler by method name.
 * Results go back to the page as javascript: URLs evaluated by ViewManager, mostly posted to the
 * UI thread. onLoginSuccess caches uid, token and nickname in fields, and the payment, help and
 * praise calls read them later, so those calls rely on login having finished first.
 */
package com.xy.fusion.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.xy.common.XYSdk;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.GameUser;
import com.xy.common.data.XYUserInfo;
import com.xy.common.util.XYUtils;
import com.xy.praise.XyPraise;
import com.ys.soul.Soul;
import com.yywj.xyttlj.Global;
import com.yywj.xyttlj.managers.RecorderManager;
import com.yywj.xyttlj.managers.ViewManager;
import com.yywj.xyttlj.utils.CallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is handed to Global.gameInit in onCreate as both of its arguments.
 */
public class MainActivity extends Activity implements CallBack {
    /**
     * True only until the first onResume clears it, so the initial resume does not also trigger
     * onWindowFocusChanged(true).
     */
    private boolean isInit =true;
    private boolean isAppLogout =false;
    /**
     * Base address that LoadGameUrl stores in Global before the page load starts.
     */
    private String gameUrl = "https://static.example/,game/";
    private String token = ""; // 用户token值
    private String xyUserName ="";
    /**
     * uid, token and xyUserName are set only in onLoginSuccess. uid is null until then.
     */
    private String uid;
    /**
     * Sent as gameId to SDK init, and as gid in the login JSON, payment bundle, game-info JSON and
     * help-service fields.
     */
    private String gameId = BuildConfig.gameId;
    /**
     * Read only as plat_flag in the tag 2 registration report.
     */
    private String channelFlag=BuildConfig.channelFlag;	//渠道标识


/* *******************************************
				Activity生命周期
 ********************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Soul.getUserAgent(getApplication());
        Global.gameInit(this, this);
        // The SDK gets both init and onCreate before the WebView exists and before any page load
        // starts.
        SDKInit(savedInstanceState);                                    //SDKInit 初始化

        // WebView创建
        ViewManager.getInstance().InitView(this);
        // Game id and channel id are stored in Global before LoadGameUrl starts loading the page.
        setGameInfo();
        LoadGameUrl();
    }

    private void LoadGameUrl(){
        // LoadUrl takes no address, so the base URL has to be saved in Global before it is called.
        Global.saveResIP(gameUrl);
        ViewManager.getInstance().LoadUrl();
        // The Handler is created on the UI thread in onCreate, so the wait view is removed on that
        // thread 1000 ms after the load starts, whether or not the page has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewManager.getInstance().deleteWait();
            }
        }, 1000);
    }

    @Override
    public void onTrimMemory(int level) {
        ViewManager.getInstance().onTrimMemory(level);
    }

    /**
     * Overridden without calling super, so Back never finishes the Activity here; back key-downs
     * reach the SDK through onKeyDown.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 响应权限处理结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same request code and arrays go to the recorder, the SDK and the praise module, in
        // that order.
        RecorderManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        XYSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        XyPraise.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart(){
        super.onStart();
        Log.e(Global.TAG,"onStart");
        XYSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewManager.getInstance().onResume();
        Log.e(Global.TAG,"onResume");
        // The first resume only clears the flag. Every later resume, including the direct call
        // from onLoginCancel, also runs onWindowFocusChanged(true).
        if(isInit){
            isInit = false;
        } else {
            onWindowFocusChanged(true);
        }
        XYSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        ViewManager.getInstance().onPause();
        Log.e(Global.TAG,"onPause");
        XYSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.e(Global.TAG,"onStop");
        XYSdk.getInstance().onStop(this);
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        Log.e(Global.TAG,"onRestart");
        XYSdk.getInstance().onRestart(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // Sets the tag to 2 on every call, whatever hasFocus is, and then forwards the real flag
        // to the SDK.
        Global.navigat_tag = 2;
        Log.e(Global.TAG,"onWindowFocusChanged");
        XYSdk.getInstance().onWindowFocusChanged(this,hasFocus);
    }

    @Override
    protected void onDestroy() {
        Log.d(Global.TAG, "MainActivity 销毁");
        // ViewManager is torn down before super.onDestroy, and the SDK is told after it.
        ViewManager.getInstance().onDestroy();
        super.onDestroy();
        XYSdk.getInstance().onDestroy(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XYSdk.getInstance().onActivityResult(this,requestCode,resultCode,data);
        XyPraise.onActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XYSdk.getInstance().onConfigurationChanged(this,newConfig);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The SDK sees the new base context before super attaches it.
        XYSdk.getInstance().attachBaseContext(this,context);
        super.attachBaseContext(context);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XYSdk.getInstance().onSaveInstanceState(this,outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back-key ACTION_DOWN events go to the SDK, and its return value decides whether the
        // event is consumed; all other keys return false and stay unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
            return XYSdk.getInstance().onKeyDown(this,keyCode,event);
        } else {
            return false;
        }
    }


/***********************************
 SDK操作
************************************/

    //原生与js交互接口
    @Override
    public void callSDK(String method, String params){
        // Method names are matched exactly and case-sensitively, and unknown names are ignored.
        // params is the raw string from the page; login, getPraiseStatus, getPraiseLinkUrl and
        // loginOut do not use it.
        Log.d(Global.TAG, "MainActivity " + method);
        if(method.equals("login")){
            SDKLogin();
        } else if(method.equals("pay")){
            SDKPay(params);
        } else if(method.equals("sendRoleInfo")){
            SendRoleInfo(params);
        } else if(method.equals("checkLoginSuc")){
            checkLoginSuc(params);
        }else if(method.equals("showUserAgrement")){
            showUserAgrement(params);
        } else if(method.equals("helpService")){
            helpService(params);
        } else if (method.equals("getPraiseStatus")){
            getPraiseStatus();
        } else if (method.equals("getPraiseLinkUrl")){
            getPraiseLinkUrl();
        } else if (method.equals("submitPraiseImage")){
            submitPraiseImage(params);
        } else if (method.equals("getPraiseGift")){
            getPraiseGift(params);
        }else if(method.equals("loginOut")){
            SDKLogout();
        }
    }

    //SDK Init
    public void SDKInit(Bundle savedInstanceState) {
        Log.d(Global.TAG, "SDKInit");
        Bundle xyInfo = new Bundle();
        xyInfo.putString("gameId", gameId);
        xyInfo.putString("ginger", "");
        xyInfo.putBoolean("is_init", true);

        // init must come before onCreate, which receives the saved state.
        XYSdk.getInstance().init(this,true,xyInfo,null);
        XYSdk.getInstance().onCreate(this,savedInstanceState);

    }

    //SDK 登录
    public void SDKLogin(){
        Log.d(Global.TAG, "SDKLogin");
        // One-shot flag: when it is set it is cleared, and the SDK login dialog is skipped in
        // favour of entering the game with whatever uid is already cached.
        if (Global.refIndexTag) {
            Global.refIndexTag = false;
            checkLoginSuc("");
            return;
        }

        XYSdk.getInstance().login(this, new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // The SDK returns the logged-in user as a Serializable under the key "user".
                XYUserInfo user = (XYUserInfo) bundle.getSerializable("user");
                onLoginSuccess(user);
            }

            @Override
            public void onFail(int errorCode, String message) {
                Log.i("XYSDK","SDKLogin" + message);
                // Failures go through finishLoginProcess, which routes them by error code.
                finishLoginProcess(errorCode, message);
            }
        });
    }

    //登录成功回调
    public void onLoginSuccess(XYUserInfo xyUserInfo) {
        // Cached for later payment, help and praise calls, which send these values back to the
        // SDK.
        uid = xyUserInfo.id;  // 用户ID
        xyUserName = xyUserInfo.nickName;
        token = xyUserInfo.token;
        JSONObject jsonObject = new JSONObject();
        try {
            // success is the string "1", not a number; onLoginError sends "0" under the same key.
            jsonObject.put("success", "1");
            jsonObject.put("gid", gameId);
            jsonObject.put("uid", uid);
            jsonObject.put("username", xyUserInfo.nickName);
            jsonObject.put("sex", xyUserInfo.sex);
            jsonObject.put("token", xyUserInfo.token);
            // 转义后放入单引号的 JS 字符串
            String json = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");
            final String result = "javascript:checkLogin('" + json + "')";
            Log.e(Global.TAG, "javascript:checkLogin");
            // Evaluation is posted to the UI thread through the Activity that Global.getMain()
            // returns.
            Global.getMain().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewManager.getInstance().evaluateJavascript(result);
                }
            });
        } catch (JSONException e) {
            // If building the JSON throws, the page gets no checkLogin call.
            e.printStackTrace();
        }

    }

    public void checkLoginSuc(String param){
        // Marks the page as callable again, after onLogout cleared the flag; param is not used.
        Global.canCallJs = true;
            // Builds three single-quoted arguments. With uid "123", channel "9" and mobileLow "0"
            // the URL is javascript:androidEnterGame('123','9','0').
            String jsParams = "'" + uid + "','" + SDKChannelId() + "','" + Global.mobileLow + "'";
            final String result = "javascript:androidEnterGame(" + jsParams + ")";
            Log.e(Global.TAG, result);
            Global.getMain().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewManager.getInstance().evaluateJavascript(result);
                }
            });
    }
    public void finishLoginProcess(int code, String message) {
        // -2 goes to cancel, -3 to error, -6 to logout, and any other code is also treated as an
        // error.
        switch (code) {
            case -2: // 登录取消
                Log.i("XYSDK","finishLoginProcess ERR_LOGIN_CANCEL");
                onLoginCancel();
                break;
            case -3: // 登录失败
                Log.i("XYSDK","finishLoginProcess ERR_LOGIN");
                // Message and code are joined with a full-width colon: "timeout" and -3 give
                // "timeout：-3".
                onLoginError(message+"："+code);
                break;
            case -6: // 注销
                Log.i("XYSDK","finishLoginProcess ERR_LOGOUT");
                onLogout();
                break;
            default:
                Log.i("XYSDK","finishLoginProcess 登录失败");
                onLoginError(message+"："+code);
                break;
        }
    }

    //登录取消回调
    public void onLoginCancel() {
        // isInit is already false by now, so this resumes ViewManager, runs
        // onWindowFocusChanged(true) and resumes the SDK. The next line then calls
        // onWindowFocusChanged(true) once more.
        onResume();
        onWindowFocusChanged(true);
        ViewManager.getInstance().loginCancel();
    }

    //登录失败回调
    public void onLoginError(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("success", "0");
            jsonObject.put("gid", gameId);
            jsonObject.put("msg",msg);
            String json = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");
            // Unlike the success path, this is evaluated on the current thread rather than posted
            // with runOnUiThread.
            ViewManager.getInstance().evaluateJavascript("javascript:checkLogin('" + json + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // ViewManager.loginCancel runs after the failure result has been sent to the page.
        ViewManager.getInstance().loginCancel();
    }

    //注销回调 (退出登录)，重新加载页面回到登录界面
    public void onLogout(){
        // Stays false until the page asks for checkLoginSuc again after reloading.
        Global.canCallJs = false;
        Global.getMain().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(Global.TAG, "======onLogout");
                // Reloading the page on the UI thread brings it back to its login screen.
                ViewManager.getInstance().LoadUrl();
                Log.d(Global.TAG, "======onLogoutend");
            }
        });
    }

    //退出登录
    public void SDKLogout(){
        Log.d(Global.TAG, "SDKLogout");
        isAppLogout = true;
        // Passes a null callback, so this method gets no logout result.
        XYSdk.getInstance().logout(this,null);    //退出登录
    }

    public String SDKChannelId(){
        // The same build value is sent as plat_id, channelid, the praise channel and the second
        // androidEnterGame argument.
        return BuildConfig.game_pid;
    }


    //用户上报
    public void SendRoleInfo(String param){
        Log.d(Global.TAG, "上报玩家数据==》" + param);
        try {
            // Malformed JSON throws here, is caught below, and nothing is reported.
            JSONObject jsonObject = new JSONObject(param);
            // A missing tag reads as 0. Tags 0 and 1 report nothing, 2 registers the account, 3
            // creates a role, 4 sends game info and then an upgrade, 5 sends only an upgrade, and
            // tags above 5 read the role fields but report nothing.
            int type = jsonObject.optInt("tag");
            if (type > 1) {
                String serverId = jsonObject.optString("serverid");
                String serverName = jsonObject.optString("servername");
                String uId = jsonObject.optString("account");
                if (type == 2) {
                    Bundle xyInfo = new Bundle();
                    xyInfo.putString("uid", uId);
                    xyInfo.putString("plat_id", SDKChannelId());
                    xyInfo.putString("plat_flag", channelFlag);
                    XYSdk.getInstance().registerInfo(this, xyInfo);
                }
                if (type > 2) {
                    String roleId = jsonObject.optString("roleid");
                    String roleName = jsonObject.optString("rolename");
                    String roleLevel = jsonObject.optString("rolelv");
                    String roleVipLv = jsonObject.optString("roleviplevel");
                    long createRoleTime = jsonObject.optLong("createroletime");
                    long timestamp = jsonObject.optLong("timestamp");

                    // balance
                    String balance = jsonObject.optString("rolebalance");
                    // 角色加入的帮派名称
                    String roleSociety = jsonObject.optString("armyname");
                    if (roleSociety == null || roleSociety.length() == 0) {
                        roleSociety = "";
                    }
                    // Values of 11,000,000,000 and above are taken as milliseconds and divided by
                    // 1000. 12,000,000,000 gives 12 > 10, so it becomes 12,000,000; 3,000,000
                    // gives 0 and is kept as seconds. Integer division makes 10,999,999,999 give
                    // 10, so it is also kept.
                    int createTimeSeconds = (int) (createRoleTime / 1000000000 > 10 ? createRoleTime / 1000 : createRoleTime);
                    int timestampSeconds = (int) (timestamp / 1000000000 > 10 ? timestamp / 1000 : timestamp);

                    // 创建角色
                    if (type == 3) {
                        // Arguments go to GameUser.bundleData in a fixed order (uid, server id,
                        // role id, role name, server name, level, balance, society, VIP level,
                        // create time, timestamp), with both times passed as strings.
                        Bundle userData = GameUser.bundleData(uId, serverId, roleId, roleName, serverName, roleLevel, balance, roleSociety, roleVipLv, createTimeSeconds + "", timestampSeconds + "");
                        XYSdk.getInstance().createRoleInfo(this, userData);
                    } else if (type == 4 || type == 5) {
                        // 角色选服
                        if (type == 4) {
                            // Only tag 4 reports game info, and tag 4 then falls through to the
                            // upgrade report below as well.
                            Bundle gameInfo = GameUser.bundleData(uId, serverId, roleId, roleName, serverName, roleLevel,balance, roleSociety, roleVipLv, createTimeSeconds + "", timestampSeconds + "");
                            XYSdk.getInstance().loadGameInfo(this, gameInfo);
                        }
                        // 角色升级
                        Bundle gameInfo = GameUser.bundleData(uId, serverId, roleId, roleName, serverName, roleLevel, balance, roleSociety, roleVipLv, createTimeSeconds + "", timestampSeconds + "");
                        XYSdk.getInstance().upgradeRoleInfo(this, gameInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //    支付接口
    public void SDKPay(String param){
        // Rapid repeat taps return silently, with no result sent to the page.
        if (XYUtils.isFastClick()) {
            return;
        }
        Log.d(Global.TAG, param);
        String serverId = "";
        String roleName = "";
        String roleId = "";
        String orderId = "";
        String payMoney = "";
        String productId = "";
        String productName = "";
        String notifyurl = "";
        // 用户ID
        String userId = uid;
        // If parsing fails, every field keeps its empty default and recharge is still called with
        // those values; optString also yields "" for any key that is absent.
        try {
            JSONObject jsonObject = new JSONObject(param);
            serverId = jsonObject.optString("serverid");
            roleId = jsonObject.optString("roleid");
            roleName = jsonObject.optString("rolename");
            orderId = jsonObject.optString("orderid");
            payMoney = jsonObject.optString("money");
            productId = jsonObject.optString("productid");
            productName = jsonObject.optString("productname");
            notifyurl = jsonObject.optString("notifyurl");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // 充值参数
        Bundle xyInfo = new Bundle();
        xyInfo.putString("plat_id", SDKChannelId());// 平台方渠道号
        xyInfo.putString("gid", gameId);// 游戏包 ID
        xyInfo.putString("amount", payMoney); // 支付金额
        xyInfo.putString("product_name",productName); // 商品名称
        xyInfo.putString("order_id",orderId); // 订单号
        xyInfo.putString("sid",serverId); // 区服ID
        xyInfo.putString("uid",userId); // 用户ID
        xyInfo.putString("role_name",roleName); // 角色名称
        xyInfo.putString("product_id", productId); // 商品ID
        xyInfo.putString("game_uid", roleId); // 角色id
        xyInfo.putString("pay_callback", notifyurl); //游戏服务器的支付回调地址
        xyInfo.putString("extra1", "");
        xyInfo.putString("extra2", "");

        // Both outcomes are only logged, and the page receives no payment result.
        XYSdk.getInstance().recharge(this, xyInfo, new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.d(Global.TAG, "pay onSuccess");
            }

            @Override
            public void onFail(int errorCode, String message) {
                Log.d(Global.TAG, "pay onFail");
            }
        });
    }

    //用户协议
    public void showUserAgrement(String param){
        Log.e("========","showUserAgrement");

        // param is not used; the SDK receives only the Activity.
        XYSdk.getInstance().showUserAgrement(this);
    }

    //帮助客服
    public void helpService(String param){
        Log.e("========","helpService"+" dict:"+param);
        String serverId = "";
        String  roleName = "";
        String roleId = "";
        String userId = uid;
        try {
            JSONObject jsonObject = new JSONObject(param);
            serverId = jsonObject.optString("serverid");
            roleId = jsonObject.optString("roleid");
            roleName = jsonObject.optString("rolename");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // showHelpService receives only the Activity, so the user, server, game and role values
        // have to be placed in these static XYUtils fields before it is called.
        XYUtils.SDKUid = userId;
        XYUtils.sid = serverId;
        XYUtils.gid = gameId;
        XYUtils.roleName = roleName;
        XYUtils.roleId = roleId;
        Log.e("========","helpService"+" XYUtils.SDKUid:"+XYUtils.SDKUid+"||"+"XYUtils.sid:"+XYUtils.sid+"||"+"XYUtils.roleName:"+XYUtils.roleName+"||"+"XYUtils.roleId:"+XYUtils.roleId);
        XYSdk.getInstance().showHelpService(this);
    }

    private void setGameInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Produces {"gid":…, "channelid":…} for Global.setSDKInfo.
            jsonObject.put("gid", gameId);
            jsonObject.put("channelid", SDKChannelId());
            Global.setSDKInfo(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }





    /**
     * 获取好评状态
     */
    public void getPraiseStatus() {

        Log.d(Global.TAG, "android getPraiseStatus");
        // Passes the cached uid; the callbacks report to the page through praiseCallback.
        XYSdk.getInstance().getPraiseStatus(Global.getMain(), uid, new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                boolean isSubmitImage = false;
                boolean isGetGift = false;

                // 处理好评回调信息
                if (bundle != null){
                    isSubmitImage = bundle.getBoolean("FLAG_IS_SUBMIT_IMAGE");
                    isGetGift = bundle.getBoolean("FLAG_IS_GET_GIFT");
                }

                praiseCallback("getPraiseStatus",isSubmitImage,isGetGift,false);

            }
            @Override
            public void onFail(int errorCode, String message) {

                praiseCallback("getPraiseStatus",false,false,true);

            }
        });

    }

    /**
     * 获取好评链接
     */
    public void getPraiseLinkUrl(){

        Log.d(Global.TAG, "android getPraiseLinkUrl");
        XYSdk.getInstance().getPraiseLinkUrl(Global.getMain(), this.SDKChannelId(), new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Success is reported before the link is checked, so the page is told it succeeded
                // even when no link is then opened.
                praiseCallback("getPraiseLinkUrl",true,false,false);

                String linkUrl = "";
                // 处理好评回调信息
                if (bundle != null) {
                    linkUrl = bundle.getString("FLAG_CHANNEL_LINK");
                }
                // A null or empty link stops here without any message to the user.
                if (TextUtils.isEmpty(linkUrl))
                    return;

                // 打开系统浏览器
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(linkUrl);
                intent.setData(content_url);
                // Checks that some app can handle the view intent before starting the chooser, and
                // shows a toast when none can.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else {
                    Toast.makeText(MainActivity.this, "链接错误或无浏览器", Toast.LENGTH_SHORT).show();
                }
                Log.i("onSDKGetPraiseLinkUrl", linkUrl);
            }
            @Override
            public void onFail(int errorCode, String message) {
                praiseCallback("getPraiseLinkUrl",false,false,true);
            }
        });

    }

    /**
     * 提交好评
     */
    public void submitPraiseImage(String param){

        String roleName = "";
        String roleId = "";
        Log.d(Global.TAG, "android submitPraiseImage");
        String serverId = "";
        String serverName = "";
        try {
            JSONObject jsonObject = new JSONObject(param);
            serverId = jsonObject.optString("serverid");
            serverName = jsonObject.optString("servername");
            roleId = jsonObject.optString("roleid");
            roleName = jsonObject.optString("rolename");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Sends the cached uid, token and nickname along with the server and role parsed from
        // param; a parse failure leaves those as empty strings.
        XYSdk.getInstance().submitPraiseImage(Global.getMain(),uid,token, xyUserName,serverId,serverName, roleId, roleName, SDKChannelId(), new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {

                praiseCallback("submitPraiseImage",true,true,false);

            }
            @Override
            public void onFail(int errorCode, String message) {
                // On failure isSubmitImage is still true and isGetGift is false.
                praiseCallback("submitPraiseImage",true,false,true);
            }
        });

    }

    /**
     * 领取好评礼包
     */
    public void getPraiseGift(String param){

        String roleName = "";
        String roleId = "";
        Log.d(Global.TAG, "android getPraiseGift");
        String serverId = "";
        String serverName = "";
        try {
            JSONObject jsonObject = new JSONObject(param);
            serverId = jsonObject.optString("serverid");
            serverName = jsonObject.optString("servername");
            roleId = jsonObject.optString("roleid");
            roleName = jsonObject.optString("rolename");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        XYSdk.getInstance().getPraiseGift(Global.getMain(),uid,token, xyUserName,serverId,serverName, roleId, roleName, SDKChannelId(), new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {

                praiseCallback("getPraiseGift",true,true,false);

            }
            @Override
            public void onFail(int errorCode, String message) {
                // Every flag, including onFail, is true on failure.
                praiseCallback("getPraiseGift",true,true,true);
            }
        });

    }

    /**
     * Reports (name, isSubmitImage, isGetGift, onFail) to the page, on the UI thread, through
     * AppCommonCall under 'HaoPingCallBack'.
     */
    private void praiseCallback(String fun,boolean isSubmitImage,boolean isGetGift,boolean isFail){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("praiseFunc", fun);
            jsonObject.put("isSubmitImage", isSubmitImage);
            jsonObject.put("isGetGift", isGetGift);
            jsonObject.put("onFail", isFail);
            // The JSON is placed in single quotes without escaping. The keys are fixed, three
            // values are booleans, and every fun value passed in by the callers above is a
            // quote-free literal.
            final String result = "javascript:window.GDGlobal.AppCommonCall('HaoPingCallBack','" + jsonObject.toString() + "')";
            Log.d(Global.TAG, result);
            Global.getMain().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewManager.getInstance().evaluateJavascript(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
