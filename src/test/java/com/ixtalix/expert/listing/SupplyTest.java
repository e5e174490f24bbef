/*
 * Opens the main activity's fourth tab and checks the supply list fragment. It covers a first page
 * of 15 rows, a second page loaded by scrolling to the end, and pull-to-refresh returning to one
 * page. It also checks a row tap opening a web view and a tab that swaps the list for a market web
 * page. The main, page, rows, row, text, scrollToEnd, pull and waitFor helpers come from
 * ListingTest, and waitFor polls because pages load asynchronously.
 */
package com.ixtalix.expert.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.ActWebview;
import com.ixtalix.expert.activity.MainActivity;
import com.ixtalix.expert.fragment.FragmentOfferSupply;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SupplyTest extends ListingTest {

	@Test
	public void supplyListPagesRefreshesAndOpensWebsite() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.four).performClick();
		idle();
		View page = page(main, FragmentOfferSupply.class);
		RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
		// The first page holds 15 rows; the test waits for them because loading is asynchronous.
		waitFor(() -> rows(list) == 15);
		assertEquals("供销对接", text(page, R.id.title_text));
		View first = row(list, 0);
		assertEquals("雅安市名山区蒙顶茶业专业合作社", text(first, R.id.tv_enterprise));
		assertEquals("主营绿茶、藏茶", text(first, R.id.tv_main_selll));
		assertEquals("批发", text(first, R.id.tv_mode));
		assertEquals("13680003017", text(first, R.id.tv_contact_mobile));
		scrollToEnd(list);
		// Scrolling to the end loads the next page, which adds three rows to make 18.
		waitFor(() -> rows(list) == 18);
		// Position 18 is one past the 18 data rows, so the row there is the footer, whose no-data
		// marker shows once the last page is in.
		assertEquals(View.VISIBLE, row(list, 18).findViewById(R.id.noData).getVisibility());
		row(list, 0);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh);
		// A refresh replaces the loaded pages with the first page, so the count drops back to 15
		// and the spinner stops.
		pull(swipe);
		waitFor(() -> rows(list) == 15);
		assertFalse(swipe.isRefreshing());
		// after a refresh the end of the list loads the next page again
		scrollToEnd(list);
		waitFor(() -> rows(list) == 18);
		row(list, 0);

		// The row at position 1 opens the shop page, and the web activity built from the same
		// intent loads its url extra unchanged.
		row(list, 1).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ActWebview.class.getName(), open.getComponent().getClassName());
		assertEquals("http://interface.example:8181/Home/Commerce/shop?id=17", open.getStringExtra("url"));
		ActWebview web = Robolectric.buildActivity(ActWebview.class, open).setup().get();
		assertEquals("http://interface.example:8181/Home/Commerce/shop?id=17", shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	@Test
	public void marketTabShowsMarketPage() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.four).performClick();
		idle();
		View page = page(main, FragmentOfferSupply.class);
		RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
		waitFor(() -> rows(list) == 15);
		// The first child of twice_choice shows the market web view and hides the refreshable
		// list; the second child switches back, and the list shows its first page again.
		ViewGroup tabs = (ViewGroup) page.findViewById(R.id.twice_choice);
		tabs.getChildAt(0).performClick();
		WebView market = (WebView) page.findViewById(R.id.wv_content);
		assertEquals(View.VISIBLE, market.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.swipe_refresh).getVisibility());
		assertEquals("http://market.example/index/fp/mobile", shadowOf(market).getLastLoadedUrl());
		tabs.getChildAt(1).performClick();
		assertEquals(View.GONE, market.getVisibility());
		waitFor(() -> rows(list) == 15);
		assertEquals("雅安市名山区蒙顶茶业专业合作社", text(row(list, 0), R.id.tv_enterprise));
	}
}
