/*
 * Wraps any uri in an intent for the general web view screen, passing it under
 * AppConstants.WEBVIEW_ACTION.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.config.AppConstants;
import com.lordalio.module.discover.campaign.GeneralWebViewActivity;

public class WebUriHandler extends UriHandler {
	
	private static String[] patterns19 = new String[]{"https?://[\\w/]+"};
	
	public WebUriHandler(){
		super(patterns19);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		// findMatchingPattern is never called here, so the http or https pattern given to the
		// constructor does not filter what passes through.
		Intent intent;
		intent = new Intent(context, GeneralWebViewActivity.class);
	    intent.putExtra(AppConstants.WEBVIEW_ACTION, uri);
	    
	    return intent;
	}

}
