/*
 * Exercises the technology fragment on the main activity's second tab, which switches between an
 * achievements list and a supply list through the children of twice_choice. The tests page through
 * the lists, check the search shortcut, filter supply rows with the type and industry popups, and
 * open rows into PDF or detail activities. They also check that no popup appears when the screen
 * finishes before its data arrives. open fills the shared fields main, page and list and must run
 * first in each test.
 */
package com.ixtalix.expert.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.MainActivity;
import com.ixtalix.expert.activity.PdfWebview;
import com.ixtalix.expert.common.Search;
import com.ixtalix.expert.fragment.FragmentTechnologySupply;
import com.ixtalix.expert.fragment.TechnologySupplyDetail;
import com.android.volley.RequestQueue;
import com.pelvafen.volley.RequestManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TechnologyTest extends ListingTest {

	/**
	 * Set by open and null until it runs.
	 */
	private MainActivity main;
	private View page;
	private RecyclerView list;

	/**
	 * Clicks the second tab and idles so the fragment is attached before page looks it up.
	 */
	private void open() throws Exception {
		main = main();
		main.findViewById(R.id.second).performClick();
		idle();
		page = page(main, FragmentTechnologySupply.class);
		list = (RecyclerView) page.findViewById(R.id.recycler_view);
	}

	@Test
	public void achievementsPageAndOpenTheirAttachment() throws Exception {
		open();
		waitFor(() -> rows(list) == 15);
		assertEquals("成果转化", text(page, R.id.title_text));
		// The filter bar is hidden on the achievements list and appears only after switching to
		// supply.
		assertEquals(View.GONE, page.findViewById(R.id.ll_filter).getVisibility());
		// The right title action starts Search with type 2 and a technology-specific hint, the
		// same type SearchTest uses for technology results.
		page.findViewById(R.id.tv_right).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(Search.class.getName(), search.getComponent().getClassName());
		assertEquals(2, search.getIntExtra("type", 0));
		assertEquals("请输入技术名称关键字", search.getStringExtra("hint"));
		View first = row(list, 0);
		assertEquals("川茶新品种选育与高效栽培技术", text(first, R.id.tv_name));
		assertEquals("优良品种", text(first, R.id.tv_type));
		assertEquals("茶叶", text(first, R.id.tv_depart));
		assertEquals("2025-06-30", text(first, R.id.tv_publishTime));
		scrollToEnd(list);
		waitFor(() -> rows(list) == 18);
		assertEquals(View.VISIBLE, row(list, 18).findViewById(R.id.noData).getVisibility());

		// Row 17 is the last of the 18 loaded data rows; PdfWebview loads its attachment url
		// unchanged.
		row(list, 17).performClick();
		Intent pdf = shadowOf(main).getNextStartedActivity();
		assertEquals(PdfWebview.class.getName(), pdf.getComponent().getClassName());
		String url = pdf.getStringExtra("url");
		assertEquals("http://api.example:8181/Uploads/attach/achieve_18.pdf", url);
		PdfWebview screen = Robolectric.buildActivity(PdfWebview.class, pdf).setup().get();
		assertEquals(url, shadowOf((android.webkit.WebView) screen.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	@Test
	public void supplyFiltersByTypeAndIndustry() throws Exception {
		open();
		waitFor(() -> rows(list) == 15);
		((ViewGroup) page.findViewById(R.id.twice_choice)).getChildAt(1).performClick();
		// The test waits on the first row's name rather than the count, since both lists start
		// with 15 rows and a count alone would not show that the switch happened.
		waitFor(() -> "早熟茶树良种福选9号".equals(text(row(list, 0), R.id.tv_name)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_filter).getVisibility());
		scrollToEnd(list);
		// The supply list's second page brings it to 20 rows.
		waitFor(() -> rows(list) == 20);

		page.findViewById(R.id.tv_type).performClick();
		// The type popup lists an all entry first, followed by five categories; choosing a
		// category reloads the list with only that type, 7 rows here.
		RecyclerView cells = popup(R.id.pop_view);
		assertEquals(Arrays.asList("全部", "优良品种", "种养技术", "农产品加工", "存储保鲜", "冷链物流"), labels(cells, R.id.button));
		tap(cells, R.id.button, "种养技术");
		waitFor(() -> rows(list) == 7);
		assertEquals("种养技术", text(page, R.id.tv_type));
		assertEquals(new HashSet<>(Arrays.asList("种养技术")), new HashSet<>(labels(list, R.id.tv_type)));

		page.findViewById(R.id.tv_depart).performClick();
		// The industry choices come from a request, so loading must finish before the popup is
		// read.
		loaded(main);
		cells = popup(R.id.pop_view);
		assertEquals(Arrays.asList("全部", "茶叶", "水果", "蔬菜", "粮油", "畜牧", "水产", "中药材", "花椒"), labels(cells, R.id.button));
		tap(cells, R.id.button, "水果");
		// The filters combine: a type plus an industry leaves a single row.
		waitFor(() -> rows(list) == 1);
		assertEquals("晚熟柑橘春见高接换种技术", text(row(list, 0), R.id.tv_name));

		page.findViewById(R.id.tv_type).performClick();
		// Choosing the first, all-types entry clears only the type filter; the industry filter
		// stays, giving 4 rows that all belong to that industry.
		tap(popup(R.id.pop_view), R.id.button, "全部");
		waitFor(() -> rows(list) == 4);
		assertEquals(new HashSet<>(Arrays.asList("水果")), new HashSet<>(labels(list, R.id.tv_depart)));
	}

	@Test
	public void supplyRowOpensDetailWithEveryField() throws Exception {
		open();
		waitFor(() -> rows(list) == 15);
		((ViewGroup) page.findViewById(R.id.twice_choice)).getChildAt(1).performClick();
		waitFor(() -> "早熟茶树良种福选9号".equals(text(row(list, 0), R.id.tv_name)));
		row(list, 0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TechnologySupplyDetail.class.getName(), open.getComponent().getClassName());
		// The first supply row passes id 1 as the string extra idStr, which the detail screen uses
		// to fetch its fields.
		assertEquals("1", open.getStringExtra("idStr"));
		TechnologySupplyDetail detail = Robolectric.buildActivity(TechnologySupplyDetail.class, open).setup().get();
		loaded(detail);
		View d = detail.getWindow().getDecorView();
		assertEquals("早熟茶树良种福选9号", text(d, R.id.tv_tech_name));
		assertEquals("优良品种", text(d, R.id.tv_category_name));
		assertEquals("茶叶", text(d, R.id.tv_industry_fieldname));
		assertEquals("海拔1200米以下地区", text(d, R.id.tv_suitable));
		// Contact name and mobile share one view, separated by a tab.
		assertEquals("王建国\t13580002000", text(d, R.id.tv_contact_name));
		assertEquals("成都市农林科学院", text(d, R.id.tv_tech_owner));
		assertEquals("成都市农林科学院", text(d, R.id.tv_work_unit));
		assertTrue(text(d, R.id.tv_tech_intro).startsWith("早熟茶树良种福选9号由成都市农林科学院研究形成"));
		assertTrue(text(d, R.id.tv_tech_case).contains("在成都市双流区示范推广100亩"));

		// An unknown id makes the detail screen show a toast instead of fields.
		loaded(Robolectric.buildActivity(TechnologySupplyDetail.class, new Intent().putExtra("idStr", "99")).setup().get());
		assertEquals("技术供给不存在", toast());
	}

	@Test
	public void leavingBeforeTheIndustriesArriveOpensNoPopup() throws Exception {
		open();
		waitFor(() -> rows(list) == 15);
		page.findViewById(R.id.tv_depart).performClick();
		// Finishing right after the click leaves the industry request still in flight.
		main.finish();
		// every request of the screen has answered
		Field queue = RequestManager.class.getDeclaredField("mQueue");
		Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
		queue.setAccessible(true);
		current.setAccessible(true);
		Set<?> requests = (Set<?>) current.get(queue.get(null));
		waitFor(() -> {
			synchronized (requests) {
				return requests.isEmpty();
			}
		});
		// With every request answered after the activity finished, no popup may have been shown.
		assertNull(popup(R.id.pop_view));
	}
}
