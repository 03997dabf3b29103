/*
 * Shows a discovery screen made of an image carousel, a list and three book grids. It first fills
 * them from a product list cached in shared preferences, then replaces that data with a list
 * fetched by an AsyncTask. Both sources pass through handlerView, which hands each section's data
 * to its adapter. A CarouselsTimer on its own thread posts a page index to view_handler every
 * three seconds to auto-advance the carousel. The timer waits on a lock while the pager has no
 * pages, is woken by TypeOnePageAdapter.add, and is stopped in onDestroy.
 */
package com.lordalio.module.discover.typroduct;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.bean.product.ProductCarousel;
import com.lordalio.content.bean.product.ProductIKANBook;
import com.lordalio.content.bean.product.ProductList;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.DiscoverProductJAOImpl;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.discover.adapter.typeadapter.TOne_Viewpagger;
import com.lordalio.module.discover.adapter.typroduct.AikanAdapter;
import com.lordalio.module.discover.adapter.typroduct.ChubanAdapter;
import com.lordalio.module.discover.adapter.typroduct.HezuohuobanAdapter;
import com.lordalio.module.discover.adapter.typroduct.QianliAdapter;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.module.story.view.CarouselsGridView;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;
import com.lordalio.util.ViewUtil;
import com.lordalio.widget.RefreshListView;

import java.util.ArrayList;

public class DiscoverTyProductActivity extends ActivityAnalyticsSupported implements View.OnClickListener{
	Context ctx = null;
	TOne_Viewpagger viewPager = null;
	LinearLayout circle_group = null;
	TypeOnePageAdapter viewpageadapter = null;
	/**
	 * Created with the activity so the timer thread started in initview and the page listener
	 * share one index.
	 */
	CarouselsTimer timer = new CarouselsTimer();
	RefreshListView chuban_list = null;
	ArrayList<ProductBook> chuban_books = new ArrayList<ProductBook>();
	ChubanAdapter chuban_adapter=null;
	boolean chuban_isshow = false;
	CarouselsGridView qianlichuban_girdview = null;//精品力荐
	QianliAdapter qianli_adapter=null;
	GridView aikan_gridview = null;//读者喜爱
	AikanAdapter aikan_adapter =null;
	CarouselsGridView hezuo_gridview = null;//合作伙伴
	HezuohuobanAdapter hezuo_adapter=null;
	PullToRefreshScrollView sv = null;
	TextView cb_qianlichuban = null;
	TextView cb_chubanjingpin = null;
	TextView cb_aikan = null;
	TextView title = null;
	TextView requestText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.typroduct_layout);
		ctx = this;
		// Order matters: initview creates the adapters that handlerView fills, so it must run
		// first. Cached data then shows at once, and the network result replaces it later.
		initview();
		initdata();
		loadproductList();
	}
	
	@Override
	protected void onDestroy() {
		// Setting isstop before waking the lock lets a timer blocked in wait_timer leave its loop.
		// A timer that is sleeping stops after its current three-second sleep.
		timer.isstop = true;
		timer.notify_timer();
		// Drops queued page-change messages so none reaches the pager after destruction.
		view_handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void loadproductList(){
		// getProductList runs on a background thread; pl and errormsg are written there and read
		// on the main thread in onPostExecute.
		new AsyncTask<String, Integer, Boolean>(){
			String errormsg = null;
			ProductList pl = null;
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					pl = new DiscoverProductJAOImpl().getProductList();
				} catch (ErrorMsgException e) {
					// An ErrorMsgException becomes a false result, and its message is shown as a
					// toast.
					errormsg = e.getErrorMsg();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Ends the pull indicator in both outcomes, whether the load came from onCreate or
				// from a pull.
				sv.onRefreshComplete();
				if(result){
					handlerView(pl);
					
				}else{
					Toast.makeText(DiscoverTyProductActivity.this, errormsg, Toast.LENGTH_SHORT).show();
				}
			}
			
		}.execute("");
	}
	
	/**
	 * Replaces each section's data with the matching field of pl; the carousel add also rebuilds
	 * the dots and wakes the timer.
	 */
	void handlerView(ProductList pl){
		chuban_adapter.setData(pl.productBooks);
		aikan_adapter.setData(pl.ikanBooks);
		qianli_adapter.setData(pl.qianlibooks);
		viewpageadapter.add(pl.productCarousel);
		hezuo_adapter.setData(pl.partners);
		// The grids were made non-focusable in initview, so focus goes to the pager.
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();
	}
	
	void initdata(){
		// Returns null when nothing is stored, and the sections then stay empty until the network
		// load succeeds.
		ProductList pl = TangYuanSharedPrefUtils.getInstance().getProductList();
		if(pl!=null){
			handlerView(pl);
		}
	}

	void initview(){
		title = (TextView)findViewById(R.id.title);
		title.setText("汤圆出品");
		
		requestText = (TextView)findViewById(R.id.requesttext);
		
		ImageView iview = (ImageView)findViewById(R.id.btn_back);
		iview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sv = (PullToRefreshScrollView)findViewById(R.id.hb_scroll);
		// Only pull-down is enabled, which reloads the whole list; onPullUpToRefresh does nothing.
		sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		sv.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ScrollView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				loadproductList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}
			
		});
		viewPager = (TOne_Viewpagger)findViewById(R.id.type_1_viewPager);
		ViewUtil.setImageSize(this, viewPager, 640.0, 160.0, 1.0);
		circle_group = (LinearLayout)findViewById(R.id.circle_layout);
		viewpageadapter = new TypeOnePageAdapter();
		viewPager.setAdapter(viewpageadapter);
		viewPager.setCurrentItem(timer.index);
		viewPager.setFocusable(false);
		// Started before any carousel data exists, the thread sees an empty adapter and blocks in
		// wait_timer until add notifies it.
		new Thread(timer).start();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(timer != null){
					// Keeps the timer in step with manual swipes, so auto-advance moves on to the
					// page after the one shown.
					timer.index = position + 1;
				}
				if(circle_group != null){
					int size = circle_group.getChildCount();
					for(int i=0;i<size;i++){
						View view = circle_group.getChildAt(i);
						// Marks the dot whose index matches the page. With a single carousel item
						// no dots are created, so size is 0 and the loop, with its modulo, never
						// runs.
						if(position%size == i){
							view.setBackgroundResource(R.drawable.indecate_current);
						}else{
							view.setBackgroundResource(R.drawable.indecate_none_current);
						}
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		chuban_list = (RefreshListView)findViewById(R.id.chuban_list);
		chuban_list.finishFootView();
		chuban_list.hidEmptyFootView();
		chuban_adapter = new ChubanAdapter(this);
		// Starts with the empty chuban_books list until handlerView supplies real data.
		chuban_adapter.setData(chuban_books);
		chuban_list.setAdapter(chuban_adapter);
		chuban_list.clearFocus();
		
		qianlichuban_girdview = (CarouselsGridView)findViewById(R.id.qianlichuban_girdview);
		qianli_adapter = new QianliAdapter(ctx);
		qianlichuban_girdview.setAdapter(qianli_adapter);
		qianlichuban_girdview.setFocusable(false);
		qianlichuban_girdview.clearFocus();
		
		aikan_gridview = (GridView)findViewById(R.id.aikan_girdview);
		aikan_adapter = new AikanAdapter(ctx,0);
		aikan_gridview.setAdapter(aikan_adapter);
		aikan_gridview.setFocusable(false);
		aikan_gridview.clearFocus();
		
		hezuo_gridview = (CarouselsGridView)findViewById(R.id.hezuo_girdview);
		hezuo_adapter = new HezuohuobanAdapter(ctx);
		hezuo_gridview.setAdapter(hezuo_adapter);
		hezuo_gridview.setFocusable(false);
		hezuo_gridview.clearFocus();
		
		cb_qianlichuban = (TextView)findViewById(R.id.cb_qianlichuban);
		cb_qianlichuban.setOnClickListener(this);
		cb_chubanjingpin = (TextView)findViewById(R.id.cb_chubanjingpin);
		cb_chubanjingpin.setOnClickListener(this);
		cb_aikan = (TextView)findViewById(R.id.cb_aikan);
		cb_aikan.setOnClickListener(this);
		
		qianlichuban_girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items from this grid are cast to ReadBook; both the id and the whole item are
				// passed to the introduction screen.
				ReadBook item = (ReadBook)parent.getAdapter().getItem(position);
				Intent intent = new Intent(DiscoverTyProductActivity.this,BookIntroductionActivity.class);
				intent.putExtra("bookid", item.getId());
				intent.putExtra("book_data",item); 
				startActivity(intent);
			}
			
		});
		
		aikan_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProductIKANBook item = (ProductIKANBook)parent.getAdapter().getItem(position);
				Intent intent = new Intent(DiscoverTyProductActivity.this,BookIntroductionActivity.class);
				intent.putExtra("bookid", item.getId());
				intent.putExtra("book_data",item); 
				startActivity(intent);
			}
			
		});
		chuban_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List rows open ChuBanInfoActivity with the whole ProductBook under "data"
				// instead of an id.
				ProductBook item = (ProductBook)parent.getAdapter().getItem(position);
				Intent intent = new Intent(DiscoverTyProductActivity.this,ChuBanInfoActivity.class);
				intent.putExtra("data",item);
				startActivity(intent);
			}
			
		});
	}
	

	@Override
	public void onClick(View v) {
		// Each section header opens its full-list screen; clicks from any other view id are
		// ignored.
		switch(v.getId()){
		case R.id.cb_qianlichuban:
			Intent intent = new Intent(DiscoverTyProductActivity.this,QianliActivity.class);
			startActivity(intent);
			break;
			
		case R.id.cb_chubanjingpin:
			Intent intent1 = new Intent(DiscoverTyProductActivity.this,ChubanActivity.class);
			startActivity(intent1);
			break;
			
		case R.id.cb_aikan:
			Intent intent2 = new Intent(DiscoverTyProductActivity.this,IkanActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Keeps one ImageView per carousel entry in images and the entry itself at the same index in
	 * items. The two lists are always rebuilt together, so index i refers to the same carousel in
	 * both.
	 */
	class TypeOnePageAdapter extends PagerAdapter {

		ArrayList<ImageView> images = new ArrayList<ImageView>();
		ArrayList<ProductCarousel> items = new ArrayList<ProductCarousel>();

		public void add(ArrayList<ProductCarousel> wonderfulitem) {
			// A non-empty list rebuilds the pages, the dots and items; null or empty input leaves
			// the pager with zero pages.
			if (wonderfulitem != null && wonderfulitem.size() > 0 ) {
				images.clear();
				items.clear();
				circle_group.removeAllViews();
				for (int i = 0; i < wonderfulitem.size(); i++) {
					ProductCarousel item = wonderfulitem.get(i);
					ImageView iv = new ImageView(ctx);
					// Full width, 150dp high, converted to pixels by Tools.dip2px.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Tools.dip2px(ctx, 150));
					iv.setLayoutParams(params);
					images.add(iv);
					// Dots are added only for two or more items, so a single image shows no
					// indicator; the first dot starts as current.
					if (wonderfulitem.size() > 1) { //加载小圆点
						View view = new View(ctx);
						LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(6, 6);
						params1.setMargins(6, 10, 6, 10);
						view.setLayoutParams(params1);
						view.setBackgroundResource((i == 0) ? R.drawable.indecate_current : R.drawable.indecate_none_current);
						circle_group.addView(view);
					}
				}
				items.addAll(wonderfulitem);
				// Wakes the timer if it is blocked waiting for pages.
				timer.notify_timer();
			} else {
				images.clear();
				items.clear();
			}
			// Because getItemPosition returns POSITION_NONE, this makes the ViewPager drop and
			// re-instantiate every page.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object itself is removed, because add may have replaced or shrunk the list.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the prebuilt ImageView instead of creating one. A click target is attached
			// only when the carousel has a non-empty target, and the image reloads each time with
			// a default placeholder.
			ImageView iv = images.get(position);
			ProductCarousel item = items.get(position);
			if (item.getTarget() != null && item.getTarget().length() > 0) {
				iv.setOnClickListener(new CarouselsOnClick(item));
			}
			ImageLoadUtil.loadBackgroundImage(ctx, iv, item.getImage(), R.drawable.default_pic_612_260);
			// A view that is already a child must not be added again, because ViewGroup.addView
			// throws when the child already has a parent.
			if (container.indexOfChild(iv) == -1) {
				container.addView(iv);
			}
			return images.get(position);
		}
	}
	
	
	class CarouselsOnClick implements View.OnClickListener {

		ProductCarousel item = null;

		public CarouselsOnClick(ProductCarousel item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Passes the carousel's target string to TargetManager, which decides where to
			// navigate.
			TargetManager.parseTarget(ctx, item.getTarget(), null);
		}
	}
	
	/**
	 * Runs on its own thread: it posts index to view_handler, increments it and sleeps 3000 ms,
	 * repeating until isstop is set. wait_timer and notify_timer form a signal on lock for the
	 * empty-pager case.
	 */
	class CarouselsTimer implements Runnable {

		/**
		 * A zero-length array used only as the monitor for wait and notify.
		 */
		byte[] lock = new byte[0]; 								

		public int index = 0;
		/**
		 * Remembers a notify that arrives before wait_timer starts waiting, so the wake-up is not
		 * lost; wait_timer resets it once consumed.
		 */
		boolean notified = false;

		public void wait_timer() {
			synchronized (lock) {
				try {
					// Looping re-checks the condition after spurious wake-ups and returns on
					// either a notify or a stop.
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

		/**
		 * Volatile so a stop set on the main thread is seen by the timer thread.
		 */
		volatile boolean isstop = false;

		@Override
		public void run() {
			while (!isstop) {
				if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0 ) {
					wait_timer();
					if (isstop) {
						break;
					}
				}
				// Wraps around: with 3 pages the posted indexes run 0, 1, 2, 0, 1, and so on.
				if (index >= viewPager.getAdapter().getCount()) {
					index = 0;
				}
				Message msg = new Message();
				// The index travels boxed in msg.obj and is parsed back in handleMessage.
				msg.obj = index;
				view_handler.sendMessage(msg);
				index++;
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}
	
	/**
	 * Created on the main thread during construction, so messages are handled there and may touch
	 * the pager.
	 */
	Handler view_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(Integer.parseInt(msg.obj.toString()));
		}
	};

}
