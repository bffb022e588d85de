/*
 * Base for request and response models that keep every property as a string in one map. toJson
 * copies entries into a JSON object, the parse helpers build lists from an array nested two levels
 * deep, and clone gives the copy its own map.
 */
package com.lorvidex.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Model that contains a stringValues
 * for each of its properties.
 *
 */
public class Model implements Cloneable {

    protected HashMap<String, String> values = new HashMap<String, String>();

    public JSONObject toJson() throws JSONException {

        JSONObject modelJson = new JSONObject();

        for (Map.Entry<String, String> entry : values.entrySet()){
            // Entries with a null value are left out of the JSON.
            if(entry.getValue() != null)
                modelJson.put(entry.getKey(), entry.getValue());
        }

        return modelJson;
    }

    public <T> ArrayList<Parsable> parseObjectList(JSONObject rootModel, Class<T> modelClass, String rootTag, String typeTag){

        ArrayList<Parsable> list = new ArrayList<Parsable>();

        try {

            // Expects rootModel[rootTag][typeTag] to be an array; for rootTag "a" and typeTag "b"
            // the input is {"a":{"b":[...]}}.
            JSONArray contents = rootModel.getJSONObject(rootTag).getJSONArray(typeTag);

            for (int i = 0; i < contents.length(); i++) {

                // modelClass needs a public no-argument constructor and must implement Parsable.
                Parsable model = (Parsable) modelClass.newInstance();
                model.parse(contents.get(i).toString());

                list.add(model);
            }

        } catch (InstantiationException e) {
            // Any failure discards the items already parsed and returns an empty list, never null.
            list = new ArrayList<Parsable>();
        } catch (IllegalAccessException e) {
            list = new ArrayList<Parsable>();
        } catch (JSONException e) {
            list = new ArrayList<Parsable>();
        }

        return list;
    }

    public ArrayList<String> parseStringList(JSONObject rootModel, String rootTag, String typeTag){

        ArrayList<String> list = new ArrayList<String>();

        try {

            JSONArray contents = rootModel.getJSONObject(rootTag).getJSONArray(typeTag);

            for (int i = 0; i < contents.length(); i++){
                list.add(contents.getString(i));
            }

        } catch (JSONException e) {
            list = new ArrayList<String>();
        }

        return list;
    }

    @Override
    public Object clone(){
        Model clone = null;
        try {
            clone = (Model) super.clone();
            // The copied map lets the clone's values change without touching the original.
            clone.values = new HashMap<String, String>(this.values);
        } catch (CloneNotSupportedException e) {
            // Should not happen
            e.printStackTrace();
        }

        return clone;
    }
}
