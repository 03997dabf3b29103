/*
 * Shows the current user's author level and spender level as two horizontally scrolling level
 * bars. onCreate reads the user id and a string from AccountManager, wires the back button, then
 * starts LevelLoadTask, which fetches UserLevelGeneral off the main thread while a loading dialog
 * shows. On success it computes the progress percentage toward the next level for each track and
 * binds both bars. After the next layout pass it scrolls each bar so the user's marker sits near
 * screen center; on failure it toasts the error message from the API.
 */
package com.lordalio.module.user.level;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import com.lordalio.R;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.content.bean.reward.AuthorLevelDefine;
import com.lordalio.content.bean.reward.SpenderLevelDefine;
import com.lordalio.content.bean.reward.UserLevelGeneral;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.level.widget.AuthorLevelBar;
import com.lordalio.module.user.level.widget.SpenderLevelBar;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @ClassName: UserLevelActivity
 * @Description: 用户等级界面
 */
public class UserLevelActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	private long userId;
	/**
	 * Filled from AccountManager.getAvatar() in onCreate and handed to both level bars in
	 * bindLevels.
	 */
	private String token;
	private ImageButton backButton;
	private HorizontalScrollView authorScroll;
	private HorizontalScrollView spenderScroll;
	private AuthorLevelBar authorLevelBar;
	private SpenderLevelBar spenderLevelBar;

	private void initView(){
		backButton = (ImageButton)findViewById(R.id.btn_back);
		authorLevelBar = (AuthorLevelBar)findViewById(R.id.author_level_bar);
		spenderLevelBar = (SpenderLevelBar)findViewById(R.id.spender_level_bar);
		authorScroll = (HorizontalScrollView)findViewById(R.id.scroll_author);
		spenderScroll = (HorizontalScrollView)findViewById(R.id.scroll_spender);
	}
	
	private void setActionListener(){
		// Only the back button gets this listener, and onClick acts only on btn_back.
		backButton.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back) {
			onBackPressed();
		}
		// SensorsData click tracking runs for every click, after the click is handled.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_level);
		// Both values are read once here, so account changes made while the activity lives are not
		// picked up.
		userId = AccountManager.getInstance().getUserId();
		token = AccountManager.getInstance().getAvatar();
		initView();
		setActionListener();

		// The task starts only after initView, because onPostExecute binds the bars that initView
		// looks up.
		new LevelLoadTask().execute(userId);
	}
	
	class LevelLoadTask extends AsyncTask<Long,Integer,UserLevelGeneral>{
		/**
		 * Set in doInBackground only when the API throws ErrorMsgException; onPostExecute reads it
		 * for the toast when the result is null, and AsyncTask makes the background write visible
		 * on the main thread.
		 */
		private String errorMsg;
		private TipDialog loadingDialog;

		@Override
		protected UserLevelGeneral doInBackground(Long... uids) {
			// Only the first id passed to execute is used.
			long uid = uids[0];
			try{
				return RewardApi.getInstance().getUserLevel(uid);
			}catch (ErrorMsgException e){
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			// A null result tells onPostExecute that loading failed.
			return null;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread before doInBackground, so the dialog shows
			// before the request starts.
			if(loadingDialog==null){
				loadingDialog = new TipDialog(UserLevelActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(final UserLevelGeneral general) {
			// The dialog is dismissed before binding or toasting, whichever outcome arrived.
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if(general!=null){
				//绑定用户等级
				int authorLevel = general.getAuthorLevel();
				int gainedRmbFen = general.getGainedRmbCent();
				List<AuthorLevelDefine> authorLevels = general.getAuthorLevels();
				float authorProgress = authorProgress(authorLevel,gainedRmbFen,authorLevels);
				authorLevelBar.bindLevels(token,authorLevel,authorProgress,authorLevels);

				int spenderLevel = general.getSpenderLevel();
				int spentCoins = general.getSpentCoins();
				List<SpenderLevelDefine> spenderLevels = general.getSpenderLevels();
				float spenderProgress = spenderProgress(spenderLevel,spentCoins,spenderLevels);
				spenderLevelBar.bindLevels(token,spenderLevel,spenderProgress,spenderLevels);

				// Scrolling waits for a layout pass because getLeft and getMeasuredWidth stay 0
				// until the bars are laid out after bindLevels.
				authorScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removed on the first callback so the scroll happens once, not on every
						// later layout.
						authorScroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						//移动作者等级进度条到用户的当前等级
						int shift = authorLevelBar.getUserView().getMeasuredWidth()/2+authorLevelBar.getPaddingLeft();
						int toGoLeft = authorLevelBar.getUserView().getLeft()+shift;
						authorScroll.smoothScrollTo(toGoLeft-DisplayUtil.getScreenSize(UserLevelActivity.this)[0]/2,0);
						// The spender scroll takes its own marker's left but reuses the shift
						// computed from the author bar's marker width and padding.
						spenderScroll.smoothScrollTo(spenderLevelBar.getUserView().getLeft()+shift-DisplayUtil.getScreenSize(UserLevelActivity.this)[0]/2,0);
					}
				});

			}else{
				//未获取到数据，提示出错信息
				ToastUtil.showShortToast(UserLevelActivity.this,errorMsg);
			}
		}
		/**
		 * 计算进度条的当前进度
		 */
		private float authorProgress(int level,int gainedRmbFen,List<AuthorLevelDefine> authorLevels){
			// level is used as an index into authorLevels, so the list order must match the level
			// numbers; at or past the last index there is no next level and 0 is returned.
			if(level>=authorLevels.size()-1){//最后级别，不显示进度
				return 0;
			}

			AuthorLevelDefine curLevel = authorLevels.get(level);
			AuthorLevelDefine nextLevel = authorLevels.get(level+1);
			long curLevelFen = curLevel.getRmbCent();
			long nextLevelFen = nextLevel.getRmbCent();

			// Amounts at or below the current threshold give 0 and amounts at or above the next
			// give 100. Example: current 1000 fen, next 5000, gained 2000 gives
			// (2000-1000)/(5000-1000)*100 = 25.0. Formatting and parsing rounds a value such as
			// 33.333 to 33.3.
			if(gainedRmbFen<=curLevelFen){
				return 0;
			}else if(gainedRmbFen>=nextLevelFen){
				return 100;
			}else{
				//保留一位小数
				DecimalFormat df = new DecimalFormat("0.0");
				return Float.parseFloat(df.format((float)(gainedRmbFen-curLevelFen)/(float)(nextLevelFen-curLevelFen)*100));
			}
		}
		/**
		 * Same computation on coin thresholds; e.g. current 100, next 400, spent 250 gives
		 * 150/300*100 = 50.0.
		 */
		private float spenderProgress(int level,int spentCoins,List<SpenderLevelDefine> spenderLevels){
			if(level>=spenderLevels.size()-1){//最后级别，不显示进度
				return 0;
			}
			SpenderLevelDefine curLevel = spenderLevels.get(level);
			SpenderLevelDefine nextLevel = spenderLevels.get(level+1);
			long curLevelCoins = curLevel.getCoins();
			long nextLevelCoins = nextLevel.getCoins();
			if(spentCoins<=curLevelCoins){
				return 0;
			} else if(spentCoins>=nextLevelCoins){
				return 100;
			}else{
				DecimalFormat df = new DecimalFormat("0.0");
				return Float.parseFloat(df.format((float)(spentCoins-curLevelCoins)/(float)(nextLevelCoins-curLevelCoins)*100));
			}
		}
	}
}
