/*
 * Ignores a click that arrives less than 50 milliseconds after the last accepted click; otherwise
 * it only records the time of the click.
 */
package com.lorvidex.internal;

import android.os.SystemClock;
import android.view.View;

public class BaseClickListener implements View.OnClickListener {

	private long lastClickTime = 0;

	@Override
	public void onClick(View view) {
		if (SystemClock.elapsedRealtime() - lastClickTime < 50) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
	}
}
