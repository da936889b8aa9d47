/*
 * Holds one balance log entry's amount, description, time, client IP and admin.
 */
package com.brivevel.housekeeping.model;

/**
 * 余额
 */
public class Balance {

	public String logs_id;
	
	public String uid;
	
	public String money;
	
	public String intro;
	
	public String dateline;
	
	public String clientip;
	
	public String admin;
	

}
