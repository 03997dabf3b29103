/*
 * Shows the author's writing statistics. onCreate builds the views and starts an AsyncTask that
 * fetches WriteStatistics in the background behind a progress dialog. On success, showStatistics
 * themes the screen by gender, picks an avatar and role label from age brackets, and fills five
 * styled two-line blocks; on failure, a toast shows the server message or a default. The week
 * button forwards the week stats to WriteStatisticsDetailActivity.
 */
package com.lordalio.module.write;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.WriteStatistics;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.StringHelper;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WriteStatisticsActivity extends AnalyticsSupportActivity  {
	private ImageView avatarImage;
	private RelativeLayout headerLayout;
	private TextView nicknameText;
	private TextView registerText;
	private TextView daysText;
	private TextView booksText;
	private TextView wordsText;
	private TextView speedText;
	private TextView weekButton;

	/**
	 * Must run before showStatistics, which uses every field set here; the nickname is drawn in
	 * fake bold.
	 */
	private void initView(){
		headerLayout = (RelativeLayout) findViewById(R.id.rl_write_statistics_header);
		avatarImage = (ImageView) findViewById(R.id.iv_write_statistics_avatar);
		nicknameText = (TextView) findViewById(R.id.tv_write_statistics_nickname);
		registerText = (TextView) findViewById(R.id.tv_write_statistics_register);
		daysText = (TextView) findViewById(R.id.tv_write_statistics_days);
		booksText = (TextView) findViewById(R.id.tv_write_statistics_books);
		wordsText = (TextView) findViewById(R.id.tv_write_statistics_words);
		speedText = (TextView) findViewById(R.id.tv_write_statistics_speed);
		weekButton = (TextView) findViewById(R.id.btn_write_statistics_week_detail);
		nicknameText.getPaint().setFakeBoldText(true);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_statistics);
		titleBar.setTitle("创作统计");
		initView();
		new StatisticsLoadTask().execute("");
	}
	
	
	/**
	 * 展示本次写作统计信息
	 */
	private class StatisticsLoadTask extends AsyncTask<String,String,WriteStatistics>{
		private ProgressDialog progressDialog;
		private String errorMsg;
		@Override
		protected WriteStatistics doInBackground(String... params) {
			WriteStatistics statistics = null;
			try{
				statistics = WriteBookRequest.getInstance().getWriteStatistics();
			} catch (ErrorMsgException e) {
				errorMsg = e.getMessage();
			}
			return statistics;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				progressDialog = new ProgressDialog(WriteStatisticsActivity.this);
				progressDialog.setMessage("正在加载...");
				progressDialog.setCancelable(true);
				progressDialog.show();
			}catch (Exception e) {}
		}
		@Override
		protected void onPostExecute(WriteStatistics result) {
			super.onPostExecute(result);
			try{
				if(progressDialog!=null ){
					progressDialog.dismiss();
				}
			}catch (Exception e) {}
			if(result!=null){
				showStatistics(result);
			}else{
				Toast.makeText(WriteStatisticsActivity.this, StringUtil.isEmpty(errorMsg) ? "加载失败" : errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Makes the stats container visible once data is in hand. Gender 0 gets the first palette and
	 * any other value the second; in each palette three blocks share a lighter shade and three
	 * share a deeper one.
	 */
	private void applyTheme(int gender){
		findViewById(R.id.rl_write_statistics).setVisibility(View.VISIBLE);
		if(gender==0){
			headerLayout.setBackgroundColor(Color.parseColor("#FF9999"));
			registerText.setBackgroundColor(Color.parseColor("#FFFBFB"));
			wordsText.setBackgroundColor(Color.parseColor("#FFFBFB"));
			speedText.setBackgroundColor(Color.parseColor("#FFFBFB"));
			daysText.setBackgroundColor(Color.parseColor("#FFEFEF"));
			booksText.setBackgroundColor(Color.parseColor("#FFEFEF"));
			weekButton.setBackgroundColor(Color.parseColor("#FFEFEF"));
			
		}else{
			headerLayout.setBackgroundColor(Color.parseColor("#009999"));
			registerText.setBackgroundColor(Color.parseColor("#EDF8F8"));
			wordsText.setBackgroundColor(Color.parseColor("#EDF8F8"));
			speedText.setBackgroundColor(Color.parseColor("#EDF8F8"));
			daysText.setBackgroundColor(Color.parseColor("#DFF2F2"));
			booksText.setBackgroundColor(Color.parseColor("#DFF2F2"));
			weekButton.setBackgroundColor(Color.parseColor("#DFF2F2"));
		}
	}
	
	/**
	 * Age 1..17, 18..29 and 30 or more each map to a role label and avatar pair, chosen by gender
	 * 0 versus any other value; age 0 or below falls to the mystery avatar. For example, age 25
	 * with gender 1 lands in the second bracket and takes the young-man drawable.
	 */
	private void showStatistics(final WriteStatistics statistics){
		applyTheme(statistics.getGender());
		String authorTag = statistics.getAuthor_tag();
		String roleName;
		if(statistics.getAge()>0 && statistics.getAge()<18){
			roleName= statistics.getGender()==0 ? "萝莉":"正太";
			avatarImage.setImageResource(statistics.getGender()==0 ? 
					R.drawable.default_header_girl : R.drawable.default_header_boy);
		}else if(statistics.getAge()>=18 && statistics.getAge()<30){
			roleName= statistics.getGender()==0 ? "少女":"少男";
			avatarImage.setImageResource(statistics.getGender()==0 ? 
					R.drawable.default_header_young_woman : R.drawable.default_header_young_man);
		}else if(statistics.getAge() >= 30){
			roleName= statistics.getGender()==0 ? "御姐":"大叔";
			avatarImage.setImageResource(statistics.getGender()==0 ? 
					R.drawable.default_header_woman : R.drawable.default_header_man);
		}else{
			avatarImage.setImageResource(R.drawable.default_header_mystery);
			roleName = "神秘人";
		}
		// With no account the nickname is empty, and a blank author tag is replaced by a default
		// label before the type suffix.
		String nickname = AccountManager.getInstance().getAccount() == null ? "" : AccountManager.getInstance().getAccount().getNickName();
		nicknameText.setText(nickname+"\n"+(StringUtil.isEmpty(authorTag) ? "没性格" : authorTag)+"型"+roleName+"写手");
		
		String date = DateFormatUtil.dateForTime(statistics.getRegister_time_value());
		// Drops the first two characters whenever the formatted date is longer than two
		// characters; shorter strings are kept as they are.
		date = date.length()>2 ? date.substring(2) : date;
		String regstr = date+"\n加入汤圆";
		// The same colors and sizes are passed for every block so the five blocks look alike; only
		// the week button uses the sized variant.
		registerText.setText(StringHelper.buildTitleSpanFull(regstr, "#FF6600", "#999999", 20,14,true));
		
		String dayStr = statistics.getTangyuan_age()+"天"+"\n在汤圆的日日夜夜";
		daysText.setText(StringHelper.buildTitleSpanFull(dayStr, "#FF6600", "#999999", 20,14,true));
		
		String booksStr = statistics.getBooks_count()+"本"+"\n有爱的故事";
		booksText.setText(StringHelper.buildTitleSpanFull(booksStr, "#FF6600", "#999999", 20,14,true));
		
		String wordsStr = statistics.getWordcount()+"字"+"\n"+statistics.getWriting_minutes()+"分钟的创作成就";
		wordsText.setText(StringHelper.buildTitleSpanFull(wordsStr, "#FF6600", "#999999", 20,14,true));
		
		String speedStr = statistics.getMax_writing_speed()+"字"+"/分"+"\n最快码字速度";
		speedText.setText(StringHelper.buildTitleSpanFull(speedStr, "#FF6600", "#999999", 20,14,true));
		
		String weekStatus = "最近七天"+"\n码字情况";
		weekButton.setText(StringHelper.buildTitleSpanSized(weekStatus, "#999999", "#999999", 18,18));
		// The listener captures this call's statistics, so the detail screen receives the week
		// stats from the most recent load.
		weekButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(WriteStatisticsActivity.this, WriteStatisticsDetailActivity.class);
				// The "data" key must match the one WriteStatisticsDetailActivity reads with
				// getSerializableExtra.
				intent.putExtra("data", statistics.getWeekstats());
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
}
