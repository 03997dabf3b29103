/*
 * Shows a discovery screen of recommended authors: an auto-advancing image carousel, one featured
 * author with a follow button, a weekly hot author list and a star-sign author list, plus links to
 * further author lists. On create it draws any HotAuthorList cached by TangYuanSharedPrefUtils,
 * then, if online, fetches a fresh list in LoadTask and redraws through setdata. Pull-down and the
 * refresh button repeat that fetch. A background CarouselsTimer thread posts page indexes to
 * view_handler every three seconds, and the handler moves the ViewPager on the UI thread.
 * onDestroy stops that thread and drops queued page messages.
 */
package com.lordalio.module.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.hotauthor.BigNerdRecmmend;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.bean.hotauthor.HotAuthorCarousel;
import com.lordalio.content.bean.hotauthor.HotAuthorList;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.discover.adapter.hotauthor.AstroAdapter;
import com.lordalio.module.discover.adapter.hotauthor.WeekHotAuthorAdapter;
import com.lordalio.module.discover.adapter.typeadapter.TOne_Viewpagger;
import com.lordalio.module.discover.hotauthor.AuthorListActivity;
import com.lordalio.module.discover.hotauthor.FunsListActivity;
import com.lordalio.module.discover.hotauthor.SuperStartRoomActivity;
import com.lordalio.module.discover.hotauthor.WeekHotAuthorActivity;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.reader.base.PreDrawTask;
import com.lordalio.util.AndroidUtils;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;
import com.lordalio.util.ViewUtil;
import com.lordalio.widget.RefreshListView;

import java.util.ArrayList;

public class DiscoverHotAuthorActivity extends ActivityAnalyticsSupported {
	Context ctx = null;
	TOne_Viewpagger viewPager = null;
	LinearLayout circle_group = null;
	TypeOnePageAdapter viewpageadapter = null;
	/**
	 * Created with the activity and started in initview; its index is written both by the UI
	 * thread (onPageSelected, setdata) and by the timer thread.
	 */
	CarouselsTimer timer = new CarouselsTimer();
	TextView author_list = null, mingxing_list = null, funs_list = null;

	AccountHeadView ivAvatar = null;
	TextView auth_info = null, auth_name = null, author_info_text = null,
			auth_desc = null;

	RefreshListView hotAuthor_list = null;
	WeekHotAuthorAdapter hotAuthorAdapter = null;

	RefreshListView xingzuo_list = null;
	AstroAdapter xingzuoAdapter = null;

	ImageView xingzuo_img = null;
	TextView xingzuo_time = null;
	TextView xingzuo_desc = null;
	TextView tvflag = null;
	HotAuthor currentAuthor = null;
	FollowManager followManager = null;

	/**
	 * Stays null until a cached or fetched list arrives, so every click handler checks it before
	 * use; LoadTask assigns it from its background step.
	 */
	HotAuthorList hotauthorList = null;
	PullToRefreshScrollView sv = null;
	Button btn_refresh = null;

	/**
	 * nonetwork takes the place of the scroll view sv whenever the device is offline.
	 */
	View bigNerdLayout, weekHotAuthorLayout, starAuthorLayout,nonetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotauthor_layout);

		ctx = this;
		// initview must run first because setdata, called from initData, writes into the views and
		// adapters that initview creates.
		initview();
		initData();
		// When offline, the cached data is still loaded into sv, but sv stays hidden behind the
		// no-network view.
		if(AndroidUtils.isOnline(ctx)) {
			sv.setVisibility(View.VISIBLE);
			new LoadTask().execute("");
		}else {
			sv.setVisibility(View.GONE);
			nonetwork.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Setting isstop and then calling notify_timer wakes a timer thread blocked in wait_timer
		// so its loop can exit; removing callbacks drops page messages already queued for the
		// ViewPager.
		timer.isstop = true;
		timer.notify_timer();
		view_handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Runs after every fetch, whatever its result, and shows either the content or the no-network
	 * view based on connectivity at that moment.
	 */
	void checkOnline() {
		if(AndroidUtils.isOnline(ctx)) {			
			sv.setVisibility(View.VISIBLE);
			nonetwork.setVisibility(View.GONE);
		}else {
			sv.setVisibility(View.GONE);
			nonetwork.setVisibility(View.VISIBLE);
		}
	}

	void initview() {
		 
		sv = (PullToRefreshScrollView)findViewById(R.id.hb_scroll);
		// PULL_FROM_START means only a pull-down starts a refresh, so onPullUpToRefresh is left
		// empty.
		sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// Returns the carousel to its first page before reloading, but only when there are
				// pages to select.
				if(viewpageadapter.getCount() > 0){
					viewPager.setCurrentItem(0);
				}
				new LoadTask().execute("");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {

			}
			
		});
		nonetwork = findViewById(R.id.nonetwork);
		
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("热门作者");
		ImageView iview = (ImageView) findViewById(R.id.btn_back);
		iview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new LoadTask().execute("");
			}
		});
		viewPager = (TOne_Viewpagger) findViewById(R.id.type_1_viewPager);
		ViewUtil.setImageSize(this, viewPager, 640.0, 160.0, 1.0);
		circle_group = (LinearLayout) findViewById(R.id.circle_layout);
		
		// An empty adapter is set at once so getAdapter() is never null; the timer thread then
		// sees a count of 0 and waits until carousel items are added.
		viewpageadapter = new TypeOnePageAdapter();
		viewPager.setAdapter(viewpageadapter);
		viewPager.setCurrentItem(timer.index);
		viewPager.setFocusable(false);
		viewPager.clearFocus();
		
		bigNerdLayout = findViewById(R.id.l1);
		weekHotAuthorLayout = findViewById(R.id.l2);
		starAuthorLayout = findViewById(R.id.l3);

		new Thread(timer).start();

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Syncs the timer with the page the user picked, so auto-advance carries on to
				// the next page instead of jumping back.
				if (timer != null) {
					timer.index = position + 1;
				}
				if (circle_group != null) {
					int size = circle_group.getChildCount();
					for (int i = 0; i < size; i++) {
						View view = circle_group.getChildAt(i);

						// Maps a page to its dot with a modulo. With 4 dots, position 5 lights dot
						// 1. When there are no dots the loop body never runs, so the modulo is
						// never evaluated.
						if (position % size == i) {
							view.setBackgroundResource(R.drawable.indecate_current);
						} else {
							view.setBackgroundResource(R.drawable.indecate_none_current);
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		author_list = (TextView) findViewById(R.id.author_list);
		author_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, AuthorListActivity.class);
				if (hotauthorList == null) {
					return;
				}
				// The entries of authorAPIs at indexes 0, 1 and 2 open the author list, the star
				// room and the fans list; the star room reads its extra under "data_api" rather
				// than "data".
				HotAuthorAPI api = hotauthorList.authorAPIs.get(0);
				intent.putExtra("data", api);
				startActivity(intent);
			}
		});

		mingxing_list = (TextView) findViewById(R.id.mingxing_list);
		mingxing_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,
						SuperStartRoomActivity.class);
				if (hotauthorList == null) {
					return;
				}
				HotAuthorAPI api = hotauthorList.authorAPIs.get(1);
				intent.putExtra("data_api", api);
				startActivity(intent);
			}
		});
		funs_list = (TextView) findViewById(R.id.funs_list);
		funs_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,FunsListActivity.class);
				if (hotauthorList == null) {
					return;
				}
				HotAuthorAPI api = hotauthorList.authorAPIs.get(2);
				intent.putExtra("data", api);
				startActivity(intent);
			}
		});

		auth_desc = (TextView) findViewById(R.id.user_desc);
		bigNerdLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a type 4 HotAuthorAPI from the first big-name recommendation's URL and
				// opens it in AuthorListActivity.
				if (hotauthorList == null || hotauthorList.bignerdRecmmend.isEmpty()) {
					return;
				}
				Intent intent = new Intent(ctx, AuthorListActivity.class);
				BigNerdRecmmend recmmend = hotauthorList.bignerdRecmmend.get(0);
				HotAuthorAPI api = new HotAuthorAPI();
				api.setType(4);
				api.setTitle("大咖推荐");
				api.setUrl(recmmend.getUrl());
				intent.putExtra("data", api);
				startActivity(intent);
			}
		});
		weekHotAuthorLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hotauthorList != null && hotauthorList.weekhotauthor != null) {
					Intent intent = new Intent(ctx, WeekHotAuthorActivity.class);
					HotAuthorAPI api = new HotAuthorAPI();
					// Types 5 and 6 both open WeekHotAuthorActivity and differ only in type, title
					// and URL. Type 6 takes its title from the star sign name followed by "达人".
					api.setType(5);
					api.setTitle("一周热门作者");
					api.setUrl(hotauthorList.weekhotauthor.getUrl());
					intent.putExtra("data", api);
					startActivity(intent);
				}
			}
		});
		starAuthorLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hotauthorList == null || hotauthorList.starAuthor == null) {
					return;
				}
				Intent intent = new Intent(ctx,WeekHotAuthorActivity.class);
				HotAuthorAPI api = new HotAuthorAPI();
				api.setType(6);
				api.setTitle(hotauthorList.starAuthor.getAstro_name() + "达人");
				api.setUrl(hotauthorList.starAuthor.getUrl());
				intent.putExtra("data", api);
				startActivity(intent);
			}
		});
		auth_info = (TextView) findViewById(R.id.auth_book_info);
		auth_name = (TextView) findViewById(R.id.book_author_name);
		author_info_text = (TextView) findViewById(R.id.book_info);
		ivAvatar = (AccountHeadView) findViewById(R.id.iv_author_portait);
		ivAvatar.setImgWH(60, 60);			//设置大小
		ivAvatar.setHeadImgClickable(true);
		ivAvatar.setHeadClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The avatar opens the profile of the first recommended user, the same user shown
				// in the featured card.
				if (hotauthorList == null || hotauthorList.bignerdRecmmend.isEmpty()) {
					return;
				}
				BigNerdRecmmend recmmend = hotauthorList.bignerdRecmmend.get(0);
				Intent intent0 = new Intent(DiscoverHotAuthorActivity.this,UserInfoActivity.class);
				intent0.putExtra(UserInfoActivity.USER, recmmend.getUser());
				startActivity(intent0);
			}
		});

		hotAuthor_list = (RefreshListView) findViewById(R.id.week_hotauthor_list);
		hotAuthor_list.finishFootView();
		hotAuthor_list.hidEmptyFootView();
		hotAuthorAdapter = new WeekHotAuthorAdapter(this);
		hotAuthor_list.setAdapter(hotAuthorAdapter);
		hotAuthor_list.clearFocus();

		xingzuo_list = (RefreshListView) findViewById(R.id.xingzuo_list);
		xingzuo_list.finishFootView();
		xingzuo_list.hidEmptyFootView();
		xingzuoAdapter = new AstroAdapter(this);
		xingzuo_list.setAdapter(xingzuoAdapter);
		xingzuo_list.clearFocus();

		xingzuo_img = (ImageView) findViewById(R.id.xingzuo_img);
		xingzuo_time = (TextView) findViewById(R.id.xingzuo_riqi);
		xingzuo_desc = (TextView) findViewById(R.id.xingzuo_desc);
		tvflag = (TextView) findViewById(R.id.tvFlag);
		tvflag.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new callback is bound on each click and captures the relation at that moment.
				// "0" or "2" sends a follow, "1" or "3" sends an unfollow, and any other value
				// sends nothing.
				followManager.setFollowListener(new UserFollowCallback(currentAuthor));
				if(currentAuthor.getRelation().equals("0")||currentAuthor.getRelation().equals("2"))
				{
					followManager.addFollow(currentAuthor.getId()+"");
				}
				if(currentAuthor.getRelation().equals("1")||currentAuthor.getRelation().equals("3"))
				{
					followManager.removeFollow(currentAuthor.getId()+"");
				}
			}
		});
	}

	void initData() {
		// A null result means nothing is cached, and setdata then leaves the screen empty.
		hotauthorList = TangYuanSharedPrefUtils.getInstance().gethotAuthorList() ;
		followManager=new FollowManager(ctx);
		setdata();
		hotAuthor_list.clearFocus();
		xingzuo_list.clearFocus();
	}
	private void setdata()
	{
		if (hotauthorList != null) {
			// Builds a fresh adapter on every call, so add starts from an empty items list.
			// Resetting index to 0 restarts the carousel at its first page.
			viewpageadapter = new TypeOnePageAdapter();
			viewpageadapter.add(hotauthorList.carousels);
			viewPager.setAdapter(viewpageadapter);
			timer.index = 0;
			viewPager.setCurrentItem(timer.index);

			// Only the first recommendation is displayed, even when the list holds more.
			int size = hotauthorList.bignerdRecmmend.size();
			if (size > 0) {
				BigNerdRecmmend bignerd = hotauthorList.bignerdRecmmend.get(0);
				// The recommendation's user is cast to HotAuthor so the follow button can read and
				// change its relation.
				currentAuthor = (HotAuthor) bignerd.getUser();
				auth_info.setText(bignerd.getBanter());
				ivAvatar.setUser(currentAuthor);
				auth_name.setText(currentAuthor.getNickName());
				author_info_text
						.setText("代表作：" + currentAuthor.getMagnumOpus());
				auth_desc.setText(bignerd.getDescription());
				setFlag();
			}
			
			if (hotauthorList.weekhotauthor != null) {
				hotAuthorAdapter.setData(hotauthorList.weekhotauthor.authors);
			}

			if (hotauthorList.starAuthor != null) {
				ImageLoadUtil.loadBackgroundImage(ctx, xingzuo_img,
						hotauthorList.starAuthor.getAstro_image());
				xingzuo_time.setText(hotauthorList.starAuthor.getAstro_name()
						+ "(" + hotauthorList.starAuthor.getAstro_start_date()
						+ " - " + hotauthorList.starAuthor.getAstro_end_date()
						+ ")");
				xingzuo_desc.setText(hotauthorList.starAuthor
						.getAstro_description());
				xingzuoAdapter.setData(hotauthorList.starAuthor.hotAuthor);
			}
			// Focus moves to the carousel after the lists are filled.
			viewPager.setFocusable(true);
			viewPager.setFocusableInTouchMode(true);
			viewPager.requestFocus();
		}
	}
	/**
	 * An empty relation leaves the button as it was. The button is hidden for the logged-in user's
	 * own id. For the background, "0" and "2" show the add icon, "1" shows the followed icon and
	 * "3" shows the mutual icon; any other value keeps the old background.
	 */
	private void setFlag() {
		String relation=currentAuthor.getRelation();
		if(!StringUtil.isEmpty(relation))
		{
			if(AccountManager.getInstance().isLoginUser(currentAuthor.getId())){
				tvflag.setVisibility(View.GONE);
			}else{
				tvflag.setVisibility(View.VISIBLE);
			}
			if(relation.equals("0")){
				tvflag.setBackgroundResource(R.drawable.addtofocus);
			}
			if(relation.equals("1")){
				tvflag.setBackgroundResource(R.drawable.addedtofocus);
			}
			if(relation.equals("2")){
				tvflag.setBackgroundResource(R.drawable.addtofocus);
			}
			if(relation.equals("3")){
				tvflag.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
			}
			
		}
	}
	/**
	 * Attached only when an item's target is non-empty, and passes that target string to
	 * TargetManager.parseTarget.
	 */
	class CarouselsOnClick implements OnClickListener {
		HotAuthorCarousel item = null;

		public CarouselsOnClick(HotAuthorCarousel item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			TargetManager.parseTarget(ctx, item.getTarget(), null);
		}
	}

	class TypeOnePageAdapter extends PagerAdapter {
		ArrayList<ImageView> images = new ArrayList<ImageView>();
		ArrayList<HotAuthorCarousel> items = new ArrayList<HotAuthorCarousel>();
		int size = 0;
		ViewGroup v = null;

		/**
		 * A non-empty list clears the dots and any pages in the container, adds one 6 by 6 dot per
		 * item with the first marked current, appends the items and wakes the timer. A null or
		 * empty list changes only the size field and notifies.
		 */
		public void add(ArrayList<HotAuthorCarousel> wonderfulitem) {
			if (wonderfulitem != null && wonderfulitem.size() > 0) {
				images.clear();
				circle_group.removeAllViews();
				if (v != null) {
					v.removeAllViews();
				}
				this.notifyDataSetChanged();

				int size = wonderfulitem.size();
				for (int i = 0; i < size; i++) {
					View view = new View(ctx);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							6, 6);
					params.setMargins(6, 10, 6, 10);
					view.setLayoutParams(params);

					view.setBackgroundResource(i == 0 ? R.drawable.indecate_current
							: R.drawable.indecate_none_current);
					circle_group.addView(view);
				}
				// A single item gets no dots at all.
				if (size == 1) {
					circle_group.removeAllViews();
				}
				items.addAll(wonderfulitem);
				timer.notify_timer();
			}
			this.size = wonderfulitem == null ? 0 : wonderfulitem.size();
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager destroy and re-create every page on
			// notifyDataSetChanged, so new carousel items replace the old images.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This check matters because add may already have emptied the container with
			// removeAllViews.
			if (container.getChildCount() > 0) {
				container.removeView((ImageView) object);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The container is kept so that add can clear its pages before loading new items.
			v = container;
			ImageView iv = new ImageView(ctx);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					Tools.dip2px(ctx, 160)));
			HotAuthorCarousel item = items.get(position);
			if (item.getTarget() != null && item.getTarget().length() > 0) {
				iv.setOnClickListener(new CarouselsOnClick(item));
			}
			ImageLoadUtil.loadBackgroundImage(ctx, iv, item.getImage(), true,
					false, 0, R.drawable.default_pic_612_260);
			container.addView(iv);
			return iv;
		}
	}

	class CarouselsTimer implements Runnable {
		/**
		 * The zero-length array serves only as the monitor for wait and notify.
		 */
		byte[] lock = new byte[0];
		public int index = 0;
		/**
		 * volatile lets the timer loop see a stop set from the UI thread.
		 */
		volatile boolean isstop = false;
		/**
		 * Records a wake-up sent before wait_timer starts waiting, so it is not lost. wait_timer
		 * consumes it by resetting the flag to false.
		 */
		boolean notified = false;

		public void wait_timer() {
			synchronized (lock) {
				try {
					while (!notified && !isstop) {
						lock.wait();
					}
					notified = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void notify_timer() {
			synchronized (lock) {
				notified = true;
				lock.notify();
			}
		}

		@Override
		public void run() {

			while (!isstop) {
				if (viewPager == null || viewPager.getAdapter() == null
						|| viewPager.getAdapter().getCount() == 0) {
					wait_timer();
					if (isstop) {
						break;
					}
				}

				// Wraps around past the last page. With 3 pages, an index of 3 becomes 0, page 0
				// is posted and index becomes 1. onPageSelected sets index to position plus 1, so
				// the next tick follows a manual swipe.
				if (index >= viewPager.getAdapter().getCount()) {
					index = 0;
				}
				// The boxed index travels in msg.obj, and the handler parses it back through
				// toString.
				Message msg = new Message();
				msg.obj = index;
				view_handler.sendMessage(msg);
				index++;
				try {
					// Sets the 3000 ms auto-advance period. An interrupt only cuts one sleep
					// short.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The handler is created during activity construction on the main thread, so setCurrentItem
	 * always runs on the UI thread even though the timer thread posts the messages.
	 */
	Handler view_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(Integer.parseInt(msg.obj.toString()));
		}
	};

	/**
	 * The background step replaces hotauthorList with the fetched lists. On ErrorMsgException the
	 * assignment never happens, the earlier list stays, and the error message is kept for a toast.
	 */
	class LoadTask extends PreDrawTask<String, Integer, Boolean> {
		String errormsg = null;
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				hotauthorList = DiscoverJAOImpl.getInstance()
						.getHotAuthorLists();
			} catch (ErrorMsgException e) {
				errormsg = e.getErrorMsg();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Ends the pull-to-refresh animation whether the fetch succeeded or failed.
			sv.onRefreshComplete();
			checkOnline();
			if (result) {
				setdata();
			} else {
				Toast.makeText(ctx, errormsg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Captures the relation when created. On success, both callbacks flip "0" to "1", "1" to "0",
	 * "2" to "3" and "3" to "2" on the shared HotAuthor, then redraw through setdata. For example,
	 * "2" followed successfully becomes "3", and setFlag then shows the mutual icon.
	 */
	class UserFollowCallback implements FollowManager.FollowCallback {
		private String relation;
		private HotAuthor user;

		public UserFollowCallback(HotAuthor user) {
			this.user = user;
			this.relation = user.getRelation();
		}

		@Override
		public void addFollow(boolean result) {
			if (result) {
				if (relation.equals("0")) {
					user.setRelation("1");
				}
				if (relation.equals("1")) {
					user.setRelation("0");
				}
				if (relation.equals("2")) {
					user.setRelation("3");
				}
				if (relation.equals("3")) {
					user.setRelation("2");
				}
				setdata();
			}
		}

		@Override
		public void removeFollow(boolean result) {
			if (result) {
				if (relation.equals("0")) {
					user.setRelation("1");
				}
				if (relation.equals("1")) {
					user.setRelation("0");
				}
				if (relation.equals("2")) {
					user.setRelation("3");
				}
				if (relation.equals("3")) {
					user.setRelation("2");
				}
				setdata();
			}
		}

	};

}
