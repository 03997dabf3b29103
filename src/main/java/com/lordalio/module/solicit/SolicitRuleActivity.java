/*
 * Shows an essay contest's cover, title, stage icon, summary and rule sections, and offers a share
 * popup. onCreate reads the contest id, looks up the views, attaches click handlers and starts
 * RuleDetailTask. On success bindDetail fills the views and stores the title, cover URL and share
 * link that the share tap uses to build the popup. Each rule inflates one row, and each of its
 * images is sized by fitImageSize to the screen width minus margins while keeping the image's
 * aspect ratio.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.content.bean.solicit.EssaycontestDetail;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.bean.solicit.basic.EssaycontestRule;
import com.lordalio.content.net.request.EssaycontestRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.module.solicit.widget.ShareContent2;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SolicitRuleActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private ImageButton backButton;
	private TextView shareButton;
	private ImageView coverView;
	private TextView titleView;
	private ImageView stageIcon;
	private TextView summaryView;
	private LinearLayout rulesContainer;
	/**
	 * The margin in dp on the left, right and top of each rule image; fitImageSize subtracts it
	 * twice from the screen width.
	 */
	private int ruleMarginDp = 12;
	
	private String title, coverUrl, shareLink;
	private SharePopupWindow sharePopup;
	private int essaycontestId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicit_rule);
		
		// If the extra is absent the id is 0, and that id is still requested.
		essaycontestId = getIntent().getIntExtra("EXTRA_ESSAYCONTEST_ID", 0);
		initView();
		setActionListener();
		// The task starts after initView because its result is written straight into the views.
		new RuleDetailTask(SolicitRuleActivity.this).execute(essaycontestId);
	}
	
	public static void start(Context context, int essaycontestId) {
		Intent intent = new Intent(context, SolicitRuleActivity.class);
		intent.putExtra("EXTRA_ESSAYCONTEST_ID", essaycontestId);
		context.startActivity(intent);
	}

	/**
	 * 获取详情
	 */
	class RuleDetailTask extends ActivityAsyncTask<Integer, Integer, EssaycontestDetail> {

		private String errorMessage;
		
		public RuleDetailTask(Context context) {
			super(context);
		}

		@Override
		protected EssaycontestDetail doInBackground(Integer... params) {
			// detail stays null when ErrorMsgException is thrown, and onPostExecute then shows
			// errorMessage as a toast.
			EssaycontestDetail detail = null;
			try {
				detail = EssaycontestRequest.getInstance().fetchDetail(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return detail;
		}

		@Override
		protected void onPostExecute(EssaycontestDetail result) {
			super.onPostExecute(result);
			if (result != null) {
				bindDetail(result);
			} else {
				ToastUtil.showShortToast(
						SolicitRuleActivity.this, errorMessage);
			}
		}
	}
	
	/**
	 * 绑定详情到视图
	 */
	private void bindDetail(EssaycontestDetail detail) {
		// These fields feed the share popup. That popup is built on a share tap and kept until
		// new values of these fields arrive here.
		shareLink = detail.getShareLink();
		EssaycontestBasic basic = detail.getEssaycontest();
		title = basic.getTitle();
		coverUrl = basic.getCoverUrl();
		sharePopup = null;
		ImageLoadUtil.displayImage(coverView, basic.getCoverUrl(), R.drawable.solicit_def_small);
		titleView.setText(basic.getTitle());
		// 根据征文阶段显示对应图标
		switch (basic.getStage()) {
		case 0:
			stageIcon.setImageResource(R.drawable.solicit_stage_0);
			break;
		case 1:
			stageIcon.setImageResource(R.drawable.solicit_stage_1);
			break;
		case 2:
			stageIcon.setImageResource(R.drawable.solicit_stage_2);
			break;
		case 3:
			stageIcon.setImageResource(R.drawable.solicit_stage_3);
			break;
		case 4:
			stageIcon.setImageResource(R.drawable.solicit_stage_4);
			break;
		case 5:
			stageIcon.setImageResource(R.drawable.solicit_stage_5);
			break;
		}
		summaryView.setText(basic.getSummary());
		
		List<EssaycontestRule> rules = detail.getRules();
		// A null rules list adds no rows; each rule is appended to the container in list order.
		for (int i = 0; rules != null && i < rules.size(); i++) {
			EssaycontestRule rule = rules.get(i);
			// Inflating with the parent but without attaching gives the row the container's layout
			// params; it is added at the end of the loop body.
			LinearLayout ruleView = (LinearLayout) LayoutInflater.from(SolicitRuleActivity.this).inflate(R.layout.item_solicit_rule_detail_rule, rulesContainer, false);
			View titleLayout = ruleView.findViewById(R.id.layout_title);
			TextView ruleTitleView = (TextView) ruleView.findViewById(R.id.tv_title);
			// A blank title hides the whole title layout, and a blank content hides the text view,
			// so a rule can show only images.
			if (StringUtil.isBlank(rule.getTitle())) {
				titleLayout.setVisibility(View.GONE);
			} else {
				titleLayout.setVisibility(View.VISIBLE);
				ruleTitleView.setText(rule.getTitle());
			}
			TextView ruleContentView = (TextView) ruleView.findViewById(R.id.ruleTextContentView);
			if (StringUtil.isBlank(rule.getContent())) {
				ruleContentView.setVisibility(View.GONE);
			} else {
				ruleContentView.setVisibility(View.VISIBLE);
				ruleContentView.setText(rule.getContent());
			}
			/**动态绑定对应规则的图片列表*/
			List<EssaycontestRule.ImageInfo> infos = rule.getImageInfos();
			for (int j = 0; infos != null && j < infos.size(); j++) {
				// Image views go after the inflated row's own children, in the order of the image
				// list.
				ImageView imageView = new ImageView(this);
        		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = DisplayUtil.dip2px(this, ruleMarginDp);
				layoutParams.rightMargin = DisplayUtil.dip2px(this, ruleMarginDp);
				layoutParams.topMargin = DisplayUtil.dip2px(this, ruleMarginDp);
				fitImageSize(infos.get(j), layoutParams);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ruleView.addView(imageView);
				ImageLoadUtil.displayImage(imageView, infos.get(j).getFileUrl(), R.drawable.default_pic);
			}
			rulesContainer.addView(ruleView);
		}
	}

	private void fitImageSize(EssaycontestRule.ImageInfo imageInfo, LinearLayout.LayoutParams layoutParams) {
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// The margins are left plus right, that is 2 × 12 dp.
		int xMargins = DisplayUtil.dip2px(this, ruleMarginDp * 2);
		int screenWidth = DisplayUtil.getScreenSize(SolicitRuleActivity.this)[0];
		int imageViewWidth = screenWidth - xMargins; 
		// On a 1080 px screen where 24 dp is 72 px, the view width is 1008, so a 2016 × 1000 image
		// gets scaleRate 0.5 and height 500.
		float scaleRate = imageViewWidth / (float)imageInfo.getWidth();
		// The int cast drops the fraction of the scaled height.
		layoutParams.height = (int) (imageInfo.getHeight() * scaleRate);
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.imageButton_back);
		coverView = (ImageView) findViewById(R.id.imageView_cover);
		ViewUtil.setImageSize(SolicitRuleActivity.this, coverView, 1.0);
		shareButton = (TextView) findViewById(R.id.tv_right);
		titleView = (TextView) findViewById(R.id.tv_essay_contest_name);
		stageIcon = (ImageView) findViewById(R.id.solicit_stage_icon_imageView);
		summaryView = (TextView) findViewById(R.id.tv_essay_contest_summary);
		rulesContainer = (LinearLayout) findViewById(R.id.layout_rules_container);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_back:
			onBackPressed();
			break;
		case R.id.tv_right:
			// The popup is built from the fields bindDetail last set and is reused until
			// bindDetail clears it.
			if (sharePopup == null) {
				ShareContent2 shareContent = new ShareContent2(title, coverUrl, shareLink);
				sharePopup = new SharePopupWindow(SolicitRuleActivity.this, shareContent);
				sharePopup.setFirstCellShown(false);
			}
			// The popup is anchored at the bottom center of the background layout, with no offset.
			sharePopup.showAtLocation((View) findViewById(R.id.linearLayout_has_background), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
