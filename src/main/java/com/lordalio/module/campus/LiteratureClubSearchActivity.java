/*
 * Searches literature clubs by keyword, lists the matches with the keyword colored in names and
 * organization names, and opens a club's home screen when a row is tapped. A RESET search starts
 * on every text change, on the keyboard's search action, and in onCreate unless the Intent turns
 * it off; it reads the keyword from the input and restarts at offset 0. Pull-up starts a
 * SEARCHMORE search that keeps the keyword and moves offset forward. LoadSearchTask reads the
 * shared offset and pageCount when it runs, overwrites them and hasMore from the reply, and passes
 * the page and its ShowType to SearchResultAdapter, which replaces or appends rows.
 */
package com.lordalio.module.campus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 文学社搜索界面
 */
public class LiteratureClubSearchActivity extends AnalyticsSupportActivity
		implements View.OnClickListener {
	private EditText searchInput;
	private ImageView clearButton;

	private PullToRefreshListView resultList;
	private SearchResultAdapter adapter;
	private int offset = 0;
	private int pageCount = 20;
	/**
	 * Set only from a reply, and it controls whether a pull-up loads anything.
	 */
	private boolean hasMore = false;
	/**
	 * Updated only by RESET searches; SEARCHMORE paging and the adapter's highlighting both read
	 * it.
	 */
	private String keyword = "";

	/**
	 * Taken from the Intent, defaulting to true, so an initial search with an empty keyword runs
	 * unless the caller turns it off.
	 */
	private boolean displayDefault;

	/**
	 * RESET restarts at the first page and replaces the rows; SEARCHMORE fetches the next page and
	 * appends it.
	 */
	private static enum ShowType {
		RESET, SEARCHMORE;
	}

	private void resetSearch() {
		performSearch(ShowType.RESET);
	}

	private void initView() {
		searchInput = (EditText) findViewById(R.id.search_input);
		resultList = (PullToRefreshListView) findViewById(R.id.resultList);
		resultList.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_to_refresh_pull_label));
		resultList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		resultList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_up_to_refresh_release_label));
		resultList.setEmptyView(getLayoutInflater().inflate(
				R.layout.acticity_search_ranking_empty, null));
		clearButton = (ImageView) findViewById(R.id.clear_button);
	}

	private void setListener() {
		// Starts with no data; rows arrive only through setResults.
		adapter = new SearchResultAdapter(LiteratureClubSearchActivity.this,
				null, R.layout.item_literatureclub_ranking);
		resultList.setAdapter(adapter);
		clearButton.setOnClickListener(this);
		resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Pull-down is left empty, so refreshing happens only through text changes or the
			// search action.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-up is ignored unless the last reply reported more results; offset then
				// moves forward by that reply's count.
				if (hasMore) {
					offset = offset + pageCount;
					performSearch(ShowType.SEARCHMORE);
				}
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Every edit starts a RESET search, including the clear button's setText(""),
				// which searches with an empty keyword.
				performSearch(ShowType.RESET);
			}
		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is consumed; other actions return false so
				// default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch(ShowType.RESET);
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.clear_button:
			// Setting empty text fires the watcher above, so clearing also reloads the results.
			searchInput.setText("");
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literatureclub_search);
		displayDefault = this.getIntent().getBooleanExtra("shouldDisplayDefaultResult", true);
		initView();
		setListener();
		if (displayDefault) {
			resetSearch();
		} else {
			// With no default results shown, the soft keyboard is kept up so the user can type a
			// query straight away.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	private void performSearch(ShowType type) {
		// Only RESET reads the input and resets paging; SEARCHMORE reuses the stored keyword and
		// the advanced offset.
		if (type == ShowType.RESET) {
			keyword = searchInput.getText().toString();
			pageCount = 20;
			offset = 0;
		}
		new LoadSearchTask(keyword, type).execute();
	}

	public class SearchResultAdapter extends
			ViewHolderAdapter<LiteratureClub> {

		public SearchResultAdapter(Context context,
				List<LiteratureClub> mDatas, int layoutId) {
			super(context, mDatas, layoutId);
		}

		/**
		 * Colors the first occurrence of the keyword. Callers pass only strings that contain it,
		 * so start is never -1. Example: keyword "try" in "Poetry" gives start 3 and end 6.
		 */
		private SpannableString convertToSpan(String str) {
			SpannableString stringSpan = new SpannableString(str);
			int start = str.indexOf(keyword);
			int end = start + keyword.length();
			stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#DA2037")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return stringSpan;
		}
		
		@Override
		public void updateData(List<LiteratureClub> items) {}

		public void setResults(List<LiteratureClub> items, ShowType type) {
			if (type == ShowType.RESET) {
				// A RESET whose page is null or empty clears the list, so the empty view shows.
				if (items != null && items.size() > 0) {
					mDatas.clear();
					mDatas.addAll(items);
				} else {
					mDatas.clear();
				}
			} else {
				mDatas.addAll(items);
			}
			notifyDataSetChanged();
		}

		@Override
		public void convert(final ViewHolder viewholder,
				final LiteratureClub club) {
			ImageView logoView = (ImageView) viewholder.getView(R.id.logo_imageview);
			ImageLoadUtil.displayCircleImage(logoView,club.getLogoUrl(), R.drawable.icon_literatureclub_defultlogo);
			TextView nameTv = (TextView) viewholder.getView(R.id.club_name);
			String name = club.getName();
			// Highlighting runs only for a non-null name that contains the current keyword;
			// otherwise the name is shown plain.
			if (name!=null && name.contains(keyword)) {
				nameTv.setText(convertToSpan(name));
			}else {
				nameTv.setText(name);
			}
			TextView summaryTv = (TextView) viewholder.getView(R.id.club_summary);
			String organizationName = club.getOrganizationName();
			if (organizationName!=null && organizationName.contains(keyword)) {
				summaryTv.setText(convertToSpan(organizationName));
			}else {
				summaryTv.setText(organizationName);
			}
			viewholder.setText2(R.id.booknumlabel,
					Long.toString(club.getBookCount()) + "部作品");
			viewholder.setText2(R.id.club_membernum,
					Long.toString(club.getMemberCount()) + "人");
			// The listener is set again on each bind so that it captures the club for this row.
			viewholder.getRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(mContext, LiteratureClubHomeActivity.class);
					intent.putExtra("LiteratureClubId", club.getId());
					LiteratureClubSearchActivity.this.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

	}

	private class LoadSearchTask extends
			AsyncTask<Integer, String, Pagination<LiteratureClub>> {
		private String keyword;
		private String errorMsg;
		private ShowType type;

		public LoadSearchTask(String keyword,ShowType type) {
			super();
			this.keyword = keyword;
			this.type = type;
		}

		@Override
		protected Pagination<LiteratureClub> doInBackground(Integer... params) {
			Pagination<LiteratureClub> result = null;
			try {
				// The keyword comes from the value captured by the task; offset and pageCount are
				// read from the activity fields when the task runs.
				result = CampusRequest.getInstance().searchLiteratureClubs(
						keyword, offset, pageCount);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Pagination<LiteratureClub> result) {
			resultList.h();
			if (result != null) {
				// The reply's paging values replace the fields, and the next pull-up steps from
				// these values.
				pageCount = result.getCount();
				offset = result.getOffset();
				hasMore = result.isHasMore();
				adapter.setResults(result.getDataset(),type);
				// Only pull-up is offered while more results exist; otherwise pulling is turned
				// off completely.
				resultList
						.setMode(hasMore == true ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
			} else {
				// A failed SEARCHMORE undoes its offset step. A failed RESET leaves offset at 0
				// and keeps the current rows.
				if (type == ShowType.SEARCHMORE) {
					offset = offset - pageCount;
				}
				ToastUtil.showShortToast(LiteratureClubSearchActivity.this, errorMsg);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
