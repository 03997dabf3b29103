/*
 * A LinearLayout that shows a paged, pull-to-refresh list of book or chapter comments and mixes ad
 * entries into it. setup registers the view with EventBus, stores the ids and fills the adapter
 * from a JSON cache keyed by book or chapter id. CommentLoadTask then fetches a page off the main
 * thread, caches any first page, and on completion replaces or appends the adapter's items and
 * requests one ad. nextOffset is shared state: reloads and several comment events reset it to
 * zero, and each result moves it forward for pull-up paging. unregisterEventBus undoes the
 * registration made by setup.
 */
package com.lordalio.module.comment.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseActivity;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.net.request.CommentRequest;
import com.lordalio.message.comment.CommentEssentialMessage;
import com.lordalio.message.comment.CommentRevertDeleteMessage;
import com.lordalio.message.comment.CommentStickyMessage;
import com.lordalio.message.comment.CommentThumbsUpMessage;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.module.comment.CommentSourceType;
import com.lordalio.module.comment.adapter.MixedCommentAdapter;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.toast.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentAllView extends LinearLayout {
	/**
	 * Page length sent with every request; onScroll also uses it to find the page holding the
	 * first visible row.
	 */
	private static final Integer PAGE_SIZE = 20;
	/**
	 * Compared with CommentSourceType.CALLBACK_SOURCE, which selects book comments and the bookId
	 * cache key, and with CHAPTER_SOURCE, which selects chapter replies and the chapterId cache
	 * key.
	 */
	private int commentType;
	
	private MixedCommentAdapter adapter;
	private PullToRefreshListView listView;
	private View emptyView;
	
	private String bookId = null;
	private String chapterId = null;
	private String authorId;
	/**
	 * Offset for the next pull-up request; it starts at zero and is set from each result's offset
	 * plus count.
	 */
	private int nextOffset = 0;
	private Context context;

	private Random random = new Random();
	private int adOffset;// 广告位起始Index

	public CommentAllView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// nextInt(5) returns 0 to 4, so the ad start index is between 3 and 7.
		this.adOffset = 3 + random.nextInt(5);

		initView();
	}

	/**
	 * Requests one ad and inserts it at offset + adOffset once it loads; callers pass the item
	 * count before a new page is added. With offset 20 and adOffset 5 the target is 25, but if
	 * only 22 items exist when the ad arrives, it goes to index 21.
	 */
	private void loadAd(int offset) {
		if (!ReadBottomAdConfig.isAdEnabled()) {
			return;
		}

		String channel = AdChannelPicker.pickChannel("location_book_comment");
		final ADProxy proxy = ADProxyFactory.create("location_book_comment", channel,
				AdChannelPicker.getChannelExtra("location_book_comment", channel),
				AdChannelPicker.getChannelOrder("location_book_comment", channel));

		Map<String, String> extr = new HashMap<String, String>();
		// The target index is stored as a string in the proxy's extra info and parsed back in
		// onADLoaded.
		extr.put("index", "" + (offset + adOffset));
		proxy.getParamers().extrInfo = extr;
		// The context must be an Activity, because the proxy is attached to the window's decor
		// view.
		proxy.setParentView((ViewGroup) ((Activity) context).getWindow().getDecorView());
		proxy.setListener(new ADListenerAdapter() {

			@Override
			public void onADLoaded(ADData ad) {
				int index = Integer.parseInt(proxy.getParamers().extrInfo.get("index"));
				// An index past the end is clamped to size - 1, which places the ad before the
				// last item; an empty list gives index 0.
				if (index >= adapter.items.size()) {
					index = adapter.items.size() - 1;
					if (index < 0)
						index = 0;
				}

				adapter.items.add(index, proxy);
				adapter.adProxies.add(proxy);
				adapter.notifyDataSetChanged();
				super.onADLoaded(ad);
			}

			@Override
			public void onAdDismiss() {
				adapter.notifyDataSetChanged();
			}
		});
		proxy.loadAD(context, BaseApp.getApp());
	}

	/**
	 * Restoring or deleting a comment reloads the list from the first page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CommentRevertDeleteMessage event) {
		nextOffset = 0;
		new CommentLoadTask(bookId,chapterId,commentType,authorId).execute(nextOffset, PAGE_SIZE);
	}
	
	/**
	 * Sticky changes reorder the list, so the list is reloaded from the first page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CommentStickyMessage event) {
		nextOffset = 0;
		new CommentLoadTask(bookId,chapterId,commentType,authorId).execute(nextOffset, PAGE_SIZE);
	}
	
	/**
	 * Essential flags and likes update one comment in place without a reload; adapter is null
	 * until the first cache or network load.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CommentEssentialMessage event) {
		Comment comment = event.getComment();
		if (adapter != null) {
			adapter.updateComment(comment);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CommentThumbsUpMessage event) {
		Comment comment = event.getComment();
		if (adapter != null) {
			adapter.updateComment(comment);
		}
	}
	
	/**
	 * A change in the comment count also triggers a reload from the first page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookCommentCountChangedMessage event) {
		nextOffset = 0;
		new CommentLoadTask(bookId,chapterId,commentType,authorId).execute(nextOffset, PAGE_SIZE);
	}
	
	/**
	 * This constructor leaves adOffset at 0, so ads target the first row of each page.
	 */
	public CommentAllView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Inflates the list layout into this view, then sets the pull-up footer labels and the refresh
	 * and scroll listeners.
	 */
	private void initView() {
		LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflator.inflate(R.layout.comment_list_view, this);
		emptyView = view.findViewById(R.id.book_empty_layout);

		listView = (PullToRefreshListView) this.findViewById(R.id.read_comment_listview);
		// 设置上拉刷新文本
		listView.getLoadingLayoutProxy(false, true).setPullLabel(context
				.getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(context
				.getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(context
				.getString(R.string.pull_up_to_refresh_release_label));

		// Only pull-down is active at first; onPostExecute turns on pull-up when a result reports
		// more pages.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				nextOffset = 0;
				new CommentLoadTask(bookId, chapterId,commentType,authorId).execute(nextOffset, PAGE_SIZE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps nextOffset, so it requests the page after those already loaded.
				new CommentLoadTask(bookId, chapterId,commentType,authorId).execute(nextOffset, PAGE_SIZE);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The ad for each page is expected at adOffset + page * PAGE_SIZE. With adOffset 4
				// and firstVisibleItem 41, page is 2 and the slot is 44; it counts as exposed when
				// 41 < 44 < 41 + visibleItemCount. The comparisons are strict, so a slot in the
				// first visible row does not count.
				int page = firstVisibleItem / PAGE_SIZE;

				if (adOffset + page * PAGE_SIZE > firstVisibleItem
						&& adOffset + page * PAGE_SIZE < firstVisibleItem + visibleItemCount) {
					adapter.exposeAd(listView, page);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	/**
	 * Shows the empty layout instead of the list when the adapter has no rows; it needs a non-null
	 * adapter.
	 */
	private void updateEmptyState() {
		emptyView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		listView.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	public void reload() {
		nextOffset = 0;
		new CommentLoadTask(bookId, chapterId,commentType,authorId).execute(nextOffset, PAGE_SIZE);
	}
	
	public void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}
	
	/** 加载缓存的章节评论数据 */
	public void loadCachedChapterComments() {
		// The key matches the one written by cacheChapterComments. With no cache entry the adapter
		// is left unchanged, and a parse failure shows a toast.
		try {
			String url = "commentlist-" + chapterId;
			String content = TangYuanApp.getInstance().getUrlCache(url);
			if (content != null) {
				Type type = new TypeToken<List<Comment>>() {
				}.getType();
				List commentList = new Gson().fromJson(content, type);
				if (commentList != null) {
					adapter = new MixedCommentAdapter(this.context, commentList);
					this.listView.setAdapter(adapter);
					updateEmptyState();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(context, "加载评论失败");
		}
	}

	/**
	 * Called only from doInBackground for first pages, so it runs off the main thread and keeps
	 * the newest first page.
	 */
	public void cacheChapterComments(ArrayList<Object> items) {
		try {
			String url = "commentlist-" + chapterId;
			String listJson = new Gson().toJson(items, new TypeToken<ArrayList<Comment>>(){}.getType());
			TangYuanApp.getInstance().setUrlCache(listJson, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The isRegistered check stops repeated setup calls from registering twice, which greenrobot
	 * EventBus rejects with an exception. setup shows only cached data; reload starts the network
	 * load.
	 */
	public void setup(int commentType, String bookId, String chapterId, String authorId) {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		this.commentType = commentType;
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.authorId = authorId;
		
		if (commentType == CommentSourceType.CALLBACK_SOURCE) {
			loadCachedBookComments();
		} else {
			loadCachedChapterComments();
		}
		
	}

	/** 加载缓存的书评信息 */
	public void loadCachedBookComments() {
		// Same as loadCachedChapterComments, but the cache key uses bookId.
		try {
			String url = "commentlist-" + bookId;
			String content = TangYuanApp.getInstance().getUrlCache(url);
			if (content != null) {
				Type type = new TypeToken<List<Comment>>() {
				}.getType();

				List commentList = new Gson().fromJson(content, type);
				if (commentList != null) {
					adapter = new MixedCommentAdapter(this.context, commentList);
					this.listView.setAdapter(adapter);
					updateEmptyState();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(context, "加载评论失败");
		}
	}

	public void cacheBookComments(ArrayList<Object> items) {
		try {
			String url = "commentlist-" + bookId;
			String listJson = new Gson().toJson(items, new TypeToken<ArrayList<Comment>>() {
			}.getType());
			TangYuanApp.getInstance().setUrlCache(listJson, url);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 分页加载书评或章节评论 */
	class CommentLoadTask extends AsyncTask<Integer, String, Pagination<Object>> {
		private String errorMsg = null;
		private TipDialog progressDialog;
		private String bookId;
		private String chapterId;
		private int commentType;
		private String authorId;
		/**
		 * Set in doInBackground and read in onPostExecute to choose between replacing and
		 * appending.
		 */
		private int requestOffset;

		public CommentLoadTask(String bookId,String chapterId,int commentType, String authorId) {
			this.bookId = bookId;
			this.chapterId = chapterId;
			this.authorId = authorId;
			this.commentType = commentType;
		}

		@Override
		protected Pagination<Object> doInBackground(Integer... params) {
			Pagination<Object> pagination = null;
			int offset = params[0];
			int count = params[1];
			requestOffset = offset;

			// A commentType that matches neither source leaves pagination null, so nothing changes
			// unless an error message was set.
			try {
				if (commentType == CommentSourceType.CALLBACK_SOURCE) {
					pagination = CommentRequest.getInstance().getBookComments(bookId, authorId, offset, count);
					if (offset == 0 && pagination != null && pagination.getDataset() != null) {
						cacheBookComments((ArrayList<Object>) pagination.getDataset());
					}
				} else if (commentType == CommentSourceType.CHAPTER_SOURCE) {
					pagination = CommentRequest.getInstance().getCommentReverts(bookId, chapterId, authorId, offset,
							count);
					if (offset == 0 && pagination != null && pagination.getDataset() != null) {
						cacheChapterComments((ArrayList<Object>)pagination.getDataset());
					}
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				this.errorMsg = e.getErrorMsg();
			}

			return pagination;
		}

		@Override
		protected void onPreExecute() {
			// Each task makes and shows its own dialog, which is dismissed when the result
			// arrives.
			if (this.progressDialog == null) {
				this.progressDialog = new TipDialog(context, "正在加载...");
			}
			this.progressDialog.show();
		}

		@Override
		protected void onPostExecute(Pagination<Object> result) {
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			// The refresh indicator stops before the stopped-activity check, so it ends even when
			// the results are dropped.
			listView.onRefreshComplete();
			try {
				// If the activity has stopped, the result is dropped. Any exception here, such as
				// a context that is not a BaseActivity, is ignored and the update goes ahead.
				if (((BaseActivity) context).isActivityStopped()) {
					return;
				}
			} catch (Exception e) {
			}

			if (result != null) {
				ArrayList<Object> commentList = (ArrayList<Object>) result.getDataset();

				// A zero request offset marks a first-page load, which replaces the items. Otherwise
				// the page is appended.
				if (requestOffset == 0) {
					if (adapter == null) {
						adapter = new MixedCommentAdapter(context, commentList);
						listView.setAdapter(adapter);
					} else {
						adapter.replaceItems(commentList);
					}

					// The first page's ad targets index adOffset.
					loadAd(0);
					updateEmptyState();
				} else {
					// The ad is requested with the size from before the append, so its target
					// index falls inside the new page. Ad entries already in items are counted in
					// that size.
					loadAd(adapter.items.size());
					adapter.appendItems(commentList);
				}

				// This uses the server's numbers, not the item count, so inserted ads do not shift
				// paging. Offset 20 with count 20 gives 40.
				nextOffset = result.getOffset() + result.getCount();
				listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);

			} else if (StringUtil.isNotBlank(errorMsg)) {
				ToastUtil.showShortToast(getContext(), errorMsg);
			}
		};
	}
}
