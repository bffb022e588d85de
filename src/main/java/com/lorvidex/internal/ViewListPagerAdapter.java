/*
 * Pager adapter whose pages come from a list. Each item is either a View used as is or an Integer
 * layout id that is inflated when needed. instantiateItem adds the page to the pager container and
 * returns it as the page key. destroyItem removes it, and isViewFromObject matches views by
 * identity.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.smartball.GlobalApp;

import java.util.List;

public class ViewListPagerAdapter<T> extends PagerAdapter{

	private List<T> items;
	@Override
    public Object instantiateItem(ViewGroup collection, int position) {
            return createPageView(collection, position);
    }
		public ViewListPagerAdapter(List<T> items)
		{
			this.items=items;
		}


        public View createPageView(ViewGroup collection, int position) {
            View view = null;
            LayoutInflater inflater = (LayoutInflater) GlobalApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Items are either ready-made views or layout resource ids
            if (items.get(position) instanceof View)
            {
            	view=(View)items.get(position);
            }
            else if (items.get(position) instanceof Integer)
            {
            	// Inflated with no parent, so each instantiation builds a new view from the layout
            	// id.
            	view = View.inflate(collection.getContext(), (Integer)items.get(position), null);

            }
            // An item of any other type yields null, and no page view is added.
            if (view != null)
            collection.addView(view);

            return view;
        }
        
        
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
                // Removing a View item here detaches it, so the same instance can be added again
                // on the next instantiation.
                collection.removeView((View) view);
        }

        @Override
        public int getCount() {
                return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
        }
}
