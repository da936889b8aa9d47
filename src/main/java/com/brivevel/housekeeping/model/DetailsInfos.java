/*
 * Pairs a response status string with a single Order as its result.
 */
package com.brivevel.housekeeping.model;

public class DetailsInfos {


    public String status;
	
	public Order result;
}
