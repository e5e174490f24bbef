/*
 * Opens AskDetail for several of the server's consultations. The tests cover the conversation rows
 * and the question card, a phone number that becomes a call link behind the CALL_PHONE permission,
 * and replies, both accepted and refused for a finished consultation. They also cover ending with
 * a reason, the classification dialog, the picture and video grid with its mobile-data prompt, and
 * a pushed message that reloads the list. open signs in, passes the extras the consultation page
 * would, and waits for the row count the caller expects. shown scrolls a row into view so that its
 * view exists before it is read.
 */
package com.ixtalix.expert.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.questions.AskDetail;
import com.ixtalix.expert.activity.questions.DialogInputConsultType;
import com.ixtalix.expert.activity.questions.VideoPlayer;
import com.ixtalix.expert.common.ActImageShow;
import com.ixtalix.expert.common.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** AskDetail: one consultation's conversation, opened as the consultation page opens it. */
public class AskDetailTest extends AskTest {
	/**
	 * This matches a date and minute such as 2026-01-01 08:00, and every message time must match
	 * it.
	 */
	private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";

	private static AskDetail open(String id, String title, int rows) throws Exception {
		signIn();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AskDetail.class);
		// These extras feed the question card at the top; the conversation rows are loaded from
		// the server.
		i.putExtra("consultId", id).putExtra("title", title).putExtra("content", "问题内容").putExtra("createTime", "2026-01-01 08:00");
		AskDetail a = start(AskDetail.class, i);
		// The count is the number of the consultation's messages on the server, so each caller
		// passes the number it expects.
		waitFor(() -> rows(list(a)) == rows);
		return a;
	}

	private static ListView list(AskDetail a) {
		return (ListView) a.findViewById(R.id.list_view);
	}

	/** Scrolls conversation row i into view and returns it. */
	private static View shown(AskDetail a, int i) throws Exception {
		// Selection i + 1 is used because the list holds one view ahead of the rows; once that
		// position is first visible, the row's view exists.
		list(a).setSelection(i + 1);
		waitFor(() -> list(a).getFirstVisiblePosition() == i + 1);
		return row(list(a), i);
	}

	private static String reply(AskDetail a, String content) throws Exception {
		((TextView) a.findViewById(R.id.et_content)).setText(content);
		// The send button posts whatever the field holds, including empty text.
		a.findViewById(R.id.btn_ask_again).performClick();
		return content;
	}

	@Test
	public void conversationShowsQuestionsAnswersAndTheQuestionCard() throws Exception {
		AskDetail a = open("20", "魔芋软腐病防治", 3);
		View q = shown(a, 0);
		assertEquals(View.VISIBLE, q.findViewById(R.id.ll_question).getVisibility());
		// Row 0 is the asker's first message, so its question part shows.
		assertTrue(text(q, R.id.tv_question).startsWith("魔芋地里有些植株倒了"));
		String asked = text(q, R.id.question_date);
		assertTrue(asked, asked.matches(TIME));
		// The first question carries three pictures.
		assertEquals(3, ((GridView) q.findViewById(R.id.question_gride_view)).getAdapter().getCount());
		View answer = shown(a, 1);
		assertEquals(View.VISIBLE, answer.findViewById(R.id.ll_answer).getVisibility());
		assertEquals(View.GONE, answer.findViewById(R.id.ll_question).getVisibility());
		assertTrue(text(answer, R.id.tv_answer).startsWith("是细菌性软腐病"));
		assertTrue(text(answer, R.id.answer_date).matches(TIME));
		assertTrue(text(shown(a, 2), R.id.tv_question).startsWith("好的，谢谢专家"));
		assertEquals("魔芋软腐病防治", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("问题内容", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
		// The card's date reuses the first question's time behind a prefix.
		assertEquals("发表于：" + asked, ((TextView) a.findViewById(R.id.begain_date)).getText().toString());
		assertEquals("雅安市汉源县九襄镇民主村", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_list).getVisibility());
		// Tapping the card's image opens the viewer at position 0, over all three pictures.
		a.findViewById(R.id.iv).performClick();
		Intent show = next(a, ActImageShow.class);
		assertEquals(0, show.getIntExtra("currentPosition", -1));
		assertEquals(3, ((java.util.List<?>) show.getSerializableExtra("pictureList")).size());
	}

	@Test
	public void phoneNumberIsALinkThatCallsAfterAskingForThePermission() throws Exception {
		AskDetail a = open("5", "生猪食欲下降并发烧", 1);
		TextView q = (TextView) shown(a, 0).findViewById(R.id.tv_question);
		Spanned s = (Spanned) q.getText();
		// Exactly one clickable span is expected, covering the mobile number inside the question
		// text.
		ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
		assertTrue(q.getMovementMethod() instanceof LinkMovementMethod);
		assertEquals(1, links.length);
		assertEquals("13912345678", s.subSequence(s.getSpanStart(links[0]), s.getSpanEnd(links[0])).toString());
		assertTrue(s.toString().endsWith("13912345678，方便的话请直接打给我。"));
		// Without the permission, the first click requests CALL_PHONE instead of calling.
		links[0].onClick(q);
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// Granting the permission and delivering the result makes the screen place the pending
		// call.
		a.onRequestPermissionsResult(111, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912345678", call.getDataString());
		// Once the permission is granted, a second click calls straight away without another
		// request.
		links[0].onClick(q);
		call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:13912345678", call.getDataString());
	}

	@Test
	public void replyIsSentAndTheConsultationMovesToInProgress() throws Exception {
		AskDetail a = open("1", "茶树叶片发黄是什么原因", 1);
		// An empty reply is refused with a toast.
		reply(a, "");
		waitFor(() -> "请填写回复内容".equals(toast()));
		reply(a, "可能缺镁，叶面喷施硫酸镁。");
		waitFor(() -> rows(list(a)) == 2);
		// After the reply is sent, the field is cleared and the reply shows as an answer row.
		assertEquals("", ((TextView) a.findViewById(R.id.et_content)).getText().toString());
		assertEquals("可能缺镁，叶面喷施硫酸镁。", text(shown(a, 1), R.id.tv_answer));
		// The expert's list with status 1 must now include consultation 1.
		String dealing = post("/Admin/ExpertApi/ExpAllListApi", "user_id", "1001", "page", "1", "limit", "15", "status", "1");
		assertTrue(dealing.contains("\"id\":1,"));
	}

	@Test
	public void replyToAFinishedConsultationShowsTheReason() throws Exception {
		AskDetail a = open("24", "黄精种苗怎么选", 4);
		reply(a, "再补充一点");
		waitFor(() -> "咨询已结束，不能回复".equals(toast()));
		// The end bar stays hidden for a finished consultation.
		assertEquals(View.GONE, a.findViewById(R.id.ll_over).getVisibility());
	}

	@Test
	public void endButtonAsksAReasonAndFinishesTheConsultation() throws Exception {
		AskDetail a = open("20", "魔芋软腐病防治", 3);
		((ViewGroup) a.findViewById(R.id.titlebar)).getChildAt(1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("请选择结束咨询的原因", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
		// Choosing a reason ends the consultation, and the server then records status 7.
		d.findViewById(R.id.btn_not_good).performClick();
		waitFor(a::isFinishing);
		assertEquals("结束成功", toast());
		assertTrue(post("/Admin/ExpertApi/ConsultDetailsApi", "consult_id", "20").contains("\"status\":7"));
	}

	@Test
	public void classificationDialogShowsOnceAndSubmits() throws Exception {
		AskDetail a = open("19", "山羊咳嗽流鼻涕", 2);
		// The classification dialog is a fragment tagged tag, and it opens by itself for this
		// consultation.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("tag") != null);
		reply(a, "注意保暖。");
		waitFor(() -> rows(list(a)) == 3);
		// Replying must not add a second copy of the dialog.
		assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogInputConsultType).count());
		View dialog = a.getSupportFragmentManager().findFragmentByTag("tag").getView();
		((TextView) dialog.findViewById(R.id.tv_type)).setText("畜牧");
		((TextView) dialog.findViewById(R.id.tv_techName)).setText("羊传染性胸膜肺炎防治");
		dialog.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "提交成功".equals(toast()) && a.getSupportFragmentManager().findFragmentByTag("tag") == null);
		// The submission is checked in the server's record of the consultation.
		assertTrue(post("/Admin/ExpertApi/ConsultDetailsApi", "consult_id", "19").contains("\"is_need\":0"));
	}

	@Test
	public void pictureOpensTheViewerAtThatPicture() throws Exception {
		AskDetail a = open("2", "猕猴桃果实表面有褐色斑点", 1);
		GridView grid = (GridView) shown(a, 0).findViewById(R.id.question_gride_view);
		// Grid cells exist only once laid out, so the test waits for both.
		waitFor(() -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent i = next(a, ActImageShow.class);
		assertEquals(1, i.getIntExtra("currentPosition", -1));
		ActImageShow show = start(ActImageShow.class, i);
		// The viewer's title shows position and count; this is the second of two.
		assertEquals("2/2", ((TextView) show.findViewById(R.id.titlebar)).getText().toString());
	}

	@Test
	public void videoOpensThePlayerAfterTheMobileDataQuestion() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is set first, so the video opens without the mobile-data prompt.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		AskDetail a = open("11", "鱼塘鱼浮头严重", 1);
		GridView grid = (GridView) shown(a, 0).findViewById(R.id.question_gride_view);
		waitFor(() -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("http://api.example:8181/Uploads/video/11.mp4", next(a, VideoPlayer.class).getStringExtra("url"));
		// the second cell is the first picture: the viewer gets the pictures after the video
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		// 1/1 here because only one picture follows the video.
		ActImageShow show = start(ActImageShow.class, next(a, ActImageShow.class));
		assertEquals("1/1", ((TextView) show.findViewById(R.id.titlebar)).getText().toString());

		// On a mobile network, the same tap shows a confirmation dialog first.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// No player opens until the user confirms.
		assertEquals(null, next(a, VideoPlayer.class));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.tv_content)).getText().toString().startsWith("您当前网络为移动网络"));
		d.findViewById(R.id.button_ok).performClick();
		Intent play = next(a, VideoPlayer.class);
		assertEquals("http://api.example:8181/Uploads/video/11.mp4", play.getStringExtra("url"));
		assertNotNull(start(VideoPlayer.class, play));
	}

	@Test
	public void pushedMessageReloadsTheConversation() throws Exception {
		AskDetail a = open("1", "茶树叶片发黄是什么原因", 1);
		// The service is created directly so that the message posted to /stub/push reaches the
		// screen through it, and it is destroyed in finally so it does not outlive the test.
		ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
		try {
			post("/stub/push", "userId", "1001", "title", "新消息", "message", "叶子背面还有小黑点", "consult_id", "1");
			// The pushed message for consultation 1 reloads the conversation, which adds a
			// question row.
			waitFor(() -> rows(list(a)) == 2);
			assertEquals("叶子背面还有小黑点", text(shown(a, 1), R.id.tv_question));
		} finally {
			push.destroy();
		}
	}
}
