package com.adjust.sdk;

/**
 * Stand-in for the Adjust tracking SDK (not served here; a tracking service is not rebuilt):
 * takes the configuration and events and sends nothing.
 */
public final class Adjust {

    private Adjust() {
    }

    public static void onCreate(AdjustConfig config) {
    }

    public static void trackEvent(AdjustEvent event) {
    }
}
