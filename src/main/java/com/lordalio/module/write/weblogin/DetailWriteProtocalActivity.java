/*
 * Shows a fixed page of rights statements and rules. actionStart launches it with no extras, and
 * onCreate sets the title, renders an HTML string resource into a TextView and lets that TextView
 * scroll itself.
 */
package com.lordalio.module.write.weblogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.umeng.AnalyticsSupportActivity;

public class DetailWriteProtocalActivity extends AnalyticsSupportActivity {

	public static void actionStart(Context context){
		Intent intent = new Intent(context, DetailWriteProtocalActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_write_protocal);
		
		titleBar.setTitle("书阁权利申明与守则");
		
		TextView textView = (TextView) findViewById(R.id.tv_protocal_content);
		// Html.fromHtml turns the resource's markup into styled text before it is set.
		textView.setText(Html.fromHtml(getResources().getString(R.string.detail_write_protocal)));
		// ScrollingMovementMethod lets the long text scroll inside the TextView without a
		// surrounding ScrollView.
		textView.setMovementMethod(new ScrollingMovementMethod());
	}
}
