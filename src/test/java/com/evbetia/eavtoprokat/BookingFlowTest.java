package com.evbetia.eavtoprokat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evbetia.eavtoprokat.fragments.CarDetailFragment;
import com.evbetia.eavtoprokat.utils.CurrentRequest;

import java.util.Calendar;

/** Steps of the booking flow after the car list, as a user takes them. */
public abstract class BookingFlowTest extends AppTest {
    static final String EMAIL = "ivan.petrov@example.com";

    /** Clicks the car in the row; waits for its details (details, then supplier extras). */
    protected CarDetailFragment clickCar(MainScreen screen, ListView list, int row) throws Exception {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return (CarDetailFragment) shown(screen, R.string.about_car_screen_name);
    }

    protected CarDetailFragment carDetails(MainScreen screen) throws Exception {
        return clickCar(screen, carList(screen), 0);
    }

    protected static Fragment shown(MainScreen screen, int titleId) throws Exception {
        TestSupport.waitUntil(() -> fragment(screen, titleId) != null && fragment(screen, titleId).getView() != null);
        return fragment(screen, titleId);
    }

    /** "Next" of the details: the layout lists it before the extras, whose counters reuse its id. */
    protected static Button detailsNext(Fragment details) {
        return details.getView().findViewById(R.id.plus_button);
    }

    protected static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    protected View driverForm(MainScreen screen) throws Exception {
        detailsNext(carDetails(screen)).performClick();
        return shown(screen, R.string.driver_details_screen_name).getView();
    }

    protected static void fillDriver(View form) {
        type(form, R.id.edit_text_first_name, "Ivan");
        type(form, R.id.edit_text_last_name, "Petrov");
        type(form, R.id.edit_text_email, EMAIL);
        type(form, R.id.edit_text_phone, "+79991234567");
    }

    protected View paymentForm(MainScreen screen) throws Exception {
        return paymentForm(screen, "Ivan");
    }

    /** The driver form filled, with this first name, then its "Next". */
    protected View paymentForm(MainScreen screen, String firstName) throws Exception {
        View driver = driverForm(screen);
        fillDriver(driver);
        type(driver, R.id.edit_text_first_name, firstName);
        driver.findViewById(R.id.button_driver_next).performClick();
        return shown(screen, R.string.credit_card_screen_name).getView();
    }

    /** A VISA number typed key by key, holder, expiry December next year, CVV. */
    protected static View fillCard(View card) {
        for (char c : "4111111111111111".toCharArray()) {
            ((EditText) card.findViewById(R.id.card_number_edit)).append("" + c);
        }
        type(card, R.id.card_name_edit, "Ivan Petrov");
        type(card, R.id.card_expiry_months, "12");
        type(card, R.id.card_expiry_years, "" + (Calendar.getInstance().get(Calendar.YEAR) + 1) % 100);
        type(card, R.id.card_cvv_edit, "123");
        return card;
    }

    /** Confirms the payment; the intent started once the reservation number is read. */
    protected static Intent confirm(MainScreen screen, View card) throws Exception {
        card.findViewById(R.id.plus_button).performClick();
        TestSupport.waitUntil(() -> CurrentRequest.getReservationNumber() != null);
        return shadowOf(screen).getNextStartedActivity();
    }
}
