/*
 * Package-private enum naming the seven states of the share flow.
 */
package com.lorvidex.internal;

enum ShareState {
	STATE_INITIAL,
	STATE_SEND_FULL,
	STATE_OPTION_CHOOSE_FRAME,
	STATE_OPTION_CHOOSE_FULL,
	STATE_EDIT_FULL,
	STATE_CHOOSE_FRAME,
	STATE_READY_SHARE
}
