/*
 * Checks the bill list and bill total screens of a signed-in expert against JSON fetched with post
 * for the same expert and year. showsYear compares the title-bar year, both totals, the number of
 * month groups and the first month's first detail row. chooseYear opens the year popup, asserts
 * that it offers the current year and the three before it, and taps one. When signed out, the
 * total screen finishes and starts Login.
 */
package com.ixtalix.expert.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.bill.BillList;
import com.ixtalix.expert.activity.bill.BillTotal;
import com.ixtalix.expert.activity.personal.Login;
import com.pelvafen.ui.TopBar;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BillTest extends MineTest {
	/**
	 * The current calendar year, read once; the popup entries and the years under test are
	 * computed from it.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	/** The stand-in's bills of expert 1001 in a year. */
	private static JSONObject bills(int year) throws Exception {
		return new JSONObject(post("/Admin/ExpertApi/NewGradeApi", "user_id", "1001", "year", String.valueOf(year))).getJSONObject("result");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Checks the screen against the stand-in's bills of the year. */
	private static void showsYear(BillList screen, int year) throws Exception {
		// The expected data is fetched again for each check, so it matches what the server holds
		// at that moment.
		JSONObject expected = bills(year);
		ExpandableListView list = screen.findViewById(R.id.expandable_listView);
		assertEquals(String.valueOf(year), ((TopBar) screen.findViewById(R.id.titlebar)).getRightTextView().getText().toString());
		assertEquals(expected.getString("sum"), text(screen.getWindow().getDecorView(), R.id.tv_total));
		assertEquals(expected.getString("already_sum"), text(screen.getWindow().getDecorView(), R.id.tv_aready_sum));
		ExpandableListAdapter months = list.getExpandableListAdapter();
		assertEquals(expected.getJSONArray("rows").length(), months.getGroupCount());
		// An empty year has no group to inspect, so only the counts are compared.
		if (months.getGroupCount() == 0) return;
		JSONObject first = expected.getJSONArray("rows").getJSONObject(0), detail = first.getJSONArray("details").getJSONObject(0);
		View group = months.getGroupView(0, true, null, list), child = months.getChildView(0, 0, false, null, list);
		assertEquals(first.getString("month"), text(group, R.id.tv_month));
		assertEquals(first.getString("sum"), text(group, R.id.tv_sum));
		assertEquals(first.getJSONArray("details").length(), months.getChildrenCount(0));
		assertEquals(detail.getString("income"), text(child, R.id.tv_income));
		// The place cell joins the city, county, town and village names with no separator.
		assertEquals(detail.getString("city_name") + detail.getString("county_name") + detail.getString("town_name") + detail.getString("village_name"),
				text(child, R.id.tv_place));
	}

	/** Opens the year popup and picks a year; the popup must offer the four latest years. */
	private static void chooseYear(BillList screen, int year) {
		((TopBar) screen.findViewById(R.id.titlebar)).getRightTextView().performClick();
		ViewGroup years = popup().getContentView().findViewById(R.id.ll_subitem);
		assertEquals(4, years.getChildCount());
		// Entries run oldest first: for a current year Y the children read Y-3, Y-2, Y-1, Y.
		for (int i = 0; i < 4; i++) assertEquals(String.valueOf(YEAR - 3 + i), ((TextView) years.getChildAt(i)).getText().toString());
		// The child index is year - YEAR + 3, so YEAR - 1 maps to index 2 and YEAR - 3 to index 0;
		// any year outside those four gives an index outside 0 to 3.
		years.getChildAt(year - YEAR + 3).performClick();
	}

	@Test
	public void listsTheYearsMonthsAndTotalsAndReloadsForAnotherYear() throws Exception {
		signIn();
		BillList screen = Robolectric.buildActivity(BillList.class).setup().get();
		loaded(screen);
		showsYear(screen, YEAR);

		chooseYear(screen, YEAR - 1);
		loaded(screen);
		showsYear(screen, YEAR - 1);

		chooseYear(screen, YEAR - 3);
		loaded(screen);
		// The earliest offered year brings a no-income toast; showsYear then still checks the
		// totals and the group count.
		assertEquals("当前年份没有收益", toast());
		showsYear(screen, YEAR - 3);
	}

	@Test
	public void totalShowsIncomeAndUnreceivedAndOpensTheList() throws Exception {
		signIn();
		BillTotal total = Robolectric.buildActivity(BillTotal.class).setup().get();
		TextView income = total.findViewById(R.id.tv_total);
		JSONObject expected = new JSONObject(post("//healthy/web/user/user_getAccountByDoctor.action", "userId", "1001")).getJSONObject("result");
		// The total is filled asynchronously, so the test polls until the expected text appears.
		waitFor(() -> income.getText().toString().equals(expected.getString("totalIncome")));
		assertEquals(expected.getString("unReceived"), ((TextView) total.findViewById(R.id.tv_this_year)).getText().toString());
		// On this screen the title bar's back button starts BillList.
		back(total.findViewById(R.id.titlebar)).performClick();
		assertEquals(BillList.class.getName(), shadowOf(total).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void totalSignedOutSendsToLogin() throws Exception {
		BillTotal total = Robolectric.buildActivity(BillTotal.class).setup().get();
		// Without signIn, the screen finishes by itself and starts Login.
		waitFor(() -> total.isFinishing());
		assertEquals(Login.class.getName(), shadowOf(total).getNextStartedActivity().getComponent().getClassName());
	}
}
