/*
 * A RecyclerView adapter that shows each MSimple's name in a row inflated from a configurable
 * layout and passes row clicks to an IOnItemClickListener. Subclasses change only the layout and
 * the text view id.
 */
package com.ixtalix.expert.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MSimple;

import java.util.List;

/**
 * 产业筛选弹窗左列：每行 R.id.tv_name 显示 name，点击把该行交给 IOnItemClickListener。
 */
public class MySimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<MSimple> mList;
	private int mLayout;
	private int mTextId;
	// 实例字段：左右两列同时存在，各有各的监听
	private IOnItemClickListener clickListener;

	/**
	 * The default row is item_simple with its tv_name.
	 */
	public MySimpleAdapter(List<MSimple> list) {
		this(list, R.layout.item_simple, R.id.tv_name);
	}

	/** 行布局 layout，其中 textId 的 TextView 显示 name */
	protected MySimpleAdapter(List<MSimple> list, int layout, int textId) {
		this.mList = list;
		this.mLayout = layout;
		this.mTextId = textId;
	}

	public void setClickListener(IOnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
		// The click handler is attached once per created row and reads clickListener when the
		// click happens, so setClickListener may come after rows exist but must come before any
		// click.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the clicked row view is passed, not a position or an item.
				clickListener.onItemClick(v);
			}
		});
		// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
		return new RecyclerView.ViewHolder(view) {
		};
	}

	/**
	 * The plain holder caches nothing, so the text view is found again on each bind.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((TextView) holder.itemView.findViewById(mTextId)).setText(mList.get(position).name);
	}
}
