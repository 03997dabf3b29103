/*
 * Static helpers that go through the PackageManager and the ContentResolver, mostly turning an
 * absent package, value or row into a fallback ("", false or null) instead of an exception.
 * loadOrOpenApp relies on isAppInstalled to choose between launching the app and opening its
 * download page. getPhotoPath maps the kinds of picked-photo uri to a path and relies on
 * queryDataColumn to read the data column of a media row.
 */
package com.ixneren.gluepudding.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The app's version and manifest meta-data, other installed apps, and file paths of picked
 * photos.
 */
public class AndroidUtil {

    /**
     * The version name, "" when it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The application's meta-data value for key as text, "" when there is none.
     */
    public static String getMetaDataFromManifest(Context context, String key) {
        try {
            // GET_META_DATA is needed; without it metaData stays null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf also turns non-text values into text, so an integer meta-data
                // value 3 gives "3".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // An uninstalled package makes the lookup throw, which is the false case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the installed app (at startActivity when one is named), else its download page.
     */
    public static void loadOrOpenApp(Activity activity, String packageName, String startActivity, String downloadUrl) {
        Intent intent = null;
        if (isAppInstalled(activity, packageName)) {
            if (!StringUtil.isBlank(startActivity)) {
                // An explicit component of the other app, started with the main action.
                intent = new Intent(Intent.ACTION_MAIN).setClassName(packageName, startActivity);
            } else {
                // This can be null when the package has no launch activity; the null check below
                // then starts nothing.
                intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            }
        } else if (!StringUtil.isBlank(downloadUrl)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        }
        // Nothing is started when the app is missing and no download url is given.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * The file path of a picked photo (a file uri, a media uri or a media document), null when it
     * has none.
     */
    public static String getPhotoPath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(activity, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] typeAndId = DocumentsContract.getDocumentId(uri).split(":");
            Uri images = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(typeAndId[1]));
            return queryDataColumn(activity, images);
        }
        // Other content uris are queried directly for their data column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(activity, uri);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider lacks
                // the column, which the catch below turns into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        } finally {
            // The cursor is closed on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
