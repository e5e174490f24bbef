/*
 * Shows a list of archive entries passed in through the intent extra "archiveList" and opens
 * Conclution for a tapped entry. The list is fixed: load-more and refresh are turned off, and
 * nothing is fetched here. A tap reads the entry's id, exam user id and time back from the row's
 * text views and forwards them as extras.
 */
package com.ixtalix.expert.activity.questions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.AutoListView;
import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;
import com.ixtalix.expert.adapter.ArchiveAdapter;

import java.util.List;

public class ArchiveList extends BaseActivity{

	private List<Object> mList;
	
	private ArchiveAdapter mAdapter;
	private AutoListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_archive_list);
		initView();
        onCreateTitleBar();
        initEvents();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// Unchecked cast of the serialized extra. If the extra is absent, mList stays null and no
		// adapter is set, so the list stays empty.
		mList = (List<Object>)this.getIntent().getSerializableExtra("archiveList");
        mListView = (AutoListView)findViewById(R.id.list_view);
        mListView.setLoadEnable(false);
        mListView.setRefreshEnable(false);
        
        if(mList != null){
        	mAdapter = new ArchiveAdapter(getApplicationContext(), mList, mListView);
        	mListView.setAdapter(mAdapter);
        }
    }

	@Override
    protected void onCreateTitleBar() {
        TopBar topBar = (TopBar)findViewById(R.id.titlebar);
        topBar.setClickListener(new TopBar.ButtonClickListener() {

            @Override
            public void rightButtonOnClick() {
            }

            @Override
            public void leftButtonOnClick() {
				finish();
            }

        });
    }

	@Override
	protected void initEvents() {
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        	@Override
	        	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
	        		Intent intent = new Intent(ArchiveList.this, Conclution.class);
	    			TextView archiveItemId = (TextView) view.findViewById(R.id.archive_item_id);
	    			// Rows without an archive id view are ignored, and the tap does nothing for
	    			// them.
	    			if(archiveItemId == null){
	    				return;
	    			}
	    			TextView archiveItemTime = (TextView) view.findViewById(R.id.archive_item_time);
	    			String examUserId = ((TextView)view.findViewById(R.id.exam_user_id)).getText().toString();
	    			if(archiveItemId != null && archiveItemId.getText() != null){
	    				intent.putExtra("idRow", archiveItemId.getText().toString());
	    				intent.putExtra("examUserId", examUserId);
	    				String time = archiveItemTime.getText().toString();
	    				// year is the first four characters of the time text and is added only
	    				// when the text is longer than four characters; otherwise Conclution gets
	    				// no year extra.
	    				if(time != null && time.length() > 4){
	    					intent.putExtra("year", time.substring(0,4));
	    				}
	    				
	        			startActivity(intent);
	    			}
	        	}
	        });
	}
	
	
}
