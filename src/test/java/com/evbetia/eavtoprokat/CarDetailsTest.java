/*
 * Walks from a filled search form to the car details screen using the BookingFlowTest helpers. It
 * checks the extras held in CurrentRequest.getCarDetalized() for cars from two suppliers, which
 * extras start chosen, the header name and price, the repricing of a counted extra, and leaving
 * through the location row. A second test feeds a details response straight to
 * onGetCarDetailsSuccess.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetia.eavtoprokat.dao.cars.CarHolder;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.details.Extras;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.google.gson.Gson;

import org.junit.Test;

/** Details with extras filtered, merged, sorted; a counter reprices; location goes back to modify. */
public class CarDetailsTest extends BookingFlowTest {

    @Test
    public void detailsShowSortedExtrasThatReprice() throws Exception {
        MainScreen screen = searchFormFilled();
        ListView list = carList(screen);
        clickCar(screen, list, 1);          // supplier 2: its "Default" optional ADD is dropped
        assertEquals("BCRM_FEP BCRM_LMC BCRM_RA BCRM_NEI GPS ", codes());
        // The wait matters because shown() stops as soon as a details fragment with a view exists.
        // Without it, the next clickCar could return the old screen.
        toolbarBack(screen);
        TestSupport.waitUntil(() -> fragment(screen, R.string.about_car_screen_name) == null);

        View view = clickCar(screen, list, 0).getView();   // supplier 1: required APF kept; SMS dropped
        assertEquals("BCRM_FEP BCRM_LMC BCRM_RA BCRM_NEI GPS CSI APF ", codes());
        Extras[] extras = CurrentRequest.getCarDetalized().getExtras();
        // Index 0 (FEP) and index 6 (APF) start chosen, while index 1 (LMC) does not.
        assertTrue(extras[0].isChosen() && !extras[1].isChosen() && extras[6].isChosen());
        CarHolder car = (CarHolder) list.getAdapter().getItem(0);
        assertEquals(car.getCar().getName(), ((TextView) view.findViewById(R.id.car_name)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.car_price)).getText().toString()
                .endsWith(" " + car.getCustomerPrice().getPerDayCount()));

        ListView options = view.findViewById(R.id.additional_otions_list);
        // The row is built by the adapter with no convert view. Its plus button still changes
        // extras[5], as the count check shows.
        View seat = options.getAdapter().getView(5, null, options);    // child seat, up to 3
        TextView price = seat.findViewById(R.id.additional_price);
        float one = amount(price);
        View plus = seat.findViewById(R.id.summator).findViewById(R.id.plus_button);
        plus.performClick();
        plus.performClick();
        assertEquals(2, extras[5].getCount());
        // After two clicks the row's price must be twice the one shown before any click, within
        // 0.01.
        assertEquals(2 * one, amount(price), 0.01);

        // A single ACTION_DOWN on the pick-up location row must remove the car list fragment and
        // relabel the search button to its modify text.
        view.findViewById(R.id.locationComponent1).findViewById(R.id.linearlayout_main)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        TestSupport.waitUntil(() -> fragment(screen, R.string.cars_back) == null);
        assertEquals(screen.getString(R.string.search_text_modify),
                ((TextView) screen.findViewById(R.id.search_button)).getText().toString());
    }

    @Test
    public void detailsWithoutSupplierAreShown() throws Exception {
        MainScreen screen = searchFormFilled();
        CarHolder car = (CarHolder) carList(screen).getAdapter().getItem(0);
        // The response reuses the first listed car's id and carries only a name, a currency and an
        // empty extras array.
        screen.onGetCarDetailsSuccess(new Gson().fromJson("{\"car\":{\"id\":\"" + car.getCar().getId()
                + "\",\"name\":\"Kia Rio\"},\"customerPrice\":{\"currency\":\"RUB\"},\"extras\":[]}", CarDetailedRequest.class));
        View view = shown(screen, R.string.about_car_screen_name).getView();
        assertEquals("Kia Rio", ((TextView) view.findViewById(R.id.car_name)).getText().toString());
    }

    /**
     * Each code is followed by a space, which is why the expected strings above end with one.
     */
    private static String codes() {
        String codes = "";
        for (Extras e : CurrentRequest.getCarDetalized().getExtras()) {
            codes += e.getCode() + " ";
        }
        return codes;
    }

    /**
     * Parses the last space-separated token, so a text ending " 450.5" gives 450.5. A non-numeric
     * tail throws NumberFormatException and fails the test.
     */
    private static float amount(TextView price) {
        String text = price.getText().toString();
        return Float.parseFloat(text.substring(text.lastIndexOf(' ') + 1));
    }
}
