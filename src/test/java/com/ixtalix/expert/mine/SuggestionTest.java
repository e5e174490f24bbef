/*
 * Checks the feedback screen Suggestion: submitting with no text is refused with a toast and
 * leaves the screen open, while submitting text finishes it and delivers the trimmed content with
 * the signed-in user's id. feedback reads back what the server recorded for the feedback path.
 */
package com.ixtalix.expert.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.personal.Suggestion;
import com.pelvafen.ui.TopBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SuggestionTest extends MineTest {

	private static JSONArray feedback() throws Exception {
		// Parses the response body as JSON and returns its result array; the test's count of one
		// relies on it holding only this test's submission.
		return new JSONObject(post("/stub/feedback")).getJSONArray("result");
	}

	@Test
	public void sentTextReachesTheStandIn() throws Exception {
		signIn();
		Suggestion s = Robolectric.buildActivity(Suggestion.class).setup().get();
		TopBar bar = s.findViewById(R.id.titlebar);
		bar.getRightTextView().performClick();
		assertEquals("请填写您的意见或建议", toast());
		assertFalse(s.isFinishing());

		((EditText) s.findViewById(R.id.et_suggestion)).setText("  希望能发语音回复  ");
		// The text was padded with spaces on both sides, and the recorded content must come back
		// without them.
		bar.getRightTextView().performClick();
		waitFor(() -> s.isFinishing());
		assertEquals("提交成功，感谢您的反馈", toast());
		JSONArray sent = feedback();
		assertEquals(1, sent.length());
		assertEquals("希望能发语音回复", sent.getJSONObject(0).getString("content"));
		assertEquals("1001", sent.getJSONObject(0).getString("userId"));
	}
}
