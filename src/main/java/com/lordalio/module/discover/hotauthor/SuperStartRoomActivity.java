/*
 * Shows one featured item's page: cover, title, collapsible description, a hot-comment list and a
 * two-column grid of past items, with links to the reader, the comment screen and the full
 * past-item list. A cached room from shared preferences fills the views first. When the device is
 * online, LoadDataTask fetches the room from api's URL, asking for two past items, and setData
 * redraws everything from roominfo. The isupdate flag is cleared when a load starts and set again
 * in onPause, so onResume reloads after a pause. Offline, the scroll view is hidden in favour of a
 * no-network view whose button retries.
 */
package com.lordalio.module.discover.hotauthor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.bean.hotauthor.SuperStarItem;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.adapter.BookInfoCommentContentAdapter;
import com.lordalio.module.discover.adapter.hotauthor.HotAuthorCommentContentAdapter;
import com.lordalio.module.discover.adapter.hotauthor.SuperStarRoomAdapter;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.base.PreDrawTask;
import com.lordalio.util.AndroidUtils;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;
import com.lordalio.util.ViewUtil;
import com.lordalio.widget.CollapsibleTextView;
import com.lordalio.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SuperStartRoomActivity extends ActivityAnalyticsSupported {

	/**
	 * Source of the room's URL; also forwarded to SuperStarListActivity under the key "data".
	 */
	HotAuthorAPI api;
	TextView bookname = null;
	ImageView ivCover = null;
	RelativeLayout title_area = null;
	CollapsibleTextView book_expres = null;
	/**
	 * Backing list handed to commentAdapter. setData clears and refills this same list instead of
	 * replacing it, so the adapter keeps seeing it.
	 */
	List<Comment> dataList = new ArrayList<Comment>();
	RefreshListView comment_list = null;
	HotAuthorCommentContentAdapter commentAdapter = null;
	TextView review = null;
	GridView reviewGridview = null;
	Context ctx = null;
	SuperStarRoom roominfo =null;
	SuperStarRoomAdapter roomadapter = null;
	TextView readbook = null;
	TextView c_t = null;
	TextView c_t3 = null;
	PullToRefreshScrollView sv = null;
	View nonetwork = null;
	Button btn_refresh = null;
	/**
	 * isupdate stays true until a load starts and is set back to true by onPause; onResume loads
	 * only while it is true.
	 */
	boolean isscroll = true,isupdate = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.superstartroom_layout);
		ctx = this;
		api = (HotAuthorAPI) getIntent().getSerializableExtra("data_api");
		
		initview();
		loaddata();
		// When online, the content is shown and a fetch starts; when offline, it is hidden behind
		// the no-network view, whose btn_refresh retries.
		if(AndroidUtils.isOnline(this)){
			sv.setVisibility(View.VISIBLE);
			new LoadDataTask().execute("");
		}else{
			sv.setVisibility(View.GONE);
			nonetwork.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Called after every load, whether it succeeds or fails, so the visible view follows
	 * connectivity at that moment.
	 */
	void checkOnline(){
		if(AndroidUtils.isOnline(this)){
			sv.setVisibility(View.VISIBLE);
			nonetwork.setVisibility(View.GONE);
		}else{
			sv.setVisibility(View.GONE);
			nonetwork.setVisibility(View.VISIBLE);
		}
	}
	@SuppressLint("CutPasteId")
	void initview() {
		sv = (PullToRefreshScrollView) findViewById(R.id.sv);
		// Only pull-down reloads; the pull-up handler below does nothing.
		sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new LoadDataTask().execute("");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		ImageView btn = (ImageView) findViewById(R.id.book_info_back);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		nonetwork = findViewById(R.id.nonetwork);

		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		bookname = (TextView) findViewById(R.id.book_name);
		ivCover = (ImageView) findViewById(R.id.book_cover);
		title_area = (RelativeLayout) findViewById(R.id.book_info_title_area);		
		Drawable d = getResources().getDrawable(R.drawable.nocover640_400);
		double w = d.getIntrinsicWidth();
		double h = d.getIntrinsicHeight();
		// Aspect ratio of the placeholder cover, so a 300 by 200 pixel drawable gives 1.5;
		// setTitleArea turns it into the cover height.
		double c = w / h;
		setTitleArea(c);
		c_t = (TextView) findViewById(R.id.c_t);
		c_t3 = (TextView) findViewById(R.id.c_t3);
		book_expres = (CollapsibleTextView) findViewById(R.id.book_intr);
		
		readbook = (TextView) findViewById(R.id.readbook);
		readbook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TyWorkReadIntent book = new TyWorkReadIntent();
				// There is nothing to open until a room with a featured item has been loaded from
				// cache or network.
				if (roominfo == null || roominfo.superstart == null) {
					return;
				}
				book.setBook(roominfo.superstart.book);
				Intent intent = new Intent(SuperStartRoomActivity.this,
						ReadMainActivity.class);			
				intent.putExtra(ReadMainActivity.READ_DATA, book);			
				// The featured item's chapter is saved as read progress with position 0 before the
				// reader starts; unlike the grid click, the intent itself carries no chapter id.
				TangYuanSharedPrefUtils.getInstance().saveReadProgress(
						roominfo.superstart.book.getId(),
						roominfo.superstart.getChapterid()+"", 0);
				startActivity(intent);
				
			}
		});
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries from the no-network view; checkOnline in onPostExecute swaps the views
				// back if the device is online.
				new LoadDataTask().execute("");
			}
		});
		
		comment_list = (RefreshListView) findViewById(R.id.pinglun_list);
		comment_list.setFocusable(false);
		comment_list.hidEmptyFootView();
		commentAdapter = new HotAuthorCommentContentAdapter(this, dataList);
		// Uses the BOOK_INFO type constant from BookInfoCommentContentAdapter on this adapter.
		commentAdapter.setType(BookInfoCommentContentAdapter.BOOK_INFO);
		comment_list.setAdapter(commentAdapter);

		
		
		// review and c_t3 are looked up from the same id, so both refer to one view; the
		// CutPasteId suppression on initview covers this repeated lookup.
		review = (TextView) findViewById(R.id.c_t3);
		reviewGridview = (GridView) findViewById(R.id.wangqihuigu_girdview);
		reviewGridview.setBackgroundColor(Color.WHITE);
		reviewGridview.setGravity(Gravity.CENTER);
		reviewGridview.setHorizontalSpacing(0);
		reviewGridview.setVerticalSpacing(0);
		reviewGridview.setNumColumns(2);
		reviewGridview.setSelector(new ColorDrawable(Color.WHITE));
		reviewGridview.setVerticalScrollBarEnabled(false);
		roomadapter = new SuperStarRoomAdapter(ctx);
		reviewGridview.setAdapter(roomadapter);

	
		reviewGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SuperStarItem sitem = (SuperStarItem) parent.getAdapter().getItem(position);
				TyWorkReadIntent book = new TyWorkReadIntent();
				book.setBook(sitem.book);
				book.setChapterId(sitem.getChapterid()+"");
				Intent intent = new Intent(SuperStartRoomActivity.this,ReadMainActivity.class);			
				intent.putExtra(ReadMainActivity.READ_DATA, book);			
				TangYuanSharedPrefUtils.getInstance().saveReadProgress(
						sitem.book.getId(),
						sitem.getChapterid()+"", 0);
				startActivity(intent);
			}

		});

		c_t.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperStartRoomActivity.this,
						CommentActivity.class);
				// Same guard as the read button: no loaded featured item means no book id to pass.
				if (roominfo == null || roominfo.superstart == null) {
					return;
				}
				intent.putExtra("bookid", roominfo.superstart.book.getId());
				startActivity(intent);
				
			}

		});
		c_t3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperStartRoomActivity.this,
						SuperStarListActivity.class);
				// Forwards this activity's api under "data", the key SuperStarListActivity reads.
				intent.putExtra("data", api);
				startActivity(intent);
				
			}

		});

	}

	void loaddata() {
		roominfo = TangYuanSharedPrefUtils.getInstance().getSuperRoom();
		setData(true);
		// setData makes bookname focusable in touch mode only when a room with a featured item is
		// shown, and this focus request comes after it.
		bookname.requestFocus();
	}

	void setData(boolean isscroll) {
		// Without a featured item nothing is updated, so the views keep whatever they showed
		// before.
		if (roominfo != null && roominfo.superstart!=null) {
			ReadBook tyBook = roominfo.superstart.book;
			ImageLoadUtil.loadBackgroundImage(ctx, ivCover,
					roominfo.superstart.getImgurl());
			bookname.setText(roominfo.superstart.getTitle());
			book_expres.setDesc(roominfo.superstart.getDescription(),
					TextView.BufferType.NORMAL);
			// The comment count comes from the item's book, while the list below holds only the
			// comments sent with the room.
			c_t.setText("热评(" + tyBook.getCommentCount() + ")");
			dataList.clear();
			dataList.addAll(roominfo.superstart.comments);
			commentAdapter.notifyDataSetChanged();
			c_t3.setText("往期回顾(" + roominfo.reviewCount + ")");
			
			// Replaces the grid contents every time; this page never appends, because every load
			// asks for offset 0.
			roomadapter.setData(roominfo.reviewLists);
			bookname.setFocusable(true);
			bookname.setFocusableInTouchMode(true);

		}
	}
	
	private class LoadDataTask extends
			PreDrawTask<Object, String, SuperStarRoom> {

		String errormsg = null;

		@Override
		protected void onPostExecute(SuperStarRoom result) {			
			sv.onRefreshComplete();
			// Rechecked even when the load fails, so a connection lost during the load switches to
			// the no-network view.
			checkOnline();
			if (result != null) {
				setData(isscroll);
			} else {
				Toast.makeText(ctx, errormsg, Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		protected SuperStarRoom doInBackground(Object... params) {
			try {
				// Cleared as the load starts, so onResume does not start another load until
				// onPause sets it again.
				isupdate = false;
				roominfo = DiscoverJAOImpl.getInstance().getSuperStarRoom(
						api.getUrl(),new PageInfo(0, 2),false);
				
			} catch (ErrorMsgException e) {
				errormsg = e.getErrorMsg();
			}
			return roominfo;
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads when the activity has been paused since the last load began, for example after
		// returning from the reader or the comment screen; isscroll is cleared first.
		if(isupdate){
			isscroll = false;
			new LoadDataTask().execute("");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Marks the data as stale, so the next onResume fetches it again.
		isupdate = true;
	}
	public void loadCache() {
		
	}
	
	

	/**
	 * Redraws the comments from dataList, then has ViewUtil set comment_list's height from its
	 * children.
	 */
	public void refreshList() {
		commentAdapter.notifyDataSetChanged();
		ViewUtil.setListViewHeightBasedOnChildren(comment_list);
	}
	
	
	// Sizes the cover to the screen width, keeping the given aspect ratio.
	private void setTitleArea(double c) {
		int[] sc = Tools.getScreenSize(this);
		// Cover height plus 44 dp in pixels: a width of 1080, a ratio of 1.5 and a density of 3
		// give 720 + 132 = 852.
		double rl_h = sc[0] / c
				+ 44.0F * this.getResources().getDisplayMetrics().density;
		// The cover height alone: 1080 / 1.5 = 720 in the same example.
		double iv_ch = sc[0] / c;
		Double rl = new Double(rl_h);
		int h = rl.intValue();

		Double ch = new Double(iv_ch);
		// intValue truncates, so 720.9 becomes 720.
		int n_iv_ch = ch.intValue();

		ViewGroup.LayoutParams params2 = ivCover.getLayoutParams();
		params2.height = n_iv_ch;
		ivCover.setLayoutParams(params2);

	}

}
