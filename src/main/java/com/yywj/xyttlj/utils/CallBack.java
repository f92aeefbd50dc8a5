/*
 * Receives each page callSDK call as a method name plus its raw params string.
 */
package com.yywj.xyttlj.utils;

/**
 * 页面经 JS 桥发来的调用
 */
public interface CallBack {
    void callSDK(String method, String params);
}
