/*
 * Builds one row of a chapter list with a title, word count, image count and a toggle that starts
 * selected. Each tap flips the toggle and reports its new state together with the chapter last
 * given to setData, so setData should run before the row can be tapped.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.db.model.WriteChapter;

public class PublishChapterListItemView extends LinearLayout {

	private TextView txtImgCount;
	private TextView txtWordCount;
	private TextView txtTitle;
	private View checkedButton;
	private WriteChapter data;
	private onCheckedChangedListener listener;
	public PublishChapterListItemView(Context context, onCheckedChangedListener listener) {
		super(context);
		initView();
		// initView can run before this field is stored because the click handler reads the
		// listener only when tapped.
		this.listener = listener;
	}
	
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.publish_draft_list_item_layout, this);
		txtImgCount = (TextView) findViewById(R.id.txt_image_count);
		txtWordCount = (TextView) findViewById(R.id.txt_word_count);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		checkedButton = findViewById(R.id.v_checked);
		checkedButton.setSelected(true);
		checkedButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
				if(listener != null){
					listener.onChecked(v.isSelected(), data);
				}
			}
		});
	}
	
	public void setData(WriteChapter d){
		this.data = d;
		txtTitle.setText(data.getTitle());
		// A null or empty title leaves the text blank and shows a placeholder hint instead.
		if(data.getTitle() == null || data.getTitle().length() == 0){
			txtTitle.setHint("无标题");
		}
		txtImgCount.setText(data.getImage_count()+"张图片");
		txtWordCount.setText(data.getWord_count()+"字");
	}
	
	public interface onCheckedChangedListener{
		void onChecked(boolean isChecked, WriteChapter chapter);
	}

}
