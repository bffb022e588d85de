/*
 * Reads a JSON response into a list of application strings and a list of Country records. parse
 * builds one JSONObject and hands it first to parseApplications, then to parseMasterData. A
 * malformed response is only printed, and both lists stay as they were.
 */
package com.lorvidex.internal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationListResponse extends Model implements Parsable {

    //list of applications
    private ArrayList<String> applications;

    //list of master data records
    private ArrayList<Country> masterDataRecords = new ArrayList<>();


    @Override
    public void parse(String response) {

        try {
            JSONObject resObj = new JSONObject(response);
            parseApplications(resObj);
            parseMasterData(resObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * parse applications
     */
    private void parseApplications(JSONObject resObj) {
        applications = parseStringList(resObj, "listOfApplications", "application");
    }


    /**
     * parse master data
     */
    private void parseMasterData(JSONObject resObj) {

        // Records are appended to the existing list, which parse never clears, so a second call to
        // parse keeps the first response's records as well.
        List<Parsable> dataList = parseObjectList(resObj, Country.class, "masterDataList", "masterDataRecord");

        for (Parsable data : dataList) {
            masterDataRecords.add((Country) data);
        }
    }

    public ArrayList<Country> getMasterDataRecords() {
        return masterDataRecords;
    }
}
