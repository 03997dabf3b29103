/*
 * Shows a single notification message passed in the "msg_data" extra: the title and content are
 * rendered as HTML, and the date is formatted as year/month/day hour:minute.
 */
package com.lordalio.module.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.NotificationMsg;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageNotificationInfoActivity extends ActivityAnalyticsSupported
{

	SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	/**
	 * A zero or negative timestamp is replaced with the current time, so 0 shows "now". If
	 * formatting throws, the stack trace is printed and an empty string is returned.
	 */
	String formatDate(long ms)
	{
		String rtn = "";
		try
		{
			if (ms <= 0)
				ms = System.currentTimeMillis();
			Date d = new Date();
			d.setTime(ms);
			rtn = sd.format(ms);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rtn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.notification_info_layout);
		this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView txtNotificationTitle = (TextView) findViewById(R.id.txt_notification_title);
		TextView txtNotificationDate = (TextView) findViewById(R.id.txt_notification_date);
		TextView txtNotificationContent = (TextView) findViewById(R.id.txt_notification_content);

		// The starting intent must carry a NotificationMsg under "msg_data"; its getters feed all
		// three text views.
		NotificationMsg msg = (NotificationMsg) getIntent().getSerializableExtra("msg_data");
		txtNotificationContent.setText(Html.fromHtml(msg.getStrContent()));
		txtNotificationDate.setText(formatDate(msg.getDate()));
		txtNotificationTitle.setText(Html.fromHtml(msg.getTitle()));

	}
}
