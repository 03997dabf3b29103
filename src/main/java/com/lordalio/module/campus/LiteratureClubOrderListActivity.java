/*
 * Shows a ranking of literature clubs of one LiteratureType, with pull-down refresh and pull-up
 * paging. onCreate turns the Intent's type name into the enum, sets the title from its label,
 * attaches an adapter that starts with no data, and loads the first page. LoadOrdersTask reads the
 * activity fields offset and pageCount when it runs, so the listeners set them before calling
 * loadOrders. The reply then replaces both fields and decides whether the adapter's data is
 * replaced or appended.
 */
package com.lordalio.module.campus;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.module.campus.clubmember.LiteratureClubAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 文学社排行 */
public class LiteratureClubOrderListActivity extends
		AnalyticsSupportActivity implements View.OnClickListener {

	private TextView titleView;
	private PullToRefreshListView listView;
	private LiteratureClubAdapter adapter;
	private LiteratureType literatureType;
	private int offset = 0;
	private int pageCount = 20;

	private void loadOrders() {
		new LoadOrdersTask().execute();
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.titleView);
		// toString returns the enum's display label, not its constant name.
		titleView.setText(literatureType.toString());
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
						getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
						getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(
				R.layout.acticity_search_ranking_empty, null));
	}

	private void setListener() {
		// The adapter starts with no data; the first reply fills it through updateData because its
		// offset is 0.
		adapter = new LiteratureClubAdapter(this, null,
				R.layout.item_literatureclub_ranking, true);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				// pageCount goes back to 20 because earlier replies may have changed it.
				pageCount = 20;
				loadOrders();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Moved forward before the request; the task reads this value and undoes the step
				// if the request fails.
				offset = offset+pageCount;
				loadOrders();
			}
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// Only the back button id is acted on; a click on any other view is just recorded by the
		// tracking call.
		switch (view.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literatureclub_order);
		// valueOf needs the extra to be exactly Entity, Online or TyClub; any other string, or a
		// missing extra, makes it throw.
		literatureType = LiteratureType.valueOf(getIntent().getStringExtra("extra_literature_type"));
		initView();
		setListener();
		loadOrders();
	}

	private class LoadOrdersTask extends
			AsyncTask<Integer, String, Pagination<LiteratureClub>> {
		private String errorMsg;
		private Dialog loadingDialog;

		@Override
		protected Pagination<LiteratureClub> doInBackground(Integer... params) {
			Pagination<LiteratureClub> paged = null;
			try {
				// The type's numeric code is what the server receives, e.g. Online sends 2.
				paged = CampusRequest.getInstance().listClubsBySchool(
						literatureType.getCode(), offset, pageCount);
			} catch (ErrorMsgException e) {
				// On failure paged stays null and errorMsg is set, which onPostExecute treats as a
				// failed load.
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return paged;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new Dialog(LiteratureClubOrderListActivity.this,
						R.style.waitingdialog);
				loadingDialog.setContentView(R.layout.custom_progressdialog);
				loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				((TextView) loadingDialog.findViewById(R.id.text1))
						.setText("正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Pagination<LiteratureClub> result) {
			if (loadingDialog != null)
				loadingDialog.dismiss();
			listView.h();
			if (result != null) {
				// The reply's count and offset replace the fields before they are used to choose
				// between replacing and appending.
				pageCount = result.getCount();
				offset = result.getOffset();
				// A reply at offset 0 is a first page and replaces the list; any later page is
				// appended.
				if (offset==0) {
					adapter.updateData(result.getDataset());
				}else{
					adapter.addData(result.getDataset());
				}
				// Pull-up is enabled only while the server reports more results; otherwise only
				// pull-down refresh is offered.
				listView.setMode(result.isHasMore()==true?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if(offset != 0) offset -= pageCount;
				ToastUtil.showShortToast(LiteratureClubOrderListActivity.this, errorMsg);
			}
		}

	}

	/**
	 * Each constant pairs the code sent in requests with the label shown as the screen title.
	 */
	public static enum LiteratureType {
		Entity(1, "实体文学社"), Online(2, "网络文学社"), TyClub(3, "TY俱乐部");
		private int code;
		private String label;

		LiteratureType(int code, String label) {
			this.code = code;
			this.label = label;
		}

		public int getCode() {
			return code;
		}

		@Override
		public String toString() {
			return label;
		}
	}

}
