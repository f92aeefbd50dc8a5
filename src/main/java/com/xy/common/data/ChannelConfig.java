/*
 * Static channel settings shared by all SDK code. They default to empty strings, and isXYPlat
 * defaults to true, until initApplication fills them.
 */
package com.xy.common.data;

/**
 * 渠道参数, 由 XYSDKInterface.initApplication 从 Application 的参数填入
 */
public class ChannelConfig {
    public static String cAppId = "";
    public static boolean isXYPlat = true;
    public static String channelId = "";
    public static String channelFlag = "";
}
