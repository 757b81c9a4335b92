/*
 * Draws one month as rows of TextViews built in code. generateDays empties the layout and the
 * dates list, adds the header row, then adds whole weeks, styling each cell as it goes. A cell
 * from another month is grey; otherwise the highlighted day gets the selected look, a weekend day
 * red and any other day black. setHighlightedDate only takes effect on the next generateDays,
 * since colours are set only while building.
 */
package com.evbetia.eavtoprokat.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Month grid of the calendar dialog: a row of weekday names, then weeks from Monday to Sunday.
 * The days of neighbouring months fill the first and last week.
 */
public class CustomCalendar extends LinearLayout {

    private static final int SELECTED = Color.parseColor("#538C49");
    private static final int WEEKEND = Color.parseColor("#C62828");
    private static final int OTHER_MONTH = Color.parseColor("#BDBDBD");

    /**
     * A holder per cell of the last generated month, in grid order.
     */
    public List<TextViewHolder> dates = new ArrayList<TextViewHolder>();
    private Date highlightedDate;

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static class TextViewHolder {
        public TextView prevItem;
        public boolean IS_MONTH;
        public boolean IS_WEEKEND;
    }

    public void setHighlightedDate(Date date) {
        highlightedDate = date;
    }

    /**
     * Builds the grid of the month, month counted from 0 as Calendar.MONTH counts it.
     */
    public void generateDays(int year, int month) {
        removeAllViews();
        dates.clear();
        LinearLayout header = addRow();
        // The array is indexed by Calendar constants, SUNDAY 1 to SATURDAY 7; i from 0 to 5 maps
        // to MONDAY + i and i 6 maps to SUNDAY, so the header runs Monday to Sunday.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            addCell(header, names[i == 6 ? Calendar.SUNDAY : Calendar.MONDAY + i]);
        }
        Calendar day = Calendar.getInstance();
        day.clear();
        // DAY_OF_WEEK counts Sunday as 1, so (day + 5) % 7 is the number of days past Monday: a
        // month starting on Wednesday (4) steps back 2 days, on Sunday (1) back 6, and on Monday
        // (2) back 0.
        day.set(year, month, 1);
        // back to the Monday that starts the first week
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // Without a highlighted date this stays at the current time but is never compared, since
        // the check tests highlightedDate first.
        Calendar highlighted = Calendar.getInstance();
        if (highlightedDate != null) {
            highlighted.setTime(highlightedDate);
        }
        // The loop test runs only after a full week, when day is the next Monday, so the grid
        // always ends on a Sunday and holds four to six weeks.
        do {
            LinearLayout week = addRow();
            for (int i = 0; i < 7; i++) {
                TextViewHolder holder = new TextViewHolder();
                holder.prevItem = addCell(week, "" + day.get(Calendar.DAY_OF_MONTH));
                holder.IS_MONTH = day.get(Calendar.MONTH) == month;
                holder.IS_WEEKEND = i >= 5;
                String text = holder.prevItem.getText().toString();
                if (!holder.IS_MONTH) {
                    holder.prevItem.setTextColor(OTHER_MONTH);
                } else if (highlightedDate != null && day.get(Calendar.YEAR) == highlighted.get(Calendar.YEAR)
                        && day.get(Calendar.DAY_OF_YEAR) == highlighted.get(Calendar.DAY_OF_YEAR)) {
                    modifySelected(holder.prevItem, text);
                } else if (holder.IS_WEEKEND) {
                    modifyCurrMonthWeekend(holder.prevItem, text);
                } else {
                    modifyCurrMonthWeekday(holder.prevItem, text);
                }
                dates.add(holder);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } while (day.get(Calendar.MONTH) == month);
    }

    public void modifySelected(TextView tv, String text) {
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(SELECTED);
    }

    public void modifyCurrMonthWeekend(TextView tv, String text) {
        tv.setText(text);
        tv.setTextColor(WEEKEND);
        tv.setBackgroundColor(Color.TRANSPARENT);
    }

    public void modifyCurrMonthWeekday(TextView tv, String text) {
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(Color.TRANSPARENT);
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }
}
