/*
 * Turns a link string into a screen start. launch picks a handler type from the link's scheme
 * prefix and asks UriHandlerFactory for a handler. That handler builds an Intent, which is started
 * with the caller's context. When no Intent comes back, an upgrade dialog is shown if the caller
 * asked for one. Every overload ends in the four-argument launch.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.module.common.task.UpgradeDialogTask;

/**
 * 路由发射器。<br/>
 * 主导解析并跳转到正确的页面。<br/>
 * 找不到对应页面时可以显示升级对话框。
 * 
 */
public class RouteLauncher {

    public static void launch(Context context, String uri) {
        // Goes through the three-argument launch, so no new task is forced and no upgrade dialog
        // is shown.
        launch(context, uri, false);
    }

    // The names the screens call it by: a link, a web address or a route all go the same way.
    public static void open(Context context, String uri) {
        launch(context, uri);
    }

    public static void openUrl(Context context, String url) {
        launch(context, url);
    }

    public static void route(Context context, String target) {
        launch(context, target);
    }

    public static void openRoute(Context context, String target) {
        launch(context, target);
    }

    public static void launch(Context context, String uri, boolean forceToStartNewTask) {
        launch(context, uri, forceToStartNewTask, false);
    }

    public static void launch(Context context, String uri,
            boolean forceToStartNewTask, boolean showUpgradeTipDialogIfAlertType) {
        // 1. 验证uri有效性，验证不通过直接返回
        if (StringUtil.isBlank(uri)) {
            // Null, empty or blank links start nothing and show no dialog.
            return;
        }

        // 2. 确定UriHandler，根据uri的开头来确定，UriHandlerFactory的类型
        String uriHandlerType = null;
        if (uri.startsWith("http://")) {
            uriHandlerType = "http://";
        } else if (uri.startsWith("https://")) {
            uriHandlerType = "https://";
        } else if (uri.startsWith("typ://")) {
            final int index = uri.indexOf("/", 6);
            if (index > -1) {
                uriHandlerType = uri.substring(0, index + 1);
            } else {
                uriHandlerType = uri;
            }
        }
        // Any other scheme leaves the type null.
        UriHandler uriHandler = UriHandlerFactory.createHandler(uriHandlerType);

        // 3. 让UriHandler解析uri获得相应Intent
        Intent intent = null;
        if (uriHandler != null) {
            intent = uriHandler.createIntent(context, uri);
        }

        // 4. 启动intent或升级!
        if (intent != null) {
            if (forceToStartNewTask) {
                // setFlags replaces any flags the handler had set on the Intent rather than adding
                // to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            context.startActivity(intent);
        } else if (showUpgradeTipDialogIfAlertType) {
            // Runs only when no Intent was produced and the caller asked for the dialog.
            new UpgradeDialogTask(context, false, "请您升级最新版本，\n以获得更优质服务")
                    .execute();
        }
    }

}
