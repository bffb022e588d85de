/*
 * Model filled from and written back to a list of name/value pairs.
 */
package com.lorvidex.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Master data models are a set of key-value values.
 *
 */

public class ParameterModel extends Model implements Parsable {

    @Override
    public void parse(String json) {

        try {
            // Input {"parameter":[{"name":"k","value":"v"}]} stores k mapped to v; a repeated name
            // keeps the last value.
            JSONObject parameters = new JSONObject(json);

            JSONArray parameterArray =  parameters.getJSONArray("parameter");

            for (int i = 0; i < parameterArray.length(); i++) {

                String name = parameterArray.getJSONObject(i).getString("name");
                String value = parameterArray.getJSONObject(i).getString("value");
                values.put(name, value);
            }

        } catch (JSONException e) {
            // Any malformed element clears the whole map, including earlier pairs and values set
            // before parse.
            values.clear();
        }
    }

    public JSONArray getParameter() throws JSONException {

        JSONArray array = new JSONArray();

        int i = 0;
        // Pairs follow HashMap order, which is not the order parse read them in.
        for(String key : values.keySet()){

            JSONObject parameter = new JSONObject();
            parameter.put("name", key);
            parameter.put("value", values.get(key));

            array.put(i, parameter);
            i++;
        }

        return array;
    }
}
