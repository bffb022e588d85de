/*
 * Marker interface adding nothing to ViewPager.OnPageChangeListener's callbacks.
 */
package com.lorvidex.internal;

import android.support.v4.view.ViewPager;

public interface ParsedResponse extends ViewPager.OnPageChangeListener {


}
