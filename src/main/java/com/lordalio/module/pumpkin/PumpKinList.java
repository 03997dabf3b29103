/*
 * Lists the pumpkin gift history for the book given by the "BOOKID" extra. At creation it shows
 * the cached first page for that book and then fetches fresh data in LoadPpkinList through
 * PpkinManager. A pull refresh resets offset to 0, so the result replaces the rows and the cache;
 * load-more uses the adapter's row count as offset and appends the result. Tapping a row opens
 * UserInfoActivity for that row's user.
 */
package com.lordalio.module.pumpkin;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.manager.PpkinManager;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.pumpkin.adapter.PumpListAdapter;

import java.util.ArrayList;

/**
 * 描述所有南瓜列表的界面
 *
 */
public class PumpKinList extends ActivityAnalyticsSupported {

	XListView list = null;
	PumpListAdapter adapter = null;
	String bookid = null;
	public final static String BOOK = "BOOKID";
	/**
	 * Shared by the listeners and the task: 0 means the first page (replace and cache), any other
	 * value appends.
	 */
	private int offset = 0;
	private static final int MAX_COUNT = 20;
	public static final String CACH_KEY = "PUMPKINLIST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pumpkin_list_layout);
		// 先取书号，缓存键依赖它
		bookid = getIntent().getStringExtra(BOOK);
		// initview loads the cache before the task starts, so cached rows appear while the network
		// load runs.
		initview();
		new LoadPpkinList().execute("");
	}

	private void initview() 
	{
		list = (XListView)findViewById(R.id.pumpkinlist);
		list.setBackgroundColor(Color.WHITE);
		adapter = new PumpListAdapter(this);
		list.setAdapter(adapter);
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.showNoDataView("还没有人送南瓜哦");
		loadCache();
		list.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void refresh(ListView listview) {
				offset = 0;
				new LoadPpkinList().execute("");
			}
			
			@Override
			public void more(ListView listview) {
				// Example: with 20 rows shown, the next request starts at offset 20.
				offset = adapter.getCount();
				new LoadPpkinList().execute("");
				
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				if(parent.getAdapter()!=null)
				{
				  BookPumpKinHistroy histroy = ((BookPumpKinHistroy)parent.getAdapter().getItem(position));
				  // Rows with a null item are ignored.
				  if(histroy!=null)
				  {
					  histroy.getUser();
					  Intent intent = new Intent(PumpKinList.this,UserInfoActivity.class);
					  intent.putExtra(UserInfoActivity.USER, histroy.getUser());
					  startActivity(intent);
				  }
				}
				
				
			}
		});
	}
	
	
	public void loadCache()
	{
		try 
		{
			// The key includes the book id; a null bookid makes the key "PUMPKINLISTnull".
			String cacheConfigString = TangYuanApp.getInstance().getUrlCache(CACH_KEY+bookid);
			list.setRefreshTime(TangYuanApp.getInstance().getUrlCacheTime(CACH_KEY+bookid));
			// Without a cache the adapter is left as is; a parse failure is caught and only
			// logged.
			if (cacheConfigString != null) 
			{
				Gson gson = new Gson();
				ArrayList<BookPumpKinHistroy> lists = gson.fromJson(cacheConfigString, 
						new TypeToken<ArrayList<BookPumpKinHistroy>>() {
						}.getType());
				adapter.setData(lists);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void saveCache(ArrayList<BookPumpKinHistroy> listdatas )
	{
		try 
		{
			Gson gson = new Gson();
			String result = gson.toJson(listdatas,
					new TypeToken<ArrayList<BookPumpKinHistroy>>() {
					}.getType());
			// setUrlCache takes the value first and the key second.
			TangYuanApp.getInstance().setUrlCache(result, CACH_KEY+bookid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		 super.onDestroy();
		 adapter.clear();
	}

	public void btn_click(View view)
	{
		finish();
	}
    class LoadPpkinList extends AsyncTask<String, Integer, ArrayList<BookPumpKinHistroy>>
    {
    	/**
    	 * Set per task run; has_more stays false when no request is made.
    	 */
    	boolean has_more = false;
    	ErrorMsgException error = null;
		@Override
		protected ArrayList<BookPumpKinHistroy> doInBackground(String... url) 
		{
			try 
			{
				// With a null or empty bookid the task returns null without a request.
				if(bookid!=null&&!bookid.equals(""))
				{
				   ArrayList<BookPumpKinHistroy> list = new ArrayList<BookPumpKinHistroy>();
				   // The manager fills list and returns whether more entries exist.
				   has_more =	PpkinManager.getInstance().getPpkinList(bookid, offset, MAX_COUNT,list);
				   return list;
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				error = e;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<BookPumpKinHistroy> result) 
		{
			// Null or empty results leave the current rows and the cache unchanged, even on
			// refresh.
			if(result!=null&&result.size()>0)
			{
				if(offset==0)
				{
					adapter.setData(result);
					//处理缓存的问题
					saveCache(result);
				}
				else
				{
					adapter.addData(result);
				}
			}
			
			// Both spinners are stopped whatever the outcome.
			list.stopLoadMore();
			list.stopRefresh();
			// On error the load-more state is left as it was; otherwise it follows has_more, so a
			// missing bookid turns load-more off.
			if(error!=null)
			{
				Toast.makeText(PumpKinList.this, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
			else
			{
				list.setPullLoadEnable(has_more);
			}
			if(adapter.getCount()==0)
			{
				list.showNoDataView("还没有人送南瓜哦");
			}
		}
    	
    }	

	
}
