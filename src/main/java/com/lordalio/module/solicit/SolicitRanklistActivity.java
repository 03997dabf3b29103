/*
 * Shows a paged, pull-to-refresh list of ranked books for one essay contest, either by rank type
 * or within one association, as chosen by the fromWhere extra. onCreate reads the intent extras,
 * builds the views and listeners, then loads the first page, unless no flow mode was passed; in
 * that case it first loads the contest portal to learn the flow mode. Two AsyncTask inner classes
 * fetch pages and share the activity's offset, pageCount, adapter and list. Each successful result
 * takes offset and pageCount from the server, replaces the list when offset is 0 and appends
 * otherwise. The sort popup and pull-down both reset offset to 0 before refetching.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.solicit.EssaycontestPortal;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.net.request.EssaycontestRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.solicit.adapter.BookRankAdapter;
import com.lordalio.module.solicit.widget.SolicitBookHotSortPopWin;
import com.lordalio.module.solicit.widget.SolicitBookHotSortPopWin.SolicitSortType;
import com.lordalio.module.solicit.widget.SolicitBookHotSortPopWin.SortListener;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 书籍排行列表界面
 * <ul>
 * <li>排行榜</li>
 * <li>社团排行</li>
 * </ul>
 */
public class SolicitRanklistActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	/**
	 * Values for the fromWhere extra; fetchRanklist treats any value other than FROM_RANK_TYPE as
	 * the association list.
	 */
	public static int FROM_RANK_TYPE = 1, FROM_ASSOCIATION = 2;

	private ImageButton backButton; // 返回按钮
	private ImageView sortIcon; // 书籍排序按钮
	private TextView titleView; // 标题
	private PullToRefreshListView pullListView; // 列表

	// 参数
	private int fromWhere, essaycontestId, associationId, essaycontestFlowMode, currentStage;
	private String associationName;
	private String rankType;// 排行榜类型
	// 列表排序参数
	private SolicitSortType sortType = SolicitSortType.SelectAll;
	private BookRankAdapter listAdapter;
	private SolicitBookHotSortPopWin sortPopWin;
	/**
	 * pageCount starts at 20 and is then overwritten by the count the server returns. Pull-up adds
	 * pageCount to offset, so after a first page of 20 the next request is offset 20, count 20.
	 */
	private int fixedPageCount = 20, pageCount = fixedPageCount, offset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicit_ranklist);
		getRequestData();
		initView();
		setActionListener();

		// -1 is the default getRequestData uses when the caller passed no flow mode, so rankType
		// and sortType can only be settled after the portal is fetched.
		if (essaycontestFlowMode != -1) {
			fetchInitialRanklist();
		} else { // 征文流程还不清楚
			// 加载征文大厅数据
			new PortalLoadTask(mContext).execute(essaycontestId);
		}
	}

	private void getRequestData() {
		// start() puts no rankType extra, so intents built by it get "renqi" unless flow mode 3
		// overrides it below.
		rankType = getIntent().getStringExtra("rankType");
		if (TextUtils.isEmpty(rankType)) {
			rankType = "renqi";
		}
		essaycontestId = getIntent().getIntExtra("essaycontestId", 0);
		associationId = getIntent().getIntExtra("associationId", 0);
		associationName = getIntent().getStringExtra("associationName");
		fromWhere = getIntent().getIntExtra("fromWhere", FROM_RANK_TYPE);
		essaycontestFlowMode = getIntent().getIntExtra("essaycontestFlowMode", -1);
		// When absent the stage defaults to 3, and updateSortType turns that into SelectNominated.
		currentStage = getIntent().getIntExtra("currentEssaySolicitStage", 3);
		
		// Flow mode 3 forces "redu", which initView then uses for the title.
		if(essaycontestFlowMode == 3){
			rankType = "redu";
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.imageButton_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		// Other rank lists keep the title from the layout.
		if (rankType.equals("redu")) {
			titleView.setText("热度榜");
		} else {
			if (fromWhere == FROM_ASSOCIATION) {
				titleView.setText("" + associationName);
			}
		}

		sortIcon = (ImageView) findViewById(R.id.solicit_sort_imageView);
		// updateSortType writes to sortIcon, so it must run after sortIcon is looked up.
		updateSortType();
		pullListView = (PullToRefreshListView) findViewById(R.id.PullToRefreshListView01);

		// The (false, true) proxy targets only the end loading layout, so these labels apply to
		// pull-up.
		pullListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_to_refresh_pull_label));
		pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));

		View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
		pullListView.setEmptyView(emptyView);

		// The adapter starts without books; the ranklist tasks fill it.
		listAdapter = new BookRankAdapter(SolicitRanklistActivity.this, null, essaycontestId);
		pullListView.setAdapter(listAdapter);
	}

	/**
	 * Called on sort change and on both refresh directions, and sends the current offset and
	 * pageCount, so callers must set them first.
	 */
	private void fetchRanklist() {
		if (fromWhere == FROM_RANK_TYPE) {
			new RankTypeRanklistTask(SolicitRanklistActivity.this, sortType,
					essaycontestId, rankType).execute(offset, pageCount);
		} else {
			new AssociationRanklistTask(SolicitRanklistActivity.this, sortType,
					essaycontestId, associationId).execute(offset, pageCount);
		}
	}

	/**
	 * Called from onCreate and after the portal loads; it issues the same request as
	 * fetchRanklist.
	 */
	private void fetchInitialRanklist() {
		if (fromWhere == FROM_RANK_TYPE) {
			new RankTypeRanklistTask(SolicitRanklistActivity.this, sortType,
					essaycontestId, rankType).execute(offset, pageCount);
		} else {
			new AssociationRanklistTask(SolicitRanklistActivity.this, sortType,
					essaycontestId, associationId).execute(offset, pageCount);
		}
	}

	/**
	 * 显示排序列表弹出窗口
	 */
	private void showSortPopup() {
		if (sortPopWin == null) {
			sortPopWin = new SolicitBookHotSortPopWin(SolicitRanklistActivity.this,
					sortType);
		}
		// The popup is created once with the initial sortType, but the listener is set again on
		// each show.
		sortPopWin.setSortListener(new SortListener() {

			@Override
			public void onSortSelected(SolicitSortType sortSelected) {
				sortType = sortSelected;
				showSortIcon();
				dismissSortPopup();
				// Resetting to offset 0 makes the result replace the list instead of appending to
				// it.
				offset = 0;
				pageCount = fixedPageCount;
				fetchRanklist();
			}

		});

		// On a 1080 px wide screen where 8 dp is 24 px, xOff = 864 - 24 = 840, which places the
		// popup near the right edge.
		int xOff = DisplayUtil.getScreenSize(this)[0] * 4 / 5
				- DisplayUtil.dip2px(this, 8.0F);
		sortPopWin.showAsDropDown(findViewById(R.id.layout_btnbox), xOff, 0);
	}

	/**
	 * 根据征文流程和阶段确定sortType，并更改对应Icon
	 */
	private void updateSortType() {
		// Flow modes 1 and 3 and stage 5 fix SelectAll and hide the icon. Otherwise stages below 3
		// start at SelectAll and later stages start at SelectNominated.
		if (essaycontestFlowMode == 3
				|| essaycontestFlowMode == 1) {
			sortType = SolicitSortType.SelectAll;
			sortIcon.setVisibility(View.GONE);
		} else if (currentStage == 5) {
			sortType = SolicitSortType.SelectAll;
			sortIcon.setVisibility(View.GONE);
		} else {
			if (currentStage < 3) {
				sortType = SolicitSortType.SelectAll;
			} else {
				sortType = SolicitSortType.SelectNominated;
			}
		}
		showSortIcon();
	}

	private void showSortIcon() {
		// Any other sort type leaves the current image unchanged.
		switch (sortType) {
		case SelectAll:
			sortIcon.setImageResource(R.drawable.solicit_icon_menu_all_selected);
			break;
		case SelectNominated:
			sortIcon.setImageResource(R.drawable.solicit_icon_menu_recommend_selected);
			break;
		}
	}

	private void setActionListener() {
		backButton.setOnClickListener(this);
		sortIcon.setOnClickListener(this);

		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at offset 0, so the result replaces the list.
				offset = 0;
				pageCount = fixedPageCount;
				fetchRanklist();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up moves on by the size of the last page; a failed load moves offset back.
				offset += pageCount;
				fetchRanklist();
			}
		});
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_back:
			onBackPressed();
			break;
		case R.id.solicit_sort_imageView:
			showSortPopup();
			break;
		}
		// The tracking call runs after every click, whatever the view.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 获取书籍排行榜的异步线程
	 */
	class RankTypeRanklistTask extends
			ActivityAsyncTask<Integer, Integer, Pagination<EssaycontestBookTag>> {

		/**
		 * The constructor copies these values, so changing the activity's sortType or rankType
		 * later does not affect a request already running.
		 */
		private String rankType;
		private SolicitSortType sortType;
		private int essaycontestId;
		private String errorMessage;

		public RankTypeRanklistTask(Context context, SolicitSortType sortType,
				int essaycontestId, String rankType) {
			super(context);
			this.rankType = rankType;
			this.sortType = sortType;
			this.essaycontestId = essaycontestId;
		}

		@Override
		protected Pagination<EssaycontestBookTag> doInBackground(Integer... params) {
			// data stays null when ErrorMsgException is thrown, and errorMessage keeps the text
			// for the toast.
			Pagination<EssaycontestBookTag> data = null;
			try {
				// params[0] is offset and params[1] is count, in the order fetchRanklist passes
				// them to execute.
				data = EssaycontestRequest.getInstance().fetchBookRank(essaycontestId,
						sortType.getValue(), params[0], params[1], rankType);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return data;
		}

		@Override
		protected void onPostExecute(Pagination<EssaycontestBookTag> data) {
			super.onPostExecute(data);
			pullListView.h();
			if (data != null) {
				// 数据加载
				offset = data.getOffset();
				pageCount = data.getCount();
				if (offset == 0) { // 从头开始加载
					listAdapter.setBooks(data.getDataset());
				} else {
					listAdapter.addBooks(data.getDataset());
				}

				// Pull-up is only allowed while more pages exist; otherwise only pull-down
				// remains.
				pullListView.setMode(data.isHasMore() ? Mode.BOTH
						: Mode.PULL_FROM_START);
			} else {
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if (offset != 0) offset -= pageCount;
				ToastUtil.showShortToast(
						SolicitRanklistActivity.this, errorMessage);
			}
		}
	}

	/**
	 * 获取社团书籍排行榜的异步线程
	 */
	class AssociationRanklistTask extends
			ActivityAsyncTask<Integer, Integer, Pagination<EssaycontestBookTag>> {

		/**
		 * The constructor copies these values for the request, so later changes in the activity
		 * don't reach it.
		 */
		private int essaycontestId;
		private int associationId;
		private SolicitSortType sortType;
		private String errorMessage;

		public AssociationRanklistTask(Context context, SolicitSortType sortType,
				int essaycontestId, int associationId) {
			super(context);
			this.sortType = sortType;
			this.essaycontestId = essaycontestId;
			this.associationId = associationId;
		}

		@Override
		protected Pagination<EssaycontestBookTag> doInBackground(Integer... params) {
			Pagination<EssaycontestBookTag> data = null;
			try {
				// The association request takes the association id instead of a rank type.
				data = EssaycontestRequest.getInstance()
						.fetchAssociationPopularityRank(essaycontestId, associationId,
								sortType.getValue(), params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return data;
		}

		@Override
		protected void onPostExecute(Pagination<EssaycontestBookTag> data) {
			super.onPostExecute(data);
			pullListView.h();
			if (data != null) {
				// 数据加载
				offset = data.getOffset();
				pageCount = data.getCount();
				if (offset == 0) { // 从头开始加载
					listAdapter.setBooks(data.getDataset());
				} else {
					listAdapter.addBooks(data.getDataset());
				}

				pullListView.setMode(data.isHasMore() ? Mode.BOTH
						: Mode.PULL_FROM_START);
			} else {
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if (offset != 0) offset -= pageCount;
				ToastUtil.showShortToast(
						SolicitRanklistActivity.this, errorMessage);
			}
		}
	}
	
	/**
	 * 加载征文信息
	 */
	class PortalLoadTask extends
			ActivityAsyncTask<Integer, Integer, EssaycontestPortal> {

		public PortalLoadTask(Context context) {
			super(context);
		}

		@Override
		protected EssaycontestPortal doInBackground(Integer... params) {
			// portal stays null when ErrorMsgException is thrown.
			EssaycontestPortal portal = null;
			try {
				portal = EssaycontestRequest.getInstance().fetchPortal(params[0]);
				
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// The message goes into the inherited errorMsg field; onPostExecute here shows no
				// toast.
				this.errorMsg = e.getErrorMsg();
			}
			return portal;
		}

		@Override
		protected void onPostExecute(EssaycontestPortal portal) {
			super.onPostExecute(portal);
			// On failure no ranklist request is made, so the list keeps only its empty view.
			if (portal == null) {
				return;
			}
			essaycontestFlowMode = portal.getEssaycontest().getFlowMode();
			if (essaycontestFlowMode == 3) {
				rankType = "redu";
				titleView.setText("热度榜");
			}
			// sortType is recomputed with the now-known flow mode before fetchInitialRanklist
			// sends it.
			updateSortType();
			// 获取完着手加载书籍
			fetchInitialRanklist();
		}
	}


	/**
	 * Dismisses only a popup that exists and is showing, so calling it when there is no popup does
	 * nothing.
	 */
	private void dismissSortPopup() {
		if (sortPopWin != null && sortPopWin.isShowing()) {
			sortPopWin.dismiss();
		}
	}

	/**
	 * Passes no rankType, so getRequestData falls back to "renqi", or to "redu" for flow mode 3.
	 */
	public static void start(Context context, int fromWhere, int essaycontestId, int associationId, String associationName, int essaycontestFlowMode, int currentEssaySolicitStage) {
		Intent intent = new Intent(context, SolicitRanklistActivity.class);
		intent.putExtra("essaycontestId", essaycontestId);
		intent.putExtra("associationId", associationId);
		intent.putExtra("associationName", associationName);
		intent.putExtra("fromWhere", fromWhere);
		intent.putExtra("essaycontestFlowMode", essaycontestFlowMode);
		intent.putExtra("currentEssaySolicitStage", currentEssaySolicitStage);
		context.startActivity(intent);
	}
}
