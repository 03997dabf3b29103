/*
 * Prints device details and then ping results for a fixed host list into a scrolling text view.
 * The hosts are added in the constructor and the Ping and MetaData helpers are built in onCreate.
 * initViews registers the finish listener on the Ping before startTrace sends one ping per host,
 * so each response is appended to the text as it arrives.
 */
package com.lordalio.module.setting.diagnose;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.bean.MetaData;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.Ping;
import com.lordalio.R;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 网路路由追踪
 **/
public class NetworkRouteTraceActivity extends AnalyticsSupportActivity {

	private Ping ping ;
	private MetaData metaData;
	private ImageView backButton;
	private TextView outputView;
	
	private ArrayList<String> hosts = new ArrayList<String>();
	
	public NetworkRouteTraceActivity() {
		hosts.add("www.baidu.com");
		hosts.add("www.sina.com.cn");
		hosts.add("i.reader.example");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_route_trace);
		// The Ping must exist before initViews, which sets its finish listener.
		ping = new Ping();
		metaData = new MetaData(this);
		
		initViews();
		startTrace();
	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.im_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		outputView = (TextView) findViewById(R.id.tv_output);
		ping.setOnFinishListener(new Ping.OnFinishListener() {
			@Override
			public void onFinish(int code, String response) {
				// Results that arrive after the activity has stopped are dropped.
				if (isActivityStopped) {  // 判断活动不可见，防止报错
					return ;
				}
				outputView.append(response + "\n");
				// Code 0 adds a success banner after that response.
				if (code == 0) {
					outputView.append("================\n\rsuccess~~\n\n");
				}
				
				// Estimates the text height as line count times line height. For example, 40 lines
				// of 30 px give 1200; with an 800 px view it scrolls to 400, so the last line is
				// in view.
				int offset = outputView.getLineCount() * outputView.getLineHeight();
				if (offset > outputView.getHeight()) {
					outputView.scrollTo(0, offset-outputView.getHeight());
				}
			}
		});
	}
	
	private void startTrace(){
		StringBuffer sb = new StringBuffer().append("\n\n")
		.append("OsVersion:"+metaData.getOsVersion()+"\n")
		.append("Language:"+metaData.getLanguage()+"\n")
		.append("Resolution:"+metaData.getResolution()+"\n")
		.append("DeviceId:"+metaData.getDeviceId()+"\n")
		.append("DeviceName:"+metaData.getModuleName()+"\n")
		.append("\n\n");
		
		outputView.append(sb);
		
		// States 1 and 2 both ping every host, and state 2 also prints the mobile-network notice.
		// Any other value prints the no-connection text and sends no ping.
		if (NetworkUtil.getNetworkState(this) == 1) {
			for (int i=0; i<hosts.size(); ++i) {
				String host = hosts.get(i) ;
				ping.ping(host);
			}
		} else if (NetworkUtil.getNetworkState(this) == 2) {
			//移动网络
			outputView.append("移动网络,速度可能略慢,表急~~\n");
			
			for (int i=0; i<hosts.size(); ++i) {
				String host = hosts.get(i) ;
				ping.ping(host);
			}
		} else {
			//网络不通
			outputView.append("网络完全不通!!duang~~~");
		}
	}

}
