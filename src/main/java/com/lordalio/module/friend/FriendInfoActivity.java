/*
 * Shows a friend's profile passed in the "friend" extra. It first fills the views from that
 * object, then, if the extra was present, fetches a fresh copy in the background and fills the
 * views again from the result. setDatas both renders the profile and records the friend id that
 * the background task reads, so it has to run before the task starts.
 */
package com.lordalio.module.friend;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.net.jsonRequest.FriendJAOImpl;

public class FriendInfoActivity extends ActivityAnalyticsSupported {
	/**
	 * The profile currently on screen, replaced by the fetched copy when the background load
	 * succeeds.
	 */
	private BasicUser friend;
	private ImageView btnBack; 
	private TextView tvBirthday;
	private TextView tvNickName;
	private TextView tvGender;
	private TextView tvAuth;
	private TextView tvStatusInfo;
	/**
	 * Set only by setDatas, so it stays 0 when no friend extra was passed.
	 */
	private long friendid;
	private View btnAuthInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_info_act);
		// May be null when the extra is missing; then the views keep their layout defaults and no
		// fetch is started.
		friend = (BasicUser) getIntent().getSerializableExtra("friend");
		initView();
		// Must run before the task below, because doInBackground reads friendid, which is assigned
		// here.
		setDatas();
		if(friend!=null){
			new LoadFriendInfoTask().execute("");
		}
	}

	private void initView(){
		btnBack = (ImageView) findViewById(R.id.btnBack);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvGender = (TextView) findViewById(R.id.tvGender);
		tvAuth = (TextView) findViewById(R.id.auth_info);
		tvStatusInfo = (TextView) findViewById(R.id.tvStatusInfo);
        btnAuthInfo = findViewById(R.id.btnAuthInfo);
		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void setDatas(){
		if(friend!=null){
			friendid = friend.getId();
			// Null fields are skipped, so on a refresh a field that comes back null keeps its
			// earlier text.
			if(friend.getBirthday()!=null){
				tvBirthday.setText(friend.getBirthday());
			}
			if(friend.getNickName()!=null){
				tvNickName.setText(friend.getNickName());
			}
			// A gender of 0 shows "女"; any other value shows "男".
			tvGender.setText(friend.getGender()==0?"女":"男");
			// The auth row is only ever made visible here, never hidden again on a later call.
			if(friend.isAuth()){
			    btnAuthInfo.setVisibility(View.VISIBLE);
			    tvAuth.setText(friend.getVerifyInfo());
			}
			if(friend.getStatusInfo()!=null){
				tvStatusInfo.setText(friend.getStatusInfo());
			}
		}
	}
	
	public class LoadFriendInfoTask extends AsyncTask<String, String, BasicUser> {
		ProgressDialog pDialog = null;
		String strErrorMsg = null;
		Account account;
		@Override
		protected BasicUser doInBackground(String... params) {
			BasicUser user = null;
			try{
				// The numeric id is sent as a string, e.g. 42 becomes "42".
				user = new FriendJAOImpl().getfriendinfo(friendid+"");
			}catch(ErrorMsgException e){
				strErrorMsg = e.getMessage();
				user = null;
			}
			return user;
		}

		protected void onPostExecute(BasicUser result) {
			super.onPostExecute(result);
			if(result!=null){
				// Storing the result before calling setDatas makes it re-render from the new
				// object and re-read its id.
				friend = result;
				setDatas();
			}
		}
	}
}
