/*
 * Fetches the complaint reasons for one reason type off the main thread. On success it stores them
 * in the matching static array of ComplaintReasonPicker. On failure it shows the error message
 * from the thrown exception as a short toast.
 */
package com.lordalio.complaint;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.ComplaintReasonPicker;
import com.lordalio.toast.ToastUtil;

public class ComplaintReasonTask extends ActivityAsyncTask<String, Integer, String[]> {
    private Context context;
    private ComplaintJAO.ReasonType reasonType;
    /**
     * Written in doInBackground when getReasons throws, then read in onPostExecute.
     */
    private String errorMsg;

    public ComplaintReasonTask(Context context, ComplaintJAO.ReasonType reasonType) {
        super(context, false);
        this.context = context;
        this.reasonType = reasonType;
    }

    @Override
    protected void onPostExecute(String[] result) {
        super.onPostExecute(result);
        if (result != null) {
            // Each of the eight listed types fills a different slot; for example, book fills
            // reasonsThree. An unlisted type leaves every slot unchanged, and a null reasonType
            // would make the switch throw.
            switch (reasonType) {
                case book: {
                    ComplaintReasonPicker.reasonsThree = result;
                    break;
                }
                case comment: {
                    ComplaintReasonPicker.reasonsFour = result;
                    break;
                }
                case comment_revert: {
                    ComplaintReasonPicker.reasonsFive = result;
                    break;
                }
                case forum_post: {
                    ComplaintReasonPicker.reasonsTwo = result;
                    break;
                }
                case forum_thread: {
                    ComplaintReasonPicker.reasonsOne = result;
                    break;
                }
                case msgboard_post: {
                    ComplaintReasonPicker.reasonsSeven = result;
                    break;
                }
                case msgboard_thread: {
                    ComplaintReasonPicker.reasonsSix = result;
                    break;
                }
                case user: {
                    ComplaintReasonPicker.reasonsEight = result;
                    break;
                }

            }


        } else {
            // errorMsg stays null if getReasons returned null without throwing.
            ToastUtil.showShortToast(context, errorMsg);
        }

    }

    @Override
    protected String[] doInBackground(String... params) {
        // params are ignored; only ErrorMsgException is caught, so any other exception propagates
        // out of doInBackground.
        String[] result = null;
        try {
            result = ComplaintJAO.getInstance().getReasons(reasonType);
        }catch (ErrorMsgException e){
            e.printStackTrace();
            errorMsg = e.getErrorMsg();
        }
        return result;
    }
}
