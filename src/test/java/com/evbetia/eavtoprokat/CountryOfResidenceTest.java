/*
 * Exercises the residence-country row on the main screen. With a country present, the row opens a
 * dialog that must survive an activity recreate. Picking Germany there must store "DE" in
 * AppPreferences and CurrentRequest and redraw the flag. With no current country, the click must
 * open nothing.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.ListView;

import com.evbetia.eavtoprokat.dao.CustomerCountries;
import com.evbetia.eavtoprokat.utils.AppPreferences;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.Prefs;

import org.junit.Test;

/** The country of residence is chosen from the loaded customer countries. */
public class CountryOfResidenceTest extends AppTest {

    @Test
    public void chosenCountryIsStoredAndItsFlagShown() throws Exception {
        MainScreen screen = startMain();
        // A fresh start has Russia, code "RU", as the current country.
        assertEquals("RU", CurrentRequest.getSelectedCountryOfResidence().getCode());
        screen.findViewById(R.id.selected_country_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();          // a rotation while the dialog is open
        // The old activity reference is stale after recreate. The dialog is then looked up again
        // by tag in the new activity's fragment manager.
        screen = controller.get();
        ImageView flag = screen.findViewById(R.id.selected_country_flag);
        // The flag is cleared here, so the non-null drawable checked at the end must come from the
        // pick.
        flag.setImageDrawable(null);

        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CountriesOfResidence");
        ListView list = dialog.getView().findViewById(R.id.country_dialog_list);
        // The scan runs past the end of the list and fails if "DE" is absent.
        int germany = 0;
        while (!((CustomerCountries) list.getItemAtPosition(germany)).getCode().equals("DE")) {
            germany++;
        }
        list.performItemClick(list.getAdapter().getView(germany, null, list), germany, germany);

        // The preference read falls back to "" when the key is missing, so an unsaved choice fails
        // this check.
        assertEquals("DE", new AppPreferences(screen).getString(Prefs.RESIDENCE_COUNTRY, ""));
        assertEquals("DE", CurrentRequest.getSelectedCountryOfResidence().getCode());
        assertNotNull(flag.getDrawable());
    }

    @Test
    public void rowDoesNothingWithoutACountryOfResidence() throws Exception {
        MainScreen screen = startMain();
        // As before the list loads, or when the saved country is not in it.
        CurrentRequest.setSelectedCountryOfResidence(null);

        screen.findViewById(R.id.selected_country_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Null means no dialog was added for this click.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("CountriesOfResidence"));
    }
}
