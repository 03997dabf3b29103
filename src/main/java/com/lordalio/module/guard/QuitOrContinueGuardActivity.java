/*
 * Shows an author's letter to a guard whose book has finished and lets the guard continue or quit
 * guarding while a countdown runs. onCreate reads the book id and the remaining days and seconds
 * from the intent and looks the book up in the local database for the author's avatar and
 * nickname. It then builds the HTML letter, and initView fills the views and starts a
 * once-per-second countdown. The continue and quit buttons each ask for confirmation in a dialog
 * and then run QuitOrContinueGuardTask, which sends the choice in the background and closes the
 * screen on success. start packs the three extras this screen reads.
 */
package com.lordalio.module.guard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.GuardRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 守护者选择
 */
public class QuitOrContinueGuardActivity extends AnalyticsSupportActivity{
	
	private TextView countdownView;
	private TextView headerView;
	private ImageView avatarView;
	private TextView nicknameView;
	private TextView messageView;
    
    private String avatarUrl;
    /**
     * Defaults to empty so the header and confirm texts still read as sentences when the book is
     * not in the database.
     */
    private String nickName = "";
    private int leaveDays;
    private int leaveSeconds;
    /**
     * The countdown is measured from when this screen was created, by subtracting the elapsed
     * wall-clock time from leaveSeconds.
     */
    private long startTimeMillis;
    private ReadBook book;
    private String guardMessage;
    
    private String bookId;
    
    private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			updateCountdown();
		}
	};
    
    private void updateCountdown(){
    	int passedSeconds = (int) ((System.currentTimeMillis() - startTimeMillis)/1000);
    	int surplusSeconds = leaveSeconds - passedSeconds;
    	// Splits the remaining seconds into days, hours, minutes and seconds by successive
    	// division. For example, 90061 seconds left gives 1 day, a remainder of 3661, then 1 hour,
    	// a remainder of 61, then 1 minute and 1 second, shown as "1天1时1分1秒".
    	long surplusDays = surplusSeconds/86400;
    	long remainder = surplusSeconds - surplusDays*24*3600;
    	long surplusHours = remainder/3600;
    	remainder = remainder - surplusHours*3600;
    	long surplusMinutes = remainder/60;
    	remainder = remainder - surplusMinutes*60;
    	long surplusSeconds2 = remainder;
        countdownView.setText(surplusDays + "天" + surplusHours + "时" + surplusMinutes+ "分" + surplusSeconds2+"秒");
        
        // Reschedules itself only while time remains and isActivityStopped is false, so the last
        // tick leaves the text at zero or below.
        if(surplusSeconds > 0 && !isActivityStopped){
        	countdownView.postDelayed(countdownRunnable, 1000);
        }
    }

	private void initView() {
		countdownView = (TextView) findViewById(R.id.tv_guard_quit_time);
		avatarView = (ImageView) findViewById(R.id.iv_become_guard_author);
		headerView = (TextView) findViewById(R.id.tv_become_guard_letter_title);
		nicknameView = (TextView) findViewById(R.id.tv_becomeguard_letter_author);
		messageView = (TextView) findViewById(R.id.tv_becomeguard_say);
		
		ImageLoadUtil.displayCircleImage(avatarView, avatarUrl, R.drawable.avatar_default);
		messageView.setText(HtmlSpanParser.fromHtml(guardMessage));
		headerView.setText("来自" + nickName + "的信件");
		nicknameView.setText(nickName);
		
		// Posting runs the first tick on the UI thread; each later tick is posted by
		// updateCountdown itself.
		countdownView.post(countdownRunnable);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_or_continue_guard);
        titleBar.setTitle("守护者的抉择");
        
        // These keys must match the ones written in start.
        bookId = getIntent().getStringExtra("extra_book_id");
        leaveDays = getIntent().getIntExtra("extra_leave_days", 0);
        leaveSeconds = getIntent().getIntExtra("extra_leave_seconds", 0);
        startTimeMillis = System.currentTimeMillis();
        // The book may be absent, leaving the avatar URL null, the nickname empty and the book
        // name blank in the letter.
        book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
        if(book != null){
        	avatarUrl = book.getAuthor().getAvatar();
        	nickName = book.getAuthor().getNickName();
        }
        // The "空格" runs use the fully transparent color #00FFFFFF, so they take up space as an
        // indent without being visible.
        guardMessage = "亲爱的守护者：<br><font color=\"#00FFFFFF\">空格</font>首先感谢您一直以来的守护我的《"+(book != null ? book.getName() : "")+"》已完结，但您还可以继续守护，依旧享受以下特权："
        		+ "<br><font color=\"#00FFFFFF\">空格</font><font color=\"#EA4E3C\" >a.阅读我这部作品的封印章节；</font>"
        		+ "<br><font color=\"#00FFFFFF\">空格</font><font color=\"#EA4E3C\" >b.在我这部作品的评论、打赏中，享受守护者荣耀（守护徽章、昵称变色）；</font>"
        		+ "<br><font color=\"#00FFFFFF\">空格</font><font color=\"#EA4E3C\" >c.后期将启动更多守护者特权，敬请期待。</font>"
        		+ "<br><font color=\"#00FFFFFF\">空格</font>您的陪伴让我的创作之路不再孤单，期待与您永相伴。<br>";
        
        // Must come after guardMessage and nickName are set, because initView reads both.
        initView();
    }
	
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_quit_guard_notice: {
			//抉择规则说明
			MessageDialog.Builder builder = new MessageDialog.Builder(this);
			builder.setTitle("抉择剩余时间");
			builder.setMessage("1、在抉择剩余时间内，可选择继续或退出守护；\n2、失去抉择权利的情况：\n\ta、已经做出抉择；\n\tb、抉择剩余时间为0；\n\tc、变为非守护者；\n\td、再次购买破封之力。");
			Dialog dialog = builder.create();
			builder.setGravity(Gravity.LEFT);
			dialog.show();
			break;
		}
		case R.id.tv_guard_continue: {
			//继续守护
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage("确定继续守护" + nickName + "吗？");
			builder.setPositiveButton("继续守护", new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					// false sends the continue choice.
					new QuitOrContinueGuardTask(false).execute();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			builder.create().show();
			break;
		}
		case R.id.tv_guard_quit: {
			//退出守护
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage("退出后，您将失去守护者特权，获得"
					+ leaveDays + "天的相应守护金币银币");
			builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					// true sends the quit choice; leaveDays only appears in the confirmation text
					// above.
					new QuitOrContinueGuardTask(true).execute();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			builder.setTitle("确定抛弃" + nickName + "？");
			builder.create().show();
			break;
		}
		default:
			break;
		}
		// Every click on this handler is tracked, including ids that fall through to default.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	/**
	 * leaveDays is shown in the quit confirmation, and leaveSeconds is the starting value of the
	 * countdown.
	 */
	public static void start(Context context, String bookId,
			int leaveDays, int leaveSeconds){
		Intent intent = new Intent(context, QuitOrContinueGuardActivity.class);
		intent.putExtra("extra_book_id", bookId);
		intent.putExtra("extra_leave_days", leaveDays);
		intent.putExtra("extra_leave_seconds", leaveSeconds);
		context.startActivity(intent);
	}
	
	/**
	 * Sends the continue-or-quit choice for bookId while the base task shows the "抉择中..." progress
	 * text, then reports the outcome.
	 */
	class QuitOrContinueGuardTask extends ActivityAsyncTask<Void, Void, Boolean> {
		private boolean quit;
		private String errorMessage;
		
		public QuitOrContinueGuardTask(boolean quit){
			super(QuitOrContinueGuardActivity.this.activity, "抉择中...");
			this.quit = quit;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			try {
				// If ErrorMsgException is thrown, result stays false and the server message is
				// kept for onPostExecute.
				result = GuardRequest.getInstance().quitGuard(bookId, quit);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// There are three outcomes: an error shows its message, a true result shows a success
			// toast and closes the screen, and false with no error does nothing, so the screen
			// stays open.
			if(errorMessage != null){
				ToastUtil.showShortToast(QuitOrContinueGuardActivity.this.activity, errorMessage);
			}else{
				if(result){
					if(quit){
						ToastUtil.showShortToast(QuitOrContinueGuardActivity.this.activity, "退出守护成功！");
					}else{
						ToastUtil.showShortToast(QuitOrContinueGuardActivity.this.activity, "继续守护成功！");
					}
					QuitOrContinueGuardActivity.this.finish();
				}
			}
		}
	}
}
