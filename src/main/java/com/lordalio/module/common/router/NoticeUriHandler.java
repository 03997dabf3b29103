package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.bean.user.Account;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.user.notice.OfficialNoticeListActivity;
import com.lordalio.module.user.notice.UserNoticeListActivity;

public class NoticeUriHandler extends UriHandler {
	
	private final static String NOTICE_OFFICIAL= "typ://notice/official";
	private final static String NOTICE= "typ://notice";
	
	private static String[] patterns21 = new String[]{
		NOTICE_OFFICIAL,
		NOTICE
	};
	public NoticeUriHandler() {
		super(patterns21);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		Intent intent = null;
		if (findMatchingPattern(uri) != null) {
			// the uri itself, not the matched pattern, selects the target
			if(NOTICE.equals(uri)){//我的提醒
				intent = new Intent(context, UserNoticeListActivity.class);
				intent.putExtra("remind", 1);
				
			}else if(NOTICE_OFFICIAL.equals(uri)){//官方消息
				intent = new Intent(context, OfficialNoticeListActivity.class);
				Account account = AccountManager.getInstance().getAccount();
				// With no account the systemremind extra falls back to 1; otherwise it carries the
				// account's system remind count.
				if(account != null){
					intent.putExtra("systemremind", account.getFeedSystemRemindCount());
				}else{
					intent.putExtra("systemremind", 1);	
				}
			}
		}
		return intent;
	}

}
