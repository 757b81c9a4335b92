/*
 * Describes one optional extra attached to a car offer, as a serializable bean with no logic
 * beyond its accessors and toString. Each amount comes in three forms, a base price, a local price
 * and a customer price, and each form has a matching maximum; currency, customer rate and tax sit
 * beside them. Every field starts at 0, false or null until its setter runs.
 */
package com.evbetia.eavtoprokat.dao.cars;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes it, and Extras objects serialized earlier then fail to deserialize.
 */
public class Extras implements Serializable {
    private int id;

    private String name;
    /**
     * Amounts are float, which keeps about seven significant decimal digits, so e.g. 0.1f is
     * stored as a binary approximation and equality tests between computed amounts need a
     * tolerance.
     */
    private float price;
    private float localPrice;
    private float customerPrice;

    /**
     * Maximum counterparts of the three prices above, kept as separate fields; nothing here checks
     * that a maximum is at least its price.
     */
    private float maxPrice;
    private float maxLocalPrice;
    private float customerMaxPrice;

    private String currency;
    private float customerRate;
    private float tax;

    /**
     * Plain ints with no range check, so zero or negative values are stored as given.
     */
    private int quantity;
    private int perWhat;

    private boolean required;
    private boolean prepaid;

    private String code;
    private String extraImageType;

    /**
     * Named with an is prefix, but the accessors isIgnoredFromWeb and setIgnoredFromWeb make the
     * bean property ignoredFromWeb; likewise isFreeByRefund becomes freeByRefund.
     */
    private boolean isIgnoredFromWeb;
    private boolean isFreeByRefund;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getLocalPrice() {
        return localPrice;
    }

    public void setLocalPrice(float localPrice) {
        this.localPrice = localPrice;
    }

    public float getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(float customerPrice) {
        this.customerPrice = customerPrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public float getMaxLocalPrice() {
        return maxLocalPrice;
    }

    public void setMaxLocalPrice(float maxLocalPrice) {
        this.maxLocalPrice = maxLocalPrice;
    }

    public float getCustomerMaxPrice() {
        return customerMaxPrice;
    }

    public void setCustomerMaxPrice(float customerMaxPrice) {
        this.customerMaxPrice = customerMaxPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public float getCustomerRate() {
        return customerRate;
    }

    public void setCustomerRate(float customerRate) {
        this.customerRate = customerRate;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getPerWhat() {
        return perWhat;
    }

    public void setPerWhat(int perWhat) {
        this.perWhat = perWhat;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isPrepaid() {
        return prepaid;
    }

    public void setPrepaid(boolean prepaid) {
        this.prepaid = prepaid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExtraImageType() {
        return extraImageType;
    }

    public void setExtraImageType(String extraImageType) {
        this.extraImageType = extraImageType;
    }

    public boolean isIgnoredFromWeb() {
        return isIgnoredFromWeb;
    }

    public void setIgnoredFromWeb(boolean ignoredFromWeb) {
        isIgnoredFromWeb = ignoredFromWeb;
    }

    public boolean isFreeByRefund() {
        return isFreeByRefund;
    }

    public void setFreeByRefund(boolean freeByRefund) {
        isFreeByRefund = freeByRefund;
    }

    /**
     * Lists every field in declaration order, with floats in Java's default text form, e.g. 12.5f
     * prints as 12.5 and 3f as 3.0.
     */
    @Override
    public String toString() {
        return "Extras{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", localPrice=" + localPrice +
                ", customerPrice=" + customerPrice +
                ", maxPrice=" + maxPrice +
                ", maxLocalPrice=" + maxLocalPrice +
                ", customerMaxPrice=" + customerMaxPrice +
                ", currency='" + currency + '\'' +
                ", customerRate=" + customerRate +
                ", tax=" + tax +
                ", quantity=" + quantity +
                ", perWhat=" + perWhat +
                ", required=" + required +
                ", prepaid=" + prepaid +
                ", code='" + code + '\'' +
                ", extraImageType='" + extraImageType + '\'' +
                ", isIgnoredFromWeb=" + isIgnoredFromWeb +
                ", isFreeByRefund=" + isFreeByRefund +
                '}';
    }
}
