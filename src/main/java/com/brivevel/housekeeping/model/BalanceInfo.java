/*
 * Pairs a response status string with a list of Balance entries.
 */
package com.brivevel.housekeeping.model;

import java.util.List;

public class BalanceInfo {

	public String status;
	
	public List<Balance> result;
}
