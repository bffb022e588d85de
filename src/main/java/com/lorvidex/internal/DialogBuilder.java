/*
 * Collects every setting for a dialog in fields that start from defaults, then hands itself to a
 * DialogHandle. The constructor sets fixed starting values and reads the theme's accent colour
 * into the accent, divider and widget colour fields. It then calls applyDefaults, which overlays
 * any nonzero or non-null ThemeDefaults values, so those win over the theme attribute. Each setter
 * stores one value and returns the builder for chaining; the int overloads first resolve a string
 * resource through the context. build wraps the current state in a new DialogHandle, and show does
 * the same and then displays it.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ListAdapter;

import com.lorvidex.smartball.R;

public class DialogBuilder {

    //region Fields
    protected final Context context;

    // Title section
    protected boolean hasTitle;
    protected CharSequence title;
    protected Drawable icon;

    // Body section
    protected CharSequence content;

    // Buttons section
    protected CharSequence positiveText;
    protected CharSequence neutralText;
    protected CharSequence negativeText;

    // Callback
    protected DialogCallback callback;

    protected ItemSelectedCallback listCallback;
    protected ItemSelectedCallback singleChoiceCallback;
    protected MultiChoiceCallback multiChoiceCallback;

    protected Typeface regularTypeface;
    protected Typeface mediumTypeface;

    protected DialogGravity titleGravity = DialogGravity.START;
    protected DialogGravity contentGravity = DialogGravity.START;
    protected DialogGravity buttonGravity = DialogGravity.END;

    /**
     * -1 is the starting value; applyDefaults replaces it only with a nonzero ThemeDefaults
     * colour, so a default of 0 leaves -1 in place.
     */
    protected int titleColor = -1;
    protected int contentColor = -1;

    protected DialogInterface.OnDismissListener dismissListener;
    protected DialogInterface.OnCancelListener cancelListener;
    protected boolean cancelable;
    protected boolean canceledOnTouchOutside;

    /**
     * These stay at Java's default of 0 unless applyDefaults copies in a nonzero ThemeDefaults
     * colour.
     */
    protected int positiveColor, neutralColor, negativeColor;

    protected int widgetColor, dividerColor, accentColor;

    /**
     * All sizes start at 0 and change only through applyDefaults, which copies a size only when
     * the default is nonzero.
     */
    protected int contentSize, buttonSize, titleSize, iconSize, itemsSize;

    protected CharSequence[] items;

    protected DialogInterface.OnShowListener showListener;
    protected DialogInterface.OnKeyListener keyListener;

    protected boolean animate;
    protected float lineSpacing;

    /**
     * -1 means no position is selected: ItemAdapter checks a radio button only where selectedIndex
     * equals the row position, and positions start at 0.
     */
    protected int selectedIndex;

    protected Integer[] selectedIndices;

    protected boolean alwaysCallMultiChoiceCallback;
    protected boolean alwaysCallSingleChoiceCallback;
    protected boolean autoDismiss;
    protected boolean wrapInScroll;
    protected boolean stackButtons;

    // Custom View
    protected ListAdapter adapter;
    protected View customView;
    protected boolean checkPromptChecked;

    //theme
    protected DialogTheme theme;
    //endregion

    public DialogBuilder(Context context) {
        // LIGHT is only the starting theme; applyDefaults at the end of the constructor may switch
        // it to DARK.
        theme = DialogTheme.LIGHT;
        this.context = context;
        autoDismiss = true;
        lineSpacing = 1.3f;
        selectedIndex = -1;
        selectedIndices = null;
        animate = true;
        alwaysCallMultiChoiceCallback = false;
        alwaysCallSingleChoiceCallback = false;

        // Retrieve default accent color from the context's theme
        int accentColor = context.getResources().getColor(R.color.md_material_blue_600);
        // From API 21 the framework attribute android.R.attr.colorAccent is read; older versions
        // read R.attr.colorAccent. Both fall back to the resource colour looked up just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If reading the attribute throws, the catch sets the three colours to the resource
            // fallback. The finally block recycles the TypedArray in both cases.
            TypedArray a =
                    context.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
            try {
                // getColor returns the fallback when the theme does not define the attribute, so
                // each field gets either the theme accent or the resource colour.
                this.accentColor = a.getColor(0, accentColor);
                this.dividerColor = a.getColor(0, accentColor);
                this.widgetColor = a.getColor(0, accentColor);
            } catch (Exception e) {
                this.accentColor = accentColor;
                this.dividerColor = accentColor;
                this.widgetColor = accentColor;
            } finally {
                a.recycle();
            }
        } else {
            // Reads the same way as the branch above, but from the package's own
            // R.attr.colorAccent attribute.
            TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] {R.attr.colorAccent});
            try {
                this.accentColor = ta.getColor(0, accentColor);
                this.dividerColor = ta.getColor(0, accentColor);
                this.widgetColor = ta.getColor(0, accentColor);
            } catch (Exception e) {
                this.accentColor = accentColor;
                this.dividerColor = accentColor;
                this.widgetColor = accentColor;
            } finally {
                ta.recycle();
            }
        }

        // Runs last so that ThemeDefaults values override the theme-derived colours set just
        // above.
        this.applyDefaults();
    }

    private void applyDefaults() {
        // Returns early when ThemeDefaults.get(false) gives null, leaving every field as the
        // constructor set it. Otherwise the theme is always reset from the dark flag. Each colour,
        // size and the icon is copied only when it is nonzero or non-null; for example, a
        // titleSize of 0 keeps the existing titleSize.
        if (ThemeDefaults.get(false) == null) return;
        final ThemeDefaults defaults = ThemeDefaults.get();
        setTheme(defaults.dark ? DialogTheme.DARK : DialogTheme.LIGHT);
        if (defaults.titleColor != 0) titleColor = defaults.titleColor;
        if (defaults.contentColor != 0) contentColor = defaults.contentColor;
        if (defaults.accentColor != 0) accentColor = defaults.accentColor;
        if (defaults.widgetColor != 0) widgetColor = defaults.widgetColor;
        if (defaults.dividerColor != 0) dividerColor = defaults.dividerColor;
        if (defaults.negativeColor != 0) negativeColor = defaults.negativeColor;
        if (defaults.icon != null) icon = defaults.icon;
        if (defaults.neutralColor != 0) neutralColor = defaults.neutralColor;
        if (defaults.positiveColor != 0) positiveColor = defaults.positiveColor;
        if (defaults.contentSize != 0) contentSize = defaults.contentSize;
        if (defaults.titleSize != 0) titleSize = defaults.titleSize;
        if (defaults.buttonSize != 0) buttonSize = defaults.buttonSize;
        if (defaults.itemsSize != 0) itemsSize = defaults.itemsSize;
        if (defaults.iconSize != 0) iconSize = defaults.iconSize;
    }

    /**
     * Resolves the string resource through the context, then stores it through title.
     */
    public DialogBuilder setTitle(int resid) {
        return title(context.getString(resid));
    }

    public DialogBuilder title(CharSequence text) {
        title = text;
        return this;
    }

    public DialogBuilder icon(Drawable d) {
        icon = d;
        return this;
    }

    public DialogBuilder setMessage(int resid) {
        return content(context.getString(resid));
    }

    public DialogBuilder content(CharSequence text) {
        content = text;
        return this;
    }

    /**
     * Formats the resource string with the given arguments through Context.getString, then stores
     * the result as content.
     */
    public DialogBuilder setFormattedMessage(int resid, Object... format) {
        return content(context.getString(resid, format));
    }

    /**
     * Sets only the content gravity; title and button gravity keep their field defaults.
     */
    public DialogBuilder setGravity(DialogGravity gravity) {
        contentGravity = gravity;
        return this;
    }

    public DialogBuilder setItems(CharSequence[] items) {
        this.items = items;
        return this;
    }

    /**
     * Clears the plain-list and multi-choice callbacks, so after this call only the single-choice
     * callback is set among the three. The item texts themselves come from setItems.
     */
    public DialogBuilder setSingleChoiceItems(int selectedIndex, ItemSelectedCallback callback) {
        this.selectedIndex = selectedIndex;
        this.listCallback = null;
        this.singleChoiceCallback = callback;
        this.multiChoiceCallback = null;
        return this;
    }

    public DialogBuilder positiveTextRes(int resid) {
        return positiveText(context.getString(resid));
    }

    public DialogBuilder positiveText(CharSequence text) {
        positiveText = text;
        return this;
    }

    public DialogBuilder setNegativeButton(int resid) {
        return negativeText(context.getString(resid));
    }

    public DialogBuilder negativeText(CharSequence text) {
        negativeText = text;
        return this;
    }

    /**
     * The flag is only stored as wrapInScroll; no wrapping happens inside the builder.
     */
    public DialogBuilder customView(View view, boolean wrapInScrollView) {
        customView = view;
        wrapInScroll = wrapInScrollView;
        return this;
    }

    public DialogBuilder callback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public DialogBuilder setTheme(DialogTheme theme) {
        this.theme = theme;
        return this;
    }

    // The names callers use beside the ones above.
    public DialogBuilder setTitle(CharSequence text) { return title(text); }
    public DialogBuilder setMessage(CharSequence text) { return content(text); }
    public DialogBuilder setPositiveButton(int resid) { return positiveTextRes(resid); }
    public DialogBuilder setPositiveButton(CharSequence text) { return positiveText(text); }
    public DialogBuilder setPositiveText(int resid) { return positiveTextRes(resid); }
    public DialogBuilder setNegativeButton(CharSequence text) { return negativeText(text); }
    /**
     * Delegates to setNegativeButton(int), which resolves the resource and ends in negativeText.
     */
    public DialogBuilder setNegativeText(int resid) { return setNegativeButton(resid); }
    public DialogBuilder setCallback(DialogCallback callback) { return callback(callback); }

    /**
     * Passes this builder instance itself to the DialogHandle constructor.
     */
    public DialogHandle build() {
        return new DialogHandle(this);
    }

    /**
     * Each call builds a new DialogHandle from the current fields, shows it and returns it.
     */
    public DialogHandle show() {
        final DialogHandle dialog = build();
        dialog.show();
        return dialog;
    }
}
