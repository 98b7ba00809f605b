/*
 * Implements ScanCallback while adding nothing, so it only inherits that interface's defaults.
 */
package com.microblink.blinkid.secured;

public final class EmptyScanCallback implements ScanCallback {}
