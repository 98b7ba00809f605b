/*
 * Empty model that carries only a fixed serialVersionUID, so it has no fields for Gson or Java
 * serialization to fill.
 */
package com.pelmeLin.Models.ForgotPassword;

import java.io.Serializable;

public class Data implements Serializable {

    private final static long serialVersionUID = -7126516132283975779L;

}
