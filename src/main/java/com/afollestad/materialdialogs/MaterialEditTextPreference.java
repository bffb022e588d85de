/*
 * A text-editing preference that shows its editor in a dialog built by DialogBuilder instead of
 * the platform's own dialog. One EditText, created in the constructor from the preference's
 * attributes, is reused for every showing. showDialog loads the stored text into it, wraps it in a
 * padded FrameLayout and passes that to the builder. Each button callback detaches the field from
 * the layout again, and the positive button stores the typed value only if the change listener
 * accepts it.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lorvidex.internal.DialogBuilder;
import com.lorvidex.internal.DialogCallback;
import com.lorvidex.internal.DialogHandle;

public class MaterialEditTextPreference extends EditTextPreference {
  EditText editText;
  private final Context context;

  public MaterialEditTextPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // Built once from the preference's own attributes, so XML input settings apply; the same
    // instance is reused by every dialog showing.
    editText = new EditText(context, attrs);
  }

  public MaterialEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    editText = new EditText(context, attrs);
  }

  @Override protected void showDialog(Bundle state) {
    final FrameLayout layout = new FrameLayout(context);
    // 20 dp converted to pixels for the current screen density, e.g. 40 px at a density of 2.0.
    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
    layout.setPadding(padding, 0, padding, 0);
    // Reloads the stored value each time, so text typed into an earlier cancelled dialog is
    // discarded.
    editText.setText(getText());
    editText.setId(android.R.id.edit);
    // A View can have only one parent, so the field is detached from any earlier layout; otherwise
    // addView would throw IllegalStateException.
    if (editText.getParent() != null) {
      ((ViewGroup) editText.getParent()).removeView(editText);
    }
    layout.addView(editText);

    DialogBuilder builder =
        new DialogBuilder(context).title(getTitle())
            .icon(getDialogIcon())
            .positiveTextRes(android.R.string.ok)
            .customView(layout, false)
            .negativeText(getNegativeButtonText())
            .callback(new DialogCallback() {
              @Override public void onPositive(DialogHandle dialog) {
                super.onPositive(dialog);
                layout.removeView(editText);
                String value = editText.getText().toString();
                // When a registered listener rejects the value, callChangeListener returns false
                // and the stored text is left unchanged.
                if (callChangeListener(value)) {
                  setText(value);
                }
              }

              @Override public void onNegative(DialogHandle dialog) {
                layout.removeView(editText);
              }

                @Override
                public void onNeutral(DialogHandle dialog) {
                  layout.removeView(editText);
                }
            });

    // When the preference supplies a dialog layout view, it is bound and passed as the custom
    // view; otherwise the dialog message becomes the content.
    View dialogView = onCreateDialogView();
    if (dialogView != null) {
      onBindDialogView(dialogView);
      builder.customView(dialogView, false);
    } else {
      builder.content(getDialogMessage());
    }

    builder.show();
  }

  @Override public EditText getEditText() {
    return editText;
  }
}
