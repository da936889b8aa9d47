/*
 * Pairs a response status string with a single Service as its result.
 */
package com.brivevel.housekeeping.model;

public class ServiceDetailInfos {

	public String  status;
	public Service result;
}
