/*
 * Routes asset URLs to income, withdrawal and coin-record screens. Router's matchPattern selects
 * one table pattern, and its source text is compared with each constant to choose the screen. For
 * the id-bearing routes, the number from getUriNumberParam is parsed and passed as an int extra.
 * The three income kinds share UserIncomeDetailActivity and differ only in the incomeType string.
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.user.coin.UserCoinDetailListActivity;
import com.lordalio.module.user.income.UserIncomeDetailActivity;
import com.lordalio.module.user.income.UserWithDrawDetailActivity;

import java.util.regex.Pattern;

public class AssetRouter extends Router{

	public AssetRouter() {
		super(ROUTER_TABLE);
	}
	
	//收益详情-打赏
	private static final String ASSET_TRADE_DETAIL_REWARD = "typ://asset/trade/detail/reward/book/\\d+";
	//收益详情-守护
	private static final String ASSET_TRADE_DETAIL_GUARD = "typ://asset/trade/detail/guard/book/\\d+";
	//收益详情-奖励
	private static final String ASSET_TRADE_AWARD_REWARD = "typ://asset/trade/detail/award/\\d+";
	//提现详情
	private static final String ASSET_TRADE_WITHDRAW = "typ://asset/trade/detail/withdraw/\\d+";
	//充值记录
	private static final String ASSET_USER_COINS_RECORDS = "typ://asset/user/coins/records/\\d+";
	
	/**
	 * Every pattern that matchTarget branches on must be listed here, or matchPattern can never
	 * return it.
	 */
	private static String[] ROUTER_TABLE = {
		ASSET_TRADE_DETAIL_REWARD, ASSET_TRADE_DETAIL_GUARD, ASSET_TRADE_AWARD_REWARD,
		ASSET_TRADE_WITHDRAW, ASSET_USER_COINS_RECORDS,
	};
	
	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			// Branches compare the pattern's source text, so renaming a constant's value changes
			// both matching and dispatch together.
			String regExp = matchedPattern.pattern();
			if(ASSET_TRADE_DETAIL_REWARD.equals(regExp)){
				String incomeId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, UserIncomeDetailActivity.class);
				targetIntent.putExtra("incomeType", "reward");
				// parseInt throws on a value outside int range, and nothing here catches it.
				targetIntent.putExtra("incomeId", Integer.parseInt(incomeId));
			}else if(ASSET_TRADE_AWARD_REWARD.equals(regExp)){
				String incomeId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, UserIncomeDetailActivity.class);
				targetIntent.putExtra("incomeType", "award");
				targetIntent.putExtra("incomeId", Integer.parseInt(incomeId));
			}else if(ASSET_TRADE_DETAIL_GUARD.equals(regExp)){
				String incomeId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, UserIncomeDetailActivity.class);
				targetIntent.putExtra("incomeType", "guard");
				targetIntent.putExtra("incomeId", Integer.parseInt(incomeId));
			}else if(ASSET_TRADE_WITHDRAW.equals(regExp)){
				String withdrawId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, UserWithDrawDetailActivity.class);
				// The withdrawal id goes to a different screen under its own key.
				targetIntent.putExtra("withdrawId", Integer.parseInt(withdrawId));
			}else if(ASSET_USER_COINS_RECORDS.equals(regExp)){
				// The number in the records URL is accepted by the pattern but not read.
				targetIntent = new Intent(ctx, UserCoinDetailListActivity.class);
			}
		}
		return targetIntent;
	}

}
