/*
 * Searches from a filled form and inspects the car list fragment found by the cars_back title. It
 * checks the row count, names, three-day totals, best-choice badges and CurrentRequest's day
 * count. A car response without supplier data is also fed straight to onGetCarsSuccess and must
 * still render. Searching from a location that yields no cars must show the error dialog instead
 * of a list.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetia.eavtoprokat.dao.cars.CarHolder;
import com.evbetia.eavtoprokat.dao.cars.CarRequest;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.google.gson.Gson;

import org.junit.Test;

/** The search form is checked, cars are requested and listed. */
public class CarSearchTest extends AppTest {

    @Test
    public void searchListsPricedCarsWithBadges() throws Exception {
        ListView list = carList(searchFormFilled());

        // This search returns three cars. Only the first row's badge is expected to be visible,
        // and the third's is INVISIBLE rather than GONE.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        CarHolder car = (CarHolder) list.getAdapter().getItem(0);
        assertEquals(car.getCar().getName(), ((TextView) first.findViewById(R.id.car_name)).getText().toString());
        // three days at the preset 11:00 to 11:00, in roubles, the default currency
        assertEquals(3 * car.getCustomerPrice().getPerDayCount(), car.getCustomerPrice().getTotal(), 0.01);
        assertEquals(View.VISIBLE, first.findViewById(R.id.best_choice).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.best_choice).getVisibility());
        assertEquals(3, CurrentRequest.getDayCount());
    }

    @Test
    public void carWithoutSupplierDataIsStillListed() throws Exception {
        MainScreen screen = searchFormFilled();
        // no suppliers list and no logo of its own: the logo lookup fails for this row
        screen.onGetCarsSuccess(new Gson().fromJson("{\"requestId\":\"1\",\"cars\":"
                + "[{\"car\":{\"name\":\"Kia Rio\"},\"customerPrice\":{\"currency\":\"RUB\"}}]}", CarRequest.class));
        // Both the fragment and its view are awaited, since the fragment can be added before its
        // view exists.
        TestSupport.waitUntil(() -> fragment(screen, R.string.cars_back) != null && fragment(screen, R.string.cars_back).getView() != null);
        ListView list = fragment(screen, R.string.cars_back).getView().findViewById(R.id.car_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kia Rio", ((TextView) row.findViewById(R.id.car_name)).getText().toString());
    }

    @Test
    public void noCarsGivesItsDialog() throws Exception {
        // The pick-up is set to the Belorussky location, which the search answers with no cars.
        MainScreen screen = startMain(chooseLocation(startMain(), R.id.pickup_place, "Belorussky"));
        screen.findViewById(R.id.search_button).performClick();
        assertEquals(screen.getString(R.string.no_cars_text), errorDialogMessage(screen));
        // No list fragment may be added when the dialog is shown.
        assertNull(fragment(screen, R.string.cars_back));
    }
}
