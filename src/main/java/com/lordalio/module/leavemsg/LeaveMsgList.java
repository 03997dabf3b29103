/*
 * Shows the leave messages posted to the user whose id arrives in the intent extra UID, one page
 * at a time in a pull-to-refresh list. onCreate registers the MessageManager handler, then builds
 * views, listeners, adapter and paging state, and starts LmsgTask. The task fetches a page through
 * LeavemsgJao off the UI thread; onPostExecute then replaces or appends rows. If the fetch fails,
 * it falls back to the first page cached in shared preferences. Broadcasts for sent or deleted
 * messages update the list while the screen is open, and the handler is unregistered in onDestroy.
 */
package com.lordalio.module.leavemsg;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.MessageManager;

import java.util.ArrayList;

public class LeaveMsgList extends ActivityAnalyticsSupported {
	public static String UID="uid";
	String uid;
	ProgressBar progress=null;
	TextView emptyview=null;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private PageInfo mPageInfo;
	boolean hasmore;
	private static final Integer PAGESIZE = 20;
	StagMsgItemAdapter adapter=null;
	Button leavmsg=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaveamsg_layout);
		// Registration is paired with removeObserver in onDestroy.
		MessageManager.getInstance().addNewObserver(handler);
		uid=getIntent().getStringExtra(UID);
		initview();
		setListeners();
		// setData must run before loadData, because LmsgTask reads both adapter and mPageInfo.
		setData();
		loadData();
		
	}
	private  void loadData() {
		new LmsgTask().execute(uid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeObserver(handler);
	}
	private void initview()
	{
		progress=(ProgressBar) findViewById(R.id.pb);
		emptyview=(TextView) findViewById(R.id.empty_text);
		leavmsg=(Button) findViewById(R.id.leavemsg_btn);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						mPageInfo.offset = 0;	
						// An offset of 0 tells onPostExecute to replace the rows and rewrite the
						// cache instead of appending.
						loadData();						
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多
						mPageInfo.offset = mPageInfo.offset + mPageInfo.count;
						// With count 20, the first pull-up moves offset from 0 to 20, so the next
						// page is rows 20 to 39 and onPostExecute appends it.
						loadData();
					}
				});
		// The (false, true) proxy changes only the end (pull-up) loading layout, so the pull-down
		// header keeps its default labels.
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		mPullToRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getString(R.string.pull_up_to_refresh_refreshing_label));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		// list
		mListView = mPullToRefreshListView.getRefreshableView();
	}
	private void setListeners()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row's object, its id and this screen's uid are all passed on to
				// LeaveMsgInfo.
				LeaveMsg revert=(LeaveMsg) parent.getAdapter().getItem(position);
				Intent intent=new Intent(LeaveMsgList.this,LeaveMsgInfo.class);
				intent.putExtra(LeaveMsgInfo.LEAVEMSG, revert);
				intent.putExtra(LeaveMsgInfo.MSGID, revert.getMsgid());
				intent.putExtra(LeaveMsgInfo.UID, uid);
				startActivity(intent);
			}
		});
	}
	 /**
	  * This field initializer runs before onCreate, so the handler already exists when it is
	  * registered there.
	  */
	 MessageManager.HandlerFilterable handler  =   new MessageManager.HandlerFilterable(12648459)
		{

			@Override
			public void processMessage(Message msg) {
				switch (msg.what) {
				// a new leave message was sent
				case 12648457:
					LeaveMsg smsg=(LeaveMsg) msg.obj;
					// Only messages addressed to the shown user are inserted; toUid is a number,
					// so it is turned into a string before comparing with uid.
					if(uid!=null&&uid.equals(smsg.getToUid()+""))
					{	
						if(smsg!=null)
						{
							adapter.insertData(smsg);
							emptyview.setVisibility(adapter.getCount()==0?View.VISIBLE:View.GONE);
						}
					}
					break;
					// a message was deleted
					case 12648458:
						// arg1 carries the deleted item's id, and 0 is treated as no id.
						int mid=msg.arg1;
						if(mid!=0)
						{
							adapter.removeData(mid);
							emptyview.setVisibility(adapter.getCount()==0?View.VISIBLE:View.GONE);
						}
						break;
				default:
					break;
				}
			}
			
	};
	private void setData() {
		adapter = new StagMsgItemAdapter(this);
		mListView.setAdapter(adapter);
		// The first request asks for offset 0 with a count of PAGESIZE (20).
		mPageInfo = new PageInfo(0, PAGESIZE);
	}
	/**
	 * Dispatches on the clicked view's id: back closes the screen, and the leave-message button
	 * opens NewLeaveMsgActivity for the same uid.
	 */
	public void onclick(View view)
	{
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.leavemsg_btn:
			Intent intent=new Intent(this,NewLeaveMsgActivity.class);
			intent.putExtra(NewLeaveMsgActivity.UID, uid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	class LmsgTask extends AsyncTask<String, Integer, ArrayList<LeaveMsg>> {
		private ProgressDialog mProgressDialog;
		String emsg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		    // The blocking dialog appears only while the list is empty, so pull refreshes rely on
		    // the list's own indicator.
		    if(adapter!=null&&adapter.getCount()<=0)
			 {
			  mProgressDialog = new ProgressDialog(LeaveMsgList.this);
		      mProgressDialog.setMessage("正在加载...");
		      mProgressDialog.setCancelable(true);
		      mProgressDialog.show();
			 }
				
		}
		
		@Override
		protected ArrayList<LeaveMsg> doInBackground(String... params) {
			ArrayList<LeaveMsg> comment=new ArrayList<LeaveMsg>();
			try {
				// Stores hasmore on the activity for onPostExecute to read, and fills comment with
				// the parsed rows; a sort type of 0 selects time order.
				hasmore=new LeavemsgJao().getLeavemsglist(params[0], 0, mPageInfo.offset, mPageInfo.count, comment);
			} catch (ErrorMsgException e) {
				emsg=e.getErrorMsg();
				// A null result tells onPostExecute that the fetch failed, and emsg holds the text
				// to show.
				comment=null;
			}
			return comment;
		}
		 @Override
        protected void onPostExecute(ArrayList<LeaveMsg> comments) {
              // Completing the refresh first stops the pull indicator whether the fetch succeeded
              // or failed.
              mPullToRefreshListView.onRefreshComplete();
              try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			 if(comments==null)
			 {
				 Toast.makeText(LeaveMsgList.this, emsg, Toast.LENGTH_SHORT).show();
				 // A failed page resets offset to 0 and shows the cached first page, so a failed
				 // pull-up does not leave the offset advanced.
				 mPageInfo.offset = 0;
				 adapter.clearData();
				 ArrayList<LeaveMsg> msglist=getleavemsglistcach();
				 if(msglist!=null)
				 {
					 adapter.setdata(msglist);
				 }
			 }else
			 {
				 if(mPageInfo.offset==0)
				 {
					 // Only first pages are cached, which matches what the failure path restores.
					 savecach(comments);
					 adapter.clearData();
					 adapter.setdata(comments);
				 }else
				 {
					 adapter.appadata(comments); 
				 }
				 // Pull-up (BOTH) stays enabled only while the server reports more rows; otherwise
				 // only pull-down refresh remains.
				 mPullToRefreshListView.setMode(hasmore? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				 emptyview.setVisibility(adapter.getCount()==0?View.VISIBLE:View.GONE);
			}
        }
	}
	/**
	 * The cache is keyed by uid, so each user's first page is stored separately.
	 */
	public void savecach(ArrayList<LeaveMsg> leavemsg)
	{
		TangYuanSharedPrefUtils.getInstance().saveLeaveMsglist(uid, leavemsg);
	}
	public  ArrayList<LeaveMsg> getleavemsglistcach()
	{
		return TangYuanSharedPrefUtils.getInstance().getLeaveMsglist(uid);	
	}
	private void stopload() {
		progress.setVisibility(View.GONE);	
	}
}
