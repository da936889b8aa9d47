/*
 * Pairs a response status string with a single Note as its result.
 */
package com.brivevel.housekeeping.model;

public class NoteReadInfo {

	public String status;
	public Note result;
}
