/*
 * Lists the car offers from the CarRequest that must be assigned to request before the view is
 * built. SetupView fills the list only when the request has an id and a car array, and it records
 * the id in CurrentRequest. updateUI then either shows the no-cars text or builds an adapter that
 * fills recycled rows through a TagHolder. Tapping a row stores on MainScreen which badge that row
 * carries. It then shows a loading dialog and fires a detailed-car request for the tapped
 * CarHolder.
 */
package com.evbetia.eavtoprokat.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetia.eavtoprokat.MainScreen;
import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.components.CarSpecComponent;
import com.evbetia.eavtoprokat.dao.Supplier;
import com.evbetia.eavtoprokat.dao.cars.Car;
import com.evbetia.eavtoprokat.dao.cars.CarHolder;
import com.evbetia.eavtoprokat.dao.cars.CarRequest;
import com.evbetia.eavtoprokat.dao.cars.Price;
import com.evbetia.eavtoprokat.dao.utils.CurrencyCode;
import com.evbetia.eavtoprokat.imageutils.ImageLoader;
import com.evbetia.eavtoprokat.network.RequestFactory;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.DevLog;

public class CarFragment extends FragmentBase {



	/**
	 * Assigned by the caller before the view is created; SetupView and the row adapter's supplier
	 * lookup both read it.
	 */
	public CarRequest request;
	public boolean firstChoice;
	public boolean goodChoice;
	// Simplest possible way to show the car list
	private volatile ListView mCarList;
	private volatile TextView errorText;

	
	private volatile ProgressDialog myProgressDialog;

	/* Callback which handles the list click event */
	AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{			
			// Remember which choice was picked, then request the car details
			if(position  == 0){
				firstChoice = true;
				goodChoice = false;
				((MainScreen) getActivity()).carChoose = 1;
			} else if(position == 1){
				firstChoice = false;
				goodChoice = true;
				((MainScreen) getActivity()).carChoose = 2;
			}else{
				firstChoice = false;
				goodChoice = false;
				((MainScreen) getActivity()).carChoose = 0;
			}
			((MainScreen) getActivity()).showSimpleLoadingDialog();
			(new RequestFactory((MainScreen) getActivity()))
				.createGetDetailedCarRequest(((CarHolder) parent.getItemAtPosition(position)))
				.execute();
		}
	};
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_car, container, false);

		SetupView(view);
		return view;
	}
	
	/* Setup all the components */
	private void SetupView(View view)
	{
		mCarList = (ListView)view.findViewById(R.id.car_list);
		errorText = (TextView) view.findViewById(R.id.no_cars);
		
		// If any of the three values is null, nothing is filled, the error text is not shown and
		// no click listener is set.
		if(request != null && request.getRequestId() != null && request.getCars() != null){

			DevLog.d("REQUEST NOT NULL: " + request);
			// The request id is stored before the list is built, so later requests can refer to
			// it.
			CurrentRequest.setRequestId(request.getRequestId());
			updateUI(request.getCars());
			mCarList.setOnItemClickListener(mClickListener);
		}
	}

	/* Build the listview */
	private void updateUI(CarHolder[] cars)
	{
		// A null or empty array shows the no-cars text and leaves the list without an adapter.
		if(cars == null || cars.length == 0){
			errorText.setVisibility(View.VISIBLE);
		}else{
			ArrayAdapter<CarHolder> carListAdapter = new ArrayAdapter<CarHolder>(getActivity(), R.layout.car_item_cell, cars){
				// One loader serves every row of this adapter.
				ImageLoader loader = ImageLoader.getInstance(getContext());
				
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent){
				
					// A non-null convertView is a recycled row whose tag already holds its child
					// views, so findViewById runs only once per row view.
					View v = convertView;
					TagHolder tagHolder;
					
					// Find the row
					if(v == null){
					
						LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = inflater.inflate(R.layout.car_item_cell, null);
						
						tagHolder = new TagHolder();
						
						tagHolder.carSpecs = (CarSpecComponent)v.findViewById(R.id.carSpecs);
						tagHolder.carName = (TextView)v.findViewById(R.id.car_name);
						tagHolder.carType = (TextView)v.findViewById(R.id.car_type);
						tagHolder.carPrice = (TextView)v.findViewById(R.id.car_price);
						tagHolder.carPriceTotal = (TextView)v.findViewById(R.id.car_price_total);
						tagHolder.carImage = (ImageView)v.findViewById(R.id.car_image);
						tagHolder.carLogo = (ImageView)v.findViewById(R.id.car_logo_img);
						tagHolder.firstChoice = (ImageView) v.findViewById(R.id.best_choice);
						
						v.setTag(tagHolder);
					}else{
						tagHolder = (TagHolder) v.getTag();
					}
					
					// Any failure while filling a row is logged, and the row is still returned,
					// filled up to the failing step.
					try{
						// Fill the row
						CarHolder item = getItem(position);
						Car currCar = item.getCar();
						Price currPrice = item.getCustomerPrice();

						tagHolder.carName.setText(currCar.getName());
						tagHolder.carType.setText(currCar.getGroup()+" - "+currCar.getClassCode());
						tagHolder.carPrice.setText(CurrencyCode.getCode(currPrice.getCurrency()) + " " + currPrice.getPerDayCount());
						tagHolder.carPriceTotal.setText("" + currPrice.getTotal());
						// Only the first two rows get a badge. The INVISIBLE branch clears a badge
						// that a recycled row may still show from position 0 or 1, while keeping
						// its space in the layout.
						if(position < 2){
							int imageId;
							if(position == 0){
								imageId = R.drawable.excellent_choice;
							}else{
								imageId = R.drawable.good_choice;
							}
							tagHolder.firstChoice.setImageResource(imageId);
							tagHolder.firstChoice.setVisibility(View.VISIBLE);
						}else{
							tagHolder.firstChoice.setVisibility(View.INVISIBLE);
						}						
						loader.DisplayImage(currCar.getImageUrl(), tagHolder.carImage);
						// An offer-level logo URL wins; otherwise each supplier in the request
						// whose id equals the item's supplier id has its logo loaded into the same
						// view.
						if(item.getSupplierLogoURL() != null) loader.DisplayImage(item.getSupplierLogoURL(), tagHolder.carLogo);
                                                    else{
                                                        for(Supplier s: request.getSuppliers()){
                                                            if(s.getId() == item.getSupplier().getId())
                                                                loader.DisplayImage(s.getLogo(), tagHolder.carLogo);
							}
                                                    }
						
						// The counts are turned into strings by concatenation before they are
						// passed to the spec component.
						tagHolder.carSpecs.setPersonCount(currCar.getSeats()+"");
						tagHolder.carSpecs.setLuggageCount(currCar.getBigSuitcases() + "");
						tagHolder.carSpecs.setDoorCount(currCar.getDoors()+"");
						tagHolder.carSpecs.setTransmission(currCar.getTransmittion());
						tagHolder.carSpecs.setAirConditioning(currCar.isAirco());
						tagHolder.carSpecs.setVisibility(View.VISIBLE);
						
					}catch(Exception e){
						e.printStackTrace();
						Log.e("CarList", "Error setting cell" + e);
					}
					
					return v;
				}
				
				// Caches a row's child views so that recycled rows skip the lookups.
				class TagHolder{
					CarSpecComponent carSpecs;
					TextView carName;
					TextView carType;
					TextView carPrice;
					TextView carPriceTotal;
					ImageView carImage;
					ImageView carLogo;
					ImageView firstChoice;
				}
			};
			
			// Show the list in the view
			mCarList.setAdapter(carListAdapter);
		}
	}
}
