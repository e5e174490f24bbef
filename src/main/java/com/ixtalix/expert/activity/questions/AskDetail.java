/*
 * Shows one consultation thread to an expert: the question card with its first attachment, the
 * conversation list, archive entries, and controls to answer, end or rate. initView reads the
 * launch extras and then calls getData, which replaces mList with the result of
 * AskService.getConsultInfo, reads status, mobile and address from the result map, and re-runs
 * setState to hide controls for that status. Answering, pull-to-refresh, load-more, a push refresh
 * and a child result with code 1 all lead back to getData. Leaving by the back key or the left
 * title button returns mStatus and mPosition to the caller with result code 2.
 */
package com.ixtalix.expert.activity.questions;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.BaseActivity;
import com.pelvafen.ImageManager;
import com.pelvafen.ui.FlexibleRatingBar;
import com.pelvafen.ui.MyDialog;
import com.pelvafen.ui.TopBar;
import com.pelvafen.utils.NetworkHandle;
import com.nostra13.universalimageloader.utils.L;
import com.ixtalix.expert.R;
import com.ixtalix.expert.adapter.ArchiveAdapter;
import com.ixtalix.expert.adapter.AskDetailAdapter;
import com.ixtalix.expert.common.ActImageShow;
import com.pelvafen.ui.AutoListView;
import com.ixtalix.expert.common.ConsultBackDialog;
import com.ixtalix.expert.common.PushService;
import com.ixtalix.expert.model.MAsk;
import com.ixtalix.expert.model.MPicture;
import com.ixtalix.expert.service.AskService;
import com.ixtalix.expert.service.LoginUnuseHandle;
import com.ixtalix.expert.service.OnResultListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 对话列表
 */
public class AskDetail extends BaseActivity {

    private AutoListView listView;
    private TopBar bar;
    private List<MAsk> mList;
    private AskDetailAdapter mAdapter;
    private String mConsultId;
    /**
     * Sent with every getConsultInfo request; within this class it is only ever assigned -1,
     * before the reloads that follow an answer, a push refresh or result code 1.
     */
    private int mId = -1;
    private AskService mService;
    private TextView mTvTitle;
    private TextView mTvCollapseTitle;
    private TextView mTvContent;
    private String mTitle;
    private TextView mTvSex;
    private TextView mTvAge;
    private EditText mEtContent;
    private ImageView mIv;
    private TextView mTvBegainDate;
    private LinearLayout mLlList;
    private List<MPicture> mAttrList;
    private ImageView mIvCollapse;
    private LinearLayout mLlCard;
    private LinearLayout mLlConsult;
    private List<Object> mArchiveList;
    private ArchiveAdapter mArchiveAdapter;
    private ListView mArchiveListView;
    /**
     * Starts from the "status" extra (-3 when that extra is absent), is replaced by the server
     * status after each successful load, and drives the switch in setState.
     */
    private int mStatus;
    private int mPosition;
    private String mCreateTime;
    /**
     * Kept as a string: it is filled from the "score" extra or from a submitted rating, and
     * showScoreItem parses it with Integer.valueOf.
     */
    private String mExpertScore; // 专家已打分值
    private LinearLayout mLlOver;
    private LinearLayout mLlRating;
    /**
     * Static, so the permission callback can dial after the request returns; both the phone-call
     * click and every successful getData overwrite it, and the later write wins.
     */
    public static String mUserMobile;
    private Button mBtnAskAgain;
    private DialogInputConsultType dialogInputConsultType;
    /**
     * Set once the classification dialog has been shown, so repeated getData calls in the same
     * activity instance do not open it again.
     */
    private boolean isShowDialogInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, views, title bar and listeners are all set up before super.onCreate runs;
        // initView needs the layout in place because it looks up every view.
        setContentView(R.layout.activity_healthy_ask_detail);

        initView();

        onCreateTitleBar();

        initEvents();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        listView = (AutoListView) findViewById(R.id.list_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mTvCollapseTitle = (TextView) findViewById(R.id.tv_collpse_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);

        mList = new ArrayList<MAsk>();
        mAdapter = new AskDetailAdapter(mList);
        listView.setAdapter(mAdapter);

        Intent intent = getIntent();
        // A missing "position" extra falls back to row 0; the title and content are shown at once,
        // before the server data arrives.
        mConsultId = intent.getStringExtra("consultId");
        mStatus = intent.getIntExtra("status", -3);
        mPosition = intent.getIntExtra("position", 0);
        mTitle = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        mExpertScore = intent.getStringExtra("score");

        mCreateTime = intent.getStringExtra("createTime"); // 显示为发表时间
        mTvTitle.setText(mTitle);
        mTvCollapseTitle.setText(mTitle);
        mTvContent.setText(content);

        mService = new AskService();

        // 回答
        mBtnAskAgain = (Button) findViewById(R.id.btn_ask_again);

        mLlConsult = (LinearLayout) findViewById(R.id.ll_consult);
        mArchiveList = new ArrayList<Object>();

        mLlOver = (LinearLayout) findViewById(R.id.ll_over); // 结束咨询区域

        mLlRating = (LinearLayout) findViewById(R.id.ll_rating);

        mArchiveListView = (ListView) findViewById(R.id.archive_list);

        mArchiveAdapter = new ArchiveAdapter(getApplicationContext(), mArchiveList, mArchiveListView);
        mArchiveListView.setAdapter(mArchiveAdapter);

        mIv = (ImageView) findViewById(R.id.iv); // 图片

        mAttrList = new ArrayList<MPicture>(); // 问题中图片附件

        mIvCollapse = (ImageView) findViewById(R.id.btn_collapse);
        mLlCard = (LinearLayout) findViewById(R.id.ll_card); // 问题详情区域
        mLlList = (LinearLayout) findViewById(R.id.ll_list); // 问题里面的图片区域
        mTvBegainDate = (TextView) findViewById(R.id.begain_date);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvBegainDate.setText(mCreateTime);

        // Called last, after every view and list has been created, because the success callback
        // writes to the list adapter, mTvSex, mTvBegainDate, mIv and mLlList.
        getData();
    }

    @Override
    protected void onCreateTitleBar() {
        bar = (TopBar) findViewById(R.id.titlebar);

        bar.setClickListener(new TopBar.ButtonClickListener() {

            @Override
            public void rightButtonOnClick() {
                // Each of the three reason buttons passes the dialog's reason text to consultOver;
                // cancel only closes the dialog.
                final ConsultBackDialog dialog = new ConsultBackDialog(AskDetail.this,
                        "请选择结束咨询的原因", R.layout.dialog_consult_over);
                dialog.show();
                dialog.setClickListener(new ConsultBackDialog.ConsultClickListener() {
                    @Override
                    public void onOther(String content) {
                        consultOver(dialog, content);
                    }

                    @Override
                    public void onNotGood(String content) {
                        consultOver(dialog, content);

                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void OnNoTime(String content) {
                        consultOver(dialog, content);

                    }
                });
            }

            @Override
            public void leftButtonOnClick() {
                Intent intent = new Intent();
                // Hands the current status and row position back to the caller with result code 2,
                // the same result the back key sends.
                intent.putExtra("status", mStatus);
                intent.putExtra("position", mPosition);
                setResult(2, intent);
                finish();
            }
        });
        // The right "end" button is hidden as soon as the bar is set up; setState also hides it
        // for the statuses it handles.
        setRightBtnGone();
    }

    /**
     * 判断状态
     */
    private void setState() {
        // Statuses 7, 8, 9 and 0 hide the end area and the right title button; any other value
        // leaves the views unchanged. Only statuses 7 and 8 reach addScoreItem.
        switch (mStatus) {

            case 7:
            case 8:
                setBtnConsult(false);
                addScoreItem(false);
                setRightBtnGone();
                break;

            case 9:
                // 已打分
                setBtnConsult(false);
                setRightBtnGone();
                showScoreItem(false);
                break;

            case 0:
                setBtnConsult(false);
                setRightBtnGone();
                showScoreItem(false);
                break;

            default:
                break;
        }

    }

    /**
     * false表示不可结束，隐藏结束区域
     */
    private void setBtnConsult(boolean flag) {
        // Only a false flag changes anything: the end area becomes GONE; true leaves the
        // visibility as it is.
        if (!flag) {
            mLlOver.setVisibility(View.GONE);
        }

    }

    /**
     * 隐藏右上角按钮
     */
    private void setRightBtnGone() {

        bar.getRightTextView().setVisibility(View.GONE);
    }

    /**
     * 添加打分项。true表示添加，false不添加
     */
    private void addScoreItem(boolean b) {
        // When called with false it returns before any view is touched, so the rating area keeps
        // whatever visibility the layout gives it.
        if (!b) {
            return;
        }
        mLlRating = (LinearLayout) findViewById(R.id.ll_rating);
        mLlRating.setVisibility(View.VISIBLE);
        Button button = (Button) findViewById(R.id.btn_rating);
        final FlexibleRatingBar ratingBar = (FlexibleRatingBar) findViewById(R.id.rating_bar);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The cast drops any fraction, so a 3.5 rating is sent as 3; a rating below 1
                // becomes 0 and is rejected with a toast.
                final int score = (int) ratingBar.getRating(); // 当前的分数

                if (score == 0) {
                    showShortToast("请打分");
                    return;
                }
                // The blocking progress dialog stays up until one of the two callbacks below
                // closes it.
                showUnClickableProcessDialog(AskDetail.this);

                // The score travels as a string, with the constant 2 passed as the service
                // expects.
                mService.addScore(mConsultId, String.valueOf(score),
                        2,
                        new OnResultListener() {

                            @Override
                            public void onSuccess(Object result) {
                                // The new status and the cached score are set before setState
                                // runs, so the view is redrawn for status 9.
                                mStatus = 9; // 打分后变为“结束”

                                mExpertScore = String.valueOf(score);

                                setState();
                                closeProcessDialog();
                                showShortToast((String) result);
                            }

                            @Override
                            public void onError(String message) {
                                closeProcessDialog();
                                showShortToast(message);
                            }
                        });

            }
        });
    }

    /**
     * 显示分数项，不可操作
     */
    private void showScoreItem(boolean b) {
        if (!b) {
            return;
        }
        mLlRating = (LinearLayout) findViewById(R.id.ll_rating);
        mLlRating.setVisibility(View.VISIBLE);
        Button button = (Button) findViewById(R.id.btn_rating);
        button.setVisibility(View.GONE);
        FlexibleRatingBar ratingBar = (FlexibleRatingBar) findViewById(R.id.rating_bar);
        // An empty or null score leaves the bar at its current rating; a non-numeric string would
        // make Integer.valueOf throw.
        if (mExpertScore != null && !"".equals(mExpertScore)) {
            ratingBar.setRating(Integer.valueOf(mExpertScore));
        }
        // Indicator mode turns the bar into a display, so the shown score cannot be changed.
        ratingBar.setIsIndicator(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A held key sends repeated events; the check on repeat count 0 makes only the first press
        // return the result and finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("status", mStatus);
            intent.putExtra("position", mPosition);
            setResult(2, intent);
            finish();
        }
        return false;
    }

    @Override
    protected void initEvents() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens another instance of this screen with only "consultId" set, so that
                // instance starts with status -3, position 0 and no title.
                Intent intent = new Intent(AskDetail.this, AskDetail.class);
                TextView textView = (TextView) view
                        .findViewById(R.id.ask_item_id);

                if (textView != null && textView.getText() != null) {
                    // Parsing and turning the number back into a string normalizes the id, so
                    // "007" is sent as "7"; text that is not a number makes parseInt throw
                    // NumberFormatException.
                    intent.putExtra("consultId", String.valueOf(Integer.parseInt(textView
                            .getText().toString())));
                    startActivity(intent);
                }
            }
        });

        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh and load-more both call getData, which clears mList before
                // adding the returned items, so the list is replaced rather than extended.
                getData();
            }
        });

        listView.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                getData();
            }
        });

        // 图片点击事件
        mAdapter.setClickListener(new AskDetailAdapter.GrideViewOnItemClick() {

            @Override
            public void onItemClick(List<MPicture> attrList, String videoUrl, int position) {

                // The adapter passes the tapped item's attachments and video url; play decides
                // whether to start the video or open the image viewer.
                play(attrList, videoUrl, position);
            }
        });

        // 手机号码点击事件
        mAdapter.setIphoneCallListener(new AskDetailAdapter.IphoneCall() {

            @Override
            public void phoneCall(String mobile) {

                // The number is stored before the permission check so that
                // onRequestPermissionsResult can still dial it after the system dialog closes.
                mUserMobile = mobile;

                String[] strings = {Manifest.permission.CALL_PHONE};
                // Before Android M, CALL_PHONE is granted at install time, so the call is started
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (isLackPermission(strings)) {
                        // Request code 111 is the value onRequestPermissionsResult checks before
                        // dialing.
                        requestPermissions(strings, 111);
                    } else {

                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                        // The call is started from the application context, which is not an
                        // activity, so FLAG_ACTIVITY_NEW_TASK is needed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getContext().startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);
                }
            }
        });

        // 回答
        mBtnAskAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String content = mEtContent.getText().toString();

                // getText().toString() does not return null here, so in practice only the
                // empty-string check rejects input.
                if (content == null || content.equals("")) {
                    showShortToast("请填写回复内容");
                    return;
                }
                showUnClickableProcessDialog(AskDetail.this);
                mService.addAnswer(mConsultId, content, new OnResultListener() {

                    @Override
                    public void onSuccess(Object result) {
                        closeProcessDialog();
                        mEtContent.setText("");

                        // After a reply is posted, the status is set to 1 and the thread is
                        // reloaded so the new answer appears; the reload replaces the status again
                        // with the server's value.
                        mId = -1;
                        mStatus = 1;

                        getData();
                    }

                    @Override
                    public void onError(String error) {
                        closeProcessDialog();
                        showShortToast(error);
                    }
                });

            }
        });

        // 展开问题详情
        mLlConsult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the collapsed bar swaps it for the full question card; the collapse
                // icon, title and content below swap them back.
                mLlConsult.setVisibility(View.GONE);
                mLlCard.setVisibility(View.VISIBLE);
            }
        });

        // 档案ListView点击事件
        mArchiveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(AskDetail.this, Conclution.class);
                TextView idTextView = (TextView) view
                        .findViewById(R.id.archive_item_id); // id
                // Rows without an archive id view are ignored, so the lookups below run only on
                // rows built with that layout.
                if (idTextView == null) {
                    return;
                }
                TextView timeTextView = (TextView) view
                        .findViewById(R.id.archive_item_time);
                TextView textView = (TextView) view.findViewById(R.id.exam_user_id);
                String examUserId = textView.getText().toString();

                if (idTextView != null && idTextView.getText() != null) {

                    // Passes the archive row id and exam user id to the conclusion screen.
                    intent.putExtra("idRow", idTextView.getText().toString()); // 档案id

                    intent.putExtra("examUserId", examUserId);

                    String year = timeTextView.getText().toString();
                    // Only the first four characters of the time text are sent as "year", and only
                    // when the text is longer than four characters; a 10-character time string
                    // sends its first 4.
                    if (year != null && year.length() > 4) {
                        intent.putExtra("year", year.substring(0, 4));
                    }

                    startActivity(intent);
                }

            }
        });

        // 图片展示
        mIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the viewer at the first attachment of the question.
                showPic(mAttrList, 0);
            }
        });

        // 收起问题详情
        mIvCollapse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mLlCard.setVisibility(View.GONE);
                mLlConsult.setVisibility(View.VISIBLE);

            }
        });

        // 问题标题
        mTvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mLlCard.setVisibility(View.GONE);
                mLlConsult.setVisibility(View.VISIBLE);

            }
        });

        // 问题内容
        mTvContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mLlCard.setVisibility(View.GONE);
                mLlConsult.setVisibility(View.VISIBLE);

            }
        });

        // Registered on a static hook of PushService, so a push can reload the open thread;
        // onDestroy removes it.
        PushService.setRefreshListener(new PushService.RefreshListener() {

            @Override
            public boolean onRefresh() {
                // Returning false when the activity is finishing tells PushService that no refresh
                // happened.
                if (AskDetail.this == null || AskDetail.this.isFinishing()) {
                    return false;
                } else {
                    mId = -1;
                    getData();
                    return true;
                }
            }
        });



    }

    private void play(final List<MPicture> attrList, final String videoUrl, int position) {

        // A tap on the first tile plays the video when a video url exists; on other tiles, or when
        // there is no video, the images are shown.
        if (position == 0 && videoUrl != null && !"".equals(videoUrl)) { //点击首个，如果有视频，播放。
            // Network state 0 shows a dialog warning about mobile data charges, and the player
            // opens only after the user confirms; any other state plays at once.
            if (NetworkHandle.getNetWorkStates(this) == 0) {
                final MyDialog dialog = new MyDialog(this, "您当前网络为移动网络，播放视频可能会产生流量费用，确定播放？");
                dialog.show();
                dialog.setClickListener(new MyDialog.ClickListener() {
                    @Override
                    public void onButtonOk() {
                        dialog.dismiss();

                        Intent intent = new Intent(AskDetail.this, VideoPlayer.class);
                        intent.putExtra("url", videoUrl);
                        intent.putExtra("title", mTitle);
                        startActivity(intent);
                    }

                    @Override
                    public void onButtonCancel() {
                        dialog.dismiss();
                    }
                });
            } else {
                Intent intent = new Intent(this, VideoPlayer.class);
                intent.putExtra("url", videoUrl);
                intent.putExtra("title", mTitle);
                startActivity(intent);
            }
        } else {
            if (videoUrl != null && !"".equals(videoUrl)) {
                // With a video, the first attachment stands for the video, so it is dropped and
                // the index is moved down by one: with a video plus 3 pictures, tapping tile 2
                // opens the 3-picture list at index 1, the same picture.
                ArrayList<MPicture> listShow = new ArrayList<>(attrList.subList(1, attrList.size()));
                showPic(listShow, position - 1); //视频图集中，第1张是视频。所以position-1，不影响图片放大浏览。
            } else {
                showPic(attrList, position);
            }
        }
    }

    /**
     * 撤回咨询
     */
    private void consultBack(final ConsultBackDialog dialog, String content) {
        // The dialog is closed before the request is sent; on success the status 4 and position
        // are returned with result code 2 and the screen finishes.
        dialog.dismiss();

        mService.backConsult(mConsultId, content, new OnResultListener() {

            @Override
            public void onSuccess(Object result) {
                showShortToast("撤回成功");
                mStatus = 4;
                Intent intent = new Intent();
                intent.putExtra("status", mStatus);
                intent.putExtra("position", mPosition);
                setResult(2, intent);
                finish();
            }

            @Override
            public void onError(String error) {
                showShortToast(error);
            }
        });

    }

    /**
     * 终止咨询
     */
    private void consultOver(final ConsultBackDialog dialog, String content) {
        // On success the status becomes 7 and setState hides the end controls before the activity
        // finishes; on failure only a toast is shown and the screen stays open.
        dialog.dismiss();

        mService.terminateConsult(mConsultId, content, new OnResultListener() {

            @Override
            public void onSuccess(Object result) {

                mStatus = 7;
                setState();
                showShortToast("结束成功");
                finish();
            }

            @Override
            public void onError(String error) {
                showShortToast(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 1 from a child screen triggers a reload; other codes are passed on to
        // the base class unchanged.
        if (resultCode == 1) {
            mId = -1;
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clears the static hook so PushService does not keep calling back into a destroyed
        // activity.
        PushService.setRefreshListener(null);
        super.onDestroy();
    }

    private void getData() {
        mService.getConsultInfo(mConsultId, mId, new OnResultListener() {

            @Override
            public void onSuccess(Object result) {

                // Both refresh and load indicators are stopped whichever action started the
                // request.
                listView.onRefreshComplete();
                listView.onLoadComplete();

                mList.clear();

                // The result map carries "list", "status", "userMobile", "address" and optionally
                // "is_need"; the casts assume those types.
                Map<String, Object> mapResult = (Map<String, Object>) result;
                List<MAsk> list = (List<MAsk>) mapResult.get("list"); //列表中的对话、回复内容

                // An empty page is reported as size 0 and any other page as 8, whatever its real
                // length.
                if (list.size() == 0) {
                    listView.setResultSize(0);
                } else {
                    listView.setResultSize(8);
                }
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                // A copy is passed because showAttsPic removes the first entry, and mList must
                // keep it for the adapter.
                showAttsPic(new ArrayList<>(list));

                mStatus = (Integer) mapResult.get("status");
                mUserMobile = (String) mapResult.get("userMobile");
                String address = (String) mapResult.get("address");
                mTvSex.setText(address);

                setState();

                // The dialog opens only when "is_need" is 1 and it has not been shown in this
                // activity yet; the flag is set at once, so a reload before submission does not
                // open a second one.
                if (!isShowDialogInput && mapResult.get("is_need") != null && (int) mapResult.get("is_need") == 1) {
                    final DialogInputConsultType dialogInputConsultType = new DialogInputConsultType();
                    dialogInputConsultType.show(getSupportFragmentManager(), "tag");
                    isShowDialogInput = true;

                    dialogInputConsultType.setClickListner(new DialogInputConsultType.IOnClickListner() {
                        @Override
                        public void click(int serviceType, String details, String disease, int star) {
                            showUnClickableProcessDialog(AskDetail.this);
                            // Sends the chosen service type, details, disease and star value; the
                            // dialog closes only on success, so an error leaves it open for
                            // another try.
                            mService.addClass(mConsultId, serviceType, details, disease, star, new OnResultListener() {
                                @Override
                                public void onSuccess(Object result) {
                                    closeProcessDialog();
                                    dialogInputConsultType.dismiss();
                                    showShortToast("提交成功");
                                }

                                @Override
                                public void onError(String error) {
                                    closeProcessDialog();
                                    showShortToast(error);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                // handleUnLogin deals with login-expired errors itself; for any other error a
                // toast is shown, the indicators are stopped and the result size is set to 0.
                if (!LoginUnuseHandle.handleUnLogin(AskDetail.this, error)) {
                    showShortToast(error);
                    listView.onRefreshComplete();
                    listView.onLoadComplete();
                    listView.setResultSize(0);
                }
            }
        });
    }

    private void scrollMyListViewToBottom() {
        // Posted to the list's queue, so the selection is applied after pending layout, when the
        // adapter count is up to date.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(mAdapter.getCount() - 1);
            }
        });
    }

    /**
     * 显示问题中的图片附件
     */
    private void showAttsPic(List<MAsk> list) {

        // The first conversation entry carries the question itself: its time and attachments fill
        // the question card.
        if (!list.isEmpty()) {
            // This removes the entry only from the copied list passed in by getData.
            MAsk mAsk = list.remove(0);
            mTvBegainDate.setText("发表于：" + mAsk.publishTime);
            // The list is cleared before refilling, so a reload shows only the attachments from
            // the latest data.
            mAttrList.clear();
            mAttrList.addAll(mAsk.attsList);
            if (mAttrList == null || mAttrList.isEmpty()) {
                // With no attachments the preview image is hidden; the attachment area then keeps
                // the visibility it already has.
                mIv.setVisibility(View.GONE);
            } else {
                // Only the first attachment is previewed; its relative path is appended to the
                // fixed server address.
                ImageManager.load("http://interface.host.example:8181/" + mAttrList.get(0).path, mIv);

                setLlListVisible();
            }
        }

    }

    /**
     * 显示图片
     */
    private void showPic(List<MPicture> attrList, int position) {
        Intent intent = new Intent(AskDetail.this, ActImageShow.class);
        // The list travels as a Serializable extra; the ArrayList instances built in this class
        // pass the cast.
        intent.putExtra("pictureList", (Serializable) attrList);
        intent.putExtra("currentPosition", position);
        startActivity(intent);
    }

    /**
     * 保证问题中图片附件显示
     */
    private void setLlListVisible() {

        // Makes sure the attachment area is visible once there is at least one attachment to show.
        mLlList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 111 dials; the grant is read from the first result, which matches the
        // single CALL_PHONE permission requested.
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                L.e("ok");
                // Dials the stored number from this activity, so no new-task flag is needed here.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mUserMobile)));
            } else {
                L.e("no");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs every permission name and grant result, whatever the request code.
        for (int i = 0; i < permissions.length; i++) {
            L.e("permissions=" + permissions[i]);
        }
        for (int a = 0; a < grantResults.length; a++) {
            L.e("grantResults=" + grantResults[a]);
        }
        L.e("requestCode=" + requestCode);
    }

}
