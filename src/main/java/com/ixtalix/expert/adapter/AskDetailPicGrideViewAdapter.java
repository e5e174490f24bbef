/*
 * Fills the picture grid inside a consultation detail row. Each MPicture becomes a cell whose
 * image is loaded by ImageManager from a fixed server base address plus the picture's path, with
 * its type name as the label. The child views are made non-pressable and non-clickable so they
 * don't take taps, leaving them to the GridView's item click listener that AskDetailAdapter sets.
 */
package com.ixtalix.expert.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.ImageManager;
import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MPicture;

import java.util.List;

public class AskDetailPicGrideViewAdapter extends BaseAdapter {
    private List<MPicture> mList;
    private LayoutInflater mInflater;

    
    public AskDetailPicGrideViewAdapter(List<MPicture> mList) {
        this.mList = mList;        
        mInflater = LayoutInflater.from(App.getContext());
    }

    public int getCount() {
        // The list is held by reference from the caller, and its size is read on each call.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
        	holder = new ViewHolder();
            view = mInflater.inflate(R.layout.gride_item_ask_detail, null);
            holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            holder.tvType = (TextView) view.findViewById(R.id.tv_type);
            // These flags are set once, when the cell is inflated, and stay on the view when it is
            // recycled.
            holder.tvType.setPressed(false);
            holder.tvType.setEnabled(false);
            holder.tvType.setClickable(false);
            holder.ivPic.setPressed(false);
            holder.ivPic.setEnabled(false);
            holder.ivPic.setClickable(false);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final MPicture picture = (MPicture) getItem(position);
        // The URL is built by plain concatenation, so picture.path is taken as relative to the
        // fixed server root.
        ImageManager.load("http://api.example:8181/"+picture.path, holder.ivPic);
        holder.tvType.setText(picture.typeName);
        return view;
    }
    
    static class ViewHolder {
        public ImageView ivPic;
        public TextView tvType;
    }

}
