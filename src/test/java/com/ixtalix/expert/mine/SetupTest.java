/*
 * Exercises the Setup settings screen: the cache size read from the image loader's disk cache and
 * clearing it after confirmation, the version row, the update check and the two agreement rows
 * opening ActWebview. Whether an update is offered depends on the installed versionCode. The third
 * test installs a PackageInfo with versionCode 2 so the check finds nothing newer, while the
 * second keeps the default and expects the upgrade dialog and a download service start.
 */
package com.ixtalix.expert.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.ActWebview;
import com.ixtalix.expert.activity.personal.Setup;
import com.ixtalix.expert.common.UpdateServiceComponent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SetupTest extends MineTest {

	@Test
	public void showsCacheAndVersionAndClearsTheCacheAfterConfirming() throws Exception {
		// The size shown is measured on the Universal Image Loader disk cache directory, so the
		// test plants its file there.
		File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
		cache.mkdirs();
		// mkdirs makes sure listFiles does not return null; emptying the directory leaves the
		// planted file as nearly the only content.
		for (File f : cache.listFiles()) f.delete();
		try (RandomAccessFile f = new RandomAccessFile(new File(cache, "picture"), "rw")) {
			// setLength gives a 1,572,864-byte file, 3 * 1024 * 1024 / 2 or 1.5 MB, without
			// writing any data.
			f.setLength(3 * 1024 * 1024 / 2);
		}
		Setup setup = Robolectric.buildActivity(Setup.class).setup().get();
		TextView size = setup.findViewById(R.id.tv_cache_size);
		String shown = size.getText().toString(); // pictures loaded earlier may add a few KB
		// The trailing unit letter is cut off and the rest parsed; with the 0.05 delta any reading
		// from 1.45 to 1.55 passes.
		assertEquals(1.5, Double.parseDouble(shown.substring(0, shown.length() - 1)), 0.05);
		assertTrue(shown.endsWith("M"));
		assertEquals("当前版本号v1.0", ((TextView) setup.findViewById(R.id.tv_version_name)).getText().toString());

		setup.findViewById(R.id.ll_clear_cache).performClick();
		assertEquals("您真的要清理缓存吗?", confirm());
		// After confirming, the same label must read zero with two decimals.
		assertEquals("0.00M", size.getText().toString());
	}

	@Test
	public void newerVersionShowsTheRedDotAndUpgradeStartsTheDownload() throws Exception {
		Setup setup = Robolectric.buildActivity(Setup.class).setup().get();
		// iv_update is the red dot, which turns visible only once the version check has answered,
		// so it is polled.
		waitFor(() -> setup.findViewById(R.id.iv_update).getVisibility() == View.VISIBLE);
		setup.findViewById(R.id.ll_update).performClick();
		assertEquals("升级提示\n1.1版本更新：\n1. 咨询列表支持下拉刷新\n2. 修复若干已知问题", confirm());
		// Confirming the upgrade starts UpdateServiceComponent with the package address in the
		// apkUrl extra.
		Intent update = shadowOf(setup).getNextStartedService();
		assertEquals(UpdateServiceComponent.class.getName(), update.getComponent().getClassName());
		assertEquals("http://interface.portal.example:8181/Uploads/apk/expert-1.1.apk", update.getStringExtra("apkUrl"));
	}

	@Test
	public void withoutNewerVersionSaysSoAndTheAgreementRowsOpenTheirPages() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo app = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
		// Version code 2 matches the newest version the update check reports, so no upgrade is
		// offered.
		app.versionCode = 2;
		shadowOf(pm).installPackage(app);
		Setup setup = Robolectric.buildActivity(Setup.class).setup().get();
		setup.findViewById(R.id.ll_update).performClick();
		waitFor(() -> "当前已是最新版本".equals(toast()));
		assertEquals(View.GONE, setup.findViewById(R.id.iv_update).getVisibility());
		// No started service shows that no download was triggered.
		assertNull(shadowOf(setup).getNextStartedService());

		// Expected title and url for each agreement row, matched to the ids below by index.
		String[][] rows = { { "用户协议", "http://www.portal.example/fyxy.html" }, { "隐私政策", "http://www.portal.example/ysxy.html" } };
		int[] ids = { R.id.ll_user_agreement, R.id.ll_privacy_policies };
		for (int i = 0; i < 2; i++) {
			setup.findViewById(ids[i]).performClick();
			Intent page = shadowOf(setup).getNextStartedActivity();
			assertEquals(ActWebview.class.getName(), page.getComponent().getClassName());
			assertEquals(rows[i][0], page.getStringExtra("title"));
			assertEquals(rows[i][1], page.getStringExtra("url"));
		}
	}
}
