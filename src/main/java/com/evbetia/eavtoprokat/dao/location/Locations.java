/*
 * Holds eight text fields, each set once by the constructor and with no setters, so an instance
 * does not change after it is built. Because it is Serializable, all eight fields are kept when it
 * is written out.
 */
package com.evbetia.eavtoprokat.dao.location;

import java.io.Serializable;

/**
 * A pick-up or drop-off location as the location search answers it. A non-empty code marks an
 * airport.
 */
public class Locations implements Serializable {
    private String altName;
    private String id;
    private String name;
    private String p;
    private String code;
    private String cityName;
    private String countryCode;
    private String countryName;

    public Locations(String altName, String id, String name, String p, String code, String cityName,
                     String countryCode, String countryName) {
        this.altName = altName;
        this.id = id;
        this.name = name;
        this.p = p;
        this.code = code;
        this.cityName = cityName;
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    @Override
    public String toString() {
        // Joins country, city and name with commas, for example "Russia, Moscow, Sheremetyevo";
        // the id and the airport code are left out, and a null field prints as "null".
        return countryName + ", " + cityName + ", " + name;
    }
}
