/*
 * Feeds a thread detail list with the thread first, then an optional ad, then the replies; replies
 * may also carry ads registered by hash. getCount and getItem work out this layout from whether
 * thread and adProxy are set. getItemViewType maps each item to one of four view types, and
 * getView rebinds or builds the matching custom view. The header view built for the thread is kept
 * for callers. Replies can be replaced, appended or removed, and each change refreshes the list.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixneren.gluepudding.ad.ADProxy;
import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.module.forum.view.HeaderThreadContentView;
import com.lordalio.module.forum.view.PostThreadContentView;
import com.lordalio.widget.ad.CommentAdView;
import com.lordalio.widget.ad.OneBookAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadPostAdapter extends BaseAdapter {

	private HeaderThreadContentView.OrderChangeListener orderChangeListener;
	private HeaderThreadContentView.PostTypeChangeListener postTypeChangeListener;

	private Context context;
	private AbsListView listView;
	private OfficialForumThread thread;
	private List<OfficialForumPost> posts;
	private HeaderThreadContentView headerView;
	/**
	 * Ads placed among the replies, keyed by their hashCode; a reply with a non-zero adHashCode is
	 * drawn with the entry stored under that key.
	 */
	private Map<Integer, ADProxy> adProxies;
	/**
	 * The single ad between the thread and the replies; when set it takes one extra row.
	 */
	private ADProxy adProxy;
	/**
	 * Handed only to a newly built header view; a reused header view keeps the values it was built
	 * with.
	 */
	private String filterType = "all";
	private String orderType = "default";

	public void setThread(OfficialForumThread thread) {
		this.thread = thread;
		this.notifyDataSetChanged();
	}

	public OfficialForumThread getThread() {
		return thread;
	}

	public HeaderThreadContentView getHeaderView() {
		return headerView;
	}

	public ThreadPostAdapter(Context context, AbsListView listView,
			OfficialForumThread thread, List<OfficialForumPost> posts) {
		this.context = context;
		this.listView = listView;
		this.thread = thread;
		if (posts != null) {
			this.posts = posts;
		} else {
			this.posts = new ArrayList<OfficialForumPost>();
		}
	}

	@Override
	public int getCount() {
		// A thread, an ad and 3 replies give 1 + 1 + 3 = 5 rows.
		return ((adProxy == null) ? 0 : 1) + (thread == null ? 0 : 1)
				+ (posts == null ? 0 : posts.size());
	}

	@Override
	public Object getItem(int position) {
		// Position 0 maps to the thread when there is one, so the layout expects the thread row first.
		if (thread == null) {
			// Shifting by one lets the rest of the method assume a thread row: with no thread and
			// no ad, position 0 becomes 1 and returns posts.get(0).
			position++;
		}
		if (position == 0) {
			return thread;
		}

		if (position == 1) {
			if (adProxy == null) {
				return posts.get(position - 1);
			}

			return adProxy;
		}

		if (adProxy == null) {
			return posts.get(position - 1);
		}

		// With both thread and ad present, replies start at position 2, so position 4 returns
		// posts.get(2).
		return posts.get(position - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// The ad-reply check comes first because such an entry is also an OfficialForumPost and
		// would otherwise fall to type 0.
		if (getItem(position) instanceof OfficialForumPost
				&& ((OfficialForumPost) getItem(position)).adHashCode != 0)
			return 3;
		if (getItem(position) instanceof OfficialForumThread)
			return 1;
		if (getItem(position) instanceof ADProxy)
			return 2;

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused view is taken to match this position's type, as ListView only hands back views
		// of the same view type; each branch just rebinds it.
		if (convertView != null) {
			if (getItemViewType(position) == 1) {
				// 话题。ListView中的第一个元素使用不同的布局显示。
				HeaderThreadContentView threadView = (HeaderThreadContentView) convertView;

				OfficialForumThread officialForumThread = (OfficialForumThread) getItem(position);

				threadView.setOrderChangeListener(orderChangeListener);
				threadView.setPostTypeChangeListener(postTypeChangeListener);
				threadView.bind(officialForumThread);
				// Kept so getHeaderView returns the header bound most recently.
				headerView = threadView;
				return threadView;
			}

			if (getItemViewType(position) == 0) {
				// 回复
				PostThreadContentView jotView = (PostThreadContentView) convertView;
				OfficialForumPost post = (OfficialForumPost) getItem(position);
				jotView.bindPost(post, position);
				return jotView;
			}

			if (getItemViewType(position) == 3) {
				OfficialForumPost officialForumPost = (OfficialForumPost) getItem(position);
				CommentAdView adView = (CommentAdView) convertView;
				// registerAdProxy must have run for this hash before the row is shown, since the
				// map is created there.
				adView.setAdData(adProxies.get(officialForumPost.adHashCode));
				return adView;
			}

			// Any remaining type is 2, the single ad row.
			OneBookAdView adView = (OneBookAdView) convertView;
			adView.setAdData((ADProxy) getItem(position));
			return adView;
		}

		if (getItemViewType(position) == 1) {
			// 话题
			HeaderThreadContentView threadView = new HeaderThreadContentView(context, orderType, filterType);
			OfficialForumThread officialForumThread = (OfficialForumThread) getItem(position);
			threadView.bind(officialForumThread);
			threadView.setOrderChangeListener(orderChangeListener);
			threadView.setPostTypeChangeListener(postTypeChangeListener);
			headerView = threadView;
			return threadView;
		}

		if (getItemViewType(position) == 0) {
			// 回复
			OfficialForumPost post = (OfficialForumPost) getItem(position);
			PostThreadContentView jotView = new PostThreadContentView(context,
					listView, this);
			jotView.bindPost(post, position);
			return jotView;
		}

		if (getItemViewType(position) == 3) {
			OfficialForumPost officialForumPost = (OfficialForumPost) getItem(position);
			CommentAdView adView = new CommentAdView(context);
			adView.setAdData(adProxies.get(officialForumPost.adHashCode));
			return adView;
		}

		OneBookAdView adView = new OneBookAdView(context);
		adView.setAdData(adProxy);
		return adView;
	}

	/**
	 * 给当前适配器添加回复。
	 * 
	 * @param posts
	 *            待添加的回复集合。
	 */
	public void addPosts(List<OfficialForumPost> posts) {
		if (this.posts != null) {
			// Appends to the list currently held, so a list the caller got from getPosts or passed
			// to setPosts grows as well.
			this.posts.addAll(posts);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 获取当前适配器绑定的回复集合。
	 */
	public List<OfficialForumPost> getPosts() {
		return this.posts;
	}

	/**
	 * 设置话题下面的广告组件
	 */
	public void setAdProxy(ADProxy adProxy) {
		this.adProxy = adProxy;
		this.notifyDataSetChanged();
	}

	public void registerAdProxy(ADProxy adProxy) {
		if (adProxies == null) {
			adProxies = new HashMap<Integer, ADProxy>();
		}

		adProxies.put(adProxy.hashCode(), adProxy);
	}

	/**
	 * 同时设置多篇回复。 注意：新数据集合会完全替换老数据集合。
	 * 
	 * @param posts
	 *            回复集合。
	 */
	public void setPosts(List<OfficialForumPost> posts) {
		// The old list is cleared before it is replaced, unless the argument is that same list.
		// Anyone holding a replaced list from getPosts sees it empty.
		if (this.posts != posts) this.posts.clear();
		this.posts = posts;
		this.notifyDataSetChanged();
	}

	/**
	 * 从集合中移除一条给定的回复。
	 */
	public void removePost(OfficialForumPost post) {
		// Refreshes only when the post is found; remove uses equals and drops the first matching
		// entry.
		if (this.posts.contains(post)) {
			this.posts.remove(post);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 设置排序方式改变事件监听器。
	 */
	public void setOrderChangeListener(HeaderThreadContentView.OrderChangeListener orderChangeListener) {
		this.orderChangeListener = orderChangeListener;
	}

	public void setPostTypeChangeListener(
			HeaderThreadContentView.PostTypeChangeListener postTypeChangeListener) {
		this.postTypeChangeListener = postTypeChangeListener;
	}

	/**
	 * 设置详情页面中的筛选项和排序规则。
	 * 
	 * @param filterType
	 *            筛选类型
	 * @param orderType
	 *            排序方式
	 */
	public void setFilter(String filterType, String orderType) {
		// Only stores the values, with no refresh; they take effect the next time a header view is
		// built.
		this.filterType = filterType;
		this.orderType = orderType;
	}

}
