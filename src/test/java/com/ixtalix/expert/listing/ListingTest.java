package com.ixtalix.expert.listing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalix.expert.StubTest;
import com.ixtalix.expert.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the listing tests: the main screen without its first-run dialog, list rows, pulls and toasts. */
public abstract class ListingTest extends StubTest {

	static MainActivity main() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rows the list holds, its footer not counted. */
	static int rows(RecyclerView list) {
		return list.getAdapter().getItemCount() - 1;
	}

	/** The row at the position as laid out on screen, scrolled to it. */
	static View row(RecyclerView list, int position) {
		list.scrollToPosition(position);
		idle();
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The view of MainActivity's tab page (or News) of that fragment type. */
	static View page(MainActivity main, Class<?> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The list with that id in the latest popup, or null while no popup shows. */
	static RecyclerView popup(int id) {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (window == null || !window.isShowing()) return null;
		idle();
		return (RecyclerView) window.getContentView().findViewById(id);
	}

	/** Texts (of the views with that id) of the list's rows, in order, scrolling to each. */
	static List<String> labels(RecyclerView list, int id) {
		List<String> out = new ArrayList<>();
		if (list.getAdapter() == null) return out;
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View v = row(list, i).findViewById(id);
			if (v != null) out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	/** Clicks the row whose view with that id shows the text. */
	static void tap(RecyclerView list, int id, String label) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View row = row(list, i);
			if (label.equals(text(row, id))) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + label + " in " + labels(list, id));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Scrolls to the footer, as a person reaching the end of the list does. */
	static void scrollToEnd(RecyclerView list) {
		row(list, list.getAdapter().getItemCount() - 1);
		list.scrollBy(0, 10);
		idle();
	}

	/** A pull on the list: the spinner shows and the layout's listener runs. */
	static void pull(SwipeRefreshLayout layout) throws Exception {
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}
}
