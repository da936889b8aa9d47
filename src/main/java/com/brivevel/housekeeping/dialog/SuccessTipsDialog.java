/*
 * Shows a one-button success notice; pressing it reports to the listener given at construction and
 * dismisses the dialog.
 */
package com.brivevel.housekeeping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivevel.housekeeping.R;

public class SuccessTipsDialog extends Dialog implements View.OnClickListener{

	private boolean isSuccess = false;
	private OnSuccessDialogListener successDialogListener;
	
	private Button sureBtn;
	
	public SuccessTipsDialog(Context context,int theme , OnSuccessDialogListener successDialogListener) {
		super(context, theme);
		this.successDialogListener = successDialogListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_successtips);
		sureBtn = (Button) findViewById(R.id.success_sure);
		sureBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		isSuccess = true;
		// isSuccess has just been set, so the listener always receives true. It is called without
		// a null check, so the constructor needs a listener.
		successDialogListener.successTips(isSuccess);
		dismiss();
	}
	
	
	public interface OnSuccessDialogListener{
		public void successTips(boolean success);
	}

}
