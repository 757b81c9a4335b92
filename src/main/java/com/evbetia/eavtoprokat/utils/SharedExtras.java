/*
 * Key strings under which a selected car, a car list and a detailed car are passed.
 */
package com.evbetia.eavtoprokat.utils;

public class SharedExtras {



    public static final String SELECTED_CAR = "extra.selected.car";
    public static final String RECEIVED_CARS = "extra.car.list";
    public static final String DETAILED_CAR = "extra.detailed.car";
}
