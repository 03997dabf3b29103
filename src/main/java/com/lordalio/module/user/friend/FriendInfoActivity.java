/*
 * Displays another user's profile. onCreate first binds the BasicUser passed as the "friend"
 * serializable extra. If one was passed, LoadUserTask then fetches fresh data using the id
 * recorded by bindUserInfo and rebinds it on the main thread. bindUserInfo fills the text fields,
 * shows the verification block for authenticated users, and shows the user's first literature
 * club. Tapping that club opens the club's home screen.
 */
package com.lordalio.module.user.friend;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.module.campus.LiteratureClubHomeActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 查看好友的基本资料
 * 
 *
 */
public class FriendInfoActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	//基本信息控件
	private TextView birthdayText,nickNameText,genderText,verifyInfoText,statusInfoText,associationNameText;
	//圈点基本信息数据
	private BasicUser user;
	//认证icon
	private View authView;
	private LinearLayout associationInfoLayout,associationClickArea;
	/**
	 * Set only in bindUserInfo and read by LoadUserTask, so binding must happen before the task
	 * starts.
	 */
	private long userId;

	/**
	 * 绑定用户信息
	 */
	private void bindUserInfo() {
		// Without a user nothing is bound, and every field keeps its layout default.
		if (this.user != null) {
			userId=user.getId();
			if(user.getBirthday()!=null){
				birthdayText.setText(user.getBirthday());
			}
			if(user.getNickName()!=null){
				nickNameText.setText(user.getNickName());
				
			}
			// 性别要求只能是女，其他数据都是男性
			genderText.setText(user.getGender() == 0 ? "女" : "男");
			//作者认证信息
			if (user.isAuth()) {
				// Visibility is set only to VISIBLE here; a user without auth leaves the block as
				// the layout or an earlier bind left it.
				authView.setVisibility(View.VISIBLE);
				verifyInfoText.setText(user.getVerifyInfo());
				
			}
			if(user.getStatusInfo()!=null){
				statusInfoText.setText(user.getStatusInfo());
			}
			// Only the first club is shown; with three clubs, only list.get(0)'s name appears.
			if(user.getAssociation_infos()!=null&& user.getAssociation_infos().size()>0){
				associationInfoLayout.setVisibility(View.VISIBLE);
				List<LiteratureClub> list=user.getAssociation_infos();
				associationNameText.setText(list.get(0).getName());
			}else{
				// Hiding explicitly means a rebind after the reload clears a club that was shown
				// from the intent data.
				associationInfoLayout.setVisibility(View.GONE);
			}
		}
	}

	private void initView(){
		//基本属性
		birthdayText=(TextView) findViewById(R.id.info_birthday);
		nickNameText=(TextView) findViewById(R.id.info_nickname);
		genderText=(TextView) findViewById(R.id.info_gender);
		verifyInfoText=(TextView) findViewById(R.id.auth_text);
		authView = findViewById(R.id.verify_layout);
		statusInfoText=(TextView) findViewById(R.id.info_status);
		//社团信息部分
		associationInfoLayout=(LinearLayout) findViewById(R.id.association_info_layout);
		associationNameText=(TextView) findViewById(R.id.association_name_text);
		associationClickArea=(LinearLayout) findViewById(R.id.association_click_area);
	}
	
	private void setClickListeners(){
		associationClickArea.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Identity comparison against the only view given this listener; the tracking call below
		// still runs for every click.
		if(associationClickArea == v){
			// Opens the same first club that bindUserInfo displays, passing its id as the
			// LiteratureClubId extra.
			List<LiteratureClub> list=user.getAssociation_infos();
			if(list!=null&&list.size()>0)	{
				Intent intent = new Intent(FriendInfoActivity.this, LiteratureClubHomeActivity.class);
				intent.putExtra("LiteratureClubId", list.get(0).getId());
				startActivity(intent);
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lordalio_activity_friend_info_layout);
		titleBar.setTitle("Ta的资料");
		//获取数据
		this.user = (BasicUser) getIntent().getSerializableExtra("friend");
		//初始化控件
		initView();
		// Binding the intent data right away fills the screen before the reload finishes and
		// records the userId the task needs.
		bindUserInfo();
		setClickListeners();
		// With no passed user, userId stays 0 and no reload is started.
		if(user!=null){
			new LoadUserTask().execute("");
		}
	}

	/**
	 * 获取某人的基本资料
	 */
	public class LoadUserTask extends AsyncTask<String, String, BasicUser> {
		@Override
		protected BasicUser doInBackground(String... params) {
			try {
				// A failed request falls through to return null, so onPostExecute keeps the data
				// already on screen.
				return UserRelationRequest.getInstance().getBasicUser(
						String.valueOf(userId));
			} catch (ErrorMsgException e) {
				e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(BasicUser result) {
			super.onPostExecute(result);
			//如果Activity已经结束则直接返回
			if(isActivityStopped()){
				return;
			}
			// A null result leaves the previously bound data unchanged.
			if (result != null) {
				user = result;
				bindUserInfo();
			}
		}
	}
}
