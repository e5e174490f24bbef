/*
 * Tests message storage and its screens. PushService saves a pushed message and posts a
 * notification. The Message list shows stored messages newest first, marks a message read on tap,
 * deletes one or all after a confirm dialog, and shows pages of 15. stored writes rows straight
 * through MessageHelper, row reads laid-out rows after letting the main looper run, and store
 * builds a new helper for each use.
 */
package com.ixtalix.expert.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.personal.Message;
import com.ixtalix.expert.activity.personal.MessageDetail;
import com.ixtalix.expert.common.PushService;
import com.ixtalix.expert.model.MMessage;
import com.ixtalix.expert.sqlite.MessageHelper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class MessageTest extends MineTest {

	private static MessageHelper store() {
		return new MessageHelper(RuntimeEnvironment.getApplication());
	}

	/**
	 * The day digit comes from the title length, so for lengths 1 to 9 a longer title gets a later
	 * time, and the newest-first order follows from that.
	 */
	private static void stored(String title, String content) throws Exception {
		MMessage m = new MMessage();
		m.title = title;
		m.content = content;
		m.time = "2026-01-0" + title.length() + " 10:00";
		store().insert(m);
	}

	/** The list's rows after layout, header excluded: position i + 1 is rows[i]. */
	private static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pushedMessageIsStoredAndNotified() throws Exception {
		signIn();
		// The service is created and started before the push is sent, and the finally block
		// destroys it so later tests do not find it running.
		ServiceController<PushService> push = Robolectric.buildService(PushService.class).create().startCommand(0, 0);
		try {
			// The message goes through the push endpoint and the service saves it asynchronously,
			// so the test polls the store.
			post("/stub/push", "userId", "1001", "title", "新的咨询", "message", "蒲江县农户提问：茶树叶片发黄");
			waitFor(() -> store().queryAll(1, 15).size() == 1);
			MMessage m = store().queryAll(1, 15).get(0);
			assertEquals("新的咨询", m.title);
			assertEquals("蒲江县农户提问：茶树叶片发黄", m.content);
			// A pushed message starts unread.
			assertEquals(0, m.isRead);
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			List<Notification> posted = shadowOf(nm).getAllNotifications();
			assertEquals(1, posted.size());
			assertEquals("新的咨询", shadowOf(posted.get(0)).getContentTitle().toString());
		} finally {
			push.destroy();
		}
	}

	@Test
	public void listsNewestFirstAndATapMarksReadAndOpensTheDetail() throws Exception {
		stored("一", "第一条内容");
		stored("二二", "第二条内容");
		Message screen = Robolectric.buildActivity(Message.class).setup().get();
		ListView list = screen.findViewById(R.id.listView_message);
		// Position 0 is the list header, so the first message is at position 1.
		View newest = row(list, 1);
		assertEquals("二二", text(newest, R.id.tv_title));
		assertEquals("一", text(row(list, 2), R.id.tv_title));
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_readable).getVisibility());
		assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_readable).getVisibility());

		list.performItemClick(newest, 1, 0);
		// Only the tapped row loses its unread marker, and only the first entry returned by
		// queryAll is flagged read, so queryAll also lists newest first.
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.iv_readable).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_readable).getVisibility());
		assertEquals(1, store().queryAll(1, 15).get(0).isRead);
		assertEquals(0, store().queryAll(1, 15).get(1).isRead);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		MessageDetail d = Robolectric.buildActivity(MessageDetail.class, detail).setup().get();
		assertEquals("二二", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("第二条内容", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void longPressDeletesOneAndClearEmptiesAfterConfirming() throws Exception {
		stored("一", "第一条内容");
		stored("二二", "第二条内容");
		stored("三三三", "第三条内容");
		Message screen = Robolectric.buildActivity(Message.class).setup().get();
		ListView list = screen.findViewById(R.id.listView_message);
		// A long press on position 2, the middle of three messages, opens a confirm dialog;
		// confirm presses OK and returns its text.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 1);
		assertEquals("您确定要删除这条信息吗？", confirm());
		// After the delete the list keeps newest first, with the middle message gone.
		assertEquals("三三三", text(row(list, 1), R.id.tv_title));
		assertEquals("一", text(row(list, 2), R.id.tv_title));
		assertEquals(2, store().queryAll(1, 15).size());

		screen.findViewById(R.id.tv_right).performClick();
		assertEquals("您确定要清空所有信息吗？", confirm());
		assertEquals(0, store().queryAll(1, 15).size());
		assertEquals(2, list.getCount()); // header and footer only
	}

	@Test
	public void showsOnePageOfFifteenAndReloadsThatPageAfterADelete() throws Exception {
		for (int i = 1; i <= 16; i++) stored("第" + i + "条", "内容" + i);
		Message screen = Robolectric.buildActivity(Message.class).setup().get();
		ListView list = screen.findViewById(R.id.listView_message);
		// Sixteen messages are stored, but only a page of 15 is shown.
		assertEquals(15 + 2, list.getCount()); // a page, header and footer
		assertEquals("第16条", text(row(list, 1), R.id.tv_title));
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		confirm();
		// After the newest is deleted, the page reloads and the remaining 15 messages fill it
		// again.
		assertEquals(15 + 2, list.getCount());
		assertEquals("第15条", text(row(list, 1), R.id.tv_title));
	}
}
