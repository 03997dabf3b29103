/*
 * Shows a bottom-anchored dialog where the user pays a fixed number of coins to send a batch of
 * red packets for a book, and runs the two-step network sequence that creates them. The
 * constructor only stores price, packet count, book data and an extra parameter. createContentView
 * inflates the layout, wires the listeners and fills in the balance state. Pressing send posts a
 * status-0 ReadRedPacketMessage, then FetchSignKeyTask stores a token in signKey and, on success,
 * starts CreateRedPacketTask, which signs its request with that token, so the token must be
 * fetched first. Either task posts -1 on failure, or the second posts 1 on success, and then opens
 * RedPacketCreateResultActivity with the outcome.
 */
package com.lordalio.module.redpacket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.pay.weixin.MD5Util;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.net.request.RedPacketNetRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.read.ReadRedPacketMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.redpacket.RedPacketCreateResultActivity;
import com.lordalio.module.user.coin.UserCoinPortletActivity;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tellatix.videoad.mylibrary.R;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 红包创建对话框
 *
 */
public class RedPacketDialog extends BaseDialog{
    private ImageView iconView;
    private TextView balanceText; //余额金额
    private TextView statusText;
    private TextView priceText; //所需金额
    private TextView sendButton; //送出

    /**
     * Slide-in and slide-out translations built in createContentView; while they are still null,
     * showing skips the animation and dismissal closes at once.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Price that refreshBalance compares the balance against; CreateRedPacketTask also sends it,
     * signs it and deducts it from the local balance.
     */
    private int coins; //所需红包金额
    private int packetCount; //红包数量

    /**
     * Token written by FetchSignKeyTask on its background thread and read by CreateRedPacketTask
     * when it builds the signature, so it only holds a usable value after a successful fetch.
     */
    private String signKey;
    private String bookId;

    /**
     * Handed unchanged to createRedPacket as its last argument.
     */
    private String extraParam;
    /**
     * Used only as an extra for the success screen.
     */
    private String bookName;
    private TextView rechargeButton;//充值按钮

    /**
     * Duration in milliseconds, applied to both slide animations each time one starts.
     */
    private long animationDuration = 300;// 动画进出的时间

    private LinearLayout contentView;
    /**
     * Set to true when the hide animation starts and back to false when it ends.
     */
    private boolean dismissing;
    /**
     * Set to true while the show animation is running.
     */
    private boolean showing;


    /**
     * Only stores its arguments, because the views do not exist until createContentView runs;
     * calling refreshBalance before that would touch null views.
     */
    public RedPacketDialog(Context context,int coins,String bookId,int packetCount,String extraRarm,String bookName) {
        super(context);
        this.context = context;
        this.coins = coins;
        this.bookId = bookId;
        this.packetCount = packetCount;
        this.extraParam = extraRarm;
        this.bookName = bookName;
    }

    /**
     * Every dismissal goes through initWindow, so the panel slides out first and the real close
     * happens in dismissDialog.
     */
    @Override
    public void dismiss() {
        initWindow();
    }

    /**
     * Plays the slide-in whenever the dialog's window is attached, so each show animates up from
     * the bottom.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showWithAnimation();
    }

    @Override
    public void show() {
        super.show();
    }

    private void bindClickListeners(){

        // Disabling the button right away stops a second tap from starting another token request.
        // With no network, only a toast is shown and no message is posted.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                //判断网络状况
                if(TangYuanNetworkService.getInstance().isNetworkAvailable()){
                  //网络状况良好
                    sendButton.setEnabled(false);
                    // Status 0 marks the start of creation; the tasks below later post 1 for
                    // success or -1 for failure.
                    EventBus.getDefault().post(new ReadRedPacketMessage(0));
                    // Runs on the thread that handled the click, which is the main thread, so the
                    // AsyncTask is started from there. The token request begins 1.5 s after the
                    // status-0 message is posted. The button stays disabled until a request fails.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new FetchSignKeyTask(context).execute();
                        }
                    },1500);


                }else{
                    ToastUtil.showShortToast(getContext(),"网络不太好哦～");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Opening the charge screen does not refresh this dialog by itself; refreshBalance has to
        // run again before a new balance is reflected here.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                //跳转充值
                UserCoinPortletActivity.startChargeActivity(context);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Performs the close. When a hide animation exists, it slides contentLayout down by its own
     * height and calls dismissDialog in onAnimationEnd; otherwise it calls dismissDialog straight
     * away.
     */
    protected void initWindow(){
        if (hideAnimation != null) {
            hideAnimation.setDuration(animationDuration);
            // setAnimationListener replaces any earlier listener, so repeated dismiss calls do not
            // stack extra dismissDialog calls on the same animation.
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    dismissing = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissing = false;
                    dismissDialog();

                }
            });
            contentLayout.startAnimation(hideAnimation);
        } else {
            dismissDialog();
        }
    }

    /**
     * Does nothing until createContentView has built the animation.
     */
    protected void showWithAnimation(){
        if(showAnimation != null){
            showAnimation.setDuration(animationDuration);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    showing = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentLayout.startAnimation(showAnimation);
        }
    }

    @Override
    public View createContentView() {
        contentView = (LinearLayout)View.inflate(context,R.layout.dialog_create_read_red_packet_layout,null);
        sendButton = (TextView)contentView.findViewById(R.id.sendButton);

        priceText = (TextView)contentView.findViewById(R.id.priceText);
        balanceText = (TextView)contentView.findViewById(R.id.balanceText);
        statusText = (TextView)contentView.findViewById(R.id.statusText);
        iconView = (ImageView)contentView.findViewById(R.id.iconView);
        rechargeButton = (TextView)contentView.findViewById(R.id.rechargeButton);

        // Moves from one full own-height below (Y from 1) up to the resting place (Y 0).
        // hideAnimation below is the reverse, going from 0 to 1.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,1,
                Animation.RELATIVE_TO_SELF,0);

        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,1);

        // Anchors the panel to the bottom. Turning off clipping on all three levels lets the panel
        // keep drawing while it is translated outside its parents' bounds.
        rootLayout.setGravity(Gravity.BOTTOM);
        rootLayout.setClipChildren(false);
        contentLayout.setClipChildren(false);
        contentView.setClipChildren(false);

        // Both calls use the views found above, so they must stay after the findViewById lines.
        bindClickListeners();
        refreshBalance();
        return  contentView;
    }

    @Override
    public boolean prepareContent() {

        return false;
    }



    /**
     * 刷新金币余额
     */
    public void refreshBalance() {
        // This local balance shadows the field; this.coins is the price. A logged-out user keeps
        // 0, so any positive price sends them to the insufficient branch. Example: a balance of
        // 500 and a price of 100 gives 500 >= 100, which shows 充足 and an enabled red button, while
        // a balance of 80 disables the button.
        long coins = 0L;
        if(AccountManager.getInstance().isLoggedIn()){
            coins = AccountManager.getInstance().getAccount().getCoinBalance();
            balanceText.setText("当前余额："+ StringUtil.formatNumberByGroup(coins,3)+"金币");
        }else{
            balanceText.setText("登录后可查看余额");
        }

        priceText.setText("需支付："+this.coins+"金币");
        if(coins >= this.coins){
            statusText.setText("充足");
            balanceText.setTextColor(context.getResources().getColor(R.color.black));
            statusText.setTextColor(context.getResources().getColor(R.color.black));

            sendButton.setEnabled(true);
            iconView.setImageResource(R.drawable.icon_gold_coin_select);
            sendButton.setBackgroundResource(R.drawable.shape_23_red_gradient);


        }else{
            statusText.setText("余额不足，请充值");
            sendButton.setEnabled(false);
            balanceText.setTextColor(context.getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
            statusText.setTextColor(context.getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
            iconView.setImageResource(R.drawable.icon_gold_coin_unselect);
            sendButton.setBackgroundResource(R.drawable.shape_23_half_gray_bg);


        }
    }



    //随机生成字符串
    private String generateRandomString(int len){
        // 62 letters and digits. Each of the len characters is drawn on its own and uniformly from
        // this set, so len 32 gives a 32-character nonce.
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < len; i++){
            int n = random.nextInt(chars.length());
            buffer.append(chars.charAt(n));
        }
        return buffer.toString();
    }



    /**
     * First request of the send flow. It fetches a per-book token in the background and stores it
     * in the outer signKey field for CreateRedPacketTask.
     */
    class FetchSignKeyTask extends ActivityAsyncTask<String,Integer,String> {
        private String errorMessage;
        public FetchSignKeyTask(Context context) {
            super(context,false);
        }


        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            // On ErrorMsgException the server text is kept for the result screen and null is
            // returned. If the request itself returns null, the failure branch is taken too, with
            // errorMessage still null.
            try {
              signKey =  RedPacketNetRequest.getInstance().createRedPacketToken(bookId);
                result = signKey;
            } catch (ErrorMsgException ex) {
                ex.printStackTrace();
                errorMessage = ex.getErrorMsg();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a non-null token starts the second task. On failure the send button is enabled
            // again, -1 is posted and the result screen opens in its failure state with the error
            // text.
            if (s != null) {
                //执行发红包
                new CreateRedPacketTask(RedPacketDialog.this.context).execute();
            } else {
                sendButton.setEnabled(true);
                EventBus.getDefault().post(new ReadRedPacketMessage(-1));
                Intent intent = new Intent();
                intent.putExtra("EXTR_RED_PACKET_CREATE_STATUS", false);
                intent.putExtra("EXTR_RED_PACKET_CREATE_BOOK_NAME",errorMessage);
                intent.putExtra("EXTR_RED_PACKET_CREATE_BOOKID",bookId);
                intent.setClass(RedPacketDialog.this.context , RedPacketCreateResultActivity.class);
                RedPacketDialog.this.context.startActivity(intent);
            }
        }
    }


    /**
     * 创建红包
     */
    class CreateRedPacketTask extends ActivityAsyncTask<String,Integer,String>{
        private String errorMessage;

        public CreateRedPacketTask(Context context) {
            super(context,false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // An empty string means success and null means failure; onPostExecute only checks for
            // null, and the return value of createRedPacket is not used.
            String result = "";
            try{
                //签名串
                long timestamp = System.currentTimeMillis() / 1000L;
                String nonce = generateRandomString(32);
                String bookId = RedPacketDialog.this.bookId;
                // Fields are joined with | in a fixed order: user id, book id, price, packet
                // count, timestamp, token, nonce. For example user 7, book b1, 100 coins, 5
                // packets, time 1000, token k and nonce n give 7|b1|100|5|1000|k|n, which is then
                // MD5-encoded as UTF-8.
                String sign = AccountManager.getInstance().getUserId() + "|" + bookId
                        + "|" + coins + "|" + packetCount + "|" + timestamp + "|" + signKey + "|" + nonce;
                sign = MD5Util.MD5Encode(sign,"UTF-8");

               // The same price, count, timestamp and nonce that went into the signature are sent
               // alongside the hash.
               RedPacketNetRequest.getInstance().createRedPacket(bookId,coins,packetCount,timestamp,nonce,sign,extraParam);
            }catch (ErrorMsgException ex){
                ex.printStackTrace();
                errorMessage = ex.getErrorMsg();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String aBoolean) {
            super.onPostExecute(aBoolean);

            // On success the price is taken off the cached balance instead of fetching it again:
            // remaining = balance - coins, floored at 0, so 80 - 100 becomes 0. The account is
            // then saved.
            if(aBoolean != null){
                Account account = AccountManager.getInstance().getAccount();
                if(account != null){
                    long remainCoins = account.getCoinBalance() - coins;
                    if(remainCoins < 0){
                        remainCoins = 0;
                    }
                    account.setCoinBalance(remainCoins);
                    // 保存账户信息
                    AccountManager.getInstance().saveAccount(account);
                }
                // Status 1 is posted and the dialog starts sliding away before the success screen
                // opens.
                EventBus.getDefault().post(new ReadRedPacketMessage(1));
                RedPacketDialog.this.dismiss();
                //设置跳回去intent
                Intent intent = new Intent();
                intent.putExtra("EXTR_RED_PACKET_CREATE_STATUS", true);
                intent.putExtra("EXTR_RED_PACKET_CREATE_BOOK_NAME",bookName);
                intent.putExtra("EXTR_RED_PACKET_CREATE_COINS",coins);
                intent.putExtra("EXTR_RED_PACKET_CREATE_PACKET",packetCount);
                intent.putExtra("EXTR_RED_PACKET_CREATE_BOOKID",bookId);
                intent.setClass(RedPacketDialog.this.context , RedPacketCreateResultActivity.class);
                RedPacketDialog.this.context.startActivity(intent);
            }else{
                // Enables the button again so the user can retry, then opens the result screen in
                // its failure state.
                sendButton.setEnabled(true);
                EventBus.getDefault().post(new ReadRedPacketMessage(-1));
                Intent intent = new Intent();
                intent.putExtra("EXTR_RED_PACKET_CREATE_STATUS", false);
                intent.putExtra("EXTR_RED_PACKET_CREATE_BOOK_NAME",errorMessage);
                intent.putExtra("EXTR_RED_PACKET_CREATE_BOOKID",bookId);
                intent.setClass(RedPacketDialog.this.context , RedPacketCreateResultActivity.class);
                RedPacketDialog.this.context.startActivity(intent);
            }
        }
    }
}
