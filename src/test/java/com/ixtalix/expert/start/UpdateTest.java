/*
 * Covers MainActivity's check for a newer version and the download service it starts. Once the
 * check answers, a MyDialog shows the update message; ok starts UpdateServiceComponent with
 * apkUrl, and the test then runs that service itself, which downloads the package and starts an
 * install view intent on a FileProvider uri. Cancelling starts nothing, an installed versionCode
 * of 2 means no dialog appears, and a package that cannot be fetched makes the service show a
 * failure toast and start nothing.
 */
package com.ixtalix.expert.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.pelvafen.ui.MyDialog;
import com.ixtalix.expert.R;
import com.ixtalix.expert.StubTest;
import com.ixtalix.expert.activity.MainActivity;
import com.ixtalix.expert.common.UpdateServiceComponent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's update check against the stand-in's version 2 ("1.1"), and UpdateServiceComponent. */
public class UpdateTest extends StubTest {
	/**
	 * The update message the dialog must show beneath its heading line.
	 */
	static final String MESSAGE = "1.1版本更新：\n1. 咨询列表支持下拉刷新\n2. 修复若干已知问题";
	static final String APK = "http://api.portal.example:8181/Uploads/apk/expert-1.1.apk";

	private static Dialog upgradeDialog(MainActivity main) throws Exception {
		// The version check answers after start, so the latest dialog is polled until it is a
		// MyDialog before it is taken.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("升级提示\n" + MESSAGE, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		return dialog;
	}

	@Test
	public void okDownloadsPackageAndAsksToInstall() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = upgradeDialog(main);
		dialog.findViewById(R.id.button_ok).performClick();
		assertFalse(dialog.isShowing());
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateServiceComponent.class.getName(), service.getComponent().getClassName());
		assertEquals(APK, service.getStringExtra("apkUrl"));

		// Clears earlier starts so the next intent peeked is the installer intent from the
		// service.
		shadowOf(app).clearNextStartedActivities();
		// Robolectric does not run started services on its own, so the recorded intent is used to
		// create the service and deliver one start command with startId 1.
		Robolectric.buildService(UpdateServiceComponent.class, service).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer can open the content uri only with read permission granted on the intent.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// the installer gets the downloaded file, which holds the stand-in's package
		assertEquals("content://com.ixtalix.expert.fileprovider/apk/poverty.apk", install.getData().toString());
		// The file is found by the apkName extra under the app's external files directory, and its
		// bytes must match what the server sends for that package.
		File file = new File(app.getExternalFilesDir(null), service.getStringExtra("apkName"));
		assertEquals("placeholder expert-1.1.apk\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void cancelClosesDialog() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = upgradeDialog(main);
		dialog.findViewById(R.id.button_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertFalse(main.isFinishing());
	}

	@Test
	public void currentVersionAsksNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		info.versionCode = 2;
		shadowOf(app.getPackageManager()).installPackage(info);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the news page asks for its list after the version check was sent: both have answered once it shows
		android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.news).findViewById(R.id.recycler_view);
		waitFor(() -> list.getAdapter().getItemCount() > 1); // rows besides the footer
		// None of the dialogs shown so far may be the upgrade dialog.
		for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof MyDialog);
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		// Built by hand with the same two extras the ok button supplies, but with a package
		// address the server does not serve.
		Intent service = new Intent(RuntimeEnvironment.getApplication(), UpdateServiceComponent.class)
				.putExtra("apkUrl", "http://api.portal.example:8181/Uploads/apk/none.apk").putExtra("apkName", "poverty.apk");
		Robolectric.buildService(UpdateServiceComponent.class, service).create().startCommand(0, 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
