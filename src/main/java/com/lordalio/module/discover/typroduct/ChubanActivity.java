/*
 * Lists published books page by page in a pull-to-refresh list. onCreate first shows the cached
 * list from TangYuanSharedPrefUtils, then runs LoadTask for the first page. Pull-down resets the
 * shared page offset and pull-up advances it before each new LoadTask. Tapping a row opens
 * ChuBanInfoActivity with that row's ProductBook.
 */
package com.lordalio.module.discover.typroduct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.DiscoverProductJAOImpl;
import com.lordalio.module.discover.adapter.typroduct.ChubanAdapter;
import com.lordalio.module.reader.base.PreDrawTask;

import java.util.ArrayList;

public class ChubanActivity extends ActivityAnalyticsSupported {
	PullToRefreshListView mPullToRefreshListView;
    ListView listview=null;
    ChubanAdapter adapter=null;
    final int PAGESIZE = 20;
    /**
     * Paging cursor shared by the refresh listener and LoadTask; offset moves in steps of
     * PAGESIZE.
     */
    PageInfo page = new PageInfo(0, PAGESIZE);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_layout);
		initview();
		loaddata();
		new LoadTask().execute("");
	}
	void initview(){
		((TextView)findViewById(R.id.title)).setText("出版精品");
		View view=findViewById(R.id.btn_back);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChubanActivity.this.onBackPressed();
			}
		});
		
		mPullToRefreshListView =(PullToRefreshListView) findViewById(R.id.listview);
		// Pull-up is enabled only after a load reports more pages.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page.offset=0;
				new LoadTask().execute("");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page.offset+=page.count;
				new LoadTask().execute("");
			}
		});
		adapter=new ChubanAdapter(this);
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's ProductBook is passed to the detail screen under
				// ChuBanInfoActivity.DATA.
				ProductBook book=(ProductBook) parent.getAdapter().getItem(position);
				Intent intent=new Intent(ChubanActivity.this,ChuBanInfoActivity.class);
				intent.putExtra(ChuBanInfoActivity.DATA, book);
				startActivity(intent);
			}
		});
	}
	
	void loaddata(){
		ArrayList<ProductBook> pbs=TangYuanSharedPrefUtils.getInstance().getProductBookList();
		// Cached books appear before the network result arrives.
		adapter.setData(pbs);
	}
	
	class LoadTask extends PreDrawTask<String, Integer, Boolean>
	{
		ArrayList<ProductBook>productbs=null;
		String errormsg=null;
		@Override
		protected Boolean doInBackground(String... params) {
			productbs=new ArrayList<ProductBook>();
			try {
				new DiscoverProductJAOImpl().getProductBookList(productbs, page);
			} catch (ErrorMsgException e) {
				errormsg=e.getErrorMsg();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mPullToRefreshListView.onRefreshComplete();
			if (result)
			{
				// An empty result leaves both the list and the pull mode as they were.
				if (productbs.size()>0){
					if(page.offset==0)
					{
						adapter.setData(productbs);
					}else{
						adapter.addData(productbs);
					}
					// Example: if hasMore is set after the first page, both pulls are enabled;
					// once the last page arrives, only pull-down remains.
					mPullToRefreshListView.setMode(page.hasMore?Mode.BOTH:Mode.PULL_FROM_START);
				}
			}else
			{
				
				// Steps back the offset that a failed pull-up advanced, so a retry asks for the
				// same page.
				if (page.offset>0) {
					page.offset-=page.count;
				}
				Toast.makeText(ChubanActivity.this, errormsg, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
