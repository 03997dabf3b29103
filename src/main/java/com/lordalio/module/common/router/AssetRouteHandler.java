/*
 * Routes asset and trade detail links to income, withdraw and coin-record screens. It finds the
 * registered pattern for the url, compares its source text against each literal, then reads the id
 * with firstNumber and passes it as an int extra. Income variants share one screen and differ by
 * the incomeType string, and the two withdraw variants share another and differ by withdrawType 0
 * or 1. Unknown urls return null.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.user.coin.UserCoinDetailListActivity;
import com.lordalio.module.user.income.UserIncomeDetailActivity;
import com.lordalio.module.user.income.UserWithDrawDetailActivity;

import java.util.regex.Pattern;

/**
 * 资产交易明细相关的路由结点
 */
public class AssetRouteHandler extends UriHandler {

	/**
	 * Each entry is also compared as text in createIntent, so any edit here must be repeated in
	 * the matching equals check.
	 */
	private static String[] patterns8 = new String[] {
			"typ://asset/trade/detail/reward/book/\\d+",
			"typ://asset/trade/detail/guard/book/\\d+",
			"typ://asset/trade/detail/award/\\d+",
			"typ://asset/trade/detail/withdraw/\\d+",
			"typ://asset/trade/detail/withdraw_rt/\\d+",
			"typ://asset/user/coins/records/\\d+",
			"typ://asset/trade/detail/subscript/chapter/\\d+",
			"typ://asset/trade/detail/ad/book/\\d+"};

	public AssetRouteHandler() {
		super(patterns8);
	}

	@Override
	public Intent createIntent(Context context, String url) {
		Pattern pattern = findMatchingPattern(url);
		if (pattern != null) {
			String pat = pattern.pattern();
			if ("typ://asset/trade/detail/reward/book/\\d+".equals(pat)) {
				String pathId = firstNumber(url);
				Intent intent = new Intent(context, UserIncomeDetailActivity.class);
				intent.putExtra("incomeType", "reward");
				// Integer.parseInt throws NumberFormatException for ids above 2147483647, and
				// nothing here catches it.
				intent.putExtra("incomeId", Integer.parseInt(pathId));
				return intent;
			} else if ("typ://asset/trade/detail/award/\\d+".equals(pat)){
				String pathId = firstNumber(url);
				Intent intent = new Intent(context, UserIncomeDetailActivity.class);
				intent.putExtra("incomeType", "award");
				intent.putExtra("incomeId", Integer.parseInt(pathId));
				return intent;
			} else if ("typ://asset/trade/detail/guard/book/\\d+".equals(pat)) {
				String pathId = firstNumber(url);
				Intent intent = new Intent(context, UserIncomeDetailActivity.class);
				intent.putExtra("incomeType", "guard");
				intent.putExtra("incomeId", Integer.parseInt(pathId));
				return intent;
			} else if ("typ://asset/trade/detail/withdraw/\\d+".equals(pat)) {
				String pathId = firstNumber(url);
				Intent intent = new Intent(context, UserWithDrawDetailActivity.class);
				intent.putExtra("withdrawId", Integer.parseInt(pathId));
				intent.putExtra("withdrawType", 0);
				return intent;
			} else if ("typ://asset/trade/detail/withdraw_rt/\\d+".equals(pat)) {
				String pathId = firstNumber(url);
				Intent intent = new Intent(context, UserWithDrawDetailActivity.class);
				intent.putExtra("withdrawId", Integer.parseInt(pathId));
				intent.putExtra("withdrawType", 1);
				return intent;
			} else if ("typ://asset/user/coins/records/\\d+".equals(pat)) {
				// The number in this link is matched but not read, so the screen opens without an
				// id.
				return new Intent(context, UserCoinDetailListActivity.class);
			} else if ("typ://asset/trade/detail/subscript/chapter/\\d+".equals(pat)) {
				String pathId = firstNumber(url);
				Intent intent = new Intent(context, UserIncomeDetailActivity.class);
				intent.putExtra("incomeType", "subscript");
				intent.putExtra("incomeId", Integer.parseInt(pathId));
				return intent;
			} else if ("typ://asset/trade/detail/ad/book/\\d+".equals(pat)) {
				String pathId = firstNumber(url);
				Intent intent = new Intent(context, UserIncomeDetailActivity.class);
				// The extra value "ad_income" differs from the path segment "ad".
				intent.putExtra("incomeType", "ad_income");
				intent.putExtra("incomeId", Integer.parseInt(pathId));
				return intent;
			}
		}
		return null;
	}

}
