/*
 * Drives MainActivity's first tab, the DealingAsk consultation page, under Robolectric, and checks
 * what it shows and which screens it starts. Each test opens the page through open(), which keeps
 * the activity controller in main so later steps can read the activity's started intents or pause
 * and resume it. The signed-out and lost-session cases check how Login is started. The others sign
 * in first and wait on row counts rather than assert them at once. The waiting list's first page
 * holds 15 rows, a second page brings it to 18, and the in-progress and finished tabs hold 5 each.
 */
package com.ixtalix.expert.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.MainActivity;
import com.ixtalix.expert.activity.personal.Login;
import com.ixtalix.expert.activity.questions.AskDetail;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.fragment.DealingAsk;
import com.ixtalix.expert.service.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The consultation page: MainActivity's first tab. */
public class DealingAskTest extends AskTest {
	/**
	 * Controller of the activity open() built, kept so a test can pause and resume it as well as
	 * read from it.
	 */
	private ActivityController<MainActivity> main;

	/**
	 * Builds MainActivity through setup() and clicks the first tab. It then waits until page()
	 * finds a DealingAsk with a view, since page() returns null before that and find() on it would
	 * fail.
	 */
	private DealingAsk open() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		main.get().findViewById(R.id.first).performClick();
		waitFor(() -> page(main.get()) != null);
		return page(main.get());
	}

	/**
	 * Clicks the tab with that id and returns once the page's list holds exactly that many data
	 * rows. Header and footer are not counted, so 0 means the tab's list is empty.
	 */
	private static void tab(DealingAsk page, int id, int rows) throws Exception {
		find(page, id).performClick();
		ListView lv = list(page);
		waitFor(() -> rows(lv) == rows);
	}

	@Test
	public void signedOutOpensLoginOnceAndShowsLoginButton() throws Exception {
		DealingAsk page = open();
		// With no signed-in user, the login button becomes visible and a Login screen has been
		// started.
		waitFor(() -> find(page, R.id.btn_login).getVisibility() == View.VISIBLE);
		assertNotNull(next(main.get(), Login.class));
		// A pause and resume must not start Login a second time. next() drains the started
		// intents, so null here means no Login intent came after the first one.
		main.pause().resume();
		waitFor(() -> true);
		assertNull("Login opens only once", next(main.get(), Login.class));
		// The signed-out page holds no rows, and its own login button still starts Login.
		assertEquals(0, rows(list(page)));
		find(page, R.id.btn_login).performClick();
		assertNotNull(next(main.get(), Login.class));
	}

	@Test
	public void lostSessionSignsOutAndOpensLogin() throws Exception {
		// A stored user id with no signIn() makes the screen finish and start Login with
		// FLAG_ACTIVITY_CLEAR_TASK set, and the stored user is gone afterwards.
		Consts.userId = "9999";
		UserService.insert();
		open();
		waitFor(() -> main.get().isFinishing());
		Intent login = next(main.get(), Login.class);
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertFalse("stored user cleared", UserService.replace());
	}

	@Test
	public void waitingListShowsRowsAndCount() throws Exception {
		signIn();
		DealingAsk page = open();
		ListView lv = list(page);
		// The first page holds 15 rows while the badge reads 18, so tv_sum counts all waiting
		// consultations, not the rows loaded.
		waitFor(() -> rows(lv) == 15);
		assertNull(next(main.get(), Login.class));
		assertEquals("咨询", text(page.getView(), R.id.title_text));
		assertEquals("茶树叶片发黄是什么原因", text(row(lv, 0), R.id.ask_item_title));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.btn_over).getVisibility());
		assertEquals(View.VISIBLE, find(page, R.id.ll_sum).getVisibility());
		assertEquals("18", text(page.getView(), R.id.tv_sum));
	}

	@Test
	public void countHiddenAtZeroAndCappedAbove99() throws Exception {
		// User 1002 starts with one waiting consultation, so the badge reads 1. Handing
		// consultation 29 back empties the tab and hides ll_sum. After the waiting count is set to
		// 100, the badge shows 99+ instead of the number.
		Consts.userId = "1002";
		UserService.insert();
		DealingAsk page = open();
		waitFor(() -> "1".equals(text(page.getView(), R.id.tv_sum)));
		assertEquals(View.VISIBLE, find(page, R.id.ll_sum).getVisibility());
		post("/Admin/ExpertApi/BackRecordApi", "user_id", "1002", "consult_id", "29", "content", "其他原因");
		tab(page, R.id.ll_waiting, 0);
		waitFor(() -> find(page, R.id.ll_sum).getVisibility() == View.GONE);
		post("/stub/waiting", "userId", "1002", "count", "100");
		tab(page, R.id.ll_waiting, 15);
		waitFor(() -> "99+".equals(text(page.getView(), R.id.tv_sum)));
		assertEquals(View.VISIBLE, find(page, R.id.ll_sum).getVisibility());
	}

	@Test
	public void inProgressAndFinishedTabsShowTheirLists() throws Exception {
		signIn();
		DealingAsk page = open();
		waitFor(() -> rows(list(page)) == 15);
		// Each tab click refills the same list: 5 in-progress rows, which show the ask-again
		// button, then 5 finished rows, which show neither ask-again nor hand-back.
		tab(page, R.id.ll_dealing, 5);
		assertEquals("山羊咳嗽流鼻涕", text(row(list(page), 0), R.id.ask_item_title));
		assertEquals(View.VISIBLE, row(list(page), 0).findViewById(R.id.btn_ask_again).getVisibility());
		tab(page, R.id.ll_over, 5);
		View first = row(list(page), 0);
		assertEquals("黄精种苗怎么选", text(first, R.id.ask_item_title));
		assertEquals(View.GONE, first.findViewById(R.id.btn_ask_again).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.btn_over).getVisibility());
	}

	@Test
	public void scrollLoadsNextPageAndPullReloadsFirst() throws Exception {
		signIn();
		DealingAsk page = open();
		ListView lv = list(page);
		waitFor(() -> rows(lv) == 15);
		// Selecting the row two before the list's end loads the next page: 15 rows become 18, with
		// ids 16, 17 and 18 appended.
		lv.setSelection(lv.getCount() - 2);
		waitFor(() -> rows(lv) == 18);
		assertTrue(ids(lv).endsWith(",16,17,18,"));
		// Back to position 1, the first data row, so the header at position 0 sits just above the
		// top and the drag below can pull it out.
		lv.setSelection(1);
		waitFor(() -> lv.getFirstVisiblePosition() == 1);
		// a finger drawn down from the top: the list shows its header, then pulls it out
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves every 40 px up to y 1200, then up there, with the times rising so
		// the events read as one drag.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 1200; y += 40) lv.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 10, 1200, 0));
		// The pull reloads only the first page: the list is back to 15 rows and the second page's
		// id 16 is gone.
		waitFor(() -> rows(lv) == 15);
		assertFalse(ids(lv).contains(",16,"));
	}

	@Test
	public void handingBackWithEachReasonRemovesTheConsultation() throws Exception {
		signIn();
		DealingAsk page = open();
		ListView lv = list(page);
		waitFor(() -> rows(lv) == 15);
		// One pass per reason button. Each pass reads the id of the current first row before
		// tapping its hand-back button, so the next pass works on the row that moved up.
		int[] reasons = {R.id.btn_no_time, R.id.btn_not_good, R.id.btn_other};
		for (int i = 0; i < 3; i++) {
			String id = text(row(lv, 0), R.id.ask_item_id);
			row(lv, 0).findViewById(R.id.btn_over).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("本条咨询将移交给平台处理，您将不能进行回复。", text(d.getWindow().getDecorView(), R.id.tv_content));
			d.findViewById(reasons[i]).performClick();
			// The badge drops by one per hand-back from 18: 17 after the first pass, 16 after the
			// second, 15 after the third.
			String sum = String.valueOf(17 - i);
			// Holds until the handed-back id no longer heads the list and the badge shows the new
			// count; only then are the toast and the closed dialog checked.
			waitFor(() -> !ids(lv).startsWith(id + ",") && sum.equals(text(page.getView(), R.id.tv_sum)));
			assertEquals("撤回成功", toast());
			assertFalse(d.isShowing());
			assertFalse(ids(lv).contains("," + id + ","));
		}
	}

	@Test
	public void rowAndDetailButtonOpenAskDetail() throws Exception {
		signIn();
		DealingAsk page = open();
		ListView lv = list(page);
		waitFor(() -> rows(lv) == 15);
		// Position 1 is the first data row, after the header at 0. Its click starts AskDetail with
		// that row's consultId and title.
		lv.performItemClick(row(lv, 0), 1, lv.getAdapter().getItemId(1));
		Intent i = next(main.get(), AskDetail.class);
		assertEquals("1", i.getStringExtra("consultId"));
		assertEquals("茶树叶片发黄是什么原因", i.getStringExtra("title"));
		// The second row's ask-again button starts AskDetail for its own consultation, id 2, not
		// the one clicked before.
		row(lv, 1).findViewById(R.id.btn_ask_again).performClick();
		i = next(main.get(), AskDetail.class);
		assertEquals("2", i.getStringExtra("consultId"));
		assertEquals("猕猴桃果实表面有褐色斑点", i.getStringExtra("title"));
	}
}
