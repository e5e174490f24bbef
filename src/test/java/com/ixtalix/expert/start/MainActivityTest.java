/*
 * Covers MainActivity's first-run agreement, its five tabs and the double back press. The
 * agreement is a BaseDialog found through ShadowDialog's list of shown dialogs: agreement takes
 * the latest one, and agreementDialogs counts those still showing. The first-run state is the
 * isFirstRun flag in the share preferences; agreeing stores false, while refusing leaves it unset
 * and finishes the activity. back sends a full key press, and the timing test waits past a second
 * between presses.
 */
package com.ixtalix.expert.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.StubTest;
import com.ixtalix.expert.activity.ActWebview;
import com.ixtalix.expert.activity.MainActivity;
import com.ixtalix.expert.commontools.ui.BaseDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity: first-run agreement, the five tabs, and leaving with two back presses. */
public class MainActivityTest extends StubTest {

	static MainActivity start() {
		// setup drives the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static long agreementDialogs() {
		// Counts BaseDialogs still showing among all dialogs shown so far; zero after a later
		// start means the agreement was not shown again.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BaseDialog && d.isShowing()).count();
	}

	static Dialog agreement() {
		// reduce((a, b) -> b) keeps the last element, the most recently shown BaseDialog; get
		// throws if none was shown.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BaseDialog).reduce((a, b) -> b).get();
	}

	@Test
	public void firstRunAgreementLinksAndAgreeing() {
		MainActivity main = start();
		Dialog dialog = agreement();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("请你务必审慎阅读"));

		dialog.findViewById(R.id.tv_xy).performClick();
		Intent xy = shadowOf(main).getNextStartedActivity();
		assertEquals(ActWebview.class.getName(), xy.getComponent().getClassName());
		assertEquals("用户协议", xy.getStringExtra("title"));
		assertEquals("http://www.portal.example/fyxy.html", xy.getStringExtra("url"));
		dialog.findViewById(R.id.tv_ys).performClick();
		Intent ys = shadowOf(main).getNextStartedActivity();
		assertEquals(ActWebview.class.getName(), ys.getComponent().getClassName());
		assertEquals("隐私政策", ys.getStringExtra("title"));
		assertEquals("http://www.portal.example/ysxy.html", ys.getStringExtra("url"));
		// Building ActWebview from the captured intent checks that the page really shows the title
		// and loads the url, not just that the extras are set.
		ActWebview page = Robolectric.buildActivity(ActWebview.class, ys).setup().get();
		assertTrue(WelcomeTest.hasText(page.findViewById(R.id.titlebar), "隐私政策"));
		assertEquals("http://www.portal.example/ysxy.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());

		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE)
				.getBoolean("isFirstRun", true));
		// a later start doesn't ask again
		start();
		assertEquals(0, agreementDialogs());
	}

	@Test
	public void refusingAgreementClosesApp() {
		MainActivity main = start();
		Dialog dialog = agreement();
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(main.isFinishing());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE)
				.getBoolean("isFirstRun", true));
	}

	@Test
	public void eachTabShowsItsPageHighlighted() throws Exception {
		signIn();
		MainActivity main = start();
		// Agreeing first removes the dialog that would otherwise sit over the tabs.
		agreement().findViewById(R.id.btn_ok).performClick();
		int[] tabs = {R.id.first, R.id.second, R.id.third, R.id.four, R.id.five};
		int[] icons = {R.id.img_first, R.id.img_second, R.id.img_third, R.id.img_four, R.id.img_five};
		int[] labels = {R.id.tv_first, R.id.tv_second, R.id.tv_third, R.id.tv_four, R.id.tv_five};
		// The fourth tab's icons are the icon_five resources and the fifth's the img_four ones, so
		// the arrays follow the resources as they stand.
		int[] plain = {R.drawable.img_first_normal, R.drawable.img_second_normal, R.drawable.img_third_normal,
				R.drawable.icon_five_normal, R.drawable.img_four_normal};
		int[] lit = {R.drawable.img_first_focus, R.drawable.img_second_focus, R.drawable.img_third_focus,
				R.drawable.icon_five_press, R.drawable.img_four_focus};
		String[] names = {"咨询", "成果转化", "产业信息", "供销对接", "我的"};
		int blue = main.getResources().getColor(R.color.btn_blue), black = main.getResources().getColor(R.color.textBlack);
		ViewPager pager = (ViewPager) main.findViewById(R.id.container);
		// Going from the fifth tab down to the first makes every click move the pager, and each
		// click must hide the news view and show the pager on that page.
		for (int t = 4; t >= 0; t--) {
			main.findViewById(tabs[t]).performClick();
			// An always-true condition only gives pending main-thread work, such as the page
			// change, a chance to run.
			waitFor(() -> true);
			assertFalse(main.findViewById(R.id.news).isShown());
			assertTrue(pager.isShown());
			assertEquals(t, pager.getCurrentItem());
			Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(t);
			assertTrue(page.getView().isShown());
			assertEquals(names[t], ((TextView) page.getView().findViewById(R.id.title_text)).getText().toString());
			for (int i = 0; i < 5; i++) {
				TextView label = (TextView) main.findViewById(labels[i]);
				assertEquals(names[i], label.getText().toString());
				// Only the selected tab's label is blue and its icon lit; the other four stay
				// black and plain.
				assertEquals(i == t ? blue : black, label.getCurrentTextColor());
				assertEquals(i == t ? lit[i] : plain[i], WelcomeTest.resOf((ImageView) main.findViewById(icons[i])));
			}
		}
	}

	@Test
	public void backTwiceWithinASecondCloses() throws Exception {
		MainActivity main = start();
		agreement().findViewById(R.id.btn_ok).performClick();
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Waiting past 1100 ms lets the first press's one-second window run out, so the next press
		// must only warn again.
		long first = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - first > 1100);
		// Clearing the toasts makes the next assertion see a new toast, not the one from the first
		// press.
		ShadowToast.reset();
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A third press right after the second falls inside the window and finishes the activity.
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(MainActivity main) {
		// Both DOWN and UP are sent, as a real key press would send them, so the test passes
		// whichever of the two the activity handles.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
