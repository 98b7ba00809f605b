package com.pelmeLin.Models.ChangeMobileNumber;

import java.io.Serializable;

/**
 * Data of a mobile number change; present when it succeeded.
 */
public class Data implements Serializable {

    private final static long serialVersionUID = 4315243126769020865L;
}
