package com.pelmeLin.Models.ResendOtp;

import java.io.Serializable;

/**
 * Data of a resent OTP; present when it was sent.
 */
public class Data implements Serializable {

    private final static long serialVersionUID = 410663177682622275L;
}
