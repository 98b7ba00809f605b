package com.microblink.blinkid.secured;

/**
 * Receives information about licenses.
 */
public interface LicenseInformationListener {
	/**
	* Called with license information.
	* @param serializedReleaseLicense license information string
	*/
	void onLicenseInformation(String serializedReleaseLicense);
}
