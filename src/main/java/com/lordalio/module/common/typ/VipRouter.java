/*
 * Maps four fixed vip links, compared as whole strings, to vip screens, each gated on sign-in. The
 * writer level page falls back to the login screen's Intent through the base class checks, while
 * the purchase and info pages ask AccountManager and, when signed out, show a login dialog and
 * return null. A null result makes TypParser start nothing, and it shows the update prompt if its
 * caller asked for one.
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.user.vip.MyVipActivity;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;

public class VipRouter extends Router {
    /**
     * vip等级信息
     */
    private static final String VIP_WRITER_LEVEL_INFO = "typ://vip/writer/level/info";
    /**
     * 作者会员开通页面
     */
    private static final String VIPBUY_WRITE = "typ://vip/writer/buy";
    /***
     * 读者会员开通页面
     */
    private static final String VIPBUY_READ = "typ://vip/reader/buy";
    /**
     * vip个人信息
     */
    private static final String VIP_INFO = "typ://vip/info";
    /**
     * Handed to the base class, but matchTarget below never calls matchPattern; routing uses
     * equals, so a link with a query or trailing slash matches none of these.
     */
    private static String[] ROUTER_TABLE = {VIP_WRITER_LEVEL_INFO, VIPBUY_WRITE, VIPBUY_READ, VIP_INFO};


    public VipRouter() {
        super(ROUTER_TABLE);
    }

    @Override
    public Intent matchTarget(Context ctx, String typUrl) {
        Intent targetIntent = null;
        if (VIP_WRITER_LEVEL_INFO.equals(typUrl)) {
            targetIntent = new Intent(ctx, VipGradeActivity.class);
        }

        if (VIP_WRITER_LEVEL_INFO.equals(typUrl)) {
            if (targetIntent != null && !isCurrentUserLogin()) {/**如果未登录就跳转登录页**/
                targetIntent = loginTarget(ctx);
            }
        } else if (VIPBUY_WRITE.equals(typUrl)) {
            if (!AccountManager.getInstance().isLogined()) {
                CommonDialog.showLoginDialog(ctx);
            } else {
                targetIntent = new Intent(ctx, MyVipActivityNew.class);
                // Both purchase links open the same screen; this extra picks the writer plan (1)
                // or, below, the reader plan (0).
                targetIntent.putExtra("VIP_BUY_TYPE_EXTR", 1);
            }
        } else if (VIPBUY_READ.equals(typUrl)) {
            if (!AccountManager.getInstance().isLogined()) {
                CommonDialog.showLoginDialog(ctx);
            } else {
                targetIntent = new Intent(ctx, MyVipActivityNew.class);
                targetIntent.putExtra("VIP_BUY_TYPE_EXTR", 0);
            }
        } else if (VIP_INFO.equals(typUrl)) {
            if (!AccountManager.getInstance().isLogined()) {
                CommonDialog.showLoginDialog(ctx);
            } else {
                targetIntent = new Intent(ctx, MyVipActivity.class);
            }
        }
        return targetIntent;
    }

}
