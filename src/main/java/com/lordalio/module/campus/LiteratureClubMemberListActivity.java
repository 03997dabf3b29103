/*
 * Shows a club's members as a paged pull-to-refresh list and opens a member's profile when a row
 * is tapped. onCreate reads the club id and a manager flag from the launching Intent, builds the
 * views, wires the listeners, then loads the first page. Every load goes through loadMembers,
 * which starts a LoadMembersTask: it fetches one page off the main thread, then on the main thread
 * merges that page into the shared members list and the adapter. The listeners move the activity
 * fields offset and pageCount before a request; the task then overwrites them from the reply, or
 * rolls offset back if the request fails.
 */
package com.lordalio.module.campus;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.module.campus.clubmember.LiteratureClubManageAdapter;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class LiteratureClubMemberListActivity extends AnalyticsSupportActivity{

	private ImageButton backButton;
	private TextView addManagerButton;// 添加管理员
	private ListView memberListView; // 社员
	private PullToRefreshListView memberList;
	private long clubId;
	/**
	 * Read once in initView to show the add-manager button, and passed to the adapter when the
	 * adapter is created.
	 */
	private boolean isManager = false;
	private LiteratureClubManageAdapter adapter; // 所有社员的adapter
	/**
	 * Single backing list handed to the adapter; the task clears it only when offset is 0 and
	 * otherwise appends to it.
	 */
	private List<LiteratureClubMember> members = new ArrayList<LiteratureClubMember>();

	private int pageSize = 20;
	private int offset = 0;
	/**
	 * pageSize is the size sent with every request, while pageCount is the step a pull-up adds to
	 * offset and is replaced by each reply's count. Example: a first reply with count 20 makes the
	 * next pull-up request offset 20.
	 */
	private int pageCount = pageSize;

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.backButton);
		addManagerButton = (TextView) findViewById(R.id.addManagerButton);
		// This is the only place the button is made visible, so the role taken from the Intent
		// decides it for the activity's lifetime.
		if (isManager) {
			addManagerButton.setVisibility(View.VISIBLE);
		}
		// 所有社员
		memberList = (PullToRefreshListView) findViewById(R.id.memberList);
		// getLoadingLayoutProxy(false, true) targets only the end (pull-up) loading layout, so
		// these labels change the load-more footer and leave the pull-down header as it is.
		memberList.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_to_refresh_pull_label));
		memberList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		memberList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_up_to_refresh_release_label));
		memberList.setEmptyView(getLayoutInflater().inflate(
				R.layout.acticity_search_ranking_empty, null));
		memberListView = memberList.getRefreshableView();
	}

	private void setActionListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				LiteratureClubMemberListActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		addManagerButton.setOnClickListener(new View.OnClickListener() { // 添加管理员
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						Intent intent = new Intent(LiteratureClubMemberListActivity.this,
								LiteratureClubAddManagerActivity.class);
						intent.putExtra("LiteratureClubId", clubId);
						// Request code 1001 is matched in onActivityResult, which reloads from the
						// first page whatever result code comes back.
						startActivityForResult(intent, 1001);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});

		// 设置下拉刷新和上拉加载
		memberList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Starting again at offset 0 makes the task clear members before adding the fresh
				// page.
				offset = 0;
				loadMembers(clubId, offset);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// offset is moved forward before the request; if it fails, the task subtracts
				// pageCount to undo this step.
				offset = offset + pageCount;
				loadMembers(clubId, offset);
			}
		});

		// 社员点击，进入社员homePage
		memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The member is read from the clicked view's adapter at that position, and its
				// user id is passed to the profile screen as a string extra.
				LiteratureClubMember bean = (LiteratureClubMember) parent.getAdapter().getItem(position);
				long userId = bean.getUser().getId();
				Intent intent = new Intent();
				intent.setClass(LiteratureClubMemberListActivity.this, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(userId));
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1001) {
			offset = 0;
			// pageCount is reset as well, because earlier replies may have changed it.
			pageCount = pageSize;
			loadMembers(clubId, offset);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literatureclub_memberlist);
		// Falls back to club id 0 when the extra is absent.
		clubId = getIntent().getLongExtra("LiteratureClubId", 0);
		isManager = getIntent().getBooleanExtra("LiteratureClubCurrentRole", false);
		initView();
		setActionListener();
		loadMembers(clubId, offset);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The parameter hides the field of the same name; it only becomes the task argument, while
	 * onPostExecute reads the field.
	 */
	private void loadMembers(long clubId, int offset) {
		new LoadMembersTask(clubId).execute(offset);
	}

	class LoadMembersTask extends AsyncTask<Integer, Integer, Pagination<LiteratureClubMember>> {
		private long clubId;
		private String errorMsg;
		private Dialog loadingDialog;

		public LoadMembersTask(long clubId) {
			super();
			this.clubId = clubId;
		}

		@Override
		protected Pagination<LiteratureClubMember> doInBackground(Integer... params) {
			// The request offset comes from the task argument, and the page size is always
			// pageSize.
			int offset = params[0];
			Pagination<LiteratureClubMember> paged = null;
			try {
				paged = CampusRequest.getInstance().getClubMembers(clubId, offset, pageSize);
			} catch (ErrorMsgException e) {
				this.errorMsg = e.getErrorMsg();
				return null;
			}
			return paged;
		}

		@Override
		protected void onPreExecute() {
			// The dialog belongs to this task, so every load builds and shows a new one.
			if (loadingDialog == null) {
				loadingDialog = new Dialog(LiteratureClubMemberListActivity.this, R.style.waitingdialog);
				loadingDialog.setContentView(R.layout.custom_progressdialog);
				loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				((TextView) loadingDialog.findViewById(R.id.text1)).setText("正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Pagination<LiteratureClubMember> paged) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			memberList.h();
			if (paged != null) {
				// This tests the activity's offset field, which is 0 after the first load, a
				// pull-down or a reload from onActivityResult.
				if (offset == 0) {
					members.clear();
				}
				// The server's offset and count replace the local values, so later pull-ups step
				// by what the server actually returned.
				offset = paged.getOffset();
				pageCount = paged.getCount();
				members.addAll(paged.getDataset());
				// The adapter is created lazily on the first successful page and shares the
				// members list; later pages reach it through updateMembers.
				if (adapter == null) {
					adapter = new LiteratureClubManageAdapter(LiteratureClubMemberListActivity.this,
							isManager, members);
					memberListView.setAdapter(adapter);
				} else {
					adapter.updateMembers(members);
				}
				// Pull-up is offered only while the server reports more pages; otherwise only
				// pull-down remains.
				memberList
						.setMode(paged.isHasMore() == true ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// Example: a pull-up from 0 with pageCount 20 sets offset to 20, and a failure
				// brings it back to 0. A failed first load leaves it at 0.
				if (offset > 0) {
					offset = offset - pageCount;
				}
				ToastUtil.showShortToast(LiteratureClubMemberListActivity.this,
						errorMsg);
			}
		}
	}
}
