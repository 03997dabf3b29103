/*
 * Lets a signed-in user enter one of their existing books in an essay contest, or go on to create
 * a new book for it. onCreate reads the contest id and title from the launching Intent. initView
 * then starts a background portal load that replaces the title. Each onResume reloads the joinable
 * books into the adapter, and the adapter's select listener stores the chosen value in
 * selectedIndex. The confirm button sends that value with the contest id in a background
 * submission, and on success a dialog leaves the screen through onBackPressed.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.solicit.EssaycontestJoinableBook;
import com.lordalio.content.bean.solicit.EssaycontestPortal;
import com.lordalio.content.net.request.EssaycontestRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.solicit.adapter.JoinableBookAdapter;
import com.lordalio.module.write.SimpleWriteProtocalActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.WrapContentListView;

import java.util.List;

public class SolicitSubmitActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private TextView createButton;
	private TextView submitButton;
	private WrapContentListView worksListView;
	
	/**
	 * Stays 0 until the adapter's listener reports a selection; the confirm handler treats 0 as
	 * nothing chosen and passes any other value to SubmitEntryTask as the work id.
	 */
	private int selectedIndex;
	
	private int essaycontestId;
	/**
	 * Starts as the Intent extra and is replaced only when LoadPortalTask succeeds, so a create
	 * click before that load finishes forwards the Intent value, which may be null.
	 */
	private String essaycontestTitle;
	
	private JoinableBookAdapter adapter;
	
	private void initView(){
		createButton = (TextView)findViewById(R.id.solicit_submit_create_button);
		submitButton = (TextView) findViewById(R.id.solicit_submit_confirm_button);
		worksListView = (WrapContentListView)findViewById(R.id.solicit_works_list);
		
		// The adapter starts with no books; LoadJoinableBooksTask fills it through setBooks.
		adapter = new JoinableBookAdapter(this, null);
		worksListView.setAdapter(adapter);
		adapter.setOnSelectListener(new JoinableBookAdapter.OnSelectListener() {
			@Override
			public void onSelect(int position) {
				selectedIndex = position;
			}
		});
		
		// The portal is fetched once per creation, while the book list reloads on every resume.
		new LoadPortalTask(mContext).execute();
	}
	
	private void setActionListener(){
		createButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.solicit_submit_create_button:
			// The login check runs first so that a signed-out user opens neither the protocol
			// screen nor the create screen.
			if(!AccountManager.getInstance().isLoggedIn()){
				CommonDialogs.showLoginDialog(this);
				return;
			}
			
			// When sharedPrefUtil is null the protocol check is skipped and the user goes straight
			// to book creation; otherwise a user who has not agreed is sent to the protocol screen
			// with the contest id, the title and "book".
			if(sharedPrefUtil!=null && !sharedPrefUtil.isAgreeWriteProtocal()){
				SimpleWriteProtocalActivity.openSolicit(this, essaycontestId, essaycontestTitle, "book");
			}else{
				CreateNewBookForSolicitActivity.start(this, essaycontestId, essaycontestTitle);
			}
			
			break;
		case R.id.solicit_submit_confirm_button:
			// 0 means no work has been selected yet
			if(selectedIndex==0){
				ToastUtil.showShortToast(this, "请选择投稿作品");
				return;
			}
			new SubmitEntryTask(this, essaycontestId, selectedIndex).execute();
			// The analytics event is logged as soon as the task starts, whatever the submission's
			// outcome.
			UmengAnalytics.onEvent(SolicitSubmitActivity.this, "solicit_submit_confirm_button");
			break;
		case R.id.title_bar_back_layout:
			onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_solicit_submit);
		titleBar.setTitle("投稿");
		// A missing extra gives contest id 0, which every request below still uses.
		essaycontestId=getIntent().getIntExtra("essaycontestId", 0);
		essaycontestTitle=getIntent().getStringExtra("essaycontestTitle");
		initView();
		setActionListener();
		UmengAnalytics.onEvent(this, "solicit_submit_activity");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here refreshes the list each time the screen returns to the front, for example
		// after a book was created on another screen.
		new LoadJoinableBooksTask(this, essaycontestId).execute();
	}
	
	/**
	 * Fetches the contest portal off the main thread; an ErrorMsgException leaves the result null
	 * with errorMessage set, and onPostExecute then shows that message instead of updating the
	 * title.
	 */
	class LoadPortalTask extends ActivityAsyncTask<Integer, Integer, EssaycontestPortal> {

		private String errorMessage;
		
		public LoadPortalTask(Context context) {
			super(context);
		}
		
		@Override
		protected void onPostExecute(EssaycontestPortal result) {
			super.onPostExecute(result);
			if(result != null) {
				essaycontestTitle = result.getEssaycontest().getTitle();
			}else{
				ToastUtil.showShortToast(SolicitSubmitActivity.this.mContext, errorMessage);
			}
		}

		@Override
		protected EssaycontestPortal doInBackground(Integer... params) {
			EssaycontestPortal portal = null;
			try {
				portal = EssaycontestRequest.getInstance().fetchPortal(essaycontestId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg(); 
			}
			return portal;
		}
		
	}
	
	/**
	 * Copies the contest id and work id when it is built, so a later change to selectedIndex
	 * cannot alter a submission already running.
	 */
	class SubmitEntryTask extends ActivityAsyncTask<Integer, Integer, Void> {

		private String errorMessage;
		private int essaycontestId, workId;
		 
		public SubmitEntryTask(Context context, int essaycontestId, int workId) {
			super(context);
			this.essaycontestId = essaycontestId;
			this.workId = workId;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Returns early without a toast or dialog when isActivityStopped reports true.
			if(isActivityStopped()){
				return;
			}
			
			// doInBackground always returns null, so success is known only by errorMessage still
			// being null.
			if(errorMessage!=null){
				ToastUtil.showShortToast(SolicitSubmitActivity.this, errorMessage);
			}else{
				MessageDialog.Builder builder=new MessageDialog.Builder(SolicitSubmitActivity.this);
				builder.setMessage("投稿成功!");
				// The dialog's single button dismisses it and then calls onBackPressed, closing
				// this screen after a successful submission.
				builder.setButton(null, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SolicitSubmitActivity.this.onBackPressed();
					}
				});
				MessageDialog dialog = builder.create();
				dialog.show();
			}
			
		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				EssaycontestRequest.getInstance().submitExistingBook(essaycontestId, workId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
	}
	
	/**
	 * Loads the books that may be entered in the contest; a null result means the request threw
	 * ErrorMsgException and errorMessage holds its text.
	 */
	class LoadJoinableBooksTask extends ActivityAsyncTask<Integer, Integer, List<EssaycontestJoinableBook>> {

		private String errorMessage;
		private int essaycontestId;
		 
		public LoadJoinableBooksTask(Context context, int essaycontestId) {
			super(context);
			this.essaycontestId = essaycontestId;
		}
		
		
		@Override
		protected List<EssaycontestJoinableBook> doInBackground(Integer... params) {
			List<EssaycontestJoinableBook> datas = null;
			try {
				datas = EssaycontestRequest.getInstance()
						.fetchJoinableBooks(this.essaycontestId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return datas;
		}

		@Override
		protected void onPostExecute(List<EssaycontestJoinableBook> result) {
			super.onPostExecute(result);
			if(result != null) {
				// Both branches set the background, text, enabled state and hint, so a later
				// reload can move the button from disabled to enabled or back.
				if(result.size()==0){
					submitButton.setBackgroundColor(Color.WHITE);
					submitButton.setText("暂无投稿作品");
					submitButton.setEnabled(false);
					findView(R.id.solicit_submit_work_hint).setVisibility(View.VISIBLE);
				}else{
					Drawable drawable = getResources().getDrawable(R.drawable.bookshelf_title_bg);
					submitButton.setBackgroundDrawable(drawable);
					submitButton.setText("确定");
					submitButton.setEnabled(true);
					findView(R.id.solicit_submit_work_hint).setVisibility(View.GONE);
				}
				
				// Runs for empty lists as well, so books from an earlier load are replaced.
				adapter.setBooks(result);
			}else{
				ToastUtil.showShortToast(SolicitSubmitActivity.this, errorMessage);
				// After a failed load the activity closes rather than staying open with no books
				// to choose from.
				finish();
			}
		}
		
	}
	
	
	/**
	 * The extra keys written here must match the ones onCreate reads.
	 */
	public static void start(Context context, int essaycontestId, String essaycontestTitle){
		Intent intent = new Intent(context, SolicitSubmitActivity.class);
		intent.putExtra("essaycontestId", essaycontestId);
		intent.putExtra("essaycontestTitle", essaycontestTitle);
		context.startActivity(intent);
	}
}
