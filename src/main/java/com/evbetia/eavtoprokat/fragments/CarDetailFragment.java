/*
 * Shows one detailed car offer held in carDetailed, which must be set before the view is created
 * because SetupView reads it at once. On first creation SetupView marks required extras as chosen,
 * publishes the offer to CurrentRequest, finds the child components, fills them in updateUI and
 * opens the extras list. A single click listener routes clicks. Tapping the terms hides extras and
 * location, starts the terms download, and turns the Next button into a grey Close button wired to
 * specialClick. hideTerms undoes this. Otherwise Next asks MainScreen to show the driver screen.
 */
package com.evbetia.eavtoprokat.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evbetia.eavtoprokat.MainScreen;
import com.evbetia.eavtoprokat.R;
import com.evbetia.eavtoprokat.components.AdditionalOptions;
import com.evbetia.eavtoprokat.components.CarComponent;
import com.evbetia.eavtoprokat.components.CarSpecComponent;
import com.evbetia.eavtoprokat.components.LocationComponent;
import com.evbetia.eavtoprokat.components.TermsComponent;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.details.Extras;
import com.evbetia.eavtoprokat.dao.utils.CurrencyCode;
import com.evbetia.eavtoprokat.imageutils.ImageLoader;
import com.evbetia.eavtoprokat.utils.CurrentRequest;

/**
 * The CarDetailFragment shows the chosen car: image, brand, 
 * logo of the supplier, car specification and type, 
 * together with the extras, location and terms components
 * 
 */
public class CarDetailFragment extends FragmentBase {
	
	public int carChoose = 0;
	private String request;
	/**
	 * Assigned from outside before onCreateView; SetupView, initViews and updateUI all read it,
	 * and a null value fails in SetupView's extras loop.
	 */
	public volatile CarDetailedRequest carDetailed;
	private volatile CarSpecComponent carSpecs;
	private LinearLayout extraButton;
	volatile CarComponent carComponent;
	private AdditionalOptions additionals;
	private LocationComponent locationComponent;
	private TermsComponent terms;
	private Button nextButton;
	private ProgressDialog myProgressDialog;
	
	ImageLoader loader = ImageLoader.getInstance(getActivity());
	
	public CarDetailFragment(){}
	
	

	@Override
	public void onAttach(Context context) {
		// The host activity is cast to MainScreen, so this fragment can only be attached to that
		// activity.
		super.onAttach(context);
		((MainScreen)getActivity()).setToolBarTitle(getString(R.string.about_car_screen_name));
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_car_detail, container, false);
		// When the fragment is restored from saved state, SetupView is skipped, so the component
		// fields and click listeners are not set in this call.
		if (savedInstanceState == null) {
			SetupView(view);
		}
		return view;
	}

	private void SetupView(View view)
	{		
		
		// Required extras are forced to chosen before the extras adapter is built, so they appear
		// selected from the start.
		for(Extras extra: carDetailed.getExtras())
			if(extra.isRequired())
				extra.setChosen(true);
		
		// The offer is published to CurrentRequest before any view work, so later screens see it
		// even if filling the views logs errors.
		CurrentRequest.setCarDetalized(carDetailed);
		// initViews must come before updateUI, which writes into carComponent and carSpecs found
		// there, and before setListViewAdapter, which uses the extras passed in initViews.
		initViews(view);
		updateUI();
		
		additionals.setListViewAdapter();
		additionals.isExpanded = true;
	}
	
	/**
	 * Hiding all of the Terms and Condition components
	 * so they won't be visible to the user
	 * and returns the current "Next" button status to its ordinary state
	 */
	public void hideTerms(){
		nextButton.setText(getResources().getString(R.string.next_button));
		((MainScreen) getActivity()).termsIsShowing = false;
		// Restoring buttonClickListener makes Next open the driver screen again instead of closing
		// the terms.
		nextButton.setOnClickListener(buttonClickListener);
		terms.setLayoutVisibility(false);
		nextButton.setBackgroundColor(Color.parseColor("#538C49"));
		showViews(additionals, terms, locationComponent);
		terms.isExpanded = false;
		// Both flags are cleared, so the next tap on the terms expands them again through
		// buttonClickListener.
		additionals.isExpanded = false;
	}
	
	private void initViews(View view)
	{
		/*
		 * Getting all xml fields in their respected variables		
		 */
		
		carComponent = (CarComponent) view.findViewById(R.id.carComponent1);
		// The spec component is looked up inside carComponent, not in the fragment's root view.
		carSpecs = (CarSpecComponent ) carComponent.findViewById(R.id.carSpecs);

		terms = (TermsComponent) view.findViewById(R.id.termsComponent1);
		terms.setOnClickListener(buttonClickListener);
		// A static setter, so the fragment manager is shared by every TermsComponent rather than
		// stored on this instance.
		TermsComponent.setFragmentManager(getActivity().getSupportFragmentManager());
		
		nextButton = (Button) view.findViewById(R.id.plus_button);
		nextButton.setOnClickListener(buttonClickListener);
			
		additionals = (AdditionalOptions) view.findViewById(R.id.additionalOptions1);
		additionals.setExtras(carDetailed.getExtras());
		
		locationComponent = (LocationComponent) view.findViewById(R.id.locationComponent1);

		// The extras button is a field of the AdditionalOptions view, so it can only be read after
		// additionals is found.
		extraButton = additionals.button;
		
		extraButton.setOnClickListener(buttonClickListener);
		
	
	}

	/**
	 * Always hides the car component as well as the views passed in.
	 */
	private void hideViews(View... views){
		carComponent.setVisibility(View.GONE);
		for(View view : views)
			view.setVisibility(View.GONE);
	}
	
	/**
	 * Always shows the car component as well as the views passed in.
	 */
	private void showViews(View... views){
		carComponent.setVisibility(View.VISIBLE);
		for(View view : views)
			view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * "Next" button onClick listener while the terms components are opened,
	 * which closes the terms components
	 */
	View.OnClickListener specialClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Other views reaching this listener are ignored; only Next closes the terms.
			if(v.equals(nextButton)){
					hideTerms();
			}
		}
	};
	
	/**
	 * OnClick listener shared by the terms component, the "Next" button and the extras button
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			// The terms only react while collapsed; a second tap while expanded does nothing, and
			// collapsing happens only through hideTerms via the Close button.
			if(v.equals(terms)){
				if(!terms.isExpanded){
						((MainScreen)getActivity()).termsIsShowing = true;
						// Each hideViews call also hides carComponent, so after these two calls
						// only the terms and the Next button stay visible.
						hideViews(additionals);
						hideViews(locationComponent);
						// The terms content is fetched for this offer's car id.
						terms.startDownload(carDetailed.getCar().getId());
						nextButton.setOnClickListener(specialClick);
						nextButton.setText(getResources().getString(R.string.close));						
						nextButton.setBackgroundColor(Color.parseColor("#828282"));
						// Since this branch runs only when isExpanded is false, the toggle always
						// sets it to true.
						terms.isExpanded = !terms.isExpanded;
				}
			}
			else if(v.equals(nextButton)){
				((MainScreen)getActivity()).showDriverFragment();
			}else if(v.equals(extraButton)){
				Log.d("In CarDetails onClicked()", "clicked extras item");
			}
		}
	};
	
	/**
	 * Update the car specification data
	 */
	private void updateUI()
	{		
		// These null checks only log; only a null carDetailed skips the filling below.
		if(carComponent == null) Log.e("CarComponent", "Car component is null");
		if(carDetailed == null) Log.e("CarDetailed", "Car detailed is null");
		else{
			if(carDetailed.getPrice() == null) Log.e("CarDetailed", "Car price is null");
			if(carDetailed.getSupplier() == null) Log.e("CarDetailed", "Car supplier is null");
			
			carComponent.removeMargins();
			carComponent.setCarName(carDetailed.getCar().getName());
			// The per-day count and total are turned into strings, and the currency code is mapped
			// to its display name, which needs CurrencyCode.init to have run.
			carComponent.setCarPrice(carDetailed.getCustomerPrice().getPerDayCount() + "", CurrencyCode.getCode(carDetailed.getCustomerPrice().getCurrency()));
			carComponent.setFirstChoice(carDetailed.getCar().isFirstChoice());
			carComponent.setGoodChoice(carDetailed.getCar().isSecondChoice());
			carComponent.setCarPriceTotal(carDetailed.getCustomerPrice().getTotal() + "");
			loader.DisplayImage(carDetailed.getCar().getImageUrl(), carComponent.getCarImage());
			// An offer-level logo URL wins over the supplier's own logo; with neither a URL nor a
			// supplier, no logo image is loaded.
			if(carDetailed.getSupplierLogoURL() != null) loader.DisplayImage(carDetailed.getSupplierLogoURL(), carComponent.getCarLogo());
                        else if(carDetailed.getSupplier() != null) loader.DisplayImage(carDetailed.getSupplier().getLogo(), carComponent.getCarLogo());
            carComponent.setCarType(carDetailed.getCar().getGroup() + "", carDetailed.getCar().getClassCode());
			carSpecs.setPersonCount(carDetailed.getCar().getSeats());
			carSpecs.setLuggageCount(carDetailed.getCar().getBigSuitcases());
			carSpecs.setDoorCount(carDetailed.getCar().getDoors());
			carSpecs.setTransmission(carDetailed.getCar().getTransmittion());
			carSpecs.setAirConditioning(carDetailed.getCar().isAirco());
			
			// CarComponent logo modes: LOGO_TEXT when the supplier has no logo, LOGO otherwise
			if(carDetailed.getSupplier() == null || carDetailed.getSupplier().getLogo() == null)
					carComponent.setLogoVisibility(carComponent.LOGO_TEXT);
			else 	carComponent.setLogoVisibility(carComponent.LOGO);
		}
	}

	


}
