package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.evbetia.eavtoprokat.fragments.FragmentSearch;
import com.evbetia.eavtoprokat.tagmanager.ContainerHolderSingleton;
import com.evbetia.eavtoprokat.utils.CurrentRequest;

import org.junit.Test;

/** The app starts, the main screen shows toolbar, drawer and search form. */
public class StartTest extends AppTest {

    @Test
    public void startShowsSearchFormAndLooksUpCustomerCountry() throws Exception {
        MainScreen screen = startMain();

        assertTrue(screen.getSupportActionBar() != null
                && screen.findViewById(R.id.toolbar) instanceof Toolbar);
        assertEquals(6, ((ListView) screen.findViewById(R.id.left_menu)).getAdapter().getCount());
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof FragmentSearch);
        assertTrue(TestSupport.texts(screen.findViewById(R.id.frame_layout_main))
                .contains(screen.getString(R.string.search_text)));
        // customercountry/ru answered from the loopback address: the stand-in's default country
        assertEquals("RU", CurrentRequest.getCustomerCountry().code);
        // the tag manager container bundled as R.raw.gtm_eavtoprokat is loaded at start
        TestSupport.waitUntil(() -> ContainerHolderSingleton.getContainerHolder() != null);
        assertNotNull(ContainerHolderSingleton.getContainerHolder().getContainer().getContainerId());
    }
}
