package com.tellavo.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small popup anchored below an action-bar item. The caller sets the content view and its click
 * listeners; tapping outside closes it.
 */
public class QuickActionWidget extends PopupWindow {

	public QuickActionWidget(Context context) {
		super(context);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the back key dismiss the popup, and with setOutsideTouchable a tap
		// outside it closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		// Outside touches only close the popup when it has a background.
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
