/*
 * Base RecyclerView adapter that appends one loading footer row after the subclass's data rows
 * while the footer is enabled. Subclasses supply the data count through GetItemCount and create
 * and bind their own rows; this class adds one to that count, reports the last position as
 * TYPE_FOOTER and skips binding it. The most recent footer holder is kept so the setters can
 * switch it between a loading indicator and a "no data" text.
 */
package com.pelvafen.ui.autoRecyclerView;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.R;

/**
 * RecyclerView自动加载Adapter以及Footer模拟loading
 */
public abstract class AutoLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean isComplete = false;
    /**
     * Most recently created footer holder; null until RecyclerView first asks for a footer view.
     */
    private FooterViewHolder footerHolder;
    private boolean mIsFooterEnable = true;
    private boolean mIsRefresh = true;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_LIST = 3;
    public static final int TYPE_STAGGER = 4;

    public AutoLoadAdapter() {
        AnimView.dip2px(App.getContext(), 1.0F);
    }

    public boolean isHeader(int position) {
        // True only for position 0 while mIsRefresh is set; getItemViewType does not consult it.
        return mIsRefresh && position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCount();
        // With 5 data rows and the footer on, getItemCount is 6 and position 5 is the footer; with
        // the footer off, every position is TYPE_LIST.
        if (position == itemCount - 1 && mIsFooterEnable ) {
            return AutoLoadAdapter.TYPE_FOOTER;
        } else {
            return AutoLoadAdapter.TYPE_LIST;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AutoLoadAdapter.TYPE_FOOTER) {
            footerHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_view_footer, parent, false));
            return footerHolder;
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Footer rows carry no data, so only other rows reach onBindItemViewHolder, with the same
        // adapter position.
        if (type == AutoLoadAdapter.TYPE_FOOTER||type == AutoLoadAdapter.TYPE_HEADER) {
            // footer ViewHolder, 不做数据处理

        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
        public int getItemCount() {
        // The subclass count excludes the footer, which is added here only while enabled.
        int count=GetItemCount();
        if (mIsFooterEnable) {
            count++;
        }
        return count;
    }

    /**
     * 数据项数量（不含footer）
     */
    public abstract int GetItemCount();

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定普通Item的数据
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Footer ViewHolder
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.loading);
            // The drawable is set as the background first, so getBackground returns it as an
            // AnimationDrawable that can be started.
            imageView.setBackgroundResource(R.drawable.progress_dialog);
            ((AnimationDrawable) imageView.getBackground()).start();
        }
    }

    /**
     * Changing the flag changes getItemCount, but the adapter is not notified here. An existing
     * footer is also reset to the loading state: more text and spinner shown, noData hidden.
     */
    public void setmIsFooterEnable(boolean mIsFooterEnable) {
        this.mIsFooterEnable = mIsFooterEnable;
        if (footerHolder != null) {
            ((TextView) footerHolder.itemView.findViewById(R.id.noData)).setVisibility(View.GONE);
            ((TextView) footerHolder.itemView.findViewById(R.id.more)).setVisibility(View.VISIBLE);
            ((ImageView) footerHolder.itemView.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches an existing footer to the noData text and hides the loading views; does nothing
     * before any footer has been created.
     */
    public void setNoDataFooter() {
        if (footerHolder != null) {
            ((TextView) footerHolder.itemView.findViewById(R.id.noData)).setVisibility(View.VISIBLE);
            ((TextView) footerHolder.itemView.findViewById(R.id.more)).setVisibility(View.GONE);
            ((ImageView) footerHolder.itemView.findViewById(R.id.loading)).setVisibility(View.GONE);
        }
    }

    /**
     * Turns the footer off only when a footer holder exists; before that the flag is left
     * unchanged.
     */
    public void setLoadingGone(){
        if (footerHolder != null) {
            mIsFooterEnable=false;
        }
    }
}
