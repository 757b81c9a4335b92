/*
 * Drives the main screen's drawer list by clicking its rows and checks what each row opens. FAQ
 * and about-us fragments replace each other, the mail and call rows start intents that leave the
 * app, and the currency row opens a dialog whose choice then shows in the drawer. Each test starts
 * the main screen through the inherited helper, selects rows with select, and then reads
 * fragments, started intents or adapter views.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetia.eavtoprokat.fragments.CurrenciesDialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The drawer menu's six rows. */
public class DrawerTest extends AppTest {

    /**
     * Clicks a drawer row by building that row's view from the adapter and passing the position as
     * both position and id.
     */
    private static void select(MainScreen screen, int row) {
        ListView menu = screen.findViewById(R.id.left_menu);
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        // Idling the main looper runs the fragment transaction or intent the click posted, so the
        // caller's assertions see its effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void faqAndAboutSwapWithEachOther() throws Exception {
        MainScreen screen = startMain();
        select(screen, 1);
        ExpandableListView faq = fragment(screen, R.string.faq_menu_text).getView().findViewById(R.id.expandableListView1);
        String[] answers = screen.getResources().getStringArray(R.array.answers);
        // The FAQ list holds one group per question string, and the first group's first child is
        // the first answer.
        assertEquals(screen.getResources().getStringArray(R.array.questions).length, faq.getExpandableListAdapter().getGroupCount());
        assertEquals(answers[0], faq.getExpandableListAdapter().getChild(0, 0));

        select(screen, 2);
        assertTrue(TestSupport.texts(fragment(screen, R.string.about_us).getView()).contains(screen.getString(R.string.about_text)));
        // Opening about-us replaces FAQ rather than stacking over it, so the FAQ lookup now gives
        // null.
        assertEquals(null, fragment(screen, R.string.faq_menu_text));
    }

    @Test
    public void emailAndCallLeaveTheApp() throws Exception {
        MainScreen screen = startMain();
        select(screen, 3);
        // Row 3 starts a chooser, and the send intent itself is wrapped as the chooser's
        // EXTRA_INTENT extra, so it is unpacked before its action and recipient are checked.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(screen.getString(R.string.bookings_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        select(screen, 4);
        // Without CALL_PHONE granted, row 4 only requests that permission and starts no call.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant, the same row starts ACTION_CALL with a tel: URI built from the bookings
        // phone resource.
        select(screen, 4);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + screen.getString(R.string.bookings_phone_no), call.getDataString());
    }

    @Test
    public void currencyChoiceIsStoredAndShown() throws Exception {
        select(startMain(), 5);
        controller.recreate();          // a rotation while the dialog is open
        MainScreen screen = controller.get();
        // The recreated activity's fragment manager must still hold the currency dialog, so the
        // choice below goes through the restored instance.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog instanceof CurrenciesDialogFragment);
        ListView currencies = dialog.getView().findViewById(R.id.currencies_dialog_list);
        // Clicking position 1 with a null view picks the second currency code, and the drawer's
        // sixth row, at index 5, must then show that code in its value text.
        currencies.performItemClick(null, 1, 1);

        ListView menu = screen.findViewById(R.id.left_menu);
        String usd = screen.getResources().getStringArray(R.array.currencycodes)[1];
        TextView row = menu.getAdapter().getView(5, null, menu).findViewById(R.id.text_view_value);
        assertEquals(usd, row.getText().toString());
    }
}
