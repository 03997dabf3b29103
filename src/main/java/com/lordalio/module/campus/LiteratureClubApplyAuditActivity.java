/*
 * Loads the join applications for the club id passed in the intent and shows them in a list
 * through ApplyAdapter, with a hint view when the list is empty. The fetch runs on
 * LoadApplyListTask. On success it creates the adapter the first time, with the club id and name,
 * and reuses it on later loads.
 */
package com.lordalio.module.campus;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.campus.Apply;
import com.lordalio.content.bean.campus.ApplyList;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.module.campus.clubmember.ApplyAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 文学社申请审核列表
 */
public class LiteratureClubApplyAuditActivity extends AnalyticsSupportActivity{
	private ImageButton backButton;
	private View emptyView;
	private ListView listView;
	private ApplyAdapter adapter;
	private long clubId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);;
		setContentView(R.layout.activity_literate_club_apply_audit);
		clubId = getIntent().getLongExtra("LiteratureClubId", 0L);
		initView();
		setActionListener();
		loadApplies();
	}

	private void initView(){
		backButton = (ImageButton) findViewById(R.id.btn_title_back);
		emptyView = findViewById(R.id.ll_hint);
        listView = (ListView) findViewById(R.id.lv_charpet_list);
        listView.setEmptyView(emptyView);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	private void loadApplies(){
		LoadApplyListTask loadTask = new LoadApplyListTask();
		// The club id is the task's single param, read as params[0].
		loadTask.execute(clubId);
	}
	
	class LoadApplyListTask extends AsyncTask<Long, Integer, ApplyList>{
		/** 获取失败的错误消息文字 */
		private String errorMsg;
		
		@Override
		protected ApplyList doInBackground(Long... params) {
			long literatureClubId = params[0];
			try {
				CampusRequest request = CampusRequest.getInstance();
				return request.getApplyList(literatureClubId);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ApplyList result) {
			// An empty list is handled like a failure: the list is left untouched, so the empty
			// view stays, and a toast appears only when the server gave an error message.
			if(result != null && result.getApplise().size() > 0){
				LiteratureClub club = result.getLiteratureClub();
				// A null club gives the adapter an empty name.
				String clubName = club == null ? "" : club.getName();
				List<Apply> applyList = result.getApplise();
				// The first successful load creates and attaches the adapter; later loads only
				// swap its applies.
				if(adapter == null){
					adapter = new ApplyAdapter(LiteratureClubApplyAuditActivity.this, 
							applyList, clubId, clubName);
					listView.setAdapter(adapter);
				}else{
					adapter.setApplies(applyList);
				}
			}else{
				if(StringUtil.isNotBlank(errorMsg)){
					ToastUtil.showShortToast(LiteratureClubApplyAuditActivity.this, errorMsg);
				}
			}
		}
	}
}
