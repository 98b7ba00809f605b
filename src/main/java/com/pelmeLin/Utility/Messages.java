/*
 * User-facing message texts for transaction results and a successful contact-form submission.
 */
package com.pelmeLin.Utility;

public class Messages {

    public static String TransctionSuccess = "Your transaction has been successfully completed";
    public static String TransctionFailed = "Something went wrong, Please try again after some time.";
    public static String ContactUsSuccess = "Information submitted successfully";
}
