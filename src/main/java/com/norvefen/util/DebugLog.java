package com.norvefen.util;

import android.util.Log;

import com.norvefen.rule.SdkConfig;

/**
 * 日志工具: debug只在开启日志时输出
 */

public class DebugLog {

    private static final String TAG = "norvefen";

    public static void debug(String msg) {
        if (SdkConfig.getInstance().isLogEnabled()) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

}
