/*
 * Subscription request model that validates its account fields before sending and adds the consent
 * list to the JSON body.
 */
package com.lorvidex.internal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	Represents a subscription
 *
 */

public class SubscriptionModel extends AccountDetails {
	
	/**
	 * Accepts 1 to 256 local-part characters from letters, digits and + . _ % -, an @, a domain
	 * label starting with a letter or digit, and at least one further dot-separated label.
	 */
	private static final Pattern EMAIL_PATTERN =
            Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    public void validateRequired() throws MandatoryFieldException {
		if(getEmail() == null || getEmail().trim().equals("")){
			throw new MandatoryFieldException("Email");
		}

		if(getCountryOfSite() == null || getCountryOfSite().trim().equals(""))
            throw new MandatoryFieldException("Country of Site");

        // A date of birth or a "Y" age confirmation is needed; an empty date string passes here
        // but fails formatting later.
        if(getDateOfBirth() == null && !isMinAgeConfirmed())
            throw new MandatoryFieldException("Min Age Confirmation");
	}
	
	public void validateAndFormatDob() throws UnsupportedFormatException, BadFormatException {

		if(!isValidEmail(getEmail()))
            throw new BadFormatException(getEmail());

		if(getDateOfBirth() != null){

            // Parsing and formatting use the same non-lenient pattern, so "1990-2-3" becomes
            // "1990-02-03" while "1990-02-30" yields an empty string.
            String standardDob = Utils.formatDate("yyyy-MM-dd", getDateOfBirth());

            if(standardDob.equals(""))
                throw new UnsupportedFormatException(getDateOfBirth());

            values.put("dateOfBirth", standardDob);
        }
	}

    private boolean isValidEmail(String email) {

        if(TextUtils2.isEmpty(email))
            return false;

        Matcher matcher = EMAIL_PATTERN.matcher(email);
        return matcher.matches();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();

        // With consents present the body gains {"consents":{"consent":[...]}}; an empty or null
        // list adds nothing.
        if(consents != null && consents.size() > 0){

            JSONArray consentArray = new JSONArray();
            for(Consent consent : consents){
                consentArray.put((consent.toJson()));
            }

            JSONObject consentObject = new JSONObject();
            consentObject.put("consent", consentArray);

            jsonObject.put("consents", consentObject);
        }

        return jsonObject;
    }
}
