/*
 * Shows a scrolling ranked list of authors for one rank type, taken from the constructor tag or
 * the XML android:tag attribute. On construction it first fills the adapter from a JSON cache
 * stored under "writerrank-" plus the rank type, and then starts a background load from offset 0.
 * Each LoadRankListDataTask fetches one page off the UI thread. When the page started at offset 0,
 * it replaces the rows and rewrites the cache; otherwise it appends. It then advances the shared
 * mPageInfo, so the next refresh or more call knows where to start. Load-more is enabled only when
 * the server reports more rows.
 */
package com.lordalio.module.discover;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.user.Author;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverRankAuthorView extends XListView implements XListView.IXListViewListener {

	private Context context;
	
	private PageInfo mPageInfo;
	/**
	 * Rows requested per page; it is also the starting count in mPageInfo.
	 */
	private static final Integer PAGESIZE = 20;
	
	private RankListAdapter rankListAdapter;
	/**
	 * Selects both the cache key and the ranking requested from the server.
	 */
	private String rankType;
	
	public DiscoverRankAuthorView(Context context , String tag) {
		super(context);
		this.context = context;
		this.rankType = tag;
		initView();
		// The cache loads before the network request so rows can appear at once; a non-empty
		// adapter also stops the task from showing its progress dialog.
		loadCache();
		loadData();
	}

	public DiscoverRankAuthorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Reads the android:tag attribute; if it is absent the value is null and the cache key
		// becomes "writerrank-null".
		this.rankType = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag");
		initView();
		loadCache();
		loadData();
	}
	
	private void initView(){
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.WHITE);
		setDivider(getResources().getDrawable(R.color.segment_item_border_color));
		setDividerHeight(1);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setCacheColorHint(Color.TRANSPARENT);
		setVerticalScrollBarEnabled(false);
		setVisibility(VISIBLE);
		setHeaderDividersEnabled(false);
		
		setXListViewListener(this);
		// Both pull gestures stay off until the first load finishes and onPostExecute turns them
		// on.
		setPullRefreshEnable(false);
		setPullLoadEnable(false);
		
		mPageInfo = new PageInfo(0, PAGESIZE);

		rankListAdapter = new RankListAdapter(context, new ArrayList<Author>());
		setAdapter(rankListAdapter);
		
	}
	
	/**
	 * Appends rather than replaces, so it is meant to run once on an empty adapter; any parse or
	 * cache failure is printed and leaves the list unchanged.
	 */
	public void loadCache() {
		try {
			String CacheKey = "writerrank-" + rankType;
			String cacheConfigString = TangYuanApp.getInstance().getUrlCache(
					CacheKey);
			if (cacheConfigString != null) {
				Gson gson = new Gson();
				List<Author> data = gson.fromJson(cacheConfigString,  
				        new TypeToken<List<Author>>() {  
				        }.getType());
				
				if(data!=null){
					rankListAdapter.appendData(data);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Uses the same key as loadCache; it is called only for pages starting at offset 0, so the
	 * cache holds just the first page.
	 */
	public void saveCache(List<Author> datas) {
		try {
			String CacheKey = "writerrank-" + rankType;
			Gson gson = new Gson();
			String result = gson.toJson(datas,  
			        new TypeToken<List<Author>>() {  
			        }.getType());
			TangYuanApp.getInstance().setUrlCache(result, CacheKey);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void loadData() {

		new LoadRankListDataTask(true).execute(mPageInfo.offset, mPageInfo.count);

	}

	@Override
	public void refresh(ListView listview) {
		
		// Resetting to 0 makes the task treat its result as a first page, so it clears the list
		// and rewrites the cache instead of appending.
		mPageInfo.offset = 0;
		
		this.stopRefresh();
		this.stopLoadMore();
		
		new LoadRankListDataTask(false).execute(mPageInfo.offset, mPageInfo.count);

	}

	@Override
	public void more(ListView listview) {
		this.stopRefresh();
		// Continues from the offset the previous task left in mPageInfo, for example 20 after a
		// first page of 20.
		new LoadRankListDataTask(false).execute(mPageInfo.offset, mPageInfo.count);
	}
	
	public RankListAdapter getRankDataApapter(){
		return rankListAdapter;
	}
	
	class LoadRankListDataTask extends AsyncTask<Integer, Integer, List<Author>>{
		
		private boolean mshowtips;
		private ProgressDialog mProgressDialog;
		int curoffset = -1;
		int curcount = -1;
		boolean hasmore = false;

		private String strErrorMsg;
		
		public LoadRankListDataTask(boolean _showtips){
			mshowtips = _showtips;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears only while the list is empty, for example on a first start with
			// no cache.
			if(rankListAdapter!=null&&rankListAdapter.getCount()<=0){
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}
			
		}

		@Override
		protected List<Author> doInBackground(Integer... params) {
			// Parameters arrive in the order offset, count, as passed to execute.
			curoffset = params[0];
			curcount =  params[1];
			
			List<Author> writers = new ArrayList<Author>();
			try {
				// The request fills writers in place and returns the server's paging info, which
				// overrides the requested offset and count.
				PageInfo info = DiscoverJAOImpl.getInstance().loadHotAuthorRankData(rankType , curoffset , curcount, writers);
				curoffset = info.offset;
				curcount = info.count;
				hasmore = info.hasMore;
				
			} catch (ErrorMsgException e) {
				// On failure the requested offset and count stay as they were, hasmore stays false
				// and the returned list may be empty.
				strErrorMsg = e.getMessage();
			}

			return writers;
		}

		@Override
		protected void onPostExecute(List<Author> result) {
			
			try {
				if(mProgressDialog!=null&&mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			} catch (Exception e) {

			}
			
			stopRefresh();
			stopLoadMore();
			
			// After a failure or on the last page, hasmore is false, which turns load-more off.
			setPullLoadEnable(hasmore);
			
			if(result!=null&&result.size()>0){
				// An empty result skips this block, so the existing rows and the cache stay as
				// they were.
				if(curoffset == 0){
					saveCache(result);
					rankListAdapter.clearDataset();
				}
				rankListAdapter.appendData(result);
			}
			
			//数据更新完成之后，修改数据起始位置和数据个数
			mPageInfo.count = curcount;
			// The offset moves past the page just loaded, even when no rows arrived. For example,
			// offset 0 with count 20 gives offset 20.
			mPageInfo.offset = curoffset + curcount;
			
			// Refresh is enabled only once a load has finished, so a pull cannot start before the
			// first data arrives.
			setPullRefreshEnable(true);
		}
	}
	
	/**
	 * Works directly on the list it is given and changes it in place; each change notifies the
	 * ListView.
	 */
	class RankListAdapter extends BaseAdapter{

		private List<Author> dataset;
		private LayoutInflater inflater;
		
		public RankListAdapter(Context ctx , List<Author> data){
			inflater = LayoutInflater.from(ctx);
			dataset = data;
		}
		public List<Author> getDataset(){
			return dataset;
		}
		public void appendData(List<Author> data){
			dataset.addAll(data);
			notifyDataSetChanged();
		}
		
		public void clearDataset(){
			dataset.clear();
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null dataset counts as empty.
			return dataset==null?0:dataset.size();
		}

		@Override
		public Object getItem(int position) {
			return dataset==null?null:dataset.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when none is recycled; its child views are cached in a
			// ViewHolder tag so later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.discover_hot_writer_list_item, null);
				holder.avator = (ImageView) convertView.findViewById(R.id.discover_hot_writer_avatar);
				holder.nickname = (TextView) convertView.findViewById(R.id.discover_hot_writer_name);
				holder.fansCount = (TextView) convertView.findViewById(R.id.discover_hot_writer_fans_count);
				holder.masterpiece = (TextView) convertView.findViewById(R.id.discover_hot_writer_masterpiece);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Author hotWriter = dataset.get(position);

			// Replaces the "60.jpg" part of the avatar URL with "180.jpg" before loading the
			// image.
			String avatarUrl = hotWriter.getAvatar().replace("60.jpg",
					"180.jpg");
			ImageLoadUtil.loadGameImage(holder.avator, avatarUrl,
					R.drawable.guest_large, true, 90);

			holder.nickname.setText(hotWriter.getNickName());

			holder.fansCount.setText(String.format(
					"粉丝数：%1s", hotWriter.getFunsCount()));

			String magnumOpus = hotWriter.getMagnumOpus();
			// A blank masterpiece shows empty text rather than empty title brackets.
			holder.masterpiece.setText(StringUtils.isBlank(magnumOpus) ? ""
					: String.format("代表作：《%1s》", magnumOpus));

			// Copied into a final local so the click listener can capture it; the listener is set
			// again on every bind, so a recycled row opens the user it now shows.
			final long userId = hotWriter.getId();

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							DiscoverRankAuthorView.this.getContext(),
							UserInfoActivity.class);
					// The user id is passed as a string under the "UID" key.
					intent.putExtra("UID", String.valueOf(userId));
					DiscoverRankAuthorView.this.getContext().startActivity(
							intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView avator;
			TextView nickname;
			TextView fansCount;
			TextView masterpiece;

		}
		
	}
}
