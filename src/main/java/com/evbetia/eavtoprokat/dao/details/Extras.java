/*
 * Represents one optional rental extra with base, local and customer prices, a pricing mode, a
 * selection count and a chosen flag. The customer price drives the total. setCount records how
 * many units were picked, updates the chosen flag and recomputes totalPrice, while getTotalPrice
 * computes a one-unit total when none is stored. When perWhat is 2, the price, customer price and
 * total are multiplied by CurrentRequest.getDayCount(), read at the moment they are computed; the
 * local and max price getters never scale. Several getters pass their float through
 * HolderMethods.floatParser on its string form before returning it.
 */
package com.evbetia.eavtoprokat.dao.details;

import android.util.Log;

import com.evbetia.eavtoprokat.utils.CurrentRequest;
import com.evbetia.eavtoprokat.utils.DevLog;
import com.evbetia.eavtoprokat.utils.HolderMethods;

import java.io.Serializable;

public class Extras implements Serializable {

	private int id;

	private String name;

	private float price;

	private float localPrice;

	private float customerPrice;

	private float maxPrice;

	private float localMaxPrice;

	private float customerMaxPrice;

	private String currency;

	private String localCurrency;

	private String customerCurrency;

	private float customerRate;

	private float tax;

	private int quantity;

	private int perWhat;

	private boolean required;

	private boolean prepaid;

	private String code;

	private String extraImageType;

	private boolean isIgnoredForWeb;

	private boolean isFreeByRefund;

	private boolean isPrepaid;

    private String comments;

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Chosen flag, set by setCount here and by CarDetailedRequest when it filters or sorts extras.
     */
    private boolean is_chosen;

    private int count = 0;

    public boolean isChosen() {
        return is_chosen;
    }

    public void setChosen(boolean is_chosen) {
        this.is_chosen = is_chosen;
    }

    public int getCount() {
        return count;
    }

    public boolean getIsUnchecked() {
        return isUnchecked;
    }

    /**
     * Read through getIsUnchecked; CarDetailedRequest marks an extra chosen only when this is
     * false.
     */
    private boolean isUnchecked;

    /**
     * Any nonzero count, negative included, marks the extra chosen, and zero unmarks it. The total
     * is recomputed at once, so the count and totalPrice stay in step.
     */
    public void setCount(int count) {
        if (count == 0) {
            is_chosen = false;
        } else {
            is_chosen = true;
        }

        Log.d("Extra " + name, "Now has " + count);
        this.count = count;
        setTotalPrice();
    }

    /**
     * Cached total. To getTotalPrice a value of zero means not yet computed, and it cannot tell
     * this apart from a total that really is zero.
     */
    private float totalPrice;

    private void setTotalPrice() {
        DevLog.e("TOTAL: " + name + ":  " + customerPrice + '\n' + count);
        // With quantity 1 or below the count is ignored. Above 1, a count of 0 still prices one unit.
        if (quantity <= 1) {
            totalPrice = customerPrice;
        }

        // Example: quantity 3, count 2 and customerPrice 5.0 give 10.0; with perWhat 2 and a 4-day
        // request it becomes 40.0.
        if (quantity > 1) {
            if (count == 0) {
                totalPrice = customerPrice;
            } else {
                totalPrice = count * customerPrice;
            }
        }

        // Day scaling comes after the count, so the two multiply together. The day count is read
        // now and is not read again until the next setCount.
        if (perWhat == 2) {
            totalPrice *= CurrentRequest.getDayCount();
        }
    }

    /**
     * When totalPrice is zero, it is computed from one unit only, ignoring count and quantity, and
     * the result is stored. Later calls then return the stored value even if the day count
     * changes. Example: perWhat 2, customerPrice 5.0 and 3 days give 15.0.
     */
    public float getTotalPrice() {
        if (totalPrice == 0) {
            if (perWhat == 2) {
                totalPrice = (customerPrice * CurrentRequest.getDayCount());
            } else {
                totalPrice = customerPrice;
            }
        }
        return HolderMethods.floatParser("" + totalPrice);
    }

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * For perWhat 2, the raw price is scaled by days on every call, as in getCustomerPrice; the
	 * stored field itself is never changed.
	 */
	public float getPrice() {
		return perWhat == 2 ? HolderMethods.floatParser("" + price * CurrentRequest.getDayCount()) :
                HolderMethods.floatParser("" + price);
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * Not scaled by days, whatever perWhat is.
	 */
	public float getLocalPrice() {
		return HolderMethods.floatParser("" + localPrice) ;
	}

	public void setLocalPrice(float localPrice) {
		this.localPrice = localPrice;
	}

	/**
	 * Uses the raw customerPrice field, so the result does not depend on count or on the cached
	 * totalPrice.
	 */
	public float getCustomerPrice() {
        float price;
        if (perWhat == 2) {
            DevLog.e("SETTING CUSTOMER PRICE");
            price = HolderMethods.floatParser("" + (customerPrice * CurrentRequest.getDayCount()));
        } else {
            price = HolderMethods.floatParser("" + customerPrice);
        }
        return price;
	}

	public void setCustomerPrice(float customerPrice) {
		this.customerPrice = customerPrice;
	}

	/**
	 * Returned as stored, without floatParser, unlike getLocalMaxPrice.
	 */
	public float getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(float maxPrice) {
		this.maxPrice = maxPrice;
	}

	public float getLocalMaxPrice() {
		return HolderMethods.floatParser("" + localMaxPrice);
	}

	public void setLocalMaxPrice(float localMaxPrice) {
		this.localMaxPrice = localMaxPrice;
	}

	public float getCustomerMaxPrice() {
		return customerMaxPrice;
	}

	public void setCustomerMaxPrice(float customerMaxPrice) {
		this.customerMaxPrice = customerMaxPrice;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getLocalCurrency() {
		return localCurrency;
	}

	public void setLocalCurrency(String localCurrency) {
		this.localCurrency = localCurrency;
	}

	public String getCustomerCurrency() {
		return customerCurrency;
	}

	public void setCustomerCurrency(String customerCurrency) {
		this.customerCurrency = customerCurrency;
	}

	public float getCustomerRate() {
		return customerRate;
	}

	public void setCustomerRate(float customerRate) {
		this.customerRate = customerRate;
	}

	public float getTax() {
		return tax;
	}

	public void setTax(float tax) {
		this.tax = tax;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getPerWhat() {
		return perWhat;
	}

	public void setPerWhat(int perWhat) {
		this.perWhat = perWhat;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isPrepaid() {
		return prepaid;
	}

	public void setPrepaid(boolean prepaid) {
		this.prepaid = prepaid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getExtraImageType() {
		return extraImageType;
	}

	public void setExtraImageType(String extraImageType) {
		this.extraImageType = extraImageType;
	}

	public boolean isIgnoredForWeb() {
		return isIgnoredForWeb;
	}

	public void setIgnoredForWeb(boolean isIgnoredForWeb) {
		this.isIgnoredForWeb = isIgnoredForWeb;
	}

	public boolean isFreeByRefund() {
		return isFreeByRefund;
	}

	public void setFreeByRefund(boolean isFreeByRefund) {
		this.isFreeByRefund = isFreeByRefund;
	}

	/**
	 * Prints the raw stored prices, not the day-scaled values the getters return.
	 */
	@Override
	public String toString() {
		return "Extras{" +
				"id=" + id +
				", name='" + name + '\'' +
				", price=" + price +
				", localPrice=" + localPrice +
				", customerPrice=" + customerPrice +
				", maxPrice=" + maxPrice +
				", localMaxPrice=" + localMaxPrice +
				", customerMaxPrice=" + customerMaxPrice +
				", currency='" + currency + '\'' +
				", localCurrency='" + localCurrency + '\'' +
				", customerCurrency='" + customerCurrency + '\'' +
				", customerRate=" + customerRate +
				", tax=" + tax +
				", quantity=" + quantity +
				", perWhat=" + perWhat +
				", required=" + required +
				", prepaid=" + prepaid +
				", code='" + code + '\'' +
				", extraImageType='" + extraImageType + '\'' +
				", isIgnoredForWeb=" + isIgnoredForWeb +
				", isFreeByRefund=" + isFreeByRefund +
				", isPrepaid=" + isPrepaid +
				", comments='" + comments + '\'' +
				", totalPrice=" + totalPrice +
				", is_chosen=" + is_chosen +
				", count=" + count +
				'}';
	}
}
