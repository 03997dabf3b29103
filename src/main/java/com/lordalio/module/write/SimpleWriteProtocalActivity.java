/*
 * Shows the writing intellectual-property agreement before a user creates a new book. Intent
 * extras set whether the vote section is shown, whether the flow comes from a contest (with its id
 * and title), and the write type. Confirming stores the agreement in AppPrefs, opens either
 * WriteCreateNewBookActivity with the write type or CreateNewBookForSolicitActivity for the
 * contest, then leaves this screen; cancelling just goes back. The agreement text comes from an
 * HTML string resource, and the rights-statement title inside it is made a link to
 * DetailWriteProtocalActivity.
 */
package com.lordalio.module.write;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.helper.LibActionHelper;
import com.lordalio.module.solicit.CreateNewBookForSolicitActivity;
import com.lordalio.module.write.weblogin.DetailWriteProtocalActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.toptechs.libaction.a.a_2;

public class SimpleWriteProtocalActivity extends AnalyticsSupportActivity 
	implements View.OnClickListener{
	private TextView cancelButton;
	private TextView confirmButton;
	private TextView contentView;
	private boolean canVote = true;
	private boolean fromSolicit = false;
	private int contestId;
	private String contestTitle;
	private String writeType;
	private boolean isStoryType;
	
	/**
	 * Opens the normal, non-contest flow: vote section shown, contest id 0 and no contest title.
	 */
	public static void actionStart(Context context, String writeType) {
		openWithOptions(context, true, false, 0, null, writeType);
	}
	
	private void initView(){
		titleBar.setTitle("知识产权协议");
		
		contentView = (TextView) findViewById(R.id.simple_write_protocal_content_view);
		cancelButton = (TextView) findViewById(R.id.cancel_button);
		confirmButton = (TextView) findViewById(R.id.confirm_button);
		if(!canVote){
			findViewById(R.id.vote_layout).
				setVisibility(View.GONE);
		}
		Spanned protcalText = Html.fromHtml(getResources()
			.getString(R.string.write_protocol_html));
		SpannableStringBuilder style = new SpannableStringBuilder(protcalText);
		String string = style.toString();
		// The resource text must contain this title. The span starts at its last occurrence and
		// covers 11 characters, the title's length including both brackets.
		int index = string.lastIndexOf("《汤圆权利申明与守则》");
		style.setSpan(new ClickableSpan() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View widget) {
				DetailWriteProtocalActivity.actionStart(SimpleWriteProtocalActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			}
			@Override
			public void updateDrawState(TextPaint paint) {
				super.updateDrawState(paint);
				// Recolors the link and drops the underline that ClickableSpan draws by default.
				paint.setColor(Color.parseColor("#6D9EE1"));
				paint.setUnderlineText(false);
			}
		}, index, index + 11,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		contentView.setText(style);
		// ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
		// transparent highlight keeps the tapped link from being painted with a selection color.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		contentView.setHighlightColor(getResources().getColor(
				android.R.color.transparent));
	}
	private void setActionListener(){
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:
			onBackPressed();
			break;
		case R.id.confirm_button:
			// The agreement is saved before any routing, so it is recorded even when the next
			// screen is opened through the callback below.
			AppPrefs.getInstance().setAgreeWriteProtocal(true);
			if (!fromSolicit){
				if (isStoryType) {
					// For the "story" type, the new-book screen is launched from the callback
					// passed to LibActionHelper.startAction rather than directly.
					LibActionHelper.startAction(mContext, new a_2() {
						@Override
						public void call() {
							Intent it = new Intent(mContext, WriteCreateNewBookActivity.class);
							it.putExtra(
									"WRITE_CREATE_EXTR_TYPE",
									writeType);
							mContext.startActivity(it);
						}
					});
				} else {
					Intent intent = new Intent(this, WriteCreateNewBookActivity.class);
					intent.putExtra("WRITE_CREATE_EXTR_TYPE", writeType);
					mContext.startActivity(intent);
				}
			} else {
				CreateNewBookForSolicitActivity.start(this, contestId, contestTitle);
			}
			// Leaves this screen once the next one has been started, the same way the cancel
			// button does.
			onBackPressed();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Missing extras fall back to showing the vote section, the non-contest flow and contest id 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_write_protocal);
		canVote = getIntent().getBooleanExtra("extra_can_vote", true);
		fromSolicit = getIntent().getBooleanExtra("extra_is_from_solicit", false);
		contestId = getIntent().getIntExtra("essaycontestId", 0);
		contestTitle = getIntent().getStringExtra("essaycontestTitle");
		writeType = getIntent().getStringExtra("extra_write_type");
		// TextUtils.equals treats a null write type as not "story", so a missing extra takes the
		// direct-launch path.
		isStoryType = TextUtils.equals(writeType, "story");
		initView();
		setActionListener();
	}
	
	/**
	 * Like actionStart, but confirming opens the contest's new-book screen with the given id and
	 * title.
	 */
	public static void openSolicit(Context context, int contestId, String contestTitle, String writeType){
		openWithOptions(context, true, true, contestId, contestTitle, writeType);
	}
	
	public static void openWithOptions(Context context, boolean canVote, boolean fromSolicit, 
			int essaycontestId, String essaycontestTitle, String writeType){
		Intent intent = new Intent(context, SimpleWriteProtocalActivity.class);
		intent.putExtra("extra_can_vote", canVote);
		intent.putExtra("extra_is_from_solicit", fromSolicit);
		intent.putExtra("essaycontestId", essaycontestId);
		intent.putExtra("essaycontestTitle", essaycontestTitle);
		intent.putExtra("extra_write_type", writeType);
		context.startActivity(intent);
	}
}
