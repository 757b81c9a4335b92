/*
 * Checks the purchase summary fragment and the voucher location view. The first test reaches car
 * details through the booking flow, shows the summary for the detailed car stored in
 * CurrentRequest, and compares its texts and total. The second test builds the view directly and
 * checks its formatted lines.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evbetia.eavtoprokat.components.LocationDescriptorVoucher;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.utils.CurrentRequest;

import org.junit.Test;

/** The purchase summary and the voucher location view show their data. */
public class PurchaseTest extends BookingFlowTest {

    @Test
    public void purchaseSummaryShowsCarLocationsAndTotal() throws Exception {
        MainScreen screen = searchFormFilled();
        carDetails(screen);
        CarDetailedRequest details = CurrentRequest.getCarDetalized();

        screen.showPurchaseFragment(details);
        // Idling lets the fragment transaction finish before the summary view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View summary = fragment(screen, R.string.purchase_screen_name).getView();
        assertTrue(TestSupport.texts(summary).contains(details.getCar().getName()));
        // The texts are joined so the airport name is found inside a longer line, not only as an
        // exact text.
        assertTrue(String.join("|", TestSupport.texts(summary)).contains("Sheremetyevo Airport"));
        // The shown total must equal CurrentRequest's total string exactly.
        assertEquals(CurrentRequest.getTotalPrice(), ((TextView) summary.findViewById(R.id.total_total)).getText().toString());
    }

    @Test
    public void voucherLocationViewFormatsItsLines() throws Exception {
        MainScreen screen = startMain();
        // A null attribute set is enough here. setViews takes the pick-up place, city, date and
        // time, the same four for drop-off, and then the car name.
        LocationDescriptorVoucher view = new LocationDescriptorVoucher(screen, null);
        view.setViews("Heathrow Airport", "London", "01/02/2030", "10:00", "Heathrow Airport", "London",
                "05/02/2030", "12:30", "Toyota RAV4");
        // The pick-up and drop-off lines come from format strings with two arguments each.
        assertEquals(screen.getString(R.string.pickup_loc_voucher, "Heathrow Airport", "London"),
                ((TextView) view.findViewById(R.id.pickup_loc_voucher)).getText().toString());
        assertEquals(screen.getString(R.string.dropoff_date_voucher, "05/02/2030", "12:30"),
                ((TextView) view.findViewById(R.id.dropoff_date_voucher)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.car_type_voucher)).getText().toString().contains("Toyota RAV4"));
    }
}
