/*
 * Holds the money figures of one price as a serializable bean. Only two getters add logic: total
 * and the per-day amount are returned through HolderMethods.floatParser applied to their string
 * form, and the per-day amount is derived from total and CurrentRequest's day count while it is
 * unset.
 */
package com.evbetia.eavtoprokat.dao.cars;

import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.HolderMethods;

import java.io.Serializable;

public class Price implements Serializable {
    private float deposit;
    private float remainder;

    private float basePrice;
    private float aFPrice;
    private float aFExtraPrice;
    private float netPrice;

    private float total;
    private String currency;

    private float perDayCount;


    public float getDeposit() {
        return deposit;
    }

    public void setDeposit(float deposit) {
        this.deposit = deposit;
    }

    public float getRemainder() {
        return remainder;
    }

    public void setRemainder(float remainder) {
        this.remainder = remainder;
    }

    public float getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(float basePrice) {
        this.basePrice = basePrice;
    }

    public float getaFPrice() {
        return aFPrice;
    }

    public void setaFPrice(float aFPrice) {
        this.aFPrice = aFPrice;
    }

    public float getaFExtraPrice() {
        return aFExtraPrice;
    }

    public void setaFExtraPrice(float aFExtraPrice) {
        this.aFExtraPrice = aFExtraPrice;
    }


    public float getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(float netPrice) {
        this.netPrice = netPrice;
    }

    /**
     * Returns floatParser's result for the string form of total, e.g. 123.5f as "123.5", which can
     * differ from the raw field that toString prints.
     */
    public float getTotal() {
        return HolderMethods.floatParser(total + "");
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Zero means not yet known: the value is then computed as total divided by
     * CurrentRequest.getDayCount() and stored, e.g. total 300 over 3 days gives 100, and later
     * calls reuse it even after setTotal. A zero total leaves it at 0, so it is recomputed on each
     * call; a zero day count gives Infinity, or NaN when total is also 0.
     */
    public float getPerDayCount() {
        if (perDayCount == 0)
            perDayCount = total / CurrentRequest.getDayCount();
        return HolderMethods.floatParser(perDayCount + "");

    }

    public void setPerDayCount(float perDayCount) {
        this.perDayCount = perDayCount;
    }


    /**
     * Prints the raw perDayCount, which stays 0 until getPerDayCount or setPerDayCount has stored
     * a value.
     */
    @Override
    public String toString() {
        return "Price{" +
                "deposit=" + deposit +
                ", remainder=" + remainder +
                ", basePrice=" + basePrice +
                ", aFPrice=" + aFPrice +
                ", aFExtraPrice=" + aFExtraPrice +
                ", netPrice=" + netPrice +
                ", total=" + total +
                ", currency='" + currency + '\'' +
                ", perDayCount=" + perDayCount +
                '}';
    }

}
