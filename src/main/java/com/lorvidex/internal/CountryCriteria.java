/*
 * Criteria request that sets masterDataType to "country", the lowercased COUNTRY name.
 */
package com.lorvidex.internal;

public class CountryCriteria extends CriteriaRequest {

    public CountryCriteria() {

        values.put("masterDataType", MasterDataType.COUNTRY.toString().toLowerCase());

    }


}
