/*
 * Builds the discover menu as a ListView. Three entries are hard-coded in onCreate, and entries
 * fetched by a background task are appended after them. The first three list positions are tied to
 * fixed behaviour in two places: the click handler opens a fixed activity for each, and getView
 * gives each a local icon. Every later entry instead passes its target string to TargetManager and
 * shows a remote icon. The adapter wraps the fragment's own segmentItems list, so appended entries
 * are visible to the click handler by the same position. notifyFriendStatusCount rebinds the rows
 * so that the first entry's red dot follows the stored account's friend status count.
 */
package com.lordalio.module.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.DiscoverConfigableExtentrance;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.discover.feed.DiscoverFeedActivity;
import com.lordalio.module.discover.typroduct.DiscoverTyProductActivity;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverPortletFragment extends Fragment{
	
	private ListView segmentList;
	private SegmentsListAdapter segmentListAdapter;
	
	private List<DiscoverConfigableExtentrance> segmentItems;
	
	@Override 
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    //先hard code,配置后再从远程获取
	    segmentItems =  new ArrayList<DiscoverConfigableExtentrance>();
	    DiscoverConfigableExtentrance commentSqureSegment = new DiscoverConfigableExtentrance();
	    commentSqureSegment.setIcon("icon_comm_square");
	    commentSqureSegment.setTitle("好友动态");
	    commentSqureSegment.setDescription("好书友，发现好故事");
	    // For these three entries the target is never read, because clicks on positions 0–2 start
	    // fixed activities instead.
	    commentSqureSegment.setTarget("typ:");
	    segmentItems.add(commentSqureSegment);
	    
	    DiscoverConfigableExtentrance writerSegment = new DiscoverConfigableExtentrance();
	    writerSegment.setIcon("icon_writer");
	    writerSegment.setTitle("热门作者");
	    writerSegment.setDescription("好作者，创作好故事");
	    writerSegment.setTarget("typ:");
	    segmentItems.add(writerSegment);
	    
	    DiscoverConfigableExtentrance tangyuanchupin = new DiscoverConfigableExtentrance();
	    tangyuanchupin.setIcon("icon_comm_tangyuanchupin");
	    tangyuanchupin.setTitle("汤圆出品");
	    tangyuanchupin.setDescription("好团队，出品好故事");
	    tangyuanchupin.setTarget("typ:");
	    segmentItems.add(tangyuanchupin);
	    
	}
	
	
	/**
	 * Rebinding the rows makes getView re-read the account, which shows or hides the red dot on
	 * row 0. Before onActivityCreated the adapter is null and the call does nothing.
	 */
	public void notifyFriendStatusCount(){
		if(segmentListAdapter != null){
			segmentListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    // Inflated without a parent, so the layout's root layout params are not applied against a
	    // container.
	    View view = inflater.inflate(R.layout.discover_portlet, null);
	    
	    return view;
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

	    segmentList = (ListView)getView().findViewById(R.id.discover_portlet_segment_list);
	    //将源固定数据设置到ListAdapter（SegementListAdapter）后在重新加载
	    segmentListAdapter = new SegmentsListAdapter(getActivity().getApplicationContext(), segmentItems);
	    segmentList.setAdapter(segmentListAdapter);
	    
	    segmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0–2 are the hard-coded entries. Position 1 opens the hot author
				// screen, 0 the feed and 2 the product screen.
				if (position <= 2) {
					Intent intent = new Intent();
					if (position == 1) {
						intent.setClass(getActivity(), DiscoverHotAuthorActivity.class);
					} else if (position == 0) {
						intent.setClass(getActivity(), DiscoverFeedActivity.class);
					} else if (position == 2) {
						intent.setClass(getActivity(),
								DiscoverTyProductActivity.class);
					}
					startActivity(intent);
				} else {
					DiscoverConfigableExtentrance segment = segmentItems.get(position);
					String target = segment.getTarget();
					// A remote entry's behaviour is defined entirely by its target string.
					TargetManager.parseTarget(getActivity(), target, null);
				}
			}
	    	
	    });
	    
	    //异步从远程加载数据
	    new LoadConfigableExtentrancesTask().execute();
	}
	
	class LoadConfigableExtentrancesTask extends AsyncTask<String, Integer, List<DiscoverConfigableExtentrance>>{
		@Override
		protected List<DiscoverConfigableExtentrance> doInBackground(String... params){
			// Stays null when the request throws ErrorMsgException. onPostExecute then leaves the
			// list unchanged.
			List<DiscoverConfigableExtentrance> extraConfigurables = null;
			try {
				extraConfigurables = DiscoverJAOImpl.getInstance().loadExtraConfigDiscoverSegments();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return extraConfigurables;
		}
		
		@Override
		protected void onPostExecute(List<DiscoverConfigableExtentrance> loadedSegments){
			super.onPostExecute(loadedSegments);
			// An empty or failed load adds nothing and causes no refresh.
			if(loadedSegments != null && loadedSegments.size() > 0){
				segmentListAdapter.appendItems(loadedSegments);
			}
		}
	}

	
	class SegmentsListAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<DiscoverConfigableExtentrance> dataList;
		private Context context;
		
		public SegmentsListAdapter(Context ctx, List<DiscoverConfigableExtentrance> data){
			this.context = ctx;
			this.inflater = LayoutInflater.from(ctx);
			this.dataList = data;
		}
		
		public void appendItems(List<DiscoverConfigableExtentrance> data){
			// Guards against an adapter created with a null list, so the first append starts a new
			// list.
			if(this.dataList == null){
				this.dataList = new ArrayList<DiscoverConfigableExtentrance>();
			}
			this.dataList.addAll(data);
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList == null ? null : dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id, since entries carry no id of their own
			// here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			// Recycled rows reuse their tagged ViewHolder instead of repeating findViewById.
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.discover_portlet_segment_item, null);
				viewHolder.icon = (ImageView)convertView.findViewById(R.id.discover_segment_item_icon);
				viewHolder.title = (TextView)convertView.findViewById(R.id.discover_segment_item_title);
				viewHolder.slogan = (TextView)convertView.findViewById(R.id.discover_segment_item_slogan);
				viewHolder.redcricle = (ImageView)convertView.findViewById(R.id.red_cricle);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			DiscoverConfigableExtentrance segment = dataList.get(position);
			// Reset on every bind, because a recycled view may still show the dot from row 0.
			viewHolder.redcricle.setVisibility(View.GONE);
			if (position == 1) {
				viewHolder.icon.setImageResource(R.drawable.icon_writer);
			} else if (position == 0) {
				viewHolder.icon.setImageResource(R.drawable.icon_comm_square);
				//获取当前有为关注的好友数
				Account account = AccountManager.getInstance().readAccount();
				// The dot depends only on the stored account, so it changes only when rows are
				// rebound.
				if(account != null && account.getFriendstatuscount() > 0){
					viewHolder.redcricle.setVisibility(View.VISIBLE);
				}
			} else if (position == 2) {
				viewHolder.icon.setImageResource(R.drawable.feed_icon_xxhdpi);
			}else{ 
				// 加载远程图片
				String iconUrl = segment.getIcon();
				// A blank icon string falls back to the local logo, which is also the placeholder
				// while a remote icon loads.
				if(StringUtils.isNotBlank(iconUrl)){
					ImageLoadUtil.loadGameImage(viewHolder.icon, segment.getIcon(), R.drawable.write_logo, true,90);
				}else{
					viewHolder.icon.setImageResource(R.drawable.write_logo);
				}
			}
			viewHolder.title.setText(segment.getTitle());
			viewHolder.slogan.setText(segment.getDescription());
			return convertView;
		}
		
		class ViewHolder {
			ImageView icon;
			ImageView redcricle;
			TextView  title;
			TextView  slogan;
		}
		
	}
	
}
