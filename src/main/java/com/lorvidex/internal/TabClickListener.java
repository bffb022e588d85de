/*
 * Moves a SlidingTabLayout's ViewPager to the tab that was clicked. The tab is found by comparing
 * the clicked view by identity with each child of the layout's tab strip. The public constructor,
 * which also takes a SlidingTabLayout$1, passes the layout on to the private one.
 */
package com.lorvidex.internal;

import android.view.View;

import com.lorvidex.smartball.ui.views.SlidingTabLayout;
import com.lorvidex.smartball.ui.views.SlidingTabLayout$1;

public class TabClickListener implements View.OnClickListener {
		final SlidingTabLayout layout;
		private TabClickListener(SlidingTabLayout slidingtablayout)
        {
            layout = slidingtablayout;
        }

		public TabClickListener(SlidingTabLayout slidingtablayout,
				SlidingTabLayout$1 marker) {
			this(slidingtablayout);
		}

		@Override
         public void onClick(View v) {
			 // A view that is not a child of the strip matches nothing and leaves the pager
			 // unchanged; the first match returns at once.
			 for(int i = 0; i < SlidingTabLayout.getTabStrip(layout).getChildCount(); i++) {
			 if (v != SlidingTabLayout.getTabStrip(layout).getChildAt(i))
             {
				
             } else {
            	 SlidingTabLayout.getViewPager(layout).setCurrentItem(i);
                 return;
             }
             }
         }

    }
