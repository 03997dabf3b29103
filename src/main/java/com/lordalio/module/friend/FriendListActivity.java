/*
 * Shows the signed-in account's follows, fans and "may know" lists in three tabs, with counts and
 * new-item tips in the tab labels. onCreate builds the views, which loads cached follow and fan
 * lists, sets up the tabs and opens the one named by the TAB_KEY extra. It then fills the labels
 * from the stored account, registers a message observer and starts a background account refresh.
 * The labels are written from setDatas, on create and on message 4102, and from RefreshTask when
 * the refresh returns. The observer registered in onCreate is removed again in onDestroy.
 */
package com.lordalio.module.friend;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TabHost;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.module.friend.view.FollowView;
import com.lordalio.module.friend.view.FunsView;
import com.lordalio.module.friend.view.MayKnowUserView;
import com.lordalio.widget.TabView;

public class FriendListActivity extends ActivityAnalyticsSupported implements View.OnClickListener{
	/**
	 * Intent extra naming the tab to open, with one of the three values below as its value.
	 */
	public static final String TAB_KEY = "show_which_tab";
	public static final String TAB_FOLLOWS = "tab_follows";
	public static final String TAB_FUNS = "tab_fans";
	public static final String TAB_RECOMMEND = "tab_recommend";
	private View btnBack;
	private View btnImport;
	private TabHost tabHost;
	private TabView mTabView1;
	private TabView mTabView2;
	private TabView mTabView3;
	private TabHost.TabSpec mTabSpec1;
	private TabHost.TabSpec mTabSpec2;
	private TabHost.TabSpec mTabSpec3;
	private FollowView mFollowView;
	private FunsView mFunsView;
	private MayKnowUserView mMayKnowUserView;
	private Account account;
	/**
	 * Holds the TAB_KEY value read in initTab, or null when the extra is absent.
	 */
	public String curIndex=null;
	/**
	 * Kept as a field so initTab can call onTabChanged directly for the initial tab.
	 */
	private TabHost.OnTabChangeListener tabListener = null;

	// Refreshes the tab counts when the account has been refreshed
	private MessageManager.HandlerFilterable mHandler = new MessageManager.HandlerFilterable(
			4102) {

		@Override
		public void processMessage(Message msg) {
			// Only message 4102 is acted on; any other what value is ignored.
			switch (msg.what) {
			case 4102:
				setDatas();
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendlist_act);
		initView();
		setListener();
		setDatas();
		// Registered after the first setDatas call and paired with removeObserver in onDestroy.
		MessageManager.getInstance().addNewObserver(mHandler);
		new RefreshTask().execute("");
	}

	public void setDatas() {
		// When no account is stored, nothing is written and the labels keep the plain titles given
		// in initTab.
		account = AccountManager.getInstance().readAccount();
		if (account != null) {
			// A follows count of 12 gives the label "关注(12)".
			mTabView1.getmTextView().setText("关注" + "(" + account.getFollowsCount() + ")");
			mTabView2.getmTextView().setText("粉丝" + "(" + account.getFunsCount() + ")");
			// Each call sets both tips explicitly, shown for a count above 0 and gone otherwise,
			// so a later call with zero counts clears them.
			if(account.getFeedFunsCount()>0){
				mTabView2.getIvTip().setVisibility(View.VISIBLE);
			}else{
			    mTabView2.getIvTip().setVisibility(View.GONE);
			}
			if(account.getFeedFriendCount()>0){
				mTabView3.getIvTip().setVisibility(View.VISIBLE);
			}else{
			    mTabView3.getIvTip().setVisibility(View.GONE);
			}
		}
	}

	private void initTab() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// TabHost.setup() must be called before addTab when the TabHost is found by id.
		tabHost.setup();

		mTabView1 = new TabView(this, "关注");
		mTabSpec1 = tabHost.newTabSpec("tab1").setIndicator(mTabView1);
		mTabSpec1.setContent(R.id.v_follow);

		mTabView2 = new TabView(this, "粉丝");
		mTabSpec2 = tabHost.newTabSpec("tab2").setIndicator(mTabView2);
		mTabSpec2.setContent(R.id.v_funs);

		mTabView3 = new TabView(this, "可能认识");
		mTabSpec3 = tabHost.newTabSpec("tab3").setIndicator(mTabView3);
		mTabSpec3.setContent(R.id.v_mayknow);

		tabHost.addTab(mTabSpec1);
		tabHost.addTab(mTabSpec2);
		tabHost.addTab(mTabSpec3);

		// Each branch makes only the selected tab's indicator focusable and asks the matching list
		// view to load its data.
		tabListener = new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				if ("tab1".equals(tabId)){
					mTabView1.setFocusable(true);
					mTabView2.setFocusable(false);
					mTabView3.setFocusable(false);
					mFollowView.loadData();
				} else if ("tab2".equals(tabId)) {
					mTabView1.setFocusable(false);
					mTabView2.setFocusable(true);
					mTabView3.setFocusable(false);
					mFunsView.loadData();
				} else if ("tab3".equals(tabId)) {
					mTabView1.setFocusable(false);
					mTabView2.setFocusable(false);
					mTabView3.setFocusable(true);
					mMayKnowUserView.loadData();
				}
			}
		};
		tabHost.setOnTabChangedListener(tabListener);
		curIndex = this.getIntent().getStringExtra(TAB_KEY);
		// The listener is invoked directly because it was attached after addTab had already
		// selected the first tab, so that selection never reached it.
		if(curIndex==null){
			tabListener.onTabChanged("tab1");
		}else if(TAB_FOLLOWS.equals(curIndex)){
			tabListener.onTabChanged("tab1");
			tabHost.setCurrentTab(0);
		}else if(TAB_FUNS.equals(curIndex)){
			tabListener.onTabChanged("tab2");
			tabHost.setCurrentTab(1);
		}else if(TAB_RECOMMEND.equals(curIndex)){
			tabListener.onTabChanged("tab3");
			tabHost.setCurrentTab(2);
		}
	}

	private void initView() {
		btnBack = findViewById(R.id.btnBack);
		btnImport = findViewById(R.id.btnImport);
		mFollowView = (FollowView) findViewById(R.id.v_follow);
		mFunsView = (FunsView) findViewById(R.id.v_funs);
		mMayKnowUserView = (MayKnowUserView) findViewById(R.id.v_mayknow);
		// The uid has to be set before loadCache here and before initTab triggers loadData.
		mFollowView
				.setuid(AccountManager.getInstance().getUcId() + "");
		mFunsView
				.setuid(AccountManager.getInstance().getUcId() + "");
		mFollowView.loadCache();
		mFunsView.loadCache();
		// Runs last because the tab listener uses the list views assigned above.
		initTab();
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnImport.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent; at most one can match a given view.
		if (v == btnBack)
			finish();
		if(v == btnImport)
			startActivity(new Intent(this,FriendImportActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeObserver(mHandler);
	}


	public class RefreshTask extends AsyncTask<String, String, Account> {
		@Override
		protected Account doInBackground(String... params) {
			Account account = null;
			try {
				// Runs off the UI thread; an ErrorMsgException is printed and turns into a null
				// result, leaving the labels as they are.
				account = AccountManager.getInstance().refresh();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				account = null;
			}
			return account;
		}

		protected void onPostExecute(Account result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only the two count labels are rewritten here; the tip icons are left to
				// setDatas.
				mTabView1.getmTextView().setText("关注" + "(" + result.getFollowsCount() + ")");
				mTabView2.getmTextView().setText("粉丝" + "(" + result.getFunsCount() + ")");
			}
		}
	}
}
