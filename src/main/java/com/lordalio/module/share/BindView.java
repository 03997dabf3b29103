/*
 * Compound LinearLayout that inflates bind_v into itself and sends clicks on the Weibo and QQ
 * icons to its own handler. Both constructors run the same order: store the context, inflate and
 * look up the icons, then attach listeners. setDatas keeps a book and chapter, and isSendQQ and
 * isSendSina report flags that start false.
 */
package com.lordalio.module.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordalio.R;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;

public class BindView extends LinearLayout implements android.view.View.OnClickListener{

	private boolean sendSina = false;
	private boolean sendQQ = false;
	private ImageView ivWeibo;
	private ImageView ivQQ;
	private Context mContext;
	private WriteBook bookAuthor;
	private WriteChapter chapterAuthor;
	

	public BindView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
		setListener();
	}

	public BindView(Context context) {
		super(context);
		mContext = context;
		initView();
		setListener();
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children directly, which is
		// why findViewById on this view finds the icons right afterwards.
		inflater.inflate(R.layout.bind_v, this);
		ivWeibo = (ImageView) findViewById(R.id.iv_weibo);
		ivQQ = (ImageView) findViewById(R.id.iv_qq);
	}
	
	private void setListener() {
		ivWeibo.setOnClickListener(this);
		ivQQ.setOnClickListener(this);
	}
	
	/**
	 * Only the references are stored; nothing on screen changes here.
	 */
	public void setDatas(WriteBook bookAuthor,WriteChapter chapterAuthor) {
		this.bookAuthor = bookAuthor;
		this.chapterAuthor = chapterAuthor;
	}
	public void sendMessage() {
	}

	@Override
	public void onClick(View v) {
	}

	public void hideTip() {
		// Relies on bind_v containing txt_tip; if it did not, findViewById would return null and
		// this call would throw.
		findViewById(R.id.txt_tip).setVisibility(GONE);
	}

	public boolean isSendQQ() {
		return sendQQ;
	}

	
	public boolean isSendSina() {
		return sendSina;
	}


	
}
