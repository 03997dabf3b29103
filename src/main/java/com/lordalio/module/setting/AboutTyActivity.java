package com.lordalio.module.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.module.common.tasks.UpdateAppTask;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.portlet.HelperActivity;

public class AboutTyActivity extends ActivityAnalyticsSupported implements View.OnClickListener
{
	View btnBack;
	View v_functionIndction;
	View vGoodComment;
	View vVersion;
	View vApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_ty_layout);
		findView();
	}

	public void findView()
	{
		v_functionIndction = findViewById(R.id.about_v_introduction);
		v_functionIndction.setOnClickListener(this);
		
		vVersion = findViewById(R.id.about_v_version);
		vVersion.setOnClickListener(this);
		vApp = findViewById(R.id.about_v_app);
		vApp.setOnClickListener(this);
		
		// Any exception while reading the channel id is swallowed, which leaves the
		// recommendations row visible; only the "lt" channel hides it.
		try
		{
			String channelid = TangYuanApp.getInstance().getChannelId();
			if (channelid.equals("lt"))
			{
				vApp.setVisibility(View.GONE);
			}
		}
		catch (Exception ex)
		{
		}

		TextView tv = (TextView) this.findViewById(R.id.version);
		tv.setText("当前版本 V" + TangYuanApp.getInstance().getVersionName());

		vGoodComment = findViewById(R.id.about_v_goodcomment);
		vGoodComment.setOnClickListener(this);
		
		findViewById(R.id.copyright).setOnClickListener(this);
		findViewById(R.id.v_rongyuqiang).setOnClickListener(this);
		
		btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		findViewById(R.id.iv_logo).setOnClickListener(this);
	}

	/**
	 * Counts logo taps across clicks and is reset to zero each time the toast is shown, so the
	 * channel id appears on the 20th tap, again on the 40th, and so on.
	 */
	int logoClickCount = 0;

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.iv_logo:
			// 连续点击 logo 20 次后显示渠道号
			logoClickCount++;
			if(logoClickCount>=20){
				
				try
				{
					String channelid = TangYuanApp.getInstance().getChannelId();
					Toast.makeText(this, channelid, Toast.LENGTH_SHORT).show();
				}
				catch (Exception ex)
				{
				}

				
				logoClickCount = 0;
			}
			break;
		case R.id.about_v_introduction:
			Intent i = new Intent(this, HelperActivity.class);
			i.putExtra("type", 1);
			startActivity(i);
			break;
		case R.id.v_rongyuqiang:
			TargetManager.parseTarget(this, "typ://topic/2", null);
			break;
		case R.id.about_v_goodcomment:
			try
			{
				// Opens this app's own listing through a market URI. When nothing installed
				// handles it, startActivity throws ActivityNotFoundException and a toast is shown
				// instead.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			catch (ActivityNotFoundException anfe)
			{
				Toast.makeText(this, "手机未检测到任何应用市场！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.about_v_app:
			Intent appintent = new Intent(this, ApprecommActivity.class);
			startActivity(appintent);
			break;
		case R.id.about_v_version:
			new UpdateAppTask(this, true).execute("");
			break;
		case R.id.copyright:
			Intent ii = new Intent(this, CoprActivity.class);
			startActivity(ii);
			break;
		case R.id.about_ty:
			Intent aboutintent = new Intent(this, AboutActivity.class);
			startActivity(aboutintent);
			break;
		default:
			break;
		}
	}
}
