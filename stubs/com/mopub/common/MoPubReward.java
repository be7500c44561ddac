package com.mopub.common;

/** Stand-in for MoPub's reward (ad service, not served here): the amount a watched video earns. */
public class MoPubReward {

    private final int amount;

    public MoPubReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
