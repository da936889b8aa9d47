/*
 * Pairs a response status string with a list of Location entries.
 */
package com.brivevel.housekeeping.model;

import java.util.List;

public class LocationInfo {

	public String  status;
	public List<Location> result;
}
