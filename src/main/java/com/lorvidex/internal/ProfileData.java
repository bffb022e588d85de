package com.lorvidex.internal;

/**
 * The status the ball last reported; only the name, the ball id, is set at construction.
 */
public final class ProfileData {

    private String name;
    private String firmwareVersion;
    /**
     * Can be set, but no getter returns it.
     */
    private String description;
    /**
     * Numeric fields start at 0 and flags at false until set.
     */
    private int batteryLevel;
    private int count;
    private boolean charging;
    private boolean onCharger;

    public ProfileData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the charging
     */
    public boolean isCharging() {
        return charging;
    }

    /**
     * @param charging the charging to set
     */
    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    /**
     * @return the onCharger
     */
    public boolean isOnCharger() {
        return onCharger;
    }

    /**
     * @param onCharger the onCharger to set
     */
    public void setOnCharger(boolean onCharger) {
        this.onCharger = onCharger;
    }

}
