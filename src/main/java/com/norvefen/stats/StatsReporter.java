package com.norvefen.stats;

import android.net.Uri;

import com.norvefen.util.DebugLog;
import com.norvefen.util.HttpUtil;
import com.norvefen.util.TaskExecutor;

import java.io.IOException;

/**
 * 场景统计上报, 发出即可不等结果
 */

public class StatsReporter {

    public static void report(final String scene, final int type, final int result) {
        TaskExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtil.get("stats?scene=" + Uri.encode(scene) + "&type=" + type + "&result=" + result);
                } catch (IOException e) {
                    DebugLog.error("report failed: " + e);
                }
            }
        });
    }

}
