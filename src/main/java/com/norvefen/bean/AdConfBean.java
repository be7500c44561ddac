package com.norvefen.bean;

/**
 * 广告配置
 */

public class AdConfBean {

    private final float weight;

    // 缓存失效周期(秒)
    private final int cycle;

    private final Data data;

    public AdConfBean(float weight, int cycle, Data data) {
        this.weight = weight;
        this.cycle = cycle;
        this.data = data;
    }

    public float getWeight() {
        return weight;
    }

    public int getCycle() {
        return cycle;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private final AdInfo adInfo;

        public Data(AdInfo adInfo) {
            this.adInfo = adInfo;
        }

        public AdInfo getAdInfo() {
            return adInfo;
        }

    }

    public static class AdInfo {

        private final String adUnitId;

        public AdInfo(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

    }

}
