/*
 * A fragment screen that shows the user's silver-coin balance, a banner carousel that can end with
 * an ad page, and a daily task list whose action buttons start, claim or revisit tasks. It
 * receives its data through a main-thread EventBus subscription, and bindIndex then fills the
 * balance, carousel and list. Tapping an action either routes to a target, shows a rewarded video,
 * opens a description dialog or starts a ClaimTask. A successful claim posts
 * RefreshSilverCoinsMessage so the data can be reloaded. The fields pendingTaskId, waitingForVideo
 * and loadingDialog are shared by the tap handler, the video ad's load callback and its click
 * callback, linking a tapped video task to its later claim.
 */
package com.lordalio.module.user.silvercoins;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.core.BaseFragment;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.AutoScrollViewPager;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.silvercoins.SilverCoinsIndex;
import com.lordalio.content.bean.silvercoins.SilverCoinsTaskBean;
import com.lordalio.content.net.request.SilverCoinsRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.slivercoins.RefreshSilverCoinsMessage;
import com.lordalio.message.slivercoins.ShowSilverCoinsMessage;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.user.silvercoins.widget.SilvercoinsAnimationDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.ViewPagerPointIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SilverCoinsFragment2 extends BaseFragment{
	private View rootView;
	private View ruleButton;
	private TextView silverCountView;
	private ListView taskListView;
	private ADProxy listAd;
	/**
	 * Created lazily by loadRewardVideoAd, and set back to null and rebuilt after each ad click so
	 * that the next video starts from a fresh ad object.
	 */
	private ADProxy rewardVideoAd;
	private TaskListAdapter taskAdapter;
	
	private View carouselContainer;
	private AutoScrollViewPager carouselPager;
	private CarouselAdapter carouselAdapter;
	private ViewPagerPointIndicator pageIndicator;
	
	/**
	 * Id of the last video task tapped; the ad's load and click callbacks read it after the tap
	 * handler has returned.
	 */
	private int pendingTaskId;
	/**
	 * Built on the first load the user starts and reused afterwards; it is cancelled when the ad
	 * finishes loading or fails.
	 */
	private TipDialog loadingDialog;
	/**
	 * True only while a load that the user asked for is pending, so that a background preload does
	 * not pop up a video on its own.
	 */
	private boolean waitingForVideo;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_silver_coins2, null);
		
		// Views are set up before registering, because a sticky or early ShowSilverCoinsMessage
		// goes straight to bindIndex, which uses them; the isRegistered check avoids EventBus's
		// error on a second registration.
		initViews();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// Releases every ad held by this screen, including the carousel's ad, before the views go
		// away.
		if (listAd != null) {
			listAd.onDestoryAD();
		}
		if (carouselAdapter != null && carouselAdapter.carouselAd != null) {
			carouselAdapter.carouselAd.onDestoryAD();
		}
		if (rewardVideoAd != null) {
			rewardVideoAd.onDestoryAD();
			rewardVideoAd = null;
		}
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * MAIN thread mode is required because bindIndex updates views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowSilverCoinsChanged(ShowSilverCoinsMessage message){
		if (message != null && message.getData() != null) {
			bindIndex(message.getData());
		}
	}
	
	/**
	 * Does nothing if an ad already exists. The new ad carries the user id in its extras, and its
	 * listener ties loading, clicking and failure back to the pending task.
	 */
	private void loadRewardVideoAd(){
		if (rewardVideoAd == null) {
			String channel = AdChannelPicker.pickChannel("location_reward_video");
			String channelInfo = AdChannelPicker.getChannelExtra("location_reward_video", channel);
			Map<String, String> extInfo = new HashMap<String, String>();
			extInfo.put("user_id", AccountManager.getInstance().getAccount().getId()+"");
			rewardVideoAd = ADProxyFactory.create("location_reward_video", channel, channelInfo, 
					AdChannelPicker.getChannelOrder("location_reward_video", channel));
			rewardVideoAd.getParamers().extrInfo = extInfo;
			rewardVideoAd.setListener(new ADListenerAdapter() {
				@Override
				public void onADLoaded(ADData adObject) {
					super.onADLoaded(adObject);
					// If the user tapped a video task while it was loading, the video is shown as
					// soon as it is ready.
					if (waitingForVideo) {
						waitingForVideo = false;
						showRewardVideoForTask(pendingTaskId);
					}
					if (loadingDialog != null) {
						loadingDialog.cancel();
					}
				}
				
				@Override
				public void onAdClick() {
					// A click counts as finishing the video: the used ad is dropped, a new one is
					// prepared, and the pending task is claimed through the video endpoint.
					rewardVideoAd.onDestoryAD();
					rewardVideoAd = null;
					loadRewardVideoAd();
					new ClaimTask(pendingTaskId+"", true).execute();
				}
				
				@Override
				public void onAdFailed(String errorMsg) {
					if (loadingDialog != null) {
						loadingDialog.cancel();
					}
				}
			});
			// Preloads only on Wi-Fi; on mobile data the load waits for the user's consent in
			// showRewardVideoForTask.
			if (NetworkUtil.isNetworkAvailable(getActivity()) && NetworkUtil.isWiFiActive(getActivity())) {
				rewardVideoAd.loadAD(getActivity(), BaseApp.getApp());
			}
		}
	}
	
	private void initCarousel(){
		carouselContainer = rootView.findViewById(R.id.silver_coins_carousel_area);
		carouselPager = (AutoScrollViewPager) rootView.findViewById(R.id.task_carousel_pager);
		// Sets the pager's size before any pages are added.
		ViewUtil.setImageSize(getActivity(), carouselPager, 1.0);
		pageIndicator = (ViewPagerPointIndicator) rootView.findViewById(R.id.banner_indicater_view);
		pageIndicator.setDotResources(R.drawable.shape_calendar_focus_dot, R.drawable.shape_calendar_dot);
		carouselAdapter = new CarouselAdapter(getActivity());
		carouselPager.setAdapter(carouselAdapter);
		
		carouselPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(final int position) {
				// Keeps the dots in step with the page and reports an exposure each time the
				// trailing ad page comes into view.
				pageIndicator.selectDot(position);
				carouselAdapter.onPageExposed(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// Pages advance every 3000 ms.
		carouselPager.setInterval(3000);
		carouselPager.setCurrentItem(0);
		carouselPager.startAutoScroll();
	}
	
	private void initViews(){
		ruleButton = rootView.findViewById(R.id.btn_checkin_rule);
		silverCountView = (TextView) rootView.findViewById(R.id.tv_silver_coins_count);
		taskListView = (ListView) rootView.findViewById(R.id.listview_tasks);
		ViewGroup headerContainer = (ViewGroup) rootView.findViewById(R.id.ly_header_container);
		ViewGroup footerContainer = (ViewGroup) rootView.findViewById(R.id.ly_footer_container);
		taskListView.setFocusable(false);
		// Starts with no data; bindIndex supplies the list later.
		taskAdapter = new TaskListAdapter(null);
		taskListView.setAdapter(taskAdapter);
		ruleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String message = "1、银币可用来代替金币、兑换南瓜等，诸多豪礼敬请期待；\n" + 
						"2、银币可通过完成任务获取；\n" +
						"3、日常任务每天都可完成一次；完成任务后来此模块领取奖励，奖励当日领取有效，过期作废。\n" +
						"4、银币有时效，扣除时，优先扣除截止日期在前的银币；\n" +
						"5、银币时效，自领取后有效期为6个月，每年6月30日与12月31日为统一过期日。如：你获取的时间为2017年6月30日之前，则过期时间为2017年12月31日；若你获取时间为2017年6与30日~12月31日之间，则过期时间为2018年6月30日；\n" +
						"6、银币只支持示例应用v4.9及以上版本；\n" +
						"7、若如发现作弊行为，示例有权自行收回用户领取的银币及产生的相关收入，情节严重者将会受到禁用帐号等处理，示例会保留追究法律责任的权利；\n" +
						"8、相关问题最终解释权归示例应用所有。";
				new MessageDialog.Builder(getActivity())
						.setMessage(message)
						.setPositiveButton("我晓得了~", null)
						.setGravity(Gravity.LEFT)
						.setMinHeight(DisplayUtil.dip2px(getActivity(), 200))
						.setTitle("银币规则").create().show();
			}
		});
		// The carousel's adapter builds its ad from getActivity(), so it has to be set up here
		// while the fragment is attached.
		initCarousel();
	}
	
	
	/**
	 * Fills the screen from one index response. The balance is formatted with StringUtil; the
	 * carousel is hidden when it has no items; and the task list is left as it is when the
	 * response holds no daily tasks.
	 */
	private void bindIndex(SilverCoinsIndex data) {
		silverCountView.setText(StringUtil.formatNumberByGroup(data.getSilver_count(), 3));
		if(data.getTask_carousel() == null || data.getTask_carousel().size() == 0){
			carouselContainer.setVisibility(View.GONE);
		}else{
			carouselContainer.setVisibility(View.VISIBLE);
			carouselAdapter.setCarousels(data.getTask_carousel());
			pageIndicator.setPageCount(data.getTask_carousel().size());
			// Restarts scrolling from the first page, because the page set may have changed.
			carouselPager.setCurrentItem(0);
			carouselPager.startAutoScroll();
		}
		if(data.getTask_list() == null || data.getTask_list().getDaily_task() == null) {
			return;
		}
		List<SilverCoinsTaskBean> listData = data.getTask_list().getDaily_task();
		// When ads are turned off, tasks whose unique_id contains "video_ad" are dropped. For
		// example, ids ["sign_in", "video_ad_1"] leave only "sign_in".
		if (!PackageUtil.showAd()) {
			List<SilverCoinsTaskBean> tmpData = new ArrayList<SilverCoinsTaskBean>();
			for (int i = 0; i < listData.size(); i++) {
				if (!listData.get(i).unique_id.contains("video_ad")) {
					tmpData.add(listData.get(i));
				}
			}
			taskAdapter.updateData(tmpData);
		} else {
			taskAdapter.updateData(listData);
		}
		
	}
	
	/**
	 * 观看激励视频
	 */
	private void showRewardVideoForTask(int videoTaskId) {
		// Decides what to do from the ad's state. If it is loaded, it is shown with the task id
		// attached. If it is requested but not ready, a buffering toast appears. If it was never
		// requested, it is loaded, after a confirmation dialog when the device is not on Wi-Fi. If
		// there is no ad at all, a try-later toast appears.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtil.showShortToast(getActivity(), "网络链接异常，请联网后再试！");
			return;
		}
		if (rewardVideoAd != null && rewardVideoAd.hasRequestSuccess) {
			Map<String, String> extInfo = new HashMap<String, String>();
			extInfo.put("task_id", videoTaskId + "");
			// The extras map is replaced, so the ad now carries only task_id.
			rewardVideoAd.getParamers().extrInfo = extInfo;
			rewardVideoAd.showRewardVideoAD(getActivity());;
		} else if (rewardVideoAd != null && rewardVideoAd.hasRequested()) {
			ToastUtil.showShortToast(getActivity(), "视频正在缓冲中,稍后再试试哦～");
		} else {
			if (rewardVideoAd != null && !rewardVideoAd.hasRequested()) {
				if (!NetworkUtil.isWiFiActive(getActivity())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("您当前处于非wifi下，是否使用流量加载视频");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(final DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.setPositiveButton("继续看", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(final DialogInterface dialog, int which) {
							if (loadingDialog == null) {
								loadingDialog = new TipDialog(getActivity(), "视频加载中...");
							}
							// Marked before loading so that onADLoaded shows the video for
							// pendingTaskId.
							waitingForVideo = true;
							rewardVideoAd.loadAD(getActivity(),  BaseApp.getApp());
							loadingDialog.show();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					if (loadingDialog == null) {
						loadingDialog = new TipDialog(getActivity(), "视频加载中...");
					}
					waitingForVideo = true;
					rewardVideoAd.loadAD(getActivity(), BaseApp.getApp());
					loadingDialog.show();
				}
			} else {
				ToastUtil.showShortToast(getActivity(), "银币太抢手了,稍后再试试哦～");
			}
		}
	}
	
	/**
	 * Holds one ImageView per carousel item, with the ad's view added as an extra last page once
	 * the ad has loaded. For example, 3 items and a loaded ad give getCount() of 4, with the ad at
	 * position 3.
	 */
	class CarouselAdapter extends PagerAdapter{
		private ArrayList<Carousel> carouselItems;
		private ArrayList<ImageView> carouselImageViews;
		private ADProxy carouselAd;
		private Context context;
		
		/**
		 * Rebuilds the image views from the new items, or empties both lists when the input is
		 * null or empty. It then reloads the ad when the config allows it and refreshes the pager.
		 */
		public void setCarousels(List<Carousel> carousels){
			if(carousels != null && carousels.size() > 0){
				carouselItems.clear();
				carouselImageViews.clear();
				for (int i = 0; i < carousels.size(); i++) {
					ImageView carouselImageView = new ImageView(context);
					carouselImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					int w = DisplayUtil.px2dip(context, 640);
					int h = DisplayUtil.px2dip(context, 100);
					carouselImageView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
					ViewUtil.setImageSize(context, carouselImageView, 1.0);
					carouselImageViews.add(carouselImageView);
				}
				carouselItems.addAll(carousels);
			}else{
				carouselItems.clear();
				carouselImageViews.clear();
			}
			if (ReadBottomAdConfig.isAdEnabled()) {
				carouselAd.loadAD(context, BaseApp.getApp());
			}
			notifyDataSetChanged();
		}
		
		public CarouselAdapter(Context context) {
			carouselItems = new ArrayList<Carousel>();
			carouselImageViews = new ArrayList<ImageView>();
			this.context = context;
			String channel = AdChannelPicker.pickChannel("location_task_carousel");
			String channelInfo = AdChannelPicker.getChannelExtra("location_task_carousel", channel);
			carouselAd = ADProxyFactory.create("location_task_carousel", channel, channelInfo, 
					AdChannelPicker.getChannelOrder("location_task_carousel", channel));
			
			// The ad is given the activity's decor view as its parent, so the fragment has to be
			// attached when this adapter is built.
			carouselAd.setParentView((ViewGroup)getActivity().getWindow().getDecorView());
			carouselAd.setListener(new ADListenerAdapter() {
				@Override
				public void onADLoaded(ADData adObject) {
					super.onADLoaded(adObject);
					// A loaded ad adds one page, so the dot count is updated to the new getCount()
					// before the pager refreshes.
					pageIndicator.setPageCount(getCount());
					notifyDataSetChanged();
				}
			});
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// setCarousels may have replaced the lists, so the page's own view is removed.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return carouselImageViews.size() + (carouselAd.hasRequestSuccess()?1:0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = null;
			// Positions below the image count map to carousel items; the position after them is
			// the ad page.
			if(position < carouselImageViews.size()){
				itemView = carouselImageViews.get(position);
				Carousel data = carouselItems.get(position);
				// Only items with a non-empty target get a click listener.
				if(data.getTarget() != null && data.getTarget().length() > 0){
					itemView.setOnClickListener(new CarouselClickListener(data));
				}
				ImageLoadUtil.displayImage((ImageView)itemView, data.getImage(), 0, true, true);
			}else{
				itemView = carouselAd.getAD().getView();
			}
			// The same view objects are reused across refreshes, so a view is added only if the
			// container does not already hold it; a null ad view is never added.
			if (container.indexOfChild(itemView) == -1 && itemView != null) {
				container.addView(itemView);
			}
			return itemView;
		}
		
		public void onPageExposed(int position){
			// Only the last page, and only when an ad has loaded, counts as an ad exposure.
			if (carouselAd.hasRequestSuccess() && position == getCount()-1) {
				carouselAd.onExposured(null);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		
		class CarouselClickListener implements View.OnClickListener {
			Carousel carousel = null;

			public CarouselClickListener(Carousel carousel) {
				this.carousel = carousel;
			}

			@Override
			public void onClick(View v) {
				UmengAnalytics.onEventWithParam(getActivity(), "user_center_advertisement", "target", carousel.getTarget());
				RouteLauncher.launch(v.getContext(), carousel.getTarget());
			}
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every refresh rebuild all pages, since setCarousels replaces the
			// views behind each position.
			return POSITION_NONE;
		}
	}
	
	/**
	 * Claims a task's reward in the background. The two-argument form with true uses the video
	 * endpoint; the one-argument form leaves videoReward false and uses the normal endpoint.
	 */
	class ClaimTask extends ActivityAsyncTask<Void, Void, Boolean>{

		private boolean videoReward;
		private String  taskId;
		private String  errorMessage;

		public ClaimTask(String taskId, boolean videoReward) {
			super(getActivity(), "正在领取...");
			this.taskId = taskId;
			this.videoReward = videoReward;
		}

		public ClaimTask(String taskId) {
			super(getActivity(), "正在领取...");
			this.taskId = taskId;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean resultValue = false;
			try {
				if (videoReward) {
					resultValue = SilverCoinsRequest.getInstance().completeVideoTask(taskId);
				} else {
					resultValue = SilverCoinsRequest.getInstance().completeSilverTask(taskId);
				}
			} catch (ErrorMsgException e) {
				// The server's error text is kept for display, and a generic failure message is
				// used when that text is empty.
				errorMessage = e.getErrorMsg();
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "领取失败!";
				}
			}
			return resultValue;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Nothing is shown once the host activity has stopped.
			if(isActivityStopped()) return ;
			
			// Success or failure is decided by whether an error message was set, not by the
			// returned Boolean; both paths play the animation dialog, with a different flag for
			// each.
			if(errorMessage!=null){
				if (getActivity() != null) {
					new SilvercoinsAnimationDialog(getActivity(), false).show();
					ToastUtil.showShortToast(getActivity(), errorMessage);
				}
			}else{
				// 动画
				if (getActivity() != null) {
					new SilvercoinsAnimationDialog(getActivity(), true).show();
				}
				// 领取成功，刷新状态
				EventBus.getDefault().post(new RefreshSilverCoinsMessage());	
			}
		}
	}
	
	class TaskListAdapter extends ViewHolderAdapter<SilverCoinsTaskBean>{

		@SuppressWarnings("unchecked")
		public TaskListAdapter(final List<SilverCoinsTaskBean> list) {
			super(getActivity(), list, R.layout.view_silver_coins_task_item);
		}
		
		@Override
		public void convert(final ViewHolder holder, final SilverCoinsTaskBean task) {
			// Preloads the description image so that a later description dialog opens quickly.
			final String desImg = task.getDescription_image();
			if(desImg!=null){
				ImageLoadUtil.loadImage(task.getDescription_image(), true, true, null);
			}
			((TextView)holder.getView(R.id.tv_silver_title)).setText(task.getTitle());
			((TextView)holder.getView(R.id.tv_silver_description)).setText(task.getDescription());
			final TextView actionView = holder.getView(R.id.tv_silver_coins_action);
			String taskStatusName = null;
			// 任务状态：0 去完成，1 可领取，2 已完成
			if(task.getTask_status()==0){
				actionView.setTextColor(SilverCoinsFragment2.this.getResources().getColor(R.color.new_green));
				actionView.setBackgroundResource(R.drawable.shape_rect_green_frame);
				taskStatusName = "去完成";
				if (!TextUtils.isEmpty(task.getRedirect_target()) && Pattern.compile("typ://video/ad/").matcher(task.getRedirect_target()).matches()) {
					loadRewardVideoAd();
				}
			}else if(task.getTask_status()==1){
				actionView.setTextColor(SilverCoinsFragment2.this.getResources().getColor(R.color.white));
				actionView.setBackgroundResource(R.drawable.shape_rect_green_bg);
				// For example, a reward of 20 shows "+20银币". A status outside 0 to 2 leaves the
				// label empty, because setText(null) shows no text.
				taskStatusName = "+" + task.getSilver() + "银币";
			}else if(task.getTask_status()==2){
				if(task.isClick()){
					actionView.setTextColor(SilverCoinsFragment2.this.getResources().getColor(R.color.new_green));
					actionView.setBackgroundResource(R.drawable.shape_rect_green_frame);
				}else{
					actionView.setTextColor(SilverCoinsFragment2.this.getResources().getColor(R.color.gray_light));
					actionView.setBackgroundResource(R.drawable.shape_rect_gray_frame);
				}
				taskStatusName = "已完成";
			}
			actionView.setText(taskStatusName);
			actionView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A pending task's target is checked in order: the video pattern first, then
					// any other target, then the description image. The tracking event is sent on
					// every pending tap, whichever branch ran.
					if(task.getTask_status()==0){
						if (!TextUtils.isEmpty(task.getRedirect_target())) {
							if (Pattern.compile("typ://video/ad/").matcher(task.getRedirect_target()).matches()) {
								// Stored before showing so that the ad callbacks, which run later,
								// know which task to claim.
								pendingTaskId = task.getId();
								showRewardVideoForTask(task.getId());
							} else {
								RouteLauncher.launch(mContext, task.getRedirect_target()); // 跳转
							}
						}else if (task.getDescription_image() != null) {
							MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
							// On screens whose second getScreenSize value is at most 900, the
							// dialog gets a minimum height of two thirds of it; for example, 900
							// gives 600.
							if (DisplayUtil.getScreenSize(mContext)[1] <= 900) {
								builder.setMinHeight(DisplayUtil.getScreenSize(mContext)[1] * 2 / 3);
							}
							builder.setImageUrl(task.getDescription_image()).setPositiveButton("我晓得了~", null).setTitle("任务说明");
							Dialog dialog = builder.create();
							dialog.setCancelable(true);
							dialog.show();
						}
						JSONObject jo = new JSONObject();
						try {
							jo.put("taskId", task.getId()+"");
							jo.put("taskTitle", task.getTitle()+"");
							jo.put("silverCount", task.getSilver()+"");
							SensorsTracker.getInstance().trackEvent("mySilverCoinGetSucess", jo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(task.getTask_status()==1){
						new ClaimTask(task.getId()+"").execute();
					}else if(task.getTask_status()==2){
						// A finished task reopens its target only when it is marked clickable and
						// has a non-empty target.
						if(task.isClick() && !TextUtils.isEmpty(task.getRedirect_target())){
							RouteLauncher.launch(mContext, task.getRedirect_target());
						}
					}
				}
			});
			View dividorView = holder.getView(R.id.item_list_dividor_line);
			// Every row except the last shows a divider, so the list does not end with a line.
			if(holder.getPosition() != (mDatas.size()-1)){
				dividorView.setVisibility(View.VISIBLE);
			}else{
				dividorView.setVisibility(View.INVISIBLE);
			}
		}
		
		@Override
		public void updateData(final List<SilverCoinsTaskBean> list) {
			// The list reference itself is kept rather than a copy, and then the ListView is
			// refreshed.
			this.mDatas = list;
			notifyDataSetChanged();
		}
		
	}
	
}
