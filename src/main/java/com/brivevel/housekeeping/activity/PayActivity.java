/*
 * Lazily builds one BriveVelPay bound to this activity and forwards each pay call to it; only the
 * first call's listener is given to it here.
 */
package com.brivevel.housekeeping.activity;

import com.brivevel.housekeeping.BaseFragmentActivity;
import com.brivevel.housekeeping.util.BriveVelPay;

public class PayActivity extends BaseFragmentActivity{
	
	private BriveVelPay pay;
	public void pay(String orderID, float m, int payParameter, BriveVelPay.OnPayListener onPayListener) {
		if( pay == null ) {
			pay = new BriveVelPay(this, onPayListener);
		}
		pay.pay(orderID, m, payParameter);
	}

}
