/*
 * Walks the card payment screen. The test waits for the booking init post, then checks the CVV
 * help dialog, the card number formatting and the Visa icon. Confirming books the car, stores a
 * numeric reservation number and starts VoucherActivity. A second test books with a Cyrillic first
 * name and reads the booking back from the API to compare it.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evbetia.eavtoprokat.network.MyClient;
import com.evbetia.eavtoprokat.utils.CurrentRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Booking init on open, the card typed and checked, the booking posted, the voucher opened. */
public class PaymentTest extends BookingFlowTest {

    @Test
    public void cardPaymentBooksAndOpensVoucher() throws Exception {
        MainScreen screen = searchFormFilled();
        View card = paymentForm(screen);
        // bookinit: the only post with this search's request id before the payment is confirmed
        TestSupport.waitUntil(() -> ShadowLog.getLogsForTag("HttpPOST").stream()
                .anyMatch(l -> l.msg.contains("\"requestId\":\"" + CurrentRequest.getRequestId() + "\"")));

        card.findViewById(R.id.cvv_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.cvv_help_text),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        fillCard(card);
        // The field groups the number with dashes, while the booking JSON below carries the digits
        // alone.
        assertEquals("4111-1111-1111-1111", ((TextView) card.findViewById(R.id.card_number_edit)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.visa_img).getVisibility());
        // A Visa number shows the Visa icon and hides its dimmed twin.
        assertEquals(View.GONE, card.findViewById(R.id.visa_img_dim).getVisibility());

        Intent voucher = confirm(screen, card);
        assertTrue(CurrentRequest.getReservationNumber().matches("\\d+"));
        assertEquals(VoucherActivity.class.getName(), voucher.getComponent().getClassName());

        JSONObject booking = new JSONObject(CurrentRequest.buildJSONRequest());
        JSONObject payment = booking.getJSONObject("paymentInfo");
        assertEquals("4111111111111111", payment.getString("cardNumber"));
        // Card type 1 goes with the Visa number typed above.
        assertEquals(1, payment.getInt("cardType"));
        // the pre-chosen full protection (its row shown checked); the required airport fee the API adds itself
        assertEquals("[{\"id\":501,\"quantity\":1}]", booking.getJSONArray("extras").toString());
    }

    @Test
    public void cyrillicDriverNameIsPostedIntact() throws Exception {
        MainScreen screen = searchFormFilled();
        confirm(screen, fillCard(paymentForm(screen, "Иван")));
        // The booking is fetched again by reservation number and email, so the name is compared
        // after a round trip through the API.
        JSONObject booked = new JSONObject(MyClient.httpGetString("bookinginfo/ru/" + CurrentRequest.getReservationNumber() + "?email=" + EMAIL));
        assertEquals("Иван", booked.getJSONObject("client").getString("firstName"));
    }
}
