/*
 * Fills dialog list rows from an array of item texts and reads the selection state from the owning
 * DialogHandle each time a row is bound. The item colour is resolved once, in the constructor,
 * from the md_item_color theme attribute, falling back to the dialog's fallbackColor. getView lets
 * ArrayAdapter inflate or reuse the row. It then sets the radio or checkbox state for single- and
 * multi-choice lists, followed by the text, colour and regular typeface.
 */
package com.lorvidex.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvidex.smartball.R;

class ItemAdapter extends ArrayAdapter<CharSequence> {

    final DialogHandle dialog;
    final int itemColor;

    public ItemAdapter(
            DialogHandle dialog,
            Context context,
            int resource,
            int textViewResourceId,
            CharSequence[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.dialog = dialog;
        itemColor =
                ThemeUtils.resolveColor(getContext(), R.attr.md_item_color, dialog.fallbackColor);
    }

    /**
     * Ids equal positions, so they stay stable only while the items keep their order.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old check state, so the control is set to true or false on
        // every call, not only when it should be checked.
        final View result = super.getView(position, convertView, parent);
        TextView tv = (TextView) result.findViewById(R.id.title);
        switch (dialog.listType) {
            case SINGLE:
                RadioButton radio = (RadioButton) result.findViewById(R.id.control);
                radio.setChecked(dialog.builder.selectedIndex == position);
                break;
            case MULTI:
                CheckBox checkBox = (CheckBox) result.findViewById(R.id.control);
                checkBox.setChecked(dialog.selectedList.contains(position));
                break;
            default:
                break;
        }
        // Text is read from builder.items by position, so position must be a valid index into that
        // array.
        tv.setText(dialog.builder.items[position]);
        tv.setTextColor(itemColor);
        dialog.applyTypeface(tv, dialog.builder.regularTypeface);
        // The tag joins position and text; for example, the third item "Red" gets the tag 2:Red.
        result.setTag(position + ":" + dialog.builder.items[position]);
        return result;
    }
}
