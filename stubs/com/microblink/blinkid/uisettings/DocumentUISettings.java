package com.microblink.blinkid.uisettings;

import android.content.Intent;

/**
 * Stand-in for the document-scan SDK's document UI settings (the SDK is not served here).
 */
public class DocumentUISettings extends UISettings {

    public DocumentUISettings(Intent intent) {
        super(intent);
    }
}
