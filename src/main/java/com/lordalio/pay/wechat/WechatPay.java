package com.lordalio.pay.wechat;

import android.app.Activity;

import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.UnitPayConst;
import com.lordalio.pay.common.UnitPayResultMessage;
import com.lordalio.pay.common.UnitPayUtils;
import com.lordalio.toast.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat pay, loaded by name by PayWechat: the order the server made (its result: appid, partnerid, prepayid,
 * noncestr, timestamp, package and sign) becomes the WeChat SDK's pay request, which IWXAPI hands to the WeChat
 * app; WeChat's answer comes back through wxapi/WXPayEntryActivity. Where WeChat can't take it, the user is told
 * and the payment is reported not paid on EventBus, as the QQ wallet channel reports its outcome.
 */
public class WechatPay {

    public void init(Activity activity) {
        WXAPIFactory.createWXAPI(activity, OAuth2Config.WX_APPID).registerApp(OAuth2Config.WX_APPID);
    }

    public void pay(Activity activity, OrderInfoResult data, int payType) {
        if (data == null || data.getResult() == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, OAuth2Config.WX_APPID);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShortToast(activity, "您还没有安装微信客户端!");
            notPaid();
            return;
        }
        Map<String, String> order = UnitPayUtils.getKeyValueMap(data.getResult());
        PayReq req = new PayReq();
        req.appId = order.get("appid");
        req.partnerId = order.get("partnerid");
        req.prepayId = order.get("prepayid");
        req.nonceStr = order.get("noncestr");
        req.timeStamp = order.get("timestamp");
        req.packageValue = order.get("package");
        req.sign = order.get("sign");
        api.registerApp(req.appId);
        if (!api.sendReq(req)) {
            ToastUtil.showShortToast(activity, "微信支付启动失败");
            notPaid();
        }
    }

    private void notPaid() {
        EventBus.getDefault().post(new UnitPayResultMessage(UnitPayConst.PAY_TYPE_WEIXIN, null, false));
    }
}
