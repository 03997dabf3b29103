package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.DiscoverTopicContentActivity;

import java.util.regex.Pattern;

public class TopicRouteHandler extends UriHandler{
    
    private static String[] patterns = { 
        "typ://topic/\\d+",
        };

    public TopicRouteHandler() {
        super(patterns);
    }

    @Override
    public Intent createIntent(Context context, String uri) {
        Pattern pattern = findMatchingPattern(uri);
        Intent intent = null;
        if (pattern != null) {
            final String pStr = pattern.pattern();
            // Must equal the literal in patterns, since the pattern text is compared here.
            if (pStr.equals("typ://topic/\\d+")) {
                String topicId = firstNumber(uri);
                intent = new Intent(context, DiscoverTopicContentActivity.class);
                intent.putExtra("topicid", topicId);
            }
        }
        return intent;
    }

}
