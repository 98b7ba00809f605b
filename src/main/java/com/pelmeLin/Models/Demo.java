/*
 * Plain holder for one sort choice: a sort key id, an order string and a display title, each with
 * a getter and a setter.
 */
package com.pelmeLin.Models;

import java.io.Serializable;

/**
 * Sort option of the product list: sort key, order and title.
 */
public class Demo implements Serializable {

    private String id;
    private String order;
    private String title;
    private final static long serialVersionUID = 662891122593008446L;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
