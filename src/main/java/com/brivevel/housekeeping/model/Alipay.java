/*
 * Carries payment parameters as plain public string fields: seller, order number, amount,
 * signature and sign type, plus appid, noncestr, prepayid, wxpackage and partnerid; package is a
 * Java keyword, so that value lives in wxpackage.
 */
package com.brivevel.housekeeping.model;

public class Alipay {

	//input_charset=utf-8,
	public String _input_charset;
	public String notify_url;
	public String partner;
	//payment_type=1,
	public String payment_type;
	public String seller_id;
	//service=mobile.securitypay.pay,
	public String service;
	public String sign;
	//sign_type=MD5,
	public String sign_type;
	public String subject;
	//total_fee=0.01,
	public String total_fee;
	public String out_trade_no;
	public String timestamp;
	public String appid;
	public String body;
	public String noncestr;
	public String prepayid,
	//package=Sign=WXPay,
	wxpackage,
	partnerid;

}
