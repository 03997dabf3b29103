/*
 * Keeps an identity-number field in groups of 6, 4, 4 and 4 characters, up to 18, where only the
 * last character may be X or x. beforeTextChanged snapshots the text and the change start before
 * each edit. afterTextChanged then posts a CheckButtonEnableMessage for text already grouped,
 * regroups ungrouped text and repositions the cursor, or restores the snapshot when a disallowed
 * character appears. The needRecord flag is cleared around the restore so that the setText call's
 * own beforeTextChanged does not overwrite the snapshot being restored.
 */
package com.lordalio.module.user.withdraw.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

public class FormatIdentityIdChangeListener implements TextWatcher{

	/**
	 * Allows digits and whitespace with at most one X, and only at the very end.
	 */
	private final Pattern rawPattern=Pattern.compile("[\\d\\s]*[xX]?");
	/**
	 * The five patterns describe the grouped form one group at a time; the fifth covers a full
	 * 18-character value whose last character is a digit or X.
	 */
	private final Pattern firstPattern=Pattern.compile("\\d{0,6}[xX]?");
	private final Pattern secondPattern=Pattern.compile("\\d{6}\\s\\d{0,4}[xX]?");
	private final Pattern thirdPattern=Pattern.compile("\\d{6}\\s\\d{4}\\s\\d{0,4}[xX]?");
	private final Pattern fourthPattern=Pattern.compile("\\d{6}\\s\\d{4}\\s\\d{4}\\s\\d{0,3}[xX]?");
	private final Pattern fifthPattern=Pattern.compile("\\d{6}\\s\\d{4}\\s\\d{4}\\s\\d{3}[\\dxX]");
	
	/**
	 * False only while a restore runs, so the nested callbacks leave the saved state alone.
	 */
	private boolean needRecord=true;
	private StringBuilder before=new StringBuilder();
	/**
	 * Holds the start offset of the pending change, so after a rejected edit the cursor returns to
	 * where the rejected text began.
	 */
	private int beforeSelectionEnd;

	private EditText edit;
	
	public FormatIdentityIdChangeListener(EditText edit){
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
			if(firstPattern.matcher(tmpStr).matches()||secondPattern.matcher(tmpStr).matches()
					||thirdPattern.matcher(tmpStr).matches()||fourthPattern.matcher(tmpStr).matches()
					||fifthPattern.matcher(tmpStr).matches()){
				EventBus.getDefault().post(new CheckButtonEnableMessage());    //这个消息没有任何信息，只是告诉接受者需要检查一下button的状态
			}else{
				int selectionEnd=edit.getSelectionEnd();
                //计算游标前的空格数，游标需左移相应位数
				int leftMoveCount=(tmpStr.substring(0, selectionEnd)).length()-(tmpStr.substring(0, selectionEnd)).replaceAll("\\s", "").length();
				selectionEnd-=leftMoveCount;
				
				tmpStr=tmpStr.replaceAll("\\s", "");
				
				//截取前18位，防止输入过多
				if(tmpStr.length()>18){
					tmpStr=tmpStr.substring(0, 18);
				}
				
				StringBuilder builder=new StringBuilder(tmpStr);
				if(tmpStr.length()>14){
					// Each index accounts for the spaces already inserted, placing them after
					// characters 6, 10 and 14.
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
					}else{
						selectionEnd+=3;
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
