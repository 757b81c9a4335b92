/*
 * Holds one customer country from the server; only its id has a getter, which CurrentRequest
 * reads.
 */
package com.evbetia.eavtoprokat.utils;

public class CustomerCountry {
    public int id;
    public String code;
    public String phoneCode;
    public String name;
    public int priority;
    public int continentId;

    public int getId(){
        return this.id;
    }
}
