package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.ValueHolder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the tests that run the app as a user does: the rental API stand-in on loopback, the app
 * from its manifest, and steps of the booking flow that later jobs start from.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The controller of the last screen startMain launched. */
    protected ActivityController<MainScreen> controller;

    @BeforeClass
    public static void startRentalApi() {
        TestSupport.startRentalApi();
    }

    /** The booking state is static in the app; each test starts as a fresh launch does. */
    @Before
    public void freshBooking() {
        CurrentRequest.clearAll();
        CurrentRequest.clearFields();
        CurrentRequest.setCustomerCountry(null);
        CurrentRequest.setSelectedCountryOfResidence(null);
        ValueHolder.countries = null;
        ValueHolder.arrCountryList.clear();
    }

    /** Launches MainScreen and waits until the customer countries are loaded. */
    protected MainScreen startMain(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(MainScreen.class, intent).setup();
        MainScreen screen = controller.get();
        TestSupport.waitUntil(() -> screen.findViewById(R.id.selected_country_progress).getVisibility() == View.GONE
                && CurrentRequest.getCustomerCountry() != null);
        return screen;
    }

    protected MainScreen startMain() throws Exception {
        return startMain(new Intent());
    }

    /** Opens the location search from the search form's row, types, and picks row 0. */
    protected Intent chooseLocation(MainScreen screen, int row, String typed) throws Exception {
        screen.findViewById(row).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        LocationSearchActivity activity = Robolectric.buildActivity(LocationSearchActivity.class, search).setup().get();
        ((EditText) activity.findViewById(R.id.input_location)).setText(typed);
        ListView list = activity.findViewById(R.id.location_listView);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A search form with a Moscow airport for pick-up and drop-off, dates and age as preset. */
    protected MainScreen searchFormFilled() throws Exception {
        return startMain(chooseLocation(startMain(), R.id.pickup_place, "Sheremetyevo"));
    }

    /** Searches and waits until the car list is shown. */
    protected ListView carList(MainScreen screen) throws Exception {
        screen.findViewById(R.id.search_button).performClick();
        TestSupport.waitUntil(() -> fragment(screen, R.string.cars_back) != null
                && fragment(screen, R.string.cars_back).getView() != null);
        ListView list = fragment(screen, R.string.cars_back).getView().findViewById(R.id.car_list);
        assertNotNull(list.getAdapter());
        return list;
    }

    /** Clicks the toolbar's back arrow. */
    protected static void toolbarBack(MainScreen screen) {
        ViewGroup toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && child.getId() != R.id.button_menu) {
                child.performClick();
                return;
            }
        }
    }

    protected static Fragment fragment(MainScreen screen, int titleId) {
        return screen.getSupportFragmentManager().findFragmentByTag(screen.getString(titleId));
    }

    /**
     * Waits until the latest dialog is a shown alert, not a progress dialog; its message, with the
     * title the app gives its error dialogs.
     */
    protected static String errorDialogMessage(Context context) throws Exception {
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.error_general), shadowOf(dialog).getTitle().toString());
        return shadowOf(dialog).getMessage().toString();
    }
}
