/*
 * Holds one car offer's detail data (supplier, car, base and customer prices) plus an array of
 * Extras that the list methods rebuild. addExtras, clearNonOurExtras and sortExtras each read the
 * current extras array and replace the field with a new array, so it must be non-null before any
 * of them is called. clearNonOurExtras and sortExtras also set each matching extra's chosen flag
 * from its unchecked flag, which changes the Extras objects themselves, including any a caller
 * still holds.
 */
package com.evbetia.eavtoprokat.dao.details;

import com.evbetia.eavtoprokat.dao.Supplier;
import com.evbetia.eavtoprokat.dao.cars.Price;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CarDetailedRequest implements Serializable {

    private Supplier supplier;
    private CarDetails car;
    private Price price;
    private Supplier supplierData;
    private Extras[] extras;
    private Price customerPrice;

    public Price getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(Price customerPrice) {
        this.customerPrice = customerPrice;
    }

    public Supplier getSupplierData() {
        return supplierData;
    }

    public void setSupplierData(Supplier supplierData) {
        this.supplierData = supplierData;
    }

    /**
     * Returns index 1 of the supplier field's childSupplier array. It returns null when supplier
     * or that array is null, or when the array has fewer than two entries.
     */
    public String getSupplierLogoURL() {
        return (supplier != null && supplier.childSupplier != null && supplier.childSupplier.length > 1)
                ? supplier.childSupplier[1] : null;
    }

    public CarDetails getCar() {
        return car;
    }

    public void setCar(CarDetails car) {
        this.car = car;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public Supplier getSupplier() {
        return supplierData;
    }

    public void setSupplier(Supplier supplierData) {
        this.supplierData = supplierData;
    }

    public Extras[] getExtras() {
        return extras;
    }

    /**
     * Appends newExtras after the current ones, keeping order and duplicates; for example [A, B]
     * plus [C] gives [A, B, C]. Both arrays must be non-null, because Arrays.asList on a null
     * array throws NullPointerException.
     */
    public void addExtras(Extras[] newExtras) {
        ArrayList<Extras> both = new ArrayList<>(Arrays.asList(extras));
        ArrayList<Extras> newList = new ArrayList<>(Arrays.asList(newExtras));
        both.addAll(newList);
        extras = both.toArray(new Extras[both.size()]);
    }

    /**
     * Keeps only extras whose code matches BCRM_FEP, BCRM_LMC, BCRM_RA or BCRM_NEI, ignoring case,
     * in their original order. Each kept extra is marked chosen unless it is unchecked. Every code
     * must be non-null, and an empty array yields an empty array.
     */
    public void clearNonOurExtras() {
        List<Extras> extrasList = new ArrayList<>();

        for (int i = 0; i < extras.length; i++) {
            Extras extra = extras[i];
            if (extra.getCode().equalsIgnoreCase("BCRM_FEP")) {
                extra.setChosen(!extra.getIsUnchecked());
                extrasList.add(extra);
            }
            if (extra.getCode().equalsIgnoreCase("BCRM_LMC")) {
                extra.setChosen(!extra.getIsUnchecked());
                extrasList.add(extra);
            }
            if (extra.getCode().equalsIgnoreCase("BCRM_RA")) {
                extra.setChosen(!extra.getIsUnchecked());
                extrasList.add(extra);
            }
            if (extra.getCode().equalsIgnoreCase("BCRM_NEI")) {
                extra.setChosen(!extra.getIsUnchecked());
                extrasList.add(extra);
            }
        }
        extras = extrasList.toArray(new Extras[0]);
    }

    //Moves full coverage, cancel protection and roadside assistance to the front
    public void sortExtras() {
        // If several extras share a code, the last one in the array wins, and only that one is
        // moved.
        Extras fullcoverage = null, cancelProtection = null, roadsideAssistance = null;
        List<Extras> extrasList = new ArrayList<>(Arrays.asList(extras));

        for (int i = 0; i < extras.length; i++) {
            Extras extra = extras[i];
            if (extra.getCode().equalsIgnoreCase("BCRM_FEP")) {
                extra.setChosen(!extra.getIsUnchecked());
                fullcoverage = extra;
            }
            if (extra.getCode().equalsIgnoreCase("BCRM_LMC")) {
                extra.setChosen(!extra.getIsUnchecked());
                cancelProtection = extra;
            }
            if (extra.getCode().equalsIgnoreCase("BCRM_RA")) {
                extra.setChosen(!extra.getIsUnchecked());
                roadsideAssistance = extra;
            }
            // BCRM_NEI extras get their chosen flag updated but keep their position.
            if (extra.getCode().equalsIgnoreCase("BCRM_NEI")) {
                extra.setChosen(!extra.getIsUnchecked());
            }
        }

        // Each found extra is removed and reinserted at index 0, so the last one moved ends up
        // first. For example [X, RA, Y, FEP] becomes [RA, X, Y, FEP], then [FEP, RA, X, Y]. Extras
        // does not override equals, so remove matches the same object.
        if (roadsideAssistance != null) {
            extrasList.remove(roadsideAssistance);
            extrasList.add(0, roadsideAssistance);
        }
        if (cancelProtection != null) {
            extrasList.remove(cancelProtection);
            extrasList.add(0, cancelProtection);
        }
        if (fullcoverage != null) {
            extrasList.remove(fullcoverage);
            extrasList.add(0, fullcoverage);
        }
        extras = extrasList.toArray(new Extras[0]);
    }

    public void setExtras(Extras[] extras) {
        this.extras = extras;
    }
}
