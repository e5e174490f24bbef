/*
 * Renders consultation request rows (MAsk) with a detail button and an end button whose taps go to
 * a ButtonClick listener. The layout depends on the static DealingAsk.mType. When it is 2, both
 * buttons are hidden. Otherwise the status text is hidden, both buttons are shown, and an item
 * with status 6 keeps only the detail button, aligned to the right. setBtnClickListener must be
 * called before any button is tapped, because the click handlers call the listener directly.
 */
package com.ixtalix.expert.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvafen.utils.DensityUtil;
import com.ixtalix.expert.R;
import com.ixtalix.expert.fragment.DealingAsk;
import com.ixtalix.expert.model.MAsk;

import java.util.List;

public class AskAdapter extends ArrayAdapter<MAsk> {
	public static final int STATUS_UNDEAL = 0;
	//未处理为0；
	public static final int STATUS_DEALED = 1;
	public static final int STATUS_OVER = 2;
	public static final int STATUS_CONVERT = 4;

	private AskViewHolder holder;
	private Context context;
	private ButtonClick listener;

	public AskAdapter(Context context, List<MAsk> list,int type) {
		super(context, 0, list);
		this.context = context;
	}

	public void setBtnClickListener(ButtonClick listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new AskViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_ask, null);
			holder.mId = (TextView) convertView.findViewById(R.id.ask_item_id);
			holder.mTitle = (TextView) convertView.findViewById(R.id.ask_item_title);
			holder.mCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.mLatestTime = (TextView) convertView.findViewById(R.id.tv_latest_time);
			holder.mStatus = (TextView) convertView.findViewById(R.id.status);
			holder.mContent = (TextView) convertView.findViewById(R.id.ask_item_content);
			holder.mOpera = (TextView) convertView.findViewById(R.id.opera);
			holder.mBtnDetail = (Button) convertView.findViewById(R.id.btn_ask_again);
			holder.mBtnOver = (Button) convertView.findViewById(R.id.btn_over);
			holder.mStatusStr = (TextView) convertView.findViewById(R.id.tv_status);
			holder.mScore = (TextView) convertView.findViewById(R.id.score);
			holder.mIsLocal = (TextView) convertView.findViewById(R.id.tv_is_local);
			
			convertView.setTag(holder);
		} else {
			holder = (AskViewHolder) convertView.getTag();
		}
		final MAsk item = getItem(position);
		
		// Both branches set visibility because a recycled row may still show the marker from an
		// earlier item. Only isLocal == 1 shows it.
		if(item.isLocal == 1)
			holder.mIsLocal.setVisibility(View.VISIBLE);
		else
			holder.mIsLocal.setVisibility(View.GONE);
		
		holder.mId.setText(String.valueOf(item.id));
		holder.mStatus.setText(String.valueOf(item.status));

		holder.mContent.setText(item.content);
		holder.mCreateTime.setText(item.publishTime);
		holder.mLatestTime.setText("最后更新："+item.time);
		// A null or empty title falls back to a fixed placeholder text.
		if (item.title != null && !item.title.equals("")) {
			holder.mTitle.setText(item.title);
		} else {
			holder.mTitle.setText("无标题");
		}
		// Reads a static field of the fragment, so every AskAdapter instance follows the same
		// mode.
		if(DealingAsk.mType == 2){
			holder.mBtnDetail.setVisibility(View.GONE);
			holder.mBtnOver.setVisibility(View.GONE);
		}else{
			holder.mStatusStr.setVisibility(View.GONE);
			holder.mBtnDetail.setVisibility(View.VISIBLE);
			holder.mBtnOver.setVisibility(View.VISIBLE);
			if(6==item.status){
				// The cast requires the detail button's parent in list_item_ask to be a
				// RelativeLayout.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.mBtnDetail.getLayoutParams();  
				// Right alignment and an 8dp right margin, converted to pixels by DensityUtil, are
				// applied only on API 17 and above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.setMargins(0,0, DensityUtil.dip2px(8.0F),0);
				}
				holder.mBtnOver.setVisibility(View.GONE);
			}else{
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.mBtnDetail.getLayoutParams();  
				// A recycled row may have held a status-6 item, so the right-align rule is removed
				// again here. On API levels below 17 it was never added.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.mBtnOver.setVisibility(View.VISIBLE);
			}
			
			// The handler passes the button's parent view and the position captured when this row
			// was bound.
			holder.mBtnDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					listener.goInDetail((View) v.getParent(), position);
				}
			});
			holder.mBtnOver.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is read back from the sibling id TextView, which holds the
					// String.valueOf(item.id) written above. This requires ask_item_id and
					// btn_over to share the same parent.
					TextView tv_id = (TextView) (((View) v.getParent()).findViewById(R.id.ask_item_id));
					String id = tv_id.getText().toString();
					listener.over(id);
				}
			});
		}
		return convertView;
	}

	/**
	 * mIsRead is declared but never assigned in getView.
	 */
	static class AskViewHolder {
		TextView mId;
		TextView mTitle;
		TextView mCreateTime; // 会诊申请时间
		TextView mLatestTime; // 最后更新时间
		TextView mStatus;
		TextView mIsRead;
		TextView mContent;
		TextView mOpera;
		Button mBtnDetail;
		Button mBtnOver;
		TextView mStatusStr;
		TextView mScore;
		TextView mIsLocal;
	}

	/**
	 * goInDetail receives the button's parent view and the row position. over receives the id text
	 * of the row.
	 */
	public interface ButtonClick {
		void goInDetail(View window, int postion);

		void over(String clickedId);
	}

}
