/*
 * Reads a status code string from JSON and maps it to a SubscriptionStatus for fields bound to
 * this adapter; writing does nothing.
 */
package com.lorvidex.internal;

/**
 * 	Transform a Json base response into a plain Java type.
 *
 */

public class SubscriptionStatusAdapter extends JsonTypeAdapter {

    @Override
    public void write(JsonOutput writer, Object value) {
        writeStatus(writer, (SubscriptionStatus) value);
    }

    @Override
    public Object read(JsonInput reader) {
        return readStatus(reader);
    }

    public SubscriptionStatus readStatus(JsonInput reader) {
        SubscriptionStatus status;
        // A JSON null yields null rather than UNKNOWN.
        if (reader.peek() == JsonTokenKind.NULL) {
            reader.nextNull();
            status = null;
        }else{
            // The status is compared exactly as read, so any difference in case or spacing falls
            // to UNKNOWN.
            String rawStatus = reader.nextString();

            // Each of the five known codes maps to one constant; any other string gives UNKNOWN.
            if("CCD_CRT_SUB_0003".equals(rawStatus)) {
                status = SubscriptionStatus.SAME_NEWSLETTER;
            }else if("CCD_CRT_SUB_0004".equals(rawStatus)) {
                status = SubscriptionStatus.NO_NEWSLETTER;
            }else if("CCD_CRT_SUB_0002".equals(rawStatus)) {
                status = SubscriptionStatus.NEW_NEWSLETTER;
            }else if("CCD_CRT_SUB_0001".equals(rawStatus)) {
                status = SubscriptionStatus.OK;
            }else if ("CCD_CRT_SUB_0016".equals(rawStatus)) {
                status = SubscriptionStatus.MOBILE_EXISTS;
            } else {
                status = SubscriptionStatus.UNKNOWN;
            }
        }

        return status;
    }

    public void writeStatus(JsonOutput writer, SubscriptionStatus value){
        //Writing is not supported.
    }
}
