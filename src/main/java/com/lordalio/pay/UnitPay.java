/*
 * Single entry point over the payment channels. init replaces the singleton and the static list,
 * and it creates and initialises one channel object for each recognised code in payTypes. pay
 * scans that list and forwards the order to each object whose class matches the requested code.
 * onExit calls every object in list order. The list is static, so it is shared by every UnitPay
 * reference, including one taken from getInstance before init replaced the instance.
 */
package com.lordalio.pay;

import android.app.Activity;

import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.PayConst;
import com.lordalio.pay.common.PayResultListener;
import com.lordalio.pay.sub.PayAli;
import com.lordalio.pay.sub.PayFlyme;
import com.lordalio.pay.sub.PayHuawei;
import com.lordalio.pay.sub.PayOppo;
import com.lordalio.pay.sub.PayQQ;
import com.lordalio.pay.sub.PayViVo;
import com.lordalio.pay.sub.PayWechat;

import java.util.ArrayList;
import java.util.List;

public class UnitPay {

    private static UnitPay unitPay;
    /**
     * Null until init runs; pay iterates it without a null check, so calling pay before init
     * throws NullPointerException.
     */
    private static List<PayInterface> payInterfaces;

    private UnitPay() {
    }

    /**
     * Lazily creates the instance without synchronisation; a later init overwrites it with a new
     * object.
     */
    public static UnitPay getInstance() {
        if (unitPay == null) {
            unitPay = new UnitPay();
        }
        return unitPay;
    }

    public static void init(Activity activity, int[] payTypes) {
        unitPay = new UnitPay();
        payInterfaces = new ArrayList<>();
        // A code outside these cases leaves pay null and is skipped, while a repeated code creates
        // and inits a second object. For example, {1, 1, 9} yields two PayAli and nothing for 9.
        for (int payType : payTypes) {
            PayInterface pay = null;
            switch (payType) {
                case PayConst.ALIPAY:
                    pay = new PayAli();
                    pay.init(activity);
                    break;
                case PayConst.WEIXIN:
                    pay = new PayWechat();
                    pay.init(activity);
                    break;
                case PayConst.QQ:
                    pay = new PayQQ();
                    pay.init(activity);
                    break;
                case PayConst.HUAWEI:
                    pay = new PayHuawei();
                    pay.init(activity);
                    break;
                case PayConst.OPPO:
                    pay = new PayOppo();
                    pay.init(activity);
                    break;
                case PayConst.MEIZU:
                    pay = new PayFlyme();
                    pay.init(activity);
                    break;
                case PayConst.VIVO:
                    pay = new PayViVo();
                    pay.init(activity);
                    break;
            }
            if (pay != null) {
                payInterfaces.add(pay);
            }
        }
    }

    public void onExit(Activity activity) {
        // Does nothing when init has not run or registered no channel.
        if (payInterfaces != null && payInterfaces.size() > 0) {
            for (int i = 0; i < payInterfaces.size(); i++) {
                payInterfaces.get(i).onExit(activity);
            }
        }
    }

    /**
     * payType only selects which class receives the call, and payPrice is passed through as the
     * channel's int argument. Every matching object is called, so duplicates from init each pay.
     * With no match nothing happens and the listener is never called.
     */
    public void pay(Activity activity, OrderInfoResult orderInfoResult, @PayConst int payType, int payPrice, PayResultListener payResultListener) {
        for (PayInterface pay : payInterfaces) {
            switch (payType) {
                case PayConst.ALIPAY:
                    if (pay instanceof PayAli) {
                        pay.pay(activity, orderInfoResult, payPrice, payResultListener);
                    }
                    break;
                case PayConst.WEIXIN:
                    if (pay instanceof PayWechat) {
                        pay.pay(activity, orderInfoResult, payPrice, payResultListener);
                    }
                    break;
                case PayConst.QQ:
                    if (pay instanceof PayQQ) {
                        pay.pay(activity, orderInfoResult, payPrice, payResultListener);
                    }
                    break;
                case PayConst.HUAWEI:
                    if (pay instanceof PayHuawei) {
                        pay.pay(activity, orderInfoResult, payPrice, payResultListener);
                    }
                    break;
                case PayConst.OPPO:
                    if (pay instanceof PayOppo) {
                        pay.pay(activity, orderInfoResult, payPrice, payResultListener);
                    }
                    break;
                case PayConst.MEIZU:
                    if (pay instanceof PayFlyme) {
                        pay.pay(activity, orderInfoResult, payPrice, payResultListener);
                    }
                    break;
                case PayConst.VIVO:
                    if (pay instanceof PayViVo) {
                        pay.pay(activity, orderInfoResult, payPrice, payResultListener);
                    }
                    break;
            }

        }
    }
}
