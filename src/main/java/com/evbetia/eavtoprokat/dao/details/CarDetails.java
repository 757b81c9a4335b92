/*
 * Holds one car's descriptive data (identity, category, specs, luggage, CO2 and exchange rate) as
 * a Serializable bean whose getters mostly return fields as set. A few getters translate or
 * default values. The category is stored as an int and returned as a label from a fixed table.
 * Null seat, door and large-suitcase values come back as "", "" and "0", so display code gets no
 * nulls from them.
 */
package com.evbetia.eavtoprokat.dao.details;

import com.evbetia.eavtoprokat.utils.HolderMethods;

import java.io.Serializable;

public class CarDetails implements Serializable {

    private String id;
    private String name;
    /**
     * Index into groupArray; see getGroup for the valid range.
     */
    private int group;
    private String imageUrl;
    private String classCode;
    private String companyClass;
    private String seats;
    private String doors;
    private String fuel;
    private int transmission;
    private boolean airco;
    private boolean airbag;
    private String smallSuitcases;
    private String bigSuitcases;
    private int co2Quantity;
    private String comments;
    private boolean extrasLoaded;
    private float exchangeRate;
    private boolean isFirstChoice;
    private boolean isSecondChoice;
    /**
     * SpecialOffer is a non-static inner class and is not Serializable. Marking the field
     * transient keeps it out of Java serialization, so after deserialization it reads back as
     * null.
     */
    private transient SpecialOffer specialOffer;

    public boolean isFirstChoice() {
        return isFirstChoice;
    }

    public void setFirstChoice(boolean firstChoice) {
        isFirstChoice = firstChoice;
    }

    public boolean isSecondChoice() {
        return isSecondChoice;
    }

    public void setSecondChoice(boolean secondChoice) {
        isSecondChoice = secondChoice;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Twenty labels indexed by the group field, from 0 for the first entry to 19 for the last.
     */
    private static final String groupArray[] = {
            "Другая группа",
            "Мини",
            "Мини Элитный",
            "Эконом",
            "Эконом Элитный",
            "Компактный",
            "Компактный Элитный",
            "Средний",
            "Средний Элитный",
            "Стандартный",
            "Стандартный Элитный",
            "Полноразмерный",
            "Полноразмерный Элитный",
            "Премиум",
            "Премиум Элитный",
            "Люкс",
            "Люкс Элитный",
            "Крупногабаритный",
            "Специальный",
            "Неизвестно"
    };

    /**
     * Returns the label at index group. A group outside 0–19 throws
     * ArrayIndexOutOfBoundsException, and a never-set group (0) gives the first label.
     */
    public String getGroup() {
        return groupArray[group];
    }

    /**
     * No range check is done here, so a bad value only fails later, when getGroup is called.
     */
    public void setGroup(int group) {
        this.group = group;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getCompanyClass() {
        return companyClass;
    }

    public void setCompanyClass(String companyClass) {
        this.companyClass = companyClass;
    }

    /**
     * Null becomes an empty string, so callers can display or concatenate the value without a null
     * check; getDoors does the same.
     */
    public String getSeats() {
        return seats == null? "" : seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getDoors() {
        return doors == null? "" : doors;
    }

    public void setDoors(String doors) {
        this.doors = doors;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    /**
     * getTransmittion and setTransmittion read and write the transmission field, which holds an
     * int code rather than a label.
     */
    public int getTransmittion() {
        return transmission;
    }

    public void setTransmittion(int transmittion) {
        this.transmission = transmittion;
    }

    public boolean isAirco() {
        return airco;
    }

    public void setAirco(boolean airco) {
        this.airco = airco;
    }

    public boolean getAirbag() {
        return airbag;
    }

    public void setAirbag(boolean airbag) {
        this.airbag = airbag;
    }

    public String getSmallSuitcases() {
        return smallSuitcases;
    }

    public void setSmallSuitcases(String smallSuitcases) {
        this.smallSuitcases = smallSuitcases;
    }

    /**
     * Unlike seats and doors, a null value here defaults to "0" rather than an empty string.
     */
    public String getBigSuitcases() {
        return bigSuitcases == null? "0": bigSuitcases;
    }

    public void setBigSuitcases(String bigSuitcases) {
        this.bigSuitcases = bigSuitcases;
    }

    public int getCo2Quantity() {
        return co2Quantity;
    }

    public void setCo2Quantity(int co2Quantity) {
        this.co2Quantity = co2Quantity;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setExtrasLoaded(boolean extrasLoaded) {
        this.extrasLoaded = extrasLoaded;
    }

    public void setExchangeRate(float exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public boolean isExtrasLoaded() {
        return extrasLoaded;
    }

    public float getExchangeRate() {
        return exchangeRate;
    }

    /**
     * No field backs this; it always returns false.
     */
    public boolean isOnRequest() {
        return false;
    }

    public void setSpecialOffer(SpecialOffer specialOffer) {
        this.specialOffer = specialOffer;
    }

    public SpecialOffer getSpecialOffer() {
        return specialOffer;
    }

    /**
     * Because it is a non-static inner class, each instance is bound to an enclosing CarDetails
     * and can only be created through one.
     */
    class SpecialOffer {
        final int id;
        final String name;
        /**
         * The id arrives as a string and is converted with HolderMethods.intParser; the name is
         * stored as given.
         */
        public SpecialOffer(String id, String name) {
            this.id = HolderMethods.intParser(id);
            this.name = name;
        }
    }

}
