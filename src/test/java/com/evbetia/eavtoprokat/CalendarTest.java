/*
 * Drives the search form's date dialogs, pick-up time seek bar and age field through MainScreen,
 * and checks both the text shown on the form and the values kept in the static CurrentRequest.
 * openCalendar opens a dialog from its row and returns the calendar inside it. touchDay presses a
 * day cell in that calendar. The tests then read the form labels, toasts and CurrentRequest right
 * after each action.
 */
package com.evbetia.eavtoprokat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.CustomCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Dates by the calendar, times by the seek bars, age by the box or the field. */
public class CalendarTest extends AppTest {

    /**
     * Clicking the row only queues the dialog's fragment transaction. Idling the main looper runs
     * it, so findFragmentByTag finds the dialog with its view. The tag must be one the screen
     * uses, "PickUpCalendar" or "DropOffCalendar".
     */
    private static CustomCalendar openCalendar(MainScreen screen, int row, String tag) {
        screen.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getView().findViewById(R.id.calendar_comp);
    }

    /**
     * Only holders with IS_MONTH set are matched by their day text, and the match gets a single
     * ACTION_DOWN at (0,0). If no cell matches, the test fails instead of silently touching
     * nothing.
     */
    private static void touchDay(CustomCalendar calendar, int day) {
        for (CustomCalendar.TextViewHolder holder : calendar.dates) {
            if (holder.IS_MONTH && holder.prevItem.getText().toString().equals("" + day)) {
                holder.prevItem.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static String text(MainScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Worked case: on 10 May, month becomes 12 June. The pick-up dialog opens on the preset
     * pick-up's month (12 May), and one "next" click moves it to June, so the 15th is 15 June and
     * drop-off follows as the 16th.
     */
    @Test
    public void pickupSetsDropoffAndEarlierDatesAreRefused() throws Exception {
        MainScreen screen = startMain();
        openCalendar(screen, R.id.dropoff_date, "DropOffCalendar");     // first opened on this month
        DialogFragment first = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DropOffCalendar");
        Calendar now = Calendar.getInstance();
        assertEquals(screen.getResources().getStringArray(R.array.months)[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR),
                ((TextView) first.getView().findViewById(R.id.tv_months)).getText().toString());
        first.dismiss();

        Calendar month = Calendar.getInstance();
        month.add(Calendar.DATE, 2);          // the preset pick-up's month is shown
        month.add(Calendar.MONTH, 1);
        CustomCalendar pickup = openCalendar(screen, R.id.pickup_date, "PickUpCalendar");
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PickUpCalendar"))
                .getView().findViewById(R.id.btn_next_month).performClick();
        touchDay(pickup, 15);
        // The pattern yields "/MM/yyyy", so prefixing the day gives the form's dd/MM/yyyy text,
        // for example "15/06/2030".
        String mmyyyy = new SimpleDateFormat("/MM/yyyy").format(month.getTime());
        assertEquals("15" + mmyyyy, text(screen, R.id.date_pickup));
        assertEquals("16" + mmyyyy, text(screen, R.id.date_dropoff));
        assertEquals("15" + mmyyyy, CurrentRequest.getPickupDate());

        CustomCalendar dropoff = openCalendar(screen, R.id.dropoff_date, "DropOffCalendar");
        // The 14th is before the pick-up on the 15th, so it is refused with a toast and drop-off
        // keeps the 16th.
        touchDay(dropoff, 14);
        assertEquals(screen.getString(R.string.wrong_date_selected), ShadowToast.getTextOfLatestToast());
        assertEquals("16" + mmyyyy, text(screen, R.id.date_dropoff));

        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.DAY_OF_MONTH) > 1) {     // on the 1st no day of the month is past
            CustomCalendar again = openCalendar(screen, R.id.pickup_date, "PickUpCalendar");
            View prev = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PickUpCalendar"))
                    .getView().findViewById(R.id.btn_prev_month);
            prev.performClick();                        // back to this month
            prev.performClick();                        // no further: the past is refused
            assertEquals(screen.getString(R.string.error_cannot_go_into_past), ShadowToast.getTextOfLatestToast());
            // Today is past the 1st here, so the 1st of this month is a past day. It is refused,
            // and pick-up stays on the 15th of next month.
            touchDay(again, 1);
            assertEquals(screen.getString(R.string.wrong_date_selected), ShadowToast.getTextOfLatestToast());
            assertEquals("15" + mmyyyy, text(screen, R.id.date_pickup));
        }
    }

    /**
     * Progress 19 must read 09:30 both on the label and in CurrentRequest. The age typed into the
     * field is only checked after the search click.
     */
    @Test
    public void seekBarSetsTimeAndFieldSetsAge() throws Exception {
        MainScreen screen = searchFormFilled();
        ((SeekBar) screen.findViewById(R.id.pickuptime_seekbar)).setProgress(19);
        assertEquals("09:30", text(screen, R.id.time_pickup));
        assertEquals("09:30", CurrentRequest.getPickupTime());

        ((CheckBox) screen.findViewById(R.id.age_check)).setChecked(false);
        EditText age = screen.findViewById(R.id.age_text);
        assertEquals(View.VISIBLE, age.getVisibility());
        age.setText("30");
        screen.findViewById(R.id.search_button).performClick();
        assertEquals(30, CurrentRequest.getAge());
    }
}
