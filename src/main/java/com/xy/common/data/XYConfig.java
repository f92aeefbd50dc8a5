/*
 * Static game settings shared across the SDK. They are read when requests are built, so they must
 * be set before those requests are made.
 */
package com.xy.common.data;

import com.xy.common.callback.XY2UserAgreementCallback;

public class XYConfig {
    public static String gameId = "";
    /**
     * 由初始化上报的应答给出
     */
    public static String appId = "";
    public static String verify_KEY = "";
    /**
     * Must be assigned before the agreement dialog's buttons are pressed, because both buttons
     * call it without a null check.
     */
    public static XY2UserAgreementCallback xy2UserAgreementCallback;
}
