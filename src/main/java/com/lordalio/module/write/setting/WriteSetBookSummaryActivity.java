/*
 * Shows the text passed under the content key, with a title and a length limit chosen from the
 * boolean flags, and keeps a live character count against that limit. Save returns the trimmed
 * text under the same key with RESULT_OK. Cancel finishes without setting a result. The length
 * filter and the counter both read maxLength, so the limit they show and enforce is the same.
 */
package com.lordalio.module.write.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * Edits the summary of a book, diary, story or scene, or a book's recommendation. The text comes
 * in and goes back under "summary_data"; the flags choose the title and the length allowed.
 */
public class WriteSetBookSummaryActivity extends AnalyticsSupportActivity {

	/** The text, in and out. */
	public static final String EXTRA_CONTENT = "summary_data";
	/**
	 * These aliases name the same extra as EXTRA_CONTENT, so a caller may use any of them.
	 */
	public static final String EXTRA_SUMMARY = EXTRA_CONTENT;
	public static final String EXTRA_RECOMMENDATION = EXTRA_CONTENT;
	public static final String KEY_RECOMMENDATION = EXTRA_CONTENT;

	/** Editing the book's recommendation rather than its summary. */
	public static final String EXTRA_IS_RECOMMEND = "recommend_mode";
	public static final String EXTRA_SET_RECOMMENDATION = EXTRA_IS_RECOMMEND;
	public static final String KEY_RECOMMEND_MODE = EXTRA_IS_RECOMMEND;

	public static final String EXTRA_IS_STORY = "is_story";
	public static final String EXTRA_FROM_STORY = EXTRA_IS_STORY;
	/** A scene's summary. */
	public static final String EXTRA_SUMMARY_FLAG = "is_scene";
	public static final String EXTRA_IS_DIARY = "is_diary";
	public static final String EXTRA_FROM_SIGN = "from_sign";
	/** The book's outline, as the signing application asks for it. */
	public static final String EXTRA_IS_OUTLINE = EXTRA_FROM_SIGN;

	private EditText contentEdit;
	private TextView countText;
	private int maxLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_set_book_summary_modules);
		Intent intent = getIntent();
		String title;
		// The flags are tested in this order and the first true one wins, so an intent with both
		// the story and the outline flag gets the story title and a limit of 60.
		if (intent.getBooleanExtra(EXTRA_IS_RECOMMEND, false)) {
			title = "作品推荐语";
			maxLength = 100;
		} else if (intent.getBooleanExtra(EXTRA_IS_STORY, false)) {
			title = "故事简介";
			maxLength = 60;
		} else if (intent.getBooleanExtra(EXTRA_SUMMARY_FLAG, false)) {
			title = "场景简介";
			maxLength = 60;
		} else if (intent.getBooleanExtra(EXTRA_IS_OUTLINE, false)) {
			title = "作品大纲";
			maxLength = 3000;
		} else if (intent.getBooleanExtra(EXTRA_IS_DIARY, false)) {
			title = "日记简介";
			maxLength = 500;
		} else {
			title = "作品简介";
			maxLength = 500;
		}
		((TextView) findViewById(R.id.tv_summary_title)).setText(title);
		countText = (TextView) findViewById(R.id.tv_summary_count);
		contentEdit = (EditText) findViewById(R.id.et_summary_content);
		// The filter also applies to setText, so an incoming text longer than the limit is cut to
		// maxLength when it is loaded below.
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showCount();
			}
		});
		// The text is set after the watcher is added, so the watcher updates the count. The
		// explicit showCount below covers a null text.
		String content = intent.getStringExtra(EXTRA_CONTENT);
		if (content != null) {
			contentEdit.setText(content);
			contentEdit.setSelection(contentEdit.length());
		}
		showCount();

		findViewById(R.id.tv_summary_cancel).setOnClickListener(v -> finish());
		findViewById(R.id.tv_summary_save).setOnClickListener(v -> {
			Intent result = new Intent();
			// Leading and trailing spaces are trimmed, so a text of only spaces comes back as an
			// empty string.
			result.putExtra(EXTRA_CONTENT, contentEdit.getText().toString().trim());
			setResult(RESULT_OK, result);
			finish();
		});
	}

	private void showCount() {
		// With 42 characters and a limit of 500 the counter reads 42/500.
		countText.setText(contentEdit.length() + "/" + maxLength);
	}
}
