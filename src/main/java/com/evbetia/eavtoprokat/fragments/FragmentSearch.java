/*
 * Runs the car rental search form: two location rows open a location search screen, two date rows
 * open calendar dialogs, two seekbars pick times in half-hour steps, and an age field can be
 * replaced by a fixed-age checkbox. Form values live in the static CurrentRequest, which
 * LoadVariables copies into the views when the view is built and which the search button reads
 * back before a cars request is run through RequestFactory on the MainScreen host. onCreateView
 * runs the setup in a fixed order: views are found, listeners attached, stored values restored,
 * then the customer country list is loaded. That list comes from a cached file or from the
 * network, ends up in ValueHolder.countries, and the chosen residence country selects the flag
 * image read from the assets.
 */
package com.evbetia.eavtoprokat.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbetia.eavtoprokat.LocationSearchActivity;
import com.evbetia.eavtoprokat.MainScreen;
import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.components.CalendarDialog;
import com.evbetia.eavtoprokat.dao.CustomerCountries;
import com.evbetia.eavtoprokat.dao.location.Locations;
import com.evbetia.eavtoprokat.network.MyClient;
import com.evbetia.eavtoprokat.network.RequestFactory;
import com.evbetia.eavtoprokat.utils.AppPreferences;
import com.evbetia.eavtoprokat.utils.CountryResolver;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.DevLog;
import com.evbetia.eavtoprokat.utils.Prefs;
import com.evbetia.eavtoprokat.utils.ValueHolder;
import com.evbetia.eavtoprokat.utils.fileio.FileManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentSearch#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentSearch extends FragmentBase implements CountriesOfResidenceList.SelectionDoneListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Sent as the "location" extra to LocationSearchActivity and passed to setFields to choose the
     * row to fill: 0 for pickup, 1 for drop-off.
     */
    private final int PICK_UP_LOCATION = 0;
    private final int DROP_OFF_LOCATION = 1;

    /**
     * Passed to the static CalendarDialog.setType just before a calendar is shown, 0 for pickup
     * and 1 for drop-off.
     */
    private final int CALENDAR_PICKUP = 0;
    private final int CALENDAR_DROPOFF = 1;

    private String mParam1;
    private String mParam2;

    /**
     * Root view inflated in onCreateView; every findViewById here and in the age checkbox listener
     * searches under it, so it must be set before InitUIComponents runs.
     */
    private View mainView;

    /**
     * Layouts
     **/
    private RelativeLayout mPickupPlace, mPickupDate, mDropoffPlace, mDropoffDate;
    /**
     * Text views inside the four rows; the two date labels are read back as plain strings when
     * Search is pressed.
     */
    private TextView mPickupPlaceTV, mPickupDateTV, mDropoffPlaceTV, mDropoffDateTV;
    private TextView mCurrency;
    /**
     * Created in onCreate and read for the residence country, the currency index and the stored
     * cache date.
     */
    private AppPreferences preferences;

    /**
     * Seekbar for time picker
     */
    private SeekBar mPickUpTime, mDropOffTime;
    /**
     * Labels that show each seekbar's time as "HH:mm", kept in step by seekBarListener.
     */
    private TextView mTimePickerPickupText, mTimePickerDropoffText;

    private Button startSearch;
    /**
     * Initialize input field for age
     **/
    private EditText mAge;
    private CheckBox mAgeBox;
    /**
     * Tapping the country container opens the country list; countriesProgress is hidden once
     * loading finishes.
     */
    private View mCountryOfResidence;
    private ProgressBar countriesProgress;

    /**
     * One listener serves both seekbars; onProgressChanged tells them apart by comparing the bar
     * with mPickUpTime and mDropOffTime.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each step of the seekbar is half an hour

            int hrs = progress / 2;
            // Worked example: progress 19 gives hrs 9 and min 30, so "09:30"; the top value 47
            // gives "23:30". hrs / 10 == 0 marks a single digit, which gets a leading zero, and
            // min is only 0 or 30, so 0 becomes "00".
            int min = (progress % 2) * 30;

            String hrsS;
            if (hrs / 10 == 0)
                hrsS = "0" + hrs;
            else
                hrsS = "" + hrs;

            String minS;
            if (min / 10 == 0)
                minS = "0" + min;
            else
                minS = "" + min;

            // The same string goes to CurrentRequest and to the label, and resetProgress parses
            // this "HH:mm" form back into a progress value.
            if (seekBar.equals(mPickUpTime)) {
                CurrentRequest.setPickupTime(hrsS + ":" + minS);
                mTimePickerPickupText.setText(hrsS + ":" + minS);
            } else if (seekBar.equals(mDropOffTime)) {
                CurrentRequest.setDropoffTime(hrsS + ":" + minS);
                mTimePickerDropoffText.setText(hrsS + ":" + minS);
            }

        }
    };


    /**
     * Shared by the four rows; the clicked view is matched against each row field.
     */
    View.OnClickListener layoutListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Any exception is printed and the click is ignored.
                if (v.equals(mPickupPlace)) {

                    Intent lIntent = new Intent(getActivity(), LocationSearchActivity.class);
                    lIntent.putExtra("location", PICK_UP_LOCATION);
                    startActivity(lIntent);

                } else if (v.equals(mPickupDate)) {
                    // If a calendar with this tag is already visible, a second tap does nothing,
                    // so dialogs do not stack.
                    Fragment temp = getActivity().getSupportFragmentManager().findFragmentByTag("PickUpCalendar");
                    if (temp != null && temp.isVisible()) {
                        DevLog.d("Dialog visible - skipping");
                    } else {
                        final CalendarDialog pickuper = new CalendarDialog();
                        DevLog.d("Show pickup calendar");
                        // The pickup calendar receives both the pickup and drop-off date views;
                        // the drop-off calendar gets only its own.
                        pickuper.setDateContainer(mPickupDateTV, mDropoffDateTV);
                        // setType is called on the class, not on the instance, so it is set right
                        // before each show.
                        CalendarDialog.setType(CALENDAR_PICKUP);
                        pickuper.show(getActivity().getSupportFragmentManager(), "PickUpCalendar");
                    }

                } else if (v.equals(mDropoffPlace)) {
                    Intent lIntent = new Intent(getActivity(), LocationSearchActivity.class);
                    lIntent.putExtra("location", DROP_OFF_LOCATION);
                    startActivity(lIntent);
                } else if (v.equals(mDropoffDate)) {
                    Fragment temp = getActivity().getSupportFragmentManager().findFragmentByTag("DropOffCalendar");
                    if (temp != null && temp.isVisible()) {
                        DevLog.d("Dialog visible - skipping");

                    } else {
                        final CalendarDialog dropCall = new CalendarDialog();
                        DevLog.d("Show drop off calendar");
                        dropCall.setDateContainer(mDropoffDateTV);
                        CalendarDialog.setType(CALENDAR_DROPOFF);
                        dropCall.show(getActivity().getSupportFragmentManager(), "DropOffCalendar");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs the search: copies the dates, settles the age, checks the request, then starts the cars
     * request.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            // Performing action is Search
            if (v.equals(startSearch)) {

                // The date strings are stored in CurrentRequest before any check, so
                // CurrentRequest holds what the user sees even when a later check stops the
                // search.
                String dateString = mPickupDateTV.getText().toString();
                String dropOffDate = mDropoffDateTV.getText().toString();

                CurrentRequest.setPickupDate(dateString);
                CurrentRequest.setDropoffDate(dropOffDate);

                // A checked age box means the default age of 25. Otherwise validateAge parses the
                // typed age: non-numeric input stores 0 and the search continues below, while
                // values below 1 show an error and stop the search.
                if (mAgeBox.isChecked()) {
                    CurrentRequest.setAge(25);
                } else if (!validateAge()) {
                    return;
                }

                // When isSetMainScreen is false, the search stops with the must_init_fields_error
                // dialog.
                if (CurrentRequest.isSetMainScreen()) {
                    // if checkDateField returns "true" means date values are fine
                    if (checkDateField()) {
                        // Equal pickup and drop-off date-times are rejected just like a drop-off
                        // before pickup.
                        if (CurrentRequest.getPickupDateTime() >= CurrentRequest.getDropoffDateTime()) {
                            showErrorDialog(getString(R.string.error_wrong_date));
                        } else {
                            ((MainScreen) FragmentSearch.this.getActivity()).showSimpleLoadingDialog();
                            new RequestFactory((MainScreen) getActivity()).createGetCarsRequest().execute();
                        }
                    }

                } else {
                    // Required search fields are not set
                    showErrorDialog(getString(R.string.must_init_fields_error));
                }
            }
        }
    };

    /**
     * The country list opens only when CurrentRequest already has a selected country; the list
     * reports the choice back through onSelectionDone.
     */
    View.OnClickListener onCountryChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CurrentRequest.getSelectedCountryOfResidence() != null)
                new CountriesOfResidenceList(FragmentSearch.this).show(getActivity().getSupportFragmentManager(), "CountriesOfResidence");
        }
    };
    /**
     * Holds the last alert built by either showErrorDialog overload; each call replaces it.
     */
    private AlertDialog errorAlert;
    private View.OnClickListener onCurrencyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    private ProgressDialog dialog;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentSearch.
     */
    public static FragmentSearch newInstance(String param1, String param2) {
        // The two strings travel in the arguments Bundle so onCreate can read them back through
        // getArguments.
        FragmentSearch fragment = new FragmentSearch();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentSearch() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so preferences exists by the time updateCurrency and
        // loadCustomerCountries use it.
        preferences = new AppPreferences(getActivity());
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_search, container, false);
        // InitUIComponents must come first because every later step uses the fields it sets.
        // setCalendarFields fills defaults only when both date labels are empty, and it runs again
        // at the end of LoadVariables after the stored dates have been copied in.
        InitUIComponents();
        SetListeners();
        setLocationFields();
        manageCheckBox();
        resetProgress();
        loadCustomerCountries();
        setCalendarFields();
        LoadVariables(mainView);

        return mainView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Copies the age back into CurrentRequest on detach: checked box means 25, otherwise the
        // typed number; text that does not parse clears the field and leaves the stored age
        // unchanged.
        if (mAgeBox.isChecked())
            CurrentRequest.setAge(25);
        else {
            try {
                CurrentRequest.setAge(Integer.parseInt(mAge.getText().toString()));
            } catch (NumberFormatException e) {
                mAge.setText("");
                e.printStackTrace();
            }
        }
        Log.d("Age", "Age is set to " + CurrentRequest.getAge());
    }

    /**
     * Finds every view under mainView and sets up the seekbars and the currency label;
     * SetListeners depends on these fields being set first.
     */
    private void InitUIComponents() {
        mPickupPlace = (RelativeLayout) mainView.findViewById(R.id.pickup_place);
        mPickupDate = (RelativeLayout) mainView.findViewById(R.id.pickup_date);
        mDropoffPlace = (RelativeLayout) mainView.findViewById(R.id.dropoff_place);
        mDropoffDate = (RelativeLayout) mainView.findViewById(R.id.dropoff_date);
        mPickupPlaceTV = (TextView) mainView.findViewById(R.id.location_pickup);
        mPickupDateTV = (TextView) mainView.findViewById(R.id.date_pickup);
        mDropoffPlaceTV = (TextView) mainView.findViewById(R.id.location_dropoff);
        mDropoffDateTV = (TextView) mainView.findViewById(R.id.date_dropoff);

        mPickUpTime = (SeekBar) mainView.findViewById(R.id.pickuptime_seekbar);
        // With no extra arguments, setProgressVal sets max 47 and progress 0, which gives 48
        // half-hour steps from 00:00 to 23:30.
        setProgressVal(mPickUpTime);
        mDropOffTime = (SeekBar) mainView.findViewById(R.id.dropofftime_seekbar);
        setProgressVal(mDropOffTime);

        // The dot thumb drawable is applied only on API levels above GINGERBREAD.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            mPickUpTime.setThumb(getResources().getDrawable(R.drawable.dot));
            mDropOffTime.setThumb(getResources().getDrawable(R.drawable.dot));
        }

        mCurrency = (TextView) mainView.findViewById(R.id.currency_selector_text);
        // Must run after mCurrency is found, since updateCurrency writes into it.
        updateCurrency();


        mTimePickerPickupText = (TextView) mainView.findViewById(R.id.time_pickup);
        mTimePickerDropoffText = (TextView) mainView.findViewById(R.id.time_dropoff);

        startSearch = (Button) mainView.findViewById(R.id.search_button);

        // Initialize fields
        mAge = (EditText) mainView.findViewById(R.id.age_text);
        mAgeBox = (CheckBox) mainView.findViewById(R.id.age_check);
        mCountryOfResidence = mainView.findViewById(R.id.selected_country_container);
        countriesProgress = (ProgressBar) mainView.findViewById(R.id.selected_country_progress);
    }

    private void SetListeners() {
        mPickupPlace.setOnClickListener(layoutListener);
        mPickupDate.setOnClickListener(layoutListener);
        mDropoffPlace.setOnClickListener(layoutListener);
        mDropoffDate.setOnClickListener(layoutListener);
        mPickUpTime.setOnSeekBarChangeListener(seekBarListener);
        mDropOffTime.setOnSeekBarChangeListener(seekBarListener);
        startSearch.setOnClickListener(buttonClickListener);
        mCountryOfResidence.setOnClickListener(onCountryChangeListener);
        mCurrency.setOnClickListener(onCurrencyClickListener);
    }

    /**
     * Copies CurrentRequest values into the views. Previous car results in ValueHolder.cars are
     * cleared every time the view is built.
     */
    private void LoadVariables(View view) {
        if (ValueHolder.cars != null)
            ValueHolder.cars.clear();

        // Each value is copied into its view in its own try block, so a null value in one field
        // does not skip the fields after it.
        CurrentRequest.clearFields();


        try {
            setFields(PICK_UP_LOCATION);
        } catch (NullPointerException e) {
            Log.d("PickupLocationonResume", "Could not set up pickup location, it hasn't bbeen initialized yet");
        }

        try {
            setFields(DROP_OFF_LOCATION);
        } catch (NullPointerException e) {
            Log.d("DropofflocationOnResume", "Could not set up dropoff location, it hasn't been initialized yet");
        }

        try {
            mTimePickerPickupText.setText(CurrentRequest.getPickupTime());
        } catch (NullPointerException e) {
            Log.d("PickupLocationOnResume", "Could not set up pickup time, it hasn't been initialized yet");
        }
        try {
            mTimePickerDropoffText.setText(CurrentRequest.getDropoffTime());
        } catch (NullPointerException e) {
            Log.d("DropoffTimeOnResume", "Could not set up dropoff time, it hasn't been initialized yet");
        }
        try {
            mPickupDateTV.setText(CurrentRequest.getPickupDate());
        } catch (NullPointerException e) {
            Log.d("pick-up date onResume", "Could not set up pickup date, it hasn't been initialized yet");
        }
        try {
            mDropoffDateTV.setText(CurrentRequest.getDropoffDate());
        } catch (NullPointerException e) {
            Log.d("DropOffDateOnResume", "Could not set up dropoff date, it hasn't been initialized yet");
        }

        // Age 25 or unset means the default age checkbox is used
        if (CurrentRequest.getAge() == 25 || CurrentRequest.getAge() == 0) {
            mAgeBox.setChecked(true);
            mAge.setVisibility(View.GONE);
            view.findViewById(R.id.age_text_value).setVisibility(View.VISIBLE);
        } else {
            mAgeBox.setChecked(false);
            mAge.setVisibility(View.VISIBLE);
            view.findViewById(R.id.age_text_value).setVisibility(View.GONE);
            mAge.setText("" + CurrentRequest.getAge());
        }
        setCalendarFields();
    }

    @SuppressLint("SimpleDateFormat")
    private void setCalendarFields() {
        // Defaults apply only when both labels are empty. Both adds change the same Calendar, so
        // pickup is today + 2 days and drop-off today + 5 days, e.g. from the 10th: the 12th and
        // the 15th, with Calendar.add rolling over month ends. Both are formatted dd/MM/yyyy.
        if (mPickupDateTV.getText().toString().equals("") && mDropoffDateTV.getText().toString().equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Calendar dt = Calendar.getInstance();
            dt.add(Calendar.DATE, 2);
            String pickupDateStr = formatter.format(dt.getTime());
            dt.add(Calendar.DATE, 3);
            String dropOffDate = formatter.format(dt.getTime());
            Log.e("Month", dt.get(Calendar.MONTH) + "");
            mPickupDateTV.setText(pickupDateStr);
            mDropoffDateTV.setText(dropOffDate);
        }
    }

    private void manageCheckBox() {
        // Checking the box hides the age field and shows the fixed-age label; unchecking does the
        // reverse. Only visibility changes here, while CurrentRequest's age is set on search and
        // on detach.
        mAgeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mAge.setVisibility(View.VISIBLE);
                    mainView.findViewById(R.id.age_text_value).setVisibility(View.GONE);
                } else {
                    mAge.setVisibility(View.GONE);
                    mainView.findViewById(R.id.age_text_value).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reverses the seekBarListener mapping: "09:30" gives 9 * 2 + 30 / 30 = 19. The stored times
     * must be "HH:mm" with at least five characters, or substring throws. Minutes below 30 round
     * down, so "09:15" gives 18. SetListeners has already run, so a changed progress fires
     * seekBarListener, which writes the rounded time ("09:00") back to CurrentRequest and the
     * label.
     */
    private void resetProgress() {

        if (mPickUpTime != null) {
            String pickupText = CurrentRequest.getPickupTime();
            String hrs = pickupText.substring(0, 2);
            String mins = pickupText.substring(3, 5);

            Log.d("Pickup text", hrs + "/" + mins);


            int progress = (Integer.parseInt(hrs) * 2) + (Integer.parseInt(mins) / 30);
            mPickUpTime.setProgress(progress);

        }
        if (mDropOffTime != null) {
            String dropText = CurrentRequest.getDropoffTime();
            String hrsD = dropText.substring(0, 2);
            String minsD = dropText.substring(3, 5);
            int progressD = (Integer.parseInt(hrsD) * 2) + (Integer.parseInt(minsD) / 30);
            mDropOffTime.setProgress(progressD);
        }
    }

    /**
     * Can be called from outside the fragment; the null check makes it do nothing before
     * onCreateView has found the button.
     */
    public void changeButtonToModify(boolean change) {
        if (startSearch != null) {
            if (change) {
                startSearch.setText(getString(R.string.search_text_modify));
            } else {
                startSearch.setText(getString(R.string.search_text));
            }
        }
    }

    /**
     * Writes the location as "country, city, name"; a null location leaves the label's current
     * text.
     */
    private void setFields(int type) {

        if (type == PICK_UP_LOCATION) {
            if (CurrentRequest.getPickupLocation() != null) {
                Locations l = CurrentRequest.getPickupLocation();
                mPickupPlaceTV.setText(l.getCountryName() + ", " + l.getCityName() + ", " + l.getName());
            }
        } else if (type == DROP_OFF_LOCATION) {
            if (CurrentRequest.getDropoffLocation() != null) {
                Locations l = CurrentRequest.getDropoffLocation();
                mDropoffPlaceTV.setText(l.getCountryName() + ", " + l.getCityName() + ", " + l.getName());
            }
        }
    }

    /**
     * Fills each location row only when CurrentRequest holds that location.
     */
    private void setLocationFields() {

        if (CurrentRequest.getPickupLocation() != null) {
            setFields(PICK_UP_LOCATION);
        }

        if (CurrentRequest.getDropoffLocation() != null) {
            setFields(DROP_OFF_LOCATION);
        }
    }

    /**
     * Both dates are cut to midnight so the check compares calendar days. With no stored date the
     * default 0 ms falls on an earlier day, so the network fetch runs. It also runs when the cache
     * file read returns null.
     */
    private void loadCustomerCountries() {

        final String customerCountries = FileManager.readFromFile(getActivity(), "customercountry.txt");
        long dateMillis = preferences.getLong(Prefs.DATE, 0);

        Calendar storedCalendar = Calendar.getInstance();
        Calendar currentCalendar = Calendar.getInstance();

        Date savedDate = new Date(dateMillis);
        Date today = new Date();

        storedCalendar.setTime(savedDate);
        currentCalendar.setTime(today);

        storedCalendar.set(Calendar.HOUR_OF_DAY, 0);
        storedCalendar.set(Calendar.MINUTE, 0);
        storedCalendar.set(Calendar.SECOND, 0);
        storedCalendar.set(Calendar.MILLISECOND, 0);
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        // Reload when nothing is cached or the cache is from an earlier day
        if (customerCountries == null || storedCalendar.before(currentCalendar)) {
            loadingCustomerCountriesStarted();
            // The download runs in doInBackground off the UI thread; onPostExecute handles the
            // result on the UI thread.
            new AsyncTask<Void, String, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    String s = null;
                    try {
                        // An IOException leaves s null, and onPostExecute then uses the cached
                        // text if there is any.
                        s = MyClient.httpGetString("customercountries/ru");
                    } catch (IOException e) {
                        // falls back to the cached list
                    }
                    return s;
                }

                @Override
                protected void onPostExecute(String s) {
                    // The error dialog appears only when neither the network nor the cache has
                    // data. It sits in a try because the fragment may be detached by the time the
                    // task ends, and getString then throws.
                    if (s == null && customerCountries == null) {
                        try {
                            showErrorDialog(getString(R.string.error_unknown));
                        } catch (Exception e) {
                            Log.v("", e.getLocalizedMessage());
                        }
                    } else {
                        CustomerCountries[] countries;
                        // A network response is parsed in preference to the cached text.
                        if (s == null) {
                            countries = new Gson().fromJson(customerCountries, CustomerCountries[].class);
                        } else {
                            countries = new Gson().fromJson(s, CustomerCountries[].class);
                        }
                        DevLog.e(Arrays.toString(countries));
                        ValueHolder.countries = countries;
                        loadingCustomerCountriesFinished();
                    }
                }
            }.execute();
        } else {
            loadingCustomerCountriesFinished();
        }
    }

    /**
     * Shows the residence country once the list is ready. The getActivity check skips all work
     * when the fragment is no longer attached, e.g. when the task finishes late.
     */
    private void loadingCustomerCountriesFinished() {
        if (getActivity() != null) {
            countriesProgress.setVisibility(View.GONE);
            ImageView flag = (ImageView) mainView.findViewById(R.id.selected_country_flag);
            // Fallback chain: the saved preference, then CountryResolver, then "RU".
            String country = preferences.getString(Prefs.RESIDENCE_COUNTRY, "");

            if (TextUtils.isEmpty(country)) {
                country = CountryResolver.getUserCountry(getContext());
            }
            if (TextUtils.isEmpty(country)) {
                country = "RU";
            }
            ValueHolder.setSelectedCountryByCode(country);
            DevLog.e("COUNTRY: " + country);
            try {
                country = country.toUpperCase();
                // The flag asset is "<CODE>.png" in upper case; if the file is missing, the
                // IOException is printed and the flag keeps its previous image.
                InputStream ims = getActivity().getAssets().open(country + ".png");
                // load image as Drawable
                Drawable d = Drawable.createFromStream(ims, null);
                // set image to ImageView
                flag.setImageDrawable(d);
                ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadingCustomerCountriesStarted() {

    }

    /**
     * Varargs: one value sets max with progress 0, two values set max then progress, and any other
     * count sets progress 0 with max 47.
     */
    private void setProgressVal(SeekBar b, int... endstart) {
        if (endstart.length == 1) {
            b.setMax(endstart[0]);
            b.setProgress(0);
        } else if (endstart.length == 2) {
            b.setMax(endstart[0]);
            b.setProgress(endstart[1]);
        } else {
            b.setProgress(0);
            b.setMax(47);
        }
    }

    private boolean validateAge() {
        int ageInt;
        try {
            ageInt = Integer.parseInt(mAge.getText().toString());
            // Zero and negative numbers, e.g. "-3", show the age error and return false; a valid
            // number is stored and the method returns true.
            if (ageInt < 1) {
                showErrorDialog(getString(R.string.error_wrong_age));
                return false;
            } else {
                Log.d("Age", "Age is " + ageInt);
                CurrentRequest.setAge(ageInt);
            }
        } catch (NumberFormatException e) {
            CurrentRequest.setAge(0);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The pickup value from CurrentRequest is parsed with the "yyyyMMddHHmm" pattern and must be
     * later than the current moment. If parsing fails, the check returns true and the search goes
     * ahead.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean checkDateField() {

        Date date;
        try {
            date = new SimpleDateFormat("yyyyMMddHHmm").parse(String.valueOf(CurrentRequest.getPickupDateTime()));
            Date dt = new Date();
            // A pickup moment equal to now is rejected as well. This check shows a toast, not a
            // dialog.
            if (date.compareTo(dt) <= 0) {
                showErrorToast(getString(R.string.error_wrong_date));
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onSelectionDone(CustomerCountries customerCountry) {
        DevLog.d("Country selected: " + customerCountry.getCode());
        preferences.putString(Prefs.RESIDENCE_COUNTRY, customerCountry.getCode());
        loadingCustomerCountriesFinished();
    }

    private void updateCurrency() {
        // Index 2 is used when no currency was saved; the index picks an entry from the
        // currencynames array.
        int i = preferences.getInt(Prefs.CURRENCY_INDEX, 2);
        DevLog.e("UPDATED CURRENCY: " + i);
        String currencySymbol = getResources().getStringArray(R.array.currencynames)[i];
        mCurrency.setText(getString(R.string.currency_selector_text, currencySymbol));
    }

    /**
     * Dismisses the progress dialog held in the dialog field; a null field is skipped.
     */
    protected void dismissSimpleLoadingDialog() {
        DevLog.e("DISMISSING DIALOG", dialog);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a fresh alert using the host activity as context; OK only dismisses it.
     */
    public void showErrorDialog(String text) {
        errorAlert = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.error_general))
                .setMessage(text)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        errorAlert.show();
    }

    /**
     * Same alert, but the caller's listener handles the OK tap, so that listener has to dismiss
     * the dialog if needed.
     */
    public void showErrorDialog(String text, DialogInterface.OnClickListener listener) {
        errorAlert = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.error_general))
                .setMessage(text)
                .setPositiveButton("OK", listener)
                .create();
        errorAlert.show();
    }


    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
