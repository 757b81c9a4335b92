package com.evbetia.eavtoprokat.utils;

/**
 * requestId is fixed at construction. Both locations stay null until their setters are called.
 */
public class CarRequest {
    private final String   requestId;

    private Location pickupLocation;
    private Location dropoffLocation;

    public CarRequest(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public Location getPickupLocation() {
        return pickupLocation;
    }

    public Location getDropoffLocation() {
        return dropoffLocation;
    }

    public void setPickUpLocation(Location pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public void setDropoffLocation(Location dropoffLocation) {
        this.dropoffLocation = dropoffLocation;
    }
}
