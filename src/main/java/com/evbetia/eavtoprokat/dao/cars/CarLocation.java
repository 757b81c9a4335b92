package com.evbetia.eavtoprokat.dao.cars;

import java.io.Serializable;

/**
 * The pick-up or drop-off location of a car search as the search answers it.
 */
public class CarLocation implements Serializable {
    private String id;
    private String name;
    private String cityName;
    private String countryName;

    @Override
    public String toString() {
        return countryName + ", " + cityName + ", " + name + " (" + id + ")";
    }
}
