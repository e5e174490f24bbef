/*
 * Shows the expert's consult lists in three tabs, loading them page by page through AskService.
 * The static mType holds the selected tab and is sent with mPage on every request; getData runs on
 * resume, tab clicks, pull-to-refresh, load-more and after a withdrawal. Page 1 replaces mList and
 * later pages append to it. A logged-out user sees a login button and is sent to Login once per
 * fragment instance. For the pending tab the response also carries an unread total, which is shown
 * in a badge and passed to the host activity when it implements OnFragmentCallBack.
 */
package com.ixtalix.expert.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.pelvafen.ui.AutoListView;
import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.personal.Login;
import com.ixtalix.expert.activity.questions.AskDetail;
import com.ixtalix.expert.adapter.AskAdapter;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.common.ConsultBackDialog;
import com.ixtalix.expert.model.MAsk;
import com.ixtalix.expert.service.AskService;
import com.ixtalix.expert.service.LoginUnuseHandle;
import com.ixtalix.expert.service.OnFragmentCallBack;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealingAsk extends BaseFragment {

	/**
	 * Static, so every instance of this fragment shares the selected tab. The adapter receives it
	 * only once, when it is built in initView.
	 */
	public static int mType; // Ask list type 0:未接单 1:处理中,2:已完成
	private Button mBtnLogin;
	private TextView mTvWaiting, mTvDealing, mTvOver, mTvSum;
	private FrameLayout mLlWaiting;
	private LinearLayout mLlDealing, mLlOver, mLlSum;
	private View mVWaiting, mVDealing, mVOver;
	private View mView;
	private AutoListView mListView;
	private AskAdapter mAdapter;
	private List<MAsk> mList;

	private AskService mService;

	/**
	 * 1-based page. It is reset to 1 on tab switch, refresh, resume and after a withdrawal, and
	 * raised by one on load-more.
	 */
	private int mPage; // request page

	/**
	 * Set after the first automatic jump to Login, so a logged-out user is redirected only once
	 * per instance; after that the login button is the only route.
	 */
	private boolean isFirstLogin;

	/**
	 * Set in onAttach only when the host activity implements the interface; it receives the
	 * pending-tab unread total.
	 */
	private OnFragmentCallBack fragmentCallBack = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_ask_list, null);
		// initView must run before initEvents, because the listeners are attached to the views and
		// the adapter that initView creates.
		initView();
		onCreateTitleBar();
		initEvents();
		return mView;
	}

	@Override
	protected void initView() {
		mLlWaiting = (FrameLayout) mView.findViewById(R.id.ll_waiting);
		mLlDealing = (LinearLayout) mView.findViewById(R.id.ll_dealing);
		mLlOver = (LinearLayout) mView.findViewById(R.id.ll_over);
		mLlSum = (LinearLayout) mView.findViewById(R.id.ll_sum);

		mTvWaiting = (TextView) mView.findViewById(R.id.tv_waiting);
		mTvDealing = (TextView) mView.findViewById(R.id.tv_dealing);
		mTvOver = (TextView) mView.findViewById(R.id.tv_over);
		mTvSum = (TextView) mView.findViewById(R.id.tv_sum);

		mVWaiting = mView.findViewById(R.id.img_waiting);
		mVDealing = mView.findViewById(R.id.img_dealing);
		mVOver = mView.findViewById(R.id.img_over);

		mBtnLogin = (Button) mView.findViewById(R.id.btn_login);

		mListView = (AutoListView) mView.findViewById(R.id.list_view);
		mList = new ArrayList<MAsk>();
		// Selects the pending tab (mType = 0) before the adapter is built; a "type" argument (set by
		// QuestionList) then replaces mType, so the adapter starts with that type, else with 0.
		getUndealed();
		if (getArguments() != null) mType = getArguments().getInt("type");
		mAdapter = new AskAdapter(getActivity(), mList, mType);
		mService = new AskService();
		mListView.setAdapter(mAdapter);
		// The adapter's buttons send a withdraw request through a reason dialog, and a tap on an
		// item opens the same detail screen as a list-row click.
		mAdapter.setBtnClickListener(new AskAdapter.ButtonClick() {

			@Override
			public void over(final String consultId) {
				final ConsultBackDialog dialog = new ConsultBackDialog(
						getActivity(), "本条咨询将移交给平台处理，您将不能进行回复。",
						R.layout.dialog_consult_back);
				dialog.show();
				// Each of the three reason choices sends the same withdraw request with the reason
				// string from the dialog; only cancel closes the dialog without a request.
				dialog.setClickListener(new ConsultBackDialog.ConsultClickListener() {

					@Override
					public void OnNoTime(String reason) {
						consultBack(consultId, dialog, reason);
					}

					@Override
					public void onNotGood(String reason) {
						consultBack(consultId, dialog, reason);
					}

					@Override
					public void onOther(String reason) {
						consultBack(consultId, dialog, reason);
					}

					@Override
					public void onCancel() {
						dialog.dismiss();
					}
				});
			}

			@Override
			public void goInDetail(View v, int position) {
				inDetail(v, position);
			}
		});
	}

	@Override
	protected void onCreateTitleBar() {
		((TextView) mView.findViewById(R.id.title_text)).setText("咨询");
		TextView tvRight = (TextView) mView.findViewById(R.id.tv_right);
		tvRight.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		// Each tab click highlights its own tab, sets mType and empties the list at once so rows
		// of the previous type are not shown. It then sets the list's result size to Consts.limit
		// and fetches page 1.
		mLlWaiting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getUndealed();
				mList.clear();
				mAdapter.notifyDataSetChanged();
				mListView.setResultSize(Consts.limit);
				mPage = 1;
				getData();
			}
		});

		mLlDealing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetImg();
				mVDealing.setVisibility(View.VISIBLE);
				mTvDealing.setTextColor(getResources()
						.getColor(R.color.btn_blue));
				mType = 1;
				mList.clear();
				mAdapter.notifyDataSetChanged();
				mListView.setResultSize(Consts.limit);
				mPage = 1;
				getData();
			}
		});
		mLlOver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetImg();
				mVOver.setVisibility(View.VISIBLE);
				mTvOver.setTextColor(getResources().getColor(R.color.btn_blue));
				mType = 2;
				mList.clear();
				mAdapter.notifyDataSetChanged();
				mListView.setResultSize(Consts.limit);
				mPage = 1;
				getData();
			}
		});

		mListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPage = 1;
				getData();
			}
		});
		// 加载监听
		mListView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				mPage++;
				getData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The row id, not the raw position, becomes the detail screen's position extra;
				// its value comes from AskAdapter's item ids.
				inDetail(v, (int) id);
			}
		});
		mBtnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Login.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 未接
	 */
	private void getUndealed() {
		resetImg();
		mVWaiting.setVisibility(View.VISIBLE);
		mTvWaiting.setTextColor(getResources().getColor(R.color.btn_blue));
		mType = 0;
	}

	/**
	 * Closes the reason dialog and blocks input with a progress dialog while the request runs. On
	 * success it reloads page 1 of the current tab; on error it only shows the message.
	 */
	private void consultBack(final String consultId,
			final ConsultBackDialog dialog, final String reason) {
		dialog.dismiss();
		showUnClickableProcessDialog(getActivity());
		mService.backConsult(consultId, reason, new OnResultListener() {

			@Override
			public void onSuccess(Object o) {
				closeProcessDialog();
				showShortToast("撤回成功");
				mPage = 1;
				getData();
			}

			@Override
			public void onError(String error) {
				closeProcessDialog();
				showShortToast(error);
			}
		});

	}

	/**
	 * Builds the extras from the text in the tapped row's views, not from mList. It returns early
	 * if the row has no status view or the activity is gone or finishing.
	 */
	private void inDetail(View v, int position) {
		TextView tvStatus = (TextView) v.findViewById(R.id.status);
		if (tvStatus == null || getActivity() == null
				|| getActivity().isFinishing()) {
			return;
		}
		String status = tvStatus.getText().toString();
		TextView tvId = (TextView) v.findViewById(R.id.ask_item_id);
		String consultId = tvId.getText().toString();
		TextView tvOpera = (TextView) v.findViewById(R.id.opera);
		String opera = tvOpera.getText().toString();

		TextView tvTitle = (TextView) v.findViewById(R.id.ask_item_title);
		TextView tvContent = (TextView) v.findViewById(R.id.ask_item_content);
		String title = tvTitle.getText().toString();
		String content = tvContent.getText().toString();
		TextView tvScore = (TextView) v.findViewById(R.id.score);

		TextView tvCreateTime = (TextView) v.findViewById(R.id.tv_create_time);
		Intent intent = new Intent(getActivity(), AskDetail.class);
		intent.putExtra("consultId", consultId);
		intent.putExtra("status", status);
		intent.putExtra("opera", opera);
		intent.putExtra("position", position);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("score", tvScore.getText().toString());
		intent.putExtra("createTime", tvCreateTime.getText().toString());
		startActivityForResult(intent, 1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, which covers the first display and the return from Login
		// or the detail screen.
		mPage = 1;
		getData();
	}

	private void getData() {

		// When this check is true, a new result listener is installed before getQuestionList is
		// called with the current mPage and mType. Otherwise the loading indicators are stopped
		// and the login button is shown.
		if (UserService.replace()) {
			mBtnLogin.setVisibility(View.GONE);
			mService.setResultListener(new OnResultListener() {

				@Override
				public void onSuccess(Object o) {

					// A first page replaces the rows: after two load-more pages, a refresh clears
					// them all before the new page 1 is added.
					if (mPage == 1) {
						// 清除原先的数据
						mList.clear();
					}
					// The result map carries the page's rows under "mlst" and, for the pending
					// tab, the unread total under "sum" as an Integer.
					Map<String, Object> map = (HashMap<String, Object>) o;
					List<MAsk> mlst = (List<MAsk>) map.get("mlst");
					// 加载数据
					mList.addAll(mlst);
					mAdapter.notifyDataSetChanged();

					// 加载完后调用该方法
					mListView.onLoadComplete();
					mListView.onRefreshComplete();
					// Scrolls back to the top only for page 1, so load-more keeps the user's
					// place.
					if (mPage == 1) {
						mListView.setSelected(true);
						mListView.setSelection(0);
					}
					// 设置查询结果的大小
					mListView.setResultSize(mlst.size());
					// The unread total is read only for the pending tab. It updates the badge and
					// is forwarded to the host activity if a callback was attached.
					if (mType == 0) {
						int sum = (Integer) map.get("sum");
						setUnreadSum(sum);
						if (fragmentCallBack != null) fragmentCallBack.onCallBack(sum);
					}
				}

				@Override
				public void onError(String error) {
					mListView.onLoadComplete();
					mListView.onRefreshComplete();
					// After an error the result size is set to 0. The message is shown only if
					// LoginUnuseHandle did not treat it as a login problem.
					mListView.setResultSize(0);
					if (getActivity() != null && !getActivity().isFinishing()) {
						if (!LoginUnuseHandle.handleUnLogin(getActivity(),
								error)) {
							showShortToast(error);
						}
					}
				}
			});
			mService.getQuestionList(mPage, mType);
		} else {
			mBtnLogin.setVisibility(View.VISIBLE);
			// 加载完后调用该方法
			mListView.onLoadComplete();
			mListView.onRefreshComplete();
			mListView.setResultSize(0);
			if (getActivity() != null && !getActivity().isFinishing()
					&& !isFirstLogin) {
				isFirstLogin = true;
				Intent intent = new Intent(getActivity(), Login.class);
				startActivity(intent);
			}

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnFragmentCallBack) fragmentCallBack = (OnFragmentCallBack) activity;
	}

	/**
	 * 将几个选择项图片全部置为无
	 */
	private void resetImg() {
		// Also sets every tab label back to textBlack, so the caller then highlights just one tab.
		mVDealing.setVisibility(View.INVISIBLE);
		mVWaiting.setVisibility(View.INVISIBLE);
		mVOver.setVisibility(View.INVISIBLE);

		mTvDealing.setTextColor(getResources().getColor(R.color.textBlack));
		mTvWaiting.setTextColor(getResources().getColor(R.color.textBlack));
		mTvOver.setTextColor(getResources().getColor(R.color.textBlack));
	}

	/**
	 * 设置未读消息条数
	 * 
	 * @param totalUnread
	 *            未读总数
	 */

	private void setUnreadSum(int totalUnread) {
		String title = String.valueOf(totalUnread);
		if (totalUnread == 0) {
			mLlSum.setVisibility(View.GONE);
		} else {
			mLlSum.setVisibility(View.VISIBLE);
		}

		// Counts above 99 are shown as "99+": 150 shows "99+", while 99 stays "99". A count of 0
		// hides the badge, though its text is still set to "0".
		if (totalUnread > 99) {
			title = "99+";
		}
		mTvSum.setText(title);
	}

}
