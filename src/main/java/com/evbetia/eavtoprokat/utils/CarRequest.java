/*
 * Holds one search's request id, fixed at construction, and its pickup and drop-off locations.
 * Both locations stay null until they are set.
 */
package com.evbetia.eavtoprokat.utils;

import com.evbetia.eavtoprokat.dao.location.Locations;

public class CarRequest {
    private final String   requestId;

    private Locations pickupLocation;
    private Locations dropoffLocation;

    /**
     * The id is final, so a different search needs a new CarRequest.
     */
    public CarRequest(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public Locations getPickupLocation() {
        return pickupLocation;
    }

    public Locations getDropoffLocation() {
        return dropoffLocation;
    }

    public void setPickUpLocation(Locations pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public void setDropoffLocation(Locations dropoffLocation) {
        this.dropoffLocation = dropoffLocation;
    }
}
