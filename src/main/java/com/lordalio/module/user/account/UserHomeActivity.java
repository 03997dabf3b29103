/*
 * Shows the signed-in account's home page: name, head image, grade, status line, counts for works,
 * fans and friends, and a background image sized to the screen width. It first fills the views
 * from the account AccountManager already holds, then LoadAccountTask fetches a fresh copy off the
 * main thread and fills them again. Tapping the background or the second menu item opens
 * UserHomeBackgroundModifyActivity with request code 17, and an OK result from there starts
 * another fetch. A UserProfileUpdatedMessage on the event bus also redraws the page.
 */
package com.lordalio.module.user.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.leancloud.R;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.StringHelper;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.user.account.view.AccountGradeView;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户的主页
 * 
 * @deprecated
 */
@Deprecated
public class UserHomeActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private View backButton;
	private ImageView backgroundImage;
	private TextView titleText;
	private TextView statusText;
	private TextView hiddenView;
	private AccountNameView nameView;
	private TextView booksCountText;
	private TextView fansCountText;
	private TextView followsCountText;
	private TextView commentsCountText;
	private AccountHeadView headView = null;
	/**
	 * Last account read by refreshUserInfo; stays null while AccountManager holds none.
	 */
	private Account account;
	private AccountGradeView gradeView;
	private void initView(){
		this.titleText = (TextView)findViewById(R.id.title);
		this.backButton = findViewById(R.id.btn_back);
		this.titleText.setText("我的主页");
		this.nameView = (AccountNameView)findViewById(R.id.user_name_view);
		this.statusText = (TextView)findViewById(R.id.user_status_text);
		this.gradeView = (AccountGradeView)findViewById(R.id.view_account_grade);
		ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
		this.headView = (AccountHeadView)findViewById(R.id.account_head_view);
		this.headView.setHeadImgClickable(true);
		this.headView.setScreentype(1);
		this.hiddenView = (TextView)findViewById(R.id.hidden_item_button);
		this.hiddenView.setVisibility(View.GONE);
		this.backgroundImage=(ImageView) findViewById(R.id.background);
		this.booksCountText=(TextView) findViewById(R.id.work_book_count_textview);
		this.fansCountText=(TextView) findViewById(R.id.friend_funs_count_textview);
		this.followsCountText=(TextView) findViewById(R.id.friend_follow_count_textview);
		this.commentsCountText=(TextView) findViewById(R.id.work_comment_count_textview);
		// The default background's intrinsic width-to-height ratio sets the image view's height,
		// so the background keeps that shape at full screen width even before a remote image
		// loads.
		Drawable drawable = getResources().getDrawable(R.drawable.default_background);
		double width = drawable.getIntrinsicWidth(); 
		double height = drawable.getIntrinsicHeight();
		//默认背景图的宽高比
		double m = width / height;
		updateBackgroundHeight(m);
	}
	//更新背景图片的高度
	private void updateBackgroundHeight(double m){
		double width = DisplayUtil.getScreenSize(this)[0];
		// Height is screen width divided by the ratio: a 1080 px wide screen with a ratio of 1.6
		// gives 675 px, and intValue drops any fraction.
		int linearHeight = new Double(width*1/m).intValue();
		ViewGroup.LayoutParams params = backgroundImage.getLayoutParams();
		params.height=linearHeight;
		backgroundImage.setLayoutParams(params);
	}
	private void setListener(){
		this.backButton.setOnClickListener(this);
		this.backgroundImage.setOnClickListener(this);
	}
	/**
     * 向服务器申请刷新数据
     */
	public class LoadAccountTask extends AsyncTask<String, String, Account> {
		@Override
		protected Account doInBackground(String... params) {
			try {
				// On ErrorMsgException the stack trace is printed and null is returned, so
				// onPostExecute leaves the views as they were.
				return AccountManager.getInstance().fetchAccount();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Account user) {
			super.onPostExecute(user);
			if(user!=null){
				refreshUserInfo();
			}
		}
	}
	/**
	 * Does nothing when AccountManager holds no account; otherwise pushes it into the head, grade
	 * and name views and writes each count on one line with its label on the next. Verified
	 * accounts show their verify info, others their status info.
	 */
	private void refreshUserInfo(){
		//获取当前用户数据
		this.account = AccountManager.getInstance().getAccount();
		if(account != null){
			if (account.isAuth()) {
				statusText.setText(account.getVerifyInfo());
			} else {
				statusText.setText(account.getStatusInfo());
			}
			headView.setUser(account);
			gradeView.setUpByUser(account);
			nameView.setUser(account);
			String writes=new String(""+account.getBooks_count());
			booksCountText.setText(StringHelper.buildTitleSpan(writes+"\n"+"作品","#888888","#888888"));
			String fans=new String(""+account.getFunsCount());
			fansCountText.setText(StringHelper.buildTitleSpan(fans+"\n"+"粉丝","#888888","#888888"));
			String follows=new String(""+account.getFollowsCount());
			followsCountText.setText(StringHelper.buildTitleSpan(follows+"\n"+"好友","#888888","#888888"));
			// The message count is always written as 0 and is not read from the account.
			commentsCountText.setText(StringHelper.buildTitleSpan(0+"\n"+"留言","#888888","#888888"));
			// Loads the account's home background, falling back to default_background.
			ImageLoadUtil.displayBackgroundImage(backgroundImage, account.getHomebg(), R.drawable.default_background);
			//更新状态
			if (account.isAuth()) {
				statusText.setText(account.getVerifyInfo());
			} else {
				statusText.setText(account.getStatusInfo());
			}
		}
	}
	/** 覆盖监听函数，只有在这个函数里面，才能接受到回调数据 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled: code 17 comes back from the background editor and starts a
		// refetch, and any other code is handed to headView.
		if (RESULT_OK == resultCode) {
			if (requestCode == 17) {
				new LoadAccountTask().execute("");
			}else {
				headView.onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// The analytics call after the branch runs for every click, including the one that
		// finishes the activity.
		if (v == backButton) {
			finish();
		}else if (v== backgroundImage) {
				Intent intent=new Intent(UserHomeActivity.this,UserHomeBackgroundModifyActivity.class);
				startActivityForResult(intent,17);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home);
        // greenrobot EventBus throws if the same subscriber registers twice, so the check guards
        // against that.
        if(!EventBus.getDefault().isRegistered(this)){
        	EventBus.getDefault().register(this);
        }
		initView();
		setListener();
		// Draws the cached account first so the page is filled while the network fetch runs.
		this.refreshUserInfo();
		new LoadAccountTask().execute("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The IDs Menu.FIRST+10 and Menu.FIRST+11 must match the cases in onOptionsItemSelected.
		menu.add(1, Menu.FIRST+10, 0, "修改个人资料");
		menu.add(1, Menu.FIRST+11, 1, "更换主页背景");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@SensorsDataInstrumented
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST+10:
			Intent intent = new Intent(this, UserProfileDetailActivity.class);
			this.startActivity(intent);
			break;
		// Uses the same request code 17 as the background tap, so an OK result from either route
		// triggers the refetch in onActivityResult.
		case Menu.FIRST+11:
			Intent backgroundIntent=new Intent(this,UserHomeBackgroundModifyActivity.class);
			this.startActivityForResult(backgroundIntent, 17);
		}
		SensorsDataAutoTrackHelper.trackMenuItem(this, item);
		// Every item is reported as handled once it has been tracked.
		return true;
	}
	
	//用户信息改变，更新数据
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserProfileUpdated(UserProfileUpdatedMessage userProfileUpdatedMessage) {
		this.refreshUserInfo();
	}
}
