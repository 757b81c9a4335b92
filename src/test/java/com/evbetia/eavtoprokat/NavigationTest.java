/*
 * Checks back navigation on the main screen. After the car list opens and FAQ is opened over it
 * from the drawer, the drawer's search row returns to the car list. Toolbar back then pops to the
 * search form, and the screen view is reported under the DataLayer log tag.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Back pops one screen, the drawer's search returns to the flow, screens are reported. */
public class NavigationTest extends AppTest {

    @Test
    public void backAndDrawerSearchFollowTheFlow() throws Exception {
        MainScreen screen = searchFormFilled();
        carList(screen);
        ListView menu = screen.findViewById(R.id.left_menu);
        menu.performItemClick(null, 1, 1);                 // FAQ over the car list
        shadowOf(Looper.getMainLooper()).idle();
        menu.performItemClick(null, 0, 0);                 // search: back to the deepest flow screen
        shadowOf(Looper.getMainLooper()).idle();
        // The search row removes FAQ and keeps the car list fragment.
        assertNull(fragment(screen, R.string.faq_menu_text));
        assertNotNull(fragment(screen, R.string.cars_back));

        toolbarBack(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment(screen, R.string.cars_back));
        // Back on the search form, the logo shows again and the button carries the search text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_view_logo).getVisibility());
        assertEquals(screen.getString(R.string.search_text), ((Button) screen.findViewById(R.id.search_button)).getText().toString());

        // Every DataLayer log entry is scanned for an openScreen push that names the main screen,
        // and one match is enough.
        boolean opened = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataLayer")) {
            opened |= item.msg.contains("openScreen") && item.msg.contains(screen.getString(R.string.main_screen_name));
        }
        assertTrue(opened);
    }
}
