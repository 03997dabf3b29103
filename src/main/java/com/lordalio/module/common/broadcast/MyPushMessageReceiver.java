/*
 * Handles taps on push notifications delivered through the vivo receiver base class. It reads the
 * "ty_data" parameter as JSON, takes that object's "action" field, and opens HomeActivity with the
 * action as the push target. A missing parameter map, data entry or action simply ends the
 * handling with nothing opened.
 */
package com.lordalio.module.common.broadcast;

import android.content.Context;
import android.content.Intent;

import cn.leancloud.AVVIVOPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.lordalio.module.portlet.HomeActivity;
import com.vivo.push.model.UPSNotificationMessage;

import java.util.Map;
import java.util.logging.Logger;

public class MyPushMessageReceiver extends AVVIVOPushMessageReceiver {
    static {
        Logger.getLogger(MyPushMessageReceiver.class.getSimpleName());
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        Map<String,String> params = upsNotificationMessage.getParams();
        if(params==null){
            return;
        }

        // Malformed JSON throws into the catch block, which only prints the stack trace, so a bad
        // payload opens nothing.
        try{
            String params_data = params.get("ty_data");
            if(params_data!=null) {
                String act=JSON.parseObject(params_data).getString("action");
                if(act!=null){
                    Intent intent = new Intent(context, HomeActivity.class);
                    // "NitificationPushTarget" marks the launch as coming from a push, and
                    // "TYP_TARGET" carries the action string for HomeActivity to act on.
                    intent.putExtra("NitificationPushTarget",true);
                    intent.putExtra("TYP_TARGET",act);
                    // SINGLE_TOP delivers the intent to an existing HomeActivity on top of the
                    // stack instead of creating a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }
}
