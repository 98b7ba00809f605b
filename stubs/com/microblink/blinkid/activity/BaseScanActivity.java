package com.microblink.blinkid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.microblink.blinkid.fragment.overlay.ScanningOverlay;
import com.microblink.blinkid.fragment.overlay.blinkid.BlinkIdOverlayController;
import com.microblink.blinkid.uisettings.UISettings;

/**
 * Stand-in for the document-scan SDK's base scan activity (the SDK is not served here; the camera
 * scanning it drives is a device, not rebuilt). It builds the overlay from the subclass's UI
 * settings and, on back, finishes with RESULT_CANCELED; no scan runs, so it never asks the
 * subclass to fill a result intent.
 */
public abstract class BaseScanActivity extends Activity {

    /** The overlay built from the UI settings of the launching intent. */
    protected ScanningOverlay IllIIIllII;

    /** Fills the result intent with the scan's bundles. */
    protected abstract void IlIllIlIIl(Intent intent);

    /** Creates the UI settings from the launching intent. */
    protected abstract UISettings llIIlIlIIl(Intent intent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IllIIIllII = new BlinkIdOverlayController(llIIlIlIIl(getIntent()));
    }

    public ScanningOverlay getScanningOverlay() {
        return IllIIIllII;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
