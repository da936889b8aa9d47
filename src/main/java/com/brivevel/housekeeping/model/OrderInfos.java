/*
 * Pairs a response status string with a list of Order records.
 */
package com.brivevel.housekeeping.model;

import java.util.List;

/**
 * 订单列表
 * 
 */

public class OrderInfos {

	public String status;
	public List<Order> result;
}
