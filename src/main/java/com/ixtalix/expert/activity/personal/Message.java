/*
 * Shows messages stored on the device through MessageHelper in an AutoListView with refresh turned
 * off. Every load clears the in-memory list and refills it with one query for page 1 at 15 rows.
 * Clearing all messages and deleting one both ask for confirmation first, then reload from
 * storage. Tapping a row marks it read in memory and in storage, hides its unread icon, and opens
 * MessageDetail with the title and content.
 */
package com.ixtalix.expert.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.AutoListView;
import com.pelvafen.ui.MyDialog;
import com.ixtalix.expert.R;
import com.ixtalix.expert.adapter.MessageAdapter;
import com.ixtalix.expert.model.MMessage;
import com.ixtalix.expert.sqlite.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class Message extends BaseActivity{
	private AutoListView mListView;
	private ProgressBar mProgressBar;
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<MMessage> mMessageList;
	private MessageAdapter mAdapter;
	private MessageHelper mHelper;
	/**
	 * Every load and reload asks for page 1.
	 */
	private int page;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.actvity_message);
		super.onCreate(savedInstanceState);
		initView();
		onCreateTitleBar();
		initEvents();
		getLocalMessage();
	}
	@Override
	protected void initView() {
		mHelper=new MessageHelper(getApplicationContext());
		mListView=(AutoListView)findViewById(R.id.listView_message);
		mMessageList=new ArrayList<MMessage>();
		mAdapter=new MessageAdapter(mMessageList);
		mListView.setAdapter(mAdapter);
		// Pull-to-refresh is switched off; the list only changes through getLocalMessage.
		mListView.setRefreshEnable(false);
	}
	@Override
	protected void onCreateTitleBar() {
		((TextView) findViewById(R.id.title_text)).setText("我的消息");
		TextView tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setText("清空消息");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.arrow_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK wipes every stored message, then reloads, which leaves the list empty.
				final MyDialog dialog=new MyDialog(Message.this, "您确定要清空所有信息吗？");
				dialog.show();
				dialog.setClickListener(new MyDialog.ClickListener() {
					@Override
					public void onButtonOk() {
						mHelper.clear();
						getLocalMessage();
						dialog.dismiss();
					}
					@Override
					public void onButtonCancel() {
						dialog.dismiss();
					}
				});
			}
		});
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Rows without a tv_id view are ignored. For other rows the list position is one
				// ahead of the data, so position 1 reads mMessageList index 0.
				TextView vId=(TextView)view.findViewById(R.id.tv_id);
				if(vId==null) return;
				final String ids=vId.getText().toString();
				ImageView v=(ImageView)view.findViewById(R.id.iv_readable);
				v.setVisibility(View.INVISIBLE);
				MMessage data = mMessageList.get(position - 1);
				data.isRead=1;
				// The last entry is swapped for a new MMessage that copies its six fields, so the
				// list length is unchanged.
				MMessage last=mMessageList.remove(mMessageList.size()-1);
				MMessage d=new MMessage();
				d.content=last.content;
				d.extend=last.extend;
				d.isRead=last.isRead;
				d.messageId=last.messageId;
				d.time=last.time;
				d.title=last.title;
				mMessageList.add(d);
				mAdapter.notifyDataSetChanged();
				// The read flag is saved using the id text shown in the row, not the MMessage
				// object.
				mHelper.updateRead(ids);
				Intent intent=new Intent(Message.this,MessageDetail.class);
				intent.putExtra("title", data.title);
				intent.putExtra("content", data.content);
				startActivity(intent);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView t=(TextView)view.findViewById(R.id.tv_id);
				if(t==null) return true;
				final String ids=t.getText().toString();
				final MyDialog dialog=new MyDialog(Message.this, "您确定要删除这条信息吗？");
				dialog.show();
				dialog.setClickListener(new MyDialog.ClickListener() {
					@Override
					public void onButtonOk() {
						// The row's id text is parsed as an integer; non-numeric text would throw
						// NumberFormatException.
						mHelper.delete(Integer.valueOf(ids));
						getLocalMessage();
						dialog.dismiss();
					}
					@Override
					public void onButtonCancel() {
						dialog.dismiss();
					}
				});
				return true;
			}
		});
	}
	
	private void getLocalMessage(){
		// The page is reset to 1 on every call, so a reload after deleting or clearing starts
		// again from the first 15 rows.
		page = 1;
		mMessageList.clear();
		List<MMessage> temp=mHelper.queryAll(page, 15);
		mMessageList.addAll(temp);
		// The result size passed to the list view is 0 when nothing was loaded and 1 otherwise,
		// whatever the actual count.
		if(mMessageList.size()==0){
			mListView.setResultSize(0);
		}else 
			mListView.setResultSize(1);
		mAdapter.notifyDataSetChanged();
	}
}
