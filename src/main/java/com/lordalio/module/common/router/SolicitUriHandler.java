/*
 * Routes essay contest uris to the contest detail, topic list, submission, ranking and rules
 * screens, taking the contest id from the first digit run. The switch compares the matched
 * Pattern's source text, so each case label must equal its array entry character for character, or
 * a matched uri falls to default and gets null.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.solicit.SolicitDetailInfoActivity;
import com.lordalio.module.solicit.SolicitRanklistActivity;
import com.lordalio.module.solicit.SolicitRuleActivity;
import com.lordalio.module.solicit.SolicitSubmitActivity;
import com.lordalio.module.solicit.SolicitThemeActivity;

import java.util.regex.Pattern;

public class SolicitUriHandler extends UriHandler {
	private static String[] patterns15 = new String[] { "typ://essaycontest/portal/\\d+",// 征文详情页
			"typ://solicit/list",// 延续征文话题列表
			"typ://solicit/contribution/\\d+", // 延续征文投稿页
			"typ://solicit/rank/renqi/\\d+", // 延续征文人气榜
			"typ://solicit/rank/redu/\\d+", // 延续征文热读榜
			"typ://solicit/rules/\\d+" };// 延续征文活动规则页

	public SolicitUriHandler() {
		super(patterns15);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		Intent intent = null;
		Pattern matchedPattern = findMatchingPattern(uri);
		if (matchedPattern != null) {
			String pattern = matchedPattern.pattern();
			String id = "";
			// Extra keys differ per target (essaycontest_id, essaycontestId,
			// EXTRA_ESSAYCONTEST_ID), so a new case must use the key its own screen expects.
			switch (pattern) {
			case "typ://essaycontest/portal/\\d+":// 征文详情页
				id = firstNumber(uri);
				intent = new Intent(context, SolicitDetailInfoActivity.class);
				intent.putExtra("essaycontest_id", Integer.parseInt(id));
				break;
			case "typ://solicit/list":// 延续征文话题列表
				intent = new Intent(context, SolicitThemeActivity.class);
				break;
			case "typ://solicit/contribution/\\d+":// 延续征文投稿页
				id = firstNumber(uri);
				intent = new Intent(context, SolicitSubmitActivity.class);
				intent.putExtra("essaycontestId", Integer.parseInt(id));//征文id
				break;
			// Both ranking uris open the same screen; this case sends no rankType extra, while the
			// redu case adds it.
			case "typ://solicit/rank/renqi/\\d+":// 延续征文人气榜
				id = firstNumber(uri);
				intent = new Intent(context, SolicitRanklistActivity.class);
				intent.putExtra("essaycontestId", Integer.parseInt(id));
				break;
			case "typ://solicit/rank/redu/\\d+":// 延续征文热读榜
				id = firstNumber(uri);
				intent = new Intent(context, SolicitRanklistActivity.class);
				intent.putExtra("essaycontestId", Integer.parseInt(id));
				intent.putExtra("rankType", "redu");
				break;
			case "typ://solicit/rules/\\d+":// 延续征文活动规则页
				id = firstNumber(uri);
				intent = new Intent(context, SolicitRuleActivity.class);
				intent.putExtra("EXTRA_ESSAYCONTEST_ID", Integer.parseInt(id));
				break;

			default:
				break;
			}
		}
		return intent;
	}

}
