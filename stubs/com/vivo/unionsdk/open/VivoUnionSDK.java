// Stand-in for the vivo union SDK (sign-in and billing service): entry point with a local sign-in dialog and a simulated billing service.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class VivoUnionSDK {
    private static String appId;
    private static MissOrderEventHandler missOrderEventHandler;
    private static VivoAccountCallback accountCallback;
    private static VivoPayInfo lastPayInfo;
    private static VivoRoleInfo roleInfo;
    private static boolean paysForTest;
    private static boolean losesResultForTest;
    private static int transCounter;
    private static final Map<String, List<OrderResultInfo>> missOrders = new HashMap<>();

    private VivoUnionSDK() {
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        // Only stores appId; context and debug are ignored, whereas the real SDK initializes its
        // services here.
        VivoUnionSDK.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static MissOrderEventHandler getMissOrderEventHandler() {
        return missOrderEventHandler;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final EditText input = new EditText(activity);
        input.setHint("帐号");
        new AlertDialog.Builder(activity)
                .setTitle("vivo帐号登录")
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString();
                        // The openid is derived from the typed name and the token is random, not
                        // issued by a vivo account server as in the real SDK.
                        accountCallback.onVivoAccountLogin(name, md5Hex("vivo:" + name), UUID.randomUUID().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        accountCallback.onVivoAccountLoginCancel();
                    }
                })
                .show();
    }

    public static void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        lastPayInfo = info;
        // No payment screen is shown; the result comes only from the test switches, unlike the
        // real SDK's payment flow.
        if (!paysForTest) {
            callback.onVivoPayResult(-1, new OrderResultInfo(info.getCpOrderNo(), null));
            return;
        }
        String transNo = "T" + (++transCounter) + System.currentTimeMillis();
        OrderResultInfo order = new OrderResultInfo(info.getCpOrderNo(), transNo);
        List<OrderResultInfo> list = missOrders.get(info.getExtUid());
        if (list == null) {
            list = new ArrayList<>();
            missOrders.put(info.getExtUid(), list);
        }
        list.add(order);
        if (!losesResultForTest) {
            callback.onVivoPayResult(0, order);
        }
    }

    public static VivoPayInfo getLastPayInfo() {
        return lastPayInfo;
    }

    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    public static void setLosesResultForTest(boolean loses) {
        losesResultForTest = loses;
    }

    /**
     * Answers from the in-memory orders that payV2 recorded, where the real SDK asks vivo's
     * servers.
     */
    public static void queryMissOrderResult(String uid) {
        if (missOrderEventHandler != null) {
            missOrderEventHandler.process(getMissOrders(uid));
        }
    }

    public static void reportOrderComplete(List<String> transNos, boolean delivered) {
        for (List<OrderResultInfo> list : missOrders.values()) {
            Iterator<OrderResultInfo> it = list.iterator();
            while (it.hasNext()) {
                if (transNos.contains(it.next().getTransNo())) {
                    it.remove();
                }
            }
        }
    }

    public static List<OrderResultInfo> getMissOrders(String uid) {
        List<OrderResultInfo> list = missOrders.get(uid);
        return list == null ? new ArrayList<OrderResultInfo>() : new ArrayList<>(list);
    }

    public static void reportRoleInfo(VivoRoleInfo info) {
        roleInfo = info;
    }

    public static VivoRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    private static String md5Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
