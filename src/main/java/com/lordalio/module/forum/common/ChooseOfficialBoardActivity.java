/*
 * Loads the official forum boards in the background and lists them, passing the caller's
 * previously selected board id to BoardAdapter. initData reads "SelectedBoardId", wires the views
 * and starts LoadBoardsTask; onPostExecute stores the list that the click handler indexes. A tap
 * returns that board's "BoardId" and "BoardName" in the launching intent with RESULT_OK.
 */
package com.lordalio.module.forum.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.module.forum.adapter.BoardAdapter;
import com.lordalio.toast.ToastUtil;

import java.util.List;

public class ChooseOfficialBoardActivity extends BaseActivity {

	/**
	 * Null until a load succeeds; the click handler indexes it directly by row position.
	 */
	private List<OfficialBoard> boards;
	private BoardAdapter boardAdapter;
	
	/**
	 * -1 when the caller passed no selection; it is only handed to BoardAdapter.
	 */
	private int selectedBoardId;
	
	private ImageButton backButton; //返回按钮
	private ListView boardListView;
	
	@Override
	protected void injectComponent(AppComponent appComponent) {
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_official_board;
	}
	
	@Override
	protected void initViews() {
		
	}
	
	@Override
	protected void initToolbarMenu() {
		
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.titlebar_layout_back);
		boardListView = (ListView) findViewById(R.id.listview_boards);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseOfficialBoardActivity.this.onBackPressed();
			}
		});
		
		boardListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used as-is because this list has no header views.
				OfficialBoard board = boards.get(position);
				// The launching intent is reused, so the caller's extras come back alongside the
				// board fields.
				Intent intent = getIntent();
				intent.putExtra("BoardId", board.getId());
				intent.putExtra("BoardName", board.getName());
				ChooseOfficialBoardActivity.this.setResult(RESULT_OK, intent);
				ChooseOfficialBoardActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void initData() {
		// Read before the task starts because onPostExecute passes it to the adapter.
		selectedBoardId = getIntent().getIntExtra("SelectedBoardId", -1);
		initView();
		setActionListener();
		new LoadBoardsTask().execute();
	}
	
	class LoadBoardsTask extends AsyncTask<String, Integer, List<OfficialBoard>>{
    	
    	private Dialog loadingDialog;
    	private String errorMsg;
    	
		/**
		 * On ErrorMsgException the message is kept and null is returned, which onPostExecute
		 * treats as a failure.
		 */
		@Override
		protected List<OfficialBoard> doInBackground(String... params) {
			try {
				return ForumApi.getInstance().loadOfficialBoards();
			} catch (ErrorMsgException e) {
				this.errorMsg = e.getErrorMsg();
				return null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			if(loadingDialog == null) {
				loadingDialog = new Dialog(ChooseOfficialBoardActivity.this, R.style.loading_dialog_transparent);
				loadingDialog.setContentView(R.layout.layout_loading_dialog_v3);
				// Cancelling closes only the dialog; the load continues and onPostExecute still
				// runs.
				loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				
				TextView textViewLoadInfo = (TextView) loadingDialog.findViewById(R.id.textview_loadinfo);
				textViewLoadInfo.setText("正在加载...");
			}
			
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(List<OfficialBoard> boards) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if(boards != null) {
				// Stored before the adapter is updated, so clicks index the same list the adapter
				// shows.
				ChooseOfficialBoardActivity.this.boards = boards;
				// The first success creates the adapter with the selected id; if an adapter
				// already exists, it only gets the new list.
				if(boardAdapter == null) {
					boardAdapter = new BoardAdapter(ChooseOfficialBoardActivity.this, boards, selectedBoardId);
					boardListView.setAdapter(boardAdapter);
				} else {
					boardAdapter.setBoards(ChooseOfficialBoardActivity.this.boards);
				}
			} else {
				// A failure without a message is silent.
				if(StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.showShortToast(ChooseOfficialBoardActivity.this, errorMsg);
				}
			}
		}
    }
}
