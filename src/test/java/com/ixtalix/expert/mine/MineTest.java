package com.ixtalix.expert.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.StubTest;
import com.pelvafen.ui.wheelview.WheelView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the mine page's tests share: the app's toast text, its confirm dialog, its wheel popups. */
public abstract class MineTest extends StubTest {

	/** Presses OK on the latest MyDialog; returns its text. */
	static String confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		String text = ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
		d.findViewById(R.id.button_ok).performClick();
		return text;
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Entries of the latest wheel popup (Filter). */
	static String[] wheel() {
		return ((WheelView) popup().getContentView().findViewById(R.id.value)).getDisplayedValues();
	}

	/** Turns the latest wheel popup to the entry with this text and presses its done button. */
	static void pick(String text) {
		View v = popup().getContentView();
		WheelView w = (WheelView) v.findViewById(R.id.value);
		w.setValue(java.util.Arrays.asList(w.getDisplayedValues()).indexOf(text));
		v.findViewById(R.id.btn_over).performClick();
	}

	/** The title bar's left (back) button. */
	static View back(View topBar) {
		ViewGroup bar = (ViewGroup) topBar;
		for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) return bar.getChildAt(i);
		return null;
	}

	/** The stand-in's profile of expert 1001. */
	static JSONObject profile() throws Exception {
		return new JSONObject(post("/Admin/UserInfo/userDetailApi", "user_id", "1001")).getJSONObject("result");
	}
}
