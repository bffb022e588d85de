/*
 * Reads a JSON value into a list of strings for fields bound to this adapter; writing is a no-op.
 */
package com.lorvidex.internal;

import java.util.ArrayList;

/**
 * 	Transform a Json base response into a plain Java type.
 *
 */

public class StringListAdapter extends JsonTypeAdapter {

	@Override
	public void write(JsonOutput writer, Object value){
        writeStringList(writer, (ArrayList<String>) value);
	}
	
	@Override
	public Object read(JsonInput reader){
		return readStringList(reader);
	}
	
	public ArrayList<String> readStringList(JsonInput reader){
        ArrayList<String> errors;

		// A JSON null gives a null list rather than an empty one.
		if(reader.peek() == JsonTokenKind.NULL){
			reader.nextNull();
            errors = null;
		}else{
            errors = new ArrayList<String>();

            reader.beginObject();
            // The member name is skipped, so {"x":["a","b"]} reads as [a, b] whatever the key;
            // exactly one member is expected.
            reader.nextName();      // name

            reader.beginArray();
            while(reader.hasNext()){
                errors.add(reader.nextString());
            }
            reader.endArray();
            reader.endObject();
        }

        return errors;
	}
	
	public void writeStringList(JsonOutput writer, ArrayList<String> value){
        //Writing is not supported.
	}
}
