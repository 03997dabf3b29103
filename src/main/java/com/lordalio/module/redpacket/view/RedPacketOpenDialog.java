/*
 * Shows a red-packet card that slides up on show and slides down on dismiss. The button's label
 * decides whether a tap claims the packet or closes the card. A claim runs a background task that
 * signs the request with user id, item id, timestamp, token and a random nonce. The task then
 * calls the open endpoint. On the main thread it swaps the open layout for a result layout and
 * posts a ReaderRedPacketMessage on EventBus. A successful claim closes itself after three
 * seconds.
 */
package com.lordalio.module.redpacket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.pay.weixin.MD5Util;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.RedPacketPrepareInfo;
import com.lordalio.content.net.request.RedPacketNetRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.reader.ReaderRedPacketMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.account.AccountLoginActivity;

import java.security.SecureRandom;

import org.greenrobot.eventbus.EventBus;

/**
 * 红包开的dialog
 */
public class RedPacketOpenDialog extends BaseDialog {

	private RedPacketPrepareInfo packetInfo;
	
	private String packetId;
	
	private View openLayout;
	
	private View resultLayout;
	
	private ImageView resultImage;
	
	private TextView actionButton;
	
	private ImageView closeButton;
	
	private RelativeLayout rootLayout4;
	
	private ImageView avatarImage;
	
	private TextView titleText;
	
	private TextView amountText;
	
	private TextView messageText;
	
	private Animation enterAnimation;
	
	private Animation exitAnimation;
	
	private boolean entering;
	
	private boolean exiting;
	
	private long animDuration = 300;
	
	/**
	 * packetId is kept so the task can refetch the prepare info when the given info carries an
	 * empty token.
	 */
	public RedPacketOpenDialog(Context context, RedPacketPrepareInfo packetInfo, String packetId) {
		super(context);
		this.context = context;
		this.packetInfo = packetInfo;
		this.packetId = packetId;
	}

	@Override
	public boolean prepareContent() {
		return false;
	}

	/**
	 * Every dismiss, including the auto-close and the button taps, goes through the exit slide
	 * first. The base dialog's dismissDialog runs only when that animation ends.
	 */
	@Override
	public void dismiss() {
		initWindow();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// createContentView builds enterAnimation, so a null animation here just skips the slide.
		animateEnter();
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * Shows the empty-wallet image and a default failure text. The caller may replace that text
	 * with the server's message.
	 */
	private void showOpenFailed() {
		resultImage.setImageResource(R.drawable.redpacket_wallet_no_money);
		actionButton.setText("关闭");
		openLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
		amountText.setText("");
		messageText.setText("领取失败，手速有点慢哦");
	}
	
	private void bindListeners() {
		actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The branch follows the button's current label. The claim label sends a
				// logged-out user to the login screen, or starts the open task otherwise. Once a
				// result is shown, the label is "关闭" and the tap closes the card.
				if(actionButton.getText().equals("立即领取")) {
					if(!AccountManager.getInstance().isLoggedIn()) {
						Intent intent = new Intent(context, AccountLoginActivity.class);
						context.startActivity(intent);
					} else {
						new OpenRedPacketTask(context, packetInfo).execute();
					}
				} else if(actionButton.getText().equals("关闭")) {
					// Disabling the button stops repeated taps from starting a second exit
					// animation.
					actionButton.setEnabled(false);
					dismiss();
				}
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				dismiss();
				// Posts the same message that a failed open posts.
				EventBus.getDefault().post(new ReaderRedPacketMessage("0", 0,-1));
			}
		});
	}
	
	protected void initWindow() {
		// exitAnimation is null until createContentView has run, and then the dialog closes at
		// once.
		if (exitAnimation != null) { // 如果有退场动画
			exitAnimation.setDuration(animDuration);
			exitAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					exiting = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					exiting = false;
					dismissDialog();
				}
			});
			contentLayout.startAnimation(exitAnimation);
		} else {
			dismissDialog();
		}
	}
	
	protected void animateEnter() {
		if (enterAnimation != null) {
			enterAnimation.setDuration(animDuration);
			enterAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					entering = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					entering = false;
				}
			});
			contentLayout.startAnimation(enterAnimation);
		}
	}
	
	/**
	 * Its packetInfo field shadows the dialog's, so info refetched in the background stays inside
	 * this task.
	 */
	class OpenRedPacketTask extends ActivityAsyncTask<String, Integer, String> {

		private RedPacketPrepareInfo packetInfo;
		
		private TipDialog progressDialog;
		
		private String errorMsg;
		
		public OpenRedPacketTask(Context context, RedPacketPrepareInfo packetInfo) {
			super(context, false);
			this.packetInfo = packetInfo;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is created once per task and reused if onPreExecute runs again.
			if(progressDialog == null){
				progressDialog = new TipDialog(RedPacketOpenDialog.this.context);
				progressDialog.setMessage("正在拆开红包");
			}
			progressDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			int value = 0;
			try {
				// An empty token means the info passed in isn't ready to sign, so fresh prepare
				// info is fetched by packetId first.
				if(packetInfo.getToken().equals("")) {
					packetInfo = RedPacketNetRequest.getInstance().getRedPacketPrepareInfo(packetId);
				}
				// The timestamp is in seconds: 12345678 ms gives 12345. The signed string is
				// userId|itemId|timestamp|token|nonce, MD5-hashed as UTF-8.
				long timestamp = System.currentTimeMillis() / 1000;
				String nonce = generateRandomString(32);
				String preSign = AccountManager.getInstance().getUserId() + "|" 
						      + packetInfo.getPacketConsumeItem().getId() + "|" + timestamp + "|" + packetInfo.getToken() 
						      + "|" + nonce;
				String sign = MD5Util.MD5Encode(preSign, "UTF-8");
				value = RedPacketNetRequest.getInstance().openRedPacket(packetInfo.getPacketConsumeItem().getId(), timestamp, nonce, sign);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			// A value of zero or below, or an ErrorMsgException, gives null, which onPostExecute
			// treats as failure. Other exceptions are not caught here.
			return value > 0 ? value + "" : null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is only dismissed while the activity hasn't stopped.
			if(!isActivityStopped() && progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			super.onPostExecute(result);
			if(result != null) {
				EventBus.getDefault().post(new ReaderRedPacketMessage("0", 0,2));
				showResult(result);
			} else {
				EventBus.getDefault().post(new ReaderRedPacketMessage("0", 0,-1));
				showOpenFailed();
				// A non-empty server error message replaces the default failure text.
				if(errorMsg != null && errorMsg.length() > 0) {
					messageText.setText(errorMsg);
				}
			}
		}
	}
	
	
	private String generateRandomString(int strlen) { 

		String str="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"; 
		SecureRandom random=new SecureRandom();
		StringBuffer sb=new StringBuffer();
		  
		for(int i=0;i<strlen;i++) {
			// nextInt(62) covers every index of the 62-character alphabet, so each nonce character
			// is uniform over letters and digits.
			int number = random.nextInt(62);
		    sb.append(str.charAt(number));
		}
		  
	    return sb.toString();
	}
	
	@Override
	public View createContentView() {
		rootLayout4 =  (RelativeLayout) View.inflate(context, R.layout.dialog_redpacket_open_2, null);
		resultImage = (ImageView) rootLayout4.findViewById(R.id.result_image);
		actionButton = (TextView) rootLayout4.findViewById(R.id.action_button);
		avatarImage = (ImageView) rootLayout4.findViewById(R.id.avatar_image);
		titleText = (TextView) rootLayout4.findViewById(R.id.title_text);
		amountText = (TextView) rootLayout4.findViewById(R.id.amount_text);
		messageText = (TextView) rootLayout4.findViewById(R.id.message_text);
		openLayout = rootLayout4.findViewById(R.id.open_layout);
		resultLayout = rootLayout4.findViewById(R.id.result_layout);
		closeButton = (ImageView)rootLayout4.findViewById(R.id.iv_close);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		
		ViewGroup.LayoutParams layoutParams = resultImage.getLayoutParams();
		// The image fills the screen width less 20 dp on each side, with height at width/0.825. On
		// a 1080 px screen at 3× density: 1080 − 120 = 960 wide and 960/0.825 = 1163 tall.
		layoutParams.width = width - DisplayUtil.dip2px(context, 20) * 2;
		layoutParams.height = (int) (layoutParams.width / 0.825f);
		resultImage.setLayoutParams(layoutParams);
		
		ViewGroup.LayoutParams titleParams = titleText.getLayoutParams();
		titleParams.width = width / 2;
		titleText.setLayoutParams(titleParams);
		
		// Enter slides from one own-height below into place. Exit slides from place down by one
		// own-height.
		enterAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		exitAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1);
		rootLayout.setGravity(Gravity.CENTER);
		// Turning off clipping on every layer lets the sliding card draw past its parents' bounds
		// instead of being cut off.
		rootLayout.setClipChildren(false);
		contentLayout.setClipChildren(false);
		rootLayout4.setClipChildren(false);
		bindListeners();
		rootLayout4.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; //消费模态窗口的touch事件
			}
		});
		// Title and avatar come from the prepare info given at construction, not any info
		// refetched by the task.
		titleText.setText(packetInfo.getPacketConsumeItem().getTitle());
		ImageLoadUtil.displayCircleImage(avatarImage, packetInfo.getPacketConsumeItem().getContributor_avatar_url(), R.drawable.noavatar_small);
		return rootLayout4;
	}

	private void showResult(String result) {
		resultImage.setImageResource(R.drawable.redpacket_wallet_money_getit);
		actionButton.setText("关闭");
		openLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
		amountText.setText("+" + result + "金币");
		messageText.setText("恭喜你，获得" + result + "金币");
		
		// The Handler binds to the calling thread's looper, here the main thread from
		// onPostExecute. After 3000 ms the card closes through the exit slide.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dismiss();
			}
		}, 3000);
	}
	

}
