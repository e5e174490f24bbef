/*
 * Drives the mine page inside MainActivity under Robolectric. minePage marks the first run as
 * done, builds MainActivity, clicks the fifth tab and waits for the Personal fragment's view,
 * which each test then inspects or clicks. click performs a click and returns the intent the
 * hosting activity recorded, so the row checks compare component class names. The signed-in and
 * signed-out cases differ in the name shown, the logout row's visibility and where the rows lead.
 * The last test builds Aboutus and ActWebview directly rather than reaching them through the page.
 */
package com.ixtalix.expert.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.ActWebview;
import com.ixtalix.expert.activity.MainActivity;
import com.ixtalix.expert.activity.bill.BillList;
import com.ixtalix.expert.activity.newpersonal.MainLoadActivity;
import com.ixtalix.expert.activity.personal.Aboutus;
import com.ixtalix.expert.activity.personal.ChangePassword;
import com.ixtalix.expert.activity.personal.Login;
import com.ixtalix.expert.activity.personal.Message;
import com.ixtalix.expert.activity.personal.NewsActivity;
import com.ixtalix.expert.activity.personal.Personal;
import com.ixtalix.expert.activity.personal.PersonalInfo;
import com.ixtalix.expert.activity.personal.Setup;
import com.ixtalix.expert.activity.personal.Suggestion;
import com.ixtalix.expert.common.Consts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The mine page, the main screen's fifth tab. */
public class PersonalTest extends MineTest {
	/**
	 * Set on every minePage call, so it holds the controller of the most recently built main
	 * screen.
	 */
	static ActivityController<MainActivity> mainScreen;

	/** Opens the main screen (agreement already accepted) on its fifth tab; returns the mine page's view. */
	static View minePage() throws Exception {
		// Storing isFirstRun as false skips the first-run agreement dialog that would otherwise
		// cover the tabs; commit writes synchronously, so the value is stored before setup runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		main.findViewById(R.id.five).performClick();
		// The tab click adds the fragment, and its view exists only later, so both null checks are
		// needed before the view is returned.
		waitFor(() -> personal(main) != null && personal(main).getView() != null);
		return personal(main).getView();
	}

	private static Personal personal(MainActivity main) {
		// Returns the first Personal among the support fragment manager's fragments, or null while
		// none is attached.
		for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof Personal) return (Personal) f;
		return null;
	}

	static Intent click(View page, int id) {
		page.findViewById(id).performClick();
		// getNextStartedActivity removes the intent from the activity's queue, so each call sees
		// only the start this click caused, or null if it started nothing.
		return shadowOf((Activity) page.getContext()).getNextStartedActivity();
	}

	@Test
	public void signedInShowsNameHeadAndStoresTheMessageSwitch() throws Exception {
		Consts.picture = "Uploads/avatar/1001.png"; // as Login's answer leaves it
		// Signing in before minePage means the page is built already signed in.
		signIn();
		View page = minePage();
		TextView name = page.findViewById(R.id.tv_name);
		Switch receive = page.findViewById(R.id.switch_receive_message);
		assertEquals("张明远", name.getText().toString());
		// The switch and the avatar are filled in after the page appears, so both are polled
		// rather than asserted once.
		waitFor(() -> receive.isChecked());
		waitFor(() -> ((ImageView) page.findViewById(R.id.thumb)).getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_logout).getVisibility());

		receive.performClick();
		// Turning the switch off must reach the stored profile as isAccept 0.
		waitFor(() -> profile().getInt("isAccept") == 0);
	}

	@Test
	public void signedOutShowsNotSignedInAndOpensLogin() throws Exception {
		View page = minePage();
		assertEquals("未登录", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.ll_logout).getVisibility());
		// While signed out, each of these five targets must lead to Login instead of its own
		// screen.
		for (int id : new int[] { R.id.tv_name, R.id.thumb, R.id.ll_personal, R.id.ll_bill, R.id.ll_change_password }) {
			assertEquals(Login.class.getName(), click(page, id).getComponent().getClassName());
		}
	}

	@Test
	public void everyRowOpensItsScreen() throws Exception {
		signIn();
		View page = minePage();
		// Pairs of row id and expected activity class; signed in, ll_bill and ll_change_password
		// open their own screens rather than Login.
		Object[][] rows = { { R.id.ll_suggestion, Suggestion.class }, { R.id.ll_setup, Setup.class }, { R.id.ll_bill, BillList.class },
				{ R.id.ll_change_password, ChangePassword.class }, { R.id.ll_share, NewsActivity.class }, { R.id.ll_message, Message.class },
				{ R.id.ll_loan_show, MainLoadActivity.class }, { R.id.ll_personal, PersonalInfo.class }, { R.id.ll_aboutus, ActWebview.class } };
		Intent last = null;
		for (Object[] row : rows) {
			last = click(page, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), last.getComponent().getClassName());
		}
		// last holds the intent from the final row, ll_aboutus, so these extras are the ones for
		// ActWebview's about page.
		assertEquals("关于我们", last.getStringExtra("title"));
		assertTrue(last.getStringExtra("url").endsWith("/index/aboutUs"));
	}

	@Test
	public void aboutScreensShowAndClose() throws Exception {
		Aboutus about = Robolectric.buildActivity(Aboutus.class).setup().get();
		// Clicking the title bar's back control must finish the activity.
		back(about.findViewById(R.id.titlebar)).performClick();
		assertTrue(about.isFinishing());

		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActWebview.class).putExtra("title", "服务承诺").putExtra("url", STUB + "/Home/Index/Pledge");
		ActWebview web = Robolectric.buildActivity(ActWebview.class, open).setup().get();
		WebView page = web.findViewById(R.id.wv_content);
		assertEquals(STUB + "/Home/Index/Pledge", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100); // the page has loaded, as the WebView reports it
		loaded(web);
		ViewGroup bar = web.findViewById(R.id.titlebar);
		List<String> texts = new ArrayList<>();
		// Text children of the bar are collected instead of being looked up by id, so any TextView
		// child showing the title extra satisfies the check.
		for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof TextView) texts.add(((TextView) bar.getChildAt(i)).getText().toString());
		assertTrue(texts.contains("服务承诺"));
		back(bar).performClick();
		assertTrue(web.isFinishing());
	}
}
