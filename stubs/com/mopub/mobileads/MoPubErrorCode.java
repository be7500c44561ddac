package com.mopub.mobileads;

/** Stand-in for MoPub's error codes (ad service, not served here): why a load failed. */
public enum MoPubErrorCode {
    /**
     * One code here; MoPub's enum has many more.
     */
    MISSING_AD_UNIT_ID
}
