/*
 * Key strings for stored preferences: the chosen date, the currency code and its index, and the
 * country of residence.
 */
package com.evbetia.eavtoprokat.utils;

public class Prefs {

    public static final String DATE = "bookings.preferences.date";
    public static final String CURRENCY = "bookings.preferences.selectedcurrencycode";
    public static final String RESIDENCE_COUNTRY = "bookings.preferences.countryofresidence";
    public static final String CURRENCY_INDEX = "bookings.preferences.selectedcurrency";
}
