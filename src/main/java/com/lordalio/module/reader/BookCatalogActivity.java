/*
 * Gives the reader's chapter catalog a colour theme and handles its two exits. initSubViews turns
 * the saved reading scene mode into a theme name and builds a ThemeStyle around it. Each colour
 * getter on that style looks up a resource named "reader_catalog_page_<theme>_..." when it is
 * called. Tapping the book info logs a visit, opens the book index page and closes the catalog.
 * Choosing a chapter logs a read start and opens the reader at that chapter. Page analytics get
 * the book's id and name once a book is loaded.
 */
package com.lordalio.module.reader;

import android.content.Intent;
import android.view.View;

import com.ixneren.gluepudding.R;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.read.BaseCatalogActivity;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the analytics screen-tracker interface, so the SDK asks this page for the properties
 * built below.
 */
public class BookCatalogActivity extends BaseCatalogActivity implements ScreenAutoTracker{

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException{
        // The inherited book can still be null at this point; an empty object is then returned
        // rather than null.
        JSONObject rst = new JSONObject();
        if (book != null) {
            rst.put("bookId", book.getId());
            rst.put("bookName", book.getName());
        }
        return rst;
    }

    @Override
    public void initSubViews() {
        // Starts from day mode, and the saved preference is read only when useThemeStyle is set,
        // so without it the catalog always uses the "day" colours.
        int sceneMode = ReadConfig.MODE_DAY;
        if (useThemeStyle) {
            sceneMode = sharedPrefUtil.getReadSceneMode(ReadConfig.MODE_DAY);
        }
        // Final so that the anonymous ThemeStyle can capture it, which fixes the theme when the
        // style is built; a later scene-mode change needs initSubViews to run again.
        final String themeName;
        // Values not listed here, MODE_DAY among them, fall through to "day".
        switch (sceneMode) {
            case 69636:
                themeName = "green";
                break;
            case 69637:
                themeName = "pink";
                break;
            case 69638:
                themeName = "blue";
                break;
            case 69635:
                themeName = "yellow";
                break;
            case ReadConfig.MODE_NIGHT:
                themeName = "night";
                break;
            default:
                themeName = "day";
        }
        // The colour getters resolve their resource on every call instead of caching it, so each
        // call pays for a name lookup.
        themeStyle = new ThemeStyle() {
            @Override
            public int backgroundColor() {
                // For example, themeName "night" gives "reader_catalog_page_night_bg_color".
                String name = String.format("reader_catalog_page_%1$s_bg_color", themeName);
                // getIdentifier returns 0 when no colour resource has that name, and getColor(0)
                // then throws Resources.NotFoundException, so every theme name needs the full set
                // of these colour entries.
                int colorId = getResources().getIdentifier(name, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int backIcon() {
                if ("night".equals(themeName)) {
                    return R.drawable.title_back_white;
                }
                return R.drawable.title_back_white;
            }

            @Override
            public int bookNameColor() {
                String name = String.format("reader_catalog_page_%1$s_book_name_color", themeName);
                int colorId = getResources().getIdentifier(name, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int authorColor() {
                String name = String.format("reader_catalog_page_%1$s_book_author_color", themeName);
                int colorId = getResources().getIdentifier(name, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int currentTitleColor() {
                String name = String.format("reader_catalog_page_%1$s_last_read_title_color", themeName);
                int colorId = getResources().getIdentifier(name, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int currentWordCountColor() {
                String name = String.format("reader_catalog_page_%1$s_last_read_sub_title_color", themeName);
                int colorId = getResources().getIdentifier(name, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int dividerColor() {
                String name = String.format("reader_catalog_page_%1$s_list_divider_color", themeName);
                int colorId = getResources().getIdentifier(name, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int downloadedTitleColor() {
                String name = String.format("reader_catalog_page_%1$s_cached_title_color", themeName);
                int colorId = getResources().getIdentifier(name, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int downloadedWordCountColor() {
                String name = String.format("reader_catalog_page_%1$s_cached_sub_title_color", themeName);
                int colorId = getResources().getIdentifier(name, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int undownloadedTitleColor() {
                String name = String.format("reader_catalog_page_%1$s_not_cached_title_color", themeName);
                int colorId = getResources().getIdentifier(name, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int undownloadedWordCountColor() {
                String name = String.format("reader_catalog_page_%1$s_not_cached_sub_title_color", themeName);
                int colorId = getResources().getIdentifier(name, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int orderButtonIcon(boolean desc) {
                // desc true gives the descending-order icon, false the ascending one.
                if (desc){
                    return R.drawable.icon_catalog_order_desc;
                }
                return R.drawable.icon_catalog_order_asc;
            }

            @Override
            public int offlineButtonBackground() {
                return R.drawable.selector_btn_download;
            }
        };
    }

    @Override
    protected void changeTheme(){

    }

    /**
     * 选择简介跳转，跳转到书籍详情页
     */
    @Override
    protected void onBookInfoClicked(View v) {
        // The base handling runs first, then the visit is logged and navigation starts.
        super.onBookInfoClicked(v);
        UmengAnalytics.trackBookVisit(this, "read_book_catelog", book);
        Intent intent = new Intent(this, BookIndexActivity.class);
        // CLEAR_TOP clears activities above an existing book index page and returns to it, rather
        // than stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Unlike getTrackProperties, this reads book without a null check, so book must be loaded
        // before the info view can be tapped. The key is "bookid", while the chapter path below
        // uses "BookId"; each key has to match what its target reads.
        intent.putExtra("bookid", book.getId());
        startActivity(intent);
        // The catalog closes after the jump, so going back from the book index does not return to
        // it.
        finish();
    }

    @Override
    public void onChapterSelected(String bookId, String chapterId) {
        // Logs using this.book, while the intent uses the bookId argument passed in.
        UmengAnalytics.startReadBook(this, "read_chapter_catelog", this.book);
        Intent intent = new Intent(this, ReadMainActivity.class);
        intent.putExtra("BookId", bookId);
        intent.putExtra("ChapterId", chapterId);
        // Unlike the book-info path, the catalog does not finish here, so it stays below the
        // reader.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
