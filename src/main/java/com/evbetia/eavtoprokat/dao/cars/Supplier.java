package com.evbetia.eavtoprokat.dao.cars;

import java.io.Serializable;

/**
 * The supplier of one offer of a car search, by id; its logo is in the search's supplier list.
 * childSupplier holds the child supplier's name and logo URL.
 */
public class Supplier implements Serializable {
    private int id;
    public String[] childSupplier;

    public int getId() {
        return id;
    }
}
