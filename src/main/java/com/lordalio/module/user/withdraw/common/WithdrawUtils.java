/*
 * Static helpers for the withdrawal screens. One checks that the device is online and a user is
 * logged in. Formatters lay out phone, identity and bank-card numbers in the same groups as the
 * listeners, with optional masking. Another joins a branch's district names and branch name. The
 * formatters strip whitespace first, so they also accept input that is already grouped.
 */
package com.lordalio.module.user.withdraw.common;

import android.content.Context;
import android.widget.Toast;

import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.TangYuanNetworService;
import com.lordalio.module.common.CommonDialog;

import java.util.List;

public class WithdrawUtils {

	/**
	 * 监测提现环境是否可用
	 */
	public static boolean detectEnvironmentAvailable(Context context){
		// Returns true only when the network check passes and the stored account has a positive
		// id. Each failure shows its own toast or login dialog, and the account is not read when
		// the device is offline.
		boolean flag=false;
		if (!TangYuanNetworService.getInstance().detectNetworkIsAvailable(context)) {
			Toast.makeText(context, "网络异常，请联网后再试", Toast.LENGTH_SHORT).show();
		}else{
			Account account=AccountManager.getInstance().readAccount();
			if(account!=null&&account.getId()>0){
				flag=true;
			}else{
				CommonDialog.showLoginDialog(context, "登录后才可以为继续操作啦");
			}
		}
		return flag;
	}
	
	/**
	 * 格式化手机号码【3 4 4】
	 */
	public static String formatPhoneNumber(String phone){
		// Produces the same 3-4-4 layout as the phone listener but does not cap the length, so
		// extra digits stay in the last group.
		String newPhone=phone.replaceAll("\\s", "");
		StringBuilder builder=new StringBuilder(newPhone);
		if(newPhone.length()>7){
			builder.insert(3, " ").insert(8, " ");
		}else if(newPhone.length()>3){
			builder.insert(3, " ");
		}
		return builder.toString();
	}
	
	/**
	 * 格式化身份证号【6 4 4】
	 * @param emphasize    是否强调展示【中间的用 * 代替】
	 */
	public static String formatIdcardNum(String idcardNum, boolean emphasize){
		String newIdcardNum=idcardNum.replaceAll("\\s", "");
		if(emphasize){            //中间用 * 替换
			StringBuilder builder=new StringBuilder();
			// The star count is the length minus 4. The regex below keeps the first two digits and
			// the last two characters, so an 18-character value becomes 2 digits, 14 stars and 2
			// characters and keeps its length. Input the regex cannot match, such as fewer than
			// four characters, skips masking.
			for(int i=0;i<newIdcardNum.length()-4;i++){
				builder.append("*");
			}
			newIdcardNum=newIdcardNum.replaceAll("(\\d{2})\\w*(\\w{2})", "$1"+builder.toString()+"$2");

		}
		
		StringBuilder builder19=new StringBuilder(newIdcardNum);
		// Inserts spaces after characters 6, 10 and 14, so an 18-character value becomes 6 4 4 4.
		if(newIdcardNum.length()>14){
			builder19.insert(6, " ").insert(11, " ").insert(16, " ");
		}else if(newIdcardNum.length()>10){
			builder19.insert(6, " ").insert(11, " ");
		}else if(newIdcardNum.length()>6){
			builder19.insert(6, " ");
		}
		
		return builder19.toString();
	}
	/**
	 * 格式化银行卡号【每4位一组】
	 * @param emphasize   是否突出展示【除后4位外用 * 代替】
	 */
	public static String formatBankNumber(String bankId, boolean emphasize){
		String newBankId=bankId.replaceAll("\\s", "");
		if(emphasize){           //除后4位外用 * 替换
			StringBuilder builder=new StringBuilder();
			// Masks all but the last four digits: 16 digits become 12 stars and the last four,
			// shown as "**** **** **** 1234" after grouping.
			for(int i=0;i<newBankId.length()-4;i++){
				builder.append("*");
			}
			
			// For an all-digit value the greedy \d* leaves exactly four digits to the group, so
			// only the final four survive; with fewer than four digits there is no match and
			// nothing is masked.
			newBankId=newBankId.replaceAll("\\d*(\\d{4})", builder.toString()+"$1");
		}

		StringBuilder builder19=new StringBuilder(newBankId);
		// Same grouping as the bank-card listener; past 32 characters no more spaces are added and
		// the last group grows beyond four.
		if(newBankId.length()>28){
			builder19.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ").insert(24, " ").insert(29, " ").insert(34, " ");
		}else if(newBankId.length()>24){
			builder19.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ").insert(24, " ").insert(29, " ");
		}else if(newBankId.length()>20){
			builder19.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ").insert(24, " ");
		}else if(newBankId.length()>16){
			builder19.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ");
		}else if(newBankId.length()>12){
			builder19.insert(4, " ").insert(9, " ").insert(14, " ");
		}else if(newBankId.length()>8){
			builder19.insert(4, " ").insert(9, " ");
		}else if(newBankId.length()>4){
			builder19.insert(4, " ");
		}
		
		return builder19.toString();
	}
	
	/**
	 * 格式化开户行地区以及支行信息
	 */
	public static String formatBankDistrict(BankcardBasic result){
		StringBuilder builder=new StringBuilder();
		List<String> names=result.getBranchDistrictNames();
		
		// Names are separated by single spaces with none before the first; with an empty list the
		// result still starts with the space written before the branch name.
		for (int i = 0; i < names.size(); i++) {
			String district=names.get(i);
			if (i==0) {
				builder.append(district);
			}else {
				builder.append(" "+district);
			}
		}
		
		builder.append(" "+result.getBranchName());
		return builder.toString();
	}
}
