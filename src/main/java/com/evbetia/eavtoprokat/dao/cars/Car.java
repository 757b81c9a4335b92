/*
 * Describes one rental car as a serializable bean of plain accessors, three of which transform
 * values: the group is stored as an index and read back as a label from a fixed table, the door
 * count is normalised when set, and a missing big-suitcase count reads as "0".
 */
package com.evbetia.eavtoprokat.dao.cars;

import java.io.Serializable;

public class Car implements Serializable {
    /**
     * Labels indexed by the stored group number; there are 20 entries, so only group values 0
     * through 19 can be read back.
     */
    private static final String[] groupArray = {"Другая группа", "Мини",
            "Мини Элитный", "Эконом", "Эконом Элитный", "Компактный",
            "Компактный Элитный", "Средний", "Средний Элитный", "Стандартный",
            "Стандартный Элитный", "Полноразмерный",
            "Полноразмерный Элитный", "Премиум", "Премиум Элитный", "Люкс",
            "Люкс Элитный", "Крупногабаритный", "Специальный", "Неизвестно"};

    private String id;
    private String name;
    /**
     * Raw index into groupArray; only getGroup turns it into text, while toString prints this
     * number as is.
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
    private String comments;
    private int co2Quantity;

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
     * Looks the label up on every call, e.g. group 3 returns "Эконом"; an unset group defaults to
     * 0, and a value below 0 or above 19 throws ArrayIndexOutOfBoundsException.
     */
    public String getGroup() {
        return groupArray[group];
    }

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

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getDoors() {
        return doors;
    }

    /**
     * Collapses null, the empty string and the literal text "null" to "", so getDoors never
     * returns null once this setter has run; e.g. setDoors("null") stores "" while setDoors("4")
     * stores "4".
     */
    public void setDoors(String doors) {
        if (doors != null && !doors.isEmpty() && !doors.equals("null"))
            this.doors = doors;
        else {
            this.doors = "";
        }
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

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

    public int getAirbag() {
        return 0;
    }

    public void setAirbag(int airbag) {
    }

    public String getSmallSuitcases() {
        return smallSuitcases;
    }

    public void setSmallSuitcases(String smallSuitcases) {
        this.smallSuitcases = smallSuitcases;
    }

    /**
     * Substitutes "0" only for null, so an unset value reads as "0" but an empty string is
     * returned unchanged; toString prints the raw field, which can still show null.
     */
    public String getBigSuitcases() {
        return bigSuitcases == null ? "0" : bigSuitcases;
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


    /**
     * Prints raw stored values, so group appears as its index rather than the label getGroup
     * returns.
     */
    @Override
    public String toString() {
        return "Car{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", group=" + group +
                ", imageUrl='" + imageUrl + '\'' +
                ", classCode='" + classCode + '\'' +
                ", companyClass='" + companyClass + '\'' +
                ", seats=" + seats +
                ", doors=" + doors +
                ", fuel='" + fuel + '\'' +
                ", transmittion=" + transmission +
                ", airco=" + airco +
                ", smallSuitcases=" + smallSuitcases +
                ", bigSuitcases=" + bigSuitcases +
                ", co2Quantity=" + co2Quantity +
                ", comments='" + comments + '\'' +
                '}';
    }
}
