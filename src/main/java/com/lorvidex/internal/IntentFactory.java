/*
 * Builds an intent that launches the given component as the application's main activity.
 */
package com.lorvidex.internal;

import android.content.ComponentName;
import android.content.Intent;

class IntentFactory {

    public static Intent mainActivityIntent(ComponentName mainActivity) {
        return Intent.makeMainActivity(mainActivity);
    }

}
