/*
 * Holds one user message with its text, time, read state and type, all stored as public strings.
 */
package com.brivevel.housekeeping.model;

/**
 * 消息
 * 
 */

public class Note {

	public String message_id;
	//	用户ID ： 2001,
	public String uid ;
	public String  title ;
	public String content ;
	public String dateline;
	public String clientip ;
	//	消息类型
	public String type ;
	//	是否已读，
	public String is_read ;
	//	消息类型对应ID
	public String type_id ;
}
