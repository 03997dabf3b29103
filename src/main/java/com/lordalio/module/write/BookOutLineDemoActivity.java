/*
 * Shows a sample book outline. The back icon returns through onBackPressed, and the text comes
 * from the book_outline string resource.
 */
package com.lordalio.module.write;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookOutLineDemoActivity extends AnalyticsSupportActivity{
	/**内容区域**/
	private TextView outlineText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_book_outlndemo);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				BookOutLineDemoActivity.this.onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		outlineText=(TextView) findView(R.id.tv_content);
  	   // The resource text is passed through HtmlSpanParser, so its markup appears as styled spans
  	   // rather than as raw tags in the TextView.
  	   String outlinetText=this.getResources().getString(R.string.book_outline);
	   Spanned spannable = HtmlSpanParser.fromHtml(outlinetText);
	   outlineText.setText(spannable);
	}
}
