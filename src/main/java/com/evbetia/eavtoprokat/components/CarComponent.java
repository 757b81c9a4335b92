/*
 * Inflates the car_item_cell layout into itself and exposes setters that format one car row: price
 * text, total, name, "type - class", images and a badge. setLogoVisibility shows or hides the
 * logo, and removeMargins clears the inner layout's margins.
 */
package com.evbetia.eavtoprokat.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetia.eavtoprokat.R;

public class CarComponent extends LinearLayout {
	/**
	 * Codes accepted by setLogoVisibility.
	 */
	public final int LOGO = 1;
	public final int LOGO_TEXT = 2;
	private LinearLayout linearLayoutMain;
	private TextView carPrice;
	private TextView carPriceTotal;
	private TextView carName;
	private TextView carType;
	private ImageView carImage;
	public ImageView carLogo;

	public CarComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.car_item_cell, this);
		linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayout_main);
		carPrice = (TextView) findViewById(R.id.car_price);
		carPriceTotal = (TextView) findViewById(R.id.car_price_total);
        carName = (TextView) findViewById(R.id.car_name);
        carType = (TextView) findViewById(R.id.car_type);
		carImage = (ImageView) findViewById(R.id.car_image);
		carLogo = (ImageView) findViewById(R.id.car_logo_img);
	}

    /**
     * Formats as currency, a space, then the price.
     */
    public void setCarPrice (String carPrice, String currency) { this.carPrice.setText(currency + " " + carPrice); }

    public void setCarPriceTotal (String carPriceTotal) {
        this.carPriceTotal.setText(carPriceTotal);
    }

    /**
     * setFirstChoice and setGoodChoice share the best_choice image, so the last call with true
     * decides which picture shows. Passing false does nothing, so it never hides a badge already
     * shown.
     */
    public void setFirstChoice (boolean firstChoice) {
        if (firstChoice) {
            findViewById(R.id.best_choice).setVisibility(VISIBLE);
            ((ImageView) findViewById(R.id.best_choice)).setImageResource(R.drawable.excellent_choice);
        }
    }

    public void setGoodChoice (boolean goodChoice) {
        if (goodChoice) {
            findViewById(R.id.best_choice).setVisibility(VISIBLE);
            ((ImageView) findViewById(R.id.best_choice)).setImageResource(R.drawable.good_choice);
        }
    }

    public void setCarImage(Bitmap carImage) { this.carImage.setImageBitmap(carImage); }

    public void setCarLogo(Bitmap carLogo) { this.carLogo.setImageBitmap(carLogo); }

	public void setCarName(String carName) { this.carName.setText(carName); }

    public void setCarType (String carType, String carClass) { this.carType.setText(carType + " - " + carClass); }

	/**
	 * Codes other than LOGO and LOGO_TEXT leave the logo's visibility unchanged.
	 */
	public void setLogoVisibility(int code) {
		if(code == LOGO) {
			carLogo.setVisibility(View.VISIBLE);
		} else	if (code == LOGO_TEXT) {
			carLogo.setVisibility(View.GONE);
		}
	}

    /**
     * Clears all four margins. The cast requires linearLayout_main's
     * parent to be a LinearLayout.
     */
    public void removeMargins() {
        LinearLayout.LayoutParams params = (LayoutParams) linearLayoutMain.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        linearLayoutMain.setLayoutParams(params);
    }

    public ImageView getCarImage() {
        return carImage;
    }
    public ImageView getCarLogo() {
        return carLogo;
    }

}
