/*
 * Names the reasons a kick analysis can fail and ties each to a fixed integer code, with fromCode
 * turning a code back into its constant. The codes fall in groups: -1 for unknown, 1 to 6, 10 to
 * 14, 20 to 22, and -2 and -3.
 */
package com.lorvidex.internal;

public enum  ErrorCode {
    UNKNOWN_ERROR(-1),
    KICK_INDEX_NOT_FOUND(1),
    CANT_CALC_HI_LOW_SPIN_RATE(2),
    CANT_CALC_FILTERED_ACC_SPIN_RATE(3),
    CANT_CALC_CLEAN_INDEX(4),
    INVALID_LAUNCH_PARAMS(5),
    NO_GRAVITY_VECTOR(6),

    NOT_ENOUGH_ACC_SAMPLES(10),
    NOT_ENOUGH_ACC_SAMPLES_KICK_TO_END(11),
    CLEAN_DATA_TOO_FAR_FROM_KICK(12),
    NOT_ENOUGH_CLEAN_DATA(13),
    GROUNDER_DETECTED(14),
    SPEED_TOO_FAST(20),
    SPEED_TOO_SLOW(21),
    SPIN_RATE_TOO_FAST(22),

    NOT_ENOUGH_DATA_FOR_SPIN_VECTOR(-2),
    CANT_CALC_BALL_TO_GROUND_FRAME_OF_REF_ROTATION(-3),
    ;

    private int code;

    ErrorCode(int code){
        this.code = code;
    }

    /**
     * The cases match the declared codes one for one, so a new constant needs a case here too. Any
     * code not listed, such as 0, 7 or 15, yields null rather than UNKNOWN_ERROR, so callers must
     * check for null.
     */
    public static ErrorCode fromCode(int code){
        switch (code){
            case -1:
                return UNKNOWN_ERROR;
            case 1:
                return KICK_INDEX_NOT_FOUND;
            case 2:
                return CANT_CALC_HI_LOW_SPIN_RATE;
            case 3:
                return CANT_CALC_FILTERED_ACC_SPIN_RATE;
            case 4:
                return CANT_CALC_CLEAN_INDEX;
            case 5:
                return INVALID_LAUNCH_PARAMS;
            case 6:
                return NO_GRAVITY_VECTOR;
            case 10:
                return NOT_ENOUGH_ACC_SAMPLES;
            case 11:
                return NOT_ENOUGH_ACC_SAMPLES_KICK_TO_END;
            case 12:
                return CLEAN_DATA_TOO_FAR_FROM_KICK;
            case 13:
                return NOT_ENOUGH_CLEAN_DATA;
            case 14:
                return GROUNDER_DETECTED;
            case 20:
                return SPEED_TOO_FAST;
            case 21:
                return SPEED_TOO_SLOW;
            case 22:
                return SPIN_RATE_TOO_FAST;
            case -2:
                return NOT_ENOUGH_DATA_FOR_SPIN_VECTOR;
            case -3:
                return CANT_CALC_BALL_TO_GROUND_FRAME_OF_REF_ROTATION;
            default:
                return null;
        }
    }

    /**
     * Returns the number given at declaration; for every constant, fromCode(getCode()) gives the
     * constant back.
     */
    public int getCode(){
        return code;
    }
}
