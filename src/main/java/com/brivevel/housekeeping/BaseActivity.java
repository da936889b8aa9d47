/*
 * Base activity that passes every new instance to HouseKeepApplication.addActivity2Stack in
 * onCreate. It also supplies TimeCount, a countdown bound to one button: the button is disabled
 * and shows the seconds left while ticking, then is re-enabled with a retry label when finished.
 */
package com.brivevel.housekeeping;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;

import com.brivevel.housekeeping.util.HouseKeepApplication;

public class BaseActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HouseKeepApplication.addActivity2Stack(this);
	}
	public class TimeCount extends CountDownTimer {
		Button getValidate;
		/**
		 * The button must be non-null, since each tick and the finish write to it.
		 */
		public TimeCount(long millisInFuture, long countDownInterval,Button button) {
			super(millisInFuture, countDownInterval);
			getValidate = button;
		}
		@Override
		public void onFinish() {
			getValidate.setText("重新获取");
			getValidate.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_verificationbtn));
			getValidate.setPadding(40, 23, 40, 23);
			getValidate.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59,999 ms remaining shows as 59 seconds.
			getValidate.setText(millisUntilFinished / 1000 + "秒");
			getValidate.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_verificationbtn_press));
			getValidate.setPadding(70, 23, 70, 23);
			getValidate.setEnabled(false);
		}
	}
}
