package com.norvefen.util;

import com.norvefen.bean.AdConfBean;
import com.norvefen.bean.RuleConfBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 策略和广告配置的JSON解析, 无法解析时返回null
 */

public class JsonParser {

    public static List<RuleConfBean> parseRules(String json) {
        try {
            JSONArray array = new JSONObject(json).getJSONArray("rules");
            List<RuleConfBean> rules = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject rule = array.getJSONObject(i);
                rules.add(new RuleConfBean(rule.getInt("type"), rule.getString("config_id"),
                        rule.optInt("interval"), rule.optInt("max_count"),
                        rule.optInt("time_interval"), rule.optInt("delay_seconds")));
            }
            return rules;
        } catch (JSONException e) {
            return null;
        }
    }

    public static AdConfBean parseAdConf(String json) {
        try {
            JSONObject conf = new JSONObject(json);
            AdConfBean.Data data = null;
            JSONObject dataJson = conf.optJSONObject("data");
            if (dataJson != null) {
                JSONObject adInfo = dataJson.optJSONObject("ad_info");
                data = new AdConfBean.Data(adInfo == null ? null : new AdConfBean.AdInfo(adInfo.optString("ad_unit_id")));
            }
            return new AdConfBean((float) conf.optDouble("weight", 0), conf.optInt("cycle"), data);
        } catch (JSONException e) {
            return null;
        }
    }

}
