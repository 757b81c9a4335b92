/*
 * Holds a location's country, city, address, date, time, opening hours and instructions as private
 * strings.
 */
package com.evbetia.eavtoprokat.dao;

public class LocationVaucher {
	
	private String location;
	private String country;
	private String city;
	private String address;
	private String date;
	private String time;
	private String openingHours;
	private String instructions;

}
