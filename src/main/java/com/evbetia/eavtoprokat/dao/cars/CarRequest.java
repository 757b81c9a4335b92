/*
 * Carries the data of one car request: a request id, pickup and dropoff locations, the offered
 * cars as CarHolder entries and an array of suppliers, all set and read through plain accessors.
 */
package com.evbetia.eavtoprokat.dao.cars;

import java.io.Serializable;
import java.util.Arrays;

public class CarRequest implements Serializable{
    private String requestId;
    private CarLocation pickup;
    private CarLocation dropoff;
    private CarHolder[] cars;
    /**
     * Fully qualified because an unqualified Supplier here would resolve to the same-package type
     * that CarHolder uses; these entries are the other, dao-level Supplier.
     */
    private com.evbetia.eavtoprokat.dao.Supplier[] suppliers;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public CarLocation getPickup() {
        return pickup;
    }

    public void setPickup(CarLocation pickup) {
        this.pickup = pickup;
    }

    public CarLocation getDropoff() {
        return dropoff;
    }

    public void setDropoff(CarLocation dropoff) {
        this.dropoff = dropoff;
    }

    public CarHolder[] getCars() {
        return cars;
    }

    public void setCars(CarHolder[] cars) {
        this.cars = cars;
    }

    public com.evbetia.eavtoprokat.dao.Supplier[] getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(com.evbetia.eavtoprokat.dao.Supplier[] suppliers) {
        this.suppliers = suppliers;
    }

    /**
     * Arrays.toString prints each CarHolder through its own toString and gives "null" for a null
     * array; suppliers are left out.
     */
    @Override
    public String toString() {
        return "CarRequest{" +
                "requestId='" + requestId + '\'' +
                ", pickup=" + pickup +
                ", dropoff=" + dropoff +
                ", cars=" + Arrays.toString(cars) +
                '}';
    }
}
