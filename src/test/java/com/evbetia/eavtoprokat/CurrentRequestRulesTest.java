/*
 * Calls CurrentRequest's static setters and getters directly, with no screen involved. The dates
 * helper sets the four dd/MM/yyyy and HH:mm strings, and route adds two Moscow locations with
 * fixed June 2030 dates. The tests read the day count, the API date strings, form completeness,
 * and the booking body from buildJSONRequest parsed back with org.json. Since the state is static,
 * each test sets everything it reads before checking it.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbetia.eavtoprokat.dao.CustomerCountries;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.location.Locations;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.CustomerCountry;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.TimeZone;

/** The booking state's rules: day count, API date format, form completeness, booking body. */
public class CurrentRequestRulesTest extends AppTest {

    private static void dates(String pickup, String pickupTime, String dropoff, String dropoffTime) {
        CurrentRequest.setPickupDate(pickup);
        CurrentRequest.setPickupTime(pickupTime);
        CurrentRequest.setDropoffDate(dropoff);
        CurrentRequest.setDropoffTime(dropoffTime);
    }

    private static void route() {
        CurrentRequest.setPickupLocation(new Locations("", "101", "Sheremetyevo", "9", "SVO", "Moscow", "RU", "Russia"));
        CurrentRequest.setDropoffLocation(new Locations("", "102", "Vnukovo", "8", "VKO", "Moscow", "RU", "Russia"));
        dates("10/06/2030", "11:00", "12/06/2030", "11:00");
    }

    @Test
    public void laterDropoffTimeAddsADay() {
        // 10 June 11:00 to 12 June 12:30 is two days and ninety minutes, counted as 3. Setting
        // drop-off back to 11:00 gives exactly 2.
        dates("10/06/2030", "11:00", "12/06/2030", "12:30");
        assertEquals(3, CurrentRequest.getDayCount());
        CurrentRequest.setDropoffTime("11:00");
        assertEquals(2, CurrentRequest.getDayCount());
    }

    @Test
    public void unparseableDateKeepsPreviousCount() {
        dates("10/06/2030", "11:00", "12/06/2030", "12:30");
        // The dotted date does not parse, so the count stays the 3 computed before.
        CurrentRequest.setDropoffDate("12.06.2030");
        assertEquals(3, CurrentRequest.getDayCount());
    }

    @Test
    public void daylightSavingChangeDoesNotLoseADay() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is swapped for this test and restored in finally, so later tests see
        // the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // clocks go forward on 31/03/2030 there: the two days hold only 47 hours
            dates("30/03/2030", "11:00", "01/04/2030", "11:00");
            assertEquals(2, CurrentRequest.getDayCount());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void datesAreSentAsYearMonthDayHourMinute() {
        dates("05/03/2030", "09:30", "07/03/2030", "18:05");
        // Example: 05/03/2030 at 09:30 becomes "203003050930", that is yyyyMMddHHmm.
        assertEquals("203003050930", CurrentRequest.calcPickupDate());
        assertEquals("203003071805", CurrentRequest.calcDropoffDate());
    }

    @Test
    public void searchFormIsIncompleteWithoutAge() {
        route();
        // Route and dates are set but age is not, so the form counts as incomplete until setAge.
        assertFalse(CurrentRequest.isSetMainScreen());
        CurrentRequest.setAge(30);
        assertTrue(CurrentRequest.isSetMainScreen());
    }

    @Test
    public void bookingBodyPrefersLookedUpCountry() throws Exception {
        route();
        CurrentRequest.setCarDetalized(new Gson().fromJson("{car:{id:c1},extras:[]}", CarDetailedRequest.class));
        CurrentRequest.setSelectedCountryOfResidence(new Gson().fromJson("{id:'3'}", CustomerCountries.class));
        // With no looked-up customer country, the selected country's id "3" is sent. Once one with
        // id 2 is set, "2" is sent instead.
        assertEquals("3", new JSONObject(CurrentRequest.buildJSONRequest()).getJSONObject("client").getString("country"));
        CustomerCountry looked = new CustomerCountry();
        looked.id = 2;
        CurrentRequest.setCustomerCountry(looked);
        assertEquals("2", new JSONObject(CurrentRequest.buildJSONRequest()).getJSONObject("client").getString("country"));
    }

    @Test
    public void bookingBodySendsChosenExtrasFlightAndExpiry() throws Exception {
        route();
        // Only the first extra, counted 2 and never marked, must be sent, with quantity 2. The
        // chosen one with count 0 and the counted one set unchosen are left out.
        CarDetailedRequest car = new Gson().fromJson("{car:{id:c1},extras:[{id:1},{id:2},{id:3}]}", CarDetailedRequest.class);
        car.getExtras()[0].setCount(2);
        car.getExtras()[1].setChosen(true);           // chosen, but count 0
        car.getExtras()[2].setCount(1);
        car.getExtras()[2].setChosen(false);          // counted, but not chosen
        CurrentRequest.setCarDetalized(car);
        // The customer country has default fields.
        CurrentRequest.setCustomerCountry(new CustomerCountry());
        CurrentRequest.CreditCardData.setCardExpiry("3005");

        JSONObject body = new JSONObject(CurrentRequest.buildJSONRequest());
        JSONArray extras = body.getJSONArray("extras");
        assertEquals(1, extras.length());
        assertEquals(1, extras.getJSONObject(0).getInt("id"));
        assertEquals(2, extras.getJSONObject(0).getInt("quantity"));
        // No flight was set, so flightNumber is sent as an empty string.
        assertEquals("", body.getString("flightNumber"));
        // The stored expiry "3005" is sent as "203005", prefixed with "20".
        assertEquals("203005", body.getJSONObject("paymentInfo").getString("cardExpiration"));
    }
}
