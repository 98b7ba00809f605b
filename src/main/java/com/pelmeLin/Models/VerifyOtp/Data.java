package com.pelmeLin.Models.VerifyOtp;

import java.io.Serializable;

/**
 * Data of a verified OTP; present when the code matched.
 */
public class Data implements Serializable {

    private final static long serialVersionUID = 15200133001054130L;
}
