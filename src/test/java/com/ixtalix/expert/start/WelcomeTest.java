/*
 * Tests the launcher ActWelcome. launch resolves the launcher activity from the manifest and
 * builds it with the launcher intent; the commitment dialog then shows over a three-picture
 * banner. Accepting keeps the screen, reading opens the pledge page in ActWebview, and cancelling
 * finishes it. Entering starts MainActivity, and the test builds it from that intent to check that
 * the news view shows its first row. resOf and shownPage compare banner pages and dots by their
 * resource ids; hasText searches a view tree for a shown text.
 */
package com.ixtalix.expert.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.expert.CommitDialog;
import com.ixtalix.expert.R;
import com.ixtalix.expert.StubTest;
import com.ixtalix.expert.activity.ActWebview;
import com.ixtalix.expert.activity.ActWelcome;
import com.ixtalix.expert.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher ActWelcome: commitment dialog, banner, and the way into MainActivity's news page. */
public class WelcomeTest extends StubTest {

	static ActWelcome launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Queries ACTION_MAIN with CATEGORY_LAUNCHER in this package and takes the first match,
		// which the next line requires to be ActWelcome.
		String launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)
				.get(0).activityInfo.name;
		assertEquals(ActWelcome.class.getName(), launcher);
		// The same launcher intent is passed to the activity, as a launch from the home screen
		// would pass it.
		return Robolectric.buildActivity(ActWelcome.class, main).setup().get();
	}

	static int resOf(ImageView image) {
		// Robolectric records the resource id a drawable was created from, so icons are compared
		// by resource rather than by pixels.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** The start shows the commitment dialog and banner; enter opens MainActivity on the news page. */
	@Test
	public void startShowsCommitmentAndBannerThenEnterOpensNews() throws Exception {
		ActWelcome welcome = launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CommitDialog);
		assertTrue(dialog.isShowing());
		assertEquals("阅读《承诺书》", ((TextView) dialog.findViewById(R.id.tv_read)).getText().toString());

		// banner: three local pictures, one dot each, the first dot selected
		ViewGroup banner = (ViewGroup) welcome.findViewById(R.id.banner_viewpager);
		assertTrue(banner.isShown());
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		LinearLayout dots = (LinearLayout) banner.getChildAt(1);
		assertEquals(3, dots.getChildCount());
		int[] pictures = {R.drawable.banner1, R.drawable.banner2, R.drawable.banner4};
		// Four positions are visited with only three pictures: i % 3 maps position 3 back to 0, so
		// the fourth page must show the first picture with the first dot selected.
		for (int i = 0; i < 4; i++) {
			// false turns off smooth scrolling so the page moves at once.
			pager.setCurrentItem(i, false);
			waitFor(() -> true);
			// The resource id is read from the bitmap inside the page's BitmapDrawable.
			assertEquals(pictures[i % 3], shadowOf(((BitmapDrawable) shownPage(pager).getDrawable()).getBitmap()).getCreatedFromResId());
			for (int d = 0; d < 3; d++) {
				assertEquals(d == i % 3 ? R.drawable.dot_selected : R.drawable.dot_unselected, resOf((ImageView) dots.getChildAt(d)));
			}
		}

		dialog.findViewById(R.id.button_ok).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(welcome.isFinishing());

		welcome.findViewById(R.id.btn_in).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Entering both starts MainActivity and finishes the welcome screen.
		assertTrue(welcome.isFinishing());

		// MainActivity is built from the captured intent, so whatever ActWelcome put in it decides
		// that the news view shows and the pager container is gone.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		View news = main.findViewById(R.id.news);
		assertTrue(news.isShown());
		assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());
		assertEquals("要闻", ((TextView) news.findViewById(R.id.title_text)).getText().toString());
		RecyclerView list = (RecyclerView) news.findViewById(R.id.recycler_view);
		waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_title) != null); // a news row, not the footer
		assertEquals("全省农业科技专家服务团启动春耕技术服务",
				((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
	}

	/** Whether a shown text view under root reads text. */
	static boolean hasText(View root, String text) {
		// Matches only a TextView that is shown and whose text is exactly equal; otherwise the
		// search goes depth-first into a ViewGroup's children, and any other view returns false.
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return true;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
		}
		return false;
	}

	private static ImageView shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The shown page is the child whose left edge equals the pager's scroll: with pages
			// 480 wide scrolled to 960, the child laid out at left 960 is returned and its
			// offscreen neighbours are skipped.
			if (page.getLeft() - pager.getScrollX() == 0) return (ImageView) page;
		}
		// Reached when no child lines up with the current scroll position.
		throw new AssertionError("no page in view");
	}

	@Test
	public void commitmentReadLinkOpensPledgePage() throws Exception {
		ActWelcome welcome = launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_read).performClick();
		Intent read = shadowOf(welcome).getNextStartedActivity();
		assertEquals(ActWebview.class.getName(), read.getComponent().getClassName());
		assertEquals("承诺书", read.getStringExtra("title"));
		ActWebview page = Robolectric.buildActivity(ActWebview.class, read).setup().get();
		assertTrue(hasText(page.findViewById(R.id.titlebar), "承诺书"));
		assertEquals("http://interface.example:8181/Home/Index/Pledge",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
		// the dialog stays while reading, and the back key doesn't close it
		assertTrue(dialog.isShowing());
		// A full back press is sent to the dialog itself, and it must still be showing afterwards.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void commitmentCancelClosesApp() {
		ActWelcome welcome = launch();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
		assertTrue(welcome.isFinishing());
		// Cancelling finishes the screen without starting anything.
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
	}
}
