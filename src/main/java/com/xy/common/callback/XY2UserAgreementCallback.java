/*
 * Receives the player's choice from the first-launch agreement dialog that XYUtils shows.
 */
package com.xy.common.callback;

/**
 * 首次启动用户协议的结果
 */
public interface XY2UserAgreementCallback {
    void success();

    void fail();
}
