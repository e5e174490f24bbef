/*
 * Binds MMessage items to item_message rows in a ListView. Each row's views are cached in a
 * MessageViewHolder kept as the row's tag, so recycled rows skip findViewById. The id, unread
 * marker, title, time and content are set on every bind.
 */
package com.ixtalix.expert.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MMessage;

import java.util.List;

/**
 * 我的消息列表：tv_id 存 messageId（Message 读它来标记已读、删除），未读时显示 iv_readable。
 */
public class MessageAdapter extends BaseAdapter {
	private List<MMessage> mList;

	public MessageAdapter(List<MMessage> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		// A new row gets its holder built once; a recycled row gets its holder back through
		// getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
			holder = new MessageViewHolder();
			holder.mId = (TextView) convertView.findViewById(R.id.tv_id);
			holder.mReadable = (ImageView) convertView.findViewById(R.id.iv_readable);
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		MMessage item = mList.get(position);
		// Setting the id on every bind keeps a recycled row from carrying the previous message's
		// id.
		holder.mId.setText(item.messageId);
		// 行会复用，两种状态都要设置
		holder.mReadable.setVisibility(item.isRead == 0 ? View.VISIBLE : View.INVISIBLE);
		holder.mTitle.setText(item.title);
		holder.mTime.setText(item.time);
		holder.mContent.setText(item.content);
		return convertView;
	}

	/**
	 * Holds one row's views so they are looked up only when the row is inflated.
	 */
	static class MessageViewHolder {
		TextView mId;
		ImageView mReadable;
		TextView mTitle;
		TextView mTime;
		TextView mContent;
	}
}
