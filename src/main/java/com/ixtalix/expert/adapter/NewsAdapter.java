/*
 * Shows a list of MNews in an AutoLoadAdapter, building a holder only for the TYPE_LIST view type
 * and filling its text fields and thumbnail on bind. Thumbnails are loaded with Glide from a fixed
 * server prefix joined to the item's picUrl, and the image view is hidden when picUrl is null or
 * empty. A tap on any row passes the tapped row view to the IOnItemClickListener given to
 * setClickListener.
 */
package com.ixtalix.expert.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvafen.App;
import com.pelvafen.ui.autoRecyclerView.AutoLoadAdapter;
import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MNews;

import java.util.List;

public class NewsAdapter extends AutoLoadAdapter{


    private List<MNews> mList;
    /**
     * Each NewsAdapter has its own listener.
     */
    private IOnItemClickListener clickListener;
    //定义Layoutinflater对象
    private LayoutInflater mInflater;

    public void setClickListener(IOnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list is kept by reference, so later changes to it are seen on the next count or bind.
     */
    public NewsAdapter(List<MNews> list){
        this.mList=list;
        mInflater=LayoutInflater.from(App.getContext());
    }

    @Override
    public int GetItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_LIST rows are built here; for any other view type this method returns null.
        if(viewType == TYPE_LIST) {
            View v = mInflater.inflate(R.layout.item_news,parent, false);
            return new MyViewHolder(v);
        }else{
            return null;
        }
    }



    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check makes binding a no-op for holders not created by this adapter.
        if(holder instanceof MyViewHolder){
            MNews news = mList.get(position);
            MyViewHolder myViewHolder=(MyViewHolder) holder;
            myViewHolder.tvTime.setText(news.publishTime);
            myViewHolder.tvTitle.setText(news.title);
            myViewHolder.tvSource.setText(news.area);
            // String.valueOf keeps the number from reaching setText(int), which would treat it as
            // a string resource id.
            myViewHolder.tvId.setText(String.valueOf(news.id));
            myViewHolder.tvType.setText(news.type);
            // Visibility is set in both branches because holders are reused: a row that showed a
            // picture must be hidden again when bound to news without one.
            if (news.picUrl == null || "".equals(news.picUrl)) {
                myViewHolder.ivThumb.setVisibility(View.GONE);
            } else {
                myViewHolder.ivThumb.setVisibility(View.VISIBLE);
                // For picUrl "img/a.jpg" the loaded address is the fixed prefix followed by
                // "img/a.jpg".
                displayImage("http://interface.example:8181/" + news.picUrl,myViewHolder.ivThumb);
            }


        }
    }
    /**
     * Loads the image center-cropped with a cross-fade, caching the transformed result on disk and
     * showing the placeholder drawable until loading finishes.
     */
    public void displayImage(String imgPath, ImageView imageView) {
        Glide.with(App.getContext())
                .load(imgPath)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.friends_sends_pictures_no)
                .into(imageView);

    }



    /**
     * Non-static so the click handler can read the adapter's clickListener field.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvSource;
        TextView tvTime;
        ImageView ivThumb;
        TextView tvType;
        TextView tvId;

        public MyViewHolder(View view){
            super(view);
            tvTitle=(TextView)view.findViewById(R.id.tv_title);
            tvSource=(TextView)view.findViewById(R.id.tv_source);
            tvTime=(TextView)view.findViewById(R.id.tv_time);
            ivThumb=(ImageView)view.findViewById(R.id.iv_thumb);
            tvType=(TextView)view.findViewById(R.id.tv_type);
            tvId=(TextView)view.findViewById(R.id.tv_id);
            // Set once per holder; the adapter's listener is read at click time, so a later
            // setClickListener also reaches existing rows.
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
