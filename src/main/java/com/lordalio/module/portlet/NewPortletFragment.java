/*
 * Builds a home screen that fills a scrollable container with module views, first from a cached
 * JSON list and then from the network, and reloads when the user pulls down. Both load tasks hand
 * their list to showAllViews, which refills the container and scans its children for the interest
 * view, its book grid adapter, and any children that want scroll callbacks. One scroll listener
 * passes scroll events on to those children, shows or hides a back-to-top button, recolours the
 * top bar in the main package, and clears delete buttons after a long scroll. After the cache
 * load, a full-screen ad may be fetched and shown at most once per day.
 */
package com.lordalio.module.portlet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.core.ActivityStatusInterFace;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.core.BaseFragment;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.widget.scrollview.XScrollView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extend.PullToRefreshXScrollView;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.BaseModuleBean;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.deserializer.PortletDataDeserializer;
import com.lordalio.content.net.request.PortletJAO;
import com.lordalio.module.campus.adapter.CommonViewHolder;
import com.lordalio.module.common.CommonAsyncTask;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.portlet.adapter.BookGridAdapter;
import com.lordalio.module.portlet.customview.InterestView;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.PackageUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的首页UI
 */

public class NewPortletFragment extends BaseFragment {
	private LoadingDialog loadingDialog;
	private View topBar;
	private View viewSearch;

	private View view_top_bar_bottom_line;
	private View block_home_index_search;

	private ImageView btnBibiShare;

	private BookGridAdapter subscibeToAdapter;
	/**
	 * Rebuilt by showAllViews each time the content is refilled, so it only holds children of the
	 * current content.
	 */
	private List<XScrollView.ScrollChangedListener> scrollChangeListeners = new ArrayList<>();

	private ImageView goAheadImageView;
	/**
	 * currDistance is the latest vertical scroll offset and is where the back-to-top animation
	 * starts; oldDistance is the offset recorded when a new delete-button target position was
	 * first seen.
	 */
	private float oldDistance;
	private float currDistance;

	private PullToRefreshXScrollView refreshView;
	private ViewGroup contentView;

	/**
	 * Adapter position of the last seen delete-button target, or -1 when there is none.
	 */
	private int position = -1;

	/**
	 * Last list that loaded successfully; a load that returns null leaves it unchanged.
	 */
	private List<BaseModuleBean> moduleList;

	private InterestView interestView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		showLoading();
		// The cache task's onPostExecute runs on the main thread after this method returns, so
		// refreshView is already set by initView when it is used there.
		new LoadCacheDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return initView();
	}

	private View initView() {
		View rootView = View.inflate(getActivity(), R.layout.fragment_home_portlet_v2, null);

		// Only the main package gets a share button, so btnBibiShare stays null otherwise; the
		// scroll handler touches it only inside a main-package check.
		if (PackageUtil.isMainPackage()) {
			topBar = findView(rootView, R.id.layout_home_index_top_bar);
			viewSearch = findView(rootView, R.id.tv_home_index_search);
			showBibiShare(rootView);
		} else {
			topBar = findView(rootView, R.id.layout_home_index_top_bar_old);
			viewSearch = findView(rootView, R.id.iv_home_index_search_old);
		}
		topBar.setVisibility(View.VISIBLE);

		view_top_bar_bottom_line = findView(rootView, R.id.view_top_bar_bottom_line);

		block_home_index_search = findView(rootView, R.id.block_home_index_search);
		block_home_index_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsTools.onEvent(getActivity(), "home_index_search");
				startActivity(new Intent(getActivity(), GeneralSearchActivity.class));
			}
		});
		refreshView = (PullToRefreshXScrollView) findView(rootView, R.id.layout_home_index_content_container);
		contentView = (ViewGroup) findView(rootView, R.id.layout_portlet_content);
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<XScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<XScrollView> refreshView) {
				new LoadOnlineDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<XScrollView> refreshView) {
				getMoreRecommondBooks();
			}
		});

		refreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<XScrollView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<XScrollView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				if (PackageUtil.isMainPackage()) {
					// In the main package the top bar is hidden during every pull state except
					// RESET, and comes back 200 ms after the pull resets.
					if (state.equals(PullToRefreshBase.State.RESET)) {
						refreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								topBar.setVisibility(View.VISIBLE);
							}
						}, 200);
					} else {
						topBar.setVisibility(View.GONE);
					}
				}
			}
		});

		refreshView.getRefreshableView().setOnScrollChangedListener(new XScrollView.ScrollChangedListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {

				// Children collected by showAllViews get every scroll event before this fragment
				// reacts to it.
				for (int i = 0; i < scrollChangeListeners.size(); i++) {
					scrollChangeListeners.get(i).onScrollChanged(l, t, oldl, oldt);
				}

				currDistance = t;

				// The back-to-top button shows once the offset passes one screen height, e.g. with
				// a 1920 px screen it shows at t = 2000 and hides at t = 1500.
				if (t > DisplayUtil.getScreenSize(getActivity())[1]) {
					showGoAheadView();
				} else {
					hideGoAheadView();

				}

				if (PackageUtil.isMainPackage()) {
					View firstView = contentView.getChildAt(0);
					if (firstView != null) {
						// The bar turns white once the first child has scrolled under it, e.g. a
						// 600 px first child and a 150 px bar switch colours at an offset above
						// 450.
						if ((firstView.getHeight() - topBar.getHeight()) < currDistance) {
							topBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
							btnBibiShare.setImageResource(R.drawable.icon_bibi_share_blink_black);
							block_home_index_search.setBackgroundResource(R.drawable.bg_ececec_corner);

							view_top_bar_bottom_line.setVisibility(View.VISIBLE);
						} else {
							topBar.setBackgroundColor(Color.TRANSPARENT);
							btnBibiShare.setImageResource(R.drawable.icon_bibi_share_blink);
							block_home_index_search.setBackgroundResource(R.drawable.bg_white_corner);
							view_top_bar_bottom_line.setVisibility(View.GONE);
						}
					}
				}

				// 处理删除按钮的消失
				if (subscibeToAdapter != null) {

					View targetView = subscibeToAdapter.getTargetView();
					if (targetView == null) {
						position = -1;
					} else {
						// The first scroll with a new target position records that position and
						// offset; later scrolls with the same position clear the delete views once
						// the offset has moved more than a screen height from the record, e.g.
						// recorded at 300 with a 1920 px screen, cleared past 2220.
						int tempPosition = ((CommonViewHolder) targetView.getTag()).getPosition();

						if (position == tempPosition) {
							if (DisplayUtil.getScreenSize(getActivity())[1] < Math.abs(oldDistance - t)) {
								subscibeToAdapter.clearDeleteViews();
							}
						} else {
							position = tempPosition;
							oldDistance = t;
						}
					}

				}

			}
		});

		goAheadImageView = (ImageView) findView(rootView, R.id.iv_home_portlet_goahead);

		return rootView;
	}

	private void refresh(final boolean showRefreshing) {
		// Does nothing while a refresh is already in progress.
		if (!refreshView.isRefreshing()) {
			if (showRefreshing) {
				goAhead();
			}
			// With showRefreshing the view first scrolls to the top, which takes 500 ms, and then
			// shows the refresh header before loading; without it the load starts right away and
			// no header is shown.
			refreshView.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (showRefreshing) {
						refreshView.setRefreshing();
					}
					new LoadOnlineDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}, showRefreshing ? 500 : 0);
		}
	}

	@Override
	public void refresh() {
		refresh(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (PackageUtil.isMainPackage()) { // 主包才走搜索热词逻辑
			((TextView) viewSearch).setText(TangYuanSharedPrefUtils.getInstance().getFirstHotWord());
		}

		if (btnBibiShare != null) {
			// A share click disables the button; enabling it here lets it be tapped again after
			// returning.
			btnBibiShare.setEnabled(true);
		}

		// 清空删除按钮
		if (subscibeToAdapter != null) {
			subscibeToAdapter.clearDeleteViews();
		}

	}

	private void getMoreRecommondBooks() {
		// With no interest view there is nothing more to load, so the pull-up is ended at once.
		if (interestView != null) {
			interestView.getMoreData();
		} else {
			refreshView.onRefreshComplete();
		}

	}

	public void showLoading() {
		// Created once and reused; a touch outside it does not close it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), "加载中...");
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// An IllegalArgumentException thrown by dismiss is ignored.
			try {
				loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}
	}

	// 快速返回顶部
	private void showGoAheadView() {
		// Clicking the button scrolls back to the top.
		goAheadImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goAhead();
			}
		});
		goAheadImageView.setVisibility(View.VISIBLE);
	}

	private void goAhead() {
		// The evaluator scrolls the view itself on each frame, moving the offset from currDistance
		// to 0 over 500 ms; e.g. from 3000, at fraction 0.5 it scrolls to 1500.
		Animator animator = ValueAnimator.ofObject(new TypeEvaluator() {
			@Override
			public Object evaluate(float fraction, Object startValue, Object endValue) {
				float startFloat = ((Number) startValue).floatValue();
				float endFloat = ((Number) endValue).floatValue();
				float currFloat = startFloat + fraction * (endFloat - startFloat);
				refreshView.getRefreshableView().scrollTo(0, (int) currFloat);
				return currFloat;
			}
		}, currDistance, 0);
		animator.setDuration(500);
		animator.start();
	}

	private void hideGoAheadView() {
		if (goAheadImageView != null) {
			// Visibility is only changed when the button is not already GONE.
			if (goAheadImageView.getVisibility() != View.GONE) {
				goAheadImageView.setVisibility(View.GONE);
			}
		}
	}

	// 悲伤说OPEN
	private void showBibiShare(View rootView) {
		btnBibiShare = (ImageView) findView(rootView, R.id.iv_home_index_bibi_share);
		btnBibiShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled on click so that repeated taps don't open the guide several times;
				// onResume enables it again.
				btnBibiShare.setEnabled(false);
				Intent intent = new Intent(getActivity(), WriteGuideActivity.class);
				startActivity(intent);
				AnalyticsTools.onEvent(getActivity(), "portlet_bibi_share");
			}
		});
	}

	/*
	 * 控制悲伤说开关
	 */
	void changeBibiShareStatus() {
		if (btnBibiShare != null) {
			// Visible only when the stored show-image type is not 1539 and the share content is
			// marked as downloaded; otherwise hidden.
			int showImageType = TangYuanSharedPrefUtils.getInstance().getShowImageType(1537);
			boolean bibiShareDownloaded = TangYuanSharedPrefUtils.getInstance().isBibiShareDownloaded();
			if (showImageType != 1539 && bibiShareDownloaded) {
				btnBibiShare.setVisibility(View.VISIBLE);
			} else {
				btnBibiShare.setVisibility(View.GONE);
			}
		}
	}

	void updateLoginState(boolean isLogin) {
		// Before any modules are shown there is no interest view, and this call does nothing.
		if (interestView != null) {
			interestView.setShowDeleteIcon(isLogin);
			interestView.refresh();
		}

	}

	// 此方法本身回调后,处理显示所有view
	void showAllViews() {
		// All references are cleared and rebuilt from the new children; if several InterestViews
		// exist, the last one found is kept. A child can be both the interest view and a scroll
		// listener.
		ViewFillUtil.fillView(getActivity(), refreshView, moduleList);
		interestView = null;
		subscibeToAdapter = null;
		scrollChangeListeners.clear();
		// 找出兴趣模块和需要滚动回调的子view
		for (int i = 0; i < contentView.getChildCount(); i++) {
			if (contentView.getChildAt(i) instanceof InterestView) {
				interestView = ((InterestView) contentView.getChildAt(i));

				subscibeToAdapter = interestView.getBookGridAdapter();
			}
			if (contentView.getChildAt(i) instanceof XScrollView.ScrollChangedListener) {
				scrollChangeListeners.add(((XScrollView.ScrollChangedListener) contentView.getChildAt(i)));
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 2 with OK reloads everything behind the loading dialog but without the pull
		// header; request code 1 with OK refreshes only the interest view.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			showLoading();
			refresh(false);
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK && interestView != null) {
			interestView.refresh();
		}
	}

	private class LoadOnlineDataTask extends AsyncTask<Void, Void, List<BaseModuleBean>> {

		@Override
		protected List<BaseModuleBean> doInBackground(Void... params) {
			List<BaseModuleBean> data = null;
			try {
				// The request passes 0 in the main package and 1 otherwise; an ErrorMsgException
				// is printed and null is returned.
				data = PortletJAO.getInstance().getPortletData(PackageUtil.isMainPackage() ? 0 : 1);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<BaseModuleBean> result) {
			// On null the old content stays, but the refresh header is always ended and the dialog
			// is always hidden.
			if (result != null) {
				moduleList = result;

				showAllViews();

			}
			refreshView.onRefreshComplete();
			hideLoading();
		}
	}

	class LoadCacheDataTask extends AsyncTask<String, Integer, List<BaseModuleBean>> {

		@Override
		protected List<BaseModuleBean> doInBackground(String... params) {
			List<BaseModuleBean> data = null;
			// The cache key joins a fixed prefix with PortletJAO.INDEX_VERSION; when nothing is
			// cached the result is null.
			String cacheString = BaseApp.getApp().getUrlCache("NewPortletFragment_" + PortletJAO.INDEX_VERSION);
			if (cacheString != null) {
				try {
					GsonBuilder gsonBuilder = new GsonBuilder();
					// Registering PortletDataDeserializer for BaseModuleBean sends each list
					// element through it; any parse exception is caught, and the result is then
					// null.
					gsonBuilder.registerTypeAdapter(new TypeToken<BaseModuleBean>() {
					}.getType(), new PortletDataDeserializer());
					gsonBuilder.serializeNulls();
					Gson gson = gsonBuilder.create();
					data = gson.fromJson(cacheString, new TypeToken<List<BaseModuleBean>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return data;
		}

		@Override
		protected void onPostExecute(List<BaseModuleBean> result) {
			// If the activity is gone, the dialog is hidden and the method returns early, which also
			// skips the online refresh and the ad check. A stopped activity skips only the ad check.
			if (getActivity() == null) {
				hideLoading();
				return;
			}

			// The dialog is hidden here only when cached data was shown; otherwise it stays until
			// the online load finishes.
			if (result != null) {
				moduleList = result;
				showAllViews();
				hideLoading();
			}

			// An online load always follows the cache load, without the pull header.
			refresh(false);

			// 今天未显示过强制广告时去获取
			if (!((ActivityStatusInterFace) getActivity()).isActivityStopped()
					&& !DateFormatUtil.isToday(TangYuanSharedPrefUtils.getInstance().getLastShowForceAdTime())) {
				new GetAdTask().execute();
			}
		}
	}

	private class GetAdTask extends CommonAsyncTask<Void, Void, ImageLink> {

		public GetAdTask() {
			super(getActivity());
		}

		@Override
		protected ImageLink doInBackground(Void... params) {
			ImageLink ad = null;
			try {
				// Any exception yields null, and then no ad is shown.
				ad = PortletJAO.getInstance().getForceAD();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ad;
		}

		@Override
		protected void onPostExecute(final ImageLink imageLink) {
			super.onPostExecute(imageLink);
			if (imageLink != null) {
				// The dialog only opens once the image has loaded, so the ad can be sized from the
				// bitmap. The show time is saved then, and the isToday check keeps it from showing
				// again until the next day.
				ImageLoadUtil.loadImage(imageLink.getImage(), true, true, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						imageLink.setImageWidth(loadedImage.getWidth());
						imageLink.setImageHeight(loadedImage.getHeight());
						// 显示强制广告
						if (getActivity() != null) {
							ForceAdDialog forceAdDialog = new ForceAdDialog(getActivity(), imageLink);
							forceAdDialog.show();
							TangYuanSharedPrefUtils.getInstance()
									.setLashShowForceAdTime(System.currentTimeMillis());
						}
					}
				});
			}
		}
	}

}
