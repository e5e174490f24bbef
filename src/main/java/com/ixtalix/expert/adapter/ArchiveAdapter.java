/*
 * Binds a list of archive records to ListView rows. Each new row inflates list_item_archive once
 * and stores its child views in a holder kept as the row's tag, so recycled rows skip the lookups.
 * Items arrive as plain Object and are cast to MArchive when bound, so an element of any other
 * type throws ClassCastException. A separate helper shows a custom toast placed just below the
 * title bar.
 */
package com.ixtalix.expert.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvafen.App;
import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MArchive;

import java.util.List;

public class ArchiveAdapter extends ArrayAdapter<Object> {
	/**
	 * Shared instance field that every getView call reassigns, so it only ever refers to the row
	 * bound most recently.
	 */
	ArchiveViewHolder holder;
	ListView listView;

	public ArchiveAdapter(Context context, List<Object> list,ListView listView) {
		super(context, 0, list);
		this.context = context;
		this.listView = listView;
	}
	
	@Override
	public int getCount() {
		
		return super.getCount();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ArchiveViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_archive, null);
			holder.mIdRow = (TextView) convertView.findViewById(R.id.archive_item_id);
			
			holder.mHospitalName = (TextView) convertView.findViewById(R.id.archive_item_title);
			holder.mDateFinalExamed = (TextView) convertView.findViewById(R.id.archive_item_time);
			holder.mThumbnail = (ImageView) convertView.findViewById(R.id.archive_item_thumbnail);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.mExamUserId = (TextView) convertView.findViewById(R.id.exam_user_id);
			
			
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder as a tag, so the findViewById lookups
			// above run once per inflated view.
			holder = (ArchiveViewHolder) convertView.getTag();
		}
		MArchive item =(MArchive) getItem(position);
		// The int id goes through String.valueOf because setText with an int would be read as a
		// string resource id.
		holder.mIdRow.setText(String.valueOf(item.idRow));
		holder.mHospitalName.setText(item.hospitalName);
		holder.mDateFinalExamed.setText(item.dateFinalExamed);
		holder.mExamUserId.setText(item.examUserId);
		
		return convertView;
	}

	protected void showShortToast(String msg) {

		View view = LayoutInflater.from(App.getContext()).inflate(R.layout.toast_layout, null);
		((TextView) view.findViewById(R.id.pop_view)).setText(msg);

		Toast toast = new Toast(App.getContext());
		// The inflated view has no parent, so it gets explicit match-parent layout params before
		// being handed to the toast.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		toast.setView(view);
		
		// The y offset is the titlebarHeight dimension converted to pixels, so the toast's top
		// edge sits at the bottom of the title bar.
		toast.setGravity(Gravity.TOP, 0, (int) App.getContext().getResources().getDimension(R.dimen.titlebarHeight));
		
		toast.show();
	}
	/**
	 * Assigned in the constructor and used by getView to get the inflater.
	 */
	Context context;
	/**
	 * The thumbnail and checkbox views are looked up but never filled in getView.
	 */
	static class ArchiveViewHolder {
		TextView mIdRow;
		TextView mHospitalName;  // 医院名称
		TextView mDateFinalExamed;
		ImageView mThumbnail;
		TextView mExamUserId;
		CheckBox mCheckBox;
	}
}
