/*
 * Holds a login response: a status string, a Member record and a token string.
 */
package com.brivevel.housekeeping.model;

public class LoginInfo {

	public String  status;
	public Member result;
	public String token;
}
