/*
 * Tests the news list, which MainActivity shows in its news view without a tab click and
 * NewsActivity shows on its own, together with the NewsDetail screen. Each list is awaited to its
 * first page of 15 rows, paged to 18 by scrolling to the footer, and reloaded by a pull. A row
 * click starts NewsDetail with the row's newsId, and NewsDetail puts the news into its WebView as
 * loaded data or, for an unknown id, shows a toast. The last test checks that one MainActivity's
 * rows still start their screens after a second MainActivity is destroyed.
 */
package com.ixtalix.expert.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.MainActivity;
import com.ixtalix.expert.activity.ActWebview;
import com.ixtalix.expert.activity.personal.NewsActivity;
import com.ixtalix.expert.activity.personal.Personal;
import com.ixtalix.expert.fragment.FragmentOfferSupply;
import com.ixtalix.expert.fragment.NewsDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NewsTest extends ListingTest {

	@Test
	public void mainShowsNewsPagesRefreshesAndOpensDetail() throws Exception {
		// main() stores isFirstRun as false first, so no first-run dialog stands over the screen.
		MainActivity main = main();
		View news = main.findViewById(R.id.news);
		RecyclerView list = (RecyclerView) news.findViewById(R.id.recycler_view);
		waitFor(() -> rows(list) == 15);
		assertEquals("要闻", text(news, R.id.title_text));
		View first = row(list, 0);
		assertEquals("全省农业科技专家服务团启动春耕技术服务", text(first, R.id.tv_title));
		assertEquals("全省", text(first, R.id.tv_source));
		assertEquals("会议", text(first, R.id.tv_type));
		assertEquals("2025-07-10", text(first, R.id.tv_time));
		// Row 0 shows a thumbnail while row 4 hides its one.
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_thumb).getVisibility());
		assertEquals(View.GONE, row(list, 4).findViewById(R.id.iv_thumb).getVisibility());

		// Scrolling to the footer loads the second page: 15 rows become 18, row 17 is the last
		// news, and the footer at 18 shows noData.
		scrollToEnd(list);
		waitFor(() -> rows(list) == 18);
		assertEquals("宜宾市发布秋季农业生产技术要点", text(row(list, 17), R.id.tv_title));
		View footer = row(list, 18);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.noData).getVisibility());

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) news.findViewById(R.id.swipe_refresh);
		// Back at the top before the pull. The pull reloads 15 rows and stops the spinner, and the
		// next scroll to the end loads 18 again, so paging starts over from the first page.
		row(list, 0);
		pull(swipe);
		waitFor(() -> rows(list) == 15);
		assertFalse(swipe.isRefreshing());
		scrollToEnd(list);
		waitFor(() -> rows(list) == 18);

		// The second row starts NewsDetail with newsId 2. The detail built from that intent loads
		// data into its WebView that contains the news text.
		row(list, 1).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("newsId"));
		NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, open).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) detail.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("成都市举办猕猴桃溃疡病防控技术培训班"));
	}

	@Test
	public void shareRowOpensNewsWithBackArrow() throws Exception {
		MainActivity main = main();
		// The fifth tab holds Personal, whose share row starts NewsActivity.
		main.findViewById(R.id.five).performClick();
		idle();
		page(main, Personal.class).findViewById(R.id.ll_share).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
		NewsActivity screen = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
		waitFor(() -> rows(list) == 15);
		assertEquals("全省农业科技专家服务团启动春耕技术服务", text(row(list, 0), R.id.tv_title));
		Toolbar bar = (Toolbar) screen.findViewById(R.id.toolbar);
		assertNotNull(bar.getNavigationIcon());
		// The Toolbar draws its navigation icon through an ImageButton child, so clicking each
		// ImageButton child presses it, and the screen then finishes.
		for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void detailOfMissingNewsSaysSo() throws Exception {
		// For id 99 the screen shows a toast and loads nothing into its WebView.
		NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, new Intent().putExtra("newsId", "99")).setup().get();
		waitFor(() -> "新闻不存在".equals(toast()));
		assertEquals(null, shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadData());
	}

	@Test
	public void rowsOpenFromTheirOwnScreenAfterASecondMainScreenCloses() throws Exception {
		// The first MainActivity's news list and its fourth-tab supply list are filled first.
		MainActivity main = main();
		RecyclerView news = (RecyclerView) main.findViewById(R.id.news).findViewById(R.id.recycler_view);
		waitFor(() -> rows(news) == 15);
		main.findViewById(R.id.four).performClick();
		idle();
		RecyclerView supply = (RecyclerView) page(main, FragmentOfferSupply.class).findViewById(R.id.recycler_view);
		waitFor(() -> rows(supply) == 15);

		// A second MainActivity fills the same two lists and is then destroyed. The first one's
		// rows must still start screens from the first activity, which shadowOf(main) checks.
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		RecyclerView secondNews = (RecyclerView) second.get().findViewById(R.id.news).findViewById(R.id.recycler_view);
		second.get().findViewById(R.id.four).performClick();
		idle();
		RecyclerView secondSupply = (RecyclerView) page(second.get(), FragmentOfferSupply.class).findViewById(R.id.recycler_view);
		waitFor(() -> rows(secondNews) == 15 && rows(secondSupply) == 15);
		second.pause().stop().destroy();

		// The supply row starts ActWebview.
		row(supply, 1).performClick();
		assertEquals(ActWebview.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Returning to the first tab before the news row is clicked, which still starts NewsDetail
		// with newsId 2.
		main.findViewById(R.id.first).performClick();
		idle();
		row(news, 1).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("newsId"));
	}
}
