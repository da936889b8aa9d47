/*
 * Pairs a response status string with a list of Note messages.
 */
package com.brivevel.housekeeping.model;

import java.util.List;

public class NoteInfo {

	public String status;
	public List<Note> result;
}
