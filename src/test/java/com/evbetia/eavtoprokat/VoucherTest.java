/*
 * Robolectric tests that build VoucherActivity from the Intent returned by the inherited
 * booking-flow helpers (search form, payment form, card, confirm). The first test waits for the
 * reference number, then checks it against CurrentRequest and the e-mail against EMAIL. It also
 * checks that a purchase with a masked card was pushed to the data layer, and that back starts
 * MainScreen and finishes the voucher. The second test changes the stored e-mail before the
 * voucher starts and expects the unknown-error dialog and an empty number.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evbetia.eavtoprokat.utils.CurrentRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The voucher of the booking fetched and shown, the purchase pushed; back to the main screen. */
public class VoucherTest extends BookingFlowTest {

    @Test
    public void voucherShowsBookingAndPushesPurchase() throws Exception {
        MainScreen screen = searchFormFilled();
        VoucherActivity voucher = Robolectric.buildActivity(VoucherActivity.class,
                confirm(screen, fillCard(paymentForm(screen)))).setup().get();
        TextView number = voucher.findViewById(R.id.reference_number_voucher);
        // The assertions below would fail if run before the number text is filled in, so the test
        // waits for it.
        TestSupport.waitUntil(() -> number.getText().length() > 0);

        assertEquals(CurrentRequest.getReservationNumber(), number.getText().toString());
        assertEquals(EMAIL, ((TextView) voucher.findViewById(R.id.email_text)).getText().toString());
        // The DataLayer stub logs every push under this tag as the map's text, so one matching
        // line is a purchase event whose card kept only its last four digits.
        assertTrue(ShadowLog.getLogsForTag("DataLayer").stream().anyMatch(l -> l.msg.contains("event=purchase")
                && l.msg.contains("cardNumber=************1111")));

        voucher.onBackPressed();
        assertEquals(MainScreen.class.getName(), shadowOf(voucher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(voucher.isFinishing());
    }

    @Test
    public void bookingInfoForAnotherEmailGivesError() throws Exception {
        MainScreen screen = searchFormFilled();
        Intent intent = confirm(screen, fillCard(paymentForm(screen)));
        // This is set after confirm but before the activity is built, so only the voucher's own
        // steps see the other address.
        CurrentRequest.UserDataHolder.setEmail("someone.else@example.com");
        VoucherActivity voucher = Robolectric.buildActivity(VoucherActivity.class, intent).setup().get();
        assertEquals(voucher.getString(R.string.error_unknown), errorDialogMessage(voucher));
        assertEquals(0, ((TextView) voucher.findViewById(R.id.reference_number_voucher)).getText().length());
    }
}
