/*
 * A callback with no arguments, which TooltipDialogFragment calls once its dialog has been
 * dismissed.
 */
package com.lorvidex.internal;

public interface DismissListener {
	public void onDismiss();
}
