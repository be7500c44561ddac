package com.mopub.common.logging;

/** Stand-in for MoPub's logging levels (ad service, not served here). */
public class MoPubLog {

    public enum LogLevel {
        /**
         * Only DEBUG here; MoPub also has INFO and NONE.
         */
        DEBUG
    }
}
