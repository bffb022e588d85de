/*
 * Master data kinds; COUNTRY is the only one, and CountryCriteria sends it lowercased.
 */
package com.lorvidex.internal;

public enum MasterDataType {

    COUNTRY;

}
