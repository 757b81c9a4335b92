/*
 * Shows a month grid from CustomCalendar in a dialog so the user can pick either a pick-up or a
 * drop-off date, chosen by the static type set through setType. onCreateView runs initViews,
 * setUpCalendar, updateCalendar and setListeners in that order. The prev and next buttons move the
 * shown month and redraw the grid. Touching a day cell validates the date, writes it to the text
 * views and CurrentRequest, then dismisses the dialog. The static fields keep the last shown month
 * and year, and the chosen pick-up value, across dialog instances, so a pick-up choice also
 * decides where the drop-off dialog opens.
 */
package com.evbetia.eavtoprokat.components;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.CustomCalendar;
import com.evbetia.eavtoprokat.utils.CustomCalendar.TextViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class CalendarDialog extends DialogFragment{

	/**
	 * Values for the static type; any other value makes loadMonths behave as drop-off but attaches
	 * no day listeners.
	 */
	private final int CALENDAR_PICKUP = 0;
	private final int CALENDAR_DROPOFF = 1;
	/**
	 * Static and shared by every instance, so setType must be called before the dialog's view is
	 * created.
	 */
	private static int type;
	// Until a dialog moves them, both stored months are the current one.
	private static int currPickupMonthIndex = Calendar.getInstance().get(Calendar.MONTH);
	/**
	 * Holds an index into yearItems, not a year; the default 0 is the current year, because
	 * loadYears starts its list there.
	 */
	private static int currPickupYearIndex;
	private static int currDropoffMonthIndex = Calendar.getInstance().get(Calendar.MONTH);
	private static int currDropoffYearIndex;
	/**
	 * Holds a yyyyMMdd string of the last chosen pick-up day; "0" means none, and the drop-off
	 * check skips its lower bound then.
	 */
	private static String pickUpValue = "0";
	private static String dropOffValue = "0";
	/**
	 * Filled from resources in initViews and shown when a past or out-of-order day is touched.
	 */
	private static String wrongDateSelected;

	CustomCalendar calendar;
	TextView monthTV;
	Button prevMonthButton;
	Button nextMonthButton;
	private Calendar todayCal;
	private TextView dateContainer;
	private TextView secondDate;
	
	/**
	 * monthItems ids run from 0 to 11, so currMonthIndex is both a list index and a Calendar
	 * month.
	 */
	private ArrayList<Item> monthItems;
	private ArrayList<Item> yearItems;
	private int currMonthIndex;
	private int currYearIndex;
	
	private List<TextViewHolder> datesTVHolder = null;
	/**
	 * The last selected in-month cell of this instance, restyled as a plain weekday or weekend on
	 * the next pick; it is null in a fresh dialog.
	 */
	private TextViewHolder prevDateHolder;
	
	Toast t;

	View v;
	
	public static void setType(int t) {
		type = t;
	}
	
	public void setDateContainer(TextView tv, TextView drop) {
		this.dateContainer = tv;
		this.secondDate = drop;
	}
	
	public void setDateContainer(TextView tv) {
		this.dateContainer = tv;
	}
	
	private class Item {
		private final int id;
		private final String title;
		
		private Item(int id, String title) {
			this.id = id;
			this.title = title;
		}
	}
	
	/**
	 * Lists five years, from the current year Y through Y+4, so a year index ranges from 0 to 4.
	 */
	private void loadYears() {
		int currYear = todayCal.get(Calendar.YEAR); 
		yearItems = new ArrayList<Item>();
		for (int i=currYear; i<=currYear+4; i++) {
			yearItems.add(new Item(i, ""+i));
		}

		// Unlike the month, the year index always comes from the stored static value, never from
		// the text view's date.
		if (type == CALENDAR_PICKUP)
			currYearIndex = currPickupYearIndex;
		else if (type == CALENDAR_DROPOFF)
			currYearIndex = currDropoffYearIndex;
	}
	
	@SuppressLint("ShowToast")
	private void initViews() {
		calendar = (CustomCalendar) v.findViewById(R.id.calendar_comp);
		monthTV = (TextView) v.findViewById(R.id.tv_months);
		prevMonthButton = (Button) v.findViewById(R.id.btn_prev_month);
		nextMonthButton = (Button) v.findViewById(R.id.btn_next_month);

		// The string is read here because the touch listeners need it after the view exists.
		wrongDateSelected = getResources().getString(R.string.wrong_date_selected);
		
		// One Toast is reused for every message, so a new message replaces the text instead of
		// queueing another toast.
		t = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
	}

	/**
	 * The month comes from the date already shown in the text view when it parses as dd/MM/yyyy;
	 * Date.getMonth is 0-based, matching the list index. Otherwise the stored static month is
	 * used.
	 */
	private void loadMonths() {
		if (type == CALENDAR_PICKUP) {
			Date pickupDate = null;
			try {
				// Empty or malformed text throws and leaves pickupDate null, which selects the
				// stored month.
				pickupDate = new SimpleDateFormat("dd/MM/yyyy").parse(dateContainer.getText().toString());
			} catch (Exception e) {
			}

			if (pickupDate != null) {
                currMonthIndex = pickupDate.getMonth();
			} else {
                currMonthIndex = currPickupMonthIndex;
            }
		}
		else {
            Date dropOffDate = null;
            try {
                // If secondDate was never set, the NullPointerException is caught here too, so the
                // stored drop-off month is used.
                dropOffDate = new SimpleDateFormat("dd/MM/yyyy").parse(secondDate.getText().toString());
            } catch (Exception e) {}

            if (dropOffDate != null) {
                currMonthIndex = dropOffDate.getMonth();
            } else {
                currMonthIndex = currDropoffMonthIndex;
            }
        }
		
		monthItems = new ArrayList<Item>(12);

		// The months array needs at least 12 entries, or the loop fails.
		String[] months = getResources().getStringArray(R.array.months);
		for (int i=0; i<12; i++) {
			monthItems.add(new Item(i, months[i]));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews must run first because setUpCalendar uses the calendar view, and setUpCalendar
		// fills the lists and todayCal that updateCalendar reads.
		v = inflater.inflate(R.layout.calendar_dialog_layout, container, false);

		initViews();
		setUpCalendar();
		updateCalendar();
		setListeners();
		return v;
	}
	
	private void setListeners() {
		prevMonthButton.setOnClickListener(buttonListener);
		nextMonthButton.setOnClickListener(buttonListener);
	}
	
	private void setUpCalendar() {
		Date selectedDate = null;
		try 
		{
			selectedDate = new SimpleDateFormat("dd/MM/yyyy").parse(dateContainer.getText().toString());
		} 
		catch (Exception e) {
		}

		// The date is null when dateContainer's text does not parse.
		calendar.setHighlightedDate(selectedDate);
		// loadYears reads todayCal, so this must come before it.
		todayCal = Calendar.getInstance();

		loadMonths();
		loadYears();
	}

	/**
	 * Runs after every navigation. It regenerates the days and reattaches listeners only to cells
	 * of the shown month, so days of neighbouring months in the grid cannot be picked.
	 */
	private void updateCalendar() {
		monthTV.setText(monthItems.get(currMonthIndex).title + " " + yearItems.get(currYearIndex).title);
		calendar.generateDays(yearItems.get(currYearIndex).id, monthItems.get(currMonthIndex).id);
		datesTVHolder = calendar.dates;
		for(TextViewHolder date: datesTVHolder) {
			if (date.IS_MONTH) {
				if (type == CALENDAR_PICKUP)
					date.prevItem.setOnTouchListener(pickupCalendarListener);
				else if (type == CALENDAR_DROPOFF)
					date.prevItem.setOnTouchListener(dropCalendarListener);
			}
		}
	}
	
	View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.equals(prevMonthButton)) {
				// Going back is refused only when the shown year is the current one and the shown
				// month is not after today's. For example, with today in month index 5, index 6
				// may go back to 5, but 5 shows the past-date toast.
				boolean isAfterThisMonth = monthItems.get(currMonthIndex).id > todayCal.get(Calendar.MONTH);
				boolean isAvailable = !(yearItems.get(currYearIndex).id == todayCal.get(Calendar.YEAR) && !isAfterThisMonth);

				// From month 0 of a later year, the else-if branch moves to month 11 of the
				// previous year instead.
				if (currMonthIndex > 0 && isAvailable) {
					currMonthIndex--;

					if (type == CALENDAR_PICKUP)
						currPickupMonthIndex = currMonthIndex;
					else
						currDropoffMonthIndex = currMonthIndex;

				} else if (isAvailable){
					currYearIndex--;
					currMonthIndex = 11;
					if (type == CALENDAR_PICKUP) {
						currPickupMonthIndex = currMonthIndex;
						currPickupYearIndex = currYearIndex;
					}
					else {
						currDropoffMonthIndex = currMonthIndex;
						currDropoffYearIndex = currYearIndex;
					}
				} else {
                    t.setText(getString(R.string.error_cannot_go_into_past));
					t.show();
				}
		        // The grid is redrawn again at the end of onClick, so going back redraws twice.
		        updateCalendar();
		    } else if(v.equals(nextMonthButton)) {
				boolean isDateAvailable;
		    	// Going forward from December stops at December of Y+3 for pick-up and at December
		    	// of Y+4, the last listed year, for drop-off. Inside a year, moving forward is
		    	// always allowed.
		    	if (type == CALENDAR_PICKUP) {
					isDateAvailable = yearItems.get(currYearIndex).id != todayCal.get(Calendar.YEAR) + 3;
				} else {
					isDateAvailable = yearItems.get(currYearIndex).id != todayCal.get(Calendar.YEAR) + 4;
				}
				
				if (currMonthIndex < monthItems.size()-1) {
					currMonthIndex++;

					if (type == CALENDAR_PICKUP)
						currPickupMonthIndex = currMonthIndex;
					else
						currDropoffMonthIndex = currMonthIndex;


				} else if (isDateAvailable){
					currYearIndex++;

					currMonthIndex = 0;
					if (type == CALENDAR_PICKUP) {
						currPickupMonthIndex = currMonthIndex;
						currPickupYearIndex = currYearIndex;
					}
					else {
						currDropoffMonthIndex = currMonthIndex;
						currDropoffYearIndex = currYearIndex;
					}
				} else {
					t.setText(getString(R.string.error_cannot_go_into_future));
					t.show();
				}
		    }
			
			updateCalendar();
		}
	};
	
	private final View.OnTouchListener pickupCalendarListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Only ACTION_DOWN selects a date, but the dismiss below runs for every event that is
			// not rejected first.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				TextView tv = (TextView)view;
				String day = tv.getText().toString();
				// Both parts are zero-padded so that year, month and day form a fixed-width
				// yyyyMMdd number. For example, month index 2 and day "7" give "03" and "07", so
				// numeric order matches date order.
				String month = ""+(currMonthIndex+1);
				if (month.length() == 1) month = "0"+month;
				if (day.length() == 1) day = "0"+day;
				int yearIndex = currYearIndex;
				String todayValue = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
				Double currChoice = Double.parseDouble(yearItems.get(yearIndex).title + month + day);
				// A day before today shows the toast. Returning false skips the dismiss, so the
				// dialog stays open.
				if (currChoice < Double.parseDouble(todayValue)) {
					Log.d("Drop-off calendar", "trying to select item  " + currChoice + " while PickUp val = " + pickUpValue);
					t.setText(wrongDateSelected);
					t.show();
					return false;
				}
				calendar.modifySelected(tv, tv.getText().toString());
				if(prevDateHolder != null){
                    Log.d("Calendar item", "pickUpHolder is not null");
					if(prevDateHolder.IS_WEEKEND && prevDateHolder.IS_MONTH)
						calendar.modifyCurrMonthWeekend(prevDateHolder.prevItem, prevDateHolder.prevItem.getText().toString());
					else if(prevDateHolder.IS_MONTH){
								calendar.modifyCurrMonthWeekday(prevDateHolder.prevItem, prevDateHolder.prevItem.getText().toString());
					}
				}
				
				// Finds the holder for the touched view, which becomes the next prevDateHolder.
				for (TextViewHolder holder : calendar.dates) {
					if (holder.prevItem.equals(tv) && holder.IS_MONTH) {
                        Log.d("Calendar item", "found corresponding holder");
						prevDateHolder = holder;

						break;
					}
				}

				if (prevDateHolder != null && prevDateHolder.IS_MONTH) {
					// Stored statically so that a later drop-off dialog can reject earlier days.
					pickUpValue = yearItems.get(yearIndex).title + month + day;
					String dateString = day + "/" + month + "/" + yearItems.get(yearIndex).title;
                    String dropOffDate = "";
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    // The drop-off date defaults to the day after pick-up. Calendar.add rolls over
                    // months and years, so 31/12 gives 01/01 of the next year. The drop-off dialog
                    // then opens on that month, and on that year when the year is in yearItems.
                    try {
                        Calendar dt = Calendar.getInstance();
                        dt.setTime(formatter.parse(dateString));
                        dt.add(Calendar.DAY_OF_MONTH, 1);
                        dropOffDate = formatter.format(dt.getTime());
                        Log.e("Month", "" + dt.get(Calendar.MONTH));
                        currDropoffMonthIndex = dt.get(Calendar.MONTH);
                        for (int cs = 0; cs < yearItems.size(); cs++) {
                           if (yearItems.get(cs).id == dt.get(Calendar.YEAR)) {
                                currDropoffYearIndex = cs;
                                break;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

					dateContainer.setText(dateString);
                    // Pick-up mode writes both views, so it needs the two-argument
                    // setDateContainer.
                    secondDate.setText(dropOffDate);
                    Log.d("pickUp date", "Setting drop-off date for current request");
					CurrentRequest.setPickupDate(dateString);
                    CurrentRequest.setDropoffDate(dropOffDate);
				}
			}
			getDialog().dismiss();
			return true;
		}
	};
	
	private final View.OnTouchListener dropCalendarListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				TextView tv = (TextView)view;
				String day = tv.getText().toString();
				String month = ""+(currMonthIndex+1);
				if (month.length() == 1) month = "0"+month;
				if (day.length() == 1) day = "0"+day;
				int yearIndex = currYearIndex;
				String todayValue = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
				Double currChoice = Double.parseDouble(yearItems.get(yearIndex).title + month + day);
				if (currChoice < Double.parseDouble(todayValue)) {
					Log.d("Drop-off calendar", "trying to select item  " + currChoice + " while PickUp val = " + pickUpValue);
					t.setText(wrongDateSelected);
					t.show();
					return false;
				}
				// A drop-off day earlier than the stored pick-up day is refused, but the same day
				// is accepted.
				if (currChoice < Double.parseDouble(pickUpValue) && Double.parseDouble(pickUpValue) != 0) {
					t.setText(wrongDateSelected);
					t.show();
					return false;
				}
				calendar.modifySelected(tv, tv.getText().toString());
				if(prevDateHolder != null){
					Log.d("Calendar item", "pickUpHolder is not null");
					if(prevDateHolder.IS_WEEKEND && prevDateHolder.IS_MONTH)
						calendar.modifyCurrMonthWeekend(prevDateHolder.prevItem, prevDateHolder.prevItem.getText().toString());
					else if(prevDateHolder.IS_MONTH){
						calendar.modifyCurrMonthWeekday(prevDateHolder.prevItem, prevDateHolder.prevItem.getText().toString());
					}
				}
				
				for (TextViewHolder holder : calendar.dates) {
					if (holder.prevItem.equals(tv) && holder.IS_MONTH) {
						Log.e("Calendar item", "found corresponding holder");
						prevDateHolder = holder;

						break;
					}
				}

				if (prevDateHolder != null && prevDateHolder.IS_MONTH) {
					dropOffValue = yearItems.get(yearIndex).title + month + day;
					String dateString = day + "/" + month + "/" + yearItems.get(yearIndex).title;
					// In drop-off mode the chosen date goes to dateContainer, the first view
					// passed in.
					dateContainer.setText(dateString);
					Log.d("pickUp date", "Setting drop-off date for current request");
					CurrentRequest.setDropoffDate(dateString);
				}
			}
			getDialog().dismiss();
			return true;
		}
	};
}
