package com.microblink.blinkid.geometry;

/**
 * Stand-in for the document-scan SDK's quadrilateral type (the SDK is not served here); the code
 * only hands it to a renderer.
 */
public class Quadrilateral {
}
