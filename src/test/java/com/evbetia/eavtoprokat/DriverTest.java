/*
 * Checks the driver form in the booking flow. A blank phone blocks the next step with an error
 * dialog, and a complete form opens the credit card screen and stores every field in
 * UserDataHolder. Helpers from the base class fill the search form, reach the driver form and type
 * into its fields.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.evbetia.eavtoprokat.utils.CurrentRequest.UserDataHolder;

import org.junit.Test;

/** The driver's details, required fields checked, then the credit card screen. */
public class DriverTest extends BookingFlowTest {

    @Test
    public void driverDetailsCheckedStoredAndPaymentOpened() throws Exception {
        MainScreen screen = searchFormFilled();
        View form = driverForm(screen);
        fillDriver(form);
        // A phone made of a single space must still be refused as unfilled.
        type(form, R.id.edit_text_phone, " ");
        form.findViewById(R.id.button_driver_next).performClick();
        assertEquals(screen.getString(R.string.must_init_fields_error), errorDialogMessage(screen));
        // Idling runs any queued navigation, so the null check below proves the refusal also kept
        // the credit card screen from opening.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment(screen, R.string.credit_card_screen_name));

        type(form, R.id.edit_text_phone, "+79991234567");
        type(form, R.id.edit_text_flight_number, "SU1234");
        ((Spinner) form.findViewById(R.id.spinner_title)).setSelection(1, false);   // Mrs
        form.findViewById(R.id.button_driver_next).performClick();
        shown(screen, R.string.credit_card_screen_name);
        // Spinner position 1 gives the title Mrs, and the name parts come from fillDriver.
        assertEquals("Mrs Ivan Petrov " + EMAIL + " +79991234567 SU1234", UserDataHolder.getTitleAsString() + " "
                + UserDataHolder.getName() + " " + UserDataHolder.getLastname() + " " + UserDataHolder.getEmail()
                + " " + UserDataHolder.getNumber() + " " + UserDataHolder.getFlightNo());
    }
}
