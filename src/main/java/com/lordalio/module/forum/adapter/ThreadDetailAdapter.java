/*
 * Feeds a thread-detail list with an optional header row for the thread, followed by one row per
 * post. When a thread object is set, it takes position 0 and every post moves down by one.
 * getCount, getItem and getItemViewType all apply that same shift, and getView then builds or
 * reuses a header view or a post view to match the type. The post list is held by reference, so
 * setData, updateData and deleteData change the list the caller passed in, and each of them calls
 * notifyDataSetChanged so the list view redraws.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.module.forum.view.HeaderThreadContentView;
import com.lordalio.module.forum.view.PostThreadContentView;
import com.lordalio.module.forum.view.ThreadContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:创建一个帖子详情的adapter
 */
public class ThreadDetailAdapter extends BaseAdapter{
	/**普通帖子*/
	public static final int ITEM_VIEW_TYPE = 0;
	/**帖子头*/
	public static final int OTHER_VIEW_TYPE = 1;
	private Context context;
	private AbsListView mListView;//帖子列表
	private List<OfficialForumPost> dataset; //存储帖子的列表
	private OfficialForumThread officialForumThread;
	/**
	 * Header view most recently created or rebound by getView. It stays null until the header row
	 * is first drawn and is replaced whenever another header view is bound.
	 */
	private HeaderThreadContentView headerThreadContentView;
			
	public HeaderThreadContentView getHeaderThreadContentView() {
		return headerThreadContentView;
	}

	/**
	 * 接收传递过来的帖子参数
	 */
	public ThreadDetailAdapter(Context context, AbsListView mListView, OfficialForumThread officialForumThread, List<OfficialForumPost> dataset){
		this.context = context;
		this.mListView = mListView;
		this.officialForumThread = officialForumThread;
		//判断帖子存在的情况
		if(null != dataset){
			this.dataset = dataset;
		}else{
			this.dataset = new ArrayList<OfficialForumPost>();
		}
	}
	
	/**
	 * 设置需要被显示的数据
	 * @param officialForumThread
	 */
	public void setHeadData(OfficialForumThread officialForumThread){
		this.officialForumThread = officialForumThread;
		// A null thread removes the header row, because getCount and getItemViewType then treat
		// position 0 as the first post.
		notifyDataSetChanged();
	}
	
	/**
	 * 获得用于设置头视图
	 * @return
	 */
	public OfficialForumThread getHeadData(){
		return this.officialForumThread;
	}
	
	/**
	 * 设置需要被显示的数据
	 * @param dataset
	 */
	public void setData(List<OfficialForumPost> dataset){
		// The old list is emptied before the new one replaces it, so a different list that the caller
		// passed in earlier is cleared as well.
		if(this.dataset != dataset) this.dataset.clear(); //在这里清空adapter中的数据
		this.dataset = dataset;
		notifyDataSetChanged();
	}
	
	/**
	 * 更新数据列表
	 * @param dataset
	 */
	public void updateData(List<OfficialForumPost> dataset) {
		if(null != this.dataset) {
			// The given posts are appended after the existing ones, so paging adds to the end of
			// the list.
			this.dataset.addAll(dataset);
			notifyDataSetChanged();
		} 
	}
	
	/**
	 * 删除帖子的数据
	 * @param ofp
	 */
	public void deleteData(OfficialForumPost ofp){
		// Matching uses equals on the post, only the first matching entry is removed, and the list
		// view is refreshed only when something was actually removed.
		if(this.dataset.contains(ofp)){
			this.dataset.remove(ofp);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Example: 10 posts with a thread set give 11 rows, and 10 posts with no thread give 10
		// rows.
		int countsize = (null == dataset)?0: dataset.size();
		if(null != officialForumThread){
			countsize = countsize +1;
		}
		return countsize;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the thread header when a thread is set, so posts are shifted by one. For
		// example, position 3 reads dataset index 2.
		if(null == officialForumThread){
			return dataset.get(position);
		}
		if(0 == position){
			return officialForumThread;
		}else{
			return dataset.get(position-1);
		}
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when posts are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThreadContentView  threadContentView = null; // 声明变量
		// The list view hands back a recycled view only for rows of the same view type reported by
		// getItemViewType, so the casts below match the type being checked.
		if(null != convertView) { //判断视图是否为空,为空，则进行else的初始化配置
			if (getItemViewType(position) == OTHER_VIEW_TYPE) {
				// The reused header view becomes the one returned by getHeaderThreadContentView.
				headerThreadContentView = (HeaderThreadContentView)convertView;
				threadContentView = headerThreadContentView;
				OfficialForumThread thread = (OfficialForumThread)(getItem(position));
				((HeaderThreadContentView) threadContentView).bind(thread);
			} else {
				PostThreadContentView ptcv = (PostThreadContentView)convertView;
				OfficialForumPost ofp = (OfficialForumPost)(getItem(position));
				// The post view also receives its row position, and that position counts the
				// header row when a thread is set.
				ptcv.bindPost(ofp, position);
				
				threadContentView = ptcv;
			}
		} else {
			if (getItemViewType(position) == OTHER_VIEW_TYPE) {
				headerThreadContentView = new HeaderThreadContentView(context);
				threadContentView = headerThreadContentView;
				OfficialForumThread thread = (OfficialForumThread)(getItem(position));
				((HeaderThreadContentView) threadContentView).bind(thread);
			} else {
				PostThreadContentView ptcv = new PostThreadContentView(context, mListView, ThreadDetailAdapter.this);
				OfficialForumPost ofp = (OfficialForumPost)(getItem(position));
				ptcv.bindPost(ofp, position);

				threadContentView = ptcv;
			}
		}
		return threadContentView;
	}
	
	@Override
	public int getItemViewType(int position) {
		int viewType;
		// Only position 0 is a header, and only while a thread is set; every other position is an
		// ordinary post.
		if(position ==0 && null != officialForumThread){
			viewType = OTHER_VIEW_TYPE;
		}else {
			viewType = ITEM_VIEW_TYPE;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports 1 type by default, so this returns 2, which covers ITEM_VIEW_TYPE 0
		// and OTHER_VIEW_TYPE 1.
		return super.getViewTypeCount() + 1;
	}
}
