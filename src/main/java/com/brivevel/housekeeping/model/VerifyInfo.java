/*
 * Holds a status string, a result string and an order ID string.
 */
package com.brivevel.housekeeping.model;

public class VerifyInfo {

	public String status;
	public String result;
	public String order_id;
}
