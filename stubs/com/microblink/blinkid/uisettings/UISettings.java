package com.microblink.blinkid.uisettings;

import android.content.Intent;

/**
 * Stand-in for the document-scan SDK's UI settings (the SDK is not served here), made from the
 * intent that launched the scan screen.
 */
public abstract class UISettings {

    protected UISettings(Intent intent) {
    }
}
