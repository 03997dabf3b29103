/*
 * Builds a report menu from a set of reason strings. When the user picks one, it submits the
 * report in the background and shows the reply as a toast. The menu is created in the constructor;
 * if there are no reasons, a toast is shown instead and showComplaintPopWin tries to build it
 * again later. Showing requires a logged-in account, otherwise the login prompt appears. The
 * source id is read when an item is clicked, so updateSourceId changes what later reports refer
 * to.
 */
package com.lordalio.module.common;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ComplaintJAO;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉封装类
 */
public class ComplaintPopupWindow {

    /**
     * Public static reason lists grouped by content kind; this class does not read them itself and
     * uses only the array given to its constructor.
     */
    public static String[] userComplaintMessages;
    public static String[] postComplaintMessages;
    public static String[] threadComplaintMessages;
    public static String[] commentComplaintMessages;
    public static String[] msgboardComplaintMessages;
    public static String[] bookComplaintMessages;
    public static String[] msgboardRevertComplaintMessages;
    public static String[] commentRevertComplaintMessages;

    private CommonPopWinMenu popWinMenu;
    private Context context;
    private ComplaintJAO.ReasonType reasonType;
    private String[] complaintMessages;
    private int sourceId;

    public ComplaintPopupWindow(Context context, ComplaintJAO.ReasonType reasonType, String[] complaintMessages, int sourceId) {
        this.context = context;
        this.reasonType = reasonType;
        this.complaintMessages = complaintMessages;
        this.sourceId = sourceId;
        initPopWin();
    }

    public void updateSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    private void initPopWin() {
        // Null and empty arrays are both treated as no reasons; popWinMenu then stays null.
        if (complaintMessages == null || complaintMessages.length == 0) {
            Toast.makeText(context, "暂无举报信息,请刷新页面后重试", Toast.LENGTH_SHORT).show();
        } else {
            List<CommonPopMenuItem> menusItems = new ArrayList<>();
            for (int i = 0; i < complaintMessages.length; i++) {
                // Icon id 0 gives plain centred text in CommonPopWinMenu, and items keep array
                // order, so the clicked position indexes complaintMessages directly.
                menusItems.add(new CommonPopMenuItem(0, complaintMessages[i], "#222222"));
            }
            // The menu is built on the application instance rather than on the caller's context.
            popWinMenu = new CommonPopWinMenu(TangYuanApp.getInstance(), menusItems);
            popWinMenu.setPopMenuItemClickListener(new CommonPopWinMenu.PopWinMenuClickListener() {
                @Override
                public void onClick(int itemPosition) {
                    // Reads the outer reasonType and sourceId when the click happens and starts a
                    // new task for each click; that task's loading dialog uses this window's
                    // context.
                    new ComplaintTask(context, reasonType, sourceId, complaintMessages[itemPosition]).execute();
                }
            });
        }
    }

    public void showComplaintPopWin(View parentView) {
        if (popWinMenu == null) {
            initPopWin();
        }
        // The login check comes after the init attempt, so a missing menu is rebuilt even for a
        // logged-out user.
        if (!AccountManager.getInstance().isLogined()) {
            CommonDialog.showLoginDialog(context);
        } else {
            // Still null when there were no reasons, in which case only the toast from initPopWin
            // appears.
            if (popWinMenu != null) {
                popWinMenu.show(parentView);
            }
        }
    }

    /**
     * 投诉异步操作类
     */
    class ComplaintTask extends CommonAsyncTask<String, Integer, String> {
        /**
         * These copies are fixed when the task is created, so a later updateSourceId does not
         * change a task already running.
         */
        private ComplaintJAO.ReasonType reasonType;
        private int sourceId;
        private String reason;
        private String errorMsg;

        public ComplaintTask(Context context, ComplaintJAO.ReasonType reasonType, int sourceId,
                             String reason) {
            super(context);
            this.reasonType = reasonType;
            this.sourceId = sourceId;
            this.reason = reason;
        }

        @Override
        protected String doInBackground(String... params) {
            // tips stays null when the request throws ErrorMsgException; errorMsg then holds the
            // text shown to the user.
            String tips = null;
            try {
                tips = ComplaintJAO.getInstance().submitComplaint(
                        reasonType, sourceId, reason);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return tips;
        }

        @Override
        protected void onPostExecute(String result) {
            // The super call dismisses the loading dialog before the toast appears.
            super.onPostExecute(result);
            // A non-null reply is the success text; null means the request failed, and errorMsg is
            // shown instead.
            if (result != null) {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
