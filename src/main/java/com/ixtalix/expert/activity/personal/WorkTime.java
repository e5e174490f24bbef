/*
 * Lets the user edit a work schedule made of seven weekday check boxes, a capacity field and two
 * time ranges. The morning range is picked from 00:00 to 12:00 and the afternoon range from 12:00
 * to 24:00. onCreate wires the views, the title bar and the picker rows, then loads the current
 * user through the shared UserService. Each picker row hides the keyboard, opens a Filter list and
 * writes the choice into its time label. The title bar's right button checks both ranges and
 * submits days, times and capacity. Load and submit both report through the one listener held by
 * mService, so each installs its own listener before calling.
 */
package com.ixtalix.expert.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TopBar;
import com.pelvafen.utils.DateUtil;
import com.ixtalix.expert.R;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.activity.newpersonal.Filter;
import com.ixtalix.expert.model.MUser;
import com.ixtalix.expert.service.LoginUnuseHandle;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作时间
 */
public class WorkTime extends BaseActivity {

    /**
     * Shared by the load and the submit; it holds one result listener at a time, and each caller
     * replaces it before sending its request.
     */
    private UserService mService;
    private TextView mEtCapacity;
    private TextView mEtStartTime;
    private TextView mEtEndTime;
    private LinearLayout mLlStartTime;
    private LinearLayout mLlEndTime;
    
    private TextView mEtStartTime2;
    private TextView mEtEndTime2;
    private LinearLayout mLlStartTime2;
    private LinearLayout mLlEndTime2;
    
    /**
     * Day boxes map to the codes 1 for Monday through 7 for Sunday in getCheckedDay and
     * setCheckedDay.
     */
    private CheckBox mMonday;
    private CheckBox mTuesday;
    private CheckBox mWednesday;
    private CheckBox mThursday;
    private CheckBox mFriday;
    private CheckBox mSaturday;
    private CheckBox mSunday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before initView looks up its views, or every findViewById there
        // would return null.
        setContentView(R.layout.activity_personal_worktime);
        super.onCreate(savedInstanceState);
        // initView has to run first: the title bar, event and data steps all use fields it
        // assigns, such as mService and the picker rows.
        initView();
        onCreateTitleBar();
        initEvents();
        initData();
    }

    @Override
    protected void initView() {
        mService = new UserService();
        mEtStartTime = (TextView) findViewById(R.id.et_startTime);
        mEtEndTime = (TextView) findViewById(R.id.et_endTime);
        // The capacity view is cast as an EditText, so the layout has to declare it as one or this
        // line throws ClassCastException.
        mEtCapacity = (EditText) findViewById(R.id.et_capacity);
        mLlStartTime = (LinearLayout) findViewById(R.id.ll_start_time);
        mLlEndTime = (LinearLayout) findViewById(R.id.ll_end_time);
        
        mEtStartTime2 = (TextView) findViewById(R.id.et_startTime2);
        mEtEndTime2 = (TextView) findViewById(R.id.et_endTime2);
        mLlStartTime2 = (LinearLayout) findViewById(R.id.ll_start_time2);
        mLlEndTime2 = (LinearLayout) findViewById(R.id.ll_end_time2);
        
        mMonday = (CheckBox) findViewById(R.id.monday);
        mTuesday = (CheckBox) findViewById(R.id.tuesday);
        mWednesday = (CheckBox) findViewById(R.id.wednesday);
        mThursday = (CheckBox) findViewById(R.id.thursday);
        mFriday = (CheckBox) findViewById(R.id.friday);
        mSaturday = (CheckBox) findViewById(R.id.saturday);
        mSunday = (CheckBox) findViewById(R.id.sunday);
       
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar topBar = (TopBar) findViewById(R.id.titlebar);
        topBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {
                submitPersonalInfo();
            }

            @Override
            public void leftButtonOnClick() {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        // All four picker rows follow one pattern: hide the keyboard, open a Filter over a fixed
        // hour list, and copy a non-null choice into the label; a null result leaves the label as
        // it was.
        mLlStartTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dissSoft(mEtCapacity);
                new Filter(WorkTime.this).initSimpleString(mEtStartTime,
                        getMorningList().toArray(new String[0]), new Filter.onResultBackListener() {

                            @Override
                            public void onSimpleBack(Object value) {
                                if (value != null) {
                                    mEtStartTime.setText(String.valueOf(value));
                                }
                            }
                        });
            }
        });
        mLlEndTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dissSoft(mEtCapacity);
                // The morning end uses the same 00:00 to 12:00 list as the morning start, so an
                // end earlier than the start can be picked here; that case is caught only on
                // submit.
                new Filter(WorkTime.this).initSimpleString(mEtEndTime,
                        getMorningList().toArray(new String[0]), new Filter.onResultBackListener() {

                            @Override
                            public void onSimpleBack(Object value) {
                                if (value != null) {
                                    mEtEndTime.setText(String.valueOf(value));
                                }
                            }
                        });
            }
        });
        mLlStartTime2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dissSoft(mEtCapacity);
                new Filter(WorkTime.this).initSimpleString(mEtStartTime2,
                        getAfternoonList().toArray(new String[0]), new Filter.onResultBackListener() {

                            @Override
                            public void onSimpleBack(Object value) {
                                if (value != null) {
                                    mEtStartTime2.setText(String.valueOf(value));
                                }
                            }
                        });
            }
        });
        mLlEndTime2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dissSoft(mEtCapacity);
                new Filter(WorkTime.this).initSimpleString(mEtEndTime2,
                        getAfternoonList().toArray(new String[0]), new Filter.onResultBackListener() {

                            @Override
                            public void onSimpleBack(Object value) {
                                if (value != null) {
                                    mEtEndTime2.setText(String.valueOf(value));
                                }
                            }
                        });
            }
        });
    }

    /**
     * 加载用户信息
     */
    private void initData() {
        // Replaces the listener on mService so the reply to getUserInfoById arrives here; on
        // success the progress dialog closes.
        mService.setResultListener(new OnResultListener() {

            @Override
            public void onSuccess(Object obj) {
            	MUser user = (MUser) obj;
                closeProcessDialog();
            }

            @Override
            public void onError(String msg) {
                closeProcessDialog();
                // When handleUnLogin returns false, the error text is shown as a toast; a true
                // return suppresses the toast.
                if(!LoginUnuseHandle.handleUnLogin(WorkTime.this, msg)){
                    showShortToast(msg);
                }
            }

        });
        // The dialog can't be dismissed by tapping, so it stays until one of the listener
        // callbacks closes it.
        showUnClickableProcessDialog(this, R.string.submiting);
        mService.getUserInfoById(Consts.userId);
    }

    /**
     * Turns day codes such as {"1","5"} into ticks on Monday and Friday. Unknown codes are
     * skipped, and boxes are only ever checked here, never cleared, so earlier ticks stay.
     */
    private void setCheckedDay(String[] days) {
        if (days == null) {
            return;
        }
        for (int i = 0; i < days.length; i++) {
            if ("1".equals(days[i])) {
                mMonday.setChecked(true);
            } else if ("2".equals(days[i])) {
                mTuesday.setChecked(true);
            } else if ("3".equals(days[i])) {
                mWednesday.setChecked(true);
            } else if ("4".equals(days[i])) {
                mThursday.setChecked(true);
            } else if ("5".equals(days[i])) {
                mFriday.setChecked(true);
            } else if ("6".equals(days[i])) {
                mSaturday.setChecked(true);
            } else if ("7".equals(days[i])) {
                mSunday.setChecked(true);
            }
        }
    }

    /**
     * Builds the day string in Monday-to-Sunday order with a comma after each code: Monday and
     * Friday ticked give "1,5,", and no ticks give an empty string.
     */
    private String getCheckedDay() {
        String days = "";
        if (mMonday.isChecked()) {
            days += "1,";
        }
        if (mTuesday.isChecked()) {
            days += "2,";
        }
        if (mWednesday.isChecked()) {
            days += "3,";
        }
        if (mThursday.isChecked()) {
            days += "4,";
        }
        if (mFriday.isChecked()) {
            days += "5,";
        }
        if (mSaturday.isChecked()) {
            days += "6,";
        }
        if (mSunday.isChecked()) {
            days += "7,";
        }
        return days;
    }

    /**
     * 提交个人信息
     */
    private void submitPersonalInfo() {
        // Installs the submit listener before the request, replacing the one set by initData.
        mService.setResultListener(new OnResultListener() {

            @Override
            public void onSuccess(Object obj) {
                showShortToast(R.string.submit_success);
                closeProcessDialog();
                // finish runs only on success; on error the screen stays open with the entered
                // values.
                finish();
            }

            @Override
            public void onError(String msg) {
                closeProcessDialog();
                if(!LoginUnuseHandle.handleUnLogin(WorkTime.this, msg)){
                    showShortToast(msg);
                }
            }

        });

        String startTime = mEtStartTime.getText().toString();
        String endTime = mEtEndTime.getText().toString();
        
        String startTime2 = mEtStartTime2.getText().toString();
        String endTime2 = mEtEndTime2.getText().toString();
        // && short-circuits, so when the morning range fails only its toast shows and the
        // afternoon range isn't checked; nothing is sent unless both ranges pass.
        if (isEndTimeAfterStartTime(startTime, endTime) && isEndTimeAfterStartTime(startTime2, endTime2)) {
            showUnClickableProcessDialog(this);
            // getCheckedDay is evaluated at submit time, so it reflects the boxes as they are when
            // the button is pressed.
            mService.submitPersonalInfo(getCheckedDay(), startTime, endTime, startTime2, endTime2, 
            		mEtCapacity.getText().toString());
        }
    }

    private boolean isEndTimeAfterStartTime(String startTime, String endTime) {
        // Parses both texts as HH:mm and compares them. before is strict, so equal times such as
        // 09:00 to 09:00 fail and show the toast, and so does 12:00 to 08:00.
        if (DateUtil.strToDate(startTime, "HH:mm").before(DateUtil.strToDate(endTime, "HH:mm"))) {
            return true;
        } else {
            showShortToast("工作时段开始时间要小于结束时间");
        }
        return false;
    }
    
    /**
     * Returns 13 entries, 00:00 through 12:00. The first ten are written out zero-padded, and the
     * loop adds 10:00, 11:00 and 12:00, which need no padding.
     */
    private List<String> getMorningList() {
        List<String> list = new ArrayList<String>();
        list.add("00:00");
        list.add("01:00");
        list.add("02:00");
        list.add("03:00");
        list.add("04:00");
        list.add("05:00");
        list.add("06:00");
        list.add("07:00");
        list.add("08:00");
        list.add("09:00");
        for (int i = 10; i <=12; i++) {
        	list.add(i + ":00");
        }
        return list;
    }
    
    /**
     * Returns 13 entries, 12:00 through 24:00. 12:00 is also in the morning list, so the morning
     * end and the afternoon start can meet at noon.
     */
    private List<String> getAfternoonList() {
        List<String> list = new ArrayList<String>();
        for (int i = 12; i <=24; i++) {
        	list.add(i + ":00");
        }
        return list;
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; the flags value 0 asks for
     * no extra behaviour.
     */
    private void dissSoft(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
