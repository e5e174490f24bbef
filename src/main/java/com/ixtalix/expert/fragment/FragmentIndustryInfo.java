/*
 * Lists industry information page by page through IndustryInfoPresenter, filtered by the current
 * industry name and enterprise name, and receives the results through the IIndustryInfo callbacks.
 * The filter bar opens a two-column popup: the left list holds the industry categories from the
 * presenter, and picking one loads its enterprises into the right list. Picking an enterprise sets
 * both filters and reloads from page 1. The error callbacks post their view updates to the UI
 * thread, and each callback returns early when the activity is gone.
 */
package com.ixtalix.expert.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.pelvafen.ui.BasePopupWindow;
import com.pelvafen.ui.DividerListItem;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.ixtalix.expert.R;
import com.ixtalix.expert.adapter.IOnItemClickListener;
import com.ixtalix.expert.adapter.IndustryInfoAdapter;
import com.ixtalix.expert.adapter.MySimpleAdapter;
import com.ixtalix.expert.adapter.MySimpleRightAdapter;
import com.ixtalix.expert.common.Search;
import com.ixtalix.expert.model.MIndustryInfo;
import com.ixtalix.expert.model.MSimple;
import com.ixtalix.expert.presenter.IndustryInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class FragmentIndustryInfo extends BaseFragment implements
		IIndustryInfo {
	private View mView;
	private List<MIndustryInfo> mList;
	private IndustryInfoAdapter mAdapter;
	private AutoLoadRecyclerView mRecyclerView;
	private IndustryInfoPresenter mPresenter;
	private int mPage;
	private SwipeRefreshLayout mSwipeRefresh;

	private TextView mTvIndustryName, mTvEnterpriceName;
	/**
	 * Filter values passed to every loadIndustrys call. They are null until chosen; after a pick
	 * they hold the tapped row's text, including the "全部" entry.
	 */
	private String mCurrentIndustryName;
	private String mCurrentEnterprice;
	private BasePopupWindow popWindow;
	private LinearLayout mLlFilter;
	/**
	 * Right-hand list of the filter popup. It is null until createPopView runs, and
	 * loadEnterpriseName ignores its results while it is null.
	 */
	private RecyclerView recylerViewRight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_industry_info, container,
				false);
		initView();
		onCreateTitleBar();
		initEvents();
		return mView;
	}

	@Override
	protected void initView() {
		mSwipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
		mTvIndustryName = (TextView) mView.findViewById(R.id.tv_industry_name);
		mTvEnterpriceName = (TextView) mView.findViewById(R.id.tv_enterprise_name);
		// Restores the chosen filter labels when the view is recreated, since these fields outlive
		// the view.
		if (mCurrentIndustryName != null) {
			mTvIndustryName.setText(mCurrentIndustryName);
		}
		if (mCurrentEnterprice != null) {
			mTvEnterpriceName.setText(mCurrentEnterprice);
		}

		mRecyclerView = (AutoLoadRecyclerView) mView.findViewById(R.id.recycler_view);
		mList = new ArrayList<>();
		mRecyclerView = (AutoLoadRecyclerView) mView.findViewById(R.id.recycler_view);
		mAdapter = new IndustryInfoAdapter(mList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(new DividerListItem(getActivity(), LinearLayoutManager.VERTICAL));
		mRecyclerView.setAdapter(mAdapter);
		mPresenter = new IndustryInfoPresenter(this);
		// The first request goes out here, before mLlFilter is looked up. The filter click is
		// attached later by initEvents.
		loadData();

		mLlFilter = (LinearLayout) mView.findViewById(R.id.ll_filter);
	}

	/**
	 * Starts again from page 1, re-enables auto loading and requests data with the current
	 * filters. It is used for the first load, for swipe refresh and after an enterprise pick.
	 */
	private void loadData() {
		mPage = 1;
		mRecyclerView.setIsLoadEnable(true);
		mPresenter.loadIndustrys(mPage, mCurrentIndustryName, mCurrentEnterprice);
	}

	@Override
	protected void onCreateTitleBar() {
		((TextView) mView.findViewById(R.id.title_text)).setText("产业信息");
		TextView tvSearch = (TextView) mView.findViewById(R.id.tv_right);
		tvSearch.setBackgroundResource(R.drawable.icon_search);
		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Search.class);
				intent.putExtra("type", 1);
				intent.putExtra("hint", "请输入产业领域关键字");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initEvents() {
		mRecyclerView.setListener(new AutoLoadRecyclerView.OnRefreshAndLoadListener() {
			@Override
			public void onUpLoad() {
				// Load-more asks for the next page with the same filters; loadIndustryInfos
				// appends it because mPage is above 1.
				mPage++;
				mPresenter.loadIndustrys(mPage, mCurrentIndustryName, mCurrentEnterprice);
			}

			@Override
			public void onRefresh() {

			}
		});
		mAdapter.setClickListener(new IOnItemClickListener() {
			@Override
			public void onItemClick(View v) {
				// The detail id is read from the row's tv_id view; rows without that view are
				// ignored.
				TextView tvId = (TextView) v.findViewById(R.id.tv_id);
				if (tvId == null) {
					return;
				}
				String id = tvId.getText().toString();
				Intent intent = new Intent(getActivity(), IndustryDetail.class);
				intent.putExtra("industryId", id);
				startActivity(intent);
			}
		});
		mLlFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is closed again by loadDustryCategory or onError.
				showUnClickableProcessDialog(getActivity());
				mPresenter.dustryCategory();
			}
		});

		mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
	}

	@Override
	public void loadIndustryInfos(List<MIndustryInfo> list) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Page 1 replaces the list and stops the swipe spinner; later pages append. The result
		// size is the count returned, e.g. 0 for an empty page.
		if (mPage == 1) {
			mList.clear();
			mSwipeRefresh.setRefreshing(false);
		}
		mRecyclerView.setResultSize(list.size());
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void loadIndustryInfosError(final String error) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showShortToast(error);
				mRecyclerView.setResultSize(0);
				if (mSwipeRefresh.isRefreshing()) {
					mSwipeRefresh.setRefreshing(false);
				}
			}
		});
	}

	@Override
	public void loadDustryCategory(List<MSimple> list) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		closeProcessDialog();
		// Puts an entry named "全部", with only its name set, at the front of the category list. The
		// list passed in is changed in place.
		MSimple simple = new MSimple();
		simple.name = "全部";
		list.add(0, simple);
		createPopView(list);

	}

	@Override
	public void onError(final String error) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeProcessDialog();
				showShortToast(error);
			}
		});
	}

	@Override
	public void loadEnterpriseName(List<MSimple> list) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		closeProcessDialog();
		if (recylerViewRight == null) {
			return;
		}
		// The same "全部" entry is put first in the enterprise list, so picking it sets the
		// enterprise filter to that text.
		MSimple simple = new MSimple();
		simple.name = "全部";
		list.add(0, simple);
		MySimpleRightAdapter adapter = new MySimpleRightAdapter(list);
		recylerViewRight.setAdapter(adapter);
		adapter.setClickListener(new IOnItemClickListener() {
			@Override
			public void onItemClick(View view) {
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				// Sets the enterprise filter from the row text, closes the popup and reloads from
				// page 1. The industry filter already holds the pick from the left list.
				mCurrentEnterprice = tvName.getText().toString();
				mTvEnterpriceName.setText(mCurrentEnterprice);
				if (popWindow != null) {
					popWindow.dismiss();
				}
				loadData();
			}
		});

	}

	/**
	 * Each call builds a new popup anchored under the filter bar and replaces popWindow and
	 * recylerViewRight. The right list stays empty until an industry is picked.
	 */
	private void createPopView(List<MSimple> list) {
		View popView = LayoutInflater.from(getContext())
				.inflate(R.layout.pop_view_industry_info, null);
		popWindow = new BasePopupWindow(getActivity(), popView);
		popWindow.showAsDropDown(mLlFilter);
		RecyclerView recylerViewLeft = (RecyclerView) popView.findViewById(R.id.recycler_view_left);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recylerViewLeft.setLayoutManager(layoutManager);

		recylerViewRight = (RecyclerView) popView.findViewById(R.id.recycler_view_right);
		LinearLayoutManager rightManager = new LinearLayoutManager(getActivity());

		rightManager.setOrientation(LinearLayoutManager.VERTICAL);
		recylerViewRight.setLayoutManager(rightManager);

		MySimpleAdapter adapter = new MySimpleAdapter(list);
		recylerViewLeft.setAdapter(adapter);
		// 选择产业后加载对应的企业名称
		adapter.setClickListener(new IOnItemClickListener() {
			@Override
			public void onItemClick(View view) {
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				// An industry pick updates only the industry filter and its label, then asks for
				// that industry's enterprises. The list itself is not reloaded until an enterprise
				// is chosen.
				mCurrentIndustryName = tvName.getText().toString();
				mTvIndustryName.setText(mCurrentIndustryName);
				showUnClickableProcessDialog(getActivity());
				mPresenter.loadEnterpriceName(mCurrentIndustryName);
			}
		});
	}

}
