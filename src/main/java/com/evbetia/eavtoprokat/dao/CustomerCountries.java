/*
 * Holds one customer country record as five string fields that the class only reads. There are
 * getters but no setters or constructor, so nothing in the class assigns the fields, and a new
 * instance reads null everywhere; toString prints all five.
 */
package com.evbetia.eavtoprokat.dao;

public class CustomerCountries  {
    private String code;
    private String phoneCode;
    private String id;
    private String name;
    private String p;

    public String getCode() {
        return code;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getP() {
        return p;
    }

    @Override
    public String toString() {
        return "CustomerCountries{" +
                "code='" + code + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", p='" + p + '\'' +
                '}';
    }
}
