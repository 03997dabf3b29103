/*
 * Static helpers for the withdrawal screens. Three of them turn strings into space-separated
 * display groups, optionally masking the middle. One builds a branch address line from a
 * BankcardBasic, and one checks network and login before an action. Each formatter first removes
 * all whitespace, so already-formatted input gives the same result as raw input.
 */
package com.lordalio.module.user.withdraw.util;

import android.content.Context;

import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.toast.ToastUtil;

import java.util.List;

public class CardFormatter {

    /**
     * Splits into 3-4-4 groups, so "12345678901" becomes "123 4567 8901". The second insert is at
     * 8 because the first space shifted later characters by one. Digits past the eleventh stay in
     * the last group.
     */
    public static String formatPhoneNumber(String str){
        str = str.replaceAll("\\s", "");

        StringBuilder sb = new StringBuilder(str);
        if (str.length() > 7) {
            sb.insert(3, " ").insert(8, " ");
        } else if (str.length() > 3) {
            sb.insert(3, " ");
        }

        return sb.toString();
    }

    /**
     * Groups as 6-4-4-rest. With maskMiddle, and when the string starts with two digits, every
     * character but the first two and last two becomes an asterisk, keeping the length.
     */
    public static String formatIdNumber(String str, boolean maskMiddle){
        str = str.replaceAll("\\s", "");

        if(maskMiddle){
            StringBuilder sb = new StringBuilder();
            for(int i=0; i< str.length()-4; i++){
                sb.append("*");
            }
            // One asterisk is made per masked character, so an 18-character value such as two
            // digits, fourteen others and "34" becomes "12" + 14 stars + "34". It is then grouped
            // as "12**** **** **** **34".
            str = str.replaceAll("(\\d{2})\\w*(\\w{2})", "$1" + sb.toString() + "$2");
        }

        StringBuilder sb = new StringBuilder(str);

        // Each insert index grows by one more than the group size because of the space added
        // before it, hence 6, 11, 16. Up to six characters get no space.
        if(str.length() > 14){
            sb.insert(6, " ").insert(11, " ").insert(16, " ");
        }else if(str.length() > 10){
            sb.insert(6, " ").insert(11, " ");
        }else if(str.length() > 6){
            sb.insert(6, " ");
        }

        return sb.toString();
    }


    /**
     * Returns true only when the network check passes and a logged-in account has a positive id.
     * Otherwise it shows a toast or a login prompt and returns false, so callers only need to stop
     * on false.
     */
    public static boolean detectEnvironmentAvailable(Context context){

        boolean isAvailable = TangYuanNetworkService.getInstance().detectNetworkIsAvailable(context);
        if(!isAvailable){
            ToastUtil.showShortToast(context, "网络异常，请联网后再试");
            return false;
        }

        TagUser account = AccountManager.getInstance().getAccount();
        if(account == null || account.getId() <= 0 ){
            CommonDialogs.showLoginPrompt(context, "登录后才可以为继续操作啦");
            return false;
        }
        return true;
    }

    /**
     * With maskMiddle, the greedy \\d* leaves just the last four digits as the kept group and the
     * rest become asterisks, so 16 digits become "**** **** **** " plus the last four. Grouping by
     * four then runs for up to eight groups.
     */
    public static String formatCardNumber(String str, boolean maskMiddle){
        str = str.replaceAll("\\s", "");

        if(maskMiddle){
            //mask all but the last 4 digits
            StringBuilder sb = new StringBuilder();
            for(int i=0; i< str.length()-4; i++){
                sb.append("*");
            }
            str = str.replaceAll("\\d*(\\d{4})", sb.toString() + "$1");
        }

        StringBuilder sb = new StringBuilder(str);
        // Adds one space after each complete group of four that has more characters after it; ten
        // digits, for example, get spaces at 4 and 9, giving "1234 5678 90".
        if (str.length() > 28) {
            sb.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ")
                    .insert(24, " ").insert(29, " ").insert(34, " ");
        } else if (str.length() > 24) {
            sb.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ")
                    .insert(24, " ").insert(29, " ");
        } else if (str.length() > 20) {
            sb.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ")
                    .insert(24, " ");
        } else if (str.length() > 16) {
            sb.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ");
        } else if (str.length() > 12) {
            sb.insert(4, " ").insert(9, " ").insert(14, " ");
        } else if (str.length() > 8) {
            sb.insert(4, " ").insert(9, " ");
        } else if (str.length() > 4) {
            sb.insert(4, " ");
        }
        return sb.toString();
    }

    /**
     * 例如：上海市 普陀区 中国建设银行股份有限公司上海长寿支行
     */
    public static String formatBranchName(BankcardBasic basic){

        // District names are joined by single spaces and the branch name follows after one more
        // space; an empty name list leaves a leading space.
        StringBuilder stringBuilder=new StringBuilder();
        List<String> names = basic.getBranchDistrictNames();
        for(int index=0; index<names.size(); index++){
            String name = names.get(index);
            if(index == 0){
                stringBuilder.append(name);
            }else{
                stringBuilder.append(" "+name);
            }
        }

        stringBuilder.append(" "+ basic.getBranchName());

        return stringBuilder.toString();
    }
}
