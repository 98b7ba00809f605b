package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the Adjust tracking SDK's configuration (not served here; sends nothing).
 */
public class AdjustConfig {

    public static final String ENVIRONMENT_PRODUCTION = "production";

    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void setSendInBackground(boolean sendInBackground) {
    }
}
