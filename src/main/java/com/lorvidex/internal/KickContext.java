/*
 * Kick contexts with integer codes that equal their ordinals, which lets fromCode index values()
 * directly.
 */
package com.lorvidex.internal;

public enum KickContext {

    NONE(0),
    KICK_IT(1),
    GET_BETTER_BALL_STRIKE(2),
    GET_BETTER_STRIKE_WITH_POWER(3),
    GET_BETTER_OVER_THE_WALL(4),
    GET_BETTER_AROUND_THE_WALL(5),
    GET_BETTER_NO_SPIN(6),
    CHALLENGE_POWER(7),
    CHALLENGE_PRO(8);

    private int code;

    private KickContext(int code) {
        this.code = code;
    }

    public static KickContext fromCode(int code) {
        // Code 0 is rejected along with negatives and values past 8, so fromCode never returns
        // NONE.
        if (code <= 0 || code >= KickContext.values().length) {
            return null;
        }
        return KickContext.values()[code];
    }

    public int getCode() {
        return code;
    }
}
