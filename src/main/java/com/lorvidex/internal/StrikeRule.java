/*
 * Plain bean for one coach-note rule parsed from a line of the rules resource. It holds the strike
 * type, the two codes findBestRuleIndex matches on, the key used for usage counts in
 * CoachNoteSettings, and an optional label that stays null when the line has no fifth field.
 */
package com.lorvidex.internal;

public class StrikeRule {

    private StrikeType type;
    private int primaryCode;
    private int secondaryCode;
    private String key;
    private String label;

    public StrikeType getType() {
        return type;
    }

    public void setType(StrikeType type) {
        this.type = type;
    }

    public int getPrimaryCode() {
        return primaryCode;
    }

    public void setPrimaryCode(int primaryCode) {
        this.primaryCode = primaryCode;
    }

    public int getSecondaryCode() {
        return secondaryCode;
    }

    public void setSecondaryCode(int secondaryCode) {
        this.secondaryCode = secondaryCode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
