/*
 * Holds an integer error code, a list of message strings and payment data.
 */
package com.brivevel.housekeeping.model;

import java.util.List;

/**
 * 订单生成后　服务器返回　信息
 * 
 */

public class PayInfos {

	public int error;
	public List<String> message;
	public Alipay data;
}
