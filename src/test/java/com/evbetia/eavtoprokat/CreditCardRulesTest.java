/*
 * Opens the payment screen directly after a car's details are loaded, then types into the card
 * fields and checks what the screen does. It covers which brand image is lit, how the number is
 * grouped, and which check confirm fails first. A complete booking must end by starting
 * VoucherActivity. The screen and card fields are set by openCardScreen, which each test must call
 * first.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evbetia.eavtoprokat.utils.CurrentRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The payment screen: card brand and grouping as typed, and the checks made on confirm. */
public class CreditCardRulesTest extends BookingFlowTest {

    private MainScreen screen;
    private View card;

    /**
     * carDetails leaves the first car's details in CurrentRequest before showCreditCardFragment is
     * called.
     */
    private void openCardScreen() throws Exception {
        screen = searchFormFilled();
        carDetails(screen);
        screen.showCreditCardFragment();
        card = shown(screen, R.string.credit_card_screen_name).getView();
    }

    private EditText field(int id) {
        return card.findViewById(id);
    }

    private boolean visible(int id) {
        return card.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The brand shown bright after the digits are typed, or "wrong" with all brands dim. */
    private String brandAfter(String digits) {
        // Clearing first makes each call enter the digits into an empty field instead of editing
        // the previous number.
        field(R.id.card_number_edit).setText("");
        field(R.id.card_number_edit).setText(digits);
        int[][] images = {{R.id.visa_img, R.id.visa_img_dim}, {R.id.img_master, R.id.img_master_dim},
                {R.id.img_amex, R.id.img_amex_dim}};
        String[] brands = {"VISA", "Master", "AmEx"};
        String brand = "";
        for (int i = 0; i < images.length; i++) {
            // For each brand, exactly one of its bright and dim images may be visible. The
            // assertion message names the brand that broke this.
            assertEquals(brands[i], visible(images[i][0]), !visible(images[i][1]));
            brand += visible(images[i][0]) ? brands[i] : "";
        }
        // Examples from the test below: "37" gives "AmEx" and "56" gives "wrong".
        return brand + (visible(R.id.wrong_number) ? "wrong" : "");
    }

    /** Clicks confirm; the text of the toast it shows, or null. */
    private String confirm() {
        // The toast count is compared because getTextOfLatestToast would still return an earlier
        // toast's text if this click showed none.
        int toasts = ShadowToast.shownToastCount();
        card.findViewById(R.id.plus_button).performClick();
        return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
    }

    private void card(String name, String number, String month, int yearsAhead, String cvv) {
        field(R.id.card_name_edit).setText(name);
        field(R.id.card_number_edit).setText(number);
        field(R.id.card_expiry_months).setText(month);
        // The year is two digits and zero-padded. For example, 2025 with 10 years ahead gives
        // "35", and a result of 0 gives "00".
        field(R.id.card_expiry_years).setText(String.format("%02d", (Calendar.getInstance().get(Calendar.YEAR) + yearsAhead) % 100));
        field(R.id.card_cvv_edit).setText(cvv);
    }

    @Test
    public void brandFollowsFirstTwoDigits() throws Exception {
        openCardScreen();
        EditText cvv = field(R.id.card_cvv_edit);
        assertEquals("wrong", brandAfter("56"));
        assertEquals("AmEx", brandAfter("37"));
        // Four CVV digits are kept while the number is AmEx, but once the brand becomes VISA the
        // CVV is cut to "123".
        cvv.setText("1234");
        assertEquals("1234", cvv.getText().toString());
        assertEquals("VISA", brandAfter("41"));
        assertEquals("123", cvv.getText().toString());
        assertEquals("Master", brandAfter("55"));
    }

    /** Types the digits one by one at the cursor, as a keyboard does. */
    private String typed(String digits) {
        EditText number = field(R.id.card_number_edit);
        number.setText("");
        for (char digit : digits.toCharArray()) {
            // Inserting at the current selection start lets the field's formatting move the cursor
            // between digits, as it does on a real keyboard. setText would deliver the whole
            // number at once.
            number.getText().insert(number.getSelectionStart(), String.valueOf(digit));
        }
        return number.getText().toString();
    }

    @Test
    public void numberIsGroupedByBrand() throws Exception {
        openCardScreen();
        assertEquals("4111-1111-1111-1111", typed("4111111111111111"));
        // VISA groups as 4-4-4-4 and AmEx as 4-6-5.
        assertEquals("3782-822463-10005", typed("378282246310005"));
        // an AmEx number holds 15 digits
        assertEquals("3782-822463-10005", typed("3782822463100059"));
    }

    @Test
    public void confirmChecksFieldsAndBooks() throws Exception {
        openCardScreen();
        // Each case breaks one field and expects the matching toast. The checks cover an empty
        // name, a 15-digit VISA number, month 13, a year 11 ahead and a year in the past, and both
        // year cases report the month error. An empty CVV shows no toast and stores no card
        // number.
        card("", "4111111111111111", "3", 1, "123");
        assertEquals(screen.getString(R.string.error_wrong_card_name), confirm());
        card("IVAN PETROV", "411111111111111", "3", 1, "123");
        assertEquals(screen.getString(R.string.error_wrong_card_nr), confirm());
        card("IVAN PETROV", "4111111111111111", "13", 1, "123");
        assertEquals(screen.getString(R.string.error_wrong_expiry_month), confirm());
        card("IVAN PETROV", "4111111111111111", "3", 11, "123");
        assertEquals(screen.getString(R.string.error_wrong_expiry_month), confirm());
        card("IVAN PETROV", "4111111111111111", "3", -1, "123");
        assertEquals(screen.getString(R.string.error_wrong_expiry_month), confirm());
        card("IVAN PETROV", "4111111111111111", "3", 10, "");
        assertNull(confirm());
        assertNull(CurrentRequest.CreditCardData.getCardNumber());

        // valid card, but no driver names yet: the rental API refuses the booking
        card("IVAN PETROV", "4111111111111111", "3", 10, "123");
        // No toast appears here, because the fields pass. The refusal arrives as the unknown-error
        // dialog.
        assertNull(confirm());
        assertEquals(screen.getString(R.string.error_unknown), errorDialogMessage(screen));

        CurrentRequest.UserDataHolder.setName("Ivan");
        CurrentRequest.UserDataHolder.setLastname("Petrov");
        CurrentRequest.UserDataHolder.setEmail("ivan@example.com");
        assertNull(confirm());
        // The activity start is awaited because it does not happen within the click.
        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent voucher = shadowOf(screen).getNextStartedActivity();
        assertEquals(VoucherActivity.class.getName(), voucher.getComponent().getClassName());
        // The expiry is kept as "20" + yy + month, so March ten years past 2025 gives "203503". A
        // VISA number is stored as card type 1.
        assertEquals("20" + String.format("%02d", (Calendar.getInstance().get(Calendar.YEAR) + 10) % 100) + "03",
                CurrentRequest.CreditCardData.getCardExpiry());
        assertEquals(1, CurrentRequest.CreditCardData.getCardType());
    }
}
