/*
 * Holds six text fields, each set once by the constructor; only the code can be read back, and
 * toString joins code and name with a space, so code "DE" and name "Germany" give "DE Germany".
 */
package com.evbetia.eavtoprokat.dao.location;

/**
 * A country of the country list that the location search screen loads.
 */
public class Country {
    private String id;
    private String code;
    private String phoneCode;
    private String altName;
    private String priority;
    private String name;

    public Country(String id, String code, String phoneCode, String altName, String priority, String name) {
        this.id = id;
        this.code = code;
        this.phoneCode = phoneCode;
        this.altName = altName;
        this.priority = priority;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + " " + name;
    }
}
