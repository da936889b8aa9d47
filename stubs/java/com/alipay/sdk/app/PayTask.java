// Stand-in for the Alipay client SDK's PayTask (com.alipay.sdk.app.PayTask), which is not available
// to this build. It makes no payment: pay() always answers "not paid" (a non-9000 resultStatus).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Answers in the SDK's result form resultStatus={...};memo={...};result={...}, always unpaid.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={4000};memo={支付未完成（替身，不进行真实支付）};result={}";
	}
}
