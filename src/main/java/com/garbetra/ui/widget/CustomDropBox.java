/*
 * Keeps the items and the selected index between taps, and each tap builds a new dialog from them
 * with the current choice checked. Picking an entry closes the dialog, stores the index so the
 * next dialog opens on it, and then tells the listener if one is set. The label text is not
 * changed by a choice.
 */
package com.garbetra.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A label that opens a single-choice list of items when tapped, and reports the choice.
 */
public class CustomDropBox extends TextView implements View.OnClickListener {
	private CharSequence[] mItems;
	private int mSelected;
	private OnItemSelectionListener mListener;

	public CustomDropBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * selected is the index checked when the dialog opens; -1 leaves no entry checked, as
	 * AlertDialog allows.
	 */
	public void setItems(CharSequence[] items, int selected) {
		mItems = items;
		mSelected = selected;
	}

	public void setLabel(CharSequence label) {
		setText(label);
	}

	public void setLabelGravity(int gravity) {
		setGravity(gravity);
	}

	public void setOnItemSelectionListener(OnItemSelectionListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View view) {
		new AlertDialog.Builder(getContext())
				.setSingleChoiceItems(mItems, mSelected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mSelected = which;
						if (mListener != null) {
							mListener.onItemSelected(which);
						}
					}
				})
				.show();
	}

	public interface OnItemSelectionListener {
		public void onItemSelected(int position);
	}
}
