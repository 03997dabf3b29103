/*
 * Lists the users the signed-in account has blacklisted, in pages of 20, and lets the user open a
 * profile or remove someone from the list. LoadBlacklistDataTask fetches a page in the background.
 * On the UI thread it replaces or appends adapter rows and moves the shared offset, count and
 * has_more fields forward. Pull-down reloads from the start, pull-up asks for the next page, and a
 * removal asks for one row to fill the gap. Removals come from the confirm dialog in each row or
 * from a profile screen returning result code 506.
 */
package com.lordalio.module.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.chatkit.LCChatKit;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.session.AccountManager;
import com.ixneren.gluepudding.network.NetworkService;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.toast.ToastUtil;
import com.lordalio.module.chat.task.UnblackTask;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ChatBlacklistActivity extends AnalyticsSupportActivity implements
		View.OnClickListener {
	private ImageButton btn_back;
	private PullToRefreshListView list_blacklist;
	private BlacklistAdatper blacklistAdatper;
	private final int PAGE_SIZE = 20;
	/**
	 * Position of the next page to request; it is overwritten from each successful result and then
	 * moved past the rows received.
	 */
	private int offset = 0;
	/**
	 * Rows to request next; normally PAGE_SIZE, but set to 1 while refilling after a removal.
	 */
	private int count = PAGE_SIZE;
	/**
	 * Set from the last result; it decides whether pull-up loading is enabled and whether a
	 * removal triggers a refill fetch.
	 */
	private boolean has_more = false;

	public static void actionStart(Context context) {
		// Network is checked before login, so with no connection only the toast shows.
		if (!NetworkService.getInstance().isNetworkAvailable()){
			ToastUtil.showShortToast(context, "网络连接异常，请检查网络情况！");
			return;
		}
		if (!AccountManager.getInstance().isLoggedIn()) {
			CommonDialogs.showLoginDialog(context);
		} else {
			context.startActivity(new Intent(context,
					ChatBlacklistActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_chat_blacklist);
		initView();
		setActionListener();
		new LoadBlacklistDataTask(this).execute(offset, count);
	}

	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		list_blacklist = (PullToRefreshListView) findViewById(R.id.list_blacklist);
		list_blacklist.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_to_refresh_pull_label));
		list_blacklist.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		list_blacklist.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_up_to_refresh_release_label));
		list_blacklist.setEmptyView(getLayoutInflater().inflate(
				R.layout.view_common_empty, null));
		blacklistAdatper = new BlacklistAdatper(this, null);
		list_blacklist.setAdapter(blacklistAdatper);
	}

	private void setActionListener() {
		btn_back.setOnClickListener(this);
		list_blacklist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting offset to 0 makes onPostExecute replace the list instead of
						// appending to it.
						offset = 0;
						count = PAGE_SIZE;
						new LoadBlacklistDataTask(ChatBlacklistActivity.this)
								.execute(offset, count);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Uses the offset already moved on by the last load, so with 20 rows
						// loaded it requests 20 rows starting at position 20.
						new LoadBlacklistDataTask(ChatBlacklistActivity.this)
								.execute(offset, count);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any black status other than 1, with 1 as the default when the extra is missing, removes
		// the row. The row is matched with contains on a BasicUser that holds only the id, so it
		// is removed only if BasicUser equality matches on that id.
		if (resultCode == 506) {
			int blackstatus = data.getIntExtra("extra_black_status", 1);
			if (blackstatus != 1) {
				long userid = data.getLongExtra("extra_friend_useid", 0);
				BasicUser user = new BasicUser();
				user.setId(userid);
				blacklistAdatper.removeItem(user);
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	class LoadBlacklistDataTask extends
			ActivityAsyncTask<Integer, Integer, Pagination<BasicUser>> {
		private String errorMsg;

		public LoadBlacklistDataTask(Context context) {
			super(context);
		}

		@Override
		protected Pagination<BasicUser> doInBackground(Integer... params) {
			try {
				return UserRelationRequest
						.getInstance().getBlacklist(params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Pagination<BasicUser> result) {
			super.onPostExecute(result);
			// Skips all view updates once the activity is stopped, so the refresh indicator and
			// list stay as they are.
			if (this.isActivityStopped()) {
				return;
			}
			list_blacklist.onRefreshComplete();
			if (result != null) {
				// The offset returned in the result decides replace or append: offset 0 replaces
				// the rows, and any other value appends.
				offset = result.getOffset();
				count = result.getCount();
				List<BasicUser> userList = result.getDataset();
				if (offset == 0) {
					blacklistAdatper.updateData(userList);
				} else {
					blacklistAdatper.addData(userList);
				}
				// Moves past the received rows: a first page at offset 0 with count 20 leaves
				// offset 20 and count back at PAGE_SIZE.
				offset = offset + count;
				count = PAGE_SIZE;
				has_more = result.isHasMore();
				// BOTH enables pull-up for more pages; PULL_FROM_START leaves only pull-down
				// refresh once no more pages exist.
				list_blacklist.setMode(has_more ? PullToRefreshBase.Mode.BOTH
						: PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				ToastUtil.showShortToast(ChatBlacklistActivity.this, errorMsg);
			}
		}
	}

	class BlacklistAdatper extends
			com.lordalio.module.campus.clubmember.ViewHolderAdapter<BasicUser> {

		public BlacklistAdatper(Context context, List<BasicUser> userList) {
			this(context, userList, R.layout.item_chat_blacklist);
		}

		public BlacklistAdatper(Context context, List<BasicUser> userList,
				int layoutId) {
			super(context, userList, layoutId);
		}

		@Override
		public void convert(
				com.lordalio.module.campus.clubmember.ViewHolder helper,
				final BasicUser item) {
			int position = helper.getPosition();
			// Hides the divider only under the last row.
			if (position == getCount() - 1) {
				helper.getView(R.id.blacklist_item_divider).setVisibility(
						View.GONE);
			} else {
				helper.getView(R.id.blacklist_item_divider).setVisibility(
						View.VISIBLE);
			}
			ImageLoadUtil.displayCircleImage(
					(ImageView) helper.getView(R.id.iv_author),
					item.getAvatar(), R.drawable.avatar_default);

			((AccountNameView) helper.getView(R.id.tvAuthorName))
					.setUser(item);
			if (StringUtil.isBlank(item.getMagnumOpus())) {
				helper.setText2(R.id.tv_magnum_opus, "暂无作品");
			} else {
				helper.setText2(R.id.tv_magnum_opus,
						"代表作:《" + item.getMagnumOpus() + "》");
			}

			helper.getRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					FriendHomeActivity.start2(ChatBlacklistActivity.this,
							String.valueOf(item.getId()));

					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			helper.getView(R.id.blacklist_remove_button).setOnClickListener(
					new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							CommonDialog.Builder builder = new CommonDialog.Builder(
									ChatBlacklistActivity.this);
							builder.setTitle("确认解除黑名单吗？");
							// The confirm action sits on the negative button with no label text
							// passed; choosing it runs UnblackTask for this row's user.
							builder.setNegativeButton(null,
									new DialogInterface.OnClickListener() {
										@Override
										@SensorsDataInstrumented
										public void onClick(
												DialogInterface dialog,
												int which) {
											UnblackTask task = new UnblackTask(
													ChatBlacklistActivity.this,
													item);
											task.setOnUnBlackSuccessListener(new UnblackTask.OnBlackSuccessListener() {

												@Override
												public void onUnBlackSuccessListener() {
													// Removing the row on success also starts the
													// one-row refill fetch in removeItem when more pages
													// exist.
													blacklistAdatper
															.removeItem(item);
													LCChatKit
															.getInstance()
															.getClient();
												}
											});
											task.execute();

											SensorsDataAutoTrackHelper.trackDialog(dialog, which);
										}
									});
							builder.create().show();

							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
		}

		@Override
		public void updateData(List<BasicUser> mDatas) {
			this.mDatas.clear();
			// A null list is treated as empty, so the rows are cleared and the list's empty view
			// shows.
			this.mDatas.addAll(mDatas == null ? new ArrayList<BasicUser>()
					: mDatas);
			this.notifyDataSetChanged();
		}

		/**
		 * When more pages exist, a removal fetches one row at the offset less one and appends it.
		 * onPostExecute then advances offset by 1 and restores count to PAGE_SIZE.
		 */
		public void removeItem(BasicUser user) {
			// Users not in the list are ignored, so nothing is fetched for them.
			if (this.mDatas.contains(user)) {
				this.mDatas.remove(user);
				this.notifyDataSetChanged();
				if (has_more) {
					// Example: with 40 rows loaded, offset is 40, so the request is (39, 1);
					// because 39 is not 0, onPostExecute appends the row and sets offset to 39 + 1
					// = 40.
					offset = offset - 1;
					count = 1;
					new LoadBlacklistDataTask(ChatBlacklistActivity.this)
							.execute(offset, count);
				}
			}
		}
	}
}
