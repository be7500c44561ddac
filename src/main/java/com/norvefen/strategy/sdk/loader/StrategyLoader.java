package com.norvefen.strategy.sdk.loader;

import android.app.Application;
import android.net.Uri;

import com.norvefen.util.HttpUtil;
import com.norvefen.util.TaskExecutor;

import java.io.IOException;

/**
 * 从服务器加载投放策略; start()记下之后每次请求带上的参数
 */

public class StrategyLoader {

    public interface StrategyCallback {

        void onSuccess(String response);

        void onError(String e);

    }

    private static volatile String query = "";

    private final boolean adsEnabled;

    private StrategyLoader(StrategyRequestBuilder builder) {
        this.adsEnabled = builder.adsEnabled;
    }

    public static class StrategyRequestBuilder {

        private boolean adsEnabled;

        public StrategyRequestBuilder setAdsEnabled(boolean adsEnabled) {
            this.adsEnabled = adsEnabled;
            return this;
        }

        public StrategyLoader build() {
            return new StrategyLoader(this);
        }

    }

    public void start(Application application, String appKey, String channel) {
        query = "?package=" + Uri.encode(application.getPackageName()) + "&app_key=" + Uri.encode(appKey)
                + "&channel=" + Uri.encode(channel) + "&ads_enabled=" + adsEnabled;
    }

    public static void requestStrategy(final StrategyCallback callback) {
        TaskExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(HttpUtil.get("strategy" + query));
                } catch (IOException e) {
                    callback.onError(e.toString());
                }
            }
        });
    }

}
