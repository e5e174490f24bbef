/*
 * Exercises MainActivity's third tab, the industry listing, under Robolectric: paging,
 * pull-to-refresh, the two-level industry and enterprise filter popup, and the IndustryDetail
 * screen. open() fills the shared fields main, page and list before a test reads them, and waits
 * for the first page's 15 rows. Positions count rows from 0 with the footer at index rows(list),
 * so with 18 rows the footer is row 18.
 */
package com.ixtalix.expert.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.MainActivity;
import com.ixtalix.expert.common.Search;
import com.ixtalix.expert.fragment.FragmentIndustryInfo;
import com.ixtalix.expert.fragment.IndustryDetail;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IndustryTest extends ListingTest {

	/**
	 * Set by open(), which each test calls first.
	 */
	private MainActivity main;
	private View page;
	private RecyclerView list;

	private void open() throws Exception {
		main = main();
		// The tab's fragment is looked up only after idle() has run the pending main-thread work
		// that attaches it.
		main.findViewById(R.id.third).performClick();
		idle();
		page = page(main, FragmentIndustryInfo.class);
		list = (RecyclerView) page.findViewById(R.id.recycler_view);
		waitFor(() -> rows(list) == 15);
	}

	@Test
	public void listPagesAndRefreshes() throws Exception {
		open();
		assertEquals("产业信息", text(page, R.id.title_text));
		// The title bar's right button starts Search with type 1 and the industry hint.
		page.findViewById(R.id.tv_right).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(Search.class.getName(), search.getComponent().getClassName());
		assertEquals(1, search.getIntExtra("type", 0));
		assertEquals("请输入产业领域关键字", search.getStringExtra("hint"));
		View first = row(list, 0);
		assertEquals("蒲江县明月茶业有限公司", text(first, R.id.tv_enterprise_name));
		assertEquals("茶叶", text(first, R.id.tv_industry_name));
		assertEquals("成都市", text(first, R.id.tv_city));
		assertEquals("蒲江县", text(first, R.id.tv_country));
		assertEquals("2025-06-28", text(first, R.id.tv_publishTime));
		// Reaching the footer loads the next page: 15 rows become 18, and the footer shows noData,
		// the end of the data.
		scrollToEnd(list);
		waitFor(() -> rows(list) == 18);
		assertEquals(View.VISIBLE, row(list, 18).findViewById(R.id.noData).getVisibility());
		// Scrolls back to the top before the pull.
		row(list, 0);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh);
		pull(swipe);
		// The pull reloads the first page only: 15 rows, the spinner off, and the footer at
		// position 15 showing more instead of noData.
		waitFor(() -> rows(list) == 15);
		assertFalse(swipe.isRefreshing());
		assertEquals(View.VISIBLE, row(list, 15).findViewById(R.id.more).getVisibility());
	}

	@Test
	public void filterByIndustryThenEnterprise() throws Exception {
		open();
		page.findViewById(R.id.ll_filter).performClick();
		loaded(main);
		RecyclerView left = popup(R.id.recycler_view_left);
		RecyclerView right = popup(R.id.recycler_view_right);
		assertEquals(Arrays.asList("全部", "茶叶", "水果", "蔬菜", "粮油", "畜牧", "水产", "中药材", "花椒"), labels(left, R.id.tv_name));
		tap(left, R.id.tv_name, "全部"); // every industry's enterprises
		loaded(main);
		// The catch-all choice fills the right list with its own catch-all entry plus all 16
		// enterprises.
		assertEquals(1 + 16, labels(right, R.id.tv_name).size());
		tap(left, R.id.tv_name, "茶叶");
		loaded(main);
		assertEquals(Arrays.asList("全部", "蒲江县明月茶业有限公司", "雅安市名山区蒙顶茶业专业合作社", "宜宾市翠屏区早茶专业合作社"), labels(right, R.id.tv_name));
		// Choosing an industry only fills the right list with its three enterprises, and the main
		// list keeps its 15 rows.
		assertEquals(15, rows(list));
		tap(right, R.id.tv_name, "蒲江县明月茶业有限公司");
		// Choosing an enterprise filters the list to its 2 rows and puts the chosen industry and
		// enterprise in the page's header texts.
		waitFor(() -> rows(list) == 2);
		assertEquals("茶叶", text(page, R.id.tv_industry_name));
		assertEquals("蒲江县明月茶业有限公司", text(page, R.id.tv_enterprise_name));
		assertEquals(Arrays.asList("蒲江县明月茶业有限公司", "蒲江县明月茶业有限公司"), labels(list, R.id.tv_enterprise_name));

		// 全部 as the enterprise keeps only the industry
		page.findViewById(R.id.ll_filter).performClick();
		loaded(main);
		tap(popup(R.id.recycler_view_left), R.id.tv_name, "茶叶");
		loaded(main);
		tap(popup(R.id.recycler_view_right), R.id.tv_name, "全部");
		// With only the industry kept, the list holds 5 rows.
		waitFor(() -> rows(list) == 5);
	}

	@Test
	public void rowOpensDetailWithEveryFieldAndNoneForEmpty() throws Exception {
		open();
		// The fourth row carries industryId 4, and the detail screen is then built from that very
		// intent.
		row(list, 3).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(IndustryDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("4", open.getStringExtra("industryId"));
		IndustryDetail detail = Robolectric.buildActivity(IndustryDetail.class, open).setup().get();
		View d = detail.getWindow().getDecorView();
		loaded(detail);
		assertEquals("水果", text(d, R.id.tv_industry_name));
		assertEquals("成都市", text(d, R.id.tv_city));
		assertEquals("蒲江县", text(d, R.id.tv_country));
		assertEquals("蒲江县红心猕猴桃产业合作社", text(d, R.id.tv_enterprise_name));
		// An empty support name hides its view, while an empty typical case shows a tab followed
		// by a placeholder word instead.
		assertEquals(View.GONE, d.findViewById(R.id.tv_support_name).getVisibility());
		assertTrue(text(d, R.id.tv_trends).startsWith("蒲江县水果产业近年稳步发展"));
		assertEquals("\t无", text(d, R.id.tv_typical_case));

		// Industry 1 has every field filled, so support name and typical case both show text.
		IndustryDetail full = Robolectric.buildActivity(IndustryDetail.class, new Intent().putExtra("industryId", "1")).setup().get();
		View f = full.getWindow().getDecorView();
		loaded(full);
		assertEquals("现代农业园区建设项目", text(f, R.id.tv_support_name));
		assertTrue(text(f, R.id.tv_typical_case).contains("企业+合作社+农户"));

		// An unknown id, 99, ends in a toast instead of filled fields.
		loaded(Robolectric.buildActivity(IndustryDetail.class, new Intent().putExtra("industryId", "99")).setup().get());
		assertEquals("产业信息不存在", toast());
	}
}
