package com.mopub.common.logging;

/** Stand-in for MoPub's logging levels (ad service, not served here): each level by its number. */
public class MoPubLog {

    public enum LogLevel {
        DEBUG(20),
        INFO(30),
        NONE(70);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        /** The level with that number; NONE for a number that names none. */
        public static LogLevel valueOf(int value) {
            for (LogLevel level : values()) {
                if (level.value == value) {
                    return level;
                }
            }
            return NONE;
        }
    }
}
