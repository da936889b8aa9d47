/*
 * Pairs a response status string with a single Aunt record.
 */
package com.brivevel.housekeeping.model;

public class AuntInfos {

	public String  status;
	public Aunt result;
}
