/*
 * Builds the personal-center tab. When an account is signed in it shows that account's profile,
 * counters and unread badges; otherwise it shows a sign-in entry. Taps are routed to the matching
 * screens. onActivityCreated binds the views, wires the listeners, fills in the data and may open
 * the writing guide. onResume reloads the local books, toggles the writing-bonus banner and the
 * web-login panel, starts a RefreshTask and redraws the badges. RefreshTask and QuitWebLoginTask
 * do their network work off the main thread, and their results go back to setDatas or the book
 * panel. Account state comes from the AccountManager singleton; guide, web-login and contacts-sync
 * flags live in sharedPrefUtil.
 */
package com.lordalio.module.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.common.AppConfig;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.PpkinManager;
import com.lordalio.content.net.TangYuanNetworService;
import com.lordalio.content.net.jsonRequest.QRCodeLoginJAO;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.contacts.SyncContactsTask;
import com.lordalio.module.feed.FeedActivity;
import com.lordalio.module.friend.FriendListActivity;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.leavemsg.LeaveMsgList;
import com.lordalio.module.login.AccountLoginActivity;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.setting.SettingsActivity;
import com.lordalio.module.setting.ToolsActivity;
import com.lordalio.module.write.WriteActivity;
import com.lordalio.module.write.WriteGuideActivity;
import com.lordalio.module.write.view.WriteGridView;
import com.lordalio.util.StringUtils;
import com.lordalio.util.Tools;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的个人中心
 */
public class AccountPortletFragment extends Fragment implements View.OnClickListener {

	/**
	 * Avatar header. setUser fills it when signed in and unloginupdate resets it otherwise. It is
	 * null until initView runs.
	 */
	private AccountHeadView account_headView = null;
	private View vExitWebLogin;
	private WriteGridView mWriteGridView;
	private View vTopContainer;
	private TextView tvTarget;//写作福利

	/**
	 * Badge labels beside the fans, follows, remind and feedback entries. showMessageData sets
	 * their text and hides each one when its count is zero or below.
	 */
	private TextView tvNickName, tvVerityInfo,tvFensiTip,tvHaoyouTip,tvRemindTip,tvFeedBack;
	private View tvLogin;
	private TextView tvZuopin,tvFensi,tvHaoyou,tvLiuyan,btnWrite,btnTools;
	private View btnRemind, btnSetting;
	/**
	 * The account last read by setDatas or by the remind tap. loginData reads it, so it must be
	 * assigned before loginData runs.
	 */
	private Account account;
	/**
	 * Assigned first in onActivityCreated, because the dialog handlers, the guide logic and
	 * onResume all read or write through it.
	 */
	private TangYuanSharedPrefUtils sharedPrefUtil;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against the
		// container.
		return inflater.inflate(R.layout.account_act, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onActivityCreated runs after onCreateView, so getView() is non-null in these helpers.
		// The order matters: initView binds the fields, setListener attaches handlers to them,
		// setDatas writes into them, and showwriteguide uses the same inflated view.
		super.onActivityCreated(savedInstanceState);
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		initView();
		setListener();
		setDatas();
		showwriteguide();
	}

	/**
	 * Looks up each widget in the inflated layout. Every later method uses these fields without
	 * null checks.
	 */
	private void initView() {
		account_headView = (AccountHeadView) getView().findViewById(
				R.id.accountHeadview);
		account_headView.setHeadImgClickable(true);
		tvNickName = (TextView)getView().findViewById(R.id.tvNickName);
		tvVerityInfo = (TextView)getView().findViewById(R.id.tvVerityInfo);
		tvLogin = getView().findViewById(R.id.tvlogin);
		tvZuopin = (TextView)getView().findViewById(R.id.tv_zuopin);
		tvFensi = (TextView)getView().findViewById(R.id.tv_fensi);
		tvHaoyou = (TextView)getView().findViewById(R.id.tv_haoyou);
		tvLiuyan = (TextView)getView().findViewById(R.id.tv_liuyan);
		tvFensiTip = (TextView)getView().findViewById(R.id.iv_fensi);
		tvHaoyouTip= (TextView)getView().findViewById(R.id.iv_haoyou);
		mWriteGridView = (WriteGridView)getView().findViewById(R.id.gridview);
		btnWrite = (TextView)getView().findViewById(R.id.btnWrite);
		btnRemind = getView().findViewById(R.id.btnRemind);
		btnTools = (TextView)getView().findViewById(R.id.btnTools);
		btnSetting = getView().findViewById(R.id.btnSetting);
		tvRemindTip = (TextView)getView().findViewById(R.id.tvRemindTip);
		tvFeedBack = (TextView)getView().findViewById(R.id.tvfeedback);
		vTopContainer = getView().findViewById(R.id.v_top_container);
		tvTarget=(TextView) getView().findViewById(R.id.tv_target);
		
		// The banner fills its parent and is centred vertically, so only the left margin sets its
		// position.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		//写作福利的位置是屏幕宽/3
		int screnwidth=Tools.getScreenSize(getActivity())[0];
		// For example, on a 1080-pixel-wide screen the banner starts 360 pixels from the left.
		lp.leftMargin=screnwidth/3;
		tvTarget.setLayoutParams(lp);

        // 提示启用手机通讯录匹配
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("启用手机通讯录匹配");
		builder.setMessage("你可以通过匹配通讯录，快速找到正在使用汤圆创作的好友。");
		// The negative button holds the confirm text. It stores flag "1", starts a contacts sync
		// with two "false" arguments, then opens the friends list.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sharedPrefUtil.putString("sync_cantact_flag", "1");
				new SyncContactsTask(getActivity()).execute("false","false");
				dialog.dismiss();
				getActivity().startActivity(new Intent(getActivity(),FriendListActivity.class));// 跳转到朋友界面
			}
		});
		// The positive button holds the cancel text. It stores flag "0" and opens the friends list
		// without syncing.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sharedPrefUtil.putString("sync_cantact_flag", "0");
				dialog.dismiss();
				getActivity().startActivity(new Intent(getActivity(),FriendListActivity.class));// 跳转到朋友界面
			}
		});
		// 退出网页版登录按钮
		vExitWebLogin = getView().findViewById(R.id.btn_quit_web_login);
	}

	/**
	 * Most controls share this fragment's onClick, which tells them apart by identity. The guide
	 * button gets its own handler.
	 */
	private void setListener() {
		btnWrite.setOnClickListener(this);
		btnRemind.setOnClickListener(this);
		btnTools.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		tvZuopin.setOnClickListener(this);
		tvFensi.setOnClickListener(this);
		tvHaoyou.setOnClickListener(this);
		tvLiuyan.setOnClickListener(this);
		vExitWebLogin.setOnClickListener(this);
		
		getView().findViewById(R.id.btn_writeguide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the current guide key from getFirstWriteGuide as shown. It also hides the
				// tv_guide hint, and showwriteguide keeps that hint hidden on later launches.
				sharedPrefUtil.setShowedWriteGuide(sharedPrefUtil.getFirstWriteGuide());
				getView().findViewById(R.id.tv_guide).setVisibility(View.GONE);
				// 跳转到写作指南界面
				startActivity(new Intent(getActivity(),WriteGuideActivity.class));
			}
		});
	}

	/**
	 * Chooses between the signed-in and signed-out layouts. A signed-in account with an empty
	 * nickname is still drawn as signed out. If readAccount returns null, the header still gets
	 * setUser(null) but the text views keep their previous content. RefreshTask calls this again
	 * after a successful refresh.
	 */
	public void setDatas() {
		if (!AccountManager.getInstance().isLogined()) {
			unloginData();
		} else {
			account = AccountManager.getInstance().readAccount();
			account_headView.setUser(account);
			if (account != null) {
				if (StringUtil.isEmpty(account.getNickName())) {
					unloginData();
				}
				else{
					loginData();					
				}
			}
		}
	}

	/**
	 * Writes the profile text and counters, then switches to the signed-in arrangement. The
	 * visibility changes run even when account is null.
	 */
	private void loginData(){
		if (account != null) {
			tvNickName.setText(account.getNickName());
			// A verified account shows the auth badge and its verify info. Any other account shows
			// its status line, or a placeholder when that is empty.
			if(account.isAuth()){
				getView().findViewById(R.id.iv_auth).setVisibility(View.VISIBLE);
				tvVerityInfo.setText(account.getVerifyInfo());
			}else{
				getView().findViewById(R.id.iv_auth).setVisibility(View.GONE);
				tvVerityInfo.setText(StringUtil.isEmpty(account.getStatusInfo()) ? "你还没有设置签名" : account.getStatusInfo());
			}
			// Each counter label is the number and its caption joined by a newline; for example,
			// 12 fans gives "12" above the fans caption. The colour and size pairs go to
			// handlerText.
			tvFensi.setText(StringUtils.handlerText(account.getFunsCount()+"\n粉丝", "#333333", "#333333", 16, 14));
			tvHaoyou.setText(StringUtils.handlerText(account.getFollowsCount()+"\n关注", "#333333", "#333333", 16, 14));
			tvLiuyan.setText(StringUtils.handlerText(account.getMsgCount()+"\n留言", "#333333", "#333333", 16, 14));
			tvZuopin.setText(StringUtils.handlerText("详细\n资料", "#333333", "#333333", 14, 14));
			btnTools.setText(StringUtils.handlerText("功能\n网页版创作及创作统计", "#333333", "#999999",
					16, 12));
			
		}
		tvLogin.setVisibility(View.GONE);
		getView().findViewById(R.id.tvlogin_line).setVisibility(View.GONE);
		vTopContainer.setVisibility(View.VISIBLE);
		getView().findViewById(R.id.v_top_container_line).setVisibility(View.VISIBLE);
		// Login is checked again at tap time rather than taken from the state when this layout was
		// drawn.
		vTopContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountManager.getInstance().isLogined()) {
					startLoginActivity();
				} else {
					// 跳转到我的个人资料界面
					Intent intent = new Intent(getActivity(),UserInfoActivity.class);
					// The user id is passed as a string extra.
					intent.putExtra(UserInfoActivity.UID,
							AccountManager.getInstance().getUcId()+ "");
					getActivity().startActivity(intent);
				}
			}
		});
		getView().findViewById(R.id.v_menu_container).setVisibility(View.VISIBLE);
		btnRemind.setVisibility(View.VISIBLE);
		sharedPrefUtil.showf_AccountView();
		// 同步南瓜币数量
		new Thread(new Runnable() {
			@Override
			public void run() {
				PpkinManager.getInstance().syncPpkinNum();
			}
		}).start();
		
	}
	/**
	 * Clears the profile text and the remind badge and shows the sign-in entry. It hides the
	 * profile row, menu, auth badge and remind button. The tools label is written the same way as
	 * in loginData.
	 */
	private void unloginData() {
		account_headView.unloginupdate();
		tvNickName.setText("");
		tvVerityInfo.setText("");
		tvRemindTip.setText("");
		tvRemindTip.setVisibility(View.GONE);
		
		tvLogin.setVisibility(View.VISIBLE);
		tvLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoginActivity();
			}
		});
		getView().findViewById(R.id.tvlogin_line).setVisibility(View.VISIBLE);
		vTopContainer.setVisibility(View.GONE);
		getView().findViewById(R.id.v_top_container_line).setVisibility(View.GONE);
		getView().findViewById(R.id.v_menu_container).setVisibility(View.GONE);
		getView().findViewById(R.id.iv_auth).setVisibility(View.GONE);
		btnRemind.setVisibility(View.GONE);
		btnTools.setText(StringUtils.handlerText("功能\n网页版创作及创作统计", "#333333", "#999999",
				16, 12));
	}
	


	/**
	 * Lets the host reach the header view. It returns null before onActivityCreated has run.
	 */
	public AccountHeadView getAccountHeadView() {
		return account_headView;
	}

	/**
	 * Messages and remind check login first. Profile, fans, follows, write, tools and settings
	 * open their screens directly.
	 */
	@Override
	public void onClick(View v) {
		if (tvZuopin == v) {
			getActivity().startActivity(new Intent(getActivity(),AccountInfoActivity.class));
		} else if (tvFensi == v) {
			Intent intent = new Intent(getActivity(),FriendListActivity.class);
			intent.putExtra("show_which_tab", "tab_fans");
			getActivity().startActivity(intent);
		} else if (tvHaoyou == v) {
			Intent intent = new Intent(getActivity(),FriendListActivity.class);
			intent.putExtra("show_which_tab", "tab_follows");
			getActivity().startActivity(intent);
		} else if (tvLiuyan == v) {
			if (!AccountManager.getInstance().isLogined()) {
				startLoginActivity();
			} else {
				Intent intent = new Intent(getActivity(), LeaveMsgList.class);
				intent.putExtra(LeaveMsgList.UID, AccountManager.getInstance().getUcId()+ "");
				startActivity(intent);
			}
		} else if (v == btnWrite) {
			getActivity().startActivity(new Intent(getActivity(),WriteActivity.class));
		} else if (v == btnRemind) {
			if (!AccountManager.getInstance().isLogined()) {
				startLoginActivity();
			} else {
				Intent intent= new Intent(getActivity(), FeedActivity.class);
				// Reads the account again so the extra carries the current remind count. When no
				// account is stored, the extra is left out.
				account = AccountManager.getInstance().readAccount();
				if (account != null) {
					intent.putExtra("remind", account.getFeedRemindCount());
				}
				getActivity().startActivity(intent);
			}
		} else if (v == btnTools) {
			getActivity().startActivity(new Intent(getActivity(), ToolsActivity.class));
		} else if (v == btnSetting) {
			getActivity().startActivity(new Intent(getActivity(), SettingsActivity.class));
		} else if (v == vExitWebLogin) {
			if(TangYuanNetworService.getInstance().isNetworkAvailable()){//有网络连接
				new QuitWebLoginTask().execute();
			}else{
				Toast.makeText(getActivity(), "退出网页版时，请保持手机网络通畅！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Opens the login screen through the host activity.
	 */
	public void startLoginActivity(){
		Intent intent = new Intent(getActivity(),AccountLoginActivity.class);
		getActivity().startActivity(intent);
	}
	/**
	 * 显示 留言 粉丝 好友 消息
	 */
	public void showMessageData(){
		// This local variable shadows the field, so the field is not changed here.
		Account account = AccountManager.getInstance().readAccount();
		if(account !=null){
			// The badge text is the count only from 1 to 98. At 99 or more it is "...": 5 shows
			// "5" and 120 shows "...". At zero or below the badge is hidden.
			tvFensiTip.setText(account.getFeedFunsCount() > 0 && account.getFeedFunsCount() < 99 ? account.getFeedFunsCount()+"" : "...");
			tvFensiTip.setVisibility(account.getFeedFunsCount() > 0 ? View.VISIBLE : View.GONE);
			tvHaoyouTip.setText(account.getFeedFriendCount() > 0 && account.getFeedFriendCount() < 99 ? account.getFeedFriendCount() +"" : "...");
			tvHaoyouTip.setVisibility(account.getFeedFriendCount() > 0 ? View.VISIBLE : View.GONE);
			// The remind badge adds three counters; for example, 2 + 1 + 0 gives "3".
			int remindnum = account.getFeedRemindCount()+account.getFeedSystemRemindCount()+account.getFeedPumpkinRemindCount();
			tvRemindTip.setText(remindnum > 0 && remindnum < 99 ? remindnum+"" : "...");
			tvRemindTip.setVisibility(remindnum > 0 ? View.VISIBLE : View.GONE);
			tvFeedBack.setText(account.getFeedBack() > 0 && account.getFeedBack() < 99 ? account.getFeedBack() +"" : "...");
			tvFeedBack.setVisibility(account.getFeedBack() > 0 ? View.VISIBLE : View.GONE);
			// The host badge totals all six counters. The cast requires the host to be
			// HomeActivity and throws ClassCastException otherwise.
			int msgCount = account.getFeedFunsCount()+account.getFeedFriendCount()+account.getFeedRemindCount()+account.getFeedSystemRemindCount()+account.getFeedPumpkinRemindCount()+account.getFeedBack();
			((HomeActivity)getActivity()).setUnreadBadge(msgCount);
		}else{//未登录
			tvFensiTip.setVisibility(View.GONE);
			tvHaoyouTip.setVisibility(View.GONE);
			tvRemindTip.setVisibility(View.GONE);
			tvFeedBack.setVisibility(View.GONE);
			((HomeActivity)getActivity()).setUnreadBadge(0);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		//加载本地作品内容
		loadbook();
		int bookcount=mWriteGridView.loadData();
		if(bookcount==1){ //只有一本书的时候才允许显示写作福利
			showWriteFuli();
		}else{ //否则隐藏写作福利
			hideWriteFuli();
		}
		//显示我的书籍和部分用户登陆网页版
		Account account = AccountManager.getInstance().readAccount();
		// The web-login flag is stored per user id. With no stored account, neither the grid nor
		// the web panel is toggled.
		if (account != null) {
			boolean isUserWebLogin=sharedPrefUtil.getUserWebLoginStatus(String.valueOf(account.getId()));
			if (isUserWebLogin) {
				//用户网页版登陆后将我的书籍隐藏
				hidemybooks();
			}else{
				showmybooks();
			}
		}
		// 刷新数据
		if (AccountManager.getInstance().isLogined()) {
			// Runs only when signed in. On success, the result redraws the profile through
			// setDatas.
			new RefreshTask().execute("");
		} 
		// Badges are drawn from the stored account now, before the refresh finishes.
		showMessageData();
		// The guide button appears only when every guide image is on disk, and onPause hides it
		// again.
		getView().findViewById(R.id.btn_writeguide).setVisibility(isWriteGuideDownLoadDone() ? View.VISIBLE : View.GONE);
		//写作指南被展示了，更新标记
		sharedPrefUtil.setShowedTabWriteGuide(sharedPrefUtil.getFirstWriteGuide());
	}
	/**
	 * The banner appears only when loadData reports exactly one book; with 0 or 2 books it is
	 * hidden.
	 */
	public void loadbook() {
		//刷新数据库中的本地作品
		int bookcount=mWriteGridView.loadData();
		if(bookcount==1){ //只有一本书的时候才允许显示写作福利
			showWriteFuli();
		}else{ //否则隐藏写作福利
			hideWriteFuli();
		}
	}
	/**
	 * 显示写作福利
	 */
	public void showWriteFuli() {
		// The banner content is a JSON object kept in preferences. An empty value or a
		// JSONException hides the banner.
		String Json=sharedPrefUtil.getWriteFuli();
		if(StringUtil.isNotEmpty(Json)){
			try {
				JSONObject objJson=new JSONObject(Json);
				String target=JSONUtil.getString(objJson, "target");
				String startcontent=JSONUtil.getString(objJson, "start_content");
				String endcontent=JSONUtil.getString(objJson, "end_content");
				String msgcontent=JSONUtil.getString(objJson, "special_content");
				// The special part is wrapped in a font tag so Html.fromHtml colours it. For
				// example, start "Write ", special "100" and end " words" render with "100"
				// highlighted.
				String finalmsg=startcontent+"<font color=#ea7f28>"+msgcontent+"</font>"+endcontent;
				tvTarget.setText(Html.fromHtml(finalmsg));
				tvTarget.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click handler captures the target string from this parse and passes
						// it to TargetManager.parseTarget with the host activity.
						TargetManager.parseTarget(getActivity(), target, null);
					}
				});
				tvTarget.setVisibility(View.VISIBLE);
			} catch (JSONException e) {

				hideWriteFuli();
			}
			 
		}else{
			hideWriteFuli();
		}
	}

	/**
	 * 隐藏掉写作福利
	 */
	private void hideWriteFuli() {
		tvTarget.setVisibility(View.GONE);
	}
	/**
	 * Returns false as soon as an entry lacks either image name, or either file is missing. With
	 * no stored guide JSON it returns true.
	 */
	private boolean isWriteGuideDownLoadDone(){
		try {
			String writeguidejson=sharedPrefUtil.getWriteguideJson();
			if(StringUtil.isNotEmpty(writeguidejson)){
 
				   JSONArray writeguidearray=new JSONArray(writeguidejson);
				   int size=writeguidearray ==null?0:writeguidearray.length();
				   for (int i = 0; i < size; i++) {
							JSONObject objJson=writeguidearray.getJSONObject(i);
							String imagename=JSONUtil.getString(objJson, "image");
							String backimagename=JSONUtil.getString(objJson, "button_image");
							if(StringUtil.isNotEmpty(imagename) && StringUtil.isNotEmpty(backimagename)){
								File imagefile=new File(imagename);
								File backgroudimagefile=new File(backimagename);
								// Only the file names are taken from the stored paths and looked
								// up under WRITE_GUIDE_PAHT. For example, "a/b/cover.png" is
								// checked as WRITE_GUIDE_PAHT + "/cover.png".
								if(FileUtil.isFileExist(AppConfig.WRITE_GUIDE_PAHT+"/"+imagefile.getName()) && FileUtil.isFileExist(AppConfig.WRITE_GUIDE_PAHT+"/"+backgroudimagefile.getName())){
									
								}else{
									return false;
								}
							}else{
								return false;
							}	
				   }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// The button shows again only after onResume re-checks the downloaded images.
		getView().findViewById(R.id.btn_writeguide).setVisibility(View.GONE);
	}
	/**
	 * 显示写作指南
	 */
	private void showwriteguide() {
		// The update time of the first book from findMyWritingBooks counts as the last writing
		// time. With no books it stays 0, so the elapsed-time test passes.
		List<WriteBook>  writeBooks=DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findMyWritingBooks();
		
		long currenttime=System.currentTimeMillis()/1000;
		long last_sync_time=0;
		if(writeBooks==null|| writeBooks.size()==0){
			last_sync_time=0;
		}else{
			last_sync_time=writeBooks.get(0).getLocal_update_time();
		}
		// 2592000 seconds is 30 days (30 × 24 × 3600), and the current time above is converted to
		// seconds for this comparison.
		int writeguideshowtime=2592000; 
		if(isWriteGuideDownLoadDone()){
			// The guide opens automatically only when its images are present, more than 30 days
			// have passed since the last update, and the current guide key is not yet marked
			// shown. The key is marked before the activity starts.
			if((currenttime-last_sync_time)>writeguideshowtime  && !sharedPrefUtil.isShowedWriteGuide(sharedPrefUtil.getFirstWriteGuide())){
				sharedPrefUtil.setShowedWriteGuide(sharedPrefUtil.getFirstWriteGuide());
				startActivity(new Intent(getActivity(),WriteGuideActivity.class));
			}
			//点击过，不展示
			getView().findViewById(R.id.tv_guide).setVisibility(sharedPrefUtil.isShowedWriteGuide(sharedPrefUtil.getFirstWriteGuide())?View.GONE:View.VISIBLE);
		}
		
	}
	/**
	 * 显示我的书籍
	 */
	private void showmybooks() {
		// The book grid and the web-login panel take turns; after this or hidemybooks, exactly one
		// of them is visible.
		mWriteGridView.setVisibility(View.VISIBLE);
		getView().findViewById(R.id.layout_weblogin).setVisibility(View.GONE);
	}
	/**
	 * 隐藏我的书籍
	 */
	private void hidemybooks() {
		mWriteGridView.setVisibility(View.GONE);
		getView().findViewById(R.id.layout_weblogin).setVisibility(View.VISIBLE);
	}
	/**
	 * Logs out of the web session off the main thread, and an ErrorMsgException counts as failure.
	 * On success the book grid returns and the per-user web-login flag is cleared. On failure a
	 * toast is shown if the fragment still has an activity.
	 */
	class QuitWebLoginTask extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isDone;
			try {
				isDone = new QRCodeLoginJAO().doWebLogout();
			} catch (ErrorMsgException e) {
				isDone = false;
			}
			return isDone;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){//退出登录成功
				//显示我的书籍和部分用户登陆网页版
				showmybooks();
				//保存本用户退出网页版的状态
				long  userId=AccountManager.getInstance().getUcId();
				// Keyed by the same user-id string that onResume reads, so later resumes keep the
				// grid visible.
				sharedPrefUtil.saveUserWebLoginStatus(String.valueOf(userId), false);
			}else if(getActivity()!=null){//退出登录失败
				Toast.makeText(getActivity(), "退出网页版失败，" +
					"请在网络通畅时重新尝试！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 刷新用户信息
	 */
	public class RefreshTask extends AsyncTask<String, String, Account> {
		public RefreshTask() {
		}

		/**
		 * Refreshes the account through AccountManager. An ErrorMsgException is printed and yields
		 * null.
		 */
		@Override
		protected Account doInBackground(String... params) {
			Account account = null;
			try {
				account = AccountManager.getInstance().refresh();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return account;
		}

		@Override
		protected void onPostExecute(Account result) {
			super.onPostExecute(result);
			// A null result leaves the views unchanged. Otherwise setDatas redraws from what
			// AccountManager now returns; badges are not redrawn here.
			if (result != null) {
				AccountPortletFragment.this.setDatas();
			}

		}

	}

}
