/*
 * Full-screen editor for one text value. The caller passes a title, the initial text, a maximum
 * length and whether blank is allowed as intent extras, and gets the edited text back in the
 * EditContent extra with RESULT_OK. onCreate reads the extras before initView and
 * setActionListener, since both depend on them. A live counter shows the current length against
 * the maximum, and save checks blankness and length before returning.
 */
package com.lordalio.module.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 文本编辑框
 */
public class CommonTextEditBoxActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private ImageButton backButton;
	private EditText contentEdit;
	private TextView countHintView;//字数提示
	private TextView wordCountView;//实时字数
	private TextView titleView;//标题
	private Button confirmButton;//保存
	private String rawContent;
	/**
	 * Used only when the MaxLength extra is absent.
	 */
	private int defaultMaxLength = 30;
	private int maxLength;
	private boolean canBeBlank;
	private String titleText;
	
	private void initView(){
		backButton = (ImageButton)findViewById(R.id.ib_top_back);
		confirmButton = (Button)findViewById(R.id.btn_top_save);
		titleView = (TextView)findViewById(R.id.tv_top_title);
		countHintView = (TextView)findViewById(R.id.tv_edit_count_hint);
		contentEdit = (EditText)findViewById(R.id.et_content);
		wordCountView = (TextView)findViewById(R.id.tv_edit_word_count);
		
		
		countHintView.setText(String.format("编辑内容%1$s字以内哦", maxLength));
		contentEdit.setText(rawContent);
		// Puts the cursor at the end; rawContent cannot be null here because onCreate replaced
		// null with an empty string.
		contentEdit.setSelection(StringUtil.isEmpty(rawContent)? 0 : rawContent.length());
		// The first count measures the untrimmed rawContent; later updates from the watcher
		// measure trimmed text.
		wordCountView.setText(String.format("%1$s/%2$s", StringUtil.getWordLength(rawContent),maxLength));
		if(StringUtil.isNotBlank(titleText)) titleView.setText(titleText);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The live counter measures trimmed text. The save check in onClick measures the
				// trimmed text too.
				String inputText = s.toString().trim();
				int currentLength = StringUtil.getWordLength(inputText);
				wordCountView.setText(String.format("%1$s/%2$s", currentLength,maxLength));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.ib_top_back:
			// Back finishes without setResult, so the caller receives RESULT_CANCELED and no data.
			this.finish();
			break;
		case R.id.btn_top_save:
			String inputText =  contentEdit.getText().toString();
			// Blankness is enforced only when IsCanBeBlank was false; with the default true, empty
			// or all-space text is accepted.
			if(!canBeBlank && StringUtil.isBlank(inputText)){
				ToastUtil.showShortToast(this, "内容不能为空");
			}else{
				// The limit applies to the trimmed text, but the untrimmed text is returned: with
				// maxLength 30, text whose trimmed word length is 30 plus trailing spaces passes,
				// and the spaces are kept.
				if(StringUtil.getWordLength(inputText.trim()) > maxLength){
					ToastUtil.showShortToast(this, "内容长度不能超过" + maxLength);
				}else{
					Intent intent = new Intent();
					intent.putExtra("EditContent", inputText);
					setResult(Activity.RESULT_OK, intent);
					this.finish();
				}
			}
			break;
		}
		// Tracking runs for every click, including saves rejected by a toast.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_text_edit_box);
		titleText = getIntent().getStringExtra("TopTitleText");
		rawContent = getIntent().getStringExtra("RawContent");
		maxLength = getIntent().getIntExtra("MaxLength", defaultMaxLength);
		// Blank input stays allowed unless the caller passes false.
		canBeBlank = getIntent().getBooleanExtra("IsCanBeBlank", true);
		rawContent = rawContent == null ? "" : rawContent;
		
		
		initView();
		setActionListener();
	}

}
