/*
 * Shows a paged, pull-to-refresh list of the readers who opened one of the logged-in user's books,
 * loaded by a background task through WriteBookRequest. onCreate reads the book id extra and
 * leaves at once if no one is logged in. Otherwise it builds the views, wires the listeners and
 * loads the first page. Pull-down restarts at offset 0, and pull-up moves offset forward by
 * pageSize. The task's onPostExecute writes the server's offset and count back into those shared
 * fields, replaces or appends rows, and allows pull-up only while the server reports more data.
 * createIntent gates entry: a non-VIP user gets a dialog and a null Intent.
 */
package com.lordalio.module.write.vip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.vip.VipBookReadHistory;
import com.lordalio.content.bean.vip.VipItemId2Title;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.toast.ToastUtil;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.lordalio.module.user.vip.widget.VipTopGradeView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 
 * @description 谁阅读了我的作品
 */
public class MyBookReadRecordActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private VipTopGradeView vipGradeView;
	private TextView tipText;
	private PullToRefreshListView listView;
	private ReadRecordAdapter adapter;
	
	private String userId;
	private String bookId;
	
	/**
	 * Start index of the last requested page: pull-down sets it to 0, pull-up adds pageSize, and a
	 * successful load overwrites it with the server's offset.
	 */
	private int offset;
	/**
	 * Page size sent with each request; after each successful load it becomes the server's count,
	 * so the next pull-up steps by what the server actually returned.
	 */
	private int pageSize = 20;

	private void initView() {
		titleBar.setTitle("谁阅读了我的作品");
		
		vipGradeView = (VipTopGradeView) findViewById(R.id.vip_grade_view);
		tipText = (TextView) findViewById(R.id.tip_textview);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		
		// The adapter starts with no rows, so this view shows until the first result arrives.
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.activity_book_read_record_empty_view, null));
		
		// The flags pick only the end layout (includeStart false, includeEnd true), so these
		// labels apply to pull-up alone.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));

		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));

		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));

		adapter = new ReadRecordAdapter(this, null);

		listView.setAdapter(adapter);

	}

	private void setActionListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageSize is reset as well, so a smaller count returned earlier does not shrink
				// the first page.
				offset = 0;
				pageSize = 20;
				
				new ReadRecordTask(MyBookReadRecordActivity.this, userId, bookId).execute(offset, pageSize);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after a first page with offset 0 and count 20, pull-up requests offset
				// 20 with size 20.
				offset = offset + pageSize;
				
				new ReadRecordTask(MyBookReadRecordActivity.this, userId, bookId).execute(offset, pageSize);

			}

		});

		tipText.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's item is cast to TagUser, and its id, as a string, opens that user's
				// home page.
				TagUser user = (TagUser) parent.getAdapter().getItem(position);
				FriendHomeActivity.actionStart(MyBookReadRecordActivity.this, user.getId() + "");
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}

		});

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tip_textview:
			VipGradeActivity.start(this, false);
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_read_record);
		// The key matches the one createIntent writes.
		bookId = getIntent().getStringExtra("extra_book_id");
		if (!AccountManager.getInstance().isLoggedIn()) {
			ToastUtil.showShortToast(this, "您尚未登录");
			finish();
			// Returning here skips view setup and the first load.
			return;
		}
		userId = String.valueOf(AccountManager.getInstance().getUserId());
		initView();
		setActionListener();
		// The first load uses the field defaults, offset 0 and pageSize 20.
		new ReadRecordTask(this, userId, bookId).execute(offset, pageSize);
	}

	@Override
	public void onResume() {
		super.onResume();
		vipGradeView.updateData(false, VipItemId2Title.ITEM_ID_1.getItem_id());

		if (AccountManager.getInstance().isLoggedIn()) {
			int maxReadRecordNum = 0;
			// The cap shown depends on the writer grade: 0 and 1 give 100, 2 to 5 give 100 times
			// the grade, and any other value gives 50.
			switch (AccountManager.getInstance().getAccount().getVip_writer_info().getGrade()) {
				case 0:
				case 1:
					maxReadRecordNum = 100;
					break;
				case 2:
					maxReadRecordNum = 200;
					break;
				case 3:
					maxReadRecordNum = 300;
					break;
				case 4:
					maxReadRecordNum = 400;
					break;
				case 5:
					maxReadRecordNum = 500;
					break;				
				default:
					maxReadRecordNum = 50;
					break;
			}
			
			// Annual VIP doubles the cap; for example, grade 3 gives 300, shown as 600. Only the
			// tip text uses this number.
			if(AccountManager.getInstance().getAccount().getVip_writer_info().isAnnualVip())
				maxReadRecordNum = maxReadRecordNum*2;
			tipText.setText("最多显示" + maxReadRecordNum + "条最新数据，提升作者等级可显示更多条目");
		}

	}

	/**
	 * Params are passed as (offset, pageSize). The ids are copied in at construction, and
	 * errorMessage carries a failure from the background thread to onPostExecute.
	 */
	class ReadRecordTask extends ActivityAsyncTask<Integer, Integer, Pagination<VipBookReadHistory>> {
		private String userId;
		private String bookId;
		private String errorMessage;

		public ReadRecordTask(Context context, String userId, String bookId) {
			super(context);
			this.userId = userId;
			this.bookId = bookId;
		}

		@Override
		protected Pagination<VipBookReadHistory> doInBackground(Integer... params) {
			Pagination<VipBookReadHistory> result = null;
			try {
				// Any ErrorMsgException is caught, and its message is kept for the toast; the
				// method then returns null, which onPostExecute treats as failure.
				return WriteBookRequest.getInstance().getReadHistory(userId, bookId, params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				this.errorMessage = e.getErrorMsg();
			}

			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Pagination<VipBookReadHistory> result) {
			super.onPostExecute(result);
			// Called before the result check, so the refresh indicator stops on both success and
			// failure.
			listView.onRefreshComplete();
			if (result != null) {
				offset = result.getOffset();
				pageSize = result.getCount();
				// Offset 0 marks a first page, so its rows replace the list; any later page is
				// appended.
				if(offset == 0) {
					adapter.updateData(result.getDataset());
				} else {
					adapter.addData(result.getDataset());
				}


				// BOTH keeps pull-up enabled; PULL_FROM_START turns it off once the server says
				// nothing is left.
				listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if (offset != 0) offset -= pageSize;
				// Shows the message saved by doInBackground.
				ToastUtil.showShortToast(MyBookReadRecordActivity.this, errorMessage);
			}
			
		}
	}

	class ReadRecordAdapter extends ViewHolderAdapter<VipBookReadHistory> {

		public ReadRecordAdapter(Context context, List<VipBookReadHistory> list) {
			super(context, list, R.layout.item_book_read_record);
		}

		@Override
		public void convert(ViewHolder holder, VipBookReadHistory entity) {
			ImageLoadUtil.displayCircleImage((ImageView) holder.getView(R.id.avatar_imageview), entity.getAvatar(),
					R.drawable.user_avatar_default_img);
			((AccountNameView)holder.getView(R.id.accountname_view)).setUser(entity);
			// visit_time is parsed as a long before formatting, so a non-numeric value throws
			// NumberFormatException.
			holder.setText2(R.id.time_text_view, DateFormatUtil.formatDateInSS(Long.parseLong(entity.getVisit_time())) + " 阅读了作品");
		}

		@Override
		public void updateData(List<VipBookReadHistory> data) {
			// A null list leaves the current rows untouched; otherwise the contents are replaced
			// and the list redrawn.
			if (data != null) {
				mDatas.clear();
				mDatas.addAll(data);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Returns null after showing the membership dialog when the account is not a VIP, so callers
	 * must check the result before starting it.
	 */
	public static Intent createIntent(final Context context, String bookId) {
		boolean isVip = AccountManager.getInstance().getAccount().getVip_writer_info().isVip();
		
		if(!isVip) {
			CommonDialog.Builder builder=new CommonDialog.Builder(context);
			builder.setTitle("成为会员可享受该特权呦");
			builder.setNegativeButton("开通会员", new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					MyVipActivityNew.actionStart(context);
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			CommonDialog dialog = builder.create();
			dialog.show();
			return null;
		}
		
		Intent intent = new Intent(context, MyBookReadRecordActivity.class);
		intent.putExtra("extra_book_id", bookId);
		return intent;
	}
}
