package com.microblink.blinkid.fragment.overlay;

/**
 * Stand-in for the document-scan SDK's overlay type (the SDK is not served here).
 */
public interface ScanningOverlay {
}
