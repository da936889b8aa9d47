/*
 * Holds one member account as public string fields: mobile, balance, nickname, passwords, avatar,
 * closed flag and registration and last-login details.
 */
package com.brivevel.housekeeping.model;

public class Member {

	public String uid;
	
	public String mobile;
	
	public String money;
	
	public String wx_openid;
	
	public String nickname;
	
	public String passwd;
	
	public String paypasswd;
	
	public String face;
	
	public String hongbao;
	
	public String closed;
	
	public String dateline;
	
	public String regip;
	
	public String lastip;
	
	public String lasttime;
	
	public String  message;
}
