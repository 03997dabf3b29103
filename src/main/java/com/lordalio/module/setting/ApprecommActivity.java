/*
 * Lists recommended apps. initData builds an in-memory list of App entries, and AppAdapter renders
 * each row with its icon, name, description and an open-or-download label. Tapping a row hands
 * that entry's package name, start activity and download URL to Tools.loadoropenapp. The list
 * always holds one fixed entry, and on the "360" channel a second entry is inserted above it.
 * onResume refreshes the rows so their labels are recomputed.
 */
package com.lordalio.module.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.util.Tools;

import java.util.ArrayList;

public class ApprecommActivity extends ActivityAnalyticsSupported{
	
	/**
	 * One list entry: icon is a drawable resource id, and packname, startActivity and downloadurl
	 * are the values passed on when the row is tapped.
	 */
	class App{
		public int icon;
		public String appName;
		public String appDesc;
		public String downloadurl;
		public String packname;
		public String startActivity;
		
	}
	
	/**
	 * Set in onCreate before initData runs, because both initData and getView branch on it.
	 */
	boolean is360channel;
	private ArrayList<App> dataList  = new ArrayList<App>();
	private AppAdapter adapter = null;
	private ListView lv = null;
	
	class AppAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View root = getLayoutInflater().inflate(R.layout.apprecomm_item, null);
			TextView tv = (TextView)root.findViewById(R.id.oper);
			TextView tvName = (TextView)root.findViewById(R.id.name);
			TextView tvDes = (TextView)root.findViewById(R.id.des);
			ImageView iv= (ImageView)root.findViewById(R.id.img);
			View vProduct = root.findViewById(R.id.product);
			
			App app = dataList.get(position);
			if(app!=null){
				iv.setBackgroundResource(app.icon);
				tvName.setText(app.appName);
				tvDes.setText(app.appDesc);
				// On the "360" channel the product view is hidden in every row.
				vProduct.setVisibility(is360channel? View.GONE:View.VISIBLE);
			
				// The label comes from whether the package is installed at the moment the row is
				// drawn, which is why onResume notifies the adapter again.
				tv.setText(Tools.isappInstalled(ApprecommActivity.this, app.packname)?"打开":"下载");
			}
			return root;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apprecommlayout);
		String channelId = TangYuanApp.getInstance().getChannelId();
		// Must be computed before initData, which uses it to decide whether to add the second
		// entry.
		is360channel = channelId.equals("360");
		this.lv = (ListView)findViewById(R.id.list);
		initData();
		setListener();
	}
	
	private void initData()
	{
		
		TextView tvTitle = (TextView)findViewById(R.id.title);
		tvTitle.setText("应用推荐");
		App app1 = new App();
		app1.icon = R.drawable.suxie_logo;
		app1.appName = "速写";
		app1.appDesc = "认真写朋友圈";
		app1.downloadurl = "http://www.app-download.example/mobile/app_1.1.apk";
		app1.packname = "me.suxie";
		app1.startActivity = "me.suxie.ui.MainActivity";
		dataList.add(app1);
		
		if(is360channel){
			App app2 = new App();
			app2.icon = R.drawable.sanliuling_logo;
			app2.appName = "360手机助手";
			app2.appDesc = "数十万款Android软件和游戏供您下载，360安全中心检测全方位安全保障";
			app2.downloadurl = "http://openbox.mobilem.360.cn/channel/getUrl?src=cp&app=360box";
			app2.packname = "com.qihoo.appstore";
			app2.startActivity = "com.qihoo.appstore.activities.MainActivity";
			// Inserting at index 0 puts this entry above the fixed one, so on that channel the
			// list has two rows in that order.
			dataList.add(0,app2);
		}
		
		adapter = new AppAdapter();
		lv.setAdapter(adapter);
		
	}

	private void setListener(){
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns dataList.get(position), so the tapped position maps directly
				// onto the list built in initData.
				App app = (App)parent.getAdapter().getItem(position);
				if(app!=null){
					Tools.loadoropenapp(ApprecommActivity.this, app.packname, app.startActivity, app.downloadurl);
				}
			}
			
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			// Redraws the rows so each open-or-download label is recomputed after the user returns
			// from another screen.
			adapter.notifyDataSetChanged();
		}
	}
}
