/*
 * Resolves ad placement rules, and the ad config for each rule, from cached remote data.
 * loadStrategy() fetches the strategy JSON and stores it in preferences under "strategy_data".
 * Each rule whose config is missing from CacheStore then triggers a config request.
 * findRuleByType(), getAdUnitId() and getAdWeight() read these caches. When data is missing they
 * start a request and, for that call, return null, an empty string or zero. Strategy and config
 * requests are both capped by counts kept in CacheStore, and daily counters in preferences are
 * zeroed when the date changes.
 */
package com.norvefen.rule;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.norvefen.app.AppContext;
import com.norvefen.bean.AdConfBean;
import com.norvefen.bean.RuleConfBean;
import com.norvefen.cache.CacheStore;
import com.norvefen.loader.AdConfigLoader;
import com.norvefen.strategy.sdk.loader.StrategyLoader;
import com.norvefen.util.DebugLog;
import com.norvefen.util.JsonParser;
import com.norvefen.util.PrefUtil;
import com.norvefen.util.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告投放策略管理器
 *
 */

public class AdStrategyManager {

    /**
     * Day-level pattern, so any two timestamps on the same calendar day format to equal strings.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static AdStrategyManager getInstance() {
        return AdStrategyHolder.instance;
    }

    /**
     * Called after a strategy download. It fetches configs only for rules with no cached content,
     * so rules that already have a config cause no request.
     */
    private void processRules(String strategyData) {
        List<RuleConfBean> rules = JsonParser.parseRules(strategyData);

        if (rules == null || rules.isEmpty()) {
            return;
        }

        for (RuleConfBean rule : rules) {

            String content = CacheStore.getInstance().getContent(rule.getConfigId());

            if (TextUtils.isEmpty(content)) {
                refreshAdConfig(rule.getConfigId());
            }

        }
    }

    /**
     * Requests the config once its cache cycle has passed; before that, it requests only if
     * nothing is cached. Example: with a cycle of 3600 seconds and a last request 4000000 ms ago,
     * 4000000 >= 3600000, so a new request goes out.
     */
    private void refreshAdConfig(String configId) {
        long now = System.currentTimeMillis();
        // 上次请求时间
        long lastReq = CacheStore.getInstance().getLastRequestTime(configId);
        // 缓存数据的失效周期
        int cycle = CacheStore.getInstance().getExpireCycle(configId);
        if (now - lastReq >= cycle * 1000) {
            // The request time is stamped before the request starts, so a request that fails or is
            // refused by the count cap still restarts the cycle.
            CacheStore.getInstance().setLastRequestTime(configId, now);
            requestAdConfig(configId);
        } else {
            String content = CacheStore.getInstance().getContent(configId);
            // 无缓存数据直接发起请求
            if (TextUtils.isEmpty(content)) {
                CacheStore.getInstance().setLastRequestTime(configId, now);
                requestAdConfig(configId);
            } else {
                CacheStore.getInstance().putContent(configId, content);
            }
        }
    }

    // 检查是否是新的一天
    private void checkDailyReset() {
        // The check runs on the shared executor, so the counters may be reset after findRuleByType
        // has already returned.
        TaskExecutor.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                String lastDate = PrefUtil.getString(AppContext.getApplication(), "last_date", "");
                String currentDate = dateFormat.format(new Date(System.currentTimeMillis()));

                // On the first run no date is stored yet, so today's date is saved and nothing is
                // reset.
                if (TextUtils.isEmpty(lastDate)) {
                    lastDate = currentDate;
                    PrefUtil.putString(AppContext.getApplication(), "last_date", lastDate);
                }

                // Any change in the date string, forward or backward, zeroes all six counters and
                // stores the new date in one putAll call.
                if (!currentDate.equals(lastDate)) {
                    Map<String, Object> map;
                    // android.util.ArrayMap exists from API 19 (KitKat); older devices get a
                    // HashMap instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        map = new ArrayMap<>();
                    } else {
                        map = new HashMap<>();
                    }
                    map.put("two_current_count", 0);
                    map.put("one_current_count", 0);
                    map.put("three_current_count", 0);
                    map.put("nofi_current_count", 0);
                    map.put("fball_current_count", 0);
                    map.put("cycle_current_count", 0);
                    map.put("last_date", currentDate);
                    PrefUtil.putAll(AppContext.getApplication(), map);
                }
            }

        });

    }

    // 请求广告配置
    private void requestAdConfig(final String configId) {
        // The count is kept per config id. Stored values 0, 1 and 2 pass this check, so each id
        // gets three attempts, and every call after that returns here.
        int currentCount = CacheStore.getInstance().getRequestCount(configId);
        // 最多请求3次
        if (currentCount > 2) {
            return;
        }
        // The count is raised before the network call, so failed attempts use up the allowance
        // too.
        CacheStore.getInstance().setRequestCount(configId, ++currentCount);

        AdConfigLoader adConfigLoader = new AdConfigLoader(configId, new AdConfigLoader.AdConfigCallback() {
            @Override
            public void onSuccess(String response) {
                DebugLog.debug("onLoadAdConfigSuccess: " + response);
                // Only a successful response is cached. Errors are only logged and leave the cache
                // empty, so later lookups try again while the cap allows.
                CacheStore.getInstance().putContent(configId, response);
            }

            @Override
            public void onError(String e) {
                DebugLog.error("onLoadAdConfigError: " + e);
            }
        });
        adConfigLoader.load();

    }

    /**
     * 根据类型查找出对应的投放规则
     *
     */
    public RuleConfBean findRuleByType(int ruleType) {
        // 重置每日次数
        checkDailyReset();

        // Stays null when no rule of the requested type exists.
        RuleConfBean ruleConf = null;

        // With no stored strategy, this call starts a download and returns null; the rule becomes
        // available on a later call, once the response is saved.
        String strategyData = PrefUtil.getString(AppContext.getApplication(), "strategy_data", "");
        if (TextUtils.isEmpty(strategyData)) {
            loadStrategy();
            return null;
        }

        List<RuleConfBean> rules = JsonParser.parseRules(strategyData);

        if (rules == null || rules.isEmpty()) {
            return null;
        }

        // The first rule with a matching type wins; later rules of the same type are ignored.
        for (RuleConfBean rule : rules) {
            if (rule.getType() == ruleType) {
                ruleConf = rule;
                break;
            }
        }

        return ruleConf;
    }

    // 递增指定键的计数
    public void incrementCounter(String key) {
        // A missing key starts from 0, so the first increment stores 1.
        int current = PrefUtil.getInt(AppContext.getApplication(), key, 0);
        ++current;
        PrefUtil.putInt(AppContext.getApplication(), key, current);
    }

    /**
     * 根据规则类型获取对应的广告单元ID
     *
     */
    public String getAdUnitId(int ruleType) {
        // An empty string means there is no ad unit. It is returned for types 3 and 4, when no
        // rule or cached config exists yet, and when the parsed config has no ad info.
        String adUnitId = "";

        // 类型3和4不返回广告单元ID
        if (ruleType == 3
                || ruleType == 4) {
            return adUnitId;
        }

        // 根据投放类型查找对应的规则
        RuleConfBean ruleConf = findRuleByType(ruleType);

        if (ruleConf == null) {
            return adUnitId;
        }

        String adInfo = CacheStore.getInstance().getContent(ruleConf.getConfigId());
        // adInfo为空时更新广告配置
        if (TextUtils.isEmpty(adInfo)) {
            // A missing config starts a refresh and this call returns empty; the unit id becomes
            // available once the response is cached.
            refreshAdConfig(ruleConf.getConfigId());
            return adUnitId;
        }

        AdConfBean adConf = JsonParser.parseAdConf(adInfo);

        if (adConf == null || adConf.getData() == null || adConf.getData().getAdInfo() == null) {
            return adUnitId;
        }

        adUnitId = adConf.getData().getAdInfo().getAdUnitId();

        return adUnitId;
    }

    /**
     * 请求策略数据
     */
    public void loadStrategy() {
        // Uses the fixed key "strategy" in the same request-count store as the config ids, so
        // strategy downloads are capped at three attempts as well.
        int currentCount = CacheStore.getInstance().getRequestCount("strategy");
        // 最多请求3次
        if (currentCount > 2) {
            return;
        }
        CacheStore.getInstance().setRequestCount("strategy", ++currentCount);

        StrategyLoader.requestStrategy(new StrategyLoader.StrategyCallback() {

            @Override
            public void onSuccess(String response) {
                DebugLog.debug("onStrategySuccess: " + response);
                // The raw response is saved before the rules are processed, so findRuleByType can
                // use it even if the config requests fail.
                PrefUtil.putString(AppContext.getApplication(), "strategy_data", response);
                processRules(response);
            }

            @Override
            public void onError(String e) {
                DebugLog.error("onStrategyError: " + e);
            }

        });
    }

    /**
     * 根据类型查找对应的投放权重
     *
     */
    public float getAdWeight(int ruleType) {
        // Zero is returned when there is no matching rule, no cached config, or a config that
        // fails to parse.
        float weight = 0f;

        RuleConfBean ruleConf = findRuleByType(ruleType);

        if (ruleConf == null) {
            return weight;
        }

        String adInfo = CacheStore.getInstance().getContent(ruleConf.getConfigId());

        if (TextUtils.isEmpty(adInfo)) {
            refreshAdConfig(ruleConf.getConfigId());
            return weight;
        }

        AdConfBean adConf = JsonParser.parseAdConf(adInfo);

        if (adConf != null) {
            weight = adConf.getWeight();
        }

        return weight;
    }

    /**
     * Holder idiom: the single instance is created by class initialization on the first
     * getInstance() call.
     */
    private static class AdStrategyHolder {
        private static final AdStrategyManager instance = new AdStrategyManager();
    }

}
