/*
 * Shows the signed-in user's home page from the account that AccountManager has stored. onCreate
 * registers mHandler with MessageManager and builds the views. It then fills them through
 * setDatas, loads the author's works into TaWriteView and starts RefreshTask, which refreshes the
 * account off the UI thread and calls setDatas again on success. setDatas re-reads the stored
 * account each time; it runs on message 4098 and after each refresh. Tapping the background or
 * picking the menu item opens AccountHomebgActivity for a result, and an OK result there triggers
 * another refresh. The observer registered in onCreate is removed in onDestroy.
 */
package com.lordalio.module.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.MotifyAvatar;
import com.lordalio.module.common.view.TaWriteView;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.StringUtils;
import com.lordalio.util.Tools;

public class AccountHomeActivity extends ActivityAnalyticsSupported  implements View.OnClickListener{

	private View btnBack;
	private ImageView bghome;//主页背景
	private TextView tvTitle;
	private TextView tvflag;// 看你是哪种类型
	private TextView tvVerityInfo;// 资料审核中_
	private Account account;
	private TextView txtNickName;// 昵称
	private TextView bookcount;// 作品数量
	private TextView followcount;// 粉丝数量
	private TextView friendcount;// 好友数量
	private TextView levmsg;// 留言数
	MotifyAvatar mMotifyAvatar;
	/**
     *  当你是作者的时候显示的view
     */
    private TaWriteView mTaWriteView;//作者的作品

	/**
	 * Request code that onActivityResult matches to refresh the account after the background
	 * picker returns OK.
	 */
	public static final int REQUEST_SETHOMEBG = 0x11;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author_home);
		//注册消息处理
		MessageManager.getInstance().addNewObserver(mHandler);
		initView();//初始化view
		setListener();//设置监听器
		setDatas();//设置数据
        //作者所有作品信息
        if (account!=null) {
        	// account is assigned by setDatas just above, so setDatas must run first. With no
        	// stored account the works list is never loaded.
        	mTaWriteView.loadData(""+account.getId());
        	mTaWriteView.setBooksCount(account.getBooks_count());
        	mTaWriteView.requestFocus();
		}
		// The "" argument is ignored by doInBackground.
		new RefreshTask().execute("");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//反注册消息处理
		MessageManager.getInstance().removeObserver(mHandler);
	}
	// 消息处理器(接收请求结果)
	private MessageManager.HandlerFilterable mHandler = new MessageManager.HandlerFilterable(
			4098) {
		@Override
		public void processMessage(android.os.Message msg) {
			switch (msg.what) {
			// 用户信息刷新结束
			case 4098:
				// Re-reads the stored account and redraws all bound views.
				setDatas();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Only loadDataFinish uses this, and it stays null until initView runs.
	 */
	private ScrollView scroll = null;
	private AccountHeadView headView = null;
	/**
	 * 初始化view
	 */
	private void initView(){
		tvTitle =(TextView) findViewById(R.id.title);	
		btnBack =  findViewById(R.id.btn_back);
		tvTitle.setText("我的主页");
		txtNickName = (TextView)findViewById(R.id.txtNickName);
		tvVerityInfo = (TextView)findViewById(R.id.tvVerityInfo);
		// Keeps the inner ScrollView of the pull-to-refresh wrapper, so fullScroll acts on the
		// content itself.
		scroll=((PullToRefreshScrollView)findViewById(R.id.account_home_scroll)).getRefreshableView();
		headView=(AccountHeadView) findViewById(R.id.accountHeadview);
		headView.setHeadImgClickable(true);//允许点击头像
		tvflag=(TextView) findViewById(R.id.tvFlag);
		tvflag.setVisibility(View.GONE);
		bghome =(ImageView)findViewById(R.id.ihomebg);
		headView = (AccountHeadView)findViewById(R.id.accountHeadview);
		headView.setScreentype(1);
		bookcount =(TextView)findViewById(R.id.bookcount);
		followcount =(TextView)findViewById(R.id.followcount);
		friendcount =(TextView)findViewById(R.id.friendcount);
		levmsg = (TextView)findViewById(R.id.levmsg);
		mTaWriteView = (TaWriteView)findViewById(R.id.tawriteview);
		Drawable draw = getResources().getDrawable(R.drawable.nocover640_400);
		double w = draw.getIntrinsicWidth();
		double h = draw.getIntrinsicHeight();
		// Width-to-height ratio of the placeholder image; a drawable 640 wide and 400 tall gives
		// 1.6.
		double scale = w/h;
		setTitleArea(scale);
	}
	
	
	 /**
     * 顶部背景,根据屏幕宽度设置
     * @param scale
     */
    private void setTitleArea(double scale) {
    	 //实际图片的高度
        double iv_ch = Tools.getScreenSize(this)[0]/scale;
        // The target height is getScreenSize(this)[0] divided by scale, and intValue truncates it.
        // For example, 1080 / 1.6 = 675.0 gives 675, and 1000 / 1.6 = 625.0 gives 625.
        Double ch = new Double(iv_ch);
        int n_iv_ch = ch.intValue();
        ViewGroup.LayoutParams params2 = bghome.getLayoutParams();
        // Only the height changes; the width still comes from the layout.
        params2.height = n_iv_ch;
        bghome.setLayoutParams(params2); 
    }
/**
 * 设置界面数据
 */
   private void setDatas() {
		// A null account leaves every view as it was.
		account = AccountManager.getInstance().readAccount();
		if(account !=null){
		if(account.isAuth())
			tvVerityInfo.setText(account.getVerifyInfo());
		else
			tvVerityInfo.setText(account.getStatusInfo());
		txtNickName.setText(account.getNickName());//昵称设置
		headView.setUser(account);//设置头像
		// 昵称长度不能超过6个字符
		txtNickName.setText(StringUtil.subString(account.getNickName(),6));
		String count = "" + account.getBooks_count();
		// Builds the number and its label on two lines, e.g. 12 books becomes "12\n作品", with both
		// parts coloured #888888 by StringUtils.handlerText.
		SpannableString bookscount = StringUtils.handlerText(count+"\n作品","#888888","#888888");
		bookcount.setText(bookscount);
		count="" + account.getFunsCount();
		SpannableString followcounts = StringUtils.handlerText(count+"\n粉丝", "#888888",
				"#888888");
		followcount.setText(followcounts);
		count="" + account.getFollowsCount();
		SpannableString friendcounts = StringUtils.handlerText(count+"\n好友", "#888888",
				"#888888");
		friendcount.setText(friendcounts);
		// The message count is always shown as 0; nothing is read from the account for it.
		count = "0";
		SpannableString levmsgs = StringUtils.handlerText(count+"\n留言", "#888888",
				"#888888");
		levmsg.setText(levmsgs);

			// Loads the account's home background into bghome, the view sized by setTitleArea.
			ImageLoadUtil.loadBackgroundImage(this,bghome,account.getHomebg());
		// 设置是否通过认证
		if (account.isAuth()) {
			tvVerityInfo.setText(account.getVerifyInfo());
		} else {
			tvVerityInfo.setText(account.getStatusInfo());
		}
		}
	}
   
  /**
   * Scrolls the content to the bottom; it does nothing if called before initView has set scroll.
   */
  public void loadDataFinish(){
	  if(scroll !=null){
		  scroll.fullScroll(ScrollView.FOCUS_DOWN);  
	        }
  }

	/**
	 * 设置监听器
	 */
	private void setListener(){
		btnBack.setOnClickListener(this);
		bghome.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == bghome) {
			Intent intent = new Intent(AccountHomeActivity.this,AccountHomebgActivity.class);
			// Started for a result so that onActivityResult can refresh the account after a
			// background is set.
			startActivityForResult(intent,REQUEST_SETHOMEBG);
		} 
	}
	// 菜单格式定义
	private static final int MENU_GROUP_ID = 1;
	private static final int MENU_ITEM_MODIFY_ID = 11;
	private static final int MENU_ITEM_SETHOMEBG_ID = 12;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 menu.add(MENU_GROUP_ID, MENU_ITEM_MODIFY_ID, 0, "修改个人资料");
		 menu.add(MENU_GROUP_ID, MENU_ITEM_SETHOMEBG_ID, 1, "更换主页背景");
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Returns true for every item, including unknown ids, so the selection counts as handled.
		switch (item.getItemId()) {
		case MENU_ITEM_MODIFY_ID:
			// 修改自己资料
			Intent intent  = new Intent(this, AccountInfoActivity.class);
			startActivity(intent);
			break;
		case MENU_ITEM_SETHOMEBG_ID:
			intent = new Intent(AccountHomeActivity.this,AccountHomebgActivity.class);
			startActivityForResult(intent,REQUEST_SETHOMEBG);
			break;
		default:
			break;
		}
		return true;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are neither refreshed nor forwarded.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SETHOMEBG:
				new RefreshTask().execute("");
				break;
			default:
				// Every OK result except the background picker goes to headView.
				headView.onActivityResult(requestCode, resultCode, data);
				break;
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**********************************异步任务封装*************************************/

	public class RefreshTask extends AsyncTask<String, String, Account> {

		@Override
		protected Account doInBackground(String... params) {
			Account account = null;
			try {
				// Runs on the background thread; an ErrorMsgException is printed and yields a null
				// result.
				account = AccountManager.getInstance().refresh();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return account;
		}

		@Override
		protected void onPostExecute(Account result) {
			super.onPostExecute(result);
			// On a null result the screen keeps its current data. On success setDatas reads the
			// stored account rather than using result directly.
			if (result != null) {
				// 刷新界面
				setDatas();
			}
		}
	}
	
}
