/*
 * Covers the personal info screen of signed-in expert 1001. The tests edit the name, level, city
 * and county and submit, check that a county is refused before a city, and open the work time and
 * change-mobile screens. Saved values are read back through profile. PersonalTest's mine page and
 * main screen are reused to show the new name after a pause and resume. A last test checks where
 * compressed pictures are stored.
 */
package com.ixtalix.expert.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.personal.PersonalInfo;
import com.ixtalix.expert.activity.personal.RegisterPhone;
import com.ixtalix.expert.activity.personal.RegisterSecurityCode;
import com.ixtalix.expert.activity.personal.WorkTime;
import com.pelvafen.ui.TopBar;
import com.pelvafen.utils.DirectoryUtil;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class PersonalInfoTest extends MineTest {

	private static String text(PersonalInfo a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editsAreSavedAndTheMinePageShowsTheNewName() throws Exception {
		signIn();
		View page = PersonalTest.minePage();
		// The intent comes from clicking the personal row on the mine page, so the screen starts
		// the way the app starts it.
		PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class, PersonalTest.click(page, R.id.ll_personal)).setup().get();
		loaded(info);
		assertEquals("张明远", text(info, R.id.et_name));
		assertEquals("四川省农业科学院茶叶研究所", text(info, R.id.et_work_unit));
		assertEquals("13800000000", text(info, R.id.tv_mobile));
		assertEquals("成都市", text(info, R.id.tv_city));
		assertEquals("蒲江县", text(info, R.id.tv_county));

		((EditText) info.findViewById(R.id.et_name)).setText("张远明");
		((EditText) info.findViewById(R.id.et_level)).setText("国家级专家");
		info.findViewById(R.id.ll_city).performClick();
		loaded(info);
		assertEquals(Arrays.asList("成都市", "宜宾市", "雅安市"), Arrays.asList(wheel()));
		pick("宜宾市");
		// Picking a new city clears the county, so a county from the old city cannot stay
		// selected.
		assertEquals("", text(info, R.id.tv_county));
		info.findViewById(R.id.ll_county).performClick();
		loaded(info);
		assertEquals(Arrays.asList("翠屏区", "南溪区", "江安县"), Arrays.asList(wheel()));
		pick("江安县");
		assertEquals("宜宾市", text(info, R.id.tv_city));
		assertEquals("江安县", text(info, R.id.tv_county));

		((TopBar) info.findViewById(R.id.titlebar)).getRightTextView().performClick();
		waitFor(() -> info.isFinishing());
		assertEquals("提交成功", toast());
		JSONObject p = profile();
		assertEquals("张远明", p.getString("name"));
		assertEquals("国家级专家", p.getString("level"));
		// The saved city is stored by its id, not by its name.
		assertEquals("511500", p.getString("city_id"));
		assertEquals("江安县", p.getString("county_name"));
		// This form leaves the mobile unchanged.
		assertEquals("13800000000", p.getString("mobile"));

		// Pausing and resuming the main screen makes the mine page show the profile again, now
		// with the new name.
		PersonalTest.mainScreen.pause().resume();
		assertEquals("张远明", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void countyBeforeCityIsRefusedForANewExpert() throws Exception {
		signIn();
		// Clearing city and county on the server first makes the screen load with no city, as for
		// a new expert.
		post("/Admin/UserInfo/editInfoApi", "user_id", "1001", "city_id", "", "city_name", "", "county_id", "", "county_name", "");
		PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class).setup().get();
		loaded(info);
		info.findViewById(R.id.ll_county).performClick();
		assertEquals("请先选择所在市州", toast());
	}

	@Test
	public void opensWorkTimeAndTheChangeMobileSteps() throws Exception {
		signIn();
		PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class).setup().get();
		loaded(info);
		assertEquals("13800000000", text(info, R.id.tv_mobile));
		info.findViewById(R.id.ll_work_time).performClick();
		assertEquals(WorkTime.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		info.findViewById(R.id.ll_mobile).performClick();
		Intent change = shadowOf(info).getNextStartedActivity();
		assertEquals(RegisterPhone.class.getName(), change.getComponent().getClassName());
		RegisterPhone phone = Robolectric.buildActivity(RegisterPhone.class, change).setup().get();
		assertEquals("13800000000", ((TextView) phone.findViewById(R.id.et_phone)).getText().toString());
		phone.findViewById(R.id.btn_get_security).performClick();
		// The security code step starts only after a request answers, so the test waits for the
		// started activity.
		waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
		Intent code = shadowOf(phone).getNextStartedActivity();
		assertEquals(RegisterSecurityCode.class.getName(), code.getComponent().getClassName());
		// The code screen's intent carries RegisterPhone's CHANGE_MOBILE flag.
		assertTrue((code.getFlags() & RegisterPhone.CHANGE_MOBILE) != 0);
	}

	@Test
	public void compressedPicturesGoInTheAppsOwnPictureFolder() {
		// External storage must be reported as mounted before the app's external files folder can
		// be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "picture");
		// The returned path ends with a separator, and the folder exists after the call.
		assertEquals(folder.getPath() + File.separator, DirectoryUtil.getPicDirectory());
		assertTrue(folder.isDirectory());
	}
}
