/*
 * Builds the contribution rules screen entirely in code: a ScrollView holds a vertical
 * LinearLayout, which is filled once a background task loads the rule list. onCreate has to create
 * scrollView before calling initView, because initView attaches contentLayout to it. setData later
 * appends its views into contentLayout. Each rule becomes a white card with an optional orange
 * title, optional centred text and any number of images sized to the screen width, and a fixed
 * disclaimer closes the page. If loading fails, the error message appears as a toast and the page
 * stays empty.
 */
package com.lordalio.module.discover.contribute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.homepageContribute.ContributeRule;
import com.lordalio.content.net.request.ContributeRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.toast.ToastUtil;

import java.util.List;

public class ContributeRuleActivity extends AnalyticsSupportActivity {
	
	private ScrollView scrollView;
	private LinearLayout contentLayout;
	
	/**
	 * Applied in dp as the left, right and top margin of each image; fitImageToScreen subtracts
	 * both side margins from the screen width, so its sizing depends on this value too.
	 */
	private int imageMarginDp = 12;
	
	public static void actionStart(Context context){
		Intent intent = new Intent(context, ContributeRuleActivity.class);
		context.startActivity(intent);
		
		// The analytics event is logged from the caller's context right after the start request.
		UmengAnalytics.onEvent(context, "contribute_rule_activity");
	}
	
	
	private void initView(){
		titleBar.setTitle("规则详细");
		
		contentLayout = new LinearLayout(ContributeRuleActivity.this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		contentLayout.setBackgroundColor(getResources().getColor(R.color.paper_7));

		// A ScrollView hosts a single direct child, so contentLayout is the container for every
		// rule card and the disclaimer.
		scrollView.addView(contentLayout);
	}
	
	// Scales the image height so that it fills the screen width minus the side margins
	private void fitImageToScreen(ContributeRule.ImageInfo image, LinearLayout.LayoutParams imgParams){
		// The width fills the parent, and the height follows the image's aspect ratio. For
		// example, a 1080px screen at density 3 leaves 1080 − 72 = 1008px after margins; a 504×300
		// image scales by 2.0, giving a height of 600px.
		imgParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		int scrWidth = DisplayUtil.getScreenSize(ContributeRuleActivity.this)[0] - DisplayUtil.dip2px(this, this.imageMarginDp * 2);
		float scale = (float) scrWidth / image.getWidth();
		int scrHeight = (int)(image.getHeight() * scale);
		imgParams.height = scrHeight;
	}
	
	/**
	 * Cards are added in list order; a null list adds no cards, but the disclaimer is still
	 * appended.
	 */
	private void setData(List<ContributeRule> ruleList){
		for(int i = 0; ruleList != null && i< ruleList.size(); i++){
			ContributeRule rule = ruleList.get(i);
			
			LinearLayout ruleLayout = new LinearLayout(this);
			ruleLayout.setOrientation(LinearLayout.VERTICAL);
			ruleLayout.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Separates cards with a 10dp gap below each one and adds 10dp of inner bottom
			// padding.
			layoutParams.bottomMargin = DisplayUtil.dip2px(this, 10);
			ruleLayout.setLayoutParams(layoutParams);
			ruleLayout.setPadding(0, 0, 0, DisplayUtil.dip2px(this, 10));
			contentLayout.addView(ruleLayout);
			
			// Blank titles and blank content are skipped, so a card may hold only images.
			if(StringUtil.isNotBlank(rule.getTitle())){
				TextView title = new TextView(this);
				LinearLayout.LayoutParams paramTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramTitle.topMargin = DisplayUtil.dip2px(this, 10);
				paramTitle.gravity = Gravity.CENTER_HORIZONTAL;
				title.setLayoutParams(paramTitle);
				title.setText(rule.getTitle());
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				title.setTextColor(getResources().getColor(R.color.tangyuan_orange));
				ruleLayout.addView(title);
			}
			if(StringUtil.isNotBlank(rule.getContent())){
				TextView content = new TextView(this);
				LinearLayout.LayoutParams paramCon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramCon.topMargin = DisplayUtil.dip2px(this, 10);
				paramCon.gravity = Gravity.CENTER_HORIZONTAL;
				content.setLayoutParams(paramCon);
				content.setText(rule.getContent());
				content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				content.setTextColor(getResources().getColor(R.color.black_6));
				content.setGravity(Gravity.CENTER);
				// Adds 2px plus a 1.2× multiplier between lines of multi-line rule text.
				content.setLineSpacing(2f, 1.2f);
				ruleLayout.addView(content);
			}
			
			List<ContributeRule.ImageInfo> imageInfoList = rule.getImage_infos();
			// A null or empty image list adds no images to the card.
			for(int j = 0; imageInfoList != null && j < imageInfoList.size(); j++){
				ContributeRule.ImageInfo imageInfo = imageInfoList.get(j);
				ImageView image = new ImageView(this);
				LinearLayout.LayoutParams paramImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramImg.leftMargin = DisplayUtil.dip2px(this, imageMarginDp);
				paramImg.rightMargin = DisplayUtil.dip2px(this, imageMarginDp);
				paramImg.topMargin = DisplayUtil.dip2px(this, imageMarginDp);
				// Replaces the WRAP_CONTENT height with a fixed pixel height, so the view has its
				// final size before the image arrives.
				fitImageToScreen(imageInfo, paramImg);
				image.setLayoutParams(paramImg);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ruleLayout.addView(image);
				// Loading is handed to ImageLoadUtil with the image URL and a default drawable
				// resource.
				ImageLoadUtil.displayImage(image, imageInfo.getFile_url(), R.drawable.default_book_share);
			}
		}
		// The disclaimer is added once, after all the cards, even when there are no rules.
		TextView statementText = new TextView(this);
		LinearLayout.LayoutParams layoutStatement = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutStatement.topMargin = DisplayUtil.dip2px(this, 10);
		statementText.setPadding(DisplayUtil.dip2px(this, 12), DisplayUtil.dip2px(this, 14), 
				DisplayUtil.dip2px(this, 12), DisplayUtil.dip2px(this, 14));
		statementText.setBackgroundColor(Color.WHITE);
		statementText.setGravity(Gravity.CENTER);
		statementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		statementText.setTextColor(getResources().getColor(R.color.tangyuan_orange));
		statementText.setLineSpacing(2f, 1.2f);
		statementText.setText("声明：青禾创作对该规则有最终解释权，如发现作弊行为，青禾有权对该用户及作品采取紧急措施，并会保留追究法律责任的权利。");
		contentLayout.addView(statementText);
	}

	class LoadRuleTask extends ActivityAsyncTask<String, Integer, List<ContributeRule>>{
		private String errorMessage;
		public LoadRuleTask(Context context) {
			super(context);
		}

		@Override
		protected List<ContributeRule> doInBackground(String... params) {
			List<ContributeRule> contributeRuleList = null;
			try {
				contributeRuleList = ContributeRequest.getInstance().getContributeRules();
			} catch (ErrorMsgException e) {
				// A failed request leaves the list null and keeps the message for onPostExecute.
				errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return contributeRuleList;
		}
		@Override
		protected void onPostExecute(List<ContributeRule> result) {
			super.onPostExecute(result);
			// On failure nothing is added to contentLayout, so the screen shows only the scroll
			// view's background.
			if(result != null){
				setData(result);
			}else{
				ToastUtil.showShortToast(ContributeRuleActivity.this, errorMessage);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scrollView = new ScrollView(this);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setBackgroundColor(getResources().getColor(R.color.paper_7));
		setContentView(scrollView);
		
		initView();
		setActionListener();
		
		// The rules request takes no parameters, so execute is called without arguments.
		new LoadRuleTask(this).execute();
	}
	
	private void setActionListener(){
		
	}
}
