/*
 * Generic response envelope. XYUtils.request parses it with T set to Map<String, String>.
 */
package com.xy.common.data;

/**
 * 平台接口的应答: errNo 为 "success" 时成功, 否则 msg 说明原因
 */
public class XYCommonResp<T> {
    public String errNo;
    public String msg;
    public T result;
}
