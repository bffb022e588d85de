/*
 * Request model whose JSON is the base Model JSON plus, when any Country criteria are held, a
 * "criteria" object carrying a Country's parameter.
 */
package com.lorvidex.internal;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CriteriaRequest extends Model {

    //default constructor
    public CriteriaRequest() {
    }

    ArrayList<Country> criteria = new ArrayList<>();


    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject json = super.toJson();

        // A null or empty list leaves the base JSON unchanged.
        if (criteria != null && criteria.size() > 0) {

            for (int count = 0; count < criteria.size(); count++) {

                JSONObject paramObj = new JSONObject();
                paramObj.put("parameter", criteria.get(count).getParameter());
                json.put("criteria", paramObj);
            }


        }

        return json;

    }


}
