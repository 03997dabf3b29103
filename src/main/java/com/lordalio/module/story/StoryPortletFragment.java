/*
 * Builds a story home page showing a daily recommended book, a carousel grid, a rank list and a
 * tag grid. It paints first from a JSON copy kept in the app's URL cache and then from the
 * network. onActivityCreated binds views and click handlers, paints any cached Story, then starts
 * a LoadData task that fetches a fresh Story off the main thread. On success the task overwrites
 * the cache and repaints the same views through the same steps as the cache path. mBookDailyInfo
 * is set by both paths and decides whether a progress dialog appears and what a tap on the
 * recommendation opens.
 */
package com.lordalio.module.story;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Story;
import com.lordalio.content.bean.book.BookDailyInfo;
import com.lordalio.content.net.jsonRequest.StoryJAOImpl;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.discover.DiscoverSearchActivity;
import com.lordalio.module.story.view.CarouselsGridView;
import com.lordalio.module.story.view.StroyRankListView;
import com.lordalio.module.tag.TagAllActivity;
import com.lordalio.module.tag.view.TagGridView;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

public class StoryPortletFragment extends Fragment implements View.OnClickListener{
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
	/**
	 * One fixed key per class, so every instance of this fragment reads and writes the same cached
	 * Story.
	 */
	String CacheKey=StoryPortletFragment.class.getSimpleName();
	private ImageView ivTop;
	private TextView tvStoryName;
	private TextView tvAuthor;
	private TextView tvInfo;
	private TextView tvDate;
	private CarouselsGridView mCarouselsGridView;
	private TagGridView mTagGridView;
	private StroyRankListView mRankListView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.story_act, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: views must be bound before loadCache paints into them, and cached data is
		// painted before the network task starts so mBookDailyInfo is already set when LoadData
		// decides whether to show its dialog.
		initView();
		setListener();
		setDatas();
		loadCache();
		loadData();
	}
	private void initView(){
		mPullRefreshScrollView=(PullToRefreshScrollView) getView().findViewById(R.id.layout_content);
		// Only pull-down is enabled; the pull-up callback below is left empty.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		//上拉，下拉监听器
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The refresh indicator is closed at once rather than when the load finishes, so
				// the only progress sign is LoadData's dialog, and that appears only when no
				// recommendation is shown yet.
				mPullRefreshScrollView.onRefreshComplete();
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			
			}
		});
		mScrollView=mPullRefreshScrollView.getRefreshableView();
		ivTop=(ImageView) getView().findViewById(R.id.iv_top);
		ViewUtil.setImageSize(getActivity(), ivTop, 1.0);
		tvStoryName=(TextView) getView().findViewById(R.id.tv_storyname);
		tvAuthor=(TextView) getView().findViewById(R.id.tv_author);
		tvInfo=(TextView) getView().findViewById(R.id.tv_info);
		tvDate=(TextView) getView().findViewById(R.id.tv_date);
		
		mCarouselsGridView=(CarouselsGridView) getView().findViewById(R.id.gv_carousels);
		mTagGridView=(TagGridView) getView().findViewById(R.id.gridview);
		mRankListView=(StroyRankListView) getView().findViewById(R.id.listview);
	}
	private void setListener(){
		getView().findViewById(R.id.layout_goodstory).setOnClickListener(this);
		getView().findViewById(R.id.tv_morestory).setOnClickListener(this);
		getView().findViewById(R.id.tv).setOnClickListener(this);
		getView().findViewById(R.id.iv_search).setOnClickListener(this);
		getView().findViewById(R.id.tv_morehuodong).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch looks the view up again by id and compares identity, so only the views
		// registered in setListener are matched.
		if(v == getView().findViewById(R.id.layout_goodstory)){
			// Before any cache or network data arrives there is no target, and a tap on the
			// recommendation does nothing.
			if(mBookDailyInfo!=null){
				TargetManager.parseTarget(getActivity(), mBookDailyInfo.getTarget(),null);
			}
		}else if(v == getView().findViewById(R.id.tv_morestory)){
			startActivity(new Intent(getActivity(), StoryMoreActivity.class));
			
		}else if(v == getView().findViewById(R.id.tv)){
			startActivity(new Intent(getActivity(), TagAllActivity.class));
		}else if(v == getView().findViewById(R.id.iv_search)){
			startActivity(new Intent(getActivity(), DiscoverSearchActivity.class));
		}else if (v == getView().findViewById(R.id.tv_morehuodong)) {
			startActivity(new Intent(getActivity(), HuodongMoreActivity.class));
		}
	}
	/**
	 * With no recommendation the header views are left unchanged.
	 */
	private void setBookDailyInfoData(){
		if(mBookDailyInfo!=null){
			tvStoryName.setText(mBookDailyInfo.getTitle());
			tvAuthor.setText("by："+mBookDailyInfo.getAuthorTag().getNickName());
			tvInfo.setText(mBookDailyInfo.getRecommend_text());
			String month=DateFormatUtil.formatMonth(mBookDailyInfo.getRelease_time_value());
			String day=DateFormatUtil.formatDay(mBookDailyInfo.getRelease_time_value());
			// Day goes on the first line and month on the second.
			SpannableString ss=new SpannableString(day+"\n"+month);
			// The span sets characters 2 and 3 to 12 dp (true means dip units); with a
			// two-character day such as "05" that covers the newline and the first month
			// character. The combined text must be at least four characters long, or setSpan
			// throws.
			ss.setSpan(new AbsoluteSizeSpan(12,true), 2,4,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			tvDate.setText(ss);
			ImageLoadUtil.loadBackgroundImage(getActivity(), ivTop, mBookDailyInfo.getCover_url(),R.drawable.default_pic_590_300);
		}
	}
	
	BookDailyInfo mBookDailyInfo;
	/**
	 * Empty hook called from onActivityCreated between listener setup and the cache load.
	 */
	public void setDatas(){
		
	}
	public void loadData(){
		// Each call starts a new task and earlier ones are not cancelled, so whichever successful
		// task finishes last repaints the views.
		new LoadData().execute("");
	}
	public void loadCache(){
		try {
			String cacheConfigString=TangYuanApp.getInstance().getUrlCache(CacheKey);
			// A null cache entry skips painting; any parse or render exception is caught and only
			// printed, leaving the page to the network load.
			if(cacheConfigString!=null){
				Gson gson=new Gson();
				Story data=gson.fromJson(cacheConfigString, new TypeToken<Story>(){}.getType());
				if(data!=null){
					mBookDailyInfo=data.getmBookDailyInfo();
					setBookDailyInfoData();
					mCarouselsGridView.loadData(data.getCarousels());
					mRankListView.loadData(data.getRanks());
					mTagGridView.loadData(data.getBooktags());
					// The content is made visible only once a Story has been painted.
					mPullRefreshScrollView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void saveCache(Story data){
		try {
			Gson gson=new Gson();
			String result=gson.toJson(data, new TypeToken<Story>(){}.getType());
			// The value comes first and the key second here, while getUrlCache takes only the key.
			TangYuanApp.getInstance().setUrlCache(result, CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class LoadData extends AsyncTask<String, String, Story> {
		private ProgressDialog pDialog;
		private String strErrorMsg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is shown only when nothing was painted from cache; any exception from
			// building or showing it is ignored.
			if (mBookDailyInfo == null) {
				try {
					pDialog = new ProgressDialog(getActivity());
					pDialog.setMessage("正在加载...");
					pDialog.show();
				} catch (Exception e) {
				}
			}
		}
		
		
		@Override
		protected Story doInBackground(String... params) {
			Story storys=null;
			try {
				// Only ErrorMsgException is caught; its message is kept for the toast and a null
				// Story is returned.
				storys=StoryJAOImpl.getInstance().getStorys();
			} catch (ErrorMsgException e) {
				strErrorMsg=e.getMessage();
			}
			return storys;
		}

		@Override
		protected void onPostExecute(Story result) {
			super.onPostExecute(result);
			try {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (result != null) {
				// A successful result is cached before painting, so the next launch starts from
				// this Story.
				saveCache(result);
				mBookDailyInfo=result.getmBookDailyInfo();
				setBookDailyInfoData();

				mCarouselsGridView.loadData(result.getCarousels());
				mRankListView.loadData(result.getRanks());
				mTagGridView.loadData(result.getBooktags());
				mPullRefreshScrollView.setVisibility(View.VISIBLE);
			} else if (getActivity() != null) {
				Toast.makeText(getActivity(), strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
