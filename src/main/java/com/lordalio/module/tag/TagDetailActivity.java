/*
 * A paged list of books for one tag, sorted by "heat" or "time". onCreate reads the tag id and
 * title from the intent, shows the first page cached for that tag, then fetches page one.
 * Pull-to-refresh and the sort popup both reload from offset 0. Load-more asks for the next page
 * after mPageInfo.offset. LoadDataTask replaces the rows and refreshes the cache when the offset
 * is 0, and otherwise appends the rows and advances the offset.
 */
package com.lordalio.module.tag;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.WonderfulItem;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.jsonRequest.StoryJAOImpl;
import com.lordalio.module.friend.adapter.BookAdapter;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class TagDetailActivity extends ActivityAnalyticsSupported implements
		View.OnClickListener, XListView.IXListViewListener {

	private View btnBack;
	private XListView mListView;
	private BookAdapter mAdapter;
	/**
	 * This holds only the last page received, not every row the adapter shows.
	 */
	private ArrayList<ReadBook> mDataList;
	/**
	 * offset is where the last loaded page starts. After page one it is 0, and more() asks for 0 +
	 * 20. Appending 20 rows moves it to 20, so the next more() asks for 40.
	 */
	private PageInfo mPageInfo;
	private String tagid;
	private String tagTitle;
	private TextView tvSort;
	private TextView tvTitle;
	private WonderfulItem data;
	private static final Integer PAGESIZE = 20;// 每页有多少条数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_detail_layout);

		initView();
		setListener();
		setDatas();
		// setDatas must run before loadCache, because the cache key uses tagid and the adapter is
		// created in setDatas. The cache is loaded before the fetch so that onPreExecute skips the
		// dialog when cached rows exist.
		loadCache();
		loadData();
	}

	private void initView() {
		btnBack = findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tv);
		tvSort = (TextView) findViewById(R.id.tv_sort);

		mListView = (XListView) findViewById(R.id.listview);
		mListView.setHeaderDividersEnabled(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a response's has_more turns it on.
		mListView.setPullLoadEnable(false);
		mPageInfo = new PageInfo(0, PAGESIZE);
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		tvSort.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem is asked of the parent's adapter, which uses the same position numbering
				// as the click. A null item is ignored.
				if (parent.getAdapter() != null) {
					ReadBook read = (ReadBook) parent.getAdapter().getItem(
							position);
					if (read != null) {
						Intent intent = new Intent(TagDetailActivity.this,
								BookIntroductionActivity.class);
						intent.putExtra("bookid", read.getId());
						startActivity(intent);
					}
				}
			}
		});
	}

	private void setDatas() {
		tagid = getIntent().getStringExtra("tagid");
		tagTitle = getIntent().getStringExtra("tagtitle");
		data = (WonderfulItem) this.getIntent().getSerializableExtra("data");

		// The tagtitle extra is shown first and is replaced by the WonderfulItem title when that
		// extra is present.
		tvTitle.setText(tagTitle);
		if(data != null) {
			tvTitle.setText(data.getTitle());
		}
		
		mAdapter = new BookAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	public void loadData() {
		mPageInfo = new PageInfo(0, PAGESIZE);
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if(v == tvSort) {
			showOrderView();
		} else if(v.getId() == R.id.v_new) {
			hideOrderView();
			tvSort.setText("最新");
			ordertype = "time";
			loadData();
		} else if(v.getId() == R.id.v_hot) {
			hideOrderView();
			tvSort.setText("最热");
			ordertype = "heat";
			loadData();
		}

	}

	@SuppressWarnings("unchecked")
	public void loadCache() {
		try {
			// The cache is kept per tag. A null tagid gives the key "tagdetail-null".
			String CacheKey = "tagdetail-" + tagid;
			String cacheConfigString = TangYuanApp.getInstance()
					.getUrlCache(CacheKey);
			if (cacheConfigString != null) {
				Gson gson = new Gson();
				ArrayList<ReadBook> data = gson.fromJson(cacheConfigString,
						new TypeToken<ArrayList<ReadBook>>() {
						}.getType());
				if (data != null) {
					// Only the first page is ever cached, because saveCache is called only for
					// offset-0 responses.
					mAdapter.setData(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveCache(ArrayList<ReadBook> datas) {
		try {
			String CacheKey = "tagdetail-" + tagid;
			Gson gson = new Gson();
			String result = gson.toJson(datas,
					new TypeToken<ArrayList<ReadBook>>() {
					}.getType());
			TangYuanApp.getInstance().setUrlCache(result, CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @description 排序方式
	 * */
	private PopupWindow itemMenu = null;
	/**
	 * The sort order starts as "heat". doInBackground reads this field when it runs, so a change
	 * affects only requests that have not started yet.
	 */
	private String ordertype = "heat";
	TextView tvNew, tvHot;
	/**
	 * This is set when the popup is first built and is used as a negative y offset, so the popup
	 * moves up by the arrow drawable's height.
	 */
	int arrowHeight = 0;

	private void showOrderView() {
		if (itemMenu == null) {
			View pview = getLayoutInflater().inflate(R.layout.book_ordertype,
					null);
			
			tvNew = (TextView) pview.findViewById(R.id.v_new);
			tvHot = (TextView) pview.findViewById(R.id.v_hot);
			// The popup is built once and reused. Its width is a fifth of the screen width, and
			// setting a background along with outside-touchable lets a touch outside it close it.
			itemMenu = new PopupWindow(pview, Tools.getScreenSize(this)[0] / 5,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			itemMenu.setBackgroundDrawable(new BitmapDrawable());
			itemMenu.setOutsideTouchable(true);
			Drawable draw = getResources().getDrawable(R.drawable.popup_arrow);
			arrowHeight = draw.getIntrinsicHeight();
		}

		// The current choice is found by comparing the label text with the "new" option and is
		// coloured orange, while the other option is white.
		if (tvSort.getText().toString().equals(tvNew.getText().toString())) {
			tvNew.setTextColor(Color.parseColor("#FF9900"));
			tvHot.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			tvNew.setTextColor(Color.parseColor("#FFFFFF"));
			tvHot.setTextColor(Color.parseColor("#FF9900"));
		}
		// x offset example: on a 1080-pixel-wide screen, the popup is 216 wide and is shifted 864
		// pixels minus 8dp converted to pixels.
		itemMenu.showAsDropDown(findViewById(R.id.topLayout),
				(Tools.getScreenSize(this)[0] * 4 / 5) - Tools.dip2px(this, 8.0F),
				-arrowHeight);
	}

	private void hideOrderView() {
		if (itemMenu != null && itemMenu.isShowing()) {
			itemMenu.dismiss();
		}
	}

	@Override
	public void refresh(ListView listview) {
		// A refresh resets the offset to 0 and stops both indicators before starting the fetch.
		mPageInfo.offset = 0;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);

	}

	@Override
	public void more(ListView listview) {
		mListView.stopRefresh();
		// The next page starts one page after mPageInfo.offset. mPageInfo.offset itself moves only
		// when the appended rows arrive.
		new LoadDataTask().execute(mPageInfo.offset + mPageInfo.count,
				mPageInfo.count);

	}

	public class LoadDataTask extends
			AsyncTask<Object, String, List<ReadBook>> {
		private ProgressDialog mProgressDialog;
		private String strErrorMsg;
		/**
		 * These stay at -1 until doInBackground reads the params. onPostExecute uses curoffset to
		 * choose between replacing and appending.
		 */
		private Integer curoffset = -1;
		private Integer curcount = -1;
		private boolean has_more;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only while the adapter has no rows, for example with no cache
			// and before the first response.
			if (mAdapter != null && mAdapter.getCount() <= 0) {
				mProgressDialog = new ProgressDialog(TagDetailActivity.this);
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.show();
			}
		}

		@Override
		protected List<ReadBook> doInBackground(Object... params) {
			ArrayList<ReadBook> list = null;
			try {
				curoffset = (Integer) params[0];
				curcount = (Integer) params[1];
				list = new ArrayList<ReadBook>();
				// The call fills list and returns whether more pages exist. On ErrorMsgException,
				// list becomes null so that onPostExecute shows the toast.
				has_more = StoryJAOImpl.getInstance().getDataByTagTypeId(
						tagid, ordertype, curoffset, curcount, list);
			} catch (ErrorMsgException ex) {
				strErrorMsg = ex.getMessage();
				list = null;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ReadBook> result) {
			super.onPostExecute(result);
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {

			}
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (result != null) {
				if (result.size() > 0) {
					// The sort button is shown once a response has rows, and nothing here hides it
					// again.
					tvSort.setVisibility(View.VISIBLE);
				}
				mDataList = (ArrayList<ReadBook>) result;
				// Offset 0 replaces the rows and refreshes the cache without moving the offset.
				// Any other offset appends the rows and advances mPageInfo.offset by the number
				// received.
				if (curoffset == 0) {
					mAdapter.setData(mDataList);
					saveCache(mDataList);
				} else {
					mAdapter.appendData(mDataList);
					mPageInfo.offset += mDataList.size();
				}
				mListView.setPullLoadEnable(has_more);
				// The empty placeholder is attached only after a successful response.
				mListView.setEmptyView(findViewById(R.id.layout_empty));
			} else {
				Toast.makeText(TagDetailActivity.this, strErrorMsg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
