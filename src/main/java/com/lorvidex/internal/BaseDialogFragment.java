/*
 * Builds a full-screen, untitled dialog with a title, optional content and positive and negative
 * buttons from values set before it is shown. The setters only store resource ids, strings and
 * listeners. onCreateDialog finds the views in dialog_base_material, then setupViews fills them
 * and updateVisibility hides the title and scroll area when nothing was set for them.
 * onSaveInstanceState writes each non-zero id and non-null string, and onCreate reads back
 * whichever keys are present. The listeners are kept only because the instance is retained.
 */
package com.lorvidex.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvidex.smartball.R;

public class BaseDialogFragment extends DialogFragment {
	
	private static final String STATE_NEGATIVE_TEXT_ID = "MaterialDialogFragment.state.button.negative.textId";
	private static final String STATE_POSITIVE_TEXT_ID = "MaterialDialogFragment.state.button.positive.textId";
	private static final String STATE_PRIMARY_COLOR = "MaterialDialogFragment.state.primaryColor";
	private static final String STATE_TITLE_TEXT_ID = "MaterialDialogFragment.state.title.textId";
	private static final String STATE_TITLE_STRING = "MaterialDialogFragment.state.title.textString";
	private static final String STATE_LAYOUT_RES_ID = "MaterialDialogFragment.state.layout.resId";
	private static final String STATE_MESSAGE_RES_ID = "MaterialDialogFragment.state.message.resId";
	private static final String STATE_MESSAGE_RES_STRING = "MaterialDialogFragment.state.message.resString";

	/**
	 * Text color for the positive button only; 0 means unset, and an unset color is neither
	 * applied nor saved.
	 */
	private int primaryColor;
	/**
	 * String resource ids for the button labels; 0 leaves the label that the layout supplies.
	 */
	private int negativeTextId;
	private int positiveTextId;

	protected TextView titleView;
	/**
	 * A title resource id takes precedence over titleText in setupViews.
	 */
	private String titleText;
	private int titleResId;
	private ViewStub contentStub;
	protected Button negativeButton;
	protected Button positiveButton;
	/**
	 * The button listeners are not written to the Bundle; they survive configuration changes only
	 * because onCreate retains the instance.
	 */
	protected android.content.DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener positiveListener;
	/**
	 * A non-zero content layout resource is inflated instead of any message.
	 */
	private int layoutResId;
	/**
	 * Message string; messageResId wins over it when both are set.
	 */
	private String messageText;
	private int messageResId;
	private ScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retention keeps the listeners and other fields through configuration changes, since the
		// Bundle holds only ids and strings.
		setRetainInstance(true);
		// Only keys written by onSaveInstanceState are present, so a missing key leaves the field
		// at its default of 0 or null.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(STATE_PRIMARY_COLOR)) {
				primaryColor = savedInstanceState.getInt(STATE_PRIMARY_COLOR);
			}
			if (savedInstanceState.containsKey(STATE_POSITIVE_TEXT_ID)) {
				positiveTextId = savedInstanceState.getInt(STATE_POSITIVE_TEXT_ID);
			}
			if (savedInstanceState.containsKey(STATE_NEGATIVE_TEXT_ID)) {
				negativeTextId = savedInstanceState.getInt(STATE_NEGATIVE_TEXT_ID);
			}
			if (savedInstanceState.containsKey(STATE_TITLE_TEXT_ID)) {
				titleResId = savedInstanceState.getInt(STATE_TITLE_TEXT_ID);
			}
			if (savedInstanceState.containsKey(STATE_TITLE_STRING)) {
				titleText = savedInstanceState.getString(STATE_TITLE_STRING);
			}
			if (savedInstanceState.containsKey(STATE_LAYOUT_RES_ID)) {
				layoutResId = savedInstanceState.getInt(STATE_LAYOUT_RES_ID);
			}
			if (savedInstanceState.containsKey(STATE_MESSAGE_RES_ID)) {
				messageResId = savedInstanceState.getInt(STATE_MESSAGE_RES_ID);
			}
			if (savedInstanceState.containsKey(STATE_MESSAGE_RES_STRING)) {
				messageText = savedInstanceState.getString(STATE_MESSAGE_RES_STRING);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Stays null when the fragment is not attached to an activity, and that null is what gets
		// returned.
		Dialog dialog = null;
		if (getActivity() != null) {
			dialog = new Dialog(getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog);
			// Window features must be requested before setContentView adds content, or Android
			// throws.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// A transparent window background leaves only the layout's own drawing visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_base_material);

			// The views must be found before setupViews and updateVisibility run, because those
			// methods use them without null checks.
			titleView = (TextView) dialog.findViewById(R.id.dialog_title);
			negativeButton = (Button) dialog.findViewById(R.id.dialog_button_negative);
			positiveButton = (Button) dialog.findViewById(R.id.dialog_button_positive);
			scrollView = (ScrollView) dialog.findViewById(R.id.dialog_scrollview);
			contentStub = (ViewStub) dialog.findViewById(R.id.dialog_viewstub);

			setupViews(dialog.getContext());
			updateVisibility();
			// A dialog that cannot be cancelled hides its negative button, leaving the positive
			// button as the only button that closes it.
			if(!isCancelable()) {
				negativeButton.setVisibility(View.GONE);
			}
		}

		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Zero ids and null strings are the unset values, so skipping them loses nothing and
		// matches the containsKey checks in onCreate.
		if (primaryColor != 0) {
			outState.putInt(STATE_PRIMARY_COLOR, primaryColor);
		}
		if (positiveTextId != 0) {
			outState.putInt(STATE_POSITIVE_TEXT_ID, positiveTextId);
		}
		if (negativeTextId != 0) {
			outState.putInt(STATE_NEGATIVE_TEXT_ID, negativeTextId);
		}
		if (titleResId != 0) {
			outState.putInt(STATE_TITLE_TEXT_ID, titleResId);
		}
		if (titleText != null) {
			outState.putString(STATE_TITLE_STRING, titleText);
		}
		if (layoutResId != 0) {
			outState.putInt(STATE_LAYOUT_RES_ID, layoutResId);
		}
		if (messageResId != 0) {
			outState.putInt(STATE_MESSAGE_RES_ID, messageResId);
		}
		if (messageText != null) {
			outState.putString(STATE_MESSAGE_RES_STRING, messageText);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance()) {
			// For a retained instance, clearing the dismiss message stops the destruction of the
			// view during a configuration change from dismissing the dialog through that message.
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}
	
	public void setContentLayout(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	public void setLayout(int layoutResId) {
		setContentLayout(layoutResId);
	}

	/**
	 * Like the other setters, this only stores values, which take effect when onCreateDialog
	 * builds the views; calls made after that do not change what is on screen.
	 */
	public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		this.positiveTextId = resId;
		this.positiveListener = listener;
	}

	public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		this.negativeTextId = resId;
		this.negativeListener = listener;
	}

	public void setTitle(int resId) {
		this.titleResId = resId;
	}
	
	public void setMessageText(String message) {
		this.messageText = message;
	}

	public void setMessage(int resId) {
		this.messageResId = resId;
	}

	private void updateVisibility() {
		// The title is hidden only when neither a resource id nor a string was given.
		if (titleResId == 0 && titleText == null) {
			titleView.setVisibility(View.GONE);
		}
		// The scroll area is hidden when there is no layout and no message of either kind.
		if (layoutResId == 0 && messageText == null && messageResId == 0) {
			scrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from onCreateDialog after the views are found and before updateVisibility; subclasses
	 * may override it.
	 */
	protected void setupViews(Context context) {
		if (titleResId != 0) {
			titleView.setText(titleResId);
		} else if (titleText != null) {
			titleView.setText(titleText);
		}

		if (primaryColor != 0) {
			positiveButton.setTextColor(primaryColor);
		}
		if (positiveTextId != 0) {
			positiveButton.setText(positiveTextId);
		}
		if (negativeTextId != 0) {
			negativeButton.setText(negativeTextId);
		}

		// Each button first calls its listener, if one is set, with a null dialog, and then always
		// dismisses the fragment.
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(negativeListener != null) {
					// 1 identifies the negative button to the listener
					negativeListener.onClick(null, 1);
				}
				dismiss();
			}
		});

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positiveListener != null) {
					// 0 identifies the positive button to the listener
					positiveListener.onClick(null, 0);
				}
				dismiss();
			}
		});

		// A content layout wins over a message; a ViewStub can inflate only once, and each built
		// dialog gets its own stub.
		if (layoutResId != 0) {
			contentStub.setLayoutResource(layoutResId);
			contentStub.inflate();
		} else if (messageText != null || messageResId != 0) {
			TextView messageView = new TextView(context);
			// A message resource id wins over messageText.
			if (messageResId != 0) {
				messageView.setText(messageResId);				
			} else {
				messageView.setText(messageText);				
			}
			messageView.setTextColor(getResources().getColor(R.color.Black_Light));
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Adds 1 pixel to each line's height and then multiplies it by 1.2.
            messageView.setLineSpacing(1, 1.2f);
			// A ScrollView accepts only one direct child, so its existing children are removed
			// before the message view is added.
			scrollView.removeAllViews();
			scrollView.addView(messageView);
		}
	}
}
