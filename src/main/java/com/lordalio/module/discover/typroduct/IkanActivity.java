/*
 * Shows a paged grid of ProductIKANBook items. It starts with a list cached in shared preferences,
 * then requests the first page from the network. Pull-down resets the offset to 0 and reloads.
 * Pull-up advances the offset by page.count to fetch the next page. LoadTask replaces the grid
 * data for offset 0 and appends otherwise, and it enables pull-up only while page.hasMore is true.
 */
package com.lordalio.module.discover.typroduct;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.product.ProductIKANBook;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.DiscoverProductJAOImpl;
import com.lordalio.module.discover.adapter.typroduct.AikanAdapter;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.module.reader.base.PreDrawTask;

import java.util.ArrayList;

public class IkanActivity extends ActivityAnalyticsSupported {

	private GridView gridView;

	TextView title = null;
	
	private PullToRefreshGridView pullGridView=null;
	
	final int PAGESIZE = 20;
	/**
	 * Shared by every LoadTask: pulls change offset, and onPostExecute reads offset and hasMore.
	 */
	PageInfo page = new PageInfo(0, PAGESIZE);
	AikanAdapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ikan_layout);
		initView();
		loaddata();
		// Runs after loaddata, so the cached items show until the first page arrives and replaces
		// them.
		new LoadTask().execute("");
	}
	

	void initView(){
		title = (TextView)findViewById(R.id.title);
		title.setText("汤圆爱看");
		
		View view = findViewById(R.id.btn_back);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pullGridView = (PullToRefreshGridView)findViewById(R.id.list_view);
		pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullGridView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<GridView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				page.offset = 0;
				new LoadTask().execute("");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// With offset 20 and count 20, this requests the page starting at 40.
				page.offset = page.offset + page.count;
				new LoadTask().execute("");
			}
			
		});
		gridView = pullGridView.getRefreshableView();
		adapter = new AikanAdapter(IkanActivity.this,1);
		pullGridView.setAdapter(adapter);
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.WHITE));
		gridView.setVerticalScrollBarEnabled(false);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductIKANBook item = (ProductIKANBook)parent.getAdapter().getItem(position);
				Intent intent = new Intent(IkanActivity.this,BookIntroductionActivity.class);
				intent.putExtra("bookid", item.getId());
				intent.putExtra("book_data",item); 
				startActivity(intent);
			}
			
		});
	}
	
	void loaddata(){
		ArrayList<ProductIKANBook> aikan_books = TangYuanSharedPrefUtils.getInstance().getIkanList();
		adapter.setData(aikan_books);
	}

	class LoadTask extends PreDrawTask<String, Integer, Boolean> {
		ArrayList<ProductIKANBook> productbooks = null;
		String errormsg = null;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// A fresh list per task, so a failed request never touches the adapter's data.
				productbooks = new ArrayList<ProductIKANBook>();
				new DiscoverProductJAOImpl().getAikanList(productbooks, page);
			} catch (ErrorMsgException e) {
				errormsg = e.getErrorMsg();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pullGridView.onRefreshComplete();
			if (result) {
				// Offset 0 means the first page, from onCreate or a pull-down, so it replaces the
				// data; later pages are appended.
				if (page.offset == 0) {
					adapter.setData(productbooks);
				} else {
					adapter.addData(productbooks);
				}
				// Pull-up is offered only while the server reports more pages; otherwise only
				// pull-down remains.
				pullGridView.setMode(page.hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START); // 设置刷新模式
				
			} else {
				// On failure the list shown so far is kept and a failed next page can be requested again.
				if (page.offset > 0) {
					page.offset = page.offset - page.count;
				}
				Toast.makeText(IkanActivity.this, errormsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
