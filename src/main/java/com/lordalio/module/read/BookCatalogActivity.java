/*
 * Specializes CatalogActivity for the reader's chapter catalog. Tapping the book info area opens
 * BookIndexActivity for the current book and closes this screen, while tapping a catalog item
 * opens ReadMainActivity with the book wrapped in a TyWorkReadIntent. initCatalogThemeConfig
 * installs the colour and icon provider into the parent's catalogThemeConfig. The theme comes from
 * a scene-mode int, read from sharedPrefUtil only when isNeedApplySkin is set, and mapped to one
 * of four theme keys. Each colour getter formats that key into a resource name and resolves it by
 * name at call time.
 */
package com.lordalio.module.read;

import android.content.Intent;
import android.view.View;

import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.umeng.AnalyticsTools;

public class BookCatalogActivity extends CatalogActivity {

	@Override
	protected void onBookInfoAreaClick(View v) {
		super.onBookInfoAreaClick(v);
		AnalyticsTools.visitBookIndexPage(BookCatalogActivity.this, "read_book_catelog", book);
		{
			// Only this screen is finished afterwards, so pressing Back from the index does not
			// return to the catalog.
			Intent intent = new Intent(BookCatalogActivity.this, BookIndexActivity.class);
			//清除BookIndex页面之上的其它页面
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Only the book id travels in the extra, under the key "bookid".
			intent.putExtra("bookid", book.getId());
			startActivity(intent);
			// Finishing after startActivity removes this catalog from the back stack once the
			// index is shown.
			super.finish();
		}
	}

	/**
	 * v is never inspected, so every item opens the reader with the same TyWorkReadIntent, which
	 * holds only the book.
	 */
	@Override
	public void onCatalogItemClick(View v) {
		TyWorkReadIntent readIntent = new TyWorkReadIntent();
		readIntent.setBook(book);
		AnalyticsTools.startReadBook(this, "read_chapter_catelog", book);
		//read chapter
		{
			Intent intent = new Intent(BookCatalogActivity.this, ReadMainActivity.class);
			// putExtra accepts the TyWorkReadIntent here, so it must be Serializable or
			// Parcelable.
			intent.putExtra(ReadMainActivity.READ_DATA, readIntent);
			// Unlike the book-info path, this screen is not finished, so it stays beneath the
			// reader.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	@Override
	public void initCatalogThemeConfig() {
		String themeKey = "day";
		// Defaults to day mode; the stored scene mode is read, with the same value as fallback,
		// only when skinning is enabled.
		int sceneMode = 69633;
		if (isNeedApplySkin) {
			sceneMode = sharedPrefUtil.getReadSceneMode(69633);
		}
		// Any value outside the four cases hits default and keeps "day", so a stored 70000 yields
		// the day theme.
		switch (sceneMode) {
		case 69633:
			themeKey = "day";
			break;
		case 69634:
			themeKey = "night";
			break;
		case 69635:
			themeKey = "yellow";
			break;
		case 69636:
			themeKey = "green";
			break;				
		default:
			break;
		}
		
		// A final copy is needed because themeKey is reassigned above and the anonymous class
		// below captures it.
		final String themeKey2 = themeKey;
		// Each getter below looks its resource up afresh on every call; nothing is cached.
		super.catalogThemeConfig = new ChapterCatalogThemeConfig() {
			@Override
			public int getBookNameColor() {				
				// For themeKey2 "night" this builds reader_catalog_page_night_book_name_color.
				// getIdentifier returns 0 when no colour has that name, and getColor then throws
				// Resources.NotFoundException.
				String resName = String.format("reader_catalog_page_%1$s_book_name_color",themeKey2);
				int resId = BookCatalogActivity.this.getResources()
					.getIdentifier(resName, "color", BookCatalogActivity.this.getPackageName());
				return BookCatalogActivity.this.getResources()
					.getColor(resId);
			}

			@Override
			public int getBookAuthorColor() {				
				String resName = String.format("reader_catalog_page_%1$s_book_author_color",themeKey2);
				int resId = BookCatalogActivity.this.getResources()
					.getIdentifier(resName, "color", BookCatalogActivity.this.getPackageName());
				return BookCatalogActivity.this.getResources()
					.getColor(resId);
			}

			@Override
			public int getPageBackgroundColor() {
				String resName = String.format("reader_catalog_page_%1$s_bg_color",themeKey2);
				int resId = BookCatalogActivity.this.getResources()
					.getIdentifier(resName, "color", BookCatalogActivity.this.getPackageName());
				return BookCatalogActivity.this.getResources()
					.getColor(resId);
			}
			
			@Override
			public int getLastReadChapterTitleColor() {
				String resName = String.format("reader_catalog_page_%1$s_last_read_title_color",themeKey2);
				int resId = BookCatalogActivity.this.getResources()
					.getIdentifier(resName, "color", BookCatalogActivity.this.getPackageName());
				return BookCatalogActivity.this.getResources()
					.getColor(resId);
			}
			
			@Override
			public int getLastReadChapterSubTitleColor() {
				String resName = String.format("reader_catalog_page_%1$s_last_read_sub_title_color",themeKey2);
				int resId = BookCatalogActivity.this.getResources()
					.getIdentifier(resName, "color", BookCatalogActivity.this.getPackageName());
				return BookCatalogActivity.this.getResources()
					.getColor(resId);
			}
			
			@Override
			public int getCachedChapterTitleColor() {
				String resName = String.format("reader_catalog_page_%1$s_cached_title_color",themeKey2);
				int resId = BookCatalogActivity.this.getResources()
					.getIdentifier(resName, "color", BookCatalogActivity.this.getPackageName());
				return BookCatalogActivity.this.getResources()
					.getColor(resId);
			}
			
			@Override
			public int getCachedChapterSubTitleColor() {
				String resName = String.format("reader_catalog_page_%1$s_cached_sub_title_color",themeKey2);
				int resId = BookCatalogActivity.this.getResources()
					.getIdentifier(resName, "color", BookCatalogActivity.this.getPackageName());
				return BookCatalogActivity.this.getResources()
					.getColor(resId);
			}
			
			@Override
			public int getNotCachedChapterTitleColor() {				
				String resName = String.format("reader_catalog_page_%1$s_not_cached_title_color",themeKey2);
				int resId = BookCatalogActivity.this.getResources()
					.getIdentifier(resName, "color", BookCatalogActivity.this.getPackageName());
				return BookCatalogActivity.this.getResources()
					.getColor(resId);
			}
			
			@Override
			public int getNotCachedChapterSubTitleColor() {	
				String resName = String.format("reader_catalog_page_%1$s_not_cached_sub_title_color",themeKey2);
				int resId = BookCatalogActivity.this.getResources()
					.getIdentifier(resName, "color", BookCatalogActivity.this.getPackageName());
				return BookCatalogActivity.this.getResources()
					.getColor(resId);
			}
			
			@Override
			public int getListDividerColor() {
				String resName = String.format("reader_catalog_page_%1$s_list_divider_color",themeKey2);
				int resId = BookCatalogActivity.this.getResources()
					.getIdentifier(resName, "color", BookCatalogActivity.this.getPackageName());
				return BookCatalogActivity.this.getResources()
					.getColor(resId);
			}
			
			@Override
			public int getTopBarBackButtonThemeIconResId() {
				// The back icon has only two variants: "night" gets the night drawable, while day,
				// yellow and green all share the daytime one.
				int resId = com.lordalio.R.drawable.img_read_daytime_back;
				if ("night".equals(themeKey2)) {
					resId = com.lordalio.R.drawable.img_read_night_back;
				}
				return resId;
			}

			@Override
			public int getTopBarDownloadButtonThemeIconResId() {
				// Uses the same night-versus-daytime split as the back icon.
				int resId = R.drawable.icon_read_catalog_download_daytime;
				if ("night".equals(themeKey2)) {
					resId = R.drawable.icon_read_catalog_download_night;
				}
				return resId;
			}
			
		};	
	}
}
