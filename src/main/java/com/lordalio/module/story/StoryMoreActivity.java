/*
 * Lists BookDailyInfo stories page by page in a pull-to-refresh list. Each row shows a title, an
 * author nickname, a two-line day and month badge and a cover image, and a tapped row passes its
 * target to TargetManager. onCreate wires the views, creates the adapter and page cursor, shows
 * the cached first page and then starts LoadData. LoadData requests the page at mPageInfo's offset
 * in the background, then replaces datas for offset 0 (also saving it to the cache) or appends to
 * it, and DataAdapter renders datas directly. Pull-down restarts at offset 0 and pull-up moves
 * forward by count.
 */
package com.lordalio.module.story;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.book.BookDailyInfo;
import com.lordalio.content.net.jsonRequest.StoryJAOImpl;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class StoryMoreActivity extends ActivityAnalyticsSupported implements View.OnClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private DataAdapter mDataAdapter;
	
	/**
	 * Read by LoadData for both the request and the replace-or-append choice, and moved only by
	 * the refresh callbacks and by a failed load's rollback.
	 */
	private PageInfo mPageInfo;
	private static final Integer PAGESIZE=20;
	/**
	 * Rows shown by DataAdapter; both the cache and network results land here on the UI thread.
	 */
	private List<BookDailyInfo> datas=new ArrayList<BookDailyInfo>();
	/**
	 * Kept separate from HuodongMoreActivity's entry because each uses its own class's simple
	 * name.
	 */
	String CacheKey=StoryMoreActivity.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.story_goodstory_act);
		// initView must run before setListener, which needs mListView, and setDatas before
		// loadCache and loadData, which need the adapter and the page cursor.
		initView();
		setListener();
		setDatas();
		// Filling the list from cache first means a cached user sees rows at once and gets no
		// progress dialog.
		loadCache();
		loadData();
		
	}

	private void initView() {
		
		mPullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.listview);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 顶部下拉下拉松开执行更新
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Back to the first page, so the result replaces the list instead of
						// extending it.
						mPageInfo.offset =0;
						loadData();
					}

					// 底部下拉上拉松开执行更新
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Offsets step by one page: 0, then 20, then 40 with PAGESIZE 20.
						mPageInfo.offset =mPageInfo.offset+mPageInfo.count;
						loadData();
					}
				});

		// Only the end-of-list layout gets these labels, because the proxy is asked for (false,
		// true).
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void setListener() {
		this.findViewById(R.id.btnBack).setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // The parent's adapter may wrap mDataAdapter with header rows, so position matches
			    // it; a header's null item is ignored.
			    Adapter adapter=(Adapter)parent.getAdapter();
				BookDailyInfo info=(BookDailyInfo) adapter.getItem(position);
				if(info!=null){
					TargetManager.parseTarget(StoryMoreActivity.this,info.getTarget() , null);
				}
				
			}
		});
	}

	private void setDatas() {
		mDataAdapter=new DataAdapter(this);
		mListView.setAdapter(mDataAdapter);
		// Offset 0 and count PAGESIZE set the first request.
		mPageInfo=new PageInfo(0, PAGESIZE);
		
	}

	private void loadData() {
		LoadData task=new LoadData();
		task.execute();
		
	}
	class LoadData extends AsyncTask<Object, String, List<BookDailyInfo>>{
		private ProgressDialog pDialog;
		private String strErrorMsg;
		@Override 
	    protected void onPreExecute() { 
	        super.onPreExecute();
	        // A progress dialog only covers an empty screen; when rows are already shown, the pull
	        // spinner is the only feedback.
	        if(mDataAdapter!=null&&mDataAdapter.getCount()<=0){
	        	 try{
		        	 pDialog = new ProgressDialog(StoryMoreActivity.this);
		             pDialog.setMessage("正在加载...");
		             pDialog.show();
	        	 }catch(Exception _e){}
	        }
	    } 
		
		@Override
		protected List<BookDailyInfo> doInBackground(Object... params) {
			List<BookDailyInfo> data = null;
			try {
			    // Blocking network call off the UI thread; on ErrorMsgException data stays null
			    // and the message waits for onPostExecute.
			    data = StoryJAOImpl.getInstance().getAllStorys(mPageInfo);
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<BookDailyInfo> result) {
			super.onPostExecute(result);
			// Ends the pull animation on success or failure.
			mPullToRefreshListView.onRefreshComplete();
			 try{
				 if(pDialog!=null&&pDialog.isShowing()){
					 pDialog.dismiss();
				 }
			  }catch(Exception _e) {
			  }
			if(result!=null){
				// A first page clears the list, so stale cached rows do not stay above fresh ones,
				// and becomes the new cache.
				if(mPageInfo.offset  ==0){
					datas.clear();
					saveCache(result);
				}
				datas.addAll(result);
				
				
				mDataAdapter.notifyDataSetChanged();
				// hasMore decides whether pull-up stays available for the next page.
				mPullToRefreshListView.setMode(mPageInfo.hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if(mPageInfo.offset>0) mPageInfo.offset-=mPageInfo.count;
			     Toast.makeText(StoryMoreActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;
		}
	}
	
	class DataAdapter extends BaseAdapter{
		private Context ctx;
		private LayoutInflater mInflater;
		public DataAdapter(Context ctx) {
			 this.ctx= ctx;
			 mInflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BookDailyInfo info= datas.get(position);
			ItemHolder holder=null;
			if(convertView==null){
				holder=new ItemHolder();
				convertView=mInflater.inflate(R.layout.story_goodstory_item, null);
				holder.titleView=(TextView) convertView.findViewById(R.id.tv1);
				holder.authorView=(TextView) convertView.findViewById(R.id.tv2);
				holder.dateView=(TextView) convertView.findViewById(R.id.tv3);
				holder.coverView=(ImageView) convertView.findViewById(R.id.iv1);
				holder.iv2=(ImageView) convertView.findViewById(R.id.iv2);
				// Width factor is the screen width minus twice dip2px(10), divided by the screen
				// width; e.g. 1080 px with dip2px giving 30 yields 1020 / 1080 ≈ 0.944. Rows from
				// convertView keep this size, so it is set only on inflation.
				ViewUtil.setImageSize(ctx, holder.coverView, (double)(Tools.getScreenSize(ctx)[0]-Tools.dip2px(ctx, 10)*2)/(double)Tools.getScreenSize(ctx)[0]);
				ViewUtil.setImageSize(ctx, holder.iv2, (double)(Tools.getScreenSize(ctx)[0]-Tools.dip2px(ctx, 10)*2)/(double)Tools.getScreenSize(ctx)[0]);
				convertView.setTag(holder);
			}else{
				holder=(ItemHolder) convertView.getTag();
			}
			if(info!=null){
				holder.position=position;
				holder.titleView.setText(info.getTitle());
				// Expects every story to carry an author tag, whose nickname is shown after "by ".
				holder.authorView.setText("by "+info.getAuthorTag().getNickName());
				// Day and month both come from the same release time value.
				String month=DateFormatUtil.formatMonth(info.getRelease_time_value());
				String day=DateFormatUtil.formatDay(info.getRelease_time_value());
				// Day goes first, so the badge reads day above month with part of the text resized
				// by handlerText.
				SpannableString ss=handlerText(day+"\n"+month);
				
				holder.dateView.setText(ss);
				// Only coverView gets an image here; the placeholder drawable is passed for the
				// loader's default.
				ImageLoadUtil.loadBackgroundImage(ctx,holder.coverView,info.getCover_url(), R.drawable.default_pic_590_300);
			}
			
			
			return convertView;
		}
		/**
		 * For a two-character day such as "07", indices 2 and 3 are the newline and the month's
		 * first character, which become 12 dp; text shorter than four characters makes setSpan
		 * throw.
		 */
		public SpannableString handlerText(String str){
			SpannableString ss = new SpannableString(str);
			ss.setSpan(new AbsoluteSizeSpan(12, true), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			return ss;
		}
		class ItemHolder{
			private TextView titleView,authorView,dateView;
			private ImageView coverView,iv2;
			int position;
		}
		
		
	};
	public void loadCache(){
		try{
			String cacheConfigString=TangYuanApp.getInstance().getUrlCache(CacheKey);
			if(cacheConfigString!=null){
				Gson gson = new Gson();
				// The TypeToken subclass tells Gson the element type BookDailyInfo, lost to
				// erasure otherwise.
				List<BookDailyInfo> data = gson.fromJson(cacheConfigString, new TypeToken<List<BookDailyInfo>>() {}.getType());
				if(data!=null){
					datas.clear();
					datas.addAll(data);
					// Only a successful parse replaces datas; a failure is logged and leaves the
					// list untouched.
					mDataAdapter.notifyDataSetChanged();
				}
			}
			
		}catch(Exception _e){
			_e.printStackTrace();
		}

	}
	public void saveCache(List<BookDailyInfo> bookdailyinfos){
		try {
			Gson gson = new Gson();
			// Gets only first pages, because onPostExecute calls it only at offset 0, so the cache
			// never holds appended pages.
			String result = gson.toJson(bookdailyinfos, new TypeToken<List<BookDailyInfo>>() {
			}.getType());
			// Value first, key second.
			TangYuanApp.getInstance().setUrlCache(result,CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
