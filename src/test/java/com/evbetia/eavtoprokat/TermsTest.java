/*
 * Opens the car details' terms component, waits for the terms rows to load, and checks they hold
 * plain text. Retrying loads the same terms again, so the rows double. Toolbar back then hides the
 * terms and restores the next button's label.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.evbetia.eavtoprokat.components.TermsComponent;
import com.evbetia.eavtoprokat.fragments.CarDetailFragment;

import org.junit.Test;

/** The car's rental terms at the pick-up, without HTML; toolbar back hides them. */
public class TermsTest extends BookingFlowTest {

    @Test
    public void termsShownWithoutTagsAndHiddenByBack() throws Exception {
        MainScreen screen = searchFormFilled();
        CarDetailFragment details = carDetails(screen);
        View terms = details.getView().findViewById(R.id.termsComponent1);
        // The click starts loading the terms in the background, hence the wait for rows.
        terms.performClick();
        ViewGroup rows = terms.findViewById(R.id.terms_layout);
        TestSupport.waitUntil(() -> rows.getChildCount() > 0);

        String texts = TestSupport.texts(rows).toString();   // tc/ru/101/c1: RedLine Rent's Kia at SVO
        assertTrue(texts, texts.contains("Mileage, Unlimited mileage.")
                && texts.contains("At the desk of RedLine Rent, Sheremetyevo Airport.") && !texts.contains("<"));
        int count = rows.getChildCount();
        ((TermsComponent) terms).retry();                     // the error dialog's retry: the same car again
        // Retry appends rows instead of replacing them, so the count doubles.
        TestSupport.waitUntil(() -> rows.getChildCount() == 2 * count);
        // While the terms are shown, the details' next button reads close.
        assertEquals(screen.getString(R.string.close), detailsNext(details).getText().toString());

        toolbarBack(screen);
        // Back clears the screen's terms flag and hides the scroll view.
        assertFalse(screen.termsIsShowing);
        assertEquals(View.GONE, terms.findViewById(R.id.scrollView1).getVisibility());
        assertEquals(screen.getString(R.string.next_button), detailsNext(details).getText().toString());
    }
}
