/*
 * Shows the story genres fetched from the server as a grid and returns the one the user chooses to
 * the calling activity. launch passes the caller's current selection and request code. onCreate
 * reads that selection before initView so the adapter can highlight it, and then starts loading
 * the genres. Taps on the adapter update selectedGenreId and selectedGenreName, and the confirm
 * button returns both with RESULT_OK. Back sends no result, so the caller keeps its values.
 */
package com.lordalio.module.zhaomi.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.db.model.GenreDetail;
import com.lordalio.content.net.request.WriteStoryRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.zhaomi.adapter.GenreAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class StoryGenreActivity extends AnalyticsSupportActivity implements
		View.OnClickListener {

	private GenreAdapter genreAdapter;
	private WrapContentGridView genreGrid;
	private TextView confirmButton;
	private View backButton;
	// 已经选择的ID
	private int selectedGenreId;
	private String selectedGenreName;
	
	
	/**
	 * The same keys carry the current selection in and the chosen genre back out.
	 */
	public static String EXTRA_GENRE_ID = "EXTRA_GENRE_ID";
	public static String EXTRA_GENRE_NAME = "EXTRA_GENRE_NAME";
    
	
	private void initView(){
		this.backButton = this.findViewById(R.id.btn_back);
		this.confirmButton = (TextView) this.findViewById(R.id.btn_finish);
		this.genreGrid = (WrapContentGridView) this.findViewById(R.id.gv_sto_gen);
		// The adapter starts with no genres until LoadGenresTask fills it.
		this.genreAdapter = new GenreAdapter(this,null);
		this.genreGrid.setAdapter(genreAdapter);
		this.genreAdapter.setSelectedId(selectedGenreId);
		this.genreAdapter.setListener(new GenreAdapter.OnGenreSelectedListener() {
			@Override
			public void onGenreSelected(int genreId, String genreName) {
				selectedGenreId = genreId;
				selectedGenreName = genreName;
			}
		});
	}
	
	private void setActionListener() {
		this.backButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
	}
	
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_finish:
			// Returns the current selection even if it was never changed. If launch passed no
			// extras, this sends back -1 and null.
			Intent intent = new Intent();
			intent.putExtra(EXTRA_GENRE_ID, selectedGenreId);
			intent.putExtra(EXTRA_GENRE_NAME, selectedGenreName);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_story_genre);
		// Must be read before initView, which passes selectedGenreId to the adapter; -1 stands for
		// nothing selected.
		this.selectedGenreId = getIntent().getIntExtra(EXTRA_GENRE_ID, -1);
		this.selectedGenreName = getIntent().getStringExtra(EXTRA_GENRE_NAME);
		initView();
		setActionListener();
		new LoadGenresTask(this).execute();
	}
	
	public static void launch(Activity activity, int selectedId, String selectedName, int requestCode){
		Intent intent = new Intent(activity, StoryGenreActivity.class);
		intent.putExtra(EXTRA_GENRE_ID, selectedId);
		intent.putExtra(EXTRA_GENRE_NAME, selectedName);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Fetches the genre list from the server. An ErrorMsgException yields null and a toast with
	 * the server's message; otherwise the list replaces the adapter's data.
	 */
	class LoadGenresTask extends ActivityAsyncTask<Void, Integer, List<GenreDetail>>{

		private String errorMessage;
		
		public LoadGenresTask(Context context) {
			super(context);
		}

		@Override
		protected List<GenreDetail> doInBackground(Void... params) {
			try {
				return WriteStoryRequest.getInstance().fetchGenres();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				this.errorMessage = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<GenreDetail> result) {
			super.onPostExecute(result);
			if(result != null){
				genreAdapter.setGenres((ArrayList<GenreDetail>) result);
			}else{
				ToastUtil.showShortToast(StoryGenreActivity.this, errorMessage);
			}
		}
	}
}
