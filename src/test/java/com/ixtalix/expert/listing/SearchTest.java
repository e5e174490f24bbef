/*
 * Drives the Search screen with two search types, 2 and 1, by typing keywords into its box and
 * reading the rows its list view lays out. Each test builds screens through search, reads results
 * with shown and taps rows with choose, which returns the activity the tap started. History saved
 * after a chosen result is checked by building a fresh screen of the same type. A screen of the
 * other type is expected to show none, so history is kept per type.
 */
package com.ixtalix.expert.listing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.common.Search;
import com.ixtalix.expert.fragment.IndustryDetail;
import com.ixtalix.expert.fragment.TechnologySupplyDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends ListingTest {

	/**
	 * Builds, creates, starts and resumes the screen with the type and hint extras; idle
	 * afterwards lets startup work such as loading history finish before the caller reads views.
	 */
	private static Search search(int type) {
		Intent intent = new Intent().putExtra("type", type).putExtra("hint", "关键字");
		Search screen = Robolectric.buildActivity(Search.class, intent).setup().get();
		idle();
		return screen;
	}

	/**
	 * Reads only laid-out children, not the adapter count, so it returns what is visible; idle
	 * first applies any layout still pending after a text change.
	 */
	private static List<String> shown(Search screen) {
		idle();
		ListView list = (ListView) screen.findViewById(R.id.lv_search);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i)).getText().toString());
		return out;
	}

	/**
	 * The position doubles as the item id; the returned intent is the next one the screen started,
	 * or null if the tap started none.
	 */
	private static Intent choose(Search screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.lv_search);
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void technologySearchOpensDetailAndKeepsHistory() throws Exception {
		Search screen = search(2);
		EditText keyword = (EditText) screen.findViewById(R.id.et_search);
		assertEquals("关键字", keyword.getHint().toString());
		keyword.setText("猕猴桃");
		// Results arrive asynchronously, so the test polls until both rows appear instead of
		// asserting right after setText.
		waitFor(() -> shown(screen).size() == 2);
		assertEquals(Arrays.asList("红心猕猴桃优质苗木", "猕猴桃果酒酿造技术"), shown(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.ll_history).getVisibility());
		Intent open = choose(screen, 0);
		assertEquals(TechnologySupplyDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("idStr"));
		// Clearing the box brings back the history, which by now holds only the chosen first
		// result.
		keyword.setText("");
		assertEquals(Arrays.asList("红心猕猴桃优质苗木"), shown(screen));
		keyword.setText("无此技术");
		// History stays hidden while a keyword with no matches is shown.
		waitFor(() -> shown(screen).isEmpty());
		assertEquals(View.GONE, screen.findViewById(R.id.ll_history).getVisibility());

		// A new screen of the same type reads the saved history at startup, so it is shown without
		// typing.
		Search again = search(2);
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_history).getVisibility());
		assertEquals(Arrays.asList("红心猕猴桃优质苗木"), shown(again));
		assertEquals("2", choose(again, 0).getStringExtra("idStr"));
		// A type 1 screen has its own history, which is empty here.
		assertEquals(Collections.emptyList(), shown(search(1)));
		// Clearing on one screen also empties the history for later type 2 screens, so the clear
		// reaches the stored history and not only this list.
		again.findViewById(R.id.tv_clear).performClick();
		assertEquals(Collections.emptyList(), shown(again));
		assertEquals(Collections.emptyList(), shown(search(2)));
	}

	@Test
	public void industrySearchOpensDetailAndKeepsItsOwnHistory() throws Exception {
		Search screen = search(1);
		((EditText) screen.findViewById(R.id.et_search)).setText("水果");
		waitFor(() -> shown(screen).size() == 3);
		Intent open = choose(screen, 0);
		assertEquals(IndustryDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("4", open.getStringExtra("industryId"));
		Search again = search(1);
		assertEquals(Arrays.asList("水果"), shown(again));
		assertEquals("4", choose(again, 0).getStringExtra("industryId"));
		assertEquals(Collections.emptyList(), shown(search(2)));
	}
}
