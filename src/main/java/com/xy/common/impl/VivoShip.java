/*
 * Gson model of a server reply; isSuccess treats ret "0" as success, and a missing ret makes it
 * throw.
 */
package com.xy.common.impl;

import com.xy.gson.annotations.SerializedName;

public class VivoShip {
    /**
     * 状态码
     */
    @SerializedName("ret")
    public String ret;

    /**
     * 消息
     */
    @SerializedName("msg")
    public String msg;

    public boolean isSuccess() {
        return ret.equals("0");
    }
}
