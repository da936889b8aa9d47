/*
 * Shows a one-button failure notice; pressing the button reports to the listener given in the
 * constructor and dismisses the dialog.
 */
package com.brivevel.housekeeping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivevel.housekeeping.R;

public class FailureTipDialog extends Dialog implements
		android.view.View.OnClickListener {

	private boolean isFailure = false;
	private OnFailureDialogListener failureDialogListener;

	private Button sureBtn;

	public FailureTipDialog(Context context, int theme,
			OnFailureDialogListener failureDialogListener) {
		super(context, theme);
		this.failureDialogListener = failureDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_failuretips);
		sureBtn = (Button) findViewById(R.id.failure_sure);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		isFailure = true;
		// The listener always receives true, because the field was set just above. It is called
		// without a null check, so the constructor must be given a listener.
		failureDialogListener.failureTips(isFailure);
		dismiss();
	}

	public interface OnFailureDialogListener {
		public void failureTips(boolean success);
	}

}
