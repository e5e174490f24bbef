/*
 * Tests the WorkTime screen that sets working days, two daily hour ranges and a capacity. open
 * signs in and waits for the profile to load; choose then opens one time row's hour wheel, checks
 * its thirteen hours and picks one. Saving sends the choices to the profile and finishes the
 * screen. The second test shows that an end equal to its start is refused and the stored profile
 * stays as loaded.
 */
package com.ixtalix.expert.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.personal.WorkTime;
import com.pelvafen.ui.TopBar;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WorkTimeTest extends MineTest {

	/** Opens the picker of a time row, checks its hours, picks one; returns the row's text. */
	private static String choose(WorkTime w, int row, int text, String first, String last, String hour) {
		w.findViewById(row).performClick();
		String[] hours = wheel();
		// Each wheel holds 13 hours: 00:00 to 12:00 for the first range's rows and 12:00 to 24:00
		// for the second's, hours[0] and hours[12] being the ends.
		assertEquals(13, hours.length);
		assertEquals(first, hours[0]);
		assertEquals(last, hours[12]);
		pick(hour);
		return ((TextView) w.findViewById(text)).getText().toString();
	}

	private static WorkTime open() throws Exception {
		signIn();
		WorkTime w = Robolectric.buildActivity(WorkTime.class).setup().get();
		loaded(w); // the profile's answer, before any save
		return w;
	}

	@Test
	public void savesTickedDaysHoursAndCapacity() throws Exception {
		WorkTime w = open();
		assertEquals("08:00", choose(w, R.id.ll_start_time, R.id.et_startTime, "00:00", "12:00", "08:00"));
		assertEquals("11:00", choose(w, R.id.ll_end_time, R.id.et_endTime, "00:00", "12:00", "11:00"));
		assertEquals("13:00", choose(w, R.id.ll_start_time2, R.id.et_startTime2, "12:00", "24:00", "13:00"));
		assertEquals("17:00", choose(w, R.id.ll_end_time2, R.id.et_endTime2, "12:00", "24:00", "17:00"));
		// Tuesday, Thursday and Sunday are saved as 2,4,7, with Monday as 1 and Sunday as 7, each
		// followed by a comma.
		for (int day : new int[] { R.id.tuesday, R.id.thursday, R.id.sunday }) ((CheckBox) w.findViewById(day)).setChecked(true);
		((EditText) w.findViewById(R.id.et_capacity)).setText("30");

		((TopBar) w.findViewById(R.id.titlebar)).getRightTextView().performClick();
		waitFor(() -> w.isFinishing());
		assertEquals("提交成功", toast());
		JSONObject p = profile();
		// The six stored fields are compared as one list, so a failure shows all of them at once.
		assertEquals(Arrays.asList("2,4,7,", "08:00", "11:00", "13:00", "17:00", "30"), Arrays.asList(p.getString("workDay"),
				p.getString("startTime"), p.getString("endTime"), p.getString("startTime2"), p.getString("endTime2"), p.getString("capacity")));
	}

	@Test
	public void anEndNotAfterItsStartIsRefusedAndNothingSent() throws Exception {
		WorkTime w = open();
		choose(w, R.id.ll_start_time2, R.id.et_startTime2, "12:00", "24:00", "15:00");
		// Start and end are both 15:00, so the end is not after its start.
		choose(w, R.id.ll_end_time2, R.id.et_endTime2, "12:00", "24:00", "15:00");
		((CheckBox) w.findViewById(R.id.saturday)).setChecked(true);
		((TopBar) w.findViewById(R.id.titlebar)).getRightTextView().performClick();
		assertEquals("工作时段开始时间要小于结束时间", toast());
		int[] idled = { 0 };
		// The one-element array lets the lambda count its calls: the count passes 10 on the
		// eleventh call, which ends the wait.
		waitFor(() -> ++idled[0] > 10); // time for a save, had one been sent, to arrive
		assertFalse(w.isFinishing());
		// The work days still read as loaded, with no 6 for the ticked Saturday, so no save went
		// through.
		assertEquals("1,2,3,4,5,", profile().getString("workDay"));
	}
}
