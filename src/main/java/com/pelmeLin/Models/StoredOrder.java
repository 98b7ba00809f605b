package com.pelmeLin.Models;

import java.io.Serializable;

/**
 * Latest order id and whether it was rated, kept on the device.
 */
public class StoredOrder implements Serializable {

    private String orderId;
    private boolean rated;
    private final static long serialVersionUID = 2556828484499306364L;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean getRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }
}
