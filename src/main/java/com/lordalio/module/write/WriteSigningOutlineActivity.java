package com.lordalio.module.write;

import android.os.Bundle;

import com.lordalio.module.write.setting.WriteSetBookSummaryActivity;

/**
 * Edits the outline of a book being signed: the summary editor in its outline form. The text
 * comes in and goes back under "summary_data".
 */
public class WriteSigningOutlineActivity extends WriteSetBookSummaryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(EXTRA_IS_OUTLINE, true);
		super.onCreate(savedInstanceState);
	}
}
