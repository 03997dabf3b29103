package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.user.income.BillRecordsActivity;

import java.util.regex.Pattern;

public class TradeRouteHandler extends UriHandler {

    private static String[] patterns = { 
        "typ://trade/list",
        };

    public TradeRouteHandler() {
        super(patterns);
    }

    @Override
    public Intent createIntent(Context context, String uri) {
        Pattern pattern = findMatchingPattern(uri);
        Intent intent = null;
        if (pattern != null) {
            final String pStr = pattern.pattern();
            // Must equal the literal in patterns, since the pattern text is compared here.
            if (pStr.equals("typ://trade/list")) {
                intent = new Intent(context, BillRecordsActivity.class);
            }
        }
        return intent;
    }
}
