package com.evbetia.eavtoprokat.dao;

import java.io.Serializable;

/**
 * A supplier of a car search or of car details, with its logo. childSupplier holds the child
 * supplier's name and logo URL.
 */
public class Supplier implements Serializable {
    private int id;
    private String name;
    private String logo;
    public String[] childSupplier;

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }
}
