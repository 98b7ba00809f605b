package com.microblink.blinkid.fragment.overlay.blinkid;

import com.microblink.blinkid.entities.ScanResultBundle;
import com.microblink.blinkid.fragment.overlay.ScanningOverlay;
import com.microblink.blinkid.uisettings.UISettings;

/**
 * Stand-in for the document-scan SDK's overlay controller (the SDK is not served here): holds the
 * recognizer and high-resolution image bundles that a finished scan saves into its result intent.
 */
public class BlinkIdOverlayController implements ScanningOverlay {

    private final ScanResultBundle recognizerBundle = new ScanResultBundle("recognizerBundle");
    private final ScanResultBundle highResImagesBundle = new ScanResultBundle("highResImagesBundle");

    public BlinkIdOverlayController(UISettings settings) {
    }

    public ScanResultBundle getRecognizerBundle() {
        return recognizerBundle;
    }

    public ScanResultBundle getHighResImagesBundle() {
        return highResImagesBundle;
    }
}
