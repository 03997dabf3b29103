package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.setting.feedback.ChatActivity;

import java.util.regex.Pattern;

public class FeedbackUriHandler extends UriHandler {
	
	private final static String FEEDBACK = "typ://feedback";//意见反馈
	
	private static String[] patterns17 = new String[]{
		FEEDBACK
	};
	public FeedbackUriHandler() {
		super(patterns17);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		Intent intent = null;
		Pattern matchedPattern = findMatchingPattern(uri);
		if (matchedPattern != null) {
			String pattern = matchedPattern.pattern();
			if (pattern.equals(FEEDBACK)) { //意见反馈
				// Unlike the charge and silver coin handlers, no dialog is shown here; the caller
				// receives the login intent and decides what to do with it.
				if(isLoggedIn()){
					intent = new Intent(context,ChatActivity.class);
	     		   }else{
	     		       intent = loginTarget(context);
	     		   }
				
			}
		}
		return intent;
	}

}
