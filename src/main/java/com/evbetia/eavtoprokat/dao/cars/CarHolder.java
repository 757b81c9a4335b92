/*
 * Groups one car offer for serialization: the car, two prices, the supplier, arrays of free and
 * seasonal extras and an on-request flag, all held by reference through plain accessors, plus a
 * derived supplier logo lookup.
 */
package com.evbetia.eavtoprokat.dao.cars;

import java.io.Serializable;

public class CarHolder implements Serializable {

    private Car car;
    private Price price;
    private Price customerPrice;
    private Supplier supplier;
    private Extras[] freeExtras;
    private Extras[] seasonExtras;
    /**
     * Named with an is prefix, but its accessors isOnRequest and setOnRequest give the bean
     * property the name onRequest.
     */
    private boolean isOnRequest;
    private int carCount;

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public Price getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(Price customerPrice) {
        this.customerPrice = customerPrice;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public Extras[] getFreeExtras() {
        return freeExtras;
    }

    public void setFreeExtras(Extras[] freeExtras) {
        this.freeExtras = freeExtras;
    }

    public Extras[] getSeasonExtras() {
        return seasonExtras;
    }

    public void setSeasonExtras(Extras[] seasonExtras) {
        this.seasonExtras = seasonExtras;
    }

    public boolean isOnRequest() {
        return isOnRequest;
    }

    public void setOnRequest(boolean onRequest) {
        isOnRequest = onRequest;
    }

    /**
     * Returns the second element of the supplier's childSupplier array, checking the supplier,
     * then the array, then its length so that no step can throw; e.g. a null supplier or an array
     * of length 1 gives null, while {"a", "b"} gives "b".
     */
    public String getSupplierLogoURL(){
        return supplier != null && supplier.childSupplier != null &&
                supplier.childSupplier.length > 1 ? supplier.childSupplier[1] : null;
    }

    /**
     * Leaves out both extras arrays.
     */
    @Override
    public String toString() {
        return "CarHolder{" +
                "car=" + car +
                ", price=" + price +
                ", customerPrice=" + customerPrice +
                ", supplier=" + supplier +
                ", isOnRequest=" + isOnRequest +
                '}';
    }
}
