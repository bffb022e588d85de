/*
 * Pulls condition fields out of a raw JSON response string, parsing the string again on each call
 * and turning any JSONException into false or an empty string.
 */
package com.lorvidex.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class ConditionCodeParser implements ConditionParser {

    @Override
    public boolean hasConditionCodeParameter(String response) {
        try {
            // getJSONObject throws when the key is absent or not an object, so true means the key
            // exists as an object.
            new JSONObject(response).getJSONObject("conditionCodeParameter");
            return true;
        } catch (JSONException e) {
            //empty block
        }
        return false;
    }

    @Override
    public String getConditionCodeValue(String response) {
        try {
            // Takes the "value" of the first entry in the "parameter" array; an empty array makes
            // get(0) throw, which yields "".
            return ((JSONObject) new JSONObject(response).getJSONObject("conditionCodeParameter").getJSONArray("parameter").
                    get(0)).getString("value");
        } catch (JSONException e) {
            //empty block
        }
        return "";
    }

    @Override
    public String getConditionCode(String response) {

        try {
            return new JSONObject(response).getString("conditionCode");
        } catch (JSONException e) {
            //empty block
        }
        return "";
    }
}
