/*
 * Runs the car-rental booking flow in one activity. It combines a side drawer of six actions with
 * screens stacked in one frame layout. Network callbacks move the flow forward: a car list opens
 * the cars screen, and car details start an extras download whose result opens the details screen.
 * Later steps are opened through the public show methods. Each booking screen is added with its
 * title string as tag, back-stack name and toolbar title, and the back button, search item and
 * currency reload all find screens by that string. A currency change stores an index in
 * preferences and, when a booking flow is open, reloads the car list.
 */
package com.evbetia.eavtoprokat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbetia.eavtoprokat.dao.cars.CarRequest;
import com.evbetia.eavtoprokat.dao.details.CarDetailedRequest;
import com.evbetia.eavtoprokat.dao.details.Extras;
import com.evbetia.eavtoprokat.fragments.AboutFragment;
import com.evbetia.eavtoprokat.fragments.CarDetailFragment;
import com.evbetia.eavtoprokat.fragments.CarFragment;
import com.evbetia.eavtoprokat.fragments.CreditCardFragment;
import com.evbetia.eavtoprokat.fragments.CurrenciesDialogFragment;
import com.evbetia.eavtoprokat.fragments.DriverFragment;
import com.evbetia.eavtoprokat.fragments.FAQFragment;
import com.evbetia.eavtoprokat.fragments.FragmentSearch;
import com.evbetia.eavtoprokat.fragments.PurchaseFragment;
import com.evbetia.eavtoprokat.network.RequestFactory;
import com.evbetia.eavtoprokat.network.response.Response;
import com.evbetia.eavtoprokat.utils.AppPreferences;
import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.CustomerCountryAsyncTask;
import com.evbetia.eavtoprokat.utils.CustomerCountryResponse;
import com.evbetia.eavtoprokat.utils.DataModel;
import com.evbetia.eavtoprokat.utils.DevLog;
import com.evbetia.eavtoprokat.utils.DrawerItemCustomAdapter;
import com.evbetia.eavtoprokat.utils.Prefs;
import com.evbetia.eavtoprokat.utils.SherlockFragmentCustom;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class MainScreen extends SherlockFragmentCustom implements CurrenciesDialogFragment.OnCurrencyChangedListener {
	/**
	 * Panel that the menu, close button and selectItem open or close; mDrawerLayout is the layout
	 * that hosts it.
	 */
	private LinearLayout mDrawerLinearLayout; 
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
    DrawerItemCustomAdapter drawerAdapter;  
	ActionBarDrawerToggle mDrawerToggle;
	
	/**
	 * Only read in this class: while true, the toolbar back button hides the terms inside the car
	 * details screen instead of popping the back stack.
	 */
	public boolean termsIsShowing = false;
	/**
	 * Compared with 1 and 2 when the details screen opens, to mark the car as first or second
	 * choice; any other value, such as the default 0, marks neither.
	 */
	public int carChoose = 0;
	
	Toolbar toolbar;
	private AppPreferences preferences;
	private InputMethodManager inputMethodManager;
	/**
	 * Request code for the call permission prompt, matched again in onRequestPermissionsResult.
	 */
	private static final int REQUEST = 112;


	/**
	 * Holds the details between onGetCarDetailsSuccess and onCarExtrasSuccess, because the extras
	 * request carries only the car id; details must arrive before the extras reply.
	 */
	private CarDetailedRequest mCarDetails;

	/**
	 * The drawer and toolbar are built before a screen is chosen, because both branches below use
	 * the toolbar. On a fresh start the search screen is shown. On recreation the restored back
	 * stack is cleared and the back listener is attached again, because click listeners are not
	 * restored.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences  = new AppPreferences(this);

		setContentView(R.layout.activity_main_screen);
		setLogoVisible();
		setScreenName(getString(R.string.main_screen_name));
		TagManager.getInstance(this).setVerboseLoggingEnabled(true);

		this.SetupNavigationDrawer();


	    this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (savedInstanceState == null) {
	 		ShowFragmentSearch();			
		} else {
			clearAllFragments(false);
			setToolBarTitle("");
			setupBackButton();
		}
		
		TextView textViewTitle1Drawer = (TextView) findViewById(R.id.textViewTitle1Drawer);
		TextView textViewTitle2Drawer = (TextView) findViewById(R.id.textViewTitle2Drawer);
		// The font is read from the app assets; if the file is missing, createFromAsset throws.
		Typeface type = Typeface.createFromAsset(getAssets(),"roboto_light.ttf"); 
		textViewTitle1Drawer.setTypeface(type);
		textViewTitle2Drawer.setTypeface(type);


		// The country lookup runs asynchronously; its result only lands in CurrentRequest and is
		// not awaited here.
		setupCustomerCountry();
	}

	/**
	 * These lifecycle overrides only pass through to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void setupCustomerCountry() {
		CustomerCountryAsyncTask cc = new CustomerCountryAsyncTask(this, new CustomerCountryAsyncTask.CustomerCountryAsyncTaskListener() {

			@Override
			public void getCustomerCountryFinished(CustomerCountryResponse response) {
				Log.d("COUNTRY", "Country code: " + response.country.code + "; id: " + response.country.id + ";");
				CurrentRequest.setCustomerCountry(response.country);
			}
		
		});
		cc.execute();
	}
	
	/**
	 * The order of the six entries is the contract with selectItem, which switches on list
	 * position, so any reordering must be made in both places.
	 */
	private void SetupNavigationDrawer()
	{
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);        
        mDrawerList = (ListView) findViewById(R.id.left_menu);   
        
        mDrawerLinearLayout = (LinearLayout) findViewById(R.id.left_drawer);
        // Scrim is translucent white (alpha 160 of 255) rather than the default dark shade.
        mDrawerLayout.setScrimColor(Color.argb(160, 255, 255, 255));
        // The toolbar must exist before setupDrawerToggle below hands it to the toggle.
        this.setupToolbar();

        DataModel[] drawerItem = new DataModel[6];

        drawerItem[0] = new DataModel(getString(R.string.search_screen_name));
        drawerItem[1] = new DataModel(getString(R.string.faq_menu_text));
        drawerItem[2] = new DataModel(getString(R.string.about_us));
        drawerItem[3] = new DataModel(getString(R.string.email_us));
        drawerItem[4] = new DataModel(getString(R.string.call_us));
        drawerItem[5] = new DataModel(getString(R.string.currency));


        drawerAdapter = new DrawerItemCustomAdapter(this, R.layout.list_view_item_row, drawerItem);
        mDrawerList.setAdapter(drawerAdapter);
        
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        
		mDrawerLayout= (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle has to be created before it is registered as the drawer listener on the next
		// line.
		setupDrawerToggle();		
		
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		ImageButton buttonDrawerClose = (ImageButton) findViewById(R.id.button_drawer_close);
		buttonDrawerClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mDrawerLinearLayout);
			}
		});
	}

    /**
     * With the navigation icon removed, the drawer opens only from the custom menu button.
     */
    void setupToolbar()
    {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(null);

        ImageButton buttonMenu = (ImageButton) findViewById(R.id.button_menu);
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(mDrawerLinearLayout);
                // Delay the hide soft-keyboard action. Otherwise, animation of the drawer
                // will be interrupted.
                Handler handler = new Handler();
                // The focused view is looked up only when the 400 ms wait ends; with nothing
                // focused, the keyboard is left alone.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View focusedView = getCurrentFocus();
                        if (focusedView != null)
                            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }, 400);
			}
		});
    }
    
		
	/**
	 * When show is true, the logo is hidden and the text title is shown; when it is false, the
	 * logo comes back. withBackButton turns the up arrow on or off, and taps on it reach the
	 * listener set in setupBackButton.
	 */
	void ShowScreenTitle(boolean show, boolean withBackButton) {
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		ImageView imgViewLogo = (ImageView) toolbar.findViewById(R.id.image_view_logo);
		imgViewLogo.setVisibility((show) ? View.GONE : View.VISIBLE);
 
	    getSupportActionBar().setDisplayShowTitleEnabled((show) ? true : false);
	    getSupportActionBar().setDisplayHomeAsUpEnabled((withBackButton) ? true : false);
	    getSupportActionBar().setDisplayShowHomeEnabled((withBackButton) ? true : false);
	}
	
	/**
	 * The hamburger indicator is off, so the toggle only tracks drawer state; the visible controls
	 * are the custom menu and close buttons.
	 */
	void setupDrawerToggle(){
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,toolbar, R.string.app_name, R.string.app_name);
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		//This is necessary to change the icon of the Drawer Toggle upon state change.
		mDrawerToggle.syncState();
	}

    /**
     * Positions 0 to 5 follow the order built in SetupNavigationDrawer. Any other position does
     * nothing, but the drawer is still closed.
     */
    private void selectItem(int position) {  		
		switch (position) {
		case 0:	ShowFragmentSearch();
				break;
 
		case 1: ShowFragmentFAQ();
				break;

		case 2: ShowFragmentAbout();
				break;
 
		case 3: SendEmail();
				break;

		case 4: TryToStartCall();
				break;

		case 5: ShowFragmentCurrency();
				break;
		}
 		mDrawerLayout.closeDrawer(mDrawerLinearLayout);        
    }
     
   	/**
   	 * Sets the activity title to the driver_data_back string.
   	 */
   	@Override
	public void setTitle() {
		this.setTitle(getResources().getString(R.string.driver_data_back));
	}
	
    /**
     * The drawer toggle gets the first chance at a menu item; anything it does not handle falls
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      return (mDrawerToggle.onOptionsItemSelected(item)) ? true : super.onOptionsItemSelected(item);
    }    

    /**
     * Does nothing until setupToolbar has assigned the toolbar.
     */
    public void setToolBarTitle(String title){
    	if (toolbar != null)
            toolbar.setTitle(title);
    }
    
    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
 
	/**
	 * Forwards list taps by position to selectItem.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		selectItem(position);
    	}
    }
	
	/**
	 * When the permission is missing, the call is not started here; it starts later from
	 * onRequestPermissionsResult if the user grants it. Below API 23 the permission is granted at
	 * install, so the call starts at once.
	 */
	private void TryToStartCall(){
		// Does the API >22 permission stuff	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String PERMISSIONS[] = {android.Manifest.permission.CALL_PHONE};

            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST );
            } else {
                startCall();
            }
        } else {
                startCall();
        }
	}

	/**
	 * Returns false at the first permission not granted. It returns true below API 23, for a null
	 * context or array, and for an empty array, because nothing is checked in those cases.
	 */
	private static boolean hasPermissions(Context context, String... permissions) {
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
	        for (String permission : permissions) {
	            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
	                return false;
	            }
	        }
	    }
	    return true;
	}

	/**
	 * Only the REQUEST code is handled. An empty grantResults, which the platform returns when the
	 * prompt is interrupted, is treated like a denial and shows the toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    switch (requestCode) {
	        case REQUEST: {
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	startCall();
	            }
	            else {
	                // If user doesn't want to give us permittance, then we can toast a warning
	                // or some other message
            	    Toast.makeText(this, "The app was not allowed to call.", Toast.LENGTH_LONG).show();
	            }
	            break;
	        }
	    }
	}
	
	/**
	 * ACTION_CALL dials the bookings number directly, without the dialer screen, which is why
	 * CALL_PHONE is needed; the number comes from resources with the tel: scheme added.
	 */
	private void startCall(){
		 String number = "tel:"+ getResources().getString(R.string.bookings_phone_no);
		 Intent callIntent = new Intent( Intent.ACTION_CALL, Uri.parse(number));
		 startActivity(callIntent);
	}
	
	/**
	 * Opens the system chooser for a send intent addressed to the bookings email from resources;
	 * no subject or body is filled in.
	 */
	private void SendEmail(){
    	Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("plain/text");
	    intent.putExtra(android.content.Intent.EXTRA_EMAIL,  new String[] {getResources().getString(R.string.bookings_email)});
	    this.startActivity(Intent.createChooser(intent, "Select application"));
	}

    /**
     * While terms are showing, only the terms panel of the details screen is hidden and nothing is
     * popped; otherwise one back-stack entry is popped.
     */
    private void setupBackButton()
    {
    	toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (termsIsShowing) {				
					CarDetailFragment fragCarDetails = (CarDetailFragment)getSupportFragmentManager().findFragmentByTag(getString(R.string.about_car_screen_name));
					if (fragCarDetails != null)
						fragCarDetails.hideTerms();
				} else {
					// Two fragments means search plus one screen above it, so this pop returns to
					// search: the logo comes back and the search button label is reset.
					if (getSupportFragmentManager().getFragments().size() == 2) {
						ShowScreenTitle(false, false);
						ChangeNextButtonText(false);
					}
					List<Fragment> fragments = getSupportFragmentManager().getFragments();
					int fragmentsCount = fragments.size();
					//check if fragmentsCount is greater than one in order not to break the fragment flow
					if (fragmentsCount > 1){
						// The second fragment from the top becomes visible after the pop, and its
						// tag is its title, so the toolbar shows the previous screen's title.
						Fragment currentFragmentToShow = fragments.get(fragmentsCount - 2);
						setToolBarTitle(currentFragmentToShow.getTag());
					}
	    			getSupportFragmentManager().popBackStack();
	    		} 
			}
    	});
    }
	   
    /**
     * If any booking screen is still stacked, the flow returns to the furthest step reached
     * instead of building a new search. Only when none is found is a search fragment put in place
     * with replace. It gets no tag or back-stack entry, so it stays as the base that pops return
     * to.
     */
    private void ShowFragmentSearch() {
    	//Check to see if the FragmentSearch exists on the backstack and pop if it does.
		if(!popToExistingSearchFragment()){
			ShowScreenTitle(false, false);
			Fragment fragment = new FragmentSearch();
			Bundle args = new Bundle();
			fragment.setArguments(args);
		    FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.frame_layout_main, fragment).commit();
			// The back listener is attached again each time a fresh search screen is shown.
			setupBackButton();
			sendFragmentViewToAnalytics(fragment);
		}
    }
    
    /**
     * Does nothing if FAQ is already on top. If About is on top, it is popped first, so FAQ and
     * About replace each other instead of stacking. The top screen is the last entry of
     * getFragments(), which expects the search fragment to be present.
     */
    private void ShowFragmentFAQ() {
    	String title = getString(R.string.faq_menu_text);

    	// Check if we are in the same fragment
        Fragment currentFragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
    	if (!title.equals(currentFragment.getTag())) {
    		if (getString(R.string.about_us).equals(currentFragment.getTag())) 
    			getSupportFragmentManager().popBackStack();
     		   		
    		getSupportActionBar().setTitle(title);
    		ShowScreenTitle(true, true);			
    		Fragment fragment = new FAQFragment();
    		Bundle args = new Bundle();
    		fragment.setArguments(args);
    	    FragmentManager fragmentManager = getSupportFragmentManager();
    		fragmentManager.beginTransaction().add(R.id.frame_layout_main, fragment, title).addToBackStack(title).commit();
    		sendFragmentViewToAnalytics(fragment);
    	}
    } 
    
    /**
     * Works like ShowFragmentFAQ with the roles of FAQ and About swapped.
     */
    private void ShowFragmentAbout() {
    	String title = getString(R.string.about_us);

        Fragment currentFragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
    	if (!title.equals(currentFragment.getTag())) {
    		if (getString(R.string.faq_menu_text).equals(currentFragment.getTag())) 
    			getSupportFragmentManager().popBackStack();
     		   		
    		getSupportActionBar().setTitle(title);
    		ShowScreenTitle(true, true);			
    		Fragment fragment = new AboutFragment();
    		Bundle args = new Bundle();
    		fragment.setArguments(args);
    	    FragmentManager fragmentManager = getSupportFragmentManager();
    		fragmentManager.beginTransaction().add(R.id.frame_layout_main, fragment, title).addToBackStack(title).commit();
    		sendFragmentViewToAnalytics(fragment);
    	}
    } 
    
    /**
     * Shows the currency picker as a dialog with this activity as its listener; the choice comes
     * back through onCurrencyChanged.
     */
    private void ShowFragmentCurrency() {
    	DialogFragment fragment = new CurrenciesDialogFragment(this);
    	fragment.show(getSupportFragmentManager(), "");
    	sendFragmentViewToAnalytics(fragment);
    }
    
    /**
     * The request reaches the fragment through a field, not the empty arguments bundle. The title
     * string is used as toolbar title, fragment tag and back-stack name, which
     * popToExistingSearchFragment and the back button rely on.
     */
    private void showFragmentCars(CarRequest request) {
    	String title = getString(R.string.cars_back);

    	getSupportActionBar().setTitle(title);
		ShowScreenTitle(true, true);			
		CarFragment fragment = new CarFragment();
		fragment.request = request;
		Bundle args = new Bundle();
		fragment.setArguments(args);
	    FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.frame_layout_main, fragment, title).addToBackStack(title).commit();
		sendFragmentViewToAnalytics(fragment);
    }
    
    /**
     * Before the details screen is added, the car in the same request object handed to the
     * fragment is flagged from carChoose. For example, 1 sets first choice and clears second, 2
     * does the reverse, and 0 clears both.
     */
    private void ShowCarDetailsFragment(CarDetailedRequest request) {
    	String title = getString(R.string.about_car_screen_name);

    	getSupportActionBar().setTitle(title);
		ShowScreenTitle(true, true);
		CarDetailFragment fragment = new CarDetailFragment();
		fragment.carDetailed = request;
		Bundle args = new Bundle();
		fragment.setArguments(args);
		request.getCar().setFirstChoice(carChoose == 1);
		request.getCar().setSecondChoice(carChoose == 2);
	    FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.frame_layout_main, fragment, title).addToBackStack(title).commit();
		sendFragmentViewToAnalytics(fragment);
    }
        
    /**
     * Public so later screens can move the flow on; it uses the same add-with-title pattern as the
     * other booking screens.
     */
    public void showPurchaseFragment(CarDetailedRequest request) {
    	String title = getString(R.string.purchase_screen_name);

    	getSupportActionBar().setTitle(title);
		ShowScreenTitle(true, true);			
		PurchaseFragment fragment = new PurchaseFragment();
		fragment.carDetailed = request;
		Bundle args = new Bundle();
		fragment.setArguments(args);
	    FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.frame_layout_main, fragment, title).addToBackStack(title).commit();
		sendFragmentViewToAnalytics(fragment);
    }    
    
    /**
     * The driver screen gets no request object from here.
     */
    public void showDriverFragment() {
    	String title = getString(R.string.driver_details_screen_name);

    	getSupportActionBar().setTitle(title);
		ShowScreenTitle(true, true);			
		DriverFragment fragment = new DriverFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
	    FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.frame_layout_main, fragment, title).addToBackStack(title).commit();
		sendFragmentViewToAnalytics(fragment);
    }
    
    /**
     * The details come from CurrentRequest rather than a parameter, so they must be stored there
     * before this is called.
     */
    public void showCreditCardFragment() {
    	String title = getString(R.string.credit_card_screen_name);

    	getSupportActionBar().setTitle(title);
		ShowScreenTitle(true, true);			
		CreditCardFragment fragment = new CreditCardFragment();
		fragment.carDetailed = CurrentRequest.getCarDetalized();
		Bundle args = new Bundle();
		fragment.setArguments(args);
	    FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.frame_layout_main, fragment, title).addToBackStack(title).commit();	 
		sendFragmentViewToAnalytics(fragment);		   
    }
    
    /**
     * Pops every back-stack entry, leaving the search fragment that was placed without one.
     * popBackStack is asynchronous, so the popped fragments are still listed when
     * ChangeNextButtonText runs; it reads only index 0.
     */
    public void clearAllFragments(boolean modifySearch) {
    	ShowScreenTitle(false, false);
    	getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);    	
		ChangeNextButtonText(modifySearch);
    }
    
    /**
     * Treats the first fragment in the manager as the search screen; the cast holds only while
     * search is the first fragment added.
     */
    private void ChangeNextButtonText(boolean modifySearch) {  
		// Change Next button button text
		if (getSupportFragmentManager().getFragments().size() > 0) {
			FragmentSearch fragmentSearch = (FragmentSearch)getSupportFragmentManager().getFragments().get(0);
			if (fragmentSearch != null) {
				fragmentSearch.changeButtonToModify(modifySearch);

			}
		}    	
    }
    
    /*
     *  Checks to see if the fragment FragmentSearch is on the backstack and, depending 
     *  on the program's flow, pops to that fragment rather than generating a new instance
     *  of the FragmentSearch.
     */
    private boolean popToExistingSearchFragment(){
    	// Checks run from the latest booking step to the earliest: credit card, driver, purchase,
    	// car details, then car list. Once one matches, the later checks are skipped, so only the
    	// furthest step still stacked is popped to. Returns false when none of these tags is
    	// found.
    	boolean existFragment = false;

    	Fragment fragCarList = getSupportFragmentManager().findFragmentByTag(getString(R.string.cars_back));
    	Fragment fragCarDetails = getSupportFragmentManager().findFragmentByTag(getString(R.string.about_car_screen_name));
    	Fragment fragPurchase = getSupportFragmentManager().findFragmentByTag(getString(R.string.purchase_screen_name));
    	Fragment fragDriver = getSupportFragmentManager().findFragmentByTag(getString(R.string.driver_details_screen_name));
    	Fragment fragCreditCard = getSupportFragmentManager().findFragmentByTag(getString(R.string.credit_card_screen_name));

    	if (fragCreditCard != null) {
    		popToFragment(fragCreditCard);
    		existFragment = true;
    	}
    	if (fragDriver != null && existFragment == false) {
    		popToFragment(fragDriver);
    		existFragment = true;
    	}
    	if (fragPurchase != null && existFragment == false) {
    		popToFragment(fragPurchase);
    		existFragment = true;
    	}
    	if (fragCarDetails != null && existFragment == false) {
    		popToFragment(fragCarDetails);
    		existFragment = true;
    	}
    	if (fragCarList != null && existFragment == false) {
    		popToFragment(fragCarList);
    		existFragment = true;
    	}

    	return existFragment;
    }
    
    /**
     * Flag 0 keeps the named entry: everything above it is popped and the fragment with that tag
     * ends on top. This works because each screen's tag and back-stack name are the same string.
     */
    private void popToFragment(Fragment fragment){
    	setToolBarTitle(fragment.getTag());
		getSupportFragmentManager().popBackStack(fragment.getTag(), 0);
    }
    
    /**
     * Starts VoucherActivity as a separate activity on top of this one.
     */
    private void showVoucherActivity() {
    	Intent i = new Intent(this, VoucherActivity.class);
    	startActivity(i);
    }  
    
    // Network callbacks
    
	@Override
	public void onGetCarsSuccess(CarRequest request) {
		// The loading dialog is closed before branching, so neither the empty-result alert nor the
		// cars screen appears behind it.
		dismissSimpleLoadingDialog();
		
		// if no cars found display an alert dialog
		if(request.getCars().length == 0){
			showErrorDialog(getString(R.string.no_cars_text));
		}else{
			// The pickup is stored first, because the analytics push below reads it back from
			// CurrentRequest.
			CurrentRequest.setCarPickupLocation(request.getPickup());
			
			TagManager tagManager = TagManager.getInstance(this);
			//carResults event
			DataLayer dataLayer = tagManager.getDataLayer();
			// The carResults event carries the pickup country, city and rental day count.
			dataLayer.pushEvent("carResults", DataLayer.mapOf("country", CurrentRequest.getPickupLocation().getCountryName(), "city", CurrentRequest.getPickupLocation().getCityName(), "duration", CurrentRequest.getDayCount()));
			showFragmentCars(request);
		}
	}
    
	/**
	 * Shows the response's default error text in an alert.
	 */
	@Override
	public void onGetCarsFailed(Response response) {
		showErrorDialog(response.getDefaultErrorText(this));
	}

	@Override
	public void onGetCarDetailsFailed(Response response) {
		showErrorDialog(response.getDefaultErrorText(this));
	}

	/**
	 * First half of a two-step load: the details are kept and the extras for that car id are
	 * requested. The details screen opens only when the extras arrive.
	 */
	@Override
	public void onGetCarDetailsSuccess(CarDetailedRequest carDetails) {
		mCarDetails = carDetails;
		DownloadExtras(mCarDetails);
	}
	
	private void DownloadExtras(CarDetailedRequest carDetails) {
		new RequestFactory(this).createGetExtras(carDetails.getCar().getId()).execute();
	}
	
	@Override
	public void onCarExtrasSuccess(Extras[] extras) {
		List<Extras> extrasList = new ArrayList<>();
		for (int i=0; i < extras.length; i++) {
			Extras extra = extras[i];
			// An extra is kept when its image type is anything other than Default, or when it is
			// required. For example, a non-required Default extra is dropped, while a required
			// Default extra is kept.
			if (extra.getExtraImageType().equals("Default") == false
				|| extra.isRequired()) {
				extrasList.add(extra);
			}
		}
        // The order is clear, then add the filtered extras, then sort, so the sort also covers the
        // newly added ones.
        mCarDetails.clearNonOurExtras();
        mCarDetails.addExtras(extrasList.toArray(new Extras[0]));
        mCarDetails.sortExtras();
		// The loading dialog closes only here, after both the details and extras requests have
		// finished.
		dismissSimpleLoadingDialog();
        ShowCarDetailsFragment(mCarDetails);		
	}

	@Override
	public void onCarExtrasFailed(Response response) {
		showErrorDialog(response.getDefaultErrorText(this));
	}
	
	/**
	 * The picked index is stored as given; updateCurrency then redraws the drawer and reloads cars
	 * if a booking flow is open.
	 */
	@Override
	public void onCurrencyChanged(int index) {
		DevLog.e("PUTTING CURRENCY: " + index);
		preferences.putInt(Prefs.CURRENCY_INDEX, index);
		updateCurrency();
	}
	
	/**
	 * Maps a country code to a position in the currencycodes array. A code listed in eurocountries
	 * gives 0. Otherwise the country's currency code is searched for in the array, and no match
	 * gives 2. Each branch stores its index and then calls updateCurrency() exactly once.
	 */
	private void updateCurrency(String code) {
		DevLog.d("Searching currency for: " + code);
		String euro[] = this.getResources().getStringArray(R.array.eurocountries);
		for (String aEuro : euro) {
			if (aEuro.equalsIgnoreCase(code)) {
				DevLog.d("EURO Country: " + code);
				preferences.putInt(Prefs.CURRENCY_INDEX, 0);
				updateCurrency();
				return;
			}
		}
		
		// Currency.getInstance throws IllegalArgumentException for a country it does not know, and
		// may return null for a region without a currency. For example, US gives USD, which is
		// then looked up in currencycodes.
		Currency currency = Currency.getInstance(new Locale("", code));
		if (currency != null) {
			if (currency.getCurrencyCode() != null) {
				DevLog.d ("CURRENCY: " + currency.getCurrencyCode());
				String values[] = this.getResources().getStringArray(R.array.currencycodes);
				for (int i = 0; i < values.length; i++) {
					if (values[i].equalsIgnoreCase(currency.getCurrencyCode())) {
						DevLog.d("Currency found at: " + i);
						preferences.putInt(Prefs.CURRENCY_INDEX, i);
						updateCurrency();
						return;
					}
				}
			}
		}
		DevLog.d("Currency not found for: " + code);
		preferences.putInt(Prefs.CURRENCY_INDEX, 2);
		updateCurrency();
	}
	
	/**
	 * The drawer list is redrawn after the stored index changes. Cars are reloaded only when a
	 * booking screen was found. In that case the pop to it, then the full clear, return to search,
	 * and a new car request runs with the loading dialog shown; its result arrives in
	 * onGetCarsSuccess.
	 */
	private void updateCurrency() {
		drawerAdapter.notifyDataSetChanged();	
		// clear all fragments and show Car request
		if (popToExistingSearchFragment()) {
   			clearAllFragments(false);
   			showSimpleLoadingDialog();
   			new RequestFactory(this).createGetCarsRequest().execute();
   		}
	}

	/**
	 * Logs a Firebase view_item event with category screen and the fragment's simple class name as
	 * item name.
	 */
	private void sendFragmentViewToAnalytics(Fragment fragment) {
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, fragment.getClass().getSimpleName());
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
	}
}
