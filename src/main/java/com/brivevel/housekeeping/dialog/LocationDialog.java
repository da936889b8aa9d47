/*
 * Shows an address string passed in at construction, with a save button. Saving raises
 * Global.IS_BACK_ADDRESS and passes the same string to the listener. Any touch that the dialog's
 * views leave unhandled dismisses the dialog.
 */
package com.brivevel.housekeeping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.util.Global;

public class LocationDialog extends Dialog implements View.OnClickListener{

	private String infos;
	private OnSuccessDialogListener successDialogListener;

	private TextView address;
	private Button saveBtn; 
	
	public LocationDialog(Context context,int theme , String infos, OnSuccessDialogListener successDialogListener) {
		super(context, theme);
		this.infos = infos;
		this.successDialogListener = successDialogListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_location);
		saveBtn = (Button) findViewById(R.id.location_savebtn);
		address = (TextView) findViewById(R.id.location_address);
		address.setText(infos);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Saving leaves the dialog open; closing it is left to the listener or to a touch that
		// reaches onTouchEvent.
		Global.IS_BACK_ADDRESS = true;
		successDialogListener.successTips(infos);
		
	}
	
	
	public interface OnSuccessDialogListener{
		public void successTips(String str);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return true;
	}

}
