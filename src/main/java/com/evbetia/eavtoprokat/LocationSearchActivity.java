/*
 * Lets the user choose a pick-up or drop-off location by typing a name. Each text change, other
 * than a leading space, cancels the pending search and schedules a new one 500 ms later on a
 * shared background scheduler. That task starts a RequestSender, which downloads JSON and refills
 * allLocations, the list behind the ListView. Tapping a row stores the location in CurrentRequest,
 * according to type, and opens MainScreen. When the static country list is empty, a RequestSender
 * with countries set to 1 fills it at creation. currentRequest keeps the last search URL so that
 * retry and a recreated activity can send it again.
 */
package com.evbetia.eavtoprokat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbetia.eavtoprokat.dao.location.Country;
import com.evbetia.eavtoprokat.dao.location.Locations;
import com.evbetia.eavtoprokat.network.MyClient;
import com.evbetia.eavtoprokat.network.RequestFactory;
import com.evbetia.eavtoprokat.network.response.Response;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.DevLog;
import com.evbetia.eavtoprokat.utils.NetworkErrorDialog;
import com.evbetia.eavtoprokat.utils.NetworkUtils;
import com.evbetia.eavtoprokat.utils.SherlockFragmentCustom;
import com.evbetia.eavtoprokat.utils.ValueHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSearchActivity extends SherlockFragmentCustom implements NetworkErrorDialog.DialogAction {

    RequestFactory factory;
    /**
     * Static, so every instance of the activity shares this one worker thread; scheduled searches
     * run one at a time and off the main thread.
     */
    private static final ScheduledExecutorService searchWorker = Executors.newSingleThreadScheduledExecutor();
    /**
     * Path prefix for a location search; the URL-encoded typed text is appended, and the result
     * later passes through ValueHolder.createRequest in doInBackground.
     */
    private final String request = "searchlocations/ru?name=";
    volatile ProgressBar bar;
    volatile ListView locations;
    /**
     * The last search URL handed to RequestSender; it is saved with the instance state and re-sent
     * by retry.
     */
    volatile String currentRequest;
    /**
     * Holds the rows the adapter shows, so a clicked row's position is also its index in this
     * list.
     */
    volatile List<Locations> allLocations = new ArrayList<Locations>();
    /**
     * PICK_UP and DROP_OFF are the values carried in the "location" intent extra, both into this
     * screen and back out to MainScreen.
     */
    static final int PICK_UP = 0;
    static final int DROP_OFF = 1;
    //0 if select PICK_UP, and 1 if DROP_OFF
    int type = PICK_UP;
    EditText locationEdit;
    TextView locationType;
    volatile List<Thread> threads = new ArrayList<Thread>();
    /**
     * True from a text change until a response reaches onPostExecute; while it is true, the next
     * text change cancels the scheduled search.
     */
    volatile boolean isWaiting = false;

    /**
     * Handle to the most recently scheduled search task; it is the only one that can be cancelled.
     */
    private ScheduledFuture searchWork;
    /**
     * Only the error dialog created in onPostExecute is kept here, so it is the only dialog
     * onPause dismisses.
     */
    volatile NetworkErrorDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        setScreenName(getString(R.string.search_screen_name));
        bar = (ProgressBar) findViewById(R.id.progressBar1);
        bar.setVisibility(View.GONE);
        factory = new RequestFactory(this);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The country list is static, so it is downloaded only while empty; RequestSender(1) marks
        // the response to be parsed as countries.
        if (ValueHolder.arrCountryList.isEmpty()) {
            // Builds the URL from MAIN_PARAMETER[0] and the language selected by
            // ValueHolder.languageIndex.
            String restUrl = ValueHolder.createRequest(ValueHolder.MAIN_PARAMETER[0], ValueHolder.LANGUAGES[ValueHolder.languageIndex]);
            new RequestSender(1).execute(restUrl);
        }
        locations = (ListView) findViewById(R.id.location_listView);
        locationEdit = (EditText) findViewById(R.id.input_location);
        // The visible-password variation usually stops keyboards from offering suggestions, so
        // typed characters reach the TextWatcher as they are entered.
        locationEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // With no "location" extra, the screen acts as the pick-up selector.
        type = getIntent().getIntExtra("location", PICK_UP);
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finish so it does not stay open over the screen
                // underneath.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(locationEdit.getWindowToken(), 0);
                finish();
            }
        });
        locationType = (TextView) findViewById(R.id.location_spec);
        if (type == PICK_UP) {
            String title = getResources().getString(R.string.pickup_loc);
            getSupportActionBar().setTitle(title);
            locationType.setText(title);
        } else {
            String title = getResources().getString(R.string.dropoff_loc);
            getSupportActionBar().setTitle(title);
            locationType.setText(title);
        }
        locationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Setting the trimmed text fires onTextChanged again, and that pass schedules the
                // search. Each pass removes one leading space, so "  Rome" becomes " Rome" and
                // then "Rome". Empty text falls into the else branch and still schedules a search.
                if (s.length() >= 1 && s.charAt(0) == ' ') {
                    CharSequence name = s.subSequence(1, s.length());
                    locationEdit.setText(name);
                    bar.setVisibility(View.GONE);
                } else {
                    // cancel(true) only stops a task that has not finished yet; a RequestSender
                    // that has already started keeps going and its result still replaces the list.
                    if (isWaiting && searchWork != null ) {
                        searchWork.cancel(true);
                    }
                    isWaiting = true;
                    final CharSequence finalName = s;
                    Runnable task = new Runnable() {
                        public void run() {

                            // Uri.encode turns spaces into %20, so "New York" yields
                            // "searchlocations/ru?name=New%20York".
                            final String restUrl = request + Uri.encode(finalName.toString());
                            Log.v("request", restUrl);
                            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                @Override
                                public void run() {
                                    bar.setVisibility(View.VISIBLE);
                                }
                            });
                            try {
                                new RequestSender().execute(restUrl);
                                // Stored after execute so that retry and a restored instance send
                                // the most recent query.
                                currentRequest = restUrl;
                            } catch (Exception e) {

                            }

                        }
                    };
                    // debounce: the search starts 500 ms after the last change
                    searchWork = searchWorker.schedule(task, 500, TimeUnit.MILLISECONDS);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        locations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Indexing allLocations by position is valid because the adapter is built over
                // this same list.
                Locations location = allLocations.get(i);
                Intent intent = new Intent(LocationSearchActivity.this, MainScreen.class);
                Log.e("Setting location: ", i + " | " + allLocations.get(i) + " " + type);
                // Choosing a pick-up also sets the drop-off to the same place and updates the
                // country; choosing a drop-off changes only the drop-off.
                if (type == PICK_UP) {
                    CurrentRequest.setPickupLocation(location);
                    CurrentRequest.setDropoffLocation(location);
                    CurrentRequest.setCountry();
                } else {
                    CurrentRequest.setDropoffLocation(location);
                }
                // MainScreen receives the same "location" extra, so it knows which end of the trip
                // was just chosen.
                intent.putExtra("location", type);
                startActivity(intent);
            }
        });
        // Connectivity is checked only once, at creation; this dialog is shown with retry turned
        // off.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkErrorDialog dialog = new NetworkErrorDialog();
            Bundle bundle = new Bundle();
            bundle.putString("message", getString(R.string.please_enable_network));
            dialog.setArguments(bundle);
            dialog.setListener(this);
            dialog.setRetryAvailable(false);
            dialog.show(getSupportFragmentManager(), " ");
        }
    }

    @Override
    protected void onPause() {
        // Exceptions thrown while dismissing the stored dialog are printed and pausing carries on.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // "previous request" is the key onRestoreInstanceState reads back.
        outState.putString("previous request", currentRequest);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring currentRequest lets retry re-send the same query after the activity is
        // recreated.
        currentRequest = savedInstanceState.getString("previous request");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onLocationSearchSuccess(Locations[] locations) {
        // Only hides the progress bar; search results reach the list through
        // RequestSender.onPostExecute.
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onLocationSearchFailed(Response response) {
        DevLog.d("Location search failed");
        bar.setVisibility(View.GONE);
        // This dialog keeps retry at its default setting and has this activity as listener, so
        // retry can be called from it.
        NetworkErrorDialog dialog = new NetworkErrorDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", getString(R.string.please_enable_network));
        dialog.setArguments(bundle);
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), " ");

    }

    @Override
    public void setTitle() {


    }

    /**
     * Synchronized on the activity; each call builds a new adapter over the list it is given and
     * replaces the old one.
     */
    private synchronized void updateUI(List<Locations> lLocations) {
        if (lLocations == null) {
            Log.d("List", "LocationList is null");
        }
        ArrayAdapter<Locations> locationListAdapter = new ArrayAdapter<Locations>(LocationSearchActivity.this, R.layout.searchlist_item, lLocations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row already carries a TagHolder, so its child views are not looked up
                // again.
                View v = convertView;

                TagHolder tagHolder;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.searchlist_item, null);
                    tagHolder = new TagHolder();

                    tagHolder.flag = (ImageView) v.findViewById(R.id.terms_image);
                    tagHolder.name = (TextView) v.findViewById(R.id.name);
                    tagHolder.locationTextView = (TextView) v.findViewById(R.id.locationTextView);

                    v.setTag(tagHolder);
                } else {
                    tagHolder = (TagHolder) v.getTag();
                }

                try {
                    Locations location = getItem(position);
                    tagHolder.name.setText(location.getName());
                    tagHolder.locationTextView.setText(location.getCountryName() + ", " + location.getCityName());

                    boolean isAirport = false;
                    // A non-empty code marks an airport. For name "Central" and code "XYZ", the
                    // text becomes "Central (XYZ)" followed by two spaces, and the plane icon
                    // replaces the last space.
                    if (location.getCode() != null && location.getCode().length() > 0) {
                        isAirport = true;
                    }
                    if (isAirport) {
                        tagHolder.name.setText(tagHolder.name.getText() + " (" + location.getCode() + ")");
                        Drawable myIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.plane, null);
                        // The icon is drawn as a 16 dp square, converted with dpToPx.
                        myIcon.setBounds(0, 0, dpToPx(getContext(), 16), dpToPx(getContext(), 16));
                        ImageSpan imagespan = new ImageSpan(myIcon, DynamicDrawableSpan.ALIGN_BASELINE);
                        SpannableString text = new SpannableString(tagHolder.name.getText() + "  ");
                        // The span covers only the final character, the second trailing space, so
                        // the icon sits one space after the name.
                        text.setSpan(imagespan, text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tagHolder.name.setText(text);
                    }
                    // The flag asset is named by country code, for example "fr.png". With no such
                    // asset the image is set INVISIBLE, which keeps the row's layout space and
                    // hides any flag left on a recycled view.
                    String filename = location.getCountryCode() + ".png";
                    Bitmap flag = loadBitmapFromAssets(filename);
                    if (flag != null) {
                        tagHolder.flag.setImageBitmap(flag);
                        tagHolder.flag.setVisibility(View.VISIBLE);
                    } else {
                        tagHolder.flag.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("CarList", "Error setting cell" + e);
                }
                return v;

            }

            class TagHolder {
                TextView name;
                TextView locationTextView;
                ImageView flag;
            }
        };

        locations.setAdapter(locationListAdapter);
    }

    /**
     * countries equal to 1 means the response is the country list; the no-argument constructor
     * leaves it at 0, meaning a location search.
     */
    private class RequestSender extends AsyncTask<String, Void, String> {
        int countries;

        public RequestSender(int c) {
            countries = c;
        }

        public RequestSender() {

        }

        @Override
        protected String doInBackground(String... urlParts) {
            DevLog.e("downloading", ValueHolder.createRequest(urlParts));


            try {
                // IOException makes this method return null, which onPostExecute handles like an
                // empty response; a null body becomes the "ERROR" marker instead.
                String json = MyClient.httpGetString(ValueHolder.createRequest(urlParts));
                DevLog.e(json);
                if (json == null) {
                    return "ERROR";
                }
                return json;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            // Cleared on every response, so the next keystroke schedules a search without
            // cancelling one first.
            isWaiting = false;
            if (json != null && !json.isEmpty()) {
                bar.setVisibility(View.GONE);
                // On "ERROR" an error dialog is stored in dialog and the method returns. If
                // showing it throws, the exception is printed and parsing goes on with the "ERROR"
                // text.
                if (json.equals("ERROR")) {
                    try {
                        dialog = new NetworkErrorDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "Sorry, something is wrong!");
                        dialog.setArguments(bundle);
                        dialog.setListener(LocationSearchActivity.this);
                        dialog.show(getSupportFragmentManager(), null);
                        return;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared before both branches; after a country response the list is left empty
                // but the adapter is not refreshed.
                allLocations.clear();
                if (countries == 1) {
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tmp = jsonArray.getJSONObject(i);
                            // getString throws JSONException for a missing id, code, p or name,
                            // which ends the loop and keeps the countries already added; altName
                            // goes through getField instead.
                            ValueHolder.arrCountryList.add(new Country(tmp.getString("id"), tmp.getString("code"), "", getField(tmp, "altName"), tmp.getString("p"), tmp.getString("name")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {

                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject tmp = jsonArray.getJSONObject(i);
                            // All eight location fields are read through getField, in the order
                            // the Locations constructor expects.
                            allLocations.add(new Locations(getField(tmp, "altName"), getField(tmp, "id"), getField(tmp, "name"), getField(tmp, "p"), getField(tmp, "code"), getField(tmp, "cityName"), getField(tmp, "countryCode"), getField(tmp, "countryName")));
                        }
                        // The adapter is given the shared allLocations list itself, which keeps
                        // row positions in step with onItemClick.
                        updateUI(allLocations);
                    } catch (JSONException e) {
                        Log.e("LocationActivity", "Died while parsing to JSON", e);
                    } catch (NullPointerException e) {
                        Log.e("Prototype_activity NPE", "Died", e);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        super.onPostExecute(json);
                    }
                }
            } else {
                // A null or empty response clears the list on screen and hides the progress bar.
                allLocations.clear();
                updateUI(allLocations);
                bar.setVisibility(View.GONE);
            }
        }

        /**
         * Delegates to ValueHolder.getField, so both parsing branches read optional keys the same
         * way.
         */
        private String getField(JSONObject json, String key) {
            return ValueHolder.getField(json, key);

        }
    }

    /**
     * Scales by the horizontal physical dpi over DENSITY_DEFAULT (160). With xdpi 320, 16 dp
     * becomes round(16 × 2) = 32 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Returns null on any failure, such as a missing asset; the stream is closed in finally and
     * errors from closing are ignored.
     */
    public Bitmap loadBitmapFromAssets(String filename){
        InputStream stream = null;
        try {
            stream = getAssets().open(filename);
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                }catch (Exception e) {};
            }
        }
    }

    @Override
    public void retry() {
        // Retry shows the progress bar and re-sends currentRequest through
        // RequestFactory.getSearchLocations, not through RequestSender.
        bar.setVisibility(View.VISIBLE);
        factory.getSearchLocations(currentRequest).execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
