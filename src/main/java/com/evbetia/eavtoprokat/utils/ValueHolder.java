/*
 * Holds app-wide state in static fields: loaded cars, customer countries, the dept and arr
 * country, city and location lists, and language and image size values. Helpers build slash-joined
 * request paths, read JSON strings with an empty-string fallback, and find or select a country of
 * residence by code. Nothing here is per-instance, so every caller reads and changes the same
 * values.
 */
package com.evbetia.eavtoprokat.utils;

import com.evbetia.eavtoprokat.dao.CustomerCountries;
import com.evbetia.eavtoprokat.dao.cars.CarHolder;
import com.evbetia.eavtoprokat.dao.location.City;
import com.evbetia.eavtoprokat.dao.location.Country;
import com.evbetia.eavtoprokat.dao.location.Locations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValueHolder {

    public static ArrayList<CarHolder> cars;

    public static CustomerCountries[] countries;

    public static final String[] MAIN_PARAMETER = new String[]{"customercountries", "cities", "locations", "cars", "tc", "bookinginfo", "book"};

    public static final String[] LANGUAGES = new String[]{"ru"};

    public static int languageIndex = 0;

    public static int imageWidth = 0;

    public static int imageHeight = 0;


    public static List<Country> deptCountryList = new ArrayList<Country>();
    public static List<City> deptCityList = new ArrayList<City>();
    public static List<Locations> deptLocationList = new ArrayList<Locations>();
    public static List<Country> arrCountryList = new ArrayList<Country>();
    public static List<City> arrCityList = new ArrayList<City>();
    public static List<Locations> arrLocationList = new ArrayList<Locations>();

    public static void clearCarList() {
        cars = null;
    }

    /**
     * Adds a slash after each part, then cuts the last one off, e.g. ("cars", "ru") becomes
     * "cars/ru/" and then "cars/ru". At least one param is needed, because with none the substring
     * end is -1 and the call throws.
     */
    public synchronized static String createRequest(String... params) {
        String request="";
        for (String param : params) {
            request+=param+"/";
        }
        return  request.substring(0,request.length()-1);
    }

    /**
     * A missing field or a non-convertible value gives "" instead of an exception.
     */
    public static String getField(JSONObject item, String field) {
        String s = "";
        try {
            s = item.getString(field);
        } catch (JSONException e) {
        }
        return s;
    }

    /**
     * Returns the first case-insensitive match, or null if nothing matches. countries must already
     * be loaded, because iterating a null array throws.
     */
    public static CustomerCountries getSelectedCountryByCode(String countryCode) {
        for (CustomerCountries c : countries) {
            if (c.getCode().equalsIgnoreCase(countryCode)) {
                return c;
            }
        }
        return null;
    }

    /**
     * There is no break, so every matching entry is passed to the setter and the last match wins.
     * With no match, the current selection stays unchanged.
     */
    public static void setSelectedCountryByCode(String countryCode) {

        for (CustomerCountries c : countries) {
            if (c.getCode().equalsIgnoreCase(countryCode)) {
                CurrentRequest.setSelectedCountryOfResidence(c);
            }
        }
    }
}
