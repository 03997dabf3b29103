/*
 * Asks the user to confirm joining a named association, using a sure and a cancel button that
 * share one click listener passed in by the caller.
 */
package com.lordalio.module.write.weblogin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.util.StringUtils;

public class JoinAssociationConfirmDialog extends Dialog {
	
	private String associationName;
	private View.OnClickListener btnClickListener;
	private Button suerBtn;
	private Button cancleBtn;
	
	public JoinAssociationConfirmDialog(Context context) {
		super(context);
	}
	
	public JoinAssociationConfirmDialog(Context context, int theme){
		super(context,theme);
	}
	
	public JoinAssociationConfirmDialog(Context context, int theme, String associationName, View.OnClickListener btnClickListener){
		super(context,theme);
		this.associationName = associationName;
		this.btnClickListener = btnClickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_association_confirm_dialog);
		// A blank or null name keeps the layout's own content text; otherwise the name is put in
		// brackets inside a message saying the choice cannot be changed later.
		if(StringUtils.isNotBlank(associationName)) {
			String content = "您是否确定要加入["+associationName+"]，\n加入后将不可修改，请确认！";
			TextView contentText = (TextView)findViewById(R.id.join_association_dialog_content);
			contentText.setText(content);
		}
		suerBtn = (Button)findViewById(R.id.btn_sure_join_association);
		cancleBtn = (Button)findViewById(R.id.btn_cancle_join_association);
		
		// Both buttons get the same listener, so it has to tell them apart by view; with the two
		// shorter constructors this listener is null.
		suerBtn.setOnClickListener(btnClickListener);
		cancleBtn.setOnClickListener(btnClickListener);
	}
}
