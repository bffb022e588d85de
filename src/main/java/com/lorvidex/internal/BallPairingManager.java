/*
 * Reads and changes the state of the device's default Bluetooth adapter. When the device has none
 * (getDefaultAdapter returns null), isBluetoothEnabled reports false and enableBluetooth does
 * nothing.
 */
package com.lorvidex.internal;

import android.bluetooth.BluetoothAdapter;

public class BallPairingManager {

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// An adapter that is still turning on already counts as enabled.
		return ((mBluetoothAdapter != null) && (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON || mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON));
	}
	
	public static void enableBluetooth() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}
	}

}
