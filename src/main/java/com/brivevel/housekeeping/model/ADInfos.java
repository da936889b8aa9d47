/*
 * Pairs a response status string with a list of AD entries.
 */
package com.brivevel.housekeeping.model;

import java.util.List;

public class ADInfos {


	
	public String status;
    public List<AD> result;
	
}
