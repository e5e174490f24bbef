/*
 * Starts QuestionList as an activity of its own and checks its three tabs. Each tab click puts a
 * new DealingAsk page in place, showing that tab's list, while the screen's own badge shows the
 * waiting count of 18.
 */
package com.ixtalix.expert.ask;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.questions.QuestionList;
import com.ixtalix.expert.fragment.DealingAsk;

import org.junit.Test;

/** QuestionList started on its own: its tabs put the consultation page with their list type. */
public class QuestionListTest extends AskTest {

	/**
	 * With id 0, nothing is clicked and the first page is awaited. Otherwise the current page is
	 * remembered and the tab clicked. The wait then holds until a different DealingAsk instance
	 * has the given number of rows.
	 */
	private static DealingAsk tab(QuestionList a, int id, int rows) throws Exception {
		DealingAsk old = id == 0 ? null : page(a);
		if (id != 0) a.findViewById(id).performClick();
		waitFor(() -> page(a) != null && page(a) != old && rows(list(page(a))) == rows);
		return page(a);
	}

	@Test
	public void threeTabsShowThreeListsAndTheWaitingCount() throws Exception {
		signIn();
		QuestionList a = start(QuestionList.class, new Intent());
		DealingAsk page = tab(a, 0, 15);
		assertEquals("茶树叶片发黄是什么原因", text(row(list(page), 0), R.id.ask_item_title));
		// the screen's own badge (its tab bar comes before the page's)
		waitFor(() -> "18".equals(text(a.getWindow().getDecorView(), R.id.tv_sum)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sum).getVisibility());
		page = tab(a, R.id.ll_dealing, 5);
		assertEquals("山羊咳嗽流鼻涕", text(row(list(page), 0), R.id.ask_item_title));
		page = tab(a, R.id.ll_over, 5);
		assertEquals("黄精种苗怎么选", text(row(list(page), 0), R.id.ask_item_title));
		// Finished rows hide the hand-back button, and going back to the waiting tab shows it
		// again on its first row.
		assertEquals(View.GONE, row(list(page), 0).findViewById(R.id.btn_over).getVisibility());
		page = tab(a, R.id.ll_waiting, 15);
		assertEquals(View.VISIBLE, row(list(page), 0).findViewById(R.id.btn_over).getVisibility());
	}
}
