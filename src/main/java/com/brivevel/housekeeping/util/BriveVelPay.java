/*
 * Runs order payment for an activity in two stages. pay posts the order, amount and method code to
 * payment_money. On success, the returned PayInfos.data drives the next step. isAlipay builds the
 * order string and runs the Alipay PayTask on a pool thread; isWechat sends a PayReq through the
 * WeChat SDK; balance payments report success at once. Server or parse failures show a toast and
 * report false through onPayListener. A WeChat request that was sent reports nothing from this
 * class.
 */
package com.brivevel.housekeeping.util;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brivevel.housekeeping.model.Alipay;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.PayInfos;
import com.brivevel.housekeeping.net.CustomRunnable;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.net.ThreadPoolService;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付：订单支付（支付宝、微信、余额），以及用服务器签好的参数调起支付宝、微信支付。
 * 结果在主线程通过OnPayListener返回
 */
public class BriveVelPay {

	public interface OnPayListener {
		void onFinish(boolean isSuccess);
	}

	private Activity activity;
	private OnPayListener onPayListener;

	public BriveVelPay(Activity activity, OnPayListener onPayListener) {
		super();
		this.activity = activity;
		this.onPayListener = onPayListener;
	}

	/**
	 * 支付订单
	 * @param orderId 订单id
	 * @param money 金额
	 * @param payParameter 1 支付宝，2 微信支付，3 余额支付
	 */
	public void pay(String orderId, float money, int payParameter) {
		// payParameter 1 gives "alipay" and 2 gives "wxpay". Any other value, 3 or even 0, gives
		// "balance".
		final String code;
		switch (payParameter) {
		case 1:
			code = "alipay";
			break;
		case 2:
			code = "wxpay";
			break;
		default:
			code = "balance";
			break;
		}
		// The session token comes from Global. The amount is sent as float text, so 12.5f becomes
		// "12.5".
		HttpDatas httpDatas = new HttpDatas(Api.domain + "payment_money", true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);
		httpDatas.putParam("order_id", orderId);
		httpDatas.putParam("amount", String.valueOf(money));
		httpDatas.putParam("code", code);
		NetUtils.sendRequest(httpDatas, activity, new HttpAsyncTask.TaskCallBack() {

			// Filled by excueHttpResponse and read later by afterTask in the same callback
			// instance.
			PayInfos payInfos;

			@Override
			public void beforeTask() {
			}

			@Override
			public int excueHttpResponse(String response) {
				// Maps the response to a local code. A null parse result gives Api.ERROR, error 0
				// gives 2000, and any other server error gives 3000.
				payInfos = JsonUtil.jsonToBean(response, PayInfos.class);
				if (payInfos == null)
					return Api.ERROR;
				return payInfos.error == 0 ? 2000 : 3000;
			}

			@Override
			public void afterTask(int result) {
				switch (result) {
				case 2000:
					// code is final and captured by the callback, so this branch follows the
					// method chosen when pay was called.
					if ("alipay".equals(code)) {
						isAlipay(payInfos.data);
					} else if ("wxpay".equals(code)) {
						isWechat(payInfos.data);
					} else {
						// 余额支付：服务器已扣款并把订单置为已支付
						onPayListener.onFinish(true);
					}
					break;
				case 3000:
					// The server's first message wins. With no messages, error plus one goes to
					// showResultToast, so error 4 passes 5.
					if (payInfos.message != null && payInfos.message.size() > 0) {
						Toast.makeText(activity, payInfos.message.get(0),
								Toast.LENGTH_SHORT).show();
					} else {
						HouseKeepApplication.showResultToast(payInfos.error + 1,
								activity);
					}
					onPayListener.onFinish(false);
					break;
				default:
					// Any other code, such as Api.ERROR from a failed parse, is shown through
					// showResultToast and reported as a failure.
					HouseKeepApplication.showResultToast(result, activity);
					onPayListener.onFinish(false);
					break;
				}
			}
		});
	}

	/**
	 * 用服务器签好的参数调起支付宝支付
	 */
	public void isAlipay(Alipay alipay) {
		// The order string is built on the calling thread; only the PayTask call runs in the pool,
		// since it blocks until the user finishes.
		final String orderInfo = getOrderInfo(alipay);
		ThreadPoolService.execute(new CustomRunnable() {

			@Override
			public void beforTask() {
			}

			@Override
			public Object doTask() {
				PayTask payTask = new PayTask(activity);
				// The second argument true asks the Alipay SDK to show its loading indicator while
				// paying.
				return payTask.pay(orderInfo, true);
			}

			@Override
			public void afterTask(Object result) {
				// 9000 支付成功，其他为未支付
				onPayListener.onFinish("9000".equals(getResultStatus((String) result)));
			}
		});
	}

	/**
	 * 用服务器签好的参数调起微信支付
	 */
	public void isWechat(Alipay alipay) {
		// appid comes from the server response, so the API object is created and registered again
		// for each payment.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, alipay.appid);
		api.registerApp(alipay.appid);
		PayReq req = new PayReq();
		req.appId = alipay.appid;
		req.partnerId = alipay.partnerid;
		req.prepayId = alipay.prepayid;
		// wxpackage holds the server's "package" field, renamed by the naming strategy in
		// JsonUtil.
		req.packageValue = alipay.wxpackage;
		req.nonceStr = alipay.noncestr;
		req.timeStamp = alipay.timestamp;
		req.sign = alipay.sign;
		// 没有微信客户端时无法调起支付
		if (!api.sendReq(req)) {
			// Only a failed send is reported here.
			onPayListener.onFinish(false);
		}
	}

	/**
	 * 支付宝订单信息：key="value"，用&连接
	 */
	private String getOrderInfo(Alipay alipay) {
		// Only sign is URL-encoded, as UTF-8. The other values go into the string unencoded.
		String sign = alipay.sign;
		if (sign != null) {
			try {
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		StringBuilder sb = new StringBuilder();
		// Each value is wrapped in double quotes and the pairs are joined with &, for example
		// partner="P"&seller_id="S", in this fixed order.
		sb.append("partner=\"").append(alipay.partner).append("\"");
		sb.append("&seller_id=\"").append(alipay.seller_id).append("\"");
		sb.append("&out_trade_no=\"").append(alipay.out_trade_no).append("\"");
		sb.append("&subject=\"").append(alipay.subject).append("\"");
		sb.append("&body=\"").append(alipay.body).append("\"");
		sb.append("&total_fee=\"").append(alipay.total_fee).append("\"");
		sb.append("&notify_url=\"").append(alipay.notify_url).append("\"");
		sb.append("&service=\"").append(alipay.service).append("\"");
		sb.append("&payment_type=\"").append(alipay.payment_type).append("\"");
		sb.append("&_input_charset=\"").append(alipay._input_charset).append("\"");
		sb.append("&sign=\"").append(sign).append("\"");
		sb.append("&sign_type=\"").append(alipay.sign_type).append("\"");
		return sb.toString();
	}

	/**
	 * 从支付结果resultStatus={...};memo={...};result={...}中取出resultStatus
	 */
	private String getResultStatus(String result) {
		if (result == null)
			return null;
		// For "resultStatus={9000};memo={};result={}", start moves past the opening brace and end
		// stops at the next }, giving "9000". A missing key or closing brace gives null, which
		// afterTask treats as unpaid.
		String key = "resultStatus={";
		int start = result.indexOf(key);
		if (start < 0)
			return null;
		start += key.length();
		int end = result.indexOf("}", start);
		if (end < 0)
			return null;
		return result.substring(start, end);
	}
}
