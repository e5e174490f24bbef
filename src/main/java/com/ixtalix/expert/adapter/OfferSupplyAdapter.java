/*
 * Shows a list of MOfferSupply in an AutoLoadAdapter, building a holder only for the TYPE_LIST
 * view type and copying each supplier's name, products, mode, contact number and website into its
 * text views. A tap on any row passes the tapped row view to the IOnItemClickListener given to
 * setClickListener.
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
import com.ixtalix.expert.model.MOfferSupply;

import java.util.List;

public class OfferSupplyAdapter extends AutoLoadAdapter{


    private List<MOfferSupply> mList;
    /**
     * Each OfferSupplyAdapter has its own listener.
     */
    private IOnItemClickListener clickListener;
    //定义Layoutinflater对象
    private LayoutInflater mInflater;

    public void setClickListener(IOnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list is kept by reference, so items added to it later appear on the next count or bind.
     */
    public OfferSupplyAdapter(List<MOfferSupply> list){
        this.mList=list;
        mInflater= LayoutInflater.from(App.getContext());
    }

    @Override
    public int GetItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_LIST rows are built here; for any other view type this method returns null.
        if(viewType == TYPE_LIST) {
            View v = mInflater.inflate(R.layout.item_offer_supply,parent, false);
            return new MyViewHolder(v);
        }else{
            return null;
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check makes binding a no-op for holders not created by this adapter.
        if(holder instanceof MyViewHolder){
            MOfferSupply offerSupply = mList.get(position);
            MyViewHolder myViewHolder=(MyViewHolder) holder;
            myViewHolder.tvEnterprise.setText(offerSupply.name);
            // The products text gets the 主营 prefix, so products "X" shows as "主营X".
            myViewHolder.tvMainsell.setText("主营"+offerSupply.products);
            myViewHolder.tvMode.setText(offerSupply.mode);
            myViewHolder.tvContactMobile.setText(offerSupply.contact_mobile);
            myViewHolder.tvUrl.setText(offerSupply.platform_website);


        }
    }



    /**
     * Non-static so the click handler can read the adapter's clickListener field.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvEnterprise;//企业名称
        TextView tvMainsell;
        TextView tvMode;
        TextView tvContactMobile;
        TextView tvUrl;

        public MyViewHolder(View view){
            super(view);
            tvEnterprise=(TextView)view.findViewById(R.id.tv_enterprise);
            tvMainsell=(TextView)view.findViewById(R.id.tv_main_selll);
            tvMode=(TextView)view.findViewById(R.id.tv_mode);
            tvContactMobile=(TextView)view.findViewById(R.id.tv_contact_mobile);
            tvUrl=(TextView)view.findViewById(R.id.tv_url);
            // Set once per holder; the adapter's listener is read at click time, so a later setter
            // call also reaches existing rows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clickListener must be set before a row is tapped, or this throws
                    // NullPointerException.
                    clickListener.onItemClick(view);
                }
            });
        }
    }

}
