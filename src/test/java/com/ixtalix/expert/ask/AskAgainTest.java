/*
 * Exercises AskAgain replying to consultation 3. The screen holds the consultation's lock while it
 * is open and releases the lock when destroyed. A reply is posted to the server before the screen
 * closes with result code 1.
 */
package com.ixtalix.expert.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.questions.AskAgain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** AskAgain: the reply screen of one consultation. */
public class AskAgainTest extends AskTest {

	private static ActivityController<AskAgain> open() {
		signIn();
		return Robolectric.buildActivity(AskAgain.class, new Intent().putExtra("consultId", "3")).setup();
	}

	/** Whether another expert is kept from the consultation (asking locks it for him when it is free). */
	private static boolean locked() throws Exception {
		return post("/healthy/doc/consult/updateLock.action", "consultId", "3", "userId", "1002").contains("其他专家正在回复该咨询");
	}

	@Test
	public void lockedWhileShownAndUnlockedWhenLeft() throws Exception {
		ActivityController<AskAgain> c = open();
		// The lock is taken asynchronously after setup, so the test polls until a probe sees it.
		waitFor(AskAgainTest::locked);
		// Destroying the screen must release the lock.
		c.pause().stop().destroy();
		waitFor(() -> !locked());
	}

	@Test
	public void replyIsSentAndTheScreenClosesWithResult1() throws Exception {
		AskAgain a = open().get();
		a.findViewById(R.id.btn_consult_back).performClick();
		// Empty content is refused with a toast, and the screen stays open.
		waitFor(() -> "请填写回复内容".equals(toast()));
		((TextView) a.findViewById(R.id.content)).setText("建议先做土壤检测。");
		a.findViewById(R.id.btn_consult_back).performClick();
		waitFor(a::isFinishing);
		assertEquals(1, shadowOf(a).getResultCode());
		// The reply is checked in the server's consultation detail, not only on screen.
		assertTrue(post("/Admin/ExpertApi/ConsultDetailsApi", "consult_id", "3").contains("建议先做土壤检测。"));
	}
}
