package com.ixtalix.expert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.expert.common.Consts;
import com.pelvafen.BaseDBHelper;
import com.pelvafen.ui.MyProgressDialog;
import com.ixtalix.expert.service.UserService;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests that run the app against the stand-in server in stubs/: starts a fresh one before
 * each test (unless one is already running) and clears the app's signed-in user and database helper.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class StubTest {
	public static final String STUB = "http://127.0.0.1:8181";
	public static final String MOBILE = "13800000000";
	public static final String PASSWORD = "123456";
	private static Process server;
	private static boolean hookAdded;

	@Before
	public void resetStub() throws Exception {
		// A fresh stand-in for each test, so that no test sees another's changes.
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
		if (!listening()) {
			server = new ProcessBuilder("node", "stubs/server.js").directory(new File(System.getProperty("user.dir")))
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(50);
			if (!hookAdded) Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
			hookAdded = true;
		}
		// The app's database helper is a static singleton; a fresh one per test, as a fresh app start has.
		Field helper = BaseDBHelper.class.getDeclaredField("dbHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		Consts.userId = null;
		Consts.realName = null;
		Consts.picture = null;
		Consts.phone = null;
		Consts.token = null;
	}

	/** Signs the stand-in's expert in as a stored user, as Login's success leaves it. */
	public static void signIn() {
		Consts.userId = "1001";
		Consts.realName = "张明远";
		Consts.phone = MOBILE;
		UserService.insert();
	}

	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", 8181)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Form POST to the stand-in; fields as name, value pairs. Returns the answer's body. */
	public static String post(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(STUB + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The text of the latest toast, the app's own (its text view pop_view) or a plain one; null while none showed. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return null;
		TextView v = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.pop_view);
		return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the screen's own load has answered, as a user must: no progress dialog of that screen shows. */
	public static void loaded(Activity screen) throws Exception {
		waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof MyProgressDialog && d.isShowing() && owner(d.getContext()) == screen));
	}

	private static Context owner(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
		return c;
	}

	/** Idles the main looper until the condition holds (Volley answers arrive there), at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(50);
		}
		assertTrue("condition not met in time", condition.call());
	}
}
