/*
 * Loads the logged-in expert's profile from UserService into editable fields, lets the user pick a
 * city and then a county from server lists shown in a Filter popup, and sends the edited profile
 * back. mUser is the state these steps share: the first successful load sets it, the city and
 * county picks update it, and save copies the fields into it. Coming back to the screen
 * (onRestart) reloads but refreshes only the mobile number, so unsaved edits survive a trip to
 * change the number. Saving and choosing a county both need the first load to have finished.
 */
package com.ixtalix.expert.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.newpersonal.Filter;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.model.MSimple;
import com.ixtalix.expert.model.MUser;
import com.ixtalix.expert.service.LoginUnuseHandle;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.UserService;

import java.util.List;
import java.util.Map;

/**
 * 个人信息：显示并修改专家资料，进入工作时间和更换手机号
 */
public class PersonalInfo extends BaseActivity {

	private UserService mService;
	/**
	 * Stays null until the first load succeeds; save() and the county click check it before use.
	 */
	private MUser mUser;
	private EditText mEtName, mEtWorkUnit, mEtJobTitle, mEtWorkLevel, mEtTechnicalArea,
			mEtIndustryField, mEtLevel, mEtDepositBank, mEtCreditCard, mEtWxmobile;
	private TextView mTvMobile, mTvCity, mTvCounty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_info);
		super.onCreate(savedInstanceState);
		initView();
		onCreateTitleBar();
		initEvents();
		// Runs last because it uses mService and the views created in initView.
		loadData();
	}

	@Override
	protected void initView() {
		// One service object serves the profile load, the pickers and the save.
		mService = new UserService();
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtWorkUnit = (EditText) findViewById(R.id.et_work_unit);
		mEtJobTitle = (EditText) findViewById(R.id.et_job_title);
		mEtWorkLevel = (EditText) findViewById(R.id.et_work_level);
		mEtTechnicalArea = (EditText) findViewById(R.id.et_technical_area);
		mEtIndustryField = (EditText) findViewById(R.id.et_industry_field);
		mEtLevel = (EditText) findViewById(R.id.et_level);
		mEtDepositBank = (EditText) findViewById(R.id.et_deposit_bank);
		mEtCreditCard = (EditText) findViewById(R.id.et_credit_card);
		mEtWxmobile = (EditText) findViewById(R.id.et_wxmobile);
		mTvMobile = (TextView) findViewById(R.id.tv_mobile);
		mTvCity = (TextView) findViewById(R.id.tv_city);
		mTvCounty = (TextView) findViewById(R.id.tv_county);
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar topBar = (TopBar) findViewById(R.id.titlebar);
		topBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void rightButtonOnClick() {
				save();
			}

			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.ll_city).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 asks for the city list, so no parent id is passed.
				getCityCounty(null, 1);
			}
		});
		findViewById(R.id.ll_county).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 县区按市州查询，须先选市州
				if (mUser == null || mUser.city_id == null || mUser.city_id.equals("")) {
					showShortToast("请先选择所在市州");
					return;
				}
				// Type 2 asks for the counties under the chosen city id.
				getCityCounty(mUser.city_id, 2);
			}
		});
		findViewById(R.id.ll_work_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalInfo.this, WorkTime.class));
			}
		});
		findViewById(R.id.ll_mobile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RegisterPhone 以 intent 的 flags 区分用途
				Intent intent = new Intent(PersonalInfo.this, RegisterPhone.class);
				// The current number on screen goes along as oldMobile.
				intent.addFlags(RegisterPhone.CHANGE_MOBILE);
				intent.putExtra("oldMobile", mTvMobile.getText().toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载个人信息；首次填满各栏，之后（如换号回来）只刷新手机号，不覆盖未保存的修改
	 */
	private void loadData() {
		// The listener is set on the service itself before the request, because getUserInfoById
		// reports through it; it is set again on each reload.
		mService.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object obj) {
				closeProcessDialog();
				MUser user = (MUser) obj;
				// On the first load mUser is null, so every field is filled; on later loads mUser
				// is kept and only its mobile is replaced. For example, after the number changes
				// from 111 to 222, only tv_mobile changes and the edited fields stay as they are.
				if (mUser == null) {
					mUser = user;
					showUser();
				}
				mUser.mobile = user.mobile;
				mTvMobile.setText(user.mobile);
			}

			@Override
			public void onError(String msg) {
				closeProcessDialog();
				// If handleUnLogin returns false, the message is shown as a toast instead.
				if (!LoginUnuseHandle.handleUnLogin(PersonalInfo.this, msg)) {
					showShortToast(msg);
				}
			}
		});
		// The blocking dialog is closed in both callbacks.
		showUnClickableProcessDialog(this);
		mService.getUserInfoById(Consts.userId);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the user comes back from WorkTime or RegisterPhone, so a newly changed mobile
		// number appears.
		loadData();
	}

	/**
	 * Copies mUser into every view; it is called only on the first load.
	 */
	private void showUser() {
		mEtName.setText(mUser.name);
		mEtWorkUnit.setText(mUser.work_unit);
		mEtJobTitle.setText(mUser.job_title);
		mEtWorkLevel.setText(mUser.work_level);
		mEtTechnicalArea.setText(mUser.technical_area);
		mEtIndustryField.setText(mUser.industry_field);
		mEtLevel.setText(mUser.level);
		mEtDepositBank.setText(mUser.deposit_bank);
		mEtCreditCard.setText(mUser.credit_card);
		mEtWxmobile.setText(mUser.wxmobile);
		// City and county are plain TextViews and change only through the picker.
		mTvCity.setText(mUser.city_name);
		mTvCounty.setText(mUser.county_name);
	}

	private void getCityCounty(String pid, int type) {
		showUnClickableProcessDialog(this);
		mService.getCityCounty(pid, type, new OnResultListener() {
			@Override
			public void onSuccess(Object obj) {
				closeProcessDialog();
				// The map holds the options under "list" and the requested type under "type", and
				// that type decides whether the pick fills the city or the county.
				Map<String, Object> map = (Map<String, Object>) obj;
				// No popup is built once the screen is finishing.
				if (!isFinishing()) {
					createPopWindow((List<MSimple>) map.get("list"), (Integer) map.get("type"));
				}
			}

			@Override
			public void onError(String msg) {
				closeProcessDialog();
				showShortToast(msg);
			}
		});
	}

	private void createPopWindow(List<MSimple> list, final int type) {
		// The popup is built on mTvCity for both the city list and the county list.
		Filter filter = new Filter(this);
		filter.initSimple(mTvCity, list);
		filter.setListener(new Filter.onResultBackListener() {
			@Override
			public void onSimpleBack(Object obj) {
				MSimple simple = (MSimple) obj;
				if (type == 1) {
					// 换市州后县区清空
					mUser.city_id = simple.id;
					mUser.city_name = simple.name;
					mUser.county_id = null;
					mUser.county_name = null;
					mTvCity.setText(simple.name);
					mTvCounty.setText("");
				} else {
					mUser.county_id = simple.id;
					mUser.county_name = simple.name;
					mTvCounty.setText(simple.name);
				}
			}
		});
	}

	private void save() {
		// Nothing is saved before the first load has filled mUser.
		if (mUser == null) {
			return;
		}
		// userId comes from Consts on every save, not from the loaded record.
		mUser.userId = Consts.userId;
		// Each field is trimmed, so " abc " is saved as "abc" and a blank field as an empty
		// string.
		mUser.name = mEtName.getText().toString().trim();
		mUser.work_unit = mEtWorkUnit.getText().toString().trim();
		mUser.job_title = mEtJobTitle.getText().toString().trim();
		mUser.work_level = mEtWorkLevel.getText().toString().trim();
		mUser.technical_area = mEtTechnicalArea.getText().toString().trim();
		mUser.industry_field = mEtIndustryField.getText().toString().trim();
		mUser.level = mEtLevel.getText().toString().trim();
		mUser.deposit_bank = mEtDepositBank.getText().toString().trim();
		mUser.credit_card = mEtCreditCard.getText().toString().trim();
		mUser.wxmobile = mEtWxmobile.getText().toString().trim();
		// picture 在 editPersonalInfo 中是待上传的本地图片路径，这里不换头像
		mUser.picture = null;
		showUnClickableProcessDialog(this, R.string.submiting);
		mService.editPersonalInfo(mUser, new OnResultListener() {
			@Override
			public void onSuccess(Object obj) {
				closeProcessDialog();
				showShortToast(R.string.submit_success);
				// The screen closes only after a successful save; on error the user stays with the
				// edits intact.
				finish();
			}

			@Override
			public void onError(String msg) {
				closeProcessDialog();
				if (!LoginUnuseHandle.handleUnLogin(PersonalInfo.this, msg)) {
					showShortToast(msg);
				}
			}
		});
	}
}
