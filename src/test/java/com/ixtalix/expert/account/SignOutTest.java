/*
 * Signing out in two ways: through the Personal tab's confirmation dialog, and by the app itself
 * when the server no longer accepts the stored user. Both expect the user_info preferences
 * cleared, PushService stopped and Login as the next screen. The dialog path also checks that the
 * tab returns to its signed-out look.
 */
package com.ixtalix.expert.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.MainActivity;
import com.ixtalix.expert.activity.personal.Login;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.common.PushService;
import com.ixtalix.expert.service.UserService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignOutTest extends AccountTest {

	/**
	 * Sign-in stores the user in these preferences, so a missing userId here means signed out.
	 */
	static SharedPreferences stored() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	@Test
	public void signOutFromPersonal() throws Exception {
		assertEquals("登录成功", logIn(MOBILE, PASSWORD));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Draining the stop queued by Login's push restart lets the later null checks see only
		// stops caused on this tab.
		assertEquals(PushService.class.getName(), app.getNextStoppedService().getComponent().getClassName()); // Login's restart
		View tab = personal();
		TextView name = (TextView) tab.findViewById(R.id.tv_name);
		assertEquals("张明远", name.getText().toString());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_logout).getVisibility());
		ImageView head = (ImageView) tab.findViewById(R.id.thumb);
		// The user's picture loads asynchronously, so the test waits until the head image is no
		// longer the default drawable.
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.ico_head); // the user's picture
		// Cancel runs first and must change nothing; ok runs second and signs out.
		for (int button : new int[] {R.id.button_cancel, R.id.button_ok}) {
			assertEquals("1001", stored().getString("userId", null)); // still signed in after cancel
			// On the second pass this also proves that cancel stopped no service.
			assertNull(app.getNextStoppedService());
			tab.findViewById(R.id.ll_logout).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
			dialog.findViewById(button).performClick();
			// Either button closes the dialog.
			assertTrue(!dialog.isShowing());
		}

		assertNull(stored().getString("userId", null));
		assertEquals("未登录", name.getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.ll_logout).getVisibility());
		// The signed-out tab shows the default head drawable again.
		assertEquals(R.drawable.ico_head, shadowOf(head.getDrawable()).getCreatedFromResId());
		assertEquals(PushService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		// While signed out, the change-password item leads to Login instead of the change screen.
		tab.findViewById(R.id.ll_change_password).performClick();
		follow(Login.class);
	}

	@Test
	public void expiredSignInOpensLogin() throws Exception {
		// This is stored as if it came from an earlier session, so the app starts signed in as
		// this user.
		Consts.userId = "9999"; // a user the stand-in does not know
		UserService.insert();
		MainActivity main = start(MainActivity.class, new Intent());
		// Opening the first tab sends a request that the server answers as expired, and that
		// answer closes MainActivity.
		main.findViewById(R.id.first).performClick();
		waitFor(main::isFinishing);

		assertEquals("登录失效请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(stored().getString("userId", null));
		assertNull(Consts.userId);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(PushService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		Activity login = follow(Login.class);
		// Login opens with FLAG_ACTIVITY_CLEAR_TASK, so no earlier screen stays beneath it.
		assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}
}
