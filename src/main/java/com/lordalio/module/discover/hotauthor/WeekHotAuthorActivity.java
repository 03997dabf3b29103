/*
 * Shows a paged author ranking whose kind comes from the HotAuthorAPI in the "data" extra: type 5
 * uses WeekHotAuthorAdapter and the weekly list, and type 6 uses AstroAdapter and the astro list
 * and hides the about link. onCreate wires the views, shows the cached ranking from
 * TangYuanSharedPrefUtils, then starts a LoadData task for the first page. Pull gestures change
 * the shared page offset before starting another LoadData. The task then replaces or appends the
 * adapter's data depending on that offset.
 */
package com.lordalio.module.discover.hotauthor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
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
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.discover.adapter.hotauthor.AstroAdapter;
import com.lordalio.module.discover.adapter.hotauthor.WeekHotAuthorAdapter;
import com.lordalio.module.reader.base.PreDrawTask;

import java.util.ArrayList;

public class WeekHotAuthorActivity extends ActivityAnalyticsSupported{

     Context ctx=null;
     HotAuthorAPI api=null;
     TextView title=null;
     /**
      * Paging cursor shared by the refresh listener and every LoadData run; offset starts at 0 and
      * moves by count, which is 20, per pull-up.
      */
     PageInfo page=new PageInfo(0, 20);
     WeekHotAuthorAdapter adapter=null;
     AstroAdapter astroadapater=null;
     PullToRefreshListView mPullToRefreshListView=null;
     TextView hotauthor_about=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekhotauthor_layout);
		ctx=this;
		// api must be non-null here, because initview and loaddata read its title and type
		// straight away.
		api=(HotAuthorAPI) getIntent().getSerializableExtra("data");
		initview();
		// The cached list is shown before the network request, so the screen has content while
		// loading.
		loaddata();
		new LoadData().execute("");
	}
	void initview(){
		title=(TextView) findViewById(R.id.title);
		title.setText(api.getTitle());
		ImageView img=(ImageView) findViewById(R.id.btn_back);
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WeekHotAuthorActivity.this.finish();
			}
		});
		
		hotauthor_about=(TextView) findViewById(R.id.hotauthor_about);
		hotauthor_about.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(WeekHotAuthorActivity.this,HotAuthorAbout.class);
				startActivity(intent);
			}
		});
		
		mPullToRefreshListView =(PullToRefreshListView) findViewById(R.id.weekauthorlist);
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting offset to 0 makes onPostExecute replace the list instead of appending
				// to it.
				page.offset=0;
				new LoadData().execute("");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances one page before loading, e.g. offset 0 becomes 20; onPostExecute rolls
				// this back if the load fails.
				page.offset+=page.count;
				new LoadData().execute("");
			}
		});
		if (api.getType()==5) {
			adapter=new WeekHotAuthorAdapter(this);
		    mPullToRefreshListView.setAdapter(adapter);
		}
		if (api.getType()==6){
			astroadapater=new AstroAdapter(this);
			mPullToRefreshListView.setAdapter(astroadapater);
			hotauthor_about.setVisibility(View.GONE);
		}
		
	}
	void loaddata(){
		if (api.getType()==5) {
			ArrayList<HotAuthor>authors=TangYuanSharedPrefUtils.getInstance().getHotAuthorWeeklyRank();
			adapter.setData(authors);
		}
		if (api.getType()==6) {
			ArrayList<HotAuthor>authors=TangYuanSharedPrefUtils.getInstance().getHotAuthorAstroRank();
			astroadapater.setData(authors);
		}	
    }
	
	class LoadData extends PreDrawTask<String, Integer, Boolean>{
		String errormsg=null;
		ArrayList<HotAuthor>authors=null;
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// A fresh list for each run, filled in place by the JAO call for the page at
				// page.offset.
				authors=new ArrayList<HotAuthor>();
				if (api.getType()==5) {
					DiscoverJAOImpl.getInstance().getweekAuthorList(api.getUrl(), page, authors);
				}else if (api.getType()==6){
					DiscoverJAOImpl.getInstance().getAustroList(api.getUrl(), page, authors);
				}
			} catch (ErrorMsgException e) {
				errormsg=e.getErrorMsg();
				return false;
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			mPullToRefreshListView.onRefreshComplete();
			if (result) {
				if (api.getType()==5) {
					if (page.offset==0)
						adapter.setData(authors);
					else
						adapter.addData(authors);
				}
				if (api.getType()==6){
					if (page.offset==0)
						astroadapater.setData(authors);
					else
						astroadapater.addData(authors);
				}
				
				// With more pages only pull-up stays enabled, otherwise only pull-down; hasMore is
				// read as the page holds it after the load.
				mPullToRefreshListView.setMode(page.hasMore?Mode.PULL_FROM_END:Mode.PULL_FROM_START);
			}
			else {
				// Undoes the pull-up advance so the next pull-up asks for the same page again,
				// e.g. 40 goes back to 20; a failed first page stays at 0.
				if (page.offset>0)
					page.offset-=page.count;
				Toast.makeText(ctx, errormsg, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Redraws whichever adapter exists when the screen comes back, for example after the about
		// screen.
		if (adapter!=null)
			adapter.notifyDataSetChanged();
		if (astroadapater!=null)
			astroadapater.notifyDataSetChanged();
	}
}
