package com.tellavo.match;

import android.app.AlertDialog;
import android.content.Context;

import com.tellavo.act.R;

/**
 * Shows a screen's hint text as soon as it is created; the caller keeps no reference to it.
 */
public class Hints
{
	public Hints(Context context, String text)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(text);
		// With a null listener the button only closes the dialog.
		builder.setNeutralButton(context.getString(R.string.Okay), null);
		// The back key also closes it.
		builder.setCancelable(true);
		try
		{
			builder.create().show();
		}
		catch (Exception e)
		{
			// A window that has gone away cannot show the hint; nothing else to do.
		}
	}
}
