/*
 * Searches as the keyword changes and shows results in one ListView, or this type's stored history
 * when the field is blank. mList is the shared list behind the SimpleAdapter; showHistory and
 * showResult both replace its contents. SearchPresenter reports back through the ISearch methods,
 * and all three result methods route to showResult. Tapping a row records it in history and opens
 * the industry or technology detail for its type.
 */
package com.ixtalix.expert.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelvafen.BaseActivity;
import com.ixtalix.expert.R;
import com.ixtalix.expert.fragment.IndustryDetail;
import com.ixtalix.expert.fragment.TechnologySupplyDetail;
import com.ixtalix.expert.model.SearchModel;
import com.ixtalix.expert.presenter.SearchPresenter;
import com.ixtalix.expert.sqlite.RecordSearchKeywordHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索：type 1 产业，type 2 技术；关键字为空时显示该类型的搜索历史
 */
public class Search extends BaseActivity implements ISearch {
    private EditText mEtSearch;
    private View mLlHistory;
    private ListView mListView;
    private SimpleAdapter mAdapter;
    /**
     * Its contents are replaced in place rather than the list being swapped, because the
     * SimpleAdapter holds this very instance.
     */
    private List<Map<String, String>> mList = new ArrayList<>();
    private SearchPresenter mPresenter;
    private RecordSearchKeywordHelper mHelper;
    /**
     * Read from the "type" extra, defaulting to TYPE_INDUSTRY.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);
        initView();
        onCreateTitleBar();
        initEvents();
        // The field starts empty, so the history is shown first.
        showHistory();
    }

    @Override
    protected void initView() {
        mType = getIntent().getIntExtra("type", SearchModel.TYPE_INDUSTRY);
        mPresenter = new SearchPresenter(this);
        mHelper = new RecordSearchKeywordHelper(getApplicationContext());
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setHint(getIntent().getStringExtra("hint"));
        mLlHistory = findViewById(R.id.ll_history);
        mListView = (ListView) findViewById(R.id.lv_search);
        // Each map's "name" value goes into text1.
        mAdapter = new SimpleAdapter(this, mList, android.R.layout.simple_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1});
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreateTitleBar() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "  ab " searches for "ab", and "   " shows the history.
                String keyword = s.toString().trim();
                if (keyword.equals("")) {
                    showHistory();
                } else if (mType == SearchModel.TYPE_TECH) {
                    mPresenter.serchTech(keyword);
                } else if (mType == SearchModel.TYPE_POVERTY) {
                    mPresenter.searchPoverty(keyword);
                } else {
                    mPresenter.searchIndustry(keyword);
                }
            }
        });
        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the history for this type.
                mHelper.clear(String.valueOf(mType));
                showHistory();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> item = mList.get(position);
                // The row is recorded before navigating, using its own id, name and type, so
                // picking a history row records it again.
                mHelper.insert(item.get("id"), item.get("name"), item.get("type"));
                Intent intent = null;
                // The map's "type" is compared with the constant as a string; rows of any other
                // type, such as poverty, are recorded but open nothing.
                if (String.valueOf(SearchModel.TYPE_INDUSTRY).equals(item.get("type"))) {
                    intent = new Intent(Search.this, IndustryDetail.class);
                    intent.putExtra("industryId", item.get("id"));
                } else if (String.valueOf(SearchModel.TYPE_TECH).equals(item.get("type"))) {
                    intent = new Intent(Search.this, TechnologySupplyDetail.class);
                    intent.putExtra("idStr", item.get("id"));
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    private void showHistory() {
        mLlHistory.setVisibility(View.VISIBLE);
        mList.clear();
        mList.addAll(mHelper.queryAllByType(String.valueOf(mType)));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called by all three result callbacks.
     */
    private void showResult(List<Map<String, String>> list) {
        // 关键字已清空时，迟到的结果不再覆盖历史
        if (mEtSearch.getText().toString().trim().equals("")) {
            return;
        }
        // The history header is hidden only when results replace it.
        mLlHistory.setVisibility(View.GONE);
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchIndustries(List<Map<String, String>> list) {
        showResult(list);
    }

    @Override
    public void searchTech(List<Map<String, String>> list) {
        showResult(list);
    }

    @Override
    public void searchPoverty(List<Map<String, String>> list) {
        showResult(list);
    }

    @Override
    public void onError(String msg) {
        // On error only a toast appears; the list keeps what it showed.
        showShortToast(msg);
    }
}
