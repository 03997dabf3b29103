/*
 * Adapts a mixed list of forum thread rows and ad rows for a ListView, drawing each row in one of
 * two layouts chosen by the item's exact class. Thread rows show author, time, title badges,
 * summary, like and comment counts and an image grid, and wire clicks to the detail screen, the
 * author's home page and background tasks. Like, rank-removal and cancel-recommend tasks call
 * ForumApi off the main thread, then update or remove the shared item and call
 * notifyDataSetChanged to redraw. Ad rows either host the ad's own view or are filled from the
 * ad's title, image, icon and description.
 */
package com.lordalio.module.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.ProgressDialog;
import com.lordalio.R;
import com.lordalio.action.ActionDispatcher;
import com.lordalio.application.TangYuanApp;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.forum.ThreadDetailActivity;
import com.lordalio.module.forum.board.BoardThreadsFragment;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.toptechs.libaction.a.a_2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论列表适配器
 *
 */
public class ForumThreadAdapter extends BaseAdapter {
	
	/**
	 * Holds OfficialForumThread objects for thread rows and, for any other row, objects that
	 * getView and onExposured cast to ADProxy; it is public, so callers may insert ad rows
	 * directly.
	 */
	public ArrayList<Object> items = new ArrayList<Object>();
	Activity activity;
	private Fragment fragment;
	private LayoutInflater inflater;

	/**
	 * Set to true when a like request starts and back to false when its result is handled.
	 */
	private boolean loading;
	/**
	 * When true, rows show recommend and essential badges and the rank buttons; when false, they
	 * show stuck and essential badges and no buttons.
	 */
	private boolean moderator;
	/**
	 * Indexed by the same position as the list but kept apart from items; getAd and exposeAd read
	 * it, and clear empties it.
	 */
	public List<ADProxy> adList ;

	/**
	 * The fragment must already be attached, since the activity and the inflater are both taken
	 * from it here.
	 */
	public ForumThreadAdapter(Fragment fragment, boolean moderator) {
		this.activity = fragment.getActivity();
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(activity);
		this.moderator = moderator;
		adList = new ArrayList<>();
	}

	/**
	 * The null checks cover the public items field being set to null from outside.
	 */
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Compares the exact class, so only OfficialForumThread itself gives 0 (thread layout); every
	 * other item, including a subclass, gives 1 and is drawn as an ad.
	 */
	public int getItemViewType(int position) {
		Object item = getItem(position);
		if(item.getClass() == OfficialForumThread.class){
			return 0;
		}
		else {
			return 1;
		}
	}

	/**
	 * Returns null when adList is null or shorter than position + 1, e.g. position 3 with two ads.
	 */
	public ADProxy getAd(int position){
		if(adList!=null&&adList.size()>position) {
			return  adList.get(position);

		}
		return  null;
	}
	/**
	 * Looks up the ad twice through getAd; nothing is reported when no ad exists at that position.
	 */
	public synchronized void exposeAd(View view,int position){
		if(getAd(position)!=null){
			getAd(position).onExposured(view);
		}

	}
	/**
	 * The position of the first ad row among the items, or -1 when there is none.
	 */
	public int getRandomAdPosition() {
		for (int i = 0; i < getCount(); i++) {
			if (getItemViewType(i) == 1) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reports the ad row as seen in the given list.
	 */
	public void onExposured(View view) {
		// Unlike exposeAd, which reads adList, this finds the ad in items and casts that row to
		// ADProxy.
		int position = getRandomAdPosition();
		if (position >= 0) {
			((ADProxy) items.get(position)).onExposured(view);
		}
	}

	/**
	 * ListView recycles convertView only among rows of the same view type, so a reused view's tag
	 * always holds a ViewHolder filled for the matching layout.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		ViewHolder holder;

		if(itemViewType == 0){
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_forum_threads_list, null);
				holder.contentView=  convertView.findViewById(R.id.ll_bottom);
				holder.avatar = convertView.findViewById(R.id.item_user_account_head);
				holder.authorName = convertView.findViewById(R.id.account_name);
				holder.timeText = convertView.findViewById(R.id.forum_thread_item_release_time_text);
				holder.titleText = convertView.findViewById(R.id.forum_thread_item_name_text);
				holder.summaryText = convertView.findViewById(R.id.forum_thread_item_content_text);
				holder.likeText = convertView.findViewById(R.id.forum_thread_item_like_text);
				holder.commentText = convertView.findViewById(R.id.forum_thread_item_comment_text);
				holder.recommendText = convertView.findViewById(R.id.forum_recommend_tv);
				holder.boardText = convertView.findViewById(R.id.forum_thread_item_topic_text);
				holder.imageArea = convertView.findViewById(R.id.forum_thread_item_image_layout);
				holder.imageGrid = convertView.findViewById(R.id.forum_thread_image_grid);
				holder.imageCountText = convertView
						.findViewById(R.id.forum_thread_item_image_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		}else{
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_forum_ad_views, null);
				holder.contentView=  convertView.findViewById(R.id.ll_bottom);
				holder.adContainer =convertView.findViewById(R.id.ad_container);
				holder.adImage =convertView.findViewById(R.id.ad_image);
				holder.adIcon =convertView.findViewById(R.id.ad_icon);
				holder.summaryText =convertView.findViewById(R.id.ad_desc);
				holder.titleText = convertView.findViewById(R.id.forum_thread_item_name_text);
				holder.adLogo =convertView.findViewById(R.id.ad_logo);
				holder.adButton =convertView.findViewById(R.id.ad_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Ad rows are cast without a check; getItemViewType sends every non-thread item here.
			ADProxy adProxy = (ADProxy) items.get(position);
			// Express ads supply a finished view, so the hand-built content area is hidden and the
			// ad's view is hosted in the container instead.
			if(adProxy.getParamers().type.equals("TYPE_EXPRESS")){
				holder.adContainer.setVisibility(View.VISIBLE);
				holder.contentView.setVisibility(View.GONE);
				// A recycled row may still hold the view of the ad it showed before; clearing
				// first keeps one ad view per row.
				holder.adContainer.removeAllViews();
				holder.adContainer.addView(adProxy.getAD().getView());
			}else{
				holder.adContainer.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.VISIBLE);
			// If the request has not succeeded or the config disables ads, the content area stays
			// visible but keeps whatever a recycled view last showed.
			if(adProxy.hasRequestSuccess()&& ReadBottomAdConfig.isAdEnabled()) {
				adProxy.bindADView((ViewGroup) convertView);
				holder.titleText.setText(adProxy.getAD().getTitle());
				ImageLoadUtil.displayImage(holder.adImage, adProxy.getAD().getImage(), R.drawable.book_default_cover);
				WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
				// The image width is the display width minus 26 pixels, e.g. 1080 gives 1054.
				int  width = wm.getDefaultDisplay().getWidth()-26;
				// Height follows from the configured aspect: for a 640 by 320 slot the ratio is
				// 2.0, so a 1054-pixel width gets height 527.
				float ratio = (float) ((adProxy.getParamers().width*1.0)/((adProxy.getParamers().height*1.0)));
				ViewUtil.setImageSize(this.activity, holder.adImage, width, (float) width/ratio, 1.0);
				if(adProxy.getAD().getIcon()!=null){
					ImageLoadUtil.displayCircleImage(holder.adIcon, adProxy.getAD().getIcon(), R.drawable.ad_icon);
				}
				if(adProxy.getAD().isApp()){
					holder.adButton.setText("下载");
				}else{
					holder.adButton.setText("查看详情");
				}
				if(adProxy.getAD().getDesc()!=null){
					holder.summaryText.setVisibility(View.VISIBLE);
					holder.summaryText.setText(adProxy.getAD().getDesc());
				}else{
					holder.summaryText.setVisibility(View.GONE);
				}
				// The logo drawable is found by name from the ad parameters; getIdentifier returns
				// 0 when no drawable of that name exists.
				int id = this.activity.getResources().getIdentifier(adProxy.getParamers().ad_logo, "drawable", this.activity.getPackageName());
				holder.adLogo.setImageResource(id);
				// A new listener is set on each bind so a recycled button forwards clicks to the
				// ad now shown.
				holder.adButton.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						adProxy.onClicked(v);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		}}

		// Everything below fills a thread row; each view's text and visibility is set on every
		// branch because the holder may carry values from another thread.
		if(itemViewType == 0) {
			final OfficialForumThread officialThread = (OfficialForumThread)items.get(position);
			final ForumThread info = officialThread.getThreadInfo();
			TagUser authorInfoVO = officialThread.getThreadInfo().getAuthorInfo();
			holder.avatar.setUser(authorInfoVO);
			holder.avatar.resizeViews(32, 32);
			holder.authorName.setUser(info.getAuthorInfo());
			// Equal times mean no reply since posting, so only the time is shown; otherwise the
			// text says it was replied at the active time.
			if ((info).getActiveTimeValue() == (info).getReleaseTimeValue()) {
				holder.timeText.setText(DateFormatUtil.formatUpdateTime((info).getActiveTimeValue()));
			} else {
				holder.timeText.setText(String.format("回复于%s", DateFormatUtil.formatUpdateTime((info).getActiveTimeValue())));
			}
			if(info.getOfficialBoardInfo()!=null){
				holder.boardText.setVisibility(View.VISIBLE);
				holder.boardText.setText(info.getOfficialBoardInfo().getName());
			}else{
				// INVISIBLE rather than GONE keeps the board label's space, so rows without a
				// board keep the same layout.
				holder.boardText.setVisibility(View.INVISIBLE);
			}

			holder.likeText.setText(info.getLikeCount() + "");
			holder.commentText.setText(info.getPostCount() + "");
			// The icon follows the current liked flag, which LikeTask flips before calling
			// notifyDataSetChanged.
			Drawable drawable = null;
			if (info.isLiked()) {
				drawable = getLikeIcon(true);
			} else {
				drawable = getLikeIcon(false);
			}
			holder.likeText.setCompoundDrawables(drawable, null, null, null);
			// The click goes through ActionDispatcher with a callback that starts a LikeTask for
			// this thread.
			ClickUtil.setViewClickListener(holder.likeText, new Consumer() {
				@Override
				public void accept(Object o) throws Exception {
					ActionDispatcher.dispatch(activity, new a_2() {
						@Override
						public void call() {
							new LikeTask(info).execute();
						}
					});
				}
			});
			SpannableString content = EmoticonManager.getInstance().toSpannable(activity, StringUtil.replaceBlank(info.getContentSummary()));
			holder.summaryText.setText(content);
			// Role is read as bit flags: bit 4 is tested first, then bit 2. For example, role 6
			// takes the first branch, role 2 the second, and role 1 hides the button.
			int role = officialThread.getRole();
			boolean isRecommended = officialThread.isRecommended();
			// With bit 4, a recommended thread gets a cancel-recommend button and any other thread
			// a remove-from-ranking button; with only bit 2, only a non-recommended thread gets
			// the remove button.
			if(moderator){
				if((role&4)==4){
					if(isRecommended){
						holder.recommendText.setText("取消推荐");
						holder.recommendText.setVisibility(View.VISIBLE);
						holder.recommendText.setOnClickListener(new View.OnClickListener() {

							@SensorsDataInstrumented
							public void onClick(View view) {
								CommonDialog.Builder b = new CommonDialog.Builder(activity);
								b.setTitle("确定取消帖子的推荐吗？");
								b.setNegativeButton(null, new DialogInterface.OnClickListener() {
									@SensorsDataInstrumented
									public void onClick(DialogInterface dialog, int which) {
										// The task removes this thread's row on success.
										new CancelRecommendTask(info, position).execute();
										SensorsDataAutoTrackHelper.trackDialog(dialog, which);
									}
								});
								b.create().show();

								SensorsDataAutoTrackHelper.trackViewOnClick(view);
							}
						});
					}else{
						holder.recommendText.setText("下榜");
						holder.recommendText.setVisibility(View.VISIBLE);
						holder.recommendText.setOnClickListener(new View.OnClickListener() {

							@SensorsDataInstrumented
							public void onClick(View view) {
								CommonDialog.Builder b = new CommonDialog.Builder(activity);
								b.setTitle("下榜后,帖子将永久不会在榜单里出现,确定下榜吗?");
								b.setNegativeButton(null, new DialogInterface.OnClickListener() {
									@SensorsDataInstrumented
									public void onClick(DialogInterface dialog, int which) {
										// The position captured here is the one at bind time; the
										// task removes the row by matching the thread object
										// instead.
										new RankRemoveTask(info, position).execute();
										SensorsDataAutoTrackHelper.trackDialog(dialog, which);
									}
								});
								b.create().show();

								SensorsDataAutoTrackHelper.trackViewOnClick(view);
							}
						});
					}
				}else if((role&2)==2){
					if(!isRecommended){
						holder.recommendText.setText("下榜");
						holder.recommendText.setVisibility(View.VISIBLE);
						holder.recommendText.setOnClickListener(new View.OnClickListener() {

							@SensorsDataInstrumented
							public void onClick(View view) {
								CommonDialog.Builder b = new CommonDialog.Builder(activity);
								b.setTitle("下榜后,帖子将永久不会在榜单里出现,确定下榜吗?");
								b.setNegativeButton(null, new DialogInterface.OnClickListener() {
									@SensorsDataInstrumented
									public void onClick(DialogInterface dialog, int which) {
										new RankRemoveTask(info, position).execute();
										SensorsDataAutoTrackHelper.trackDialog(dialog, which);
									}
								});
								b.create().show();

								SensorsDataAutoTrackHelper.trackViewOnClick(view);
							}
						});
					}else{
						holder.recommendText.setVisibility(View.GONE);
					}
				}else{
					holder.recommendText.setVisibility(View.GONE);
				}
			}else{
				holder.recommendText.setVisibility(View.GONE);
			}
			// Each badge is a two-character prefix styled with a span: 0 to 2 covers the first
			// badge and 3 to 5 the second, e.g. "推." then "精." in the first case.
			if(moderator){
				SpannableString title;
				if(officialThread.isRecommended()){
					if(info.isEssential()){
						title = new SpannableString("推. 精. " + info.getTitle());
						title.setSpan(new TextAppearanceSpan(activity, R.style.RecommendStyleRed), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						title.setSpan(new TextAppearanceSpan(activity, R.style.RecommendStyle), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.titleText.setText(title);
					}
					else{
						title = new SpannableString("推. " + info.getTitle());
						title.setSpan(new TextAppearanceSpan(activity, R.style.RecommendStyleRed), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.titleText.setText(title);
					}
				}else {
					if(info.isEssential()){
						title = new SpannableString("精. " + info.getTitle());
						title.setSpan(new TextAppearanceSpan(activity, R.style.RecommendStyle), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.titleText.setText(title);
					}else{
						holder.titleText.setText(info.getTitle());
					}
				}
			}else{
				if (info.isEssential()) {
					if(info.isStuck()){
						// This prefix ends with two spaces, but the spans still cover characters 0
						// to 2 and 3 to 5, as in the other two-badge title.
						SpannableString title = new SpannableString("顶. 精.  " + info.getTitle());
						title.setSpan(new TextAppearanceSpan(activity, R.style.StuckStyle), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						title.setSpan(new TextAppearanceSpan(activity, R.style.RecommendStyle), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.titleText.setText(title);
					}
					else{
						SpannableString title = new SpannableString("精. " + info.getTitle());
						title.setSpan(new TextAppearanceSpan(activity, R.style.RecommendStyle), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.titleText.setText(title);
					}
				} else {
					if(info.isStuck()){
						SpannableString title = new SpannableString("顶. " + info.getTitle());
						title.setSpan(new TextAppearanceSpan(activity, R.style.StuckStyle), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.titleText.setText(title);
					}
					else{
						holder.titleText.setText(info.getTitle());
					}
				}
			}

			// Tapping the row opens the detail screen; tapping the comment count opens it with the
			// for-comment flag set.
			ClickUtil.setViewClickListener(holder.contentView, new Consumer() {
				@Override
				public void accept(Object o) throws Exception {
					openThreadDetail(info,position,false);
				}
			});
			ClickUtil.setViewClickListener(holder.commentText, new Consumer() {
				@Override
				public void accept(Object o) throws Exception {
					openThreadDetail(info,position,true);
				}
			});
			// A row whose author info is null only records the click and opens nothing; otherwise
			// the author's id is passed as a string to FriendHomeActivity.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@SensorsDataInstrumented
				public void onClick(View view) {
					TagUser authorInfoVO = info.getAuthorInfo();
					if (authorInfoVO == null) {
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
						return ;
					}
					long userUid = authorInfoVO.getId();
					Intent namecardIntent = new Intent(activity,FriendHomeActivity.class);
					namecardIntent.putExtra(FriendHomeActivity.EXTRA_UID, Long.toString(userUid));
					activity.startActivity(namecardIntent);

					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});

			holder.authorName.setOnClickListener(new View.OnClickListener() {
				@SensorsDataInstrumented
				public void onClick(View view) {
					TagUser authorInfoVO = info.getAuthorInfo();
					if (authorInfoVO == null) {
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
						return ;
					}
					long userUid = authorInfoVO.getId();
					Intent namecardIntent = new Intent(activity,FriendHomeActivity.class);
					namecardIntent.putExtra(FriendHomeActivity.EXTRA_UID, Long.toString(userUid));
					activity.startActivity(namecardIntent);

					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});

			// A null image list is handled like an empty one and hides the image area.
			List<String> imageURLs = info.getImages();
			if (imageURLs != null && imageURLs.size() > 0) {
				holder.imageArea.setVisibility(View.VISIBLE);
			} else {
				holder.imageArea.setVisibility(View.GONE);
			}
			// The total count label appears from five images up, e.g. seven images read as a total
			// of 7.
			if(imageURLs!=null&&imageURLs.size()>=5){
				holder.imageCountText.setVisibility(View.VISIBLE);
				holder.imageCountText.setText("共"+imageURLs.size()+"张");
			}else{
				holder.imageCountText.setVisibility(View.GONE);
			}
			// A fresh ImageUrlAdapter is built on each bind so a recycled grid shows this thread's
			// images, including when the list is null.
			ImageUrlAdapter adapter = new ImageUrlAdapter(activity, imageURLs);
			holder.imageGrid.setAdapter(adapter);

			// Image loading keeps running during a normal scroll and pauses only during a fling.
			holder.imageGrid.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), false, true));

		}

		return convertView;
	}

	/**
	 * BaseAdapter reports one type, so this gives 2, covering the values 0 and 1 from
	 * getItemViewType.
	 */
	public int getViewTypeCount() {
		return super.getViewTypeCount()+1;
	}

	/**
	 * Toggles the like state of one thread through ForumApi, showing a progress dialog while the
	 * request runs.
	 */
	class LikeTask extends AsyncTask<Long, Integer, String> {

		private ForumThread thread;
		private boolean liking;
		private String errorMessage;
		private ProgressDialog progressDialog;

		public LikeTask(ForumThread thread) {
			this.thread = thread;
			// The direction is fixed when the task is built, so the post-execute step applies the
			// same direction the request used.
			this.liking = !thread.isLiked();
		}

		@Override
		protected String doInBackground(Long... params) {
			long threadId = thread.getId();
			String result = null;
			try {
				// A liking request and an unliking request go to two different ForumApi calls;
				// either way a null result marks failure.
				if (liking) {
					result = ForumApi.getInstance().submitPostAction(threadId);
				} else {
					result = ForumApi.getInstance().submitTopAction(threadId);
				}
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			loading = true;
			progressDialog = new ProgressDialog(activity).instance(activity);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			// If the fragment has been detached by the time the request finishes, the task returns
			// before touching the dialog, the counts or any toast.
			if (!fragment.isAdded()) {
				return;
			}
			progressDialog.dismiss();
			loading = false;

			// On success the local count moves by one in the request's direction, e.g. 10 becomes
			// 11 when liking, and the server's message is shown as a toast.
			if (result != null) {
				long likeCount = thread.getLikeCount();
				if (liking) {
					thread.setLikeCount(likeCount + 1);
					thread.setLiked(true);
				} else {
					thread.setLikeCount(likeCount - 1);
					thread.setLiked(false);
				}

				ToastUtil.showShortToast(activity, result);
				notifyDataSetChanged();
			} else {
				ToastUtil.showShortToast(activity, errorMessage);
			}
		}
	}
	class RankRemoveTask extends AsyncTask<String, Integer, String>{

		private ForumThread thread;
		private int position;
		String errorMessage = null;

		public RankRemoveTask(ForumThread thread, int position){
			this.thread = thread;
			this.position = position;
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// A null return, from an ErrorMsgException, tells the post-execute step to show
				// the stored error text.
				return ForumApi.getInstance().submitFollowAction(thread.getId());
			} catch (ErrorMsgException e) {
				errorMessage= e.getErrorMsg();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On success the thread's row is dropped from items and the list redrawn.
			if(result != null){
				removeThreadRow(thread);
				notifyDataSetChanged();
				ToastUtil.showShortToast(activity, "下榜成功");
			}else{
				ToastUtil.showShortToast(activity, errorMessage);
			}
		}
	}

	class CancelRecommendTask extends AsyncTask<Long, Integer, String>{

		private ForumThread thread;
		private int position;
		String errorMessage = null;

		public CancelRecommendTask(ForumThread thread, int position){
			this.thread = thread;
			this.position = position;
		}

		@Override
		protected String doInBackground(Long... params) {
			try {
				// Runs the cancel-recommend request; the exception message is kept for the failure
				// toast.
				return ForumApi.getInstance().submitEssenceAction(thread.getId());
			} catch (ErrorMsgException e) {
				errorMessage= e.getErrorMsg();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null){
				removeThreadRow(thread);
				notifyDataSetChanged();
				ToastUtil.showShortToast(activity, "取消推荐成功");
			}else{
				ToastUtil.showShortToast(activity, errorMessage);
			}
		}
	}
	/**
	 * The thread id, the bind-time position and the for-comment flag travel as extras; the board
	 * id is added only when the host fragment is a BoardThreadsFragment.
	 */
	private void openThreadDetail(ForumThread info, int position, boolean forComment) {
		Intent intent = new Intent(activity, ThreadDetailActivity.class);
		if (fragment instanceof BoardThreadsFragment) {
			intent.putExtra(
					"Extra_from_boardid",
					((BoardThreadsFragment) fragment).getBoardId());
		}
		intent.putExtra("thread_id", info.getId());
		intent.putExtra("extra_dataset_index", position);
		intent.putExtra("is_for_comment", forComment);
		// Started through the fragment with request code 50, so the result comes back to the
		// fragment rather than the activity.
		fragment.startActivityForResult(intent, 50);

		UmengAnalytics.onEventWithParam(TangYuanApp.getInstance(),
				"thread_detail", "thread_name", info.getTitle());
	}

	/**
	 * Matches the thread object by reference rather than by a stored position, so the right row is
	 * found even after earlier rows were removed; only the first match is removed, and nothing
	 * happens if none matches.
	 */
	private void removeThreadRow(ForumThread thread) {
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			if (item instanceof OfficialForumThread
					&& ((OfficialForumThread) item).getThreadInfo() == thread) {
				items.remove(i);
				return;
			}
		}
	}

	/**
	 * setCompoundDrawables draws a drawable within its own bounds, so bounds are set to the
	 * minimum size here; a drawable with empty bounds would not show.
	 */
	private Drawable getLikeIcon(boolean liked) {
		Drawable drawable = null;
		if (liked) {
			drawable = activity.getResources().getDrawable(R.drawable.ic_liked);
		} else {
			drawable = activity.getResources().getDrawable(R.drawable.ic_unlike);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * A null list is ignored and the current items stay. Otherwise the items are replaced and a
	 * change is signalled.
	 */
	public void setItems(List<OfficialForumThread> items) {
		if(items == null){
			return;
		}
		this.items.clear();
		// An empty list leaves items cleared, so the list shows no rows; ad rows are not restored.
		if (items.size() > 0) {
			this.items.addAll(items);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Empties both the rows and the separate ad list before redrawing.
	 */
	public void clear() {
		this.items.clear();
		if(adList!=null)
		adList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * One holder type serves both layouts: thread rows fill the avatar through image-count fields,
	 * ad rows fill the ad fields, and both fill contentView, titleText and summaryText.
	 */
	public static class ViewHolder {
		public View contentView;
		public AccountHeadView avatar;
		public AccountNameView authorName;
		public TextView timeText;
		public TextView titleText;
		public TextView summaryText;
		public TextView likeText;
		public TextView commentText;
		public TextView imageCountText;
		public TextView recommendText;
		public TextView boardText;
		public View imageArea;
		public GridView imageGrid;
		public  TextView adButton ;
		public  ImageView adLogo ;
		public  ViewGroup adContainer ;
		public  ImageView adImage ;
		public  ImageView adIcon ;
	}
}
