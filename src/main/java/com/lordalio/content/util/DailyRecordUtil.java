/*
 * Records, per logged-in user, whether something has already been shown on the current calendar
 * day, using a flag kept in a cache directory named after the user id. isAlreadyShownToday looks
 * for today's flag and, when it is missing, clears that cache and writes the flag through
 * markShownToday. So the first call of a day returns false and later calls return true. Any
 * exception is swallowed and reported as already shown.
 */
package com.lordalio.content.util;

import com.lordalio.config.StoragePaths;
import com.lordalio.content.manager.LocalCacheManager;
import com.lordalio.content.session.AccountManager;

import java.io.File;
import java.util.Date;

public class DailyRecordUtil {


    public static boolean isAlreadyShownToday(){
        try {
            // A logged-out user counts as already shown, so the caller shows nothing.
            if (!AccountManager.getInstance().isLoggedIn()) return true;
            Date now = new Date();
            // getYear counts from 1900 and getMonth from zero, so this key is not a readable date;
            // markShownToday must build exactly the same string or the check never matches.
            String guardDate = AccountManager.getInstance().getUserId() + "-" +  now.getYear() + "-" + now.getMonth() + "-" + now.getDate() ;
            LocalCacheManager localCache = LocalCacheManager.open(new File(StoragePaths.guardCheckDir + File.separator + AccountManager.getInstance().getUserId()));
            Object todayMark = localCache.getObject(guardDate);

            if (todayMark == null) {
                // Clearing first drops flags from earlier days, so only today's entry remains in
                // the user's cache.
                localCache.clear();
                DailyRecordUtil.markShownToday();
                return  false;
            }
        }catch (Exception e){

        }
        return true;
    }

    public static void markShownToday(){
        try {
            Date now = new Date();
            String guardDate = AccountManager.getInstance().getUserId() + "-" +  now.getYear() + "-" + now.getMonth() + "-" + now.getDate() ;
            LocalCacheManager localCache = LocalCacheManager.open(new File(StoragePaths.guardCheckDir + File.separator + AccountManager.getInstance().getUserId()));
            localCache.putObject(guardDate,true);
        }catch (Exception e){

        }
    }
}
