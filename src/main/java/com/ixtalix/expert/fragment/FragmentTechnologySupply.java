/*
 * Shows a paged list that switches between two sources. With mType 1 it asks the presenter for the
 * achievement list by page only. With mType 2 it asks for the supply list, filtered by a type and
 * an industry picked from drop-down grids. Every request goes through TechnologySupplyPresenter,
 * and results come back through the ITechnologySupply callbacks, which replace mList or add to it
 * depending on mPage. mPage, mType and the two filter fields are shared by loadData, the load-more
 * listener, the tab buttons and the popups, so each new tab or filter restarts paging at page 1.
 */
package com.ixtalix.expert.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.BaseFragment;
import com.pelvafen.ui.BasePopupWindow;
import com.pelvafen.ui.DividerListItem;
import com.pelvafen.ui.TwiceChoiceItem;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.pelvafen.ui.autoRecyclerView.SpaceItemDecoration;
import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.PdfWebview;
import com.ixtalix.expert.adapter.IOnItemClickListener;
import com.ixtalix.expert.adapter.LevelAdapter;
import com.ixtalix.expert.adapter.TechnologyAdapter;
import com.ixtalix.expert.common.Search;
import com.ixtalix.expert.model.MSimple;
import com.ixtalix.expert.model.MTechnologySupply;
import com.ixtalix.expert.presenter.TechnologySupplyPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 成果转化
 */
public class FragmentTechnologySupply extends BaseFragment implements ITechnologySupply {
    /**
     * Created in initView; every list and category request goes through it, so the listeners set
     * in initEvents rely on it already existing.
     */
    private TechnologySupplyPresenter mPresenter;
    private SwipeRefreshLayout mSwipeRefresh;
    private AutoLoadRecyclerView mRecyclerView;
    private TechnologyAdapter mAdapter;
    /**
     * Handed to mAdapter; the list callbacks clear it for page 1 or add to it for later pages,
     * then call notifyDataSetChanged.
     */
    private List<MTechnologySupply> mList;
    /**
     * Page last requested. loadData resets it to 1, load-more adds one, and loadTechnologySupply
     * reads it to choose between replacing and appending.
     */
    private int mPage;
    /**
     * Type filter for the supply list; null means no type filter, which is what picking 全部 sets.
     */
    private String mCurrentType;
    /**
     * Industry filter for the supply list, seeded from the "industry" argument; null means no
     * industry filter.
     */
    private String mCurrentIndustryName;
    /**
     * Holds the two filter labels; it is visible only while mType is 2, because only the supply
     * request uses the filters.
     */
    private LinearLayout mLlFilter;
    private TextView mTvType;
    private TextView mTvDepart;
    /**
     * 1 selects the achievement list and 2 the filtered supply list; only the two-choice buttons
     * change it after initView.
     */
    private int mType;
    private ImageView mIvType;
    private ImageView mIvDepart;
    private View mView;
    private TwiceChoiceItem twiceChoiceItem;

    public FragmentTechnologySupply() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_technology_supply, null);
        // initView must run before initEvents because it creates mAdapter, mRecyclerView and
        // mPresenter, which the listeners are attached to; the first page request is already sent
        // from inside initView.
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    @Override
    protected void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        twiceChoiceItem = (TwiceChoiceItem) mView.findViewById(R.id.twice_choice);
        mTvType = (TextView) mView.findViewById(R.id.tv_type);
        mIvType = (ImageView) mView.findViewById(R.id.iv_type);
        mTvDepart = (TextView) mView.findViewById(R.id.tv_depart);
        mIvDepart = (ImageView) mView.findViewById(R.id.iv_depart);
        mLlFilter = (LinearLayout) mView.findViewById(R.id.ll_filter);
        // The optional "industry" argument preselects the industry filter, but it only takes
        // effect once the supply tab is chosen, since the starting achievement request ignores
        // filters.
        Bundle args = getArguments();
        if (args != null) {
            mCurrentIndustryName = args.getString("industry");
        }
        // mCurrentType is set only by the type popup, so it is non-null here only if a type was
        // picked on this fragment instance before its view was created again.
        if (mCurrentType != null)
            mTvType.setText(mCurrentType);
        if (mCurrentIndustryName != null)
            mTvDepart.setText(mCurrentIndustryName);

        mRecyclerView = (AutoLoadRecyclerView) mView.findViewById(R.id.recycler_view);
        mList = new ArrayList<>();
        mAdapter = new TechnologyAdapter(mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerListItem(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new TechnologySupplyPresenter(this);
        // Starts on the achievement tab with the filter bar hidden, then sends the page 1 request.
        mLlFilter.setVisibility(View.GONE);
        mType = 1;
        loadData();
    }

    @Override
    protected void onCreateTitleBar() {
        TextView textView = (TextView) mView.findViewById(R.id.title_text);
        textView.setText("成果转化");
        TextView rightText = (TextView) mView.findViewById(R.id.tv_right);
        rightText.setBackgroundResource(R.drawable.icon_search);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen with type 2 and a hint asking for a technology name
                // keyword.
                Intent intent = new Intent(getActivity(), Search.class);
                intent.putExtra("type", 2);
                intent.putExtra("hint", "请输入技术名称关键字");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvents() {
        mTvDepart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blocking dialog stays up until loadDustryCategory or loadDustryCategoryError
                // closes it.
                showUnClickableProcessDialog(getActivity());
                mPresenter.dustryCategory();
            }
        });

        mTvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findType();
            }
        });

        mAdapter.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // On the achievement tab, the row's tv_attach text is appended to a fixed server
                // base and opened in PdfWebview. On the supply tab, the row's tv_id text is passed
                // as idStr to the detail screen.
                if (mType == 1) {
                    String url = "http://api.example:8181/" + ((TextView) view.findViewById(R.id.tv_attach)).getText().toString();
                    Intent intent = new Intent(getActivity(), PdfWebview.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "详情");
                    startActivity(intent);
                } else {
                    String id = ((TextView) view.findViewById(R.id.tv_id)).getText().toString();
                    Intent intent = new Intent(getActivity(), TechnologySupplyDetail.class);
                    intent.putExtra("idStr", id);
                    startActivity(intent);
                }
            }
        });

        mRecyclerView.setListener(new AutoLoadRecyclerView.OnRefreshAndLoadListener() {
            // Pull-to-refresh goes through mSwipeRefresh's own listener, which calls loadData, so
            // this callback does nothing.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onUpLoad() {
                // Asks for the next page with the current source and filters; after page 1 this
                // requests page 2, and the result is appended because mPage is no longer 1.
                mPage += 1;
                if (mType == 1) {
                    mPresenter.techAchieveList(mPage);
                } else {
                    mPresenter.techSupplyList(mPage, mCurrentType, mCurrentIndustryName);
                }
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        twiceChoiceItem.setButtonClickListener(new TwiceChoiceItem.OnItemButtonClickListener() {
            @Override
            public void leftButtonClick() {
                // Reloads only when the tab actually changes, so tapping the active button sends
                // no request.
                if (mType != 1) {
                    mType = 1;
                    mLlFilter.setVisibility(View.GONE);
                    mPage = 1;
                    loadData();
                }
            }

            @Override
            public void rightButtonClick() {
                if (mType != 2) {
                    mType = 2;
                    mLlFilter.setVisibility(View.VISIBLE);
                    mPage = 1;
                    loadData();
                }

            }
        });
    }

    @Override
    public void loadTechnologySupply(List<MTechnologySupply> supplys) {
        // Results are dropped if the host activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // A first page replaces the list and stops the pull-to-refresh spinner; any later page
            // is appended to the rows already shown.
            if (mPage == 1) {
                mList.clear();
                mSwipeRefresh.setRefreshing(false);
            }
            // Reports to the auto-load view how many rows this page returned.
            mRecyclerView.setResultSize(supplys.size());
            mList.addAll(supplys);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void technologyError(final String error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The view work is posted with runOnUiThread, so this callback can be invoked off the
            // main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reports an empty page to the auto-load view, shows the message and stops the
                    // refresh spinner if it is running.
                    mRecyclerView.setResultSize(0);
                    showShortToast(error);
                    if (mSwipeRefresh.isRefreshing())
                        mSwipeRefresh.setRefreshing(false);
                }
            });
        }

    }

    @Override
    public void loadDustryCategory(List<MSimple> simples) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Inserts a 全部 entry at the front of the received list itself, and findDomain maps that
        // entry to no industry filter.
        MSimple m = new MSimple();
        m.name = "全部";
        simples.add(0, m);
        // The popup is built and shown first, and only then is the blocking dialog opened by the
        // industry label click closed.
        findDomain(simples);
        closeProcessDialog();
    }

    @Override
    public void loadDustryCategoryError(final String error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeProcessDialog();
                    showShortToast(error);
                }
            });
        }
    }

    /**
     * 所属领域
     */
    private void findDomain(List<MSimple> list) {
        // Shows the industry choices as a three-column grid in a full-size popup below the
        // industry label. While it is open, the arrow icon is turned 180 degrees over 500 ms, and
        // it is turned back when the popup is dismissed.
        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.gride_level, null);
        final BasePopupWindow popupWindow = new BasePopupWindow(getActivity(), view, R.style.AnimTop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, R.id.pop_view);
        // setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            popupWindow.setElevation(20);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pop_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(8, 8));
        LevelAdapter levelAdapter = new LevelAdapter(list);
        recyclerView.setAdapter(levelAdapter);
        popupWindow.showAsDropDown(mTvDepart, 0, 5);

        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvDepart, "rotation", 0, 180);
        animator.setDuration(500).start();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mIvDepart, "rotation", 180, 0);
                animator2.setDuration(500).start();
            }
        });

        levelAdapter.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The choice is read from the tapped button's text; 全部 becomes null so the supply
                // request carries no industry filter, and loadData then restarts at page 1 on the
                // current tab.
                String industry = ((TextView) view.findViewById(R.id.button)).getText().toString();
                mTvDepart.setText(industry);
                if ("全部".equals(industry)) {
                    mCurrentIndustryName = null;
                } else {
                    mCurrentIndustryName = industry;
                }
                loadData();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Works like findDomain, but fills the grid from the fixed list in initData and drives
     * mCurrentType and the type arrow icon.
     */
    private void findType() {
        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.gride_level, null);
        final BasePopupWindow popupWindow = new BasePopupWindow(getActivity(), view, R.style.AnimTop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, R.id.pop_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            popupWindow.setElevation(20);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pop_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(8, 8));
        final LevelAdapter levelAdapter = new LevelAdapter(initData());
        recyclerView.setAdapter(levelAdapter);
        popupWindow.showAsDropDown(mTvType, 0, 5);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvType, "rotation", 0, 180);
        animator.setDuration(500).start();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mIvType, "rotation", 180, 0);
                animator2.setDuration(500).start();
            }
        });

        levelAdapter.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // 全部 clears the type filter by setting null; any other label is sent unchanged as
                // the type value.
                String type = ((TextView) view.findViewById(R.id.button)).getText().toString();
                mTvType.setText(type);
                if ("全部".equals(type)) {
                    mCurrentType = null;
                } else {
                    mCurrentType = type;
                }
                loadData();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Re-enables load-more and restarts from page 1 before requesting the current tab. The
     * achievement request takes only the page, while the supply request also sends both filters,
     * where null means unfiltered.
     */
    private void loadData() {
        mRecyclerView.setIsLoadEnable(true);
        mPage = 1;
        if (mType == 1) {
            mPresenter.techAchieveList(mPage);
        } else {
            mPresenter.techSupplyList(mPage, mCurrentType, mCurrentIndustryName);
        }
    }

    /**
     * Fixed choices for the type popup, with 全部 first as the no-filter entry; the other five
     * labels are sent unchanged as the type value.
     */
    private List<MSimple> initData() {
        List<MSimple> simples = new ArrayList<>();
        MSimple m1 = new MSimple();
        m1.name = "全部";
        simples.add(m1);
        MSimple m2 = new MSimple();
        m2.name = "优良品种";
        simples.add(m2);
        MSimple m3 = new MSimple();
        m3.name = "种养技术";
        simples.add(m3);
        MSimple m4 = new MSimple();
        m4.name = "农产品加工";
        simples.add(m4);
        MSimple m5 = new MSimple();
        m5.name = "存储保鲜";
        simples.add(m5);
        MSimple m6 = new MSimple();
        m6.name = "冷链物流";
        simples.add(m6);
        return simples;
    }

}
