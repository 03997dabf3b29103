package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.category.BookCategoryActivity;
import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.lordalio.module.portlet.IdolRankActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class TagRouteHandler extends UriHandler {

    /**
     * The branches in createIntent compare against these exact strings, so a pattern edited here
     * must also be edited there.
     */
    private static String[] patterns = { "typ://tag/\\d+(\\?tag=(.+)(&official=[01])?)?",
            "typ://tag/list", "typ://tag/energy/customcolumn/\\d+" };

    public TagRouteHandler() {
        super(patterns);
    }

    @Override
    public Intent createIntent(Context context, String uri) {
        String decodedUri;
        try {
            // Decoding is used only to pick a pattern; if UTF-8 is unsupported, the raw link is
            // used instead.
            decodedUri = URLDecoder.decode(uri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            decodedUri = uri;
        }
        Pattern pattern = findMatchingPattern(decodedUri);
        if (pattern != null) {
            final String pStr = pattern.pattern();
            if (("typ://tag/\\d+(\\?tag=(.+)(&official=[01])?)?").equals(pStr)) {
                // the query part is optional in the pattern
                int queryIndex = uri.indexOf("?");
                String tagId = firstNumber(queryIndex > -1 ? uri.substring(0, queryIndex) : uri);
                String tagName = "";
                String official = "0";
                List<NameValuePair> parseQueryParams = parseQueryParams(uri);
                for (NameValuePair nameValuePair : parseQueryParams) {
                    String name = nameValuePair.getName();
                    if ("tag".equals(name)) {
                        tagName = nameValuePair.getValue();
                    } else if ("official".equals(name)) {
                        official = nameValuePair.getValue();
                    }
                }
                boolean isOfficial = "1".equals(official);
                
                // The screen is started here directly, so this branch goes on to the return null
                // below.
                CategoryBookListActivity.startFromCategory(context, "tag", "" + tagId, tagName, isOfficial, "");

            } else if (("typ://tag/list").equals(pStr)) {
                return new Intent(context, BookCategoryActivity.class);
            } else if (("typ://tag/energy/customcolumn/\\d+").equals(pStr)) {
                String tagId = firstNumber(uri);
                Intent intent = new Intent(context,IdolRankActivity.class);
                // The id is put as a String extra.
                intent.putExtra(IdolRankActivity.MODULE_ID_EXTRA, tagId);
                return intent;
            }
        }
        return null;
    }

}
