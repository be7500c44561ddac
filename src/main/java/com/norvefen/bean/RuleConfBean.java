package com.norvefen.bean;

/**
 * 投放规则
 */

public class RuleConfBean {

    private final int type;

    private final String configId;

    private final int interval;

    private final int maxCount;

    // 秒
    private final int timeInterval;

    private final int delaySeconds;

    public RuleConfBean(int type, String configId, int interval, int maxCount, int timeInterval, int delaySeconds) {
        this.type = type;
        this.configId = configId;
        this.interval = interval;
        this.maxCount = maxCount;
        this.timeInterval = timeInterval;
        this.delaySeconds = delaySeconds;
    }

    public int getType() {
        return type;
    }

    public String getConfigId() {
        return configId;
    }

    public int getInterval() {
        return interval;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

}
