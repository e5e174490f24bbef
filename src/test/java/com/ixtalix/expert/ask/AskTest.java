package com.ixtalix.expert.ask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.StubTest;
import com.ixtalix.expert.fragment.DealingAsk;
import com.ixtalix.expert.model.MAsk;

import org.robolectric.Robolectric;

/** Shared steps of the consultation screens' tests. */
public abstract class AskTest extends StubTest {

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the screen started of the given type (others, e.g. permission requests, are skipped), or null. */
	static Intent next(Activity from, Class<?> type) {
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
			if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
		}
		return null;
	}

	static DealingAsk page(FragmentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof DealingAsk && f.getView() != null) return (DealingAsk) f;
		}
		return null;
	}

	static View find(DealingAsk page, int id) {
		return page.getView().findViewById(id);
	}

	static ListView list(DealingAsk page) {
		return (ListView) find(page, R.id.list_view);
	}

	/** Number of data rows (without the list's header and footer). */
	static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The shown view of data row i (the header is the list's first row). */
	static View row(ListView lv, int i) {
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Ids of the consultations the list holds. */
	static String ids(ListView lv) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows(lv); i++) {
			s.append(((MAsk) lv.getAdapter().getItem(i + lv.getHeaderViewsCount())).id).append(',');
		}
		return s.toString();
	}
}
