package com.evbetia.eavtoprokat.network;

import com.evbetia.eavtoprokat.dao.cars.CarRequest;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.details.Extras;
import com.evbetia.eavtoprokat.dao.location.Locations;
import com.evbetia.eavtoprokat.network.response.Response;

/**
 * GetTask builds the method name as one of these constants plus "Success" or "Failed" and finds it
 * by reflection, so renaming a constant or a method breaks dispatch without a compile error.
 */
public interface IHandler {
	public static final String CARS_RECEIVED = "onGetCars";

	public static final String CAR_DETAILS_RECEIVED = "onGetCarDetails";

	/**
	 * CAR_EXTRAS_RECEIVED resolves to onCarExtrasSuccess or onCarExtrasFailed; the implementing
	 * parameter types must match the parsed class exactly, such as Extras[].
	 */
	public static final String CAR_EXTRAS_RECEIVED = "onCarExtras";

	public static final String LOCATIONS_SEARCH = "onLocationSearch";
	/**
	 * Callback метод, вызываемый в случае ошибки при получении списка машин
	 * @param errorResponse - объект ответа обертка для ошибки
	 */
	void onGetCarsFailed(Response errorResponse);

	/**
	 * Callback метод вызываемый при успешном получении списка машин
	 * @param carRequestResult - объект ответа полученный от сервера
	 */
	void onGetCarsSuccess(CarRequest carRequestResult);

	/**
	 * Callback метод, вызываемый в случае ошибки при получении подробной информации о машине
	 * @param errorResponse - объект ответа обертка для ошибки
	 */
	void onGetCarDetailsFailed(Response errorResponse);

	/**
	 * Callback метод вызываемый при успешном получении подробной информации о машине
	 * @param carDetailedRequest - объект ответа полученный от сервера
	 */
	void onGetCarDetailsSuccess(CarDetailedRequest carDetailedRequest);

	/**
	 * Callback метод, вызываемый в случае ошибки при получении списка локаций
	 * @param errorResponse - объект ответа обертка для ошибки
	 */
	void onLocationSearchFailed(Response errorResponse);

	/**
	 * Callback метод вызываемый при успешном получении списка локаций
	 * @param locationSearchResults - объект ответа полученный от сервера
	 */
	void onLocationSearchSuccess(Locations[] locationSearchResults);

	/**
	 * Callback метод вызываемый в случае ошибки при получении списка доп услуг
	 * @param errorResponse - объект ответа обертка для ошибки
	 */
	void onCarExtrasFailed(Response errorResponse);

	/**
	 * Callback метод вызываемый при успешном получении списка доп услуг
	 * @param extras - список доп услуг полученный от сервера
	 */
	void onCarExtrasSuccess(Extras[] extras);
}
