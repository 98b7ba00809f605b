/*
 * Activity that fills the scan result intent from the overlay controller's recognizer and high-res
 * image bundles and builds its UI settings from the launching intent. All other behaviour comes
 * from BaseScanActivity, and the two public overrides here only call up to it.
 */
package com.microblink.blinkid.activity;

import android.content.Intent;

import com.microblink.blinkid.fragment.overlay.ScanningOverlay;
import com.microblink.blinkid.fragment.overlay.blinkid.BlinkIdOverlayController;
import com.microblink.blinkid.uisettings.DocumentUISettings;
import com.microblink.blinkid.uisettings.UISettings;

public final class DocumentScanActivity extends BaseScanActivity {

    // Saves the recognizer and high-res image bundles into the result intent
    @Override
    protected final void IlIllIlIIl(Intent intent) {
        ((BlinkIdOverlayController)IllIIIllII).getRecognizerBundle().saveToIntent(intent);
        ((BlinkIdOverlayController)IllIIIllII).getHighResImagesBundle().saveToIntent(intent);
    }

    /**
     * Delegates unchanged to the base class.
     */
    @Override
    public ScanningOverlay getScanningOverlay() {
        return super.getScanningOverlay();
    }

    // Creates the UI settings from the launching intent
    @Override
    protected final UISettings llIIlIlIIl(Intent intent) {
        // A new DocumentUISettings is built for each intent passed in; nothing is cached on the
        // activity.
        return new DocumentUISettings(intent);
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the base class.
        super.onBackPressed();
    }
}
