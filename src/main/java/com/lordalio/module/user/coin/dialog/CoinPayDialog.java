/*
 * A bottom-anchored dialog for paying for a Pay item, either a coin pack or a VIP product. It
 * lists the payment methods allowed by payTypes and the install channel, preselects one, and on
 * confirm starts the order through the shared PayOrderManager. The constructor classifies the
 * item, reads the channel, and sets up UnitPay and the slide animations; createContentView then
 * builds the rows and the default payType and wires the listeners, so setPay only works after it.
 * Every dismiss plays the slide-out first, and touches and back presses are swallowed while either
 * animation runs. Payment outcomes come back through the manager's listeners, which open the
 * result screen or show toasts.
 */
package com.lordalio.module.user.coin.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ChannelUtil;
import com.lordalio.R;
import com.lordalio.content.bean.reward.CoinPrice;
import com.lordalio.content.bean.vip.Pay;
import com.lordalio.content.bean.vip.VipBuyProduct;
import com.lordalio.content.bean.vip.VipProduct;
import com.ixneren.gluepudding.network.NetworkService;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.user.coin.PayOrderManager;
import com.lordalio.pay.UnitPay;
import com.lordalio.pay.common.PayResultListener;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.wxapi.TyPayResultActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinPayDialog extends BaseDialog {
    private CheckBox alipayCheck, tenpayCheck, wechatCheck, huaweiCheck, vivoCheck, meizuCheck, oppoCheck;
    private TextView priceText;
    private ImageView closeButton;
    private Button payButton;
    private Activity activity;
    private View rootView;
    private Pay pay;
    private List<String> payTypes;
    private String payType;
    /**
     * Passed on only with VIP purchases.
     */
    private String voucher;
    private PayOrderManager payManager;
    /**
     * Set by the animation listeners for as long as the slide-in or slide-out runs; while either
     * is true, touch and back are ignored.
     */
    private boolean animatingIn, animatingOut;
    private TipDialog loadingDialog;
    private Animation enterAnim, exitAnim;
    private long animDuration = 350;
    private View alipayRow, tenpayRow, wechatRow, huaweiRow, vivoRow, meizuRow, oppoRow;
    /**
     * Set when a special-channel build has no vendor row to show; the pay button then sends the
     * user elsewhere instead of paying.
     */
    private boolean downloadRequired = false;
    /**
     * Stays 0 unless ChannelUtil reports a positive id; a positive value switches both the UnitPay
     * setup and which rows are offered.
     */
    private int channelId = 0;
    /**
     * "coins" for CoinPrice, "vip" for the two VIP types, and null for any other Pay.
     */
    private String payCategory;

    public CoinPayDialog(final Activity activity, List<String> payTypes, Pay pay) {
        super(activity, R.style.noTitle_dialog);
        this.activity = activity;
        this.payTypes = payTypes;
        this.pay = pay;
        if (pay instanceof CoinPrice) {
            payCategory = "coins";
        } else if (pay instanceof VipBuyProduct || pay instanceof VipProduct.DataBean.VipProductsBean) {
            payCategory = "vip";
        }
        int cid = ChannelUtil.isSpecialChannel(this.activity);
        if (cid > 0) {
            this.channelId = cid;
        }

        payManager = PayOrderManager.getInstance(activity,
                NetworkService.getInstance());
        // A special channel registers only its own id; any other build registers a fixed default
        // list.
        if (channelId > 0) {
            UnitPay.init(activity, new int[]{channelId});
        } else {
            UnitPay.init(activity, new int[]{2, 1, 3});
        }

        // Offsets are fractions of the content's own height. Enter moves from one full height
        // below (1.0) to its resting place (0), and exit does the reverse, giving a slide up on
        // show and a slide down on close.
        enterAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        exitAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f);
    }

    @Override
    public void dismiss() {
        // Removal is deferred: initWindow plays the exit animation and calls dismissDialog only
        // when it ends, so every dismiss here, including from the buttons, slides out first.
        initWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so nothing can be tapped mid-animation.
        if (animatingIn || animatingOut)
            return true;
        else
            return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The slide-in starts each time the dialog window is attached.
        startEnterAnimation();
    }

    @Override
    public void onBackPressed() {
        if (animatingIn || animatingOut)
            return;
        else
            super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Anchors the content to the bottom of the root layout, so the slide animations move it in
        // from and out to the lower edge.
        rootLayout.setGravity(Gravity.BOTTOM);
    }

    private void bindListeners() {
        // Consuming every touch on the panel keeps taps on its empty areas from travelling further
        // up the view tree.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Each row handler records its own payType and checks its own box while clearing the other
        // boxes it names, so confirm uses whichever row was tapped last.
        alipayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                payType = "alipay_app";
                alipayCheck.setChecked(true);
                wechatCheck.setChecked(false);
                huaweiCheck.setChecked(false);
                vivoCheck.setChecked(false);
                tenpayCheck.setChecked(false);
                oppoCheck.setChecked(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        wechatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                payType = "wechat_app";
                alipayCheck.setChecked(false);
                wechatCheck.setChecked(true);
                huaweiCheck.setChecked(false);
                vivoCheck.setChecked(false);
                tenpayCheck.setChecked(false);
                oppoCheck.setChecked(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tenpayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                payType = "tenpay_app";
                alipayCheck.setChecked(false);
                wechatCheck.setChecked(false);
                huaweiCheck.setChecked(false);
                vivoCheck.setChecked(false);
                tenpayCheck.setChecked(true);
                oppoCheck.setChecked(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        huaweiRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                payType = "huawei_app";
                alipayCheck.setChecked(false);
                wechatCheck.setChecked(false);
                tenpayCheck.setChecked(false);
                vivoCheck.setChecked(false);
                huaweiCheck.setChecked(true);
                oppoCheck.setChecked(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        meizuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                payType = "meizu_app";
                alipayCheck.setChecked(false);
                wechatCheck.setChecked(false);
                tenpayCheck.setChecked(false);
                huaweiCheck.setChecked(false);
                vivoCheck.setChecked(false);
                meizuCheck.setChecked(true);
                oppoCheck.setChecked(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        vivoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                payType = "vivo_app";
                alipayCheck.setChecked(false);
                wechatCheck.setChecked(false);
                tenpayCheck.setChecked(false);
                huaweiCheck.setChecked(false);
                meizuCheck.setChecked(false);
                oppoCheck.setChecked(false);
                vivoCheck.setChecked(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        oppoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                payType = "oppo_app";
                alipayCheck.setChecked(false);
                wechatCheck.setChecked(false);
                tenpayCheck.setChecked(false);
                huaweiCheck.setChecked(false);
                meizuCheck.setChecked(false);
                vivoCheck.setChecked(false);
                oppoCheck.setChecked(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The sheet starts sliding out at once; the order below is started while the exit
                // animation is still running.
                CoinPayDialog.this.dismiss();
                if (downloadRequired) {  //当前渠道没有可用的支付方式
                    // Coin purchases open a web charge page; any other category gets the download
                    // prompt.
                    if (payCategory.equals("coins")) {
                        RouteLauncher.open(getContext(), "http://m.shop.example/ios_charge/products.html");
                    } else {
                        showDownloadPrompt();
                    }
                } else {
                    JSONObject jObject = new JSONObject();
                    payManager = PayOrderManager.getInstance(activity, NetworkService.getInstance());
                    // Coin packs go through startPay with the "coins" category. Both VIP types use
                    // startPayWithExtra, adding the voucher, the product name and a yuan label
                    // such as "30元" built from the product's yuan value.
                    if (pay instanceof CoinPrice) {
                        UmengAnalytics.onEvent(activity, "user_coin_buy_dialog");
                        payManager.startPay(payType, pay.getId(), "coins");
                    } else if (pay instanceof VipBuyProduct) {
                        UmengAnalytics.onEvent(activity, "user_vip_buy_dialog");
                        payManager.startPayWithExtra(payType, pay.getId(), "vip", voucher, pay.getName(), ((VipBuyProduct) pay).getRum_yuan() + "元");
                    } else if (pay instanceof VipProduct.DataBean.VipProductsBean) {
                        UmengAnalytics.onEvent(activity, "user_vip_buy_dialog");
                        payManager.startPayWithExtra(payType, pay.getId(), "vip", voucher, pay.getName(), ((VipProduct.DataBean.VipProductsBean) pay).rmb_yuan + "元");
                    }

                    // The analytics event carries the product name, the chosen payType and the
                    // amount in cents; a JSON error only skips the event and prints the trace.
                    try {
                        jObject.put("product", pay.getName());
                        jObject.put("payType", payType);
                        jObject.put("rmbCent", pay.rmb_cent);
                        SensorsTracker.getInstance().trackEvent(SensorsTracker.buyButtonClickEvent, jObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Success and failure both open the result screen with the chosen payType: status 0 plus
        // the result string on success, and -2 with no result on failure. Cancel and delayed
        // confirmation only show a toast.
        payManager.setPayResultListener(new PayResultListener() {
            @Override
            public void onSuccess(String result) {
                TyPayResultActivity.launchWithChannel(activity, 0, result, payType);
            }

            @Override
            public void onFail(String errorMsg) {
                TyPayResultActivity.launchWithChannel(activity, -2, null, payType);
            }

            @Override
            public void onCancel() {
                ToastUtil.showShortToast(activity, "你取消了此次支付!");
            }

            @Override
            public void onDelay() {
                ToastUtil.showShortToast(activity, "支付结果确认中!");
            }
        });
        payManager.setPayCallback(new PayOrderManager.PayStatusListener() {

            @Override
            public void onPayStart() {

                // One loading dialog is created lazily and reused for every later payment start
                // from this dialog.
                if (loadingDialog == null) {
                    loadingDialog = new TipDialog(context);
                    loadingDialog.setMessage("提交中...");
                }
                loadingDialog.show();
            }

            @Override
            public void onPayFinish() {

                // Hides it only when it exists and is showing, so a finish without a matching
                // start does nothing.
                if (loadingDialog != null)
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
            }
        });
    }

    /**
     * Shown when a non-coin purchase has no payment method on this build. The positive button has
     * a null listener and only closes the prompt; the other button opens the download page through
     * an ACTION_VIEW intent.
     */
    private void showDownloadPrompt() {
        CommonDialog.Builder dialog = new CommonDialog.Builder(activity);
        dialog.setTitle("提示");
        dialog.setMessage("当前安装的星读无法购买会员,请下载官网版安装包");
        dialog.setPositiveButton("取消", null);
        dialog.setNegativeButton("下载", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://m.shop.example/download?ty_from=website"));
                activity.startActivity(i);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        dialog.create().show();
    }

    /**
     * Plays exitAnim over animDuration, holding animatingOut true while it runs, and removes the
     * dialog in onAnimationEnd. Without an animation, the dialog is removed at once.
     */
    protected void initWindow() {
        if (exitAnim != null) {
            exitAnim.setDuration(animDuration);
            exitAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    animatingOut = false;
                    dismissDialog();
                }

                public void onAnimationStart(Animation animation) {
                    animatingOut = true;
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            contentLayout.startAnimation(exitAnim);
        } else {
            dismissDialog();
        }
    }

    /**
     * Plays the slide-in over the same duration, holding animatingIn true while it runs; nothing
     * else happens when it ends.
     */
    protected void startEnterAnimation() {
        if (enterAnim != null) {
            enterAnim.setDuration(animDuration);
            enterAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    animatingIn = false;
                }

                public void onAnimationStart(Animation animation) {
                    animatingIn = true;
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            contentLayout.startAnimation(enterAnim);
        }
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.coins_pay_dialog, null);
        //选择支付
        closeButton = rootView.findViewById(R.id.iv_closed);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        priceText = rootView.findViewById(R.id.tv_reward_budget);
        // The cent amount is cast to int before formatting and is prefixed with the yuan sign.
        priceText.setText("￥" + PayOrderManager.formatCent((int) pay.getRmbCent()));


        alipayRow = rootView.findViewById(R.id.alipayRow);
        alipayCheck = (CheckBox) rootView.findViewById(R.id.alipayCheck);
        oppoRow = rootView.findViewById(R.id.oppoRow);
        oppoCheck = (CheckBox) rootView.findViewById(R.id.oppoCheck);
        meizuRow = rootView.findViewById(R.id.meizuRow);
        meizuCheck = (CheckBox) rootView.findViewById(R.id.meizuCheck);
        vivoRow = rootView.findViewById(R.id.vivoRow);
        vivoCheck = (CheckBox) rootView.findViewById(R.id.vivoCheck);
        huaweiRow = rootView.findViewById(R.id.huaweiRow);
        huaweiCheck = (CheckBox) rootView.findViewById(R.id.huaweiCheck);
        wechatRow = rootView.findViewById(R.id.wechatRow);
        wechatCheck = (CheckBox) rootView.findViewById(R.id.wechatCheck);
        tenpayRow = rootView.findViewById(R.id.tenpayRow);
        tenpayCheck = (CheckBox) rootView.findViewById(R.id.tenpayCheck);
        payButton = rootView.findViewById(R.id.confirm);
        // Three cases decide the rows and the preselected payType. With no methods, nothing is
        // checked and payType stays null. A special channel offers only its vendor method, and any
        // other build offers the general methods listed in payTypes.
        if (payTypes == null || payTypes.size() == 0) {
            //没有可选的支付方式
        } else if (channelId > 0) {
            // Only the first vendor that both matches the install channel and appears in payTypes
            // is preselected, tested in the order isHuaWeiChannel, isOppoChannel, isViVoChannel.
            if (HomeActivity.isHuaWeiChannel(activity) && payTypes.contains("huawei_app")) {
                payType = "huawei_app";
                huaweiCheck.setChecked(true);
            } else if (HomeActivity.isOppoChannel(activity) && payTypes.contains("oppo_app")) {
                payType = "oppo_app";
                oppoCheck.setChecked(true);
            } else if (HomeActivity.isViVoChannel(activity) && payTypes.contains("vivo_app")) {
                payType = "vivo_app";
                vivoCheck.setChecked(true);
            }

            // The same test reveals only that vendor's row.
            if (HomeActivity.isHuaWeiChannel(activity) && payTypes.contains("huawei_app")) {
                huaweiRow.setVisibility(View.VISIBLE);
            } else if (HomeActivity.isOppoChannel(activity) && payTypes.contains("oppo_app")) {
                oppoRow.setVisibility(View.VISIBLE);
            } else if (HomeActivity.isViVoChannel(activity) && payTypes.contains("vivo_app")) {
                vivoRow.setVisibility(View.VISIBLE);
            }

            // If no vendor row ends up visible there is nothing to pay with, so the dialog is
            // dismissed. downloadRequired then makes the pay button redirect instead of paying.
            if (huaweiRow.getVisibility() == View.GONE && oppoRow.getVisibility() == View.GONE && meizuRow.getVisibility() == View.GONE && vivoRow.getVisibility() == View.GONE) {
                dismiss();
                downloadRequired = true;
            }

            // General methods are never offered on a special channel.
            tenpayRow.setVisibility(View.GONE);
            wechatRow.setVisibility(View.GONE);
            alipayRow.setVisibility(View.GONE);

        } else {

            // Default priority is wechat_app, then alipay_app, then tenpay_app. For example,
            // payTypes ["alipay_app", "tenpay_app"] preselects alipay_app and shows those two
            // rows.
            if (payTypes.contains("wechat_app")) {
                payType = "wechat_app";
                wechatCheck.setChecked(true);
            } else if (payTypes.contains("alipay_app")) {
                payType = "alipay_app";
                alipayCheck.setChecked(true);
            } else if (payTypes.contains("tenpay_app")) {
                payType = "tenpay_app";
                tenpayCheck.setChecked(true);
            }


            huaweiRow.setVisibility(View.GONE);
            oppoRow.setVisibility(View.GONE);
            meizuRow.setVisibility(View.GONE);
            vivoRow.setVisibility(View.GONE);

            // Each general row is shown on its own test, so any subset of the three can appear;
            // rows whose method is absent are not changed here.
            if (payTypes.contains("tenpay_app")) {
                tenpayRow.setVisibility(View.VISIBLE);
            }
            if (payTypes.contains("wechat_app")) {
                wechatRow.setVisibility(View.VISIBLE);
            }
            if (payTypes.contains("alipay_app")) {
                alipayRow.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are bound last, after every row and check box field is assigned, because the
        // handlers use them.
        bindListeners();
        return rootView;
    }

    /**
     * Needs priceText, so call it only after the content view is built; the next confirm then pays
     * for the new item.
     */
    public void setPay(Pay pay) {
        this.pay = pay;
        priceText.setText("￥" + PayOrderManager.formatCent((int) pay.getRmbCent()));
    }

    /**
     * Read only when a VIP purchase is started; coin purchases ignore it.
     */
    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    @Override
    public boolean prepareContent() {
        return false;
    }

}
