/*
 * Checks the search form's refusals and one accepted case. search writes both dates as text and
 * clicks search, and day gives today plus an offset in dd/MM/yyyy. A missing location and equal
 * dates raise an error dialog, and a past pick-up raises a toast.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbetia.eavtoprokat.utils.CurrentRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/** The search form's checks: no request is sent for a refusal. */
public class SearchRulesTest extends AppTest {

    private static void search(MainScreen screen, String pickup, String dropoff) {
        ((TextView) screen.findViewById(R.id.date_pickup)).setText(pickup);
        ((TextView) screen.findViewById(R.id.date_dropoff)).setText(dropoff);
        screen.findViewById(R.id.search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses the default time zone, so day(0) follows the zone a test sets.
     */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    @Test
    public void missingLocationIsRefused() throws Exception {
        MainScreen screen = startMain();
        search(screen, day(2), day(5));
        assertEquals(screen.getString(R.string.must_init_fields_error), errorDialogMessage(screen));
    }

    @Test
    public void pickupMustBeBeforeDropoff() throws Exception {
        MainScreen screen = searchFormFilled();
        // Equal dates are refused, so pick-up must be strictly before drop-off.
        search(screen, day(5), day(5));
        assertEquals(screen.getString(R.string.error_wrong_date), errorDialogMessage(screen));
        assertNull(fragment(screen, R.string.cars_back));
    }

    @Test
    public void noonPickupLaterTodayIsAccepted() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is six in the morning now, so 12:00 today lies ahead
        int offset = 6 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset < -12 ? offset + 24 : offset)));
        try {
            MainScreen screen = searchFormFilled();
            ((SeekBar) screen.findViewById(R.id.pickuptime_seekbar)).setProgress(24);
            // Seek bar progress 24 must give a pick-up time of 12:00.
            assertEquals("12:00", CurrentRequest.getPickupTime());
            search(screen, day(0), day(2));
            // No toast means the noon pick-up today passed the past-time check, and the car list
            // appears once the search answer arrives.
            assertNull(ShadowToast.getTextOfLatestToast());
            TestSupport.waitUntil(() -> fragment(screen, R.string.cars_back) != null);
        } finally {
            // The default zone is restored even on failure, since other tests format dates with
            // it.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void pickupInThePastIsRefused() throws Exception {
        MainScreen screen = searchFormFilled();
        search(screen, day(-1), day(5));
        // A past pick-up is reported by a toast, unlike the dialog shown for equal dates.
        assertEquals(screen.getString(R.string.error_wrong_date), ShadowToast.getTextOfLatestToast());
        assertNull(fragment(screen, R.string.cars_back));
    }
}
