/*
 * Lists past featured items in a two-column pull-to-refresh grid, twenty per page, and opens the
 * reader on a tapped item. A cached room from shared preferences fills the grid at once, then
 * LoadDataTask fetches the page at offset 0 from the network into the shared roominfo field.
 * Pull-down resets mPageInfo.offset to 0 and pull-up advances it by one page. setData replaces the
 * adapter's list at offset 0 and appends otherwise. Pull-up is switched on only after a load
 * returns a full page.
 */
package com.lordalio.module.discover.hotauthor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.bean.hotauthor.SuperStarItem;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.discover.adapter.hotauthor.SuperStarRoomAdapter;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.base.PreDrawTask;

public class SuperStarListActivity extends ActivityAnalyticsSupported {

	/**
	 * Items asked for per page; it becomes mPageInfo.count, which is both the step for pull-up and
	 * the size a page must reach to count as full.
	 */
	final int PAGESIZE = 20;
	HotAuthorAPI api = null;
	PullToRefreshGridView pgridview = null;
	GridView gridview = null;
	SuperStarRoom roominfo = null;
	SuperStarRoomAdapter roomadapter = null;
	TextView readbook = null;
	/**
	 * Paging cursor shared by the refresh listeners, setData and LoadDataTask; its offset counts
	 * items, not pages.
	 */
	PageInfo mPageInfo = null;
	Context ctx = null;
	boolean hasmore ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.superstart_layout);
		api = (HotAuthorAPI) getIntent().getSerializableExtra("data");
		ctx = this;
		// initview must run before loaddata because it creates mPageInfo, which setData reads; in
		// the reverse order a cached room would cause a NullPointerException.
		initview();
		loaddata();
		
		// Fetches the first page right after the cached data is shown; its result replaces the
		// cached list because offset is still 0.
		new LoadDataTask().execute("");
	}

	void initview() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("往期回顾");
		ImageView img = (ImageView) findViewById(R.id.btn_back);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pgridview = (PullToRefreshGridView) findViewById(R.id.list_view);
		// Starts with pull-down only; onPostExecute widens this to both directions once a full
		// page arrives.
		pgridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				mPageInfo.offset = 0;
				new LoadDataTask().execute("");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Moves to the next page, so offset 0 with count 20 becomes 20; onPostExecute
				// steps it back if the load fails.
				mPageInfo.offset = mPageInfo.offset + mPageInfo.count;
				new LoadDataTask().execute("");
			}
		});
		gridview = pgridview.getRefreshableView();
		gridview.setBackgroundColor(Color.WHITE);
		gridview.setGravity(Gravity.CENTER);
		gridview.setHorizontalSpacing(0);
		gridview.setVerticalSpacing(0);
		gridview.setNumColumns(2);
		gridview.setSelector(new ColorDrawable(Color.WHITE));
		gridview.setVerticalScrollBarEnabled(false);
		roomadapter = new SuperStarRoomAdapter(this);
		gridview.setAdapter(roomadapter);
		// Offset starts at 0, so the first setData replaces the list rather than appending to it.
		mPageInfo = new PageInfo(0, PAGESIZE);

		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SuperStarItem sitem = (SuperStarItem) parent.getAdapter().getItem(position);
				TyWorkReadIntent book = new TyWorkReadIntent();
				book.setBook(sitem.book);
				book.setChapterId(sitem.getChapterid()+"");
				Intent intent = new Intent(SuperStarListActivity.this,ReadMainActivity.class);			
				intent.putExtra(ReadMainActivity.READ_DATA, book);
				// The item's chapter is saved as read progress with position 0, and is also set on
				// the intent, before the reader starts.
				TangYuanSharedPrefUtils.getInstance().saveReadProgress(sitem.book.getId(), sitem.getChapterid()+"", 0);
				startActivity(intent);
			}

		});

	}

	void loaddata() {
		// Any cached room is shown before the network answers; a null cache leaves the grid empty.
		roominfo = TangYuanSharedPrefUtils.getInstance().getSuperRoom();
		setData();
	}

	void setData() {
		
		if (roominfo != null) {
			// Offset 0 means a first page or a pull-down, so the list is replaced; a higher offset
			// is a pull-up page, so it is appended.
			if (mPageInfo.offset == 0)
				roomadapter.setData(roominfo.reviewLists);
			else 
				roomadapter.addData(roominfo.reviewLists);
				
		}
	}

	/**
	 * doInBackground stores the fetched room in the activity's roominfo field and returns it.
	 * onPostExecute ends the refresh indicator, then either shows the data through setData and
	 * updates the pull mode, or shows the error.
	 */
	private class LoadDataTask extends PreDrawTask<Object, String, SuperStarRoom> {

		String errormsg = null;

		@Override
		protected void onPostExecute(SuperStarRoom result) {
			// Ends the refresh indicator on success and on failure alike.
			pgridview.onRefreshComplete();
			if (result != null) {
				setData();
				// A page with at least count items may have more after it. 20 of 20 sets BOTH so
				// pull-up works, while 7 of 20 or a null list leaves only pull-down. A last page
				// that is exactly full still enables one more pull-up.
				hasmore = result.reviewLists != null && result.reviewLists.size() >= mPageInfo.count;
				pgridview.setMode(hasmore ? PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if (mPageInfo.offset > 0) {
					mPageInfo.offset -= mPageInfo.count;
				}
				Toast.makeText(ctx, errormsg, Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		protected SuperStarRoom doInBackground(Object... params) {
			try {
				roominfo = DiscoverJAOImpl.getInstance().getSuperStarRoom(
						TangYuanAPI.SUPER_STAR_INTERVIEW_HISTORY, mPageInfo,true);
				
			} catch (ErrorMsgException e) {
				// Keeps the server's message for the toast in onPostExecute.
				errormsg = e.getErrorMsg();
			}
			// Returns the field itself, so setData in onPostExecute reads the same room.
			return roominfo;
		}
	}
}
