/*
 * Result of CustomerCountryAsyncTask; success is false when parsing failed.
 */
package com.evbetia.eavtoprokat.utils;

public class CustomerCountryResponse {

    public boolean success;
    public CustomerCountry country;
}
