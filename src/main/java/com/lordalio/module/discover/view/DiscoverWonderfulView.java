/*
 * Shows a scrolling list of discover content, fetched in one network call and rebuilt on every
 * load. On creation it inflates its layout, wires the no-network view's retry to loadData, and
 * starts the first load. loadData checks connectivity and either shows the no-network view or runs
 * LoadDataTask. That task fetches one Wonderful in the background and, back on the UI thread,
 * replaces the adapter contents with six groups in a fixed order. Pull-to-refresh stays off until
 * the first load finishes; after that a pull calls loadData again.
 */
package com.lordalio.module.discover.view;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.lordalio.R;
import com.lordalio.content.bean.Wonderful;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.discover.adapter.DiscoverWonderfulAdapter;
import com.lordalio.util.AndroidUtils;
import com.lordalio.widget.LoadingDataTipView;
import com.lordalio.widget.NoNetWorkView;

public class DiscoverWonderfulView extends LinearLayout implements XListView.IXListViewListener {
	private LoadingDataTipView mLoadingDataTipView;
	private XListView mListView;
	private DiscoverWonderfulAdapter mAdapter = null;
	private Context ctx;
	private NoNetWorkView netWorkView;

	public DiscoverWonderfulView(Context context) {
		super(context);
		this.ctx = context;
		init();
	}

	public DiscoverWonderfulView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.ctx = context;
		init();
	}

	/**
	 * Called from both constructors. Inflating with this as the root attaches the layout to this
	 * LinearLayout, so the lookups below find children of this view.
	 */
	public void init() {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.discover_listview_layout, this);
		
		mLoadingDataTipView = (LoadingDataTipView) rootView.findViewById(R.id.loadview);
		netWorkView=(NoNetWorkView) rootView.findViewById(R.id.no_network);
		netWorkView.setOnRefreshListener(new NoNetWorkView.OnRefreshListener() {	
			@Override
			public void noNetWorkRefresh() {
				loadData();
			}
		});
		
		mListView = (XListView) rootView.findViewById(R.id.listview);
		mListView.setBackgroundColor(Color.WHITE);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVisibility(View.VISIBLE);
		mListView.setHeaderDividersEnabled(false);
		mListView.setXListViewListener(this);
		// Pull-load stays off because more does nothing.
		mListView.setPullLoadEnable(false);
		// Pull-to-refresh is switched on only in onPostExecute, so the user cannot refresh before
		// the first load has returned.
		mListView.setPullRefreshEnable(false);

		mAdapter = new DiscoverWonderfulAdapter(ctx);
		mListView.setAdapter(mAdapter);
		loadData();
		
		
	}

	/**
	 * The loading tip shows only while the adapter is empty, so a refresh over existing rows does
	 * not cover them. Each call starts a new task, and nothing stops two tasks from overlapping.
	 */
	private void loadData() {
		if(!AndroidUtils.isOnline(ctx)) {
			netWorkView.show();
		} else {
			netWorkView.hide();
			if(mAdapter.getCount()==0) {
				mLoadingDataTipView.show();	
			}
			
			new LoadDataTask().execute();
		}
	}

	@Override
	public void refresh(ListView listview) {
		mListView.stopRefresh();
		loadData();
	}

	@Override
	public void more(ListView listview) {
		
	}
	
	public class LoadDataTask extends AsyncTask<Integer, String, Wonderful> {
		@Override
		protected Wonderful doInBackground(Integer... params) {
			// Any exception from getWonderful is dropped and leaves null, which onPostExecute
			// treats as failure.
			Wonderful wonderful = null;
			try {
				wonderful = DiscoverJAOImpl.getInstance().getWonderful();
			} catch (Exception e) {
			}
			return wonderful;
		}

		@Override
		protected void onPostExecute(Wonderful winderful) {
			mListView.stopRefresh();
			mListView.setRefreshTime(DateFormatUtil.getNowDateString());
			mLoadingDataTipView.hide();
			if (winderful != null) {
				// Clearing first makes each successful load replace the list rather than append to
				// it. The addAll order fixes the row order, with carousels first and triplets
				// last.
				mAdapter.clear();
				mAdapter.addAll(winderful.getCarousels());
				mAdapter.addAll(winderful.getTwins());
				mAdapter.addAll(winderful.getTopics());
				mAdapter.addAll(winderful.getChips());
				mAdapter.addAll(winderful.getTeletexts());
				mAdapter.addAll(winderful.getTriplets());
			}else{
				// On failure the existing rows stay. The no-network view is set as the list's
				// empty view, so ListView shows it only while the adapter has no items.
				mListView.setEmptyView(netWorkView);
			}
			mListView.setPullRefreshEnable(true);

		}
	}
	
}
