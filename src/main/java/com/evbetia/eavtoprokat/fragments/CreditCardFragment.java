/*
 * Collects a customer's credit card details for a booking, formats the card number while it is
 * typed, checks the fields and then submits the booking. On a fresh view it starts a booking-init
 * request whose reply stores an order number in CurrentRequest, shows the price summary from
 * carDetailed, and attaches a watcher that picks the card brand from the first two digits and
 * inserts dashes. The confirm button runs validateFields, then setRequestedFields copies the
 * cleaned values into CurrentRequest.CreditCardData, and startDownload runs CarInfo. CarInfo posts
 * CurrentRequest's JSON and, when the reply holds a reservation number, opens the voucher screen.
 */
package com.evbetia.eavtoprokat.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetia.eavtoprokat.MainScreen;
import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.VoucherActivity;
import com.evbetia.eavtoprokat.components.AdditionalListComp;
import com.evbetia.eavtoprokat.components.CVVHelpDialog;
import com.evbetia.eavtoprokat.components.CarPriceComponent;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.utils.CurrencyCode;
import com.evbetia.eavtoprokat.network.BokInitAsyncTask;
import com.evbetia.eavtoprokat.network.MyClient;
import com.evbetia.eavtoprokat.network.response.BookInitResponse;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.HolderMethods;
import com.evbetia.eavtoprokat.utils.NetworkErrorDialog;
import com.evbetia.eavtoprokat.utils.ValueHolder;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardFragment extends FragmentBase implements NetworkErrorDialog.DialogAction {
    /**
     * The three brand codes also serve as indexes into cardTypeString; checkCardType and
     * validateCardType return -1 when no brand matches.
     */
    private static final int VISA = 0;
    private static final int MASTER = 1;
    private static final int AMEX = 2;
    private static final String[] cardTypeString = {"VISA", "Master", "AmEx"};
    /**
     * Must be assigned before onCreateView runs, because initViews reads its extras and customer
     * price without a null check.
     */
    public CarDetailedRequest carDetailed;
    TextView cardName, totalPrice;
    TextView cardNumber, wrongNumber;
    TextView cardExpiry;
    TextView cardCVV;
    TextView cardType;
    EditText cardNameEdit;
    EditText cardNumberEdit;
    EditText cardExpiryYear;
    EditText cardExpiryMonth;
    EditText cardCVVEdit;
    Button confirmPayment;
    /**
     * Assigned in startDownload and dismissed in CarInfo.onPostExecute; it keeps its earlier
     * value, or null, if showing a new dialog threw.
     */
    ProgressDialog myProgressDialog;
    ImageView cvvHelpButton;
    CarPriceComponent priceComp;
    AdditionalListComp additionalList;
    ImageView visa, visaDim;
    ImageView master, masterDim;
    ImageView amEx, amExDim;
    /**
     * One listener serves both the CVV help icon and the confirm button, so any view other than
     * the help icon counts as confirm. Validation runs first so that CurrentRequest's card data is
     * only overwritten by values that passed.
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(cvvHelpButton)) {
                CVVHelpDialog dialog = new CVVHelpDialog();
                dialog.show(getActivity().getSupportFragmentManager(), "");
            } else {
                if (validateFields()) {
                    setRequestedFields();
                    startDownload();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credit_card, container, false);
        // On recreation from a saved state setupView is skipped, so the booking-init request is
        // not sent again and the view fields are not assigned here.
        if (savedInstanceState == null) {
            setupView(view);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // hideKeyboard takes cardName's window token, so it depends on initViews having assigned
        // cardName.
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
    }

    /**
     * HIDE_NOT_ALWAYS hides the soft keyboard unless it was originally shown with SHOW_FORCED.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(cardName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setupView(View view) {
        initViews(view);
        // The order number is stored only when the task reports back through bookingInitialized;
        // nothing here waits for it, so the user can fill in and confirm the form while the
        // request is still running.
        BokInitAsyncTask bookInit = new BokInitAsyncTask(new BokInitAsyncTask.BokInitAsyncTaskListener() {
            @Override
            public void bookingInitialized(BookInitResponse response) {
                CurrentRequest.setOrderNumber(response.orderNumber);
            }
        });
        // The request body is the JSON CurrentRequest builds at this moment, before any card data
        // from this form has been set.
        bookInit.execute(CurrentRequest.buildJSONRequest());
    }

    private void initViews(View view) {

        cardName = (TextView) view.findViewById(R.id.card_name);
        cardNumber = (TextView) view.findViewById(R.id.card_number_text);
        cardExpiry = (TextView) view.findViewById(R.id.terms_text);
        cardCVV = (TextView) view.findViewById(R.id.card_cvv);
        totalPrice = (TextView) view.findViewById(R.id.total_total);

        cardNameEdit = (EditText) view.findViewById(R.id.card_name_edit);
        cardNumberEdit = (EditText) view.findViewById(R.id.card_number_edit);

        cardExpiryYear = (EditText) view.findViewById(R.id.card_expiry_years);
        cardExpiryMonth = (EditText) view.findViewById(R.id.card_expiry_months);
        cardCVVEdit = (EditText) view.findViewById(R.id.card_cvv_edit);
        confirmPayment = (Button) view.findViewById(R.id.plus_button);
        confirmPayment.setOnClickListener(buttonListener);

        visa = (ImageView) view.findViewById(R.id.visa_img);
        visaDim = (ImageView) view.findViewById(R.id.visa_img_dim);

        master = (ImageView) view.findViewById(R.id.img_master);
        masterDim = (ImageView) view.findViewById(R.id.img_master_dim);

        amEx = (ImageView) view.findViewById(R.id.img_amex);
        amExDim = (ImageView) view.findViewById(R.id.img_amex_dim);

        wrongNumber = (TextView) view.findViewById(R.id.wrong_number);
        cvvHelpButton = (ImageView) view.findViewById(R.id.cvv_help);
        cvvHelpButton.setOnClickListener(buttonListener);
        additionalList = (AdditionalListComp) view.findViewById(R.id.additionalListComp1);
        // The extras list is filled only when carDetailed has extras; further down it is hidden
        // whenever its additional price is 0.
        if (carDetailed.getExtras() != null) {
            additionalList.populateLayout(carDetailed);
        }
        priceComp = (CarPriceComponent) view.findViewById(R.id.carPriceComponent1);
        priceComp.setValues(carDetailed);
        initAndCorrectTextViews();

        // The total is the extras price plus the car's customer total; for example, extras of 12.5
        // and a car total of 200 give 212.5, shown after the currency code, and the same string is
        // stored in CurrentRequest.
        float totalCost = 0;
        if (additionalList.getAdditionalPrice() == 0) {
            additionalList.setVisibility(View.GONE);
        } else {
            totalCost += additionalList.getAdditionalPrice();
        }
        totalCost += carDetailed.getCustomerPrice().getTotal();
        totalPrice.setText(CurrencyCode
                .getCode(carDetailed.getCustomerPrice().getCurrency()) + " " + HolderMethods.floatParser(String.valueOf(totalCost)));
        CurrentRequest.setTotalPrice(CurrencyCode
                .getCode(carDetailed.getCustomerPrice().getCurrency()) + " " + HolderMethods.floatParser(String.valueOf(totalCost)));

        // Brand detection happens in onTextChanged and dash formatting in afterTextChanged; both
        // read the whole current text of cardNumberEdit.
        cardNumberEdit.addTextChangedListener(new TextWatcher() {

            public static final int MAX_LENGTH_CARD_NUMBER_AMEX = 17;    // 15 digits + 2 dashes
            public static final int MAX_LENGTH_CARD_NUMBER_VISA_MASTERCARD = 19; // 16 digits + 3 dashes

            // True when the last edit removed exactly one dash, so afterTextChanged can move the
            // cursor back past the dash that reformatting puts back.
            private boolean dashDeleted;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs only when the whole text is exactly two characters long, such as when the
                // second digit is typed or the text is cut back to two; text that jumps past two
                // characters in one edit skips brand detection.
                if (s.length() == 2) {
                    int result = checkCardType(s.toString());
                    // Every result except AmEx, including -1, limits the CVV to 3 characters and
                    // shortens a longer value that is already entered; AmEx allows 4.
                    if (result != AMEX) {
                        cardCVVEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                        if (cardCVVEdit.length() > 3)
                            cardCVVEdit.setText(cardCVVEdit.getText().toString().substring(0, 3));

                    }
                    if (result == VISA) {
                        setNotDimImage(visa, visaDim);
                    } else {
                        if (result == AMEX) {
                            setNotDimImage(amEx, amExDim);
                            cardCVVEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                        } else {
                            if (result == MASTER) {
                                setNotDimImage(master, masterDim);
                            } else {
                                setAllDimImage();
                                // An unknown prefix dims every logo and shows the warning; the
                                // return keeps the warning from being hidden again below.
                                wrongNumber.setVisibility(View.VISIBLE);
                                return;
                            }
                        }

                    }
                    wrongNumber.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // For a deletion, count is the number of characters removed from start, so this is
                // true only when the single removed character is a dash.
                dashDeleted = "-".equals(s.subSequence(start, start + count).toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A leading '3' chooses AmEx grouping with a 17-character limit; any other first
                // character gets the 4-4-4-4 grouping with a 19-character limit, and the branch
                // for '4' or '5' does the same as the final else.
                if (cardNumberEdit.getText().length() > 0
                        && cardNumberEdit.getText().charAt(0) == '3') {
                    cardNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                            MAX_LENGTH_CARD_NUMBER_AMEX)});
                    // The listener is removed while setText rewrites the field, so the rewrite
                    // does not call afterTextChanged again and loop.
                    cardNumberEdit.removeTextChangedListener(this);
                    int cursorPosition = cardNumberEdit.getSelectionStart();
                    String withDashes = formatTextAmEx(editable);
                    cardNumberEdit.setText(withDashes);
                    // The cursor moves by the change in length; typing "12345" with the cursor at
                    // 5 becomes "1234-5" of length 6, so the cursor goes to 5 + 6 - 5 = 6.
                    cardNumberEdit.setSelection(cursorPosition + withDashes.length()
                            - editable.length());
                    // Deleting the dash in "1234-5" leaves "12345" with the cursor at 4;
                    // reformatting restores "1234-5" and puts the cursor at 4 + 6 - 5 = 5, and
                    // this step moves it back to 4, before the dash.
                    if (dashDeleted) {
                        cardNumberEdit.setSelection(cardNumberEdit.getSelectionStart() - 1);
                        dashDeleted = false;
                    }
                    cardNumberEdit.addTextChangedListener(this);
                } else {
                    if (cardNumberEdit.getText().length() > 0
                            && ((cardNumberEdit.getText().charAt(0) == '4')
                            || (cardNumberEdit.getText().charAt(0) == '5'))) {
                        cardNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                MAX_LENGTH_CARD_NUMBER_VISA_MASTERCARD)});
                        cardNumberEdit.removeTextChangedListener(this);
                        int cursorPosition = cardNumberEdit.getSelectionStart();
                        String withDashes = formatTextVisaMasterCard(editable);
                        cardNumberEdit.setText(withDashes);
                        cardNumberEdit.setSelection(cursorPosition + withDashes.length()
                                - editable.length());
                        if (dashDeleted) {
                            cardNumberEdit.setSelection(cardNumberEdit.getSelectionStart() - 1);
                            dashDeleted = false;
                        }
                        cardNumberEdit.addTextChangedListener(this);
                    } else {
                        cardNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                MAX_LENGTH_CARD_NUMBER_VISA_MASTERCARD)});
                        cardNumberEdit.removeTextChangedListener(this);
                        int cursorPosition = cardNumberEdit.getSelectionStart();
                        String withDashes = formatTextVisaMasterCard(editable);
                        cardNumberEdit.setText(withDashes);
                        cardNumberEdit.setSelection(cursorPosition + withDashes.length()
                                - editable.length());
                        if (dashDeleted) {
                            cardNumberEdit.setSelection(cardNumberEdit.getSelectionStart() - 1);
                            dashDeleted = false;
                        }
                        cardNumberEdit.addTextChangedListener(this);
                    }
                }
            }
        });
    }


    /**
     * Keeps only digits and puts a dash before every fourth digit after the first group, so
     * "4111111111111111" becomes "4111-1111-1111-1111"; old dashes are dropped first, which lets
     * already formatted text pass through unchanged.
     */
    private String formatTextVisaMasterCard(CharSequence text) {
        StringBuilder formatted = new StringBuilder();
        int count = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (Character.isDigit(text.charAt(i))) {
                if (count % 4 == 0 && count > 0)
                    formatted.append("-");
                formatted.append(text.charAt(i));
                ++count;
            }
        }
        return formatted.toString();
    }

    /**
     * Puts dashes before the fifth and eleventh digits, giving AmEx's 4-6-5 grouping:
     * "378282246310005" becomes "3782-822463-10005".
     */
    private String formatTextAmEx(CharSequence text) {
        StringBuilder formatted = new StringBuilder();
        int count = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (Character.isDigit(text.charAt(i))) {
                if (count > 0 && (count == 4 || count == 10))
                    formatted.append("-");
                formatted.append(text.charAt(i));
                ++count;
            }
        }
        return formatted.toString();
    }

    /**
     * Removes the display dashes so that validation and the request see digits only.
     */
    private String getCreditCardNumber() {
        return cardNumberEdit.getText().toString().replace("-", "");
    }

    /**
     * Shows the dim logo of every brand and hides every bright one.
     */
    private void setAllDimImage() {
        ImageView[] dimImages = {visaDim, masterDim, amExDim};
        ImageView[] notDimImages = {visa, master, amEx};
        for (ImageView i : notDimImages) {
            i.setVisibility(View.GONE);
        }
        for (ImageView i : dimImages) {
            i.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resets all logos to dim first, then swaps the given pair so only that brand appears bright.
     */
    private void setNotDimImage(ImageView notDimImage, ImageView dimImage) {
        ImageView[] dimImages = {visaDim, masterDim, amExDim};
        ImageView[] notDimImages = {visa, master, amEx};
        for (ImageView i : notDimImages) {
            i.setVisibility(View.GONE);
        }
        for (ImageView i : dimImages) {
            i.setVisibility(View.VISIBLE);
        }
        notDimImage.setVisibility(View.VISIBLE);
        dimImage.setVisibility(View.GONE);
    }

    /**
     * A failure to show the progress dialog is caught so the request still starts; the value at
     * index 6 of ValueHolder.MAIN_PARAMETER becomes the tag CarInfo passes to
     * MyClient.httpPostString.
     */
    private void startDownload() {
        try {
            myProgressDialog = ProgressDialog.show(getContext(), getString(R.string.loading_title),
                    getString(R.string.loading_text_full), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CarInfo().execute(ValueHolder.MAIN_PARAMETER[6]);
    }

    private void setRequestedFields() {
        // stripAccents removes diacritics, so "José" is stored as "Jose".
        String newName = StringUtils.stripAccents(cardNameEdit.getText().toString());
        CurrentRequest.CreditCardData.setCardName(newName);
        CurrentRequest.CreditCardData.setCardNumber(getCreditCardNumber());
        // A one-digit month is padded, and expiry is stored as year followed by month; year "27"
        // with month "7" gives "2707".
        String paddedMonth = cardExpiryMonth.getText().toString().length() == 2 ? cardExpiryMonth.getText().toString() : "0" + cardExpiryMonth.getText().toString();
        CurrentRequest.CreditCardData.setCardExpiry(cardExpiryYear.getText().toString() + paddedMonth);
        CurrentRequest.CreditCardData.setCardCVV(cardCVVEdit.getText().toString());
        // validateFields has already rejected a result of -1 before this runs, so the result
        // indexes cardTypeString.
        CurrentRequest.CreditCardData.setCardType(cardTypeString[validateCardType(getCreditCardNumber())]);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: name, card number, non-empty
     * name, expiry and CVV, then the date. Name, number and date failures show a toast and mark
     * their field; an empty expiry or CVV field only returns false.
     */
    private boolean validateFields() {

        if (!validateCardName()) {
            showErrorToast(getString(R.string.error_wrong_card_name));
            cardNameEdit.setBackgroundResource(R.drawable.error_border);
        } else {
            cardNameEdit.setBackgroundResource(R.drawable.car_component_border);
            if (validateCardType(getCreditCardNumber()) == -1) {
                Log.d("TV", "card number isnt working");
                showErrorToast(getString(R.string.error_wrong_card_nr));
                cardNumberEdit.setBackgroundResource(R.drawable.error_border);
            } else {
                cardNumberEdit.setBackgroundResource(R.drawable.car_component_border);
                EditText[] fields = {cardNameEdit, cardExpiryYear, cardExpiryMonth, cardCVVEdit};

                for (EditText e : fields) {
                    if (e.getText().toString().length() == 0) {
                        Log.d("TextField", "Emtpy TV " + e.toString());
                        return false;
                    }
                }
                if (validateDate()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Only the first two characters matter: "34" or "37" is AmEx, a leading "4" is Visa, "51" to
     * "55" is Master, anything else is -1, and text shorter than two characters gives -1 through
     * the caught exception. The added comma makes a prefix match only a whole two-digit entry of
     * the list.
     */
    private int checkCardType(String card) {
        int type = AMEX;
        try {
            String amex_prefix2 = card.substring(0, 2) + ",";
            String master_prefix2 = card.substring(0, 2) + ",";
            if ("34,37,".indexOf(amex_prefix2) != -1) {
                type = AMEX;
            } else if (card.substring(0, 1).equals("4")) {
                type = VISA;
            } else if ("51,52,53,54,55,".indexOf(master_prefix2) != -1) {
                type = MASTER;
            } else {
                type = -1;
            }
        } catch (IndexOutOfBoundsException e) {
            type = -1;
        }
        return type;
    }

    /**
     * Uses the same prefixes as checkCardType but also needs the exact length of the dash-free
     * number: 15 digits for AmEx, 16 for Visa or Master.
     */
    private int validateCardType(String card) {
        int type = -1; // not a valid card
        if (card.length() >= 2) {
            String amex_prefix2 = card.substring(0, 2) + ",";
            String master_prefix2 = card.substring(0, 2) + ",";
            if ("34,37,".indexOf(amex_prefix2) != -1 && card.length() == 15) {
                type = AMEX;
            } else if (card.substring(0, 1).equals("4") && card.length() == 16) {
                type = VISA;
            } else if ("51,52,53,54,55,".indexOf(master_prefix2) != -1 && card.length() == 16) {
                type = MASTER;
            }
        }
        return type;
    }

    /**
     * Only emptiness is checked; StringUtils.isEmpty lets a name made only of spaces pass.
     */
    private boolean validateCardName() {
        String cardNameText = cardNameEdit.getText().toString();

        if (StringUtils.isEmpty(cardNameText)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Month and year are parsed in turn, and a non-numeric value marks its own field, shows a
     * toast and stops the check. Calendar.MONTH counts from 0, hence the +1 below, so an expiry in
     * the current month of the current year passes.
     */
    private boolean validateDate() {
        int month = 0;
        try {
            month = Integer.parseInt(cardExpiryMonth.getText().toString());
            cardExpiryMonth.setBackgroundResource(R.drawable.car_component_border);
        } catch (NumberFormatException e) {
            //show error
            cardExpiryMonth.setBackgroundResource(R.drawable.error_border);
            showErrorToast(getString(R.string.error_wrong_expiry_month));
            return false;
        }
        int year = 0;
        try {
            year = Integer.parseInt(cardExpiryYear.getText().toString());
            cardExpiryYear.setBackgroundResource(R.drawable.car_component_border);
        } catch (NumberFormatException e) {
            //show error
            cardExpiryYear.setBackgroundResource(R.drawable.error_border);
            showErrorToast(getString(R.string.error_wrong_expiry_month));
            e.printStackTrace();
            return false;
        }

        if (month < 1 || month > 12) {
            cardExpiryMonth.setBackgroundResource(R.drawable.error_border);
            showErrorToast(getString(R.string.error_wrong_expiry_month));
            return false;
        } else {
            cardExpiryMonth.setBackgroundResource(R.drawable.car_component_border);
        }

        // The year is entered as two digits and offset by 2000. It must lie between the current
        // year and ten years ahead. For example, in 2025 the values 25 to 35 pass. In the current
        // year, the month must not be before the current month.
        if (year + 2000 < Calendar.getInstance().get(Calendar.YEAR) ||
                year + 2000 > (Calendar.getInstance().get(Calendar.YEAR) + 10) ||
                (year + 2000 == Calendar.getInstance().get(Calendar.YEAR) && month < Calendar.getInstance().get(Calendar.MONTH) + 1)) {
            cardExpiryYear.setBackgroundResource(R.drawable.error_border);
            showErrorToast(getString(R.string.error_wrong_expiry_month));
            return false;
        } else {
            cardExpiryYear.setBackgroundResource(R.drawable.car_component_border);
        }

        return true;
    }

    /**
     * Adds a red asterisk to each label so the four card fields show as required; a label missing
     * from the layout is logged and skipped.
     */
    private void initAndCorrectTextViews() {
        TextView[] texts = {cardName, cardNumber, cardExpiry, cardCVV};
        for (TextView t : texts) {
            if (t == null)
                Log.e("TextViews in DriverDetails", "TextView is null ");
            else {
                Spannable WordtoSpan = new SpannableString(t.getText().toString() + "*");
                WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), WordtoSpan.length() - 1, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                t.setText(WordtoSpan);
            }
        }
    }


    /**
     * Posts the booking JSON off the main thread and handles the reply on the main thread in
     * onPostExecute.
     */
    public class CarInfo extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.d("doInBackground", "Invoking...");
            String tag = params[0];
            String request;
            try {
                // The JSON is built when the task runs, so it includes the card data that
                // setRequestedFields stored; a NullPointerException while building returns null,
                // which onPostExecute reports as an unknown error.
                request = CurrentRequest.buildJSONRequest();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
            String response = null;

            try {
                // Any exception from the post leaves response null and leads to the same
                // unknown-error dialog.
                response = MyClient.httpPostString(tag, request);
            } catch (Exception e1) {
                Log.getStackTraceString(e1);
                e1.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The progress dialog is dismissed before the result is looked at, on success and
                // on failure alike.
                if (myProgressDialog != null)
                    myProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A fragment already detached, e.g. the user left during the request, shows nothing.
            if (getActivity() == null) return;
            if (result == null) {
                ((MainScreen) getActivity()).showErrorDialog(getString(R.string.error_unknown));
            } else {
                try {
                    String res;
                    try {
                        // Takes the text between the first "(" and the first ")"; a reply of
                        // cb({"number":"A1"}) yields {"number":"A1"}. Without a ")" the substring
                        // call throws and the raw reply is parsed instead.
                        res = result.substring(result.indexOf("(") + 1, result.indexOf(")"));
                    } catch (Exception e) {
                        res = result;
                        e.printStackTrace();
                    }
                    Log.d("JSON ReservationId", res);
                    // The reply must hold a "number" key; when it is missing, a JSONException
                    // leads to the error dialog.
                    String s = new JSONObject(res).getString("number");
                    Log.d("Reservation number", s);
                    CurrentRequest.setReservationNumber(s);
                    moveToVoucherActivity();

                } catch (JSONException e) {
                    ((MainScreen) getActivity()).showErrorDialog(getString(R.string.error_unknown));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPostExecute(result);
            }
        }
    }

    /**
     * The hosting activity must be a MainScreen; its fragments are cleared with false before
     * VoucherActivity is started.
     */
    private void moveToVoucherActivity(){
            ((MainScreen) getActivity()).clearAllFragments(false);
            Intent i = new Intent(getActivity(), VoucherActivity.class);
            startActivity(i);

    }


    /**
     * Called through NetworkErrorDialog.DialogAction to send the request again; the card data
     * already in CurrentRequest is reused without running validateFields again.
     */
    @Override
    public void retry() {
        startDownload();
    }
}
