package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

import java.util.Map;

/**
 * Stand-in for MoPub's SDK configuration (ad service, not served here): the builder takes the ad
 * unit id, log level and mediated networks the app asks for; the stand-in SDK needs none of them.
 */
public class SdkConfiguration {

    public static class Builder {

        public Builder(String adUnitId) {
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            return this;
        }

        public Builder withAdditionalNetwork(String adapterConfigurationClass) {
            return this;
        }

        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClass,
                                                        Map<String, String> configuration) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
