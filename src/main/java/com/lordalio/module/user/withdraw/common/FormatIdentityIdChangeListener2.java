/*
 * Groups any non-whitespace characters in a field as six and then fours, stripping whitespace and
 * capping the value at 30 characters. beforeTextChanged saves the text and the change start unless
 * needRecord is off. afterTextChanged posts CheckButtonEnableMessage for text already grouped;
 * otherwise it regroups the text and repositions the cursor. Because rawPattern is ".*", the
 * restore branch is reached only when the text holds a line terminator, which "." does not match
 * by default.
 */
package com.lordalio.module.user.withdraw.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

/**
 * 输入格式化：前6位一组，之后每4位一组，最多30位
 */
public class FormatIdentityIdChangeListener2 implements TextWatcher{

	private final Pattern rawPattern=Pattern.compile(".*");
	/**
	 * Any run of up to six non-whitespace characters, i.e. the ungrouped prefix before the first
	 * space appears.
	 */
	private final Pattern firstPattern=Pattern.compile("[^\\s]{0,6}");
	/**
	 * Six characters, a space, up to five full groups of four and then a partial group: at most 6
	 * + 20 + 4 = 30 characters, matching the cap.
	 */
	private final Pattern secondPattern=Pattern.compile("[^\\s]{6}\\s([^\\s]{4}\\s){0,5}[^\\s]{0,4}");
	
	private boolean needRecord=true;
	private StringBuilder before=new StringBuilder();
	/**
	 * Start offset of the last recorded change, used as the cursor after a restore.
	 */
	private int beforeSelectionEnd;

	private EditText edit;
	
	public FormatIdentityIdChangeListener2(EditText edit){
		this.edit=edit;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if(needRecord){
			before.delete(0, before.length());
			before.append(s);
			beforeSelectionEnd=start;
		}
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
				if(tmpStr.length()>26){
					// With 30 characters this inserts six spaces, after characters 6, 10, 14, 18,
					// 22 and 26, leaving a final group of four.
					builder.insert(6, " ").insert(11, " ").insert(16,  " ").insert(21, " ").insert(26, " ").insert(31, " ");
				}else if(tmpStr.length()>22){
					builder.insert(6, " ").insert(11, " ").insert(16,  " ").insert(21, " ").insert(26, " ");
				}else if(tmpStr.length()>18){
					builder.insert(6, " ").insert(11, " ").insert(16,  " ").insert(21, " ");
				}else if(tmpStr.length()>14){
					builder.insert(6, " ").insert(11, " ").insert(16, " ");
				}else if(tmpStr.length()>10){
					builder.insert(6, " ").insert(11, " ");
				}else if(tmpStr.length()>6){
					builder.insert(6, " ");
				}
				
				this.edit.setText(builder.toString());
				
				//重新设置游标位置，按游标前的字符个数补上空格
				if(selectionEnd>6){
					if(selectionEnd<=10){
						selectionEnd++;
					}else if(selectionEnd<=14){
						selectionEnd+=2;
					}else if(selectionEnd<=18){
						selectionEnd+=3;
					}else if(selectionEnd<=22){
						selectionEnd+=4;
					}else if(selectionEnd<=26){
						selectionEnd+=5;
					}else{
						selectionEnd+=6;
					}
				}
				selectionEnd=Math.max(0, selectionEnd);
				selectionEnd=Math.min(builder.toString().length(), selectionEnd);
				this.edit.setSelection(selectionEnd);	
			}
		}else{
			//如果输入了非法字符，则恢复之前的字符串
			needRecord=false;
			this.edit.setText(before.toString());
			this.edit.setSelection(beforeSelectionEnd);
			needRecord=true;
		}
	}

}
