/*
 * Checks the loan product screen: six products at first, an apply button that only shows a toast,
 * and a county picker that refuses to open before a city is chosen. Picking a city and then a
 * county reloads the list with that county's two products.
 */
package com.ixtalix.expert.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.newpersonal.MainLoadActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoanTest extends MineTest {

	/** The products shown, by name, each row rendered as the list shows it. */
	private static List<String> products(ListView list) {
		List<String> names = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) names.add(((TextView) a.getView(i, null, list).findViewById(R.id.loanType)).getText().toString());
		return names;
	}

	@Test
	public void listsProductsAndReloadsForThePickedCityAndCounty() throws Exception {
		MainLoadActivity screen = Robolectric.buildActivity(MainLoadActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.listview);
		loaded(screen);
		assertEquals(6, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("中国农业银行", ((TextView) row.findViewById(R.id.bankName)).getText().toString());
		row.findViewById(R.id.btnToLoan).performClick();
		// The apply button only shows a toast.
		assertEquals("功能暂未开放", toast());

		screen.findViewById(R.id.ll_county).performClick();
		// The county picker needs a city first.
		assertEquals("请先选择所在市州", toast());

		screen.findViewById(R.id.ll_city).performClick();
		// The city wheel is filled from a request, so loading must finish before the popup is
		// read.
		loaded(screen);
		assertEquals(Arrays.asList("成都市", "宜宾市", "雅安市"), Arrays.asList(wheel()));
		pick("宜宾市");
		assertEquals("宜宾市", ((TextView) screen.findViewById(R.id.tv_city)).getText().toString());
		screen.findViewById(R.id.ll_county).performClick();
		loaded(screen);
		assertEquals(Arrays.asList("翠屏区", "南溪区", "江安县"), Arrays.asList(wheel()));
		pick("翠屏区");
		assertEquals("翠屏区", ((TextView) screen.findViewById(R.id.tv_county)).getText().toString());
		// Picking the county reloads the products, which the test awaits before counting.
		loaded(screen);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Arrays.asList("柑橘产业贷", "家庭农场贷"), products(list));
	}
}
