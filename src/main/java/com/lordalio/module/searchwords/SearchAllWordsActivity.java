/*
 * Lets the user search the text of a book's chapters and open a matching chapter. Typing updates
 * `keyword`, and whether it is empty decides two things: whether the single ListView shows the
 * history adapter or the result adapter, and what a row click means. search() posts a search
 * message carrying `localBookId` on EventBus, and `SearchService`, started in onCreate, handles it
 * off the main thread. The service posts back a result message, which onEventMainThread binds to
 * the list. History words are loaded from shared preferences in onCreate, kept newest first with
 * at most five entries, and saved again in onDestroy.
 */
package com.lordalio.module.searchwords;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.message.lucene.LucenerActionMessage;
import com.lordalio.message.lucene.LucenerSearchResultMessage;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.searchwords.adapter.HistoryWordsAdapter;
import com.lordalio.module.searchwords.adapter.SearchResultAdapter;
import com.lordalio.module.searchwords.lucene.SearchResult;
import com.lordalio.module.searchwords.lucene.SearchService;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全文搜索
 */
public class SearchAllWordsActivity extends AnalyticsSupportActivity {

	private EditText searchInput;// 搜索输入控件
	private TextView emptyHintView;// 空提示view
	private TextView searchButton;// 搜索按钮
	private ListView resultListView;// 搜索结果列表view

	private String keyword;// 搜索关键词
	/**
	 * Longer input is cut to this many characters in afterTextChanged.
	 */
	private static int maxInputLength = 20;
	private WriteChapterDao<WriteChapter, Integer> chapterDao;

	/**
	 * Newest first, capped at maxHistorySize entries by search().
	 */
	private ArrayList<String> historyWords;// 搜索历史
	private List<SearchResult> searchResults;// 搜索结果列表
	
	/**
	 * -1 when the launching intent carries no "localBookId" extra; it is passed on unchanged in
	 * every search message.
	 */
	private long localBookId;//本地小说ID

	private static int maxHistorySize = 5;// 历史条数

	private HistoryWordsAdapter historyAdapter;// 历史搜索适配器
	private SearchResultAdapter resultAdapter;// 搜索结果

	private TipDialog loadingDialog;// 搜索中loading

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_all_words);
		localBookId = getIntent().getLongExtra("localBookId", -1);
		// The stored object is cast without a check; when nothing is stored the result is null and
		// an empty list is used instead.
		historyWords = (ArrayList<String>) sharedPrefUtil
				.getObject("search_all_words_history");
		if (historyWords == null) {
			historyWords = new ArrayList<String>();
		}
		// EventBus throws if the same subscriber registers twice, so registration is guarded.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao();
		initView();
		// 启动lucener的后台IntentService
		Intent intent = new Intent(this, SearchService.class);
		// The service subscribes to EventBus only once it is started, so it must be running before
		// search() posts a message, or nothing receives it.
		startService(intent);
	}

	private void initView() {
		findView(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		searchInput = (EditText) findView(R.id.et_content_search_all_words);
		searchButton = (TextView) findView(R.id.tv_search);
		resultListView = (ListView) findView(R.id.listview);
		emptyHintView = (TextView) findView(R.id.tv_hint);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The raw text is passed, so surrounding spaces survive into the search message
				// and the history; search() trims only to reject blank input.
				search(searchInput.getText().toString());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty keyword means the list shows history strings, which changes how item
				// clicks are handled.
				keyword = s.toString().trim();
				if (keyword.length() == 0) {
					resultListView.setAdapter(historyAdapter);
					historyAdapter.updateData(historyWords);
					emptyHintView.setVisibility(View.VISIBLE);
				} else {
					// For example, pasting 25 characters keeps the first 20; setText fires this
					// watcher again with 20 characters, so truncation does not repeat, and the
					// cursor moves to the end.
					if (keyword.length() > maxInputLength) {
						keyword = keyword.substring(0, maxInputLength);
						searchInput.setText(keyword);
						searchInput.setSelection(keyword.length());
					}
					emptyHintView.setVisibility(View.GONE);
					// Clears the history rows while text is present, so the list is empty until a
					// result message switches adapters.
					historyAdapter.updateData(null);
				}
			}
		});
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no keyword the rows are history words; setText re-runs the watcher, which
				// sets keyword again before the search.
				if (TextUtils.isEmpty(keyword)) {
					keyword = (String) parent.getAdapter().getItem(position);
					searchInput.setText(keyword);
					searchInput.setSelection(keyword.length());
					search(keyword);
				} else {
					Object data = parent.getAdapter().getItem(position);
					if (data instanceof SearchResult) {
						SearchResult result = (SearchResult) data;
						// 搜索结果点击进入章节
						long localChapterId = -1;
						// chapterId is held as a string; if it cannot be parsed, the lookup runs
						// with -1.
						try {
							localChapterId = Long.parseLong(result.chapterId);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						WriteChapter chapter = chapterDao
								.findByLocalChapterId(localChapterId);
						if (chapter != null) {
							// 如果在本地找到则进入章节阅读
							// 找不到则忽略
							Intent intent = new Intent(
									SearchAllWordsActivity.this,
									ReadMainActivity.class);
							intent.putExtra("IsPreview", true);
							// The reader receives both IDs as strings.
							intent.putExtra("BookId", chapter.getLocal_book_id()+ "");
							intent.putExtra("ChapterId", localChapterId + "");
							startActivity(intent);
						}
						ViewUtil.hideSoftInput(resultListView);
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		// 控制listview的显示
		historyAdapter = new HistoryWordsAdapter(this);
		historyAdapter.updateData(historyWords);
		resultAdapter = new SearchResultAdapter(this);
		resultListView.setAdapter(historyAdapter);// 初始化的时候显示历史搜索记录
	}

	private void showLoading() {
		// The dialog is built once and reused, and cannot be cancelled by the user, so it stays
		// open until a result message dismisses it.
		if (loadingDialog == null) {
			loadingDialog = new TipDialog(this, "搜索中...");
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saving here is what carries the history to the next launch; onCreate reads it back under
		// the same key.
		sharedPrefUtil.saveObject("search_all_words_history", historyWords);
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LucenerSearchResultMessage msg) {
		if (!isActivityStopped()) {//activity已停止时不关闭对话框
			Dialog dialog = loadingDialog;
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		// The results are bound even if the activity is stopped; null data gives an empty list
		// plus the toast.
		searchResults = msg.getData();
		resultListView.setAdapter(resultAdapter);
		resultAdapter.updateData(searchResults);
		if (searchResults == null || searchResults.size() == 0) {
			ToastUtil.showShortToast(this, "没有搜索到任何结果");
		}
	}

	private void search(String word) {
		// Input made only of whitespace is rejected before any loading dialog or message.
		if (word.trim().length() == 0) {
			ToastUtil.showShortToast(this, "搜索内容为空!");
			return;
		}
		UmengAnalytics.onEvent(this, "search_all_words");
		showLoading();
		LucenerActionMessage msg = LucenerActionMessage.createSearchMessage(
				word, localBookId);
		EventBus.getDefault().post(msg);
		emptyHintView.setVisibility(View.GONE);
		//如果历史搜索里没有该关键词就添加
		if(!historyWords.contains(word)) {
			historyWords.add(0, word);
			if (historyWords.size() > maxHistorySize) {
				historyWords.remove(maxHistorySize);
			}
		}
		ViewUtil.hideSoftInput(resultListView);
	}
}
