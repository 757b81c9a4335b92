package com.evbetia.eavtoprokat.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CountryResolver {

    /**
     * The device's country code, from the SIM first and then the network; "" when unknown.
     */
    public static String getUserCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }
        String country = manager.getSimCountryIso();
        if (country == null || country.length() != 2) {
            country = manager.getNetworkCountryIso();
        }
        return country == null || country.length() != 2 ? "" : country.toUpperCase();
    }
}
