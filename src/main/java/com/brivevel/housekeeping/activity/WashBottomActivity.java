/*
 * Hosts WashOrderDialog as its only content, with no layout of its own. The activity finishes when
 * the dialog is dismissed, so closing the cart also leaves this screen.
 */
package com.brivevel.housekeeping.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.brivevel.housekeeping.BaseActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.dialog.WashOrderDialog;

/**
 * 购物车：显示已选的洗衣商品（WashOrderDialog），关闭时结束本界面
 */
public class WashBottomActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WashOrderDialog dialog = new WashOrderDialog(this, R.style.CommonDialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}
}
