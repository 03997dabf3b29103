package com.lordalio.module.discover.hotauthor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.R;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.hotauthor.SuperStarInterview;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.hotauthor.adapter.SuperStarAdapter;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Shows a pull-to-refresh grid of past interviews, and tapping one opens the reader. On creation
 * LoadReviewListTask fills the grid from the review list of the SuperStarRoom saved in AppPrefs,
 * then starts LoadInterviewPageTask. The offset field tracks where the next page starts: pull-down
 * resets it to 0 and replaces the adapter contents, while pull-up appends. Each page's hasMore
 * flag switches pull-up on or off. Before the reader starts, a tap records an analytics event and
 * stores the interview's chapter as the book's reading progress.
 */
public class SuperStarInterviewHistoryActivity extends AnalyticsSupportActivity {

	private ImageView 	backButton;
	private TextView  	titleView;
	private PullToRefreshGridView listView;
	
	private SuperStarAdapter adapter;
	
	/**
	 * Start of the next page. At 0 a loaded page replaces the grid; any other value makes it
	 * append.
	 */
	private int offset=0;
	private int pageSize=20;
	
	private void initView(){
		backButton = (ImageView) findViewById(R.id.back_imageview);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("往期回顾");
		
		listView = (PullToRefreshGridView) findViewById(R.id.gridview);
		// Pull-up stays off until a page reports that more data exists.
		listView.setMode(Mode.PULL_FROM_START);
		View emptyView = getLayoutInflater().inflate(R.layout.layout_empty, null);
		listView.setEmptyView(emptyView);
		adapter = new SuperStarAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				offset=0;
				new LoadInterviewPageTask().execute(offset, pageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				new LoadInterviewPageTask().execute(offset, pageSize);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped item is read from the parent's adapter at the given position.
				SuperStarInterview interview = (SuperStarInterview) parent.getAdapter().getItem(position);
				//友盟统计打开图书事件
				UmengAnalytics.startReadBook(SuperStarInterviewHistoryActivity.this, "super_star_list", interview.getBook());
				Intent intent = new Intent(SuperStarInterviewHistoryActivity.this, ReadMainActivity.class);
				intent.putExtra("BookId", interview.getBook().getId());
				// 设置上次阅读的进度
				AppPrefs.getInstance().setReadBookId(interview.getBook().getId(), interview.getChapterid()+"", 0);
				
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super_star_interview_history);
		
		initView();
		setActionListener();
		
		// The saved interviews appear first, and the network load starts only after this task
		// finishes.
		new LoadReviewListTask().execute();
	}
	
	class LoadReviewListTask extends AsyncTask<Integer, Integer, List<SuperStarInterview>>{
		
		@Override
		protected List<SuperStarInterview> doInBackground(Integer... params) {
			SuperStarRoom room = AppPrefs.getInstance().getSuperStarRoom();
			if(room!=null){
				// Only the room's review list is used; with no saved room nothing is shown before
				// the network load.
				return room.getReviewList();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List<SuperStarInterview> result) {
			if(result!=null){
				adapter.setInterviews(result);
			}
			// The offset field is 0 on first launch, so the first fetched page replaces the saved
			// interviews.
			new LoadInterviewPageTask().execute(offset, pageSize);
		}
	}
	
	class LoadInterviewPageTask extends AsyncTask<Integer, Integer, Pagination<SuperStarInterview>>{
		
		private TipDialog loadingDialog;
		private String errorMsg;

		@Override
		protected Pagination<SuperStarInterview> doInBackground(Integer... params) {
			Pagination<SuperStarInterview> pageData = null;
			int _offset = params[0];
			int _pageSize = params[1];
			try {
				// A failed request leaves the page null and keeps the message for the toast.
				pageData = ContentApiRequest.getInstance().getSuperStarInterviews(_offset, _pageSize);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return pageData;
		}
		
		@Override
		protected void onPreExecute() {
			errorMsg = null;
			if(loadingDialog==null){
				loadingDialog = new TipDialog(SuperStarInterviewHistoryActivity.this, "正在加载 ...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Pagination<SuperStarInterview> pageData) {
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			listView.onRefreshComplete();
			if(pageData!=null){
				// Offset 0 means the first load or a pull-down, so the grid is replaced; otherwise
				// the page is added to the end.
				if(offset==0){
					adapter.setInterviews(pageData.getDataset());
				}else{
					adapter.addInterviews(pageData.getDataset());
				}
				// The next start is the response offset plus the number of interviews received.
				// For example, 0 with 20 gives 20, and the next pull-up asks from 20.
				offset = pageData.getOffset()+pageData.getDataset().size();
				listView.setMode(pageData.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
			}else if(StringUtil.isNotBlank(errorMsg)){
				ToastUtil.showShortToast(SuperStarInterviewHistoryActivity.this, errorMsg);
			}
		}
	}
}
