/*
 * Keeps a phone-number field in 3-4-4 groups of digits, capped at 11 digits. When the text is
 * already grouped, afterTextChanged posts an EnableVerifyMessage carrying this field's view id and
 * then a CheckButtonEnableMessage. Otherwise the digits are regrouped and the cursor is moved to
 * the same digit, and any non-digit character clears the field. Each setText runs the watcher
 * again, so a regrouped or cleared field also ends in these two posts.
 */
package com.lordalio.module.user.withdraw.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;
import com.lordalio.message.user.withdraw.EnableVerifyMessage;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

public class FormatPhoneChangeListener implements TextWatcher{
	
	/**
	 * Digits and whitespace only.
	 */
	private final Pattern rawPattern=Pattern.compile("[\\d\\s]*");
	/**
	 * Progressively longer grouped forms: up to 3 digits, then 3 and up to 4, then 3-4 and up to
	 * 4.
	 */
	private final Pattern firstPattern=Pattern.compile("\\d{0,3}");
	private final Pattern secondPattern=Pattern.compile("\\d{3}\\s\\d{0,4}");
	private final Pattern thirdPattern=Pattern.compile("\\d{3}\\s\\d{4}\\s\\d{0,4}");
	
	private EditText edit;
	
	public FormatPhoneChangeListener(EditText edit){
		this.edit=edit;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String tmpStr=s.toString();
		if(rawPattern.matcher(tmpStr).matches()){
			if(firstPattern.matcher(tmpStr).matches()||secondPattern.matcher(tmpStr).matches()
					||thirdPattern.matcher(tmpStr).matches()){
				EventBus.getDefault().post(new EnableVerifyMessage(edit.getId()));
				EventBus.getDefault().post(new CheckButtonEnableMessage());    //这个消息没有任何信息，只是告诉接受者需要检查一下button的状态
			}else{
				int selectionEnd=edit.getSelectionEnd();
				
				//计算游标前的空格数，游标需左移相应位数
				int leftMoveCount=(tmpStr.substring(0, selectionEnd)).length()-(tmpStr.substring(0, selectionEnd)).replaceAll("\\s", "").length();
				selectionEnd-=leftMoveCount;
				
				tmpStr=tmpStr.replaceAll("\\s", "");
				
				//截取前11位，防止输入过多
				if(tmpStr.length()>11){
					tmpStr=tmpStr.substring(0, 11);
				}
				
				StringBuilder builder=new StringBuilder(tmpStr);
				if(tmpStr.length()>7){
					// The second index, 8, already counts the space inserted at 3, so the gaps
					// fall after digits 3 and 7.
					builder.insert(3, " ").insert(8, " ");
				}else if(tmpStr.length()>3){
					builder.insert(3, " ");
				}
				this.edit.setText(builder.toString());
				
				//重新设置游标位置，按游标前的数字个数补上空格
				if(selectionEnd>3){
					if(selectionEnd<=7){
						selectionEnd++;
					}else{
						selectionEnd+=2;
					}
				}
				selectionEnd=Math.max(0, selectionEnd);
				selectionEnd=Math.min(builder.toString().length(), selectionEnd);
				this.edit.setSelection(selectionEnd);
			}
		}else{
			//如果输入了非法字符，则清空
			this.edit.setText("");
		}
	}

}
