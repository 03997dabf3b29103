/*
 * Lets the user search schools by name and hands the tapped school back to the caller. A reset
 * search runs through performSearch on the first start, on each text edit and on the keyboard
 * search action. It fixes the keyword and restarts paging at offset 0. Pulling up past the end of
 * the list asks for the next page. A background SchoolSearchTask fetches one page from
 * CampusRequest, writes the server's paging state back into the shared offset, pageSize and
 * hasMore fields, and passes the rows to SchoolSearchAdapter, which highlights the keyword in each
 * name.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.School;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class LiteratureClubSearchSchoolActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private EditText searchEditText;
	private ImageView clearButton;
	private PullToRefreshListView listView;
	private SchoolSearchAdapter adapter;

	/**
	 * Paging state shared by the pull-up listener, performSearch and SchoolSearchTask. After each
	 * successful page these fields hold the server's count, offset and hasMore, so the values set
	 * here last only until the first reply.
	 */
	private int pageSize = 20;
	private int offset = 0;
	private boolean hasMore = false;
	/**
	 * Keyword of the last reset search. SEARCHMORE requests reuse it instead of rereading the text
	 * box, and the adapter reads it to choose which part of each name to color.
	 */
	private String keyword = "";

	private void startSearch() {
		performSearch(ShowType.RESET);
	}

	private void initView() {
		searchEditText = (EditText) findViewById(R.id.et_search);
		clearButton = (ImageView) findViewById(R.id.iv_inputing_cancel);
		listView = (PullToRefreshListView) findViewById(R.id.listv_search);

		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));

		// The no-record view takes the list's place while the adapter has no rows, for example
		// after a reset search that returns nothing or fails.
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.listview_norecord_show, null));
		adapter = new SchoolSearchAdapter(this, null, R.layout.school_list_item);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		clearButton.setOnClickListener(this);
		searchEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Every edit starts a new reset search, one task per change, including the setText("")
			// done by the clear button.
			public void afterTextChanged(Editable s) {
				performSearch(ShowType.RESET);
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch(ShowType.RESET);
					return true;
				}
				return false;
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// hasMore starts false and is set only from a server reply, so nothing more loads
				// until a page reports more rows. The offset is advanced before the task runs, for
				// example from 0 to 20 with pageSize 20.
				if (hasMore) {
					offset = offset + pageSize;
					performSearch(ShowType.SEARCHMORE);
				}
			}
		});
	}

	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_inputing_cancel:
			searchEditText.setText("");
			break;
		// Cancel returns result 101 with no data, the same code used when a school is chosen, so
		// only the "school" extra differs between the two outcomes.
		case R.id.tv_cancel:
			setResult(101);
			onBackPressed();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.litrature_club_edit_school);
		initView();
		setListener();
		// The offline warning does not stop the search: startSearch still runs, and an
		// ErrorMsgException message from the request is shown by onPostExecute.
		if(!NetworkUtil.isNetworkAvailable(this)){
			ToastUtil.showShortToast(this, "当前尚未联网，请您联网后再进行学校搜索");
		}
		startSearch();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}	

	private void performSearch(ShowType show) {
		// Only a reset rereads the text box and restarts paging. SEARCHMORE keeps the keyword and
		// the offset that the pull-up listener has already advanced.
		if (show == ShowType.RESET) {
			keyword = searchEditText.getText().toString();// keyword不能使用trim处理
			pageSize = 20;
			offset = 0;
		} 
		new SchoolSearchTask(keyword, show).execute();
	}

	private enum ShowType {
		RESET, SEARCHMORE
	}

	/**
	 * The task keeps the keyword and show type it was created with, but doInBackground reads the
	 * activity's offset and pageSize at the time it runs.
	 */
	private class SchoolSearchTask extends AsyncTask<Integer, String, Pagination<School>> {
		private String keyword;
		private ShowType showType;
		private String errorMsg;

		public SchoolSearchTask(String key, ShowType showType) {
			this.keyword = key;
			this.showType = showType;
		}

		@Override
		protected com.lordalio.content.bean.Pagination<School> doInBackground(
				Integer... params) {
			try {
				return CampusRequest.getInstance().searchSchools(keyword, offset, pageSize);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// A null result is handled in onPostExecute.
				errorMsg = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Pagination<School> result) {
			// The refresh indicator is cleared first, so it stops on both success and failure.
			listView.onRefreshComplete();
			if (result != null) {
				// The server's count and offset replace the local values, so the next pull-up adds
				// the returned count to the returned offset.
				pageSize = result.getCount();
				offset = result.getOffset();
				hasMore = result.isHasMore();
				adapter.updateResults(result.getDataset(), showType);
				listView.setMode(hasMore?PullToRefreshBase.Mode.PULL_FROM_END:PullToRefreshBase.Mode.DISABLED);
			} else {
				if (showType == ShowType.SEARCHMORE) {
					// Undoes the pull-up's advance so that a retry asks for the same page, and the
					// rows already loaded stay in the list. For example, offset 20 with pageSize
					// 20 goes back to 0.
					offset = offset - pageSize;
				} else {
					hasMore = false;
					adapter.updateResults(null, showType);
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				if (errorMsg != null) {
					ToastUtil.showShortToast(LiteratureClubSearchSchoolActivity.this, errorMsg);
				}
			}
		
		}
	}

	public class SchoolSearchAdapter extends ViewHolderAdapter<School> {

		public SchoolSearchAdapter(Context context, List<School> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		/**
		 * Colors only the first match of the activity's keyword. convert calls it only when the
		 * name contains the keyword, so indexOf never returns -1 here. An empty keyword gives a
		 * zero-length span at position 0.
		 */
		private SpannableString convertToSpan(String str) {
			// 匹配建立span
			SpannableString spanStr = new SpannableString(str);
				int start = str.indexOf(keyword);
				int end = start + keyword.length();
				spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#DA2037")), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spanStr;
		}

		/**
		 * RESET replaces the rows, or empties them when datas is null or empty. SEARCHMORE appends
		 * the new page after the existing rows.
		 */
		public void updateResults(List<School> datas, ShowType showType) {
			if (showType == ShowType.RESET) {
				if (datas != null && datas.size() > 0) {
					mDatas.clear();
					mDatas.addAll(datas);
				} else {
					mDatas.clear();
				}
			} else {
				mDatas.addAll(datas);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public void convert(ViewHolder viewHolder, final School school) {
			TextView textView = (TextView) viewHolder.getRootView();
			String schoolName = school.getName();
			if (schoolName != null && schoolName.contains(keyword)) {
				textView.setText(convertToSpan(schoolName));
			} else {
				textView.setText(schoolName);
			}
			textView.setOnClickListener(new View.OnClickListener() {
				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					// Returns the tapped school to the caller under the "school" extra with result
					// code 101.
					Intent intent = new Intent();
					intent.putExtra("school", school);
					setResult(101, intent);
					finish();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		@Override
		public void updateData(List<School> list) {
		}

	}

}
