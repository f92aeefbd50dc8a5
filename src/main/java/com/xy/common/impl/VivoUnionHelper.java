/*
 * Static wrappers around VivoUnionSDK for recovering missed orders and confirming finished ones.
 * The overloads all end in the list form of reportOrderComplete. When delivered is not given, it
 * defaults to false.
 */
package com.xy.common.impl;

import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Collections;
import java.util.List;

/**
 * 掉单查询与订单完成上报
 */
public class VivoUnionHelper {

    public static void queryMissOrderResult(String uid) {
        VivoUnionSDK.queryMissOrderResult(uid);
    }

    public static void reportOrderComplete(String transNo) {
        reportOrderComplete(transNo, false);
    }

    public static void reportOrderComplete(List<String> transNos) {
        // The list is passed through as given, with delivered fixed at false.
        VivoUnionSDK.reportOrderComplete(transNos, false);
    }

    /**
     * @param delivered 道具已由补单发放
     */
    public static void reportOrderComplete(String transNo, boolean delivered) {
        // singletonList wraps the single id in an immutable one-element list, which is the form
        // the SDK call accepts.
        VivoUnionSDK.reportOrderComplete(Collections.singletonList(transNo), delivered);
    }
}
