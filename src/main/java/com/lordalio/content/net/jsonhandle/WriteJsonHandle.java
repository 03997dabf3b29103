/*
 * Converts JSON for books and chapters into WriteBook and WriteChapter models, singly or as lists.
 * Each single-item parser reads fixed keys through JSONUtil, flattens JSON arrays into
 * comma-separated strings, stores JSON booleans as 1 or 0, and turns any exception into
 * ErrorMsgException with a fixed message. The list parsers run the single parser on each element
 * in order and stop at the first failure. A book's pumpkin_info goes to PumpKinJsonHandle, keyed
 * by the book id read earlier in the same method.
 */
package com.lordalio.content.net.jsonhandle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteJsonHandle {

    public static WriteBook parseBookJson(JSONObject data) throws ErrorMsgException {

        try {
            WriteBook bookauthor =new WriteBook();
            bookauthor.setCreate_time(JSONUtil.getLong(data, "create_time_value"));
            bookauthor.setBook_id(JSONUtil.getLong(data, "id"));
            bookauthor.setImage_count(JSONUtil.getInt(data, "image_count"));
            // tag_words is required, because getJSONArray throws when the key is missing, and that
            // ends as an ErrorMsgException. Each tag is followed by a comma, so ["a","b"] builds
            // "a,b,", and the substring below cuts the last character to store "a,b".
            JSONArray jarr = data.getJSONArray("tag_words");
            String tag_words="";
            for (int i=0; i<jarr.length();i++){
                tag_words+=jarr.getString(i)+",";
            }
            if(StringUtil.isNotBlank(tag_words)){
                bookauthor.setTag_words(tag_words.substring(0, tag_words.length()-1));
            }
            bookauthor.setLast_chapter_id(JSONUtil.getInt(data,"last_chapter_id"));
            bookauthor.setRelease_time(JSONUtil.getLong(data, "release_time_value"));
            bookauthor.setCover_url(JSONUtil.getString(data, "cover_url"));
            // finished, public, published and signed are all stored as 1 for true and 0 for false.
            bookauthor.setFinished(JSONUtil.getBoolean(data,"finished")?1:0);
            bookauthor.setChapter_count(JSONUtil.getInt(data, "chapter_count"));
            bookauthor.setPubliced(JSONUtil.getBoolean(data, "public")?1:0);
            bookauthor.setModify_time(JSONUtil.getLong(data, "modify_time_value"));
            bookauthor.setSummary(JSONUtil.getString(data, "summary"));
            // author_id comes from the nested author_tag object, so that object must be present.
            bookauthor.setAuthor_id(JSONUtil.getInt(data.getJSONObject("author_tag"), "id"));
            bookauthor.setComment_count(JSONUtil.getInt(data, "comment_count"));
            bookauthor.setFavor_count(JSONUtil.getInt(data, "favorer_count"));
            bookauthor.setPublished(JSONUtil.getBoolean(data, "published")?1:0);
            bookauthor.setWord_count(JSONUtil.getInt(data,"word_count"));
            bookauthor.setOrder_type(JSONUtil.getInt(data, "order_type"));
            bookauthor.setName(JSONUtil.getString(data, "name"));
            bookauthor.setRead_count(JSONUtil.getInt(data, "read_count"));
            bookauthor.setSigned(JSONUtil.getBoolean(data, "signed")?1:0);
            JSONObject ppkin=data.getJSONObject("pumpkin_info");
            // book_id is set above before this call because its string form is passed as the key
            // for the pumpkin data.
            BookPumpKin pumpKin= PumpKinJsonHandle.parsePumpkin(bookauthor.getBook_id()+"",ppkin);
            bookauthor.setPumpKin(pumpKin);

            return bookauthor;
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        }catch (Exception e) {
            throw new ErrorMsgException("数据格式错误");
        }
    }
    /**
     * A null array yields an empty list; otherwise one failing element discards the whole list and
     * throws.
     */
    public static List<WriteBook> parseBookListJson(JSONArray jarray) throws ErrorMsgException {
        List<WriteBook> bookAuthorList = new LinkedList<WriteBook>();
        try {

            for (int index = 0; jarray!=null && index < jarray.length(); index++) {
                JSONObject data = jarray.getJSONObject(index);
                WriteBook bookAuthor = parseBookJson(data);
                if (bookAuthor != null) {
                    bookAuthorList.add(bookAuthor);
                }
            }
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        } catch (Exception e) {
            throw new ErrorMsgException("数据格式错误");
        }
        return bookAuthorList;
    }


    /**
     * localbookid is copied onto the chapter as given; the JSON does not supply it.
     */
    public static WriteChapter parseChapterJson(JSONObject data,long localbookid) throws ErrorMsgException {

        try {
            WriteChapter chapterauthor =new WriteChapter();
            chapterauthor.setOrder_value(JSONUtil.getDouble(data,"order_value"));
            chapterauthor.setTitle(JSONUtil.getString(data,"title"));
            chapterauthor.setRelease_time(JSONUtil.getLong(data, "release_time_value"));
            chapterauthor.setHtml_url(JSONUtil.getString(data,"html_url"));
            // attachments is required. Each entry is prefixed with a comma, so ["x","y"] builds
            // ",x,y", and substring(1) drops the leading comma to store "x,y"; an empty array
            // stores an empty string.
            JSONArray jarr = data.getJSONArray("attachments");
            String attachments="";
            for (int i=0; i<jarr.length();i++){
                attachments+=","+jarr.getString(i);
            }

            chapterauthor.setAttachments(attachments!=null && attachments.length()!=0?attachments.substring(1, attachments.length())+"":"");
            chapterauthor.setContent_url(JSONUtil.getString(data,"content_url"));
            chapterauthor.setBook_id(JSONUtil.getLong(data, "book_id"));
            chapterauthor.setPublished(JSONUtil.getBoolean(data,"published")?1:0);
            chapterauthor.setChapter_id(JSONUtil.getLong(data, "id"));
            chapterauthor.setTimestamp(JSONUtil.getLong(data, "timestamp_value"));
            chapterauthor.setPublish_time_value(JSONUtil.getLong(data, "publish_time_value"));
            chapterauthor.setDraft_word_count(JSONUtil.getInt(data,"draft_word_count"));
            chapterauthor.setDraft_image_count(JSONUtil.getInt(data,"draft_image_count"));
            // image_count and word_count are read from the same draft_* keys as the draft fields,
            // so both pairs hold equal values after parsing.
            chapterauthor.setImage_count(JSONUtil.getInt(data,"draft_image_count"));
            chapterauthor.setWord_count(JSONUtil.getInt(data,"draft_word_count"));
            chapterauthor.setModify_time(JSONUtil.getLong(data, "modify_time_value"));
            chapterauthor.setCreate_time(JSONUtil.getLong(data, "create_time_value"));
            chapterauthor.setLocal_book_id(localbookid);
            return chapterauthor;
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        }catch (Exception e) {
            throw new ErrorMsgException("数据格式错误");
        }
    }
    /**
     * Every chapter in the array gets the same localbookid; a null array yields an empty list, and
     * one bad element throws for the whole list.
     */
    public static List<WriteChapter> parseChapterListJson(JSONArray jarray, long localbookid) throws ErrorMsgException {
        List<WriteChapter> chapterAuthorList = new LinkedList<WriteChapter>();
        try {

            for (int index = 0; jarray!=null && index < jarray.length(); index++) {
                JSONObject data = jarray.getJSONObject(index);
                WriteChapter chapterauthor = parseChapterJson(data, localbookid);
                if (chapterauthor != null) {
                    chapterAuthorList.add(chapterauthor);
                }
            }
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        }catch (Exception e) {
            throw new ErrorMsgException("数据格式错误");
        }
        return chapterAuthorList;
    }


}
