/*
 * Lists book categories fetched once from the server, with a footer row that opens
 * BookCategoryMoreActivity. initData builds the list and footer, binds the footer click and starts
 * CategoryTagLoadTask. That task's result replaces the adapter data, or a toast shows the error.
 * initToolbarMenu sets the screen title.
 */
package com.lordalio.module.discover.category;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.content.net.request.ContributeRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.discover.category.adapter.CategoryAdapter;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@Deprecated
public class CategoryTagActivity extends BaseActivity {
	
	private ListView listView;
	private View footerView;
	
	private CategoryAdapter adapter;
	private List<Category> categories = null;
	
	public static void actionStart(Context context){
		Intent intent = new Intent(context, CategoryTagActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Appends to the adapter and makes the footer visible only for a non-empty list; a null or
	 * empty list leaves the footer as it was.
	 */
	private void appendCategories(List<Category> categories){
		adapter.addData(categories);
		if(categories != null && categories.size() > 0){
			footerView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Replaces the adapter data, then appends the categories held in the field when that list has
	 * entries.
	 */
	private void replaceCategories(List<Category> categories){
		adapter.updateData(categories);
		if(categories != null && categories.size() > 0){
			footerView.setVisibility(View.VISIBLE);
		}
		if(this.categories != null && this.categories.size() > 0)
			appendCategories(this.categories);
		
	}

	private void initView(){
		listView = (ListView) this.findViewById(R.id.listview);
		listView.setFocusable(false);
		adapter = new CategoryAdapter(this, null, null, false, -1);
		listView.setAdapter(adapter);
		footerView = LayoutInflater.from(this).inflate(R.layout.category_item_header_layout, null);
		// The footer is added before any data exists; the methods above make it visible once
		// categories arrive.
		listView.addFooterView(footerView);
	}
	
	private void setActionListener(){
		footerView.setOnClickListener(new View.OnClickListener() {	
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(CategoryTagActivity.this, BookCategoryMoreActivity.class);
				CategoryTagActivity.this.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	@Override 
	protected int getLayoutId() {
		return R.layout.category_tag_activity;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		// Views and listeners must exist before the task starts, because its result uses adapter
		// and footerView.
		initView();
		setActionListener();
		new CategoryTagLoadTask(this).execute(new String[]{});
	}

	/**
	 * Calls getCategories off the main thread. A failure sets errorMessage and returns null, which
	 * onPostExecute reports as a toast.
	 */
	class CategoryTagLoadTask extends ActivityAsyncTask<String, Integer, List<Category>> {
		private String errorMessage;
		public CategoryTagLoadTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(List<Category> result) {
			super.onPostExecute(result);
			if (result != null){
				replaceCategories(result);
			}else {
			    ToastUtil.showShortToast(CategoryTagActivity.this, errorMessage);
			}
		}

		@Override
		protected List<Category> doInBackground(String... params) {
			List<Category> categories = null;
			try {
			    categories = ContributeRequest.getInstance().getCategories();
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return categories;
		}

	}

    @Override
    protected void injectComponent(AppComponent appComponent) {
        
    }

    @Override
    protected void initToolbarMenu() {
        titleView.setText("分类");
        
    }
	
	

}
