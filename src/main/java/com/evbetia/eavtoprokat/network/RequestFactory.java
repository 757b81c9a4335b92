/*
 * Builds request URLs for the car search, car details, supplier extras and location search, and
 * wraps each in a GetTask that reports to the stored handler. The first three read the current
 * trip from CurrentRequest and ValueHolder, pass it to ValueHolder.createRequest, then append the
 * same residence-and-currency suffix. Location search takes a finished URL as it is. The handler
 * also serves as the Android Context for resources and preferences.
 */
package com.evbetia.eavtoprokat.network;

import android.content.Context;
import android.os.AsyncTask;

import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.dao.cars.CarHolder;
import com.evbetia.eavtoprokat.dao.cars.CarRequest;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.details.Extras;
import com.evbetia.eavtoprokat.dao.location.Locations;
import com.evbetia.eavtoprokat.utils.AppPreferences;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.Prefs;
import com.evbetia.eavtoprokat.utils.ValueHolder;

public class RequestFactory {
    /**
     * Each task gets this handler together with the IHandler code of its request type.
     */
    private final IHandler     handler;
    private final AppPreferences preferences;

    @SuppressWarnings("WeakerAccess")
    public RequestFactory(IHandler handler) {
        this.handler = handler;
        // The handler is cast to Context here and in the request methods, so it must be a Context
        // or this throws ClassCastException.
        this.preferences = new AppPreferences((Context) handler);
    }

    /**
     * Creates network request to get available cars
     *
     * @return AsyncTask, which is created from generated URL
     */
    @SuppressWarnings("unchecked")
    public AsyncTask createGetCarsRequest() {
        // Takes the fourth entry of ValueHolder.MAIN_PARAMETER as the request type; the other
        // methods pass theirs as a literal.
        String mainParameter = ValueHolder.MAIN_PARAMETER[3];

        String language = ValueHolder.LANGUAGES[ValueHolder.languageIndex];
        String pickupLocationID = CurrentRequest.getPickupLocation().getId();
        String dropoffLocationID = CurrentRequest.getDropoffLocation().getId();
        String pickUpDate = CurrentRequest.calcPickupDate();
        String dropoffDate = CurrentRequest.calcDropoffDate();
        // Concatenating with an empty string turns the age into the String that createRequest
        // takes.
        String driverAge = "" + CurrentRequest.getAge();

        String request = ValueHolder.createRequest(mainParameter, language, pickupLocationID,
                dropoffLocationID, pickUpDate, dropoffDate, driverAge);

        // Reads the currency code at the saved index, or at index 2 if none is saved; an index
        // past the array end throws ArrayIndexOutOfBoundsException.
        String currency = ((Context) handler).getResources().getStringArray(R.array.currencycodes)
                [preferences.getInt(Prefs.CURRENCY_INDEX, 2)];
        String residency = CurrentRequest.getSelectedCountryOfResidence().getId();
        // A set customer country overrides the chosen country of residence.
        if (CurrentRequest.getCustomerCountry() != null)
            residency = CurrentRequest.getCustomerCountry().getId() + "";

        // The format string is filled with residency first and currency second, and the result is
        // added to the end of the URL.
        String currencyAndCountry = ((Context) handler).getString(R.string
                .resident_currency_appendix, residency, currency);

        request += currencyAndCountry;
        return new GetTask<CarRequest>(request, handler, IHandler.CARS_RECEIVED, CarRequest.class);
    }

    /**
     * Creates network request to get detailed information about car
     *
     * @param car holds car identifier, that is required to get detailed info
     * @return AsyncTask, which is created from generated URL
     */

    @SuppressWarnings("unchecked")
    public AsyncTask createGetDetailedCarRequest(CarHolder car) {
        // Details are keyed by the current search's request id plus this car's id.
        String request = ValueHolder.createRequest("cardetailsplain", ValueHolder.LANGUAGES[ValueHolder.languageIndex], CurrentRequest.getRequestId(), car.getCar().getId());
        String currency = ((Context) handler).getResources().getStringArray(R.array.currencycodes)
                [preferences.getInt(Prefs.CURRENCY_INDEX, 2)];
        String residency = CurrentRequest.getSelectedCountryOfResidence().getId();
        if (CurrentRequest.getCustomerCountry() != null)
            residency = CurrentRequest.getCustomerCountry().getId() + "";
        String currencyAndCountry = ((Context) handler).getString(R.string
                .resident_currency_appendix, residency, currency);

        request += currencyAndCountry;

        return new GetTask<CarDetailedRequest>(request, handler, IHandler.CAR_DETAILS_RECEIVED, CarDetailedRequest.class);
    }

    @SuppressWarnings("unchecked")
    public AsyncTask createGetExtras(String carId) {
        // Uses a plain car id instead of a CarHolder, with the same request id and suffix as the
        // details request.
        String request = ValueHolder.createRequest("supplierextras",
                ValueHolder.LANGUAGES[ValueHolder.languageIndex],
                CurrentRequest.getRequestId(),
                carId);

        String currency = ((Context) handler).getResources().getStringArray(R.array.currencycodes)
                [preferences.getInt(Prefs.CURRENCY_INDEX, 2)];
        String residency = CurrentRequest.getSelectedCountryOfResidence().getId();
        if (CurrentRequest.getCustomerCountry() != null)
            residency = CurrentRequest.getCustomerCountry().getId() + "";
        String currencyAndCountry = ((Context) handler).getString(R.string
                .resident_currency_appendix, residency, currency);

        request += currencyAndCountry;

        return new GetTask<Extras[]>(request, handler, IHandler.CAR_EXTRAS_RECEIVED, Extras[].class);
    }


    /**
     * Creates network request to get locations by user query
     * @param query holds request URL built from user query
     * @return AsyncTask in which will be parsed result json string
     */
    @SuppressWarnings("unchecked")
    public AsyncTask getSearchLocations(String query) {
        // The query is already a complete URL, so no language, request id or suffix is added.
        return new GetTask<Locations[]>(query, handler, IHandler.LOCATIONS_SEARCH,
                Locations[].class);
    }
}
