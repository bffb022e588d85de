/*
 * Keeps subscriber account fields as strings in the inherited values map, under fixed keys that
 * the getters read back and Model.toJson sends. Consents are held apart in a public list, which
 * SubscriptionModel serializes on its own.
 */
package com.lorvidex.internal;

import android.annotation.SuppressLint;

import java.util.ArrayList;

/**
 * Holds account information.
 */
@SuppressLint("DefaultLocale")
public abstract class AccountDetails extends Model {

	public String getEmail() {
		return values.get("email");
	}

	public void setEmail(String email){
		values.put("email", email);
	}

	public void setMobileNumber(String mobileNumber) {
		values.put("mobileNumber", mobileNumber);
	}

	public String getDateOfBirth() {
		return values.get("dateOfBirth");
	}

	public void setDateOfBirth(String dateOfBirth) {
		values.put("dateOfBirth", dateOfBirth);
	}

    public void setMinAgeConfirmation(String minAgeConfirmation) {
		values.put("minAgeConfirmation", minAgeConfirmation);
	}

    public boolean isMinAgeConfirmed() {
		// True only when the stored confirmation is exactly "Y"; a missing key, a null value or
		// any other text such as "y" gives false.
		return values.get("minAgeConfirmation") != null && values.containsKey("minAgeConfirmation") && values.get("minAgeConfirmation").equals("Y");
	}

	public String getCountryOfSite() {
		return values.get("countryOfSite");
	}

	public void setCountryOfSite(String countryOfSite){
		values.put("countryOfSite", countryOfSite);
	}

    public ArrayList<Consent> consents;

	public void setConsents(ArrayList<Consent> consents) {
		this.consents = consents;
	}
}
