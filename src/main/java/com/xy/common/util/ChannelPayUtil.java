/*
 * Creates a payment order on the platform server. The order fields are posted through
 * XYUtils.request, which turns a successful reply into a Bundle of the result's string entries.
 */
package com.xy.common.util;

import android.app.Activity;

import com.xy.common.callback.XYCallback;
import com.ys.soul.Soul;

/**
 * 向平台下支付订单, 成功时回调的 Bundle 含 orderId, signature, order_amount, notifyUrl, productName, productDesc, openid
 */
public class ChannelPayUtil {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ChannelPayUtil instance = new ChannelPayUtil();

    public static ChannelPayUtil getInstance() {
        return instance;
    }

    public void startPay(Activity activity, String gameId, String appId, String uid, String roleId, String roleName, String productId,
                         String sid, String amount, String orderId, String channel, String extra1, String extra2, String openid,
                         String packageName, XYCallback callback) {
        // Every argument goes out as a form parameter. The callback receives onSuccess only when
        // the reply's errNo is "success"; any other reply or a network error arrives as onFail
        // with code -1.
        XYUtils.request(Soul.loopPost("https://pay.example/payget/order")
                .params("game_id", gameId)
                .params("app_id", appId)
                .params("uid", uid)
                .params("role_id", roleId)
                .params("role_name", roleName)
                .params("product_id", productId)
                .params("sid", sid)
                .params("amount", amount)
                .params("order_id", orderId)
                .params("channel", channel)
                .params("extra1", extra1)
                .params("extra2", extra2)
                .params("openid", openid)
                .params("package", packageName), callback);
    }
}
