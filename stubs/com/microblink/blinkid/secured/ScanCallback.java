package com.microblink.blinkid.secured;

/**
 * Stand-in for the document-scan SDK's scan callback type (the SDK is not served here); the code
 * implements it without members.
 */
public interface ScanCallback {
}
