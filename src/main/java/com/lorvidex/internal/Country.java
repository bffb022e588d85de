/*
 * Country entry from master data whose fields arrive as name/value parameters, with ages converted
 * to int.
 */
package com.lorvidex.internal;

/**
 *  Country model from master data service.
 *
 */

public class Country extends ParameterModel {

    public String getIsoA2Code() {
        return values.get("isoA2Code");
    }

    public int getMinimumAge() {
        int age = 0;
        try {
            // A missing or non-numeric value throws inside valueOf and leaves the result 0; for
            // example "16" gives 16.
            age = Integer.valueOf(values.get("minimumAge"));
        } catch (Exception e) {}
        return age;
    }

    public int getParentalConsentAge() {
        int age = 0;
        try {
            age = Integer.valueOf(values.get("parentalConsentAge"));
        } catch (Exception e) {}
        return age;
    }

    public String getShortName() {
        return values.get("shortName");
    }

    @Override
    public boolean equals(Object o) {
        // Two countries are equal when their ISO alpha-2 codes match.
        return ((Country) o).getIsoA2Code().equals(this.getIsoA2Code());
    }

    @Override
    public String toString(){
        return getShortName();
    }
}
