package com.ixtalix.expert.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.StubTest;
import com.ixtalix.expert.activity.MainActivity;
import com.ixtalix.expert.activity.personal.Login;
import com.ixtalix.expert.activity.personal.Personal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the account screens' tests: start a screen, type, tap, read the toast and title. */
public abstract class AccountTest extends StubTest {

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen a tap asked for, with the intent it was given. */
	static <T extends Activity> T follow(Class<T> type) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the view and returns the next toast shown (waiting for an answer of the stand-in if one comes). */
	static String tap(Activity a, int id) throws Exception {
		return tap(a.findViewById(id));
	}

	static String tap(View v) throws Exception {
		int shown = ShadowToast.shownToastCount();
		v.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return toast();
	}

	/** The texts of the screen's title bar. */
	static String title(Activity a) {
		StringBuilder s = new StringBuilder();
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.titlebar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			View v = bar.getChildAt(i);
			if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
		}
		return s.toString();
	}

	/** Opens the app's main screen on its 我的 tab and returns that tab's view (the Personal fragment's). */
	static View personal() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.five).performClick();
		Fragment[] tab = new Fragment[1];
		waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof Personal && f.getView() != null) tab[0] = f;
			}
			return tab[0] != null;
		});
		return tab[0].getView();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Signs in through a new Login screen; returns its toast. */
	static String logIn(String mobile, String password) throws Exception {
		return logIn(start(Login.class, new Intent()), mobile, password);
	}

	static String logIn(Login login, String mobile, String password) throws Exception {
		type(login, R.id.et_phone, mobile);
		type(login, R.id.et_password, password);
		return tap(login, R.id.btn_login);
	}
}
