/*
 * One consent entry: a type and whether it was granted, written to and read from a JSON object.
 */
package com.lorvidex.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Represents a consent.
 *
 */

public class Consent extends Model implements Parsable {

    private ConsentType type;
    private boolean granted;

    public Consent(ConsentType type, boolean granted){
        this.type = type;
        this.granted = granted;
    }

    /**
     * The no-argument constructor lets Model.parseObjectList create instances reflectively before
     * parse fills them.
     */
    public Consent(){
    }

    public boolean isConsentGiven(){
        return granted;
    }

    public ConsentType getConsentType(){
        return type;
    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject json = new JSONObject();

        // A NONE consent serializes as an empty object.
        if (getConsentType() != ConsentType.NONE) {

            json.put("consentType", getConsentType().name());

            if (isConsentGiven()) {
                json.put("consentValue".toString(), "Y");
            } else {
                json.put("consentValue".toString(), "N");
            }
        }

        return json;
    }

    @Override
    public void parse(String json) {

        try {

            JSONObject consent = new JSONObject(json);
            // For example {"consentType":"AMF","consentValue":"Y"} gives AMF and true; a missing
            // or unknown type makes valueOf throw, and the catch then resets to NONE and false
            // even if the value was "Y".
            this.granted = Utils.getStringOrEmpty(consent, "consentValue").equals("Y");
            type = ConsentType.valueOf(Utils.getStringOrEmpty(consent, "consentType"));

        } catch (JSONException | IllegalArgumentException e) {
            type = ConsentType.NONE;
            granted = false;
        }
    }
}
