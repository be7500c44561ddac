package com.norvefen.loader;

import android.net.Uri;

import com.norvefen.util.HttpUtil;
import com.norvefen.util.TaskExecutor;

import java.io.IOException;

/**
 * 从服务器加载单个广告配置
 */

public class AdConfigLoader {

    public interface AdConfigCallback {

        void onSuccess(String response);

        void onError(String e);

    }

    private final String configId;

    private final AdConfigCallback callback;

    public AdConfigLoader(String configId, AdConfigCallback callback) {
        this.configId = configId;
        this.callback = callback;
    }

    public void load() {
        TaskExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(HttpUtil.get("config?id=" + Uri.encode(configId)));
                } catch (IOException e) {
                    callback.onError(e.toString());
                }
            }
        });
    }

}
