/*
 * Shows the data-box entries for one book. actionStart puts the book id and name into the
 * launching intent, and onCreate reads them back, titles the screen and attaches an empty list
 * adapter. It then starts a background task with the signed-in user's id and the book id. When
 * that task returns a list, the list goes to the adapter; when it returns null, the server's error
 * text is shown as a toast. Each row shows an icon, title, comment and VIP badge, and tapping a
 * row opens the entry's target through the router.
 */
package com.lordalio.module.write.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.vip.WriteBookDataBox;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 作品数据宝箱页面
 *
 */
public class WriteBookDataBoxActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView titleView;
	
	private ListView listView;
	private BookDataBoxAdapter adapter;
	
	private String bookId;
	private String bookName;
	
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.ibtn_action_back);
		titleView = (TextView) findViewById(R.id.tv_action_title);
		// Concatenating with "" makes a missing name extra show as the text "null" instead of
		// passing null to setText.
		titleView.setText(bookName + "");
		listView = (ListView) findViewById(R.id.lv_box_items);
		// The adapter starts with no list, so rows appear only after LoadBookDataBoxTask hands its
		// result to addData.
		adapter = new BookDataBoxAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every other id falls to
		// default, and the tracking call after the switch runs for each click.
		switch (v.getId()) {
		case R.id.ibtn_action_back:
			onBackPressed();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_book_data_box);
		
		// These keys must match the ones actionStart writes; when the activity is started some
		// other way, either value may be null.
		bookId = getIntent().getStringExtra("extra_book_id");
		bookName = getIntent().getStringExtra("extra_book_name");
		initView();
		setActionListener();
		
		// The argument order matters: doInBackground reads params[0] as the user id and params[1]
		// as the book id.
		long uid = AccountManager.getInstance().getUserId();
		new LoadBookDataBoxTask(this).execute(String.valueOf(uid), bookId);
	}
	
	public static void actionStart(Context context, String bookId, String bookName){
		Intent intent = new Intent(context, WriteBookDataBoxActivity.class);
		intent.putExtra("extra_book_id", bookId);
		intent.putExtra("extra_book_name", bookName);
		context.startActivity(intent);
	}
	
	class LoadBookDataBoxTask extends ActivityAsyncTask<String, Integer, List<WriteBookDataBox>> {

		/**
		 * Written in the catch block on the background thread and read later on the main thread in
		 * onPostExecute.
		 */
		private String errorMsg;
		
		public LoadBookDataBoxTask(Context context) {
			super(context);
		}

		@Override
		protected List<WriteBookDataBox> doInBackground(String... params) {
			try {
				return WriteBookRequest.getInstance().getBookDataBoxes(params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
				// Returning null is how onPostExecute tells a failed request apart from a
				// successful one.
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(List<WriteBookDataBox> result) {
			super.onPostExecute(result);
			// Any non-null list goes to the adapter, even an empty one; null takes the toast
			// branch.
			if (result != null) {
				adapter.addData(result);
			} else {
				ToastUtil.showShortToast(WriteBookDataBoxActivity.this, errorMsg);
			}
		}
	}
	
	class BookDataBoxAdapter extends ViewHolderAdapter<WriteBookDataBox> {

		public BookDataBoxAdapter(Context context, List<WriteBookDataBox> list) {
			super(context, list, R.layout.item_write_book_data_box);
		}

		@Override
		public void convert(ViewHolder holder, final WriteBookDataBox box) {
			// Both branches set visibility, so the badge appears only for VIP entries; GONE also
			// frees the badge's space.
			if (box.isVip()) {
				holder.getView(R.id.iv_vip_icon).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.iv_vip_icon).setVisibility(View.GONE);
			}
			// The drawable is passed as the default image for the icon view.
			ImageLoadUtil.displayImage((ImageView)holder.getView(R.id.iv_icon), box.getIcon(),R.drawable.icon_dataitemdefault_12);
			holder.setText2(R.id.tv_title, box.getTitle());
			holder.setText2(R.id.tv_content, box.getComment());
			// A fresh listener is attached on each convert call, and it captures the final box, so
			// a tap opens the target of the item this row was last bound to.
			holder.getRootView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					RouteLauncher.open(WriteBookDataBoxActivity.this, box.getTarget());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		@Override
		public void updateData(List<WriteBookDataBox> list) {
		}
		
	}
}
