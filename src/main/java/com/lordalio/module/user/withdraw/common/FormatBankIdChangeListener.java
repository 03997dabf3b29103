/*
 * Keeps a bank-card number field in groups of four digits separated by single spaces, capped at 30
 * digits. afterTextChanged tests the current text against the three patterns. Text already in
 * grouped form only posts a CheckButtonEnableMessage. Ungrouped digits are stripped of whitespace,
 * truncated, regrouped and written back, with the cursor moved to the same digit. Text with any
 * other character clears the field. Writing back with setText fires the watcher again, and that
 * second pass sees grouped text, so each reformat ends with the message being posted.
 */
package com.lordalio.module.user.withdraw.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

public class FormatBankIdChangeListener implements TextWatcher{
	
	/**
	 * Only digits and whitespace pass; any other character sends the text to the clearing branch.
	 */
	private final Pattern rawPattern=Pattern.compile("[\\d\\s]*");
	/**
	 * Grouped form with up to six full groups and then a partial one, e.g. "1234 5678 9".
	 */
	private final Pattern firstPattern=Pattern.compile("(\\d{4}\\s){0,6}\\d{0,4}");
	/**
	 * Grouped form with seven full groups and up to two more digits, which is where the 30-digit
	 * cap ends: 28 + 2.
	 */
	private final Pattern secondPattern=Pattern.compile("(\\d{4}\\s){7}\\d{0,2}");

	private EditText edit;
	
	public FormatBankIdChangeListener(EditText edit){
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
			if(firstPattern.matcher(tmpStr).matches()||secondPattern.matcher(tmpStr).matches()){
				EventBus.getDefault().post(new CheckButtonEnableMessage());    //这个消息没有任何信息，只是告诉接受者需要检查一下button的状态
			}else{
				// Example: text "1234 56789" with the cursor at 10 has one space before it, so the
				// cursor maps to digit index 9.
				int selectionEnd=edit.getSelectionEnd();
                //计算游标前的空格数，游标需左移相应位数
				int leftMoveCount=(tmpStr.substring(0, selectionEnd)).length()-(tmpStr.substring(0, selectionEnd)).replaceAll("\\s", "").length();
				selectionEnd-=leftMoveCount;
				
				tmpStr=tmpStr.replaceAll("\\s", "");
				
				//截取前30位，防止输入过多
				if(tmpStr.length()>30){
					tmpStr=tmpStr.substring(0, 30);
				}
				
				StringBuilder builder=new StringBuilder(tmpStr);
				if(tmpStr.length()>28){
					// Each insert index counts the spaces already added, so the spaces fall after
					// digits 4, 8, 12 and so on; 30 digits give seven spaces and a final group of
					// two.
					builder.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ").insert(24, " ").insert(29, " ").insert(34, " ");
				}else if(tmpStr.length()>24){
					builder.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ").insert(24, " ").insert(29, " ");
				}else if(tmpStr.length()>20){
					builder.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ").insert(24, " ");
				}else if(tmpStr.length()>16){
					builder.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ");
				}else if(tmpStr.length()>12){
					builder.insert(4, " ").insert(9, " ").insert(14, " ");
				}else if(tmpStr.length()>8){
					builder.insert(4, " ").insert(9, " ");
				}else if(tmpStr.length()>4){
					builder.insert(4, " ");
				}
				
				this.edit.setText(builder.toString());
				
				//重新设置游标位置，按游标前的数字个数补上空格
				if(selectionEnd>4){
					if(selectionEnd<=8){
						selectionEnd++;
					}else if(selectionEnd<=12){
						selectionEnd+=2;
					}else if(selectionEnd<=16){
						selectionEnd+=3;
					}else if(selectionEnd<=20){
						selectionEnd+=4;
					}else if(selectionEnd<=24){
						selectionEnd+=5;
					}else if(selectionEnd<=28){
						selectionEnd+=6;
					}else{
						selectionEnd+=7;
					}
				}
				// Clamping keeps the cursor inside the new text when digits past the cap were cut
				// off.
				selectionEnd=Math.max(0, selectionEnd);
				selectionEnd=Math.min(builder.toString().length(), selectionEnd);
				this.edit.setSelection(selectionEnd);	
			}
		}else{
			this.edit.setText("");
		}
	}

}
