/*
 * Shows the signed-in user's friend activity feed. Statuses saved in shared preferences are shown
 * first, and then the server feed is loaded when an account is logged in. Pages are requested by
 * page.offset, which steps by page.count. The offset is rolled back when a load fails, so the same
 * page can be requested again. A pull-to-refresh slides a banner in with the reported update count
 * and slides it out after a delay, using the two animations and the handler. updateEmptyView picks
 * between the list, the empty view and the login prompt.
 */
package com.lordalio.module.discover.feed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.lordalio.R;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.discover.adapter.friendfeed.FriendFeedAdapter;
import com.lordalio.module.reader.base.PreDrawTask;

import java.util.ArrayList;

public class FriendFeedFragment extends Fragment implements XListView.IXListViewListener {

	XListView list;
	/**
	 * Starts at offset 0 with a page size of 20.
	 */
	PageInfo page=new PageInfo(0,20);
	FriendFeedAdapter adapter=null;
	View emptyview=null;
	View nologin=null;
	TextView toast=null;
	TranslateAnimation showanim=null;
	TranslateAnimation dismissanim=null;
	/**
	 * Written by the loader on its background thread and read when the banner animation starts.
	 */
	int updateCount;
	
	/**
	 * Every message starts the dismiss animation. It runs on the thread that created this handler,
	 * so the sleeping thread in setanimal can trigger it.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			toast.startAnimation(dismissanim);
		}
	};
	/**
	 * Only a pull-to-refresh sets this, so the banner does not appear on automatic or load-more
	 * reloads.
	 */
	boolean isshowtoast=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.discover_friend_feed_layout, null);
		list=(XListView) view.findViewById(R.id.list_discover);
		list.setXListViewListener(this);
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(false);
		emptyview=view.findViewById(R.id.empty_layout);
		nologin=view.findViewById(R.id.nologin_layout);
		
		toast=(TextView) view.findViewById(R.id.toast);
		setanimal();
		
		adapter=new FriendFeedAdapter(getActivity());
		list.setAdapter(adapter);
		
		// Saved statuses fill the list before any network response arrives.
		ArrayList<FriendStatus> friendStatuses=TangYuanSharedPrefUtils.getInstance().getOtherFriendFeedStatus();
  		adapter.setData(friendStatuses);
		updateEmptyView();
		if(AccountManager.getInstance().isLogined()){
			new LoadData().execute("");
		}
		return view;
	}
	
	private void setanimal() {
		// Slides the banner down 50 pixels into place, and fill-after keeps it there once the
		// animation ends.
		showanim=new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -50, Animation.ABSOLUTE, 0);
		showanim.setFillAfter(true);
		showanim.setDuration(500);
		showanim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The text is chosen at the start of the animation. An update count of 0 shows a
				// no-updates message, and for example 3 shows a message containing 3.
				if(updateCount==0){
					toast.setText("没有新动态");
				}else{
					toast.setText("有"+updateCount+"条好友动态更新");
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Waits 500 ms on a separate thread, then asks the handler to slide the banner
				// out. That makes about 1.5 s from start to finish: 500 ms in, 500 ms pause, 500
				// ms out.
				new Thread(){
					@Override
					public void run() {
						try {
							sleep(500);
							handler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
						}
					}
				}.start();
			}
		});
		dismissanim=new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -50);
		dismissanim.setFillAfter(true);
		dismissanim.setDuration(500);
		dismissanim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the banner and clearing its animation lets the next refresh start from a
				// clean state.
				toast.setVisibility(View.GONE);
				toast.clearAnimation();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateEmptyView();
		if(AccountManager.getInstance().isLogined()){
			// Each resume reloads the first page, which replaces the list.
			page.offset=0;
			new LoadData().execute("");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void updateEmptyView(){
		// When logged in, the empty view and the list are shown opposite each other based on the
		// adapter count. When logged out, only the login prompt is shown.
		if(AccountManager.getInstance().isLogined()){
			emptyview.setVisibility(adapter.getCount()>0?View.GONE:View.VISIBLE);
			list.setVisibility(adapter.getCount()==0?View.GONE:View.VISIBLE);
			nologin.setVisibility(View.GONE);
		}else{
			emptyview.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			nologin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refresh(ListView listview) {
		isshowtoast=true;
		page.offset=0;
		new LoadData().execute("");
	}

	@Override
	public void more(ListView listview) {
		isshowtoast=false;
		// The offset is advanced before the request. For example, it goes from 0 to 20 for the
		// second page.
		page.offset+=page.count;
		new LoadData().execute("");
	}

	
	class LoadData extends PreDrawTask<String, Integer, Boolean>{

		ArrayList<FriendStatus> friends;
		String errormsg=null;
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// A new list is created for each request, so a failed call leaves nothing from an
				// earlier page behind.
				friends=new ArrayList<FriendStatus>();
				updateCount=DiscoverJAOImpl.getInstance().getbookOtherFeed(page,friends);
			} catch (ErrorMsgException e) {
				errormsg=e.getErrorMsg();
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			list.stopRefresh();
			list.stopLoadMore();
			if(!result){
				// Undoes the advance made in more(). For example, a failed second page takes the
				// offset from 20 back to 0. A failed first page leaves it at 0.
				if(page.offset>0){
					page.offset-=page.count;
				}
				if(getActivity()!=null){
					Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
				}
			}else{
				// The first page replaces the data, and any later page is appended. The banner
				// only appears when a pull-to-refresh asked for it.
				if(page.offset==0){
					adapter.setData(friends);
					if(isshowtoast){
						toast.setVisibility(View.VISIBLE);
						toast.startAnimation(showanim);
						isshowtoast=false;
					}
				}else{
					adapter.addData(friends);
				}
				list.setPullRefreshEnable(true);
				// Load-more follows the hasMore value carried on page after the request.
				list.setPullLoadEnable(page.hasMore);
				updateEmptyView();
			}
		}
		
	}
}
