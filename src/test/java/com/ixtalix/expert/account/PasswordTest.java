/*
 * Covers both ways of setting a password. The first is the forgotten-password path from Login:
 * phone number, SMS code with its countdown and resend, then the new password form. The second is
 * the change from the Personal tab, which needs the old password. Each test ends by signing in
 * with the new password. Two private fields of RegisterSecurityCode are reached by reflection: one
 * to end the countdown early, the other to read the code the server sent last.
 */
package com.ixtalix.expert.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.personal.ChangePassword;
import com.ixtalix.expert.activity.personal.Login;
import com.ixtalix.expert.activity.personal.RegisterPassword;
import com.ixtalix.expert.activity.personal.RegisterPhone;
import com.ixtalix.expert.activity.personal.RegisterSecurityCode;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.service.UserService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PasswordTest extends AccountTest {

	@Test
	public void forgottenPasswordIsSetAndSignsIn() throws Exception {
		Login login = start(Login.class, new Intent());
		login.findViewById(R.id.tv_forget).performClick();
		RegisterPhone phone = follow(RegisterPhone.class);
		// An empty number is refused before any request is made.
		assertEquals("请输入手机号", tap(phone, R.id.btn_get_security));
		type(phone, R.id.et_phone, "13800000009");
		// An unregistered number is refused, and the code screen does not open.
		assertEquals("该手机号尚未注册", tap(phone, R.id.btn_get_security));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		type(phone, R.id.et_phone, MOBILE);
		// This timestamp is taken before the request, so the countdown shown later can be bounded
		// by real elapsed time.
		long sent = System.currentTimeMillis();
		phone.findViewById(R.id.btn_get_security).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		RegisterSecurityCode code = follow(RegisterSecurityCode.class);

		// masked mobile, a running 60-second countdown, no faster than the clock
		assertEquals("已经向138***0000发送了短信验证码", text(code, R.id.tv_send_security));
		// The test waits for the first tick away from 60 so that the parsed value below has moved.
		waitFor(() -> !"60".equals(text(code, R.id.left_time)));
		int left = Integer.parseInt(text(code, R.id.left_time));
		// Worked bound: if 2.3 s passed since the request, 2300 / 1000 + 1 = 3, so at most three
		// ticks may have run and left must be 57, 58 or 59.
		assertTrue(String.valueOf(left), left < 60 && 60 - left <= (System.currentTimeMillis() - sent) / 1000 + 1); // a tick at once, then one a second
		assertEquals(View.VISIBLE, code.findViewById(R.id.ll_counter).getVisibility());
		assertEquals(View.GONE, code.findViewById(R.id.btn_send_again).getVisibility());

		// The first code is kept to prove that a resend replaces it.
		String first = code.getIntent().getStringExtra("securityCode");
		type(code, R.id.tv_security, "000000");
		assertEquals("验证码错误", tap(code, R.id.btn_submit));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// the countdown runs out (skipped ahead): resend shows; it fetches a new code and counts again
		Field total = RegisterSecurityCode.class.getDeclaredField("totalTime");
		total.setAccessible(true);
		// Setting the remaining total to 0 makes the next tick end the countdown, instead of
		// waiting the full 60 seconds.
		total.setInt(code, 0);
		waitFor(() -> code.findViewById(R.id.btn_send_again).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, code.findViewById(R.id.ll_counter).getVisibility());
		// Resending shows the counter again at once, before the new code has arrived.
		code.findViewById(R.id.btn_send_again).performClick();
		assertEquals(View.VISIBLE, code.findViewById(R.id.ll_counter).getVisibility());
		Field real = RegisterSecurityCode.class.getDeclaredField("mRealSercurityCode");
		real.setAccessible(true);
		// The resent code arrives asynchronously into mRealSercurityCode, so the test waits until
		// that value differs from the first code.
		waitFor(() -> !first.equals(real.get(code)));
		type(code, R.id.tv_security, first);
		// Once it has been replaced, the first code is refused.
		assertEquals("验证码错误", tap(code, R.id.btn_submit));
		type(code, R.id.tv_security, (String) real.get(code)); // the one the SMS brings
		code.findViewById(R.id.btn_submit).performClick();
		RegisterPassword password = follow(RegisterPassword.class);

		// Each row is password, confirmation, expected toast. Lengths 5 and 17 fall just outside
		// the accepted 6 to 16, and the last row has two valid lengths that differ.
		String[][] refused = {{"", "", "请输入密码"}, {"654321", "", "请再次输入密码"}, {"12345", "12345", "密码长度应为6到16位"},
				{"12345678901234567", "12345678901234567", "密码长度应为6到16位"}, {"654321", "654320", "两次输入的密码不一致"}};
		for (String[] r : refused) {
			type(password, R.id.et_password, r[0]);
			type(password, R.id.et_password_confirm, r[1]);
			assertEquals(r[2], tap(password, R.id.btn_submit));
		}
		// No refusal may close the screen.
		assertFalse(password.isFinishing());
		// The last row left 654321 in the password field, so only the confirmation needs
		// correcting.
		type(password, R.id.et_password_confirm, "654321");
		assertEquals("设置成功", tap(password, R.id.btn_submit));
		// the new session's token is stored with the user, so a restart restores it
		String token = Consts.token;
		assertNotNull(token);
		// Clearing the in-memory token and reloading the stored user with UserService.replace must
		// bring the same token back.
		Consts.token = null;
		assertTrue(UserService.replace());
		assertEquals(token, Consts.token);
		// Success closes the three recovery screens but leaves Login open for signing in.
		waitFor(() -> password.isFinishing() && code.isFinishing() && phone.isFinishing());
		assertFalse(login.isFinishing());

		assertEquals("登录成功", logIn(login, MOBILE, "654321"));
	}

	@Test
	public void changesPasswordFromPersonal() throws Exception {
		signIn();
		// The tab's change-password item leads to ChangePassword here because signIn stored a user
		// first.
		personal().findViewById(R.id.ll_change_password).performClick();
		ChangePassword change = follow(ChangePassword.class);
		// Each row is old, new, confirmation, expected toast. Each empty field is refused in turn,
		// then a mismatch, then a wrong old password with valid new fields.
		String[][] refused = {{"", "", "", "原密码不能为空！"}, {PASSWORD, "", "", "新密码不能为空！"},
				{PASSWORD, "654321", "", "确认新密码不能为空！"}, {PASSWORD, "654321", "654320", "两次密码不一致"},
				{"111111", "654321", "654321", "原密码错误"}};
		for (String[] r : refused) {
			type(change, R.id.et_old_password, r[0]);
			type(change, R.id.et_password, r[1]);
			type(change, R.id.et_password_confirm, r[2]);
			assertEquals(r[3], tap(change, R.id.btn_submit));
		}
		assertFalse(change.isFinishing());
		// The last row left 654321 in both new fields, so only the old password needs correcting.
		type(change, R.id.et_old_password, PASSWORD);
		assertEquals("密码修改成功", tap(change, R.id.btn_submit));
		assertTrue(change.isFinishing());
		assertEquals("登录成功", logIn(MOBILE, "654321"));
		// After the change, the old password no longer signs in.
		assertNotEquals("登录成功", logIn(MOBILE, PASSWORD));
	}
}
