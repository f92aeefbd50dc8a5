/*
 * Holds one instance, created eagerly and returned by every getInstance call. Its
 * permission-result handler ignores all its arguments.
 */
package com.yywj.xyttlj.managers;

/**
 * 录音管理. 本包没有开始录音的入口, 权限结果无需处理
 */
public class RecorderManager {
    private static final RecorderManager instance = new RecorderManager();

    public static RecorderManager getInstance() {
        return instance;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
