/*
 * Shows a list of MTechnologySupply in an AutoLoadAdapter, building a holder only for the
 * TYPE_LIST view type. On bind, each field falls back to an alternate source when its primary one
 * is null: tech_name to title, publishTime to input_time. The category and industry views are
 * hidden when their values are null. A row tap reaches the IOnItemClickListener only when one has
 * been set, so tapping before setClickListener does nothing.
 */
package com.ixtalix.expert.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.ui.autoRecyclerView.AutoLoadAdapter;
import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MTechnologySupply;

import java.util.List;

public class TechnologyAdapter extends AutoLoadAdapter{


    private List<MTechnologySupply> mList;
    /**
     * May stay null; the click handler checks for that before calling it.
     */
    private IOnItemClickListener clickListener;
    //定义Layoutinflater对象
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference, so later changes to it are seen on the next count or bind.
     */
    public TechnologyAdapter(List<MTechnologySupply> list){
        this.mList=list;
        mInflater=LayoutInflater.from(App.getContext());
    }
    public void setClickListener(IOnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int GetItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_LIST rows are built here; for any other view type this method returns null.
        if(viewType == TYPE_LIST) {
            View v = mInflater.inflate(R.layout.item_technology,parent, false);
            return new MyViewHolder(v);
        }else{
            return null;
        }
    }



    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check makes binding a no-op for holders not created by this adapter.
        if(holder instanceof MyViewHolder){
            MTechnologySupply technologySupply = mList.get(position);
            // An item with tech_name null shows its title instead; if both are null the view shows
            // no text.
            if (technologySupply.tech_name == null){
                ((MyViewHolder) holder).tvName.setText(technologySupply.title);
            }else{
                ((MyViewHolder) holder).tvName.setText(technologySupply.tech_name);
            }
            // When publishTime is null, input_time is shown instead.
            if (technologySupply.publishTime == null){
                ((MyViewHolder) holder).tvPublishTime.setText(technologySupply.input_time);
            }else{
                ((MyViewHolder) holder).tvPublishTime.setText(technologySupply.publishTime);
            }
            MyViewHolder myViewHolder=(MyViewHolder) holder;
            myViewHolder.tvType.setText(technologySupply.category_name);
            // Visibility is reset in both branches because holders are reused; without the VISIBLE
            // branch a row hidden for one item would stay hidden for the next.
            if (technologySupply.category_name == null){
                myViewHolder.tvType.setVisibility(View.GONE);
            }else{
                myViewHolder.tvType.setVisibility(View.VISIBLE);
            }
            myViewHolder.tvDepart.setText(technologySupply.industry_fieldname);
            // Same show-or-hide rule as the category view, keyed on industry_fieldname.
            if (technologySupply.industry_fieldname == null){
                myViewHolder.tvDepart.setVisibility(View.GONE);
            }else{
                myViewHolder.tvDepart.setVisibility(View.VISIBLE);
            }
            myViewHolder.tvSuitable.setText(technologySupply.suitable);


            // String.valueOf turns the value into text so setText does not take a number as a
            // string resource id.
            myViewHolder.tvId.setText(String.valueOf(technologySupply.id));
            myViewHolder.tvAttach.setText(String.valueOf(technologySupply.attach));

        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvType;
        TextView tvDepart;
        TextView tvSuitable;
        TextView tvPublishTime;
        TextView tvId;
        TextView tvAttach;

        public MyViewHolder(View view){
            super(view);
            tvName=(TextView)view.findViewById(R.id.tv_name);
            tvType=(TextView)view.findViewById(R.id.tv_type);
            tvDepart=(TextView)view.findViewById(R.id.tv_depart);
            tvSuitable=(TextView)view.findViewById(R.id.tv_suitable);
            tvPublishTime=(TextView)view.findViewById(R.id.tv_publishTime);
            tvId=(TextView)view.findViewById(R.id.tv_id);
            tvAttach=(TextView)view.findViewById(R.id.tv_attach);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.findViewById(R.id.tv_id)==null){
                        return;
                    }else{
                        if(clickListener!=null){
                            clickListener.onItemClick(view);
                        }
                    }
                }
            });
        }
    }
}
