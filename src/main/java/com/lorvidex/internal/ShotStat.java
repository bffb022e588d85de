/*
 * Four shot statistics, each with a fixed integer code from 0 to 3.
 */
package com.lorvidex.internal;

enum ShotStat {
	BALL_STRIKE(0),
	BALL_SPIN(1),
	FLIGHT_PATH(2),
	KNUCKLE_STATS(3);

	private final int code;

	ShotStat(int code) {
        this.code = code;
    }
}
