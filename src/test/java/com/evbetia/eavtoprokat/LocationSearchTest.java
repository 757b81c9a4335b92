/*
 * Exercises LocationSearchActivity. Choosing a pick-up airport returns an intent to MainScreen and
 * fills both pick-up and drop-off in CurrentRequest. An offline start shows network error dialogs
 * with no negative button. Typed text fills the result list with airport rows. The intent extra
 * location sets the mode, and value 1 labels the screen as drop-off.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.NetworkErrorDialog;
import com.evbetia.eavtoprokat.utils.ValueHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Typed text is searched and the chosen location returns to the search form. */
public class LocationSearchTest extends AppTest {

    @Test
    public void airportRowAndPickupAlsoSetsDropoff() throws Exception {
        // The intent returned here is the one the search screen sends back to the main screen.
        Intent back = chooseLocation(startMain(), R.id.pickup_place, "Mosc");

        // The lookup also fills the static country list in ValueHolder.
        assertFalse(ValueHolder.arrCountryList.isEmpty());
        assertEquals(MainScreen.class.getName(), back.getComponent().getClassName());
        assertEquals("101", CurrentRequest.getPickupLocation().getId());
        // Choosing a pick-up also sets the drop-off to the same location, so both have id 101.
        assertEquals("101", CurrentRequest.getDropoffLocation().getId());
        // Starting the main screen with the returned intent must show the location as country,
        // city and name in the drop-off field.
        MainScreen screen = startMain(back);
        assertEquals("Russia, Moscow, Sheremetyevo Airport",
                ((TextView) screen.findViewById(R.id.location_dropoff)).getText().toString());
    }

    @Test
    public void offlineDialogOffersNoRetryAfterRotation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the app see itself as offline before the activity is built.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<LocationSearchActivity> controller =
                Robolectric.buildActivity(LocationSearchActivity.class, new Intent().putExtra("location", 0)).setup();
        controller.recreate();          // the kept dialog and the one the new screen shows
        // After recreation two error dialog fragments exist: the one restored from saved state and
        // the one the new activity shows again.
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            AlertDialog dialog = (AlertDialog) ((NetworkErrorDialog) f).getDialog();
            // The negative button is hidden in each dialog, including the restored one.
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        }
    }

    @Test
    public void rowsShowAirportCodeAndFlag() throws Exception {
        Intent intent = new Intent().putExtra("location", 1);
        LocationSearchActivity activity = Robolectric.buildActivity(LocationSearchActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.dropoff_loc), ((TextView) activity.findViewById(R.id.location_spec)).getText().toString());
        ((EditText) activity.findViewById(R.id.input_location)).setText("berlin");
        ListView list = activity.findViewById(R.id.location_listView);
        // Results come from background work, so the looper is pumped until the adapter exists and
        // holds the two matches for berlin.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        View airport = list.getAdapter().getView(0, null, list);
        String name = ((TextView) airport.findViewById(R.id.name)).getText().toString();
        // The airport row's name carries the airport code in parentheses, its flag image is
        // visible, and the second line gives country and city.
        assertTrue(name, name.startsWith("Berlin Brandenburg Airport (BER)"));
        assertEquals(View.VISIBLE, airport.findViewById(R.id.terms_image).getVisibility());
        assertEquals("Germany, Berlin", ((TextView) airport.findViewById(R.id.locationTextView)).getText().toString());
    }
}
