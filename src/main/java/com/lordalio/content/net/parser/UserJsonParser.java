/*
 * Turns user JSON objects into the user bean hierarchy by layering each parser over a shared base.
 * parseTagUser fills the common identity, level and VIP fields. parseUser and parseBasicUser pass
 * their own instance into it and then add their own fields to that same object. The member, guard
 * and commentator parsers go through parseUser with a fresh subclass instance. Each cast back on a
 * result holds because the instance passed in is the one returned. JSON structure errors surface
 * as ErrorMsgException, except in the String overload, which only prints them and returns whatever
 * it had filled.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.CommentatorUser;
import com.lordalio.content.bean.user.GuardRewardUser;
import com.lordalio.content.bean.user.MemberUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.bean.user.VipInfoTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the unqualified getInt, getString, getLong and getBoolean reads come
 * through BaseJsonParser, and nothing is stored between calls.
 */
public class UserJsonParser extends BaseJsonParser {
	/**
	 * 解析单个用户信息
	 * @param data
	 * @param p 传入子类实例，便于类的扩展
	 * **/
	public static TagUser parseTagUser(JSONObject data, TagUser p) throws ErrorMsgException {
		// A null p gets a plain TagUser with both VIP tags created up front. A caller-supplied
		// instance is filled in place and returned as the same object, which is what lets
		// parseUser and parseBasicUser cast the result back to their own type.
		if(p ==null){
			p = new TagUser();
			p.setVip_reader_info(new VipInfoTag());
			p.setVip_writer_info(new VipInfoTag());
		}
		try {
			p.setId(getInt(data, "id"));
			p.setChat_uid(getString(data, "chat_uid"));
			p.setAvatar(getString(data, "avatar_url"));
			p.setNickName(getString(data, "nickname"));
			p.setCreate_time(getLong(data, "create_time_value"));
			p.setVerifyInfo(getString(data, "verify_info"));
			p.setStatusInfo(getString(data, "status_info"));
			p.setAuthorLevel(getInt(data, "author_level"));
			p.setSpenderLevel(getInt(data, "spender_level"));
			p.setBlack_status(getInt(data, "black_status"));
			p.setInBirthdayRange(getBoolean(data, "in_birthday_range"));
			// Instances passed in by callers arrive without preset VIP tags, so each tag is
			// created here when missing. Its nested fields are overwritten only when the key is
			// present and not JSON null, since org.json isNull is true in both cases; otherwise
			// the tag keeps whatever values it already had.
			if(p.getVip_writer_info() == null)p.setVip_writer_info(new VipInfoTag());
			if (!data.isNull("vip_writer_info")) {
            	JSONObject vwInfoObject = data.getJSONObject("vip_writer_info");
            	p.getVip_writer_info().setGrade(getInt(vwInfoObject, "grade"));//等级
            	p.getVip_writer_info().setGrowth(getInt(vwInfoObject, "growth"));//成长值
            	p.getVip_writer_info().setAnnual(getInt(vwInfoObject, "annual"));
            	p.getVip_writer_info().setRemain_days(getInt(vwInfoObject, "remain_days"));//剩余天数
            	p.getVip_writer_info().setEnd_date_str(getString(vwInfoObject, "end_date_str"));//到期日期
            	p.getVip_writer_info().setAnnual_end_date_str(getString(vwInfoObject, "annual_end_date_str"));//年vip结束日期
            }
			if(p.getVip_reader_info() == null)p.setVip_reader_info(new VipInfoTag());
			if (!data.isNull("vip_reader_info")) {
				JSONObject vrInfoObject = data.getJSONObject("vip_reader_info");
				p.getVip_reader_info().setGrade(getInt(vrInfoObject, "grade"));//等级
				p.getVip_reader_info().setGrowth(getInt(vrInfoObject, "growth"));//成长值
				p.getVip_reader_info().setAnnual(getInt(vrInfoObject, "annual"));
				p.getVip_reader_info().setRemain_days(getInt(vrInfoObject, "remain_days"));//剩余天数
				p.getVip_reader_info().setEnd_date_str(getString(vrInfoObject, "end_date_str"));//到期日期
				p.getVip_reader_info().setAnnual_end_date_str(getString(vrInfoObject, "annual_end_date_str"));//年vip结束日期
			}
			return p;
		} catch (JSONException e) {
			e.printStackTrace();
			// Only JSONException is converted here; the trace is printed first and callers see
			// just the generic format-error message.
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	public static TagUser parseTagUser(JSONObject data)throws ErrorMsgException {
		return parseTagUser(data, null);
	}

    /**
     * Parses a raw JSON string and never propagates the checked errors; it only prints them. If
     * the string is not valid JSON the result is an empty TagUser, and if a later read fails it is
     * a partly filled one.
     */
    public static TagUser parseTagUser(String json) {
		TagUser p = null;
    	try {
			p = new TagUser();
			JSONObject obj = new JSONObject(json);
			// Fills the common and VIP fields into this instance. The lines after it set several
			// of those fields again from the same keys and add the book counters and titles.
			p = parseTagUser(obj, p);
			p.setId(getInt(obj,"id"));
			p.setChat_uid(getString(obj, "chat_uid"));
			p.setAvatar(getString(obj,"avatar_url"));
			p.setNickName(getString(obj,"nickname"));
			p.setCreate_time(getLong(obj, "create_time_value"));
			p.setVerifyInfo(getString(obj, "verify_info"));
			p.setStatusInfo(getString(obj, "status_info"));
			p.setAuthorLevel(getInt(obj, "author_level"));
			p.setSpenderLevel(getInt(obj, "spender_level"));
			p.setBooks_count(getInt(obj,"books_count"));
			p.setBook_favorer_count(getInt(obj,"book_favorer_count"));
			p.setBook_word_count(getInt(obj,"book_word_count"));
			p.setBook_image_count(getInt(obj,"book_image_count"));
			p.setBlack_status(getInt(obj, "black_status"));
			
			// book_names is copied into a String array in array order, so ["A","B"] gives
			// {"A","B"}. A missing or null key leaves bookNames untouched.
			if(!obj.isNull("book_names")){  
	               JSONArray jarry = obj.getJSONArray("book_names");  
	               
	               if (jarry != null) {  
	                    int count = jarry.length();  
	                    String[] book_names = new String[count];  
	                   
	                    for (int index = 0; index < count; index++) {  
	                    	book_names[index] = jarry.getString(index);
	                    }  
	                    
	                    p.setBookNames(book_names);
	                }  
	           }  
		} catch (JSONException e) {  
			e.printStackTrace();  
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
    	
    	return p;
	}
    
    /**
     * Builds the profile-level user by running the TagUser fields first and then adding birthday,
     * relation, gender, counts, the bound QQ and the literature clubs. A null p creates a plain
     * BasicUser; otherwise the given instance is filled and returned.
     */
    public static BasicUser parseBasicUser(JSONObject data, BasicUser p) throws ErrorMsgException{
    	if(p==null) p = new BasicUser();
    	
    	try {
    		p = (BasicUser) parseTagUser(data, p);
    		p.setBirthday(getString(data, "birthday"));
    		p.setVerifyInfo(getString(data, "verify_info"));
			p.setStatusInfo(getString(data, "status_info"));
			p.setAuthorLevel(getInt(data, "author_level"));
			p.setSpenderLevel(getInt(data, "spender_level"));
    		p.setRelation(getString(data, "relation"));
    		p.setGender(TagUser.Gender.fromInt(getInt(data, "gender")));
    		p.setBooks_count(getInt(data, "books_count"));
    		p.setMagnumOpus(getString(data, "magnum_opus"));
    		p.setHomebg(getString(data, "homebg"));
    		p.setFollowcount(getInt(data, "follows_count"));
    		p.setFunscount(getInt(data, "funs_count"));
    		p.setMsgCount(getInt(data, "messages_count"));

			p.setIs_good_commentator(getBoolean(data, "is_good_commentator"));
    		// bind is optional, and when present only its qq entry is read.
    		if(!data.isNull("bind")){
    			JSONObject bindJson = data.getJSONObject("bind");
    			p.setQq(getString(bindJson, "qq"));
    		}
    		
    		// Clubs are parsed one at a time through CampusJsonParser, in array order. A missing,
    		// null or empty array leaves association_infos unset rather than storing an empty
    		// list.
    		if(!data.isNull("association_infos")){
    			JSONArray associationInfos = data.getJSONArray("association_infos");
    			if(associationInfos != null && associationInfos.length()>0){
    				List<LiteratureClub> myAssociations = new ArrayList<LiteratureClub>();
    				for(int i=0;i<associationInfos.length();i++){
    					JSONObject associationJson = associationInfos.getJSONObject(i);
    					LiteratureClub literatureClub = CampusJsonParser.parseLiteratureClub(associationJson);
    					myAssociations.add(literatureClub);
    				}
    				p.setAssociation_infos(myAssociations);
    			}
    		}
    		
    		return p;
		} catch (JSONException e) {
			// Unlike parseTagUser, this path converts the exception without printing it.
			throw new ErrorMsgException("数据格式错误");
		} 
    }
    /**
     * 解析成员用户的json
     * @param data
     * @return
     * @throws ErrorMsgException
     */
    public static MemberUser parseMemberUser(JSONObject data) throws ErrorMsgException {
    	return (MemberUser)parseUser(data, new MemberUser());
    }
    /**
     * 解析守护用户信息，附带金币数和天数
     * @param data
     * @return
     * @throws ErrorMsgException
     */
    public static GuardRewardUser parseGuardRewardUser(JSONObject data) throws ErrorMsgException {
    	// The shared user fields are filled first. coins and days are read only for guard entries,
    	// and a JSONException while reading them surfaces with a message different from the shared
    	// parser's.
    	GuardRewardUser user = (GuardRewardUser) parseUser(data, new GuardRewardUser());
    	try {
			user.setCoins(getInt(data, "coins"));
			user.setDays(getInt(data, "days"));
		} catch (JSONException e) {
			throw new ErrorMsgException("json解析出错了");
		}
		return user;
    }
    /**
     * 解析点评家用户json
     * @param data
     * @return
     * @throws ErrorMsgException
     */
    public static CommentatorUser parseCommentatorUser(JSONObject data) throws ErrorMsgException {
    	return (CommentatorUser)parseUser(data, new CommentatorUser());
    }
    
    public static User parseUser(JSONObject data) throws ErrorMsgException {
        // Passing null makes parseUser create a plain User.
        return parseUser(data, null);
    }

    /**
     * 解析单个用户信息
     * @param data
     * @param p 传入子类实例，便于类的扩展
     * **/
    public static User parseUser(JSONObject data, User p) throws ErrorMsgException {
        // The common fields come from parseTagUser on this same instance. The lines after it add
        // the book statistics, magnum opus and relation, and read the verify, status and level
        // keys a second time.
        if(p==null) p = new User();

        try {
            p = (User) parseTagUser(data, p);
            p.setMagnumOpus(getString(data, "magnum_opus"));
            p.setRelation(getString(data,"relation"));

            p.setBooks_count(getInt(data,"books_count"));
            p.setBook_favorer_count(getInt(data,"book_favorer_count"));
            p.setBook_word_count(getInt(data,"book_word_count"));
            p.setBook_image_count(getInt(data,"book_image_count"));
            p.setVerifyInfo(getString(data, "verify_info"));
            p.setStatusInfo(getString(data, "status_info"));
            p.setAuthorLevel(getInt(data, "author_level"));
            p.setSpenderLevel(getInt(data, "spender_level"));

            // This is the same conversion as in the String overload: titles are copied in order
            // and left unset when the key is missing or null.
            if(!data.isNull("book_names")){
                JSONArray jarry = data.getJSONArray("book_names");

                if (jarry != null) {
                    int count = jarry.length();
                    String[] book_names = new String[count];

                    for (int index = 0; index < count; index++) {
                        book_names[index] = jarry.getString(index);
                    }

                    p.setBookNames(book_names);
                }
            }

            return p;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ErrorMsgException("数据格式错误");
        }
    }

	
}
