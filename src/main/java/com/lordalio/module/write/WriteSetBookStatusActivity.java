/*
 * Shows the two writing states, 连载中 (0) and 完结 (1), as radio rows with the current one ticked.
 * Ticking a row immediately returns its value as the "write_status" result and closes the screen.
 * Back closes it without setting a result.
 */
package com.lordalio.module.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;

import java.util.ArrayList;
import java.util.List;

public class WriteSetBookStatusActivity extends ActivityAnalyticsSupported implements
		View.OnClickListener {

	private ListView contentList;
	private CategoryAdapter myAdpater;

	private List<Status> bookCategoryList = new ArrayList<WriteSetBookStatusActivity.Status>();

	/**
	 * -1 means no state yet; it is seeded from the "write_status" extra so the matching row starts
	 * ticked.
	 */
	private int status = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_set_book_category_layout);
		findViewById(R.id.btn_back).setOnClickListener(this);
		contentList = (ListView) findViewById(R.id.content_list_view);
		status = getIntent().getIntExtra("write_status", -1);
		
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setText("设置写作状态");
		myAdpater = new CategoryAdapter();

		// The adapter is attached while the list is still empty, so the list starts hidden. It is
		// shown again once both states are added.
		contentList.setVisibility(myAdpater.getCount() > 0 ? View.VISIBLE : View.GONE);
		contentList.setAdapter(myAdpater);
		myAdpater.notifyDataSetChanged();
		
		Status s0 = new Status();
		s0.status = 0;
		s0.title = "连载中";
		bookCategoryList.add(s0);
		
		Status s1 = new Status();
		s1.status = 1;
		s1.title = "完结";
		bookCategoryList.add(s1);
		
		contentList.setVisibility(myAdpater.getCount() > 0 ? View.VISIBLE : View.GONE);
		myAdpater.notifyDataSetChanged();
	}

	private void doBack() {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			doBack();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		doBack();
	}

	private class CategoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bookCategoryList.size();
		}
		@Override
		public Status getItem(int position) {
			return bookCategoryList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.radio_button_layout, null);
				RadioButton rbButton = (RadioButton)convertView.findViewById(R.id.radio_button);
			}
			RadioButton rbButton = (RadioButton)convertView.findViewById(R.id.radio_button);
			rbButton.setTag(getItem(position));
			rbButton.setText(getItem(position).title);
			
			// The old listener is cleared first so that setChecked on a reused row cannot fire it
			// and finish the screen.
			rbButton.setOnCheckedChangeListener(null);
			rbButton.setChecked(getItem(position).status == getSelectedStatus());
			rbButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only a tick acts; the untick of another row does not.
					if (isChecked) {
						Status categoryOne = (Status) buttonView.getTag();
						status = categoryOne.status;
						Intent intent = new Intent();
						if (getSelectedStatus() != -1) {
							intent.putExtra("write_status",getSelectedStatus());
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			});
			return convertView;
		}
	}
	private static class Status {
		int status;
		String title;
	}
	
	private int getSelectedStatus(){
		return status;
	}
}
