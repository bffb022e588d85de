package com.lorvidex.internal;

/** Exception carrying the error code of a failed kick. */
public final class KickException extends Exception {

    public ErrorCode code;

    public KickException(ErrorCode code) {
        super("Kick Error");
        this.code = code;
    }

}
