/*
 * Drives the Login screen against the stub server that StubTest starts. One test covers the field
 * checks, a wrong password and then a successful sign-in, checking the stored user and the
 * PushService restart. Another covers the agreement checkbox that gates the login button, plus the
 * links to the web pages and to password recovery. The last builds a TopBar directly to check its
 * default text colour. Every tap goes through AccountTest's tap, which idles the main looper until
 * a new toast shows, so each toast it returns is the answer to that tap.
 */
package com.ixtalix.expert.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.widget.Button;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.ActWebview;
import com.ixtalix.expert.activity.personal.Login;
import com.ixtalix.expert.activity.personal.RegisterPhone;
import com.ixtalix.expert.common.PushService;
import com.pelvafen.ui.TopBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class LoginTest extends AccountTest {

	@Test
	public void refusesEmptyFieldsAndWrongPasswordThenSignsIn() throws Exception {
		// With both fields empty, the first tap must report the missing mobile number.
		Login login = start(Login.class, new Intent());
		assertEquals("请输入手机号登录", tap(login, R.id.btn_login));
		type(login, R.id.et_phone, MOBILE);
		// Whitespace only is expected to be refused like an empty password.
		type(login, R.id.et_password, "  ");
		assertEquals("请输入密码", tap(login, R.id.btn_login));
		type(login, R.id.et_password, "654321");
		// The password is well-formed but wrong, so this refusal is the server's answer rather
		// than a local check.
		assertEquals("手机号或密码错误", tap(login, R.id.btn_login));
		assertFalse(login.isFinishing());
		// The latest dialog is the login's progress dialog; it must be dismissed after a failed
		// answer, or the user could not try again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // its progress dialog closed for a retry
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// getNextStoppedService consumes ShadowApplication's queue, and null here means a failed
		// sign-in did not touch the push service.
		assertNull(app.getNextStoppedService());

		type(login, R.id.et_password, PASSWORD);
		assertEquals("登录成功", tap(login, R.id.btn_login));
		// On success the user record is written to the user_info preferences, and the values are
		// the stub expert's.
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertEquals("1001", user.getString("userId", null));
		assertEquals("张明远", user.getString("realName", null));
		assertEquals("Uploads/avatar/1001.png", user.getString("picture", null));
		// Sign-in restarts PushService: exactly one stop and then one start are expected, each
		// read once from its queue.
		assertEquals(PushService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertEquals(PushService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void agreementBoxEnablesLoginAndLinksOpenPages() throws Exception {
		Login login = start(Login.class, new Intent());
		Button button = (Button) login.findViewById(R.id.btn_login);
		CheckBox box = (CheckBox) login.findViewById(R.id.checkbox);
		// The box starts ticked, so login is usable at once, and each click on the box toggles
		// both the button's clickability and its background alpha.
		assertTrue(box.isChecked() && button.isClickable());
		box.performClick();
		assertFalse(button.isClickable());
		// An unticked box dims the background below half alpha; ticking it again restores full
		// alpha, 255.
		assertTrue(button.getBackground().getAlpha() < 128); // dimmed
		box.performClick();
		assertTrue(button.isClickable());
		assertEquals(255, button.getBackground().getAlpha());

		// Each pair holds the title fragment and the URL path expected for the link at the same
		// index in ids.
		String[][] links = {{"免责声明", "/Home/Index/Disclaimer"}, {"承诺书", "/Home/Index/Pledge"}};
		int[] ids = {R.id.agreement, R.id.commitment};
		for (int i = 0; i < ids.length; i++) {
			login.findViewById(ids[i]).performClick();
			// follow consumes the started intent and checks its target class, so each pass of the
			// loop sees only the page opened by its own link.
			ActWebview page = follow(ActWebview.class);
			assertTrue(title(page).contains(links[i][0]));
			ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_content));
			// The loaded URL doubles as the failure message, so a mismatch shows what actually
			// loaded.
			assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith(links[i][1]));
		}

		login.findViewById(R.id.tv_forget).performClick();
		RegisterPhone phone = follow(RegisterPhone.class);
		assertTrue(title(phone).contains("找回密码"));
	}

	@Test
	public void titleBarTextsWithoutColoursShowInBlack() {
		// The attribute set gives three texts and no colours, so every non-empty text child is
		// expected to fall back to black.
		TopBar bar = new TopBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.titleText1, "登录").addAttribute(R.attr.leftText, "返回").addAttribute(R.attr.rightText, "注册").build());
		int shown = 0;
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof TextView && ((TextView) bar.getChildAt(i)).getText().length() > 0) {
				assertEquals(Color.BLACK, ((TextView) bar.getChildAt(i)).getCurrentTextColor());
				shown++;
			}
		}
		// Children with empty text are skipped, which leaves exactly the three texts given.
		assertEquals(3, shown);
	}
}
