/*
 * Changes the signed-in user's mobile through PersonalInfo. The old number is confirmed with an
 * SMS code, then a new number is entered and confirmed. Afterwards PersonalInfo shows the new
 * number, and only the new number signs in. code() is the step shared by both rounds: it requests
 * a code on a RegisterPhone screen and types it on the RegisterSecurityCode screen that opens.
 */
package com.ixtalix.expert.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.personal.PersonalInfo;
import com.ixtalix.expert.activity.personal.RegisterPhone;
import com.ixtalix.expert.activity.personal.RegisterSecurityCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MobileTest extends AccountTest {
	/**
	 * This differs from the signed-in MOBILE; after the change it signs in with the same PASSWORD.
	 */
	static final String NEW_MOBILE = "13911112222";

	/** Asks the stand-in for a code on the phone screen and enters it on the code screen that opens. */
	static RegisterSecurityCode code(RegisterPhone phone) throws Exception {
		phone.findViewById(R.id.btn_get_security).performClick();
		// The code request is answered asynchronously, so the test waits until the code screen's
		// intent is queued before follow consumes it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		RegisterSecurityCode code = follow(RegisterSecurityCode.class);
		// The code screen receives the issued code as its securityCode extra, so typing that value
		// back is the correct entry.
		type(code, R.id.tv_security, code.getIntent().getStringExtra("securityCode"));
		return code;
	}

	@Test
	public void changesMobileFromPersonalInfo() throws Exception {
		signIn();
		// The controller is kept so the screen can later be cycled through stop and restart, which
		// makes it reload.
		ActivityController<PersonalInfo> controller = Robolectric.buildActivity(PersonalInfo.class).setup();
		PersonalInfo info = controller.get();
		loaded(info);
		assertEquals(MOBILE, text(info, R.id.tv_mobile));
		info.findViewById(R.id.ll_mobile).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// The intent's flags carry the RegisterPhone.CHANGE_MOBILE mode, and the bound number
		// travels with it as the oldMobile extra.
		assertEquals(RegisterPhone.CHANGE_MOBILE, intent.getFlags());
		assertEquals(MOBILE, intent.getStringExtra("oldMobile"));
		RegisterPhone old = follow(RegisterPhone.class);
		assertTrue(title(old).contains("输入旧手机"));
		// The field is disabled for the user, but type() sets its text directly, which the next
		// step uses to try a wrong number.
		assertFalse(old.findViewById(R.id.et_phone).isEnabled());

		type(old, R.id.et_phone, "13800000001");
		// A number other than the bound one is refused, and no code screen opens.
		assertEquals("输入的手机号不正确,请输入您已经绑定的手机号", tap(old, R.id.btn_get_security));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		type(old, R.id.et_phone, MOBILE);
		RegisterSecurityCode oldCode = code(old);
		oldCode.findViewById(R.id.btn_submit).performClick();
		// Submitting the old number's code opens a second RegisterPhone, this time with flags 4,
		// for entering the new number.
		assertEquals(4, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getFlags());
		RegisterPhone fresh = follow(RegisterPhone.class);
		assertTrue(title(fresh).contains("输入新手机"));
		type(fresh, R.id.et_phone, NEW_MOBILE);
		RegisterSecurityCode freshCode = code(fresh);
		assertEquals("设置成功", tap(freshCode, R.id.btn_submit));
		// Success closes all four screens of the flow, which leaves PersonalInfo on top.
		waitFor(() -> old.isFinishing() && oldCode.isFinishing() && fresh.isFinishing() && freshCode.isFinishing());

		// back on PersonalInfo the new mobile shows; it signs in, the old one no longer does
		controller.pause().stop().restart().start().resume();
		waitFor(() -> NEW_MOBILE.equals(text(info, R.id.tv_mobile)));
		assertEquals("登录成功", logIn(NEW_MOBILE, PASSWORD));
		assertEquals("手机号或密码错误", logIn(MOBILE, PASSWORD));
	}
}
