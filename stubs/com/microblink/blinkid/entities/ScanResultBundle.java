package com.microblink.blinkid.entities;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the document-scan SDK's result bundles (the SDK is not served here): a named bundle
 * of scan results that is saved into an intent under its name.
 */
public class ScanResultBundle {

    private final String name;
    private final Bundle results = new Bundle();

    public ScanResultBundle(String name) {
        this.name = name;
    }

    public void saveToIntent(Intent intent) {
        intent.putExtra(name, results);
    }
}
