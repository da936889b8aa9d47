/*
 * Holds one saved address: contact, phone, address, road, coordinates, default flag and time, all
 * stored as strings.
 */
package com.brivevel.housekeeping.model;

/**
 * 地址
 */
public class Location {

	//id： 1001,
	public String addr_id;
	
	public String uid;
	
	public String contact;
	
	public String mobile;
	
	public String addr;
	
	public String road;
	
	public String lng;
	
	public String lat;
	
	
	public String is_default;
	
	public String dateline;
	
}
