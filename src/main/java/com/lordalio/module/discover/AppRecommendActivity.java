/*
 * Shows a list of recommended apps, each with an open-or-download action. onCreate binds the views
 * and starts LoadAppsTask, which fetches the list off the main thread through ContentApiRequest.
 * Back on the main thread, the task copies the list into appList and creates or refreshes
 * AppRecommendAdapter. For each row the adapter checks whether the app is installed and attaches
 * an AppClickListener that hands the app's data to AndroidUtil.loadOrOpenApp.
 */
package com.lordalio.module.discover;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalio.R;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.AppRecommend;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：应用推荐页面
 */
public class AppRecommendActivity extends AnalyticsSupportActivity {

	private ImageView backButton;
	private TextView titleView;
	private ListView listView;
	
	private AppRecommendAdapter adapter;
	/**
	 * Holds the most recently loaded recommendations; each successful load clears and refills it.
	 */
	private List<AppRecommend> appList = new ArrayList<AppRecommend>();

	/**
	 * 加载app推荐列表
	 */
	private void loadApps(){
		new LoadAppsTask().execute();
	}
	
	private void initView(){
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("应用推荐");
		listView = (ListView) findViewById(R.id.listview);
	}
	
	private void setListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				AppRecommendActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommend);
		TangYuanApp.getInstance().getChannelId().equals("360");
		// initView must run first, because setListener uses backButton and the load task's result
		// handler uses listView.
		initView();
		setListener();
		loadApps();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The action label is worked out from the installed state each time a row is bound.
		// Refreshing here lets a row switch between 下载 and 打开 after the user comes back from
		// installing or removing that app.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	class AppRecommendAdapter extends BaseAdapter{
		private Context context;
		private List<AppRecommend> apps;
		
		
		public AppRecommendAdapter(Context context, List<AppRecommend> apps) {
			this.context = context;
			this.apps = apps;
		}

		/**
		 * Swaps in the given list reference without copying it, then redraws the rows.
		 */
		public void updateApps(List<AppRecommend> apps){
			this.apps = apps;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its child views are cached in a ViewHolder tag; a recycled
			// row reuses the cached views, so findViewById runs only once per row view.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_app_recommend, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
				holder.descView = (TextView) convertView.findViewById(R.id.app_desc);
				holder.actionView = (TextView) convertView.findViewById(R.id.action);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			AppRecommend app = apps.get(position);
			ImageLoadUtil.displayBackgroundImage(holder.icon, app.getIcon(), R.drawable.icon_default_app);
			holder.nameView.setText(app.getAppName());
			holder.descView.setText(app.getAppDesc());
			//已安装显示打开，否则显示下载
			boolean installed = AndroidUtil.isAppInstalled(AppRecommendActivity.this, app.getPackname());
			String action = installed ? "打开" : "下载";
			holder.actionView.setText(action);
			// A new listener is set on every bind, so a recycled row acts on the app it shows now,
			// not the one it showed before.
			holder.actionView.setOnClickListener(new AppClickListener(app));
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView icon;
			TextView nameView;
			TextView descView;
			TextView actionView;
		}
	}
	
	class AppClickListener implements View.OnClickListener{
		private AppRecommend app;
		

		public AppClickListener(AppRecommend app) {
			this.app = app;
		}
		
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// Passes the package name, start activity and download URL together to
			// AndroidUtil.loadOrOpenApp; a null app skips the call, but the click is still
			// tracked.
			if(app != null){
				//打开或下载APP
				AndroidUtil.loadOrOpenApp(AppRecommendActivity.this, 
						app.getPackname(), app.getStartActivity(), app.getDownloadurl());
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
	
	/**
	 * The network request runs in doInBackground; views are touched only in onPreExecute and
	 * onPostExecute, which AsyncTask runs on the main thread.
	 */
	class LoadAppsTask extends AsyncTask<String, Integer ,List<AppRecommend>>{
		private String errorMsg;
		private ProgressDialog progressDialog;

		@Override
		protected List<AppRecommend> doInBackground(String... params) {
			List<AppRecommend> result = null;
			try {
				result = ContentApiRequest.getInstance().getAppRecommends();
			} catch (ErrorMsgException e) {
				// Only the error text is kept; the result stays null, and onPostExecute reads
				// errorMsg to decide what to show.
				errorMsg = e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new ProgressDialog(AppRecommendActivity.this);
				progressDialog.setMessage("加载中...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(List<AppRecommend> result) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			// An error message takes precedence over any result; with no error and a null result,
			// nothing on screen changes.
			if (StringUtil.isNotBlank(errorMsg)) {
				ToastUtil.showShortToast(AppRecommendActivity.this,"获取推荐应用出错，请稍后再试!");
			} else if(result != null){
				appList.clear();
				appList.addAll(result);
				// The first successful load creates the adapter and attaches it to listView; later
				// loads pass appList to updateApps.
				if(adapter == null){
					adapter = new AppRecommendAdapter(AppRecommendActivity.this, result);
					listView.setAdapter(adapter);
				}else {
					adapter.updateApps(appList);
				}
			}
		}
	}
}
