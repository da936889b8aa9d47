/*
 * Checks the login screen: a wrong SMS code is refused and leaves no token, the right code logs
 * in, and an empty or seven-digit phone is refused with its own toast.
 */
package com.brivevel.housekeeping;

import com.brivevel.housekeeping.activity.LoginActivity;
import com.brivevel.housekeeping.util.Global;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginJobTest extends JobTestBase {

	@Test
	public void logsInWithTheSmsCode() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		requestSmsCode(login, "13712345678");
		String code = server.codes.get("13712345678");
		// Types whichever of "0000" and "1111" differs from the real code, so the wrong code can
		// never match by chance.
		type(login, R.id.login_verifynumber, code.equals("0000") ? "1111" : "0000");
		click(login, R.id.login_loginbtn);
		assertEquals("验证码错误!", toast());
		assertNull(Global.token);

		type(login, R.id.login_verifynumber, code);
		click(login, R.id.login_loginbtn);
		assertEquals("登录成功!", toast());
		assertEquals("13712345678", Global.member.mobile);
		// The token kept in Global must be one the server issued.
		assertTrue(server.tokens.containsKey(Global.token));
		assertTrue(login.isFinishing());
	}

	@Test
	public void rejectsAnEmptyOrShortPhone() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_loginbtn);
		assertEquals("手机号为空!", toast());
		type(login, R.id.login_phonenumber, "1371234");
		click(login, R.id.login_loginbtn);
		assertEquals("手机号长度为11位!", toast());
	}
}
