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
 * 筛选弹窗的网格格子：R.id.button 显示 name，点击把该格子交给 IOnItemClickListener。
 */
public class LevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MSimple> mList;
    private IOnItemClickListener clickListener;

    public LevelAdapter(List<MSimple> list) {
        this.mList = list;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v);
            }
        });
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.button)).setText(mList.get(position).name);
    }
}
