/*
 * Pairs a response status string with a single Config record.
 */
package com.brivevel.housekeeping.model;

public class ConfigInfos {

	public String  status;
	public Config result;
}
