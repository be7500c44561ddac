package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for MoPub's SDK configuration (ad service, not served here): holds the ad unit id,
 * log level and mediated networks the app asks for.
 */
public class SdkConfiguration {

    private final String adUnitId;

    private final MoPubLog.LogLevel logLevel;

    private final List<String> additionalNetworks;

    private final Map<String, Map<String, String>> networkConfigurations;

    private SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        logLevel = builder.logLevel;
        additionalNetworks = builder.additionalNetworks;
        networkConfigurations = builder.networkConfigurations;
    }

    public static class Builder {

        private final String adUnitId;

        private MoPubLog.LogLevel logLevel = MoPubLog.LogLevel.NONE;

        private final List<String> additionalNetworks = new ArrayList<>();

        private final Map<String, Map<String, String>> networkConfigurations = new HashMap<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder withAdditionalNetwork(String adapterConfigurationClass) {
            additionalNetworks.add(adapterConfigurationClass);
            return this;
        }

        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClass,
                                                        Map<String, String> configuration) {
            networkConfigurations.put(adapterConfigurationClass, configuration);
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
