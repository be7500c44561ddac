package com.norvefen.cache;

import android.text.TextUtils;

import com.norvefen.app.AppContext;
import com.norvefen.bean.AdConfBean;
import com.norvefen.util.JsonParser;
import com.norvefen.util.PrefUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告配置缓存: 内容和上次请求时间存在PrefUtil, 本次启动的请求次数存在内存
 */

public class CacheStore {

    // 没有缓存配置时的失效周期(秒)
    private static final int DEFAULT_EXPIRE_CYCLE = 3600;

    private final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();

    public static CacheStore getInstance() {
        return CacheStoreHolder.instance;
    }

    // 新的一次启动: 请求次数重新计算
    public void init() {
        requestCounts.clear();
    }

    // 缓存的配置过了失效周期就不再返回
    public String getContent(String id) {
        String content = PrefUtil.getString(AppContext.getApplication(), "conf_content_" + id, "");
        if (TextUtils.isEmpty(content)
                || System.currentTimeMillis() - getLastRequestTime(id) >= expireCycle(content) * 1000L) {
            return "";
        }
        return content;
    }

    public void putContent(String id, String content) {
        PrefUtil.putString(AppContext.getApplication(), "conf_content_" + id, content);
    }

    public long getLastRequestTime(String id) {
        return PrefUtil.getLong(AppContext.getApplication(), "conf_time_" + id, 0L);
    }

    public void setLastRequestTime(String id, long time) {
        PrefUtil.putLong(AppContext.getApplication(), "conf_time_" + id, time);
    }

    public int getExpireCycle(String id) {
        return expireCycle(PrefUtil.getString(AppContext.getApplication(), "conf_content_" + id, ""));
    }

    private static int expireCycle(String content) {
        AdConfBean conf = JsonParser.parseAdConf(content);
        return conf == null ? DEFAULT_EXPIRE_CYCLE : conf.getCycle();
    }

    public int getRequestCount(String id) {
        Integer count = requestCounts.get(id);
        return count == null ? 0 : count;
    }

    public void setRequestCount(String id, int count) {
        requestCounts.put(id, count);
    }

    private static class CacheStoreHolder {
        private static final CacheStore instance = new CacheStore();
    }

}
