/*
 * Parses Extras from JSON with Gson and checks its price getters against the day count kept in
 * CurrentRequest. perWhat 2 multiplies by the day count and perWhat 1 does not. With a quantity
 * above one, setCount multiplies the total, while quantity 0 or 1 keeps it at one unit. Prices are
 * cut to cents. Tests that need days set the count first, because it is shared static state.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;

import com.evbetia.eavtoprokat.dao.details.Extras;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Prices of a car's extras: per day or per rental, by count, cut to cents. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasPricingTest {

    /**
     * Gson reads the unquoted keys used below, and fields left out keep their defaults, so an
     * extra without a quantity is priced as one unit.
     */
    private static Extras extra(String json) {
        return new Gson().fromJson(json, Extras.class);
    }

    @Test
    public void perDayPricesScaleWithDayCount() {
        CurrentRequest.setDayCount(4);
        Extras perDay = extra("{perWhat:2,price:12.5,customerPrice:9}");
        // 4 days times 12.5 gives 50, and 4 days times 9 gives 36.
        assertEquals(50f, perDay.getPrice(), 0.001);
        assertEquals(36f, perDay.getCustomerPrice(), 0.001);
        assertEquals(9f, extra("{perWhat:1,customerPrice:9}").getCustomerPrice(), 0.001);
    }

    @Test
    public void countMultipliesAboveQuantityOne() {
        CurrentRequest.setDayCount(3);
        Extras seats = extra("{quantity:3,perWhat:2,customerPrice:6}");
        seats.setCount(2);
        // With quantity 3, days 3 and count 2: 6 per day times 3 days is 18, doubled to 36. Count
        // 0 falls back to one unit, which is 18.
        assertEquals(36f, seats.getTotalPrice(), 0.001);
        seats.setCount(0);
        assertEquals(18f, seats.getTotalPrice(), 0.001);
    }

    @Test
    public void quantityOneIgnoresCount() {
        Extras cover = extra("{quantity:1,perWhat:1,customerPrice:12}");
        cover.setCount(3);
        assertEquals(12f, cover.getTotalPrice(), 0.001);
        // quantity 0: one unit, its days counted once however often the count is set
        CurrentRequest.setDayCount(5);
        Extras fee = extra("{quantity:0,perWhat:2,customerPrice:4}");
        assertEquals(20f, fee.getTotalPrice(), 0.001);
        fee.setCount(1);
        fee.setCount(1);
        assertEquals(20f, fee.getTotalPrice(), 0.001);
    }

    @Test
    public void uncountedTotalIsOneUnit() {
        CurrentRequest.setDayCount(5);
        // 5 days times 4 gives 20 for the per-day extra, while the per-rental extra stays at 4.
        assertEquals(20f, extra("{perWhat:2,customerPrice:4}").getTotalPrice(), 0.001);
        assertEquals(4f, extra("{perWhat:1,customerPrice:4}").getTotalPrice(), 0.001);
    }

    @Test
    public void pricesAreCutToCentsNotRounded() {
        // 3.149 must become 3.14 rather than 3.15, and the 0.001 tolerance is too tight to accept
        // a rounded value.
        assertEquals(3.14f, extra("{perWhat:1,customerPrice:3.149}").getCustomerPrice(), 0.001);
        // a price already in cents stays as it is
        assertEquals(4.99f, extra("{perWhat:1,customerPrice:4.99}").getCustomerPrice(), 0.001);
    }
}
