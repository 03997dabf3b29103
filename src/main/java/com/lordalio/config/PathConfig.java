package com.lordalio.config;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage, fixed at class load. They are the same folders
 * {@link StoragePaths#setRootDirectory} sets up for the name "lordalio".
 */
public class PathConfig {

	public static final String NAMESPACE_PATH = Environment.getExternalStorageDirectory() + File.separator + "lordalio";

	public static final String BOOK_PATH = NAMESPACE_PATH + "/readbook";

	public static final String IMAGE_PATH = NAMESPACE_PATH + "/readbook_image";

	public static final String SHARE_TEMP_PATH = BOOK_PATH + "/sharetemp";

	public static final String WRITE_GUIDE_PAHT = NAMESPACE_PATH + "/writeguide";

	public static final String WRITE_BOOK_PATH = NAMESPACE_PATH + "/writebook";

	public static final String ADVERT_PATH = NAMESPACE_PATH + "/advert";

	public static final String IMAGE_CACHE_PATH = NAMESPACE_PATH + "/cache";

	/** Ends with a slash: callers append the file name directly. */
	public static final String URL_CACHE_PATH = NAMESPACE_PATH + "/urlcache2/";

	public static final String FAMOUS_WISDOM_PATH = NAMESPACE_PATH + "/famouswisdom";

	public static final String DIAGNOSE_FOLDER_PATH = NAMESPACE_PATH + "/diagnose";

	public static final String BANK_DISTRICT = NAMESPACE_PATH + "/withdraw";

	public static final String FULL_TEXT_INDEX_PATH = NAMESPACE_PATH + "/index";

	public static final String GUARD_CHECK_PATH = NAMESPACE_PATH + "/guardcheck";

	/** Where pictures the user saves go. */
	public static final String IMAGE_SAVE_PATH = NAMESPACE_PATH + "/saveimage";
}
