/*
 * Shows one book's full-attendance data and lets the user apply for it. onCreate reads the book id
 * from the launching intent, binds the views and starts LoadInfoTask with that id. On success,
 * showInfo fills a condition text, a month title, day-grade rows, a daily average row, the apply
 * button and a rule table. A click on the button runs ApplyTask with the same id, which opens the
 * completion screen and finishes this one, or toasts the error. Each task carries its error text
 * from doInBackground to onPostExecute through its own field.
 */
package com.lordalio.module.write.diligent;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.diligent.DiligentApplyResult;
import com.lordalio.content.bean.diligent.DiligentInfo;
import com.lordalio.content.bean.diligent.DiligentInfo.DiligentUpdateRule;
import com.lordalio.content.bean.diligent.DiligentInfo.Grade;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 申请全勤福利
 *
 */
public class DiligentApplyActivity extends AnalyticsSupportActivity {

	/**
	 * Bound once in initView; showInfo and the click listener write to these, so initView must run
	 * before either.
	 */
	private TextView conditionView;
	private TextView monthTitleView;
	private LinearLayout gradeContainer;
	private View applyStatusLayout;
	private TextView applyButton;
	private TableLayout ruleTable;
	
	/**
	 * Null when the intent has no "extra_book_id" extra; it is passed unchanged as params[0] to
	 * both tasks.
	 */
	private String bookId;
	
	private void initView(){
		titleBar.setTitle("\u7533\u8bf7\u5168\u52e4\u798f\u5229");
		conditionView = (TextView) findViewById(R.id.tv_diligent_apply_condition);
		monthTitleView = (TextView) findViewById(R.id.tv_diligent_apply_month_title);
		gradeContainer = (LinearLayout) findViewById(R.id.llyt_diligent_apply_days_grade);
		applyStatusLayout = findViewById(R.id.rlyt_diligent_apply_status);
		applyButton = (TextView) findViewById(R.id.tv_diligent_apply_button);
		ruleTable = (TableLayout) findViewById(R.id.table_diligent_apply_rules);
	}
	
	private void setActionListener(){
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Each click starts a new ApplyTask with the id read in onCreate; its outcome is
				// handled in ApplyTask.onPostExecute.
				new ApplyTask(DiligentApplyActivity.this).execute(bookId);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initView looks up the views by id.
		setContentView(R.layout.activity_diligent_apply);
		bookId = getIntent().getStringExtra("extra_book_id");
		initView();
		setActionListener();
		// Started only after the views are bound, because onPostExecute calls showInfo, which
		// writes to them.
		new LoadInfoTask(this).execute(bookId);
	}
	
	/**
	 * Only appends rows to gradeContainer and ruleTable and never clears them, so each call adds
	 * another full set.
	 */
	private void showInfo(DiligentInfo info) {
		DiligentInfo.DiligentUpdataInfo updataInfo = info.getDiligent_update_info();
		
		List<Grade> gradeList;
		// With no update info, only the rule table is filled; condition, title, grade rows and
		// button keep their layout state.
		if (updataInfo != null) {
			conditionView.setText(updataInfo.getCondition());
			String month_title = updataInfo.getMonth_title();
			// The marker is ten escaped characters long; when found, it alone is colored red and
			// the rest of the title keeps the default color.
			int index = month_title.indexOf("\uff08\u6570\u636e\u6bcf\u65e5\u66f4\u65b0\u4e00\u6b21\uff09");
			if (index != -1) {
				SpannableStringBuilder builder = new SpannableStringBuilder(month_title);
				ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red));
				// index + 10 equals the marker length, so the end stays within the text. For
				// example, a marker at index 6 gets red over 6..16.
				builder.setSpan(span, index, index + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				monthTitleView.setText(builder);
			} else {
				monthTitleView.setText(month_title);
			}
			
			gradeList = updataInfo.getGrade();
			// The null check sits in the loop condition, so a missing list adds no rows. Each
			// grade adds a text row and a divider.
			for (int i = 0; gradeList != null && i < gradeList.size(); i++) {
				addGradeView(gradeList.get(i));
			}
			// Added after all grade rows and with no divider below it.
			addGuardAverageView(updataInfo.getGuard_avg_count());
			
			// A status outside 0 to 4, such as 99, matches no branch, so the status layout and
			// button keep their inflated state.
			int applyStatus = updataInfo.getApply_status();
			//0申请已提交 1符合全勤条件 2作品不满足全勤条件 3全勤申请已通过 4全勤申请已驳回 99申请未开始
			if (applyStatus == 0) {
				applyStatusLayout.setVisibility(View.VISIBLE);
				applyButton.setBackgroundResource(R.drawable.shape_solid_gray_corner24);
				applyButton.setText("\u5168\u52e4\u7533\u8bf7\u5df2\u63d0\u4ea4");
				applyButton.setEnabled(false);
			} else if (applyStatus == 1) {
				applyStatusLayout.setVisibility(View.VISIBLE);
				applyButton.setBackgroundResource(R.drawable.shape_solid_green_corner24);
				// getApply_amount() is assigned to an int, so this is integer division that drops
				// the remainder. For example, 12345 gives 123.
				int money = updataInfo.getApply_amount()/100;
				applyButton.setText("\u7533\u8bf7" + money + "\u5143\u5168\u52e4");
				applyButton.setEnabled(true);
			} else if (applyStatus == 2) {
				applyStatusLayout.setVisibility(View.VISIBLE);
				applyButton.setBackgroundResource(R.drawable.shape_solid_gray_corner24);
				applyButton.setText("\u4f5c\u54c1\u4e0d\u6ee1\u8db3\u5168\u52e4\u6761\u4ef6");
				applyButton.setEnabled(false);
			} else if (applyStatus == 3) {
				applyStatusLayout.setVisibility(View.VISIBLE);
				applyButton.setBackgroundResource(R.drawable.shape_solid_gray_corner24);
				applyButton.setText("\u5168\u52e4\u7533\u8bf7\u5df2\u901a\u8fc7");
				applyButton.setEnabled(false);
			} else if (applyStatus == 4) {
				applyStatusLayout.setVisibility(View.VISIBLE);
				applyButton.setBackgroundResource(R.drawable.shape_solid_gray_corner24);
				applyButton.setText("\u5168\u52e4\u7533\u8bf7\u5df2\u9a73\u56de");
				applyButton.setEnabled(false);
			}
			
		}
		
		// Filled whether or not update info was present.
		List<DiligentUpdateRule> diligentUpdataRules = info.getDiligent_update_rules();
		for (int i = 0; diligentUpdataRules != null && i < diligentUpdataRules.size(); i++) {
			addRuleRow(diligentUpdataRules.get(i));
		}
	}

	/**
	 * 添加全勤天数等级
	 * @param grade
	 */
	private void addGradeView(Grade grade) {
		// Each grade row is 46dp high with 16dp left padding, with its text centered vertically.
		TextView gradeView = new TextView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 46));
		gradeView.setLayoutParams(lp);
		gradeView.setPadding(DisplayUtil.dip2px(this, 16), 0, 0, 0);
		gradeView.setGravity(Gravity.CENTER_VERTICAL);
		
		// The prefix is the description plus one colon character. For desc "A" and 20 days, the
		// prefix is 2 chars and the suffix is 3, so gray spans 0..2 and green spans 2..5.
		String txtPrefix = grade.getDesc() + "\uff1a";
		String txtSuffix = grade.getDays() + "\u5929";
		SpannableStringBuilder builder = new SpannableStringBuilder(txtPrefix + txtSuffix);
		ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(R.color.darkgray));
		builder.setSpan(graySpan, 0, txtPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan daysSpan = new ForegroundColorSpan(getResources().getColor(R.color.green));
		builder.setSpan(daysSpan, txtPrefix.length(), txtPrefix.length() + txtSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		gradeView.setText(builder);
		gradeContainer.addView(gradeView);
		
		View dividerView = new View(this);
		// A 0.3dp hairline indented 16dp, lining up with the text padding above.
		LinearLayout.LayoutParams divider_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 0.3f));
		divider_lp.leftMargin = DisplayUtil.dip2px(this, 16);
		dividerView.setLayoutParams(divider_lp);
		dividerView.setBackgroundColor(getResources().getColor(R.color.gray));
		gradeContainer.addView(dividerView);
	}
	
	/**
	 * 添加每日平均值
	 * @param guardAverage
	 */
	private void addGuardAverageView(float guardAverage) {
		TextView rowView = new TextView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 46));
		rowView.setLayoutParams(lp);
		rowView.setPadding(DisplayUtil.dip2px(this, 16), 0, 0, 0);
		rowView.setGravity(Gravity.CENTER_VERTICAL);
		
		String txtTitle = "\u65e5\u5747\u5b88\u62a4";
		// Float concatenation always prints a decimal point. For example, 3f gives "3.0" and 12.5f
		// gives "12.5".
		String txtSuffix = guardAverage + "\u4eba\u6b21";
		SpannableStringBuilder builder = new SpannableStringBuilder(txtTitle + "\uff1a" + txtSuffix);
		ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(R.color.darkgray));
		// The title is four characters plus a one-character colon, so gray covers 0..5. Green
		// starts at 5 and spans the whole suffix. For example, 3.0f gives a 4-char suffix, so
		// green covers 5..9.
		builder.setSpan(graySpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan daysSpan = new ForegroundColorSpan(getResources().getColor(R.color.green));
		builder.setSpan(daysSpan, 5, txtSuffix.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		rowView.setText(builder);
		gradeContainer.addView(rowView);
	}
	
	/**
	 * 添加每日全勤规则
	 * @param rule
	 */
	private void addRuleRow(DiligentInfo.DiligentUpdateRule rule) {
		TableRow tr = new TableRow(this);
		// Draws shape_rect_line before, between and after the two cells.
		tr.setShowDividers(TableRow.SHOW_DIVIDER_BEGINNING|TableRow.SHOW_DIVIDER_MIDDLE|TableRow.SHOW_DIVIDER_END);
		tr.setDividerDrawable(getResources().getDrawable(R.drawable.shape_rect_line));
		//text
		TextView tv_left = new TextView(this);
		// Zero width with weights 3 and 1 splits the row 3:1 between the description and the
		// amount.
		TableRow.LayoutParams lp_left = new TableRow.LayoutParams(0, DisplayUtil.dip2px(this, 38));
		lp_left.weight = 3;
		tv_left.setLayoutParams(lp_left);
		tv_left.setGravity(Gravity.CENTER);
		tv_left.setText(rule.getDesc());
		tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		tv_left.setTextColor(getResources().getColor(R.color.darkgray));
		tr.addView(tv_left);
		//amount
		TextView tv_right = new TextView(this);
		TableRow.LayoutParams lp_right = new TableRow.LayoutParams(0, DisplayUtil.dip2px(this, 38));
		lp_right.weight = 1;
		tv_right.setLayoutParams(lp_right);
		tv_right.setGravity(Gravity.CENTER);
		// The raw value is divided by 100 before the unit character is appended. For example, 5000
		// shows as 50.
		tv_right.setText((rule.getRmb()/100) + "\u5143");
		tv_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		tv_right.setTextColor(getResources().getColor(R.color.darkgray));
		tr.addView(tv_right);
		//show row
		ruleTable.addView(tr);
	}
	
	/**
	 * 获取全勤信息 task
	 */
	class LoadInfoTask extends ActivityAsyncTask<String, Integer, DiligentInfo>{

		/**
		 * Set only when the request throws ErrorMsgException. If the request returns null without
		 * throwing, the toast gets null.
		 */
		private String errorMessage;
		
		public LoadInfoTask(Context context) {
			super(context,true);
		}

		@Override
		protected DiligentInfo doInBackground(String... params) {
			DiligentInfo info = null;
			try {
				// params[0] is the bookId passed in onCreate.
				info = WriteBookRequest.getInstance().getDiligentInfo(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return info;
		}

		@Override
		protected void onPostExecute(DiligentInfo result) {
			super.onPostExecute(result);
			// A null result means the load failed, so only the captured error text is shown.
			if (result != null) {
				showInfo(result);
			} else {
				ToastUtil.showShortToast(DiligentApplyActivity.this, errorMessage);
			}
		}
	}
	
	/**
	 * 申请task
	 */
	class ApplyTask extends ActivityAsyncTask<String, Integer, DiligentApplyResult>{

		/**
		 * Filled only from an ErrorMsgException, the same way as in LoadInfoTask.
		 */
		private String errorMessage;
		
		public ApplyTask(Context context) {
			super(context);
		}

		@Override
		protected DiligentApplyResult doInBackground(String... params) {
			DiligentApplyResult res = null;
			try {
				res = WriteBookRequest.getInstance().applyDiligent(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return res;
		}

		@Override
		protected void onPostExecute(DiligentApplyResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// The completion screen is started before this screen finishes, so going back from
				// it does not return here.
				DiligentApplyCompleteActivity.actionStart(DiligentApplyActivity.this);
				DiligentApplyActivity.this.finish();
			} else {
				ToastUtil.showShortToast(DiligentApplyActivity.this, errorMessage);
			}
		}
	}
}
