/*
 * Binds MIndustryInfo records into an AutoLoadAdapter-based RecyclerView adapter. The base class
 * asks this class for the item count through GetItemCount and for list rows through the create and
 * bind hooks. City and county labels are hidden when their value is null or empty. A tap on a row
 * hands only the row view to the IOnItemClickListener, with no position, so the listener has to
 * read what it needs from the row's bound views, such as the id text.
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
import com.ixtalix.expert.model.MIndustryInfo;

import java.util.List;

public class IndustryInfoAdapter extends AutoLoadAdapter {
	private List<MIndustryInfo> mList;
	private LayoutInflater mInflater;
	/**
	 * Each IndustryInfoAdapter has its own listener, which its MyViewHolder rows reach.
	 */
	private IOnItemClickListener clickListener;
	public void setClickListener(IOnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public IndustryInfoAdapter(List<MIndustryInfo> mList) {
		this.mList = mList;
		mInflater = LayoutInflater.from(App.getContext());
	}

	@Override
	public int GetItemCount() {
		// The list is held by reference, so its current size is reported on each call.
		return mList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		
		// view type 3 is a regular list item
		if (viewType == TYPE_LIST) {
			View view = mInflater.inflate(R.layout.item_industry_info, parent, false);
			return new MyViewHolder(view);
		}
		// This method returns null for any view type other than TYPE_LIST.
		return null;
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The instanceof check skips holders of any other class, which are left unbound here.
		if (holder instanceof MyViewHolder) {
			final MIndustryInfo info = mList.get(position);
			MyViewHolder vh = (MyViewHolder) holder;
			vh.tvPulishTime.setText(info.publishTime);
			vh.tvEnterpriceName.setText(info.enterprise_name);
			// A null or empty city hides the label. The else branch matters because recycled
			// holders may still show an earlier item's city.
			if (info.city != null && !"".equals(info.city)) {
				vh.tvCity.setVisibility(View.VISIBLE);
				vh.tvCity.setText(info.city);
			} else {
				vh.tvCity.setVisibility(View.GONE);
			}
			// The county value is shown in the view named tvCountry and follows the same hide rule
			// as the city.
			if (info.county != null && !"".equals(info.county)) {
				vh.tvCountry.setVisibility(View.VISIBLE);
				vh.tvCountry.setText(info.county);
			} else {
				vh.tvCountry.setVisibility(View.GONE);
			}
			vh.tvIndustryName.setText(info.industry_name);
			// The int id is turned into a String because setText with an int would be read as a
			// resource id.
			vh.tvId.setText(String.valueOf(info.id));
		}
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView tvPulishTime;
		private TextView tvEnterpriceName;
		private TextView tvCity;
		private TextView tvCountry;
		private TextView tvIndustryName;
		private TextView tvId;

		public MyViewHolder(View view) {
			super(view);
			tvEnterpriceName = (TextView) view.findViewById(R.id.tv_enterprise_name);
			tvIndustryName = (TextView) view.findViewById(R.id.tv_industry_name);
			tvCity = (TextView) view.findViewById(R.id.tv_city);
			tvCountry = (TextView) view.findViewById(R.id.tv_country);
			tvPulishTime = (TextView) view.findViewById(R.id.tv_publishTime);
			tvIndustryName = (TextView) view.findViewById(R.id.tv_industry_name);
			tvId = (TextView) view.findViewById(R.id.tv_id);
			
			// The listener is attached once per holder but reads clickListener at tap time. So a
			// later setClickListener call also reaches existing rows, while a null listener throws
			// when a row is tapped.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					clickListener.onItemClick(v);
				}
			});
		}

	}

}
