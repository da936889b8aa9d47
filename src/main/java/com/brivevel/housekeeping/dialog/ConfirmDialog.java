/*
 * Builds a confirm dialog whose caption, message and two buttons are set through chained setters
 * and applied once in onCreate. The setters only store values, so they must be called before the
 * dialog is first shown; later calls do not update the views. A button appears only if its setter
 * was called, and the divider line shows only when both buttons do. Either button runs its
 * listener, if any, and then dismisses the dialog.
 */
package com.brivevel.housekeeping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.util.Utils;

public class ConfirmDialog extends Dialog {
	private Context context;


	private View line;

	private LinearLayout titleLayout, msgLayout;

	private TextView title, message, negative, positive;

	private CharSequence titleStr;
	private CharSequence msgStr;
	private CharSequence negativeStr;
	private CharSequence positiveStr;

	private View.OnClickListener negativeListener;
	private View.OnClickListener positiveListener;

	/**
	 * Set only by the button setters, so a button whose setter ran is shown even when its listener
	 * is null.
	 */
	private boolean bYes = false;
	private boolean bNo = false;

	public ConfirmDialog(Context context) {
		super(context, R.style.DialogTheme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		// The width is the screen width from Utils.getScreenW less 60, which leaves a margin; the
		// height follows the content.
		getWindow().setLayout(Utils.getScreenW(context) - 60, ViewGroup.LayoutParams.WRAP_CONTENT);

		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		msgLayout = (LinearLayout) findViewById(R.id.msgLayout);

		title = (TextView) findViewById(R.id.title);
		// A null caption, or one that Utils.isEmpty rejects, collapses the whole title row and not
		// just the text.
		if (titleStr != null && !Utils.isEmpty(titleStr.toString())) {
			title.setText(titleStr);
		} else {
			titleLayout.setVisibility(View.GONE);
		}

		message = (TextView) findViewById(R.id.message);
		if (msgStr != null && !Utils.isEmpty(msgStr.toString())) {
			message.setText(msgStr);
		} else {
			msgLayout.setVisibility(View.GONE);
		}

		line = findViewById(R.id.line);
		negative = (TextView) findViewById(R.id.negative);
		// A null label becomes an empty string.
		negative.setText(negativeStr == null ? "" : negativeStr);
		negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (negativeListener != null) {
					negativeListener.onClick(v);
				}
				// The dialog is dismissed after the listener returns, so the listener cannot keep
				// it open.
				dismiss();
			}
		});

		positive = (TextView) findViewById(R.id.positive);
		positive.setText(positiveStr == null ? "" : positiveStr);
		positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (positiveListener != null) {
					positiveListener.onClick(v);
				}
				dismiss();
			}
		});

		if (!bYes) {
			positive.setVisibility(View.GONE);
			// The divider sits between the two buttons, so hiding either one removes it.
			line.setVisibility(View.GONE);
		}

		if (!bNo) {
			negative.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
	}

	public ConfirmDialog setCaption(CharSequence str) {
		this.titleStr = str;
		return this;
	}

	public ConfirmDialog setMessage(CharSequence str) {
		this.msgStr = str;
		return this;
	}

	public ConfirmDialog setPositiveButton(CharSequence str, View.OnClickListener l) {
		bYes = true;
		positiveStr = str;
		positiveListener = l;
		return this;
	}

	public ConfirmDialog setNegativeButton(CharSequence str, View.OnClickListener l) {
		bNo = true;
		negativeStr = str;
		negativeListener = l;
		return this;
	}
}
