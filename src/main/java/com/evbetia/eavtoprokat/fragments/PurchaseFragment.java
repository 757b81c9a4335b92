/*
 * Builds the booking summary screen from the car details held in the public carDetailed field and
 * the trip held in CurrentRequest. carDetailed must be set before the view is created, because
 * both initViews and initCar read it. The car, its specs, its price, any extras and the pickup and
 * dropoff details are filled into child components. The extras price and the car total are added
 * up, and the formatted sum is stored back into CurrentRequest and shown on the next button. That
 * button asks the hosting MainScreen to show the driver screen.
 */
package com.evbetia.eavtoprokat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evbetia.eavtoprokat.MainScreen;
import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.components.AdditionalListComp;
import com.evbetia.eavtoprokat.components.CarComponent;
import com.evbetia.eavtoprokat.components.CarPriceComponent;
import com.evbetia.eavtoprokat.components.CarSpecComponent;
import com.evbetia.eavtoprokat.components.LocationDateDescriptor;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.utils.CurrencyCode;
import com.evbetia.eavtoprokat.imageutils.ImageLoader;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.HolderMethods;

public class PurchaseFragment extends FragmentBase{
	LocationDateDescriptor pickupDescriptor;
	LocationDateDescriptor dropoffDateDescriptor;
	CarComponent car;
	CarSpecComponent carSpecs;
	TextView allTotal;
	AdditionalListComp additionalList;
	CarPriceComponent priceComp;
	/**
	 * Running sum of the extras price and the car total. initView resets it to 0, so a recreated
	 * view does not add to an earlier sum.
	 */
	private float totalCost;
	/**
	 * PICKUP_TYPE and DROPOFF_TYPE choose which descriptor initDescriptor fills. The same value is
	 * passed to that descriptor's setType.
	 */
	private final int PICKUP_TYPE = 0;
	private final int DROPOFF_TYPE = 1;
	private ImageLoader loader;
	Button nextButton;
	public CarDetailedRequest carDetailed;
	
	public PurchaseFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The loader is fetched before initView because initCar uses it to display the car image
		// and the supplier logo.
		loader = ImageLoader.getInstance(getActivity());
		View view = inflater.inflate(R.layout.fragment_purchase, container, false);
		
		initView(view);
		return view;
	}
	
	/**
	 * Order matters: initViews assigns every view field and adds the extras price to totalCost
	 * before initCar adds the car total and writes the sum into allTotal and nextButton. totalCost
	 * starts again from 0 for each new view.
	 */
	private void initView(View view){
		totalCost = 0;
		initViews(view);
		priceComp.setValues(carDetailed);
		initCar();
		initDescriptor(PICKUP_TYPE);
		initDescriptor(DROPOFF_TYPE);
	}
	
	private void initViews(View view){
		pickupDescriptor = (LocationDateDescriptor) view.findViewById(R.id.pickup_descriptor);
		dropoffDateDescriptor = (LocationDateDescriptor) view.findViewById(R.id.dropoff_descriptor);
		car = (CarComponent) view.findViewById(R.id.carComponent1);
		// The specs view is looked up inside the car component rather than the fragment root, so
		// this id must be in CarComponent's own layout.
		carSpecs = (CarSpecComponent) car.findViewById(R.id.carSpecs);
		allTotal = (TextView) view.findViewById(R.id.total_total);
		priceComp = (CarPriceComponent) view.findViewById(R.id.carPriceComponent1);
		additionalList = (AdditionalListComp) view.findViewById(R.id.additionalListComp1);
		// Extras are only populated when the server sent some. Otherwise the list keeps whatever
		// price it reports when empty.
		if(carDetailed.getExtras() != null){
			additionalList.populateLayout(carDetailed);
		}
		// If the extras price is 0, the list is hidden and adds nothing. A price of 20 is added to
		// totalCost before the car total.
		if(additionalList.getAdditionalPrice() == 0)additionalList.setVisibility(View.GONE);
		else totalCost += additionalList.getAdditionalPrice();
		nextButton = (Button) view.findViewById(R.id.plus_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainScreen)getActivity()).showDriverFragment();
				
			}
		});
	}

	/**
	 * A type that matches neither constant, or a descriptor not found in the layout, leaves
	 * everything unchanged. A null pickup or dropoff location in CurrentRequest throws
	 * NullPointerException, as the signature declares.
	 */
	private void initDescriptor(int type) throws NullPointerException{
		if(type == PICKUP_TYPE && pickupDescriptor != null){
			pickupDescriptor.setType(PICKUP_TYPE);
			pickupDescriptor.setCountry(CurrentRequest.getPickupLocation().getCountryName());
			pickupDescriptor.setCity(CurrentRequest.getPickupLocation().getCityName());
			pickupDescriptor.setLocation(CurrentRequest.getPickupLocation().getName());
			pickupDescriptor.setDate(CurrentRequest.getPickupDate());
			pickupDescriptor.setTime(CurrentRequest.getPickupTime());
		}else if (type == DROPOFF_TYPE && dropoffDateDescriptor != null){
			dropoffDateDescriptor.setType(DROPOFF_TYPE);
			dropoffDateDescriptor.setCountry(CurrentRequest.getDropoffLocation().getCountryName());
			dropoffDateDescriptor.setCity(CurrentRequest.getDropoffLocation().getCityName());
			dropoffDateDescriptor.setLocation(CurrentRequest.getDropoffLocation().getName());
			dropoffDateDescriptor.setDate(CurrentRequest.getDropoffDate());
			dropoffDateDescriptor.setTime(CurrentRequest.getDropoffTime());
		}
	}

	private void initCar(){
		car.setCarName(carDetailed.getCar().getName());
		car.setCarPrice(carDetailed.getCustomerPrice().getPerDayCount() + "", 
				CurrencyCode.getCode(carDetailed.getCustomerPrice().getCurrency()));
		car.setCarPriceTotal(carDetailed.getCustomerPrice().getTotal()+"");
		loader.DisplayImage(carDetailed.getCar().getImageUrl(), car.getCarImage());
		// The car image is always requested, but the supplier logo only when the details include a
		// supplier.
		if(carDetailed.getSupplier() != null) loader.DisplayImage(carDetailed.getSupplier().getLogo(), car.getCarLogo());
		car.setFirstChoice(carDetailed.getCar().isFirstChoice());
		car.setGoodChoice(carDetailed.getCar().isSecondChoice());
		car.setCarType(carDetailed.getCar().getGroup()+"", carDetailed.getCar().getClassCode());

		carSpecs.setPersonCount(carDetailed.getCar().getSeats());
		carSpecs.setLuggageCount(carDetailed.getCar().getBigSuitcases());
		carSpecs.setDoorCount(carDetailed.getCar().getDoors()+"");
		carSpecs.setTransmission(carDetailed.getCar().getTransmittion());
		carSpecs.setAirConditioning(carDetailed.getCar().isAirco());
		
		// totalCost is added to here and in initViews, e.g. extras 20 plus car total 150 gives
		// 170. The same formatted string goes to the screen and to CurrentRequest.
		totalCost += carDetailed.getCustomerPrice().getTotal();
		allTotal.setText(CurrencyCode.getCode(carDetailed.getCustomerPrice().getCurrency()) + " "+HolderMethods.floatParser(totalCost+""));
		CurrentRequest.setTotalPrice(CurrencyCode.getCode(carDetailed.getCustomerPrice().getCurrency()) + " "+HolderMethods.floatParser(totalCost+""));
		// The total is added on a new line below the button's existing layout text, not in place
		// of it.
		nextButton.setText(nextButton.getText() + "\n" + CurrentRequest.getTotalPrice());
		
	}

}
