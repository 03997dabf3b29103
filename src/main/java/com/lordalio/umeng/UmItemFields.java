/*
 * Pulls display and tag fields out of the several book types that tracking code receives, so
 * callers can pass any of them as a plain Object. Each getter checks the runtime type and reads
 * that type's own field. For home-page items, zone and category names come from pinned_item_info
 * when it exists and holds the field, and fall back to the item's own field otherwise. A null or
 * unrecognised object gives "" from the string getters, but the tag getters can also return null
 * for a recognised type whose tags are missing or empty, so callers must handle both.
 */
package com.lordalio.umeng;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.RankList;
import com.lordalio.content.db.model.BookInfo;

import org.json.JSONArray;

public class UmItemFields {

    /**
     * Returns the zone name. Only the home-page branch looks at pinned data; any recognised type
     * may still return null if its own field is unset.
     */
    public static String getZoneName(Object obj){
        if (obj==null){
            return "";
        }
        if (obj instanceof HomePortletResult.BookInfo){
            String str=null;
            HomePortletResult.BookInfo bookInfo= (HomePortletResult.BookInfo) obj;
            if (null!=bookInfo.pinned_item_info&&null!=bookInfo.pinned_item_info.zone_name){
                str=bookInfo.pinned_item_info.zone_name;
            }else {
                str=bookInfo.zone_name;
            }
            return str;
        }else if (obj instanceof ReadBook){
            ReadBook readBook= (ReadBook) obj;
            return readBook.zone_name;
        }else if (obj instanceof BookInfo){
            BookInfo bookInfo= (BookInfo) obj;
            return bookInfo.zone_name;
        }else if (obj instanceof RankList.Elements) {
            RankList.Elements elements = (RankList.Elements) obj;
            return elements.zone_name;
        }
        return "";
    }
    /**
     * Same dispatch and pinned-first rule as getZoneName, but for the category name.
     */
    public static String getCategoryName(Object obj){
        if (obj==null){
            return "";
        }
        if (obj instanceof HomePortletResult.BookInfo){
            String str=null;
            HomePortletResult.BookInfo bookInfo= (HomePortletResult.BookInfo) obj;
            if (null!=bookInfo.pinned_item_info&&null!=bookInfo.pinned_item_info.category_name){
                str=bookInfo.pinned_item_info.category_name;
            }else {
                str=bookInfo.category_name;
            }
            return str;
        }else if (obj instanceof ReadBook){
            ReadBook readBook= (ReadBook) obj;
            return readBook.category_name;
        }else if (obj instanceof BookInfo){
            BookInfo bookInfo= (BookInfo) obj;
            return bookInfo.category_name;
        }else if (obj instanceof RankList.Elements) {
            RankList.Elements elements = (RankList.Elements) obj;
            return elements.category_name;
        }
        return "";
    }
    /**
     * Returns the tag list's toString() text, null when a recognised type has no tags or an empty
     * list, and "" for null or unrecognised input. TextUtils.isEmpty in the tracker treats null
     * and "" alike.
     */
    public static String getTagWordsString(Object obj){
        if (obj==null){
            return "";
        }
        if (obj instanceof HomePortletResult.BookInfo){
            HomePortletResult.BookInfo bookInfo= (HomePortletResult.BookInfo) obj;
            // Home-page items read tags only from pinned_item_info here. Without pinned data the
            // result is null even if the item's own tag_words is filled, unlike getTagJsonArray.
            if (null!=bookInfo.pinned_item_info&&null!=bookInfo.pinned_item_info.tag_words&&
                    bookInfo.pinned_item_info.tag_words.size()!=0){
                return bookInfo.pinned_item_info.tag_words.toString();
            }else {
                return null;
            }
        }else if (obj instanceof ReadBook){
            ReadBook readBook= (ReadBook) obj;
            if (null!=readBook.tagList&&readBook.tagList.size()!=0){
                return readBook.tagList.toString();
            }else {
                return null;
            }
        }else if (obj instanceof BookInfo){
            BookInfo bookInfo= (BookInfo) obj;
            if (null!=bookInfo.tag_words&&bookInfo.tag_words.size()!=0){
                return bookInfo.tag_words.toString();
            }else {
                return null;
            }
        }else if (obj instanceof RankList.Elements) {
            RankList.Elements elements = (RankList.Elements) obj;
            if (null != elements.tag_words && elements.tag_words.size() != 0) {
                return elements.tag_words.toString();
            } else {
                return null;
            }
        }
        return "";
    }
    /**
     * Copies tags into a new JSONArray one element at a time. The result depends on the type: null
     * or unrecognised input and home-page items without tags give an empty array, while local
     * BookInfo and rank elements without tags give null.
     */
    public static JSONArray getTagJsonArray(Object obj){
        JSONArray jsa=new JSONArray();
        // Home-page items read the item's own tag_words, not the pinned list that
        // getTagWordsString uses.
        if (obj instanceof HomePortletResult.BookInfo){
            HomePortletResult.BookInfo bookInfo= (HomePortletResult.BookInfo) obj;
            if (null!=bookInfo.tag_words) {
                jsa=new JSONArray();
                for (int i = 0; i < bookInfo.tag_words.size(); i++) {
                    jsa.put(bookInfo.tag_words.get(i));
                }
            }
            return jsa;
        }else if (obj instanceof ReadBook){
            ReadBook readBook= (ReadBook) obj;
            // ReadBook tags come from getTagList(), and the loop calls it again on each pass.
            for (int i=0;i<readBook.getTagList().size();i++){
                jsa.put(readBook.getTagList().get(i));
            }
        }else if (obj instanceof BookInfo){
            BookInfo bookInfo= (BookInfo) obj;
            if (null!=bookInfo.tag_words&&bookInfo.tag_words.size()!=0) {
                jsa=new JSONArray();
                for (int i = 0; i < bookInfo.tag_words.size(); i++) {
                    jsa.put(bookInfo.tag_words.get(i));
                }
            }else {
                return null;
            }
        }else if (obj instanceof RankList.Elements) {
            RankList.Elements elements = (RankList.Elements) obj;
            if (null != elements.tag_words && elements.tag_words.size() != 0) {
                jsa = new JSONArray();
                for (int i = 0; i < elements.tag_words.size(); i++) {
                    jsa.put(elements.tag_words.get(i));
                }
            } else {
                return null;
            }
        }
        return jsa;
    }
}
