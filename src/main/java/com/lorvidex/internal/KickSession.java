/*
 * Process-wide singleton holding the kicks of the current session and the speed range they are
 * judged against. startSession resets the state, sets PERFECTPOWER mode and stores the range.
 * addKick appends kicks, and isInRange tests one kick's rounded speed against the stored bounds.
 */
package com.lorvidex.internal;

import com.lorvidex.smartball.models.KickData;

import java.util.ArrayList;
import java.util.List;

public class KickSession {
    private static KickSession instance;
    private List<KickData> kicks = new ArrayList<>();
    private int minValue, maxValue, angle, size, playerCount;
    ShotMode mode = ShotMode.NONE;

    public synchronized static KickSession getInstance() {
        if (instance == null) {
            instance = new KickSession();
        }
        return instance;
    }

    public void reset() {
        // A fresh list is made rather than clearing the old one, so a list obtained earlier from
        // getKicks keeps its old kicks.
        this.kicks = new ArrayList<>();
        this.mode = ShotMode.NONE;
    }

    public void startSession(int minValue, int maxValue, int size, int playerCount) {
        this.reset();
        this.mode = ShotMode.PERFECTPOWER;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.size = size;
        this.playerCount = playerCount;
    }

    public void addKick(KickData kickdata) {
        this.kicks.add(kickdata);
    }

    public List<KickData> getKicks() {
        return this.kicks;
    }

    public int getRangeSizeValue() {
        return this.size;
    }

    public int getPlayerCount() {
        return this.playerCount;
    }

    public int getRangeAngle() {
        return this.angle;
    }

    public int[] getRangeValues() {
        return new int[]{minValue, maxValue, size};
    }

    // the kick speed is converted to the given unit before it is compared with the range
    public boolean isInRange(KickData kickdata, MeasureUnit unit) {
        int speed;
        boolean isImperial = unit == MeasureUnit.IMPERIAL;

        // Any unit other than IMPERIAL, null included, takes the kph branch.
        if (isImperial) {
            speed = (int) Math.round(UnitConverter.msToMph(kickdata.speed));
        } else {
            speed = (int) Math.round(UnitConverter.msToKph(kickdata.speed));
        }

        // Bounds are inclusive after Math.round: with min 50 and max 60, a converted 49.5 rounds
        // to 50 and counts as in range.
        return (speed >= minValue) && (speed <= maxValue);
    }
}
