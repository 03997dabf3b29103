/*
 * Edits an author's note under a 200-word cap. The starting text arrives in the extra
 * extra_author_postscript_content and is shown either as HTML or as plain text. A live counter
 * shows how many words remain or how far the text runs over. Saving returns the trimmed text with
 * result code 999 and closes the screen; leaving with unsaved edits first asks whether to save.
 * initView runs before setActionListener, so setting the initial text does not mark the content as
 * edited.
 */
package com.lordalio.module.write;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.lordalio.module.write.skins.SkinNight;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthorPostscriptActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	/**根布局**/
	private LinearLayout rootLayout;
	/**头部区域**/
	private RelativeLayout relativeLayout;
	/**返回按钮**/
	private ImageButton backButton;
	/**头像区域**/
	private ImageView avatarView;
	/**头部提示**/
	private TextView headerText;
	/**编辑词语**/
	private TextView footerText;
	/**保存按钮**/
	private TextView saveButton;
	/**内容编辑区域**/
	private EditText contentEdit;
	/**字数提示**/
	private TextView countText;
	/**提示字数**/
	private int wordCount;
	/**传递后，初始内容**/
	private String initialContent;
	/**皮肤编码**/
	private String skinCode;
	/**内容是否存在修改**/
	private boolean edited;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_author_postscript);
		
		// Either extra may be absent. A null initial content leaves the editor empty and the
		// counter unset, and any skin code other than 05 keeps the layout's own colors.
		initialContent = getIntent().getStringExtra("extra_author_postscript_content");
		skinCode = getIntent().getStringExtra("write_editor_skin_code");
		initView();
		setActionListener();
	}
	
	/**   
	* @Title: initView 
	* @Description: 资源加载 
	* @return: void
	*/
	private void initView(){
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		relativeLayout = (RelativeLayout) findViewById(R.id.layout_relative_head);
		backButton = (ImageButton) findViewById(R.id.ibtn_back);
		avatarView = (ImageView) findViewById(R.id.iv_cover);
		contentEdit = (EditText) findViewById(R.id.et_content);
		countText = (TextView) findViewById(R.id.tv_count);
		headerText = (TextView) findViewById(R.id.tv_header);
		footerText = (TextView) findViewById(R.id.tv_footer);
		saveButton = (TextView) findViewById(R.id.tv_save);
		
		ImageLoadUtil.forceDisplayCircleImage(avatarView, AccountManager.getInstance().getAvatar(), R.drawable.iamge_def_avatar);
		
		// Skin code 05 selects the night skin. Its resource ids become the backgrounds of the
		// root, the header and the editor, and its text color goes to the header, footer, save
		// button and editor text.
		if("05".equals(skinCode)){
			//夜间皮肤设置
			SkinNight theme = new SkinNight();
			int backgroundColor=theme.getBackgroundRes();
			int relationColor = theme.getHeaderBackgroundRes();
			int textColor = theme.getTextColorRes();
			
			rootLayout.setBackgroundResource(backgroundColor);
			relativeLayout.setBackgroundResource(relationColor);
			headerText.setTextColor(getResources().getColor(textColor));
			footerText.setTextColor(getResources().getColor(textColor));
			saveButton.setTextColor(getResources().getColor(textColor));
			contentEdit.setBackgroundResource(backgroundColor);
			contentEdit.setTextColor(getResources().getColor(textColor));
		}
		
		if(initialContent != null){
 		   String patternStr = "(<BR/>)|(<BR />)|(<br/>)|(<br />)";
 		   Pattern pattern =Pattern.compile(patternStr);
 		   Matcher matcher=pattern.matcher(initialContent);
 		   // Text containing any of the four br spellings is converted to spans, so the cursor and
 		   // count use the span text. For example, a<br/>b is parsed rather than shown with a
 		   // literal tag.
 		   if(matcher.find()){//如果存在<br/><br /><BR/><BR />中的任意标签，当成带html标签处理
 			 Spanned spannable =HtmlSpanParser.fromHtml(initialContent);
 			  contentEdit.setText(spannable);
 			  contentEdit.setSelection(spannable.length());
 			  wordCount = StringUtil.getWordLength(spannable.toString());
 		   }else{
 			   contentEdit.setText(initialContent);
 			  contentEdit.setSelection(initialContent.length());
 			  wordCount = StringUtil.getWordLength(initialContent.toString());
 		   }
		 		   
		   // With the 200 cap, a count of 230 shows 超过30字, 150 shows 剩余50字, and exactly 200 shows
		   // 剩余0字.
		   if(wordCount > 200){
		    	countText.setText("超过"+(wordCount-200)+"字");
		    }else{
		    	countText.setText("剩余"+(200-wordCount)+"字");
		    }
		}
		
	}
	
	/**   
	* @Title: setActionListener 
	* @Description: 组件动作初始设置
	* @return: void
	*/
	private void setActionListener(){
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		//监听编辑内容变化并计数
		contentEdit.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		     
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		 
		    @Override
		    public void afterTextChanged(Editable s) {
		    	String content = contentEdit.getText().toString();
		    	wordCount = StringUtil.getWordLength(content);
		    	
		    	if(wordCount > 200){
		    		countText.setText("超过"+(wordCount-200)+"字");
		    	}else{
		    		countText.setText("剩余"+(200-wordCount)+"字");
		    	}
		    	
		    	edited = true;
		    }
		});
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Only the save and back ids are handled; the analytics call after the switch runs for
		// every click.
		switch (v.getId()) {
		case R.id.tv_save:
			saveAndFinish();
			break;
		case R.id.ibtn_back:
			// With edits pending, back asks whether to save or discard. Saving still goes through
			// the 200 check, so an over-long note keeps the screen open.
			if(edited){
				CommonDialog.Builder builder = new CommonDialog.Builder(this);
				builder.setMessage("是否保存修改过的作者有话说?");
				builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						saveAndFinish();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						//释放输入法
						dismissEditor();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.create().show();
			}else{
				//释放输入法
				dismissEditor();
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**   
	* @Title: dismissEditor 
	* @Description: 放弃编辑
	* @return: void
	*/
	private void dismissEditor(){
		// Hides the soft keyboard for the editor window, then leaves through the normal back
		// handling without setting a result.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		onBackPressed();
	}
	
	/**   
	* @Title: saveAndFinish 
	* @Description: 保存并结束当前编辑 
	* @return: void
	*/
	private void saveAndFinish(){
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// A count over 200 stops the save with a toast and leaves the keyboard and screen as they
		// are.
		if(wordCount > 200){
			ToastUtil.showShortToast(this, "字数超过200字，请修改后再提交");
			return;
		}
		inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		ToastUtil.showShortToast(this, "操作完成");
		Intent intent = new Intent();
		// Surrounding whitespace is trimmed and blank text becomes an empty string. The text is
		// returned under the same extra key as the input.
		String content = contentEdit.getText().toString().trim();
		intent.putExtra("extra_author_postscript_content", StringUtil.isBlank(content) ? "" : content);
		setResult(999, intent);
		finish();
	}
	
}
