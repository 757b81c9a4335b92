/*
 * Holds one public name string, set by its constructor.
 */
package com.evbetia.eavtoprokat.utils;

public class DataModel {



    public String name;


    public DataModel(String name) {
        this.name = name;
    }
}
