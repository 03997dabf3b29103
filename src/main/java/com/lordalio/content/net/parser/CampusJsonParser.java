/*
 * Turns JSON objects from the campus and literature-club responses into bean objects, one static
 * method per bean type. Each method returns null for a null input, and otherwise builds the bean
 * from named keys. Most methods turn a JSONException into an ErrorMsgException carrying a generic
 * parse-error message. The carousel, link-target and shared apply helpers only print the exception
 * and keep going. parseLiteratureClub calls parseMember and parseBook for its nested objects and
 * arrays. parseTypedAssociation calls parseLiteratureClub for each club. The join and quit apply
 * parsers both fill their common fields through parseBasicApply.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.LinkTarget;
import com.lordalio.content.bean.campus.Apply;
import com.lordalio.content.bean.campus.ApplyJoin;
import com.lordalio.content.bean.campus.ApplyQuit;
import com.lordalio.content.bean.campus.District;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.campus.LiteratureClubBook;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.bean.campus.School;
import com.lordalio.content.bean.campus.TypedAssociation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampusJsonParser extends BaseJsonParser{
	
	/**
	 * Reads the id, name and abbreviate keys. Any JSONException raised while reading them aborts
	 * the whole district with ErrorMsgException, so a caller never receives a half-filled
	 * District.
	 */
	public static District parseDistrict(JSONObject data) throws ErrorMsgException{
	    District district = null;
	    if(data != null){
	    	district = new District();
		    try {
		    	district.setId(getLong(data, "id"));
		    	district.setName(getString(data, "name"));
		    	district.setAbbreviate(getString(data, "abbreviate"));
		    } catch (JSONException e) {
		        throw new ErrorMsgException("JSON数据解析错误");
		    }
	    }
	    return district;
	}
	
	/**
	 * Built the same way as parseDistrict. The numeric "type" key is stored as an int.
	 */
	public static School parseSchool(JSONObject data) throws ErrorMsgException{
	    School school = null;
	    if(data != null){
	    	school = new School();
		    try {
		    	school.setId(getLong(data, "id"));
		    	school.setName(getString(data, "name"));
		    	school.setType(getInt(data, "type"));
		    } catch (JSONException e) {
		        throw new ErrorMsgException("JSON数据解析错误");
		    }
	    }
	    return school;
	}

	/**
	 * A JSONException here is only printed, so the caller may get a Carousel with only its image
	 * set, or with neither field set, instead of an exception.
	 */
	public static Carousel parseCarousels(JSONObject data) {
		Carousel carousel = null;
		if(data != null){
			carousel = new Carousel();
			try {
				carousel.setImage(getString(data, "image_url"));
				carousel.setTarget(getString(data, "target"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return carousel;
	}
	
	/**
	 * The title comes from the "text" key, not from a "title" key. Failures are printed and the
	 * partly filled object is returned, as in parseCarousels.
	 */
	public static LinkTarget parseLinkTarget(JSONObject data){
		LinkTarget linkTarget = null;
		if(data != null){
			linkTarget = new LinkTarget();
			try {
				linkTarget.setTitle(getString(data, "text"));
				linkTarget.setTarget(getString(data, "target"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return linkTarget;
	}
	
	/**
	 * Scalar fields are read first, then the optional owner, top members and exhibited books. Any
	 * JSONException from a nested getJSONObject or getJSONArray call becomes the same
	 * ErrorMsgException. ErrorMsgException thrown by parseMember or parseBook passes straight
	 * through.
	 */
	public static LiteratureClub parseLiteratureClub(JSONObject data) throws ErrorMsgException {
		LiteratureClub association = null;
		if(data != null){
			association = new LiteratureClub();
			try {
				association.setId(getLong(data, "id"));
				association.setName(getString(data, "name"));
				association.setDistrictName(getString(data, "district_name"));
				association.setOrganizationName(getString(data, "organization_name"));
				association.setIntroduction(getString(data, "introduction"));
				association.setLogoUrl(getString(data, "logo_url"));
				association.setMemberCount(getLong(data, "member_count"));
				association.setBookCount(getLong(data, "book_count"));
				association.setCreateTime(getLong(data, "create_time_value"));
				association.setOrganizationType(getInt(data, "organization_type"));
				association.setTypeRank(getString(data, "type_rank"));
				// When the key is absent, join status is left at whatever the bean starts with. A
				// JSON null value here makes org.json's getInt throw.
				if(data.has("join_status")){
					association.setJoinStatus(data.getInt("join_status"));
				}
				// An absent or null role is stored as -1, so callers can tell "no role" apart from
				// any role number the server sends.
				if(data.has("my_role") && !data.isNull("my_role")){
					association.setMyRole(data.getInt("my_role"));
				} else {
					association.setMyRole(-1);
				}
				if(data.has("pending_count")){
					association.setPendingCount(data.getInt("pending_count"));
				}
				// In org.json, isNull is true for a missing key as well as for a JSON null, so a
				// club with no owner keeps its owner unset.
				if(data.has("owner_info") && !data.isNull("owner_info")){
					LiteratureClubMember owner = parseMember(data.getJSONObject("owner_info"));
					if(owner != null){
						association.setOwner(owner);
					}
				}
				// Members are added in array order. A failure in any single element fails the
				// whole club.
				if(data.has("top_member_infos")){
					JSONArray membersArr = data.getJSONArray("top_member_infos");
					if(membersArr != null){
						List<LiteratureClubMember> topMembers = new ArrayList<>();
						for(int i = 0; i < membersArr.length(); i++){
							topMembers.add(parseMember(membersArr.getJSONObject(i)));
						}
						association.setTopMembers(topMembers);
					}
				}
				// Each element is parsed through parseBook. For example, a two-element array gives
				// a list of two LiteratureClubBook objects in the same order.
				if(data.has("exhibited_book_infos")){
					JSONArray booksArr = data.getJSONArray("exhibited_book_infos");
					if(booksArr != null){
						List<LiteratureClubBook> exibitBooks = new ArrayList<>();
						for(int i = 0; i < booksArr.length(); i++){
							exibitBooks.add(parseBook(booksArr.getJSONObject(i)));
						}
						association.setExibitBooks(exibitBooks);
					}
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return association;
	}
	
	/**
	 * Groups clubs under one organization type. Each entry of "associations" is parsed with the
	 * full parseLiteratureClub rules, so one bad club fails the whole group.
	 */
	public static TypedAssociation parseTypedAssociation(JSONObject data) throws ErrorMsgException {
		TypedAssociation typedAssociation = null;
		
		if(data != null){
			typedAssociation = new TypedAssociation();
			try {
				typedAssociation.setOrganizationType(getInt(data, "organization_type"));
				// isNull also covers a missing key, so a group without the array keeps its
				// associations unset rather than set to an empty list.
				if(!data.isNull("associations")){
					JSONArray associations = data.getJSONArray("associations");
					List<LiteratureClub> literatureClubs = new ArrayList<>();
					for(int i = 0; i < associations.length(); i++){
						literatureClubs.add(parseLiteratureClub(associations.getJSONObject(i)));
					}
					typedAssociation.setAssociations(literatureClubs);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return typedAssociation;
	}
	
	/**
	 * This method catches Exception, not just JSONException. A failure inside
	 * UserJsonParser.parseBasicUser, or a missing "user_info" object, is therefore also reported
	 * as ErrorMsgException.
	 */
	public static LiteratureClubMember parseMember(JSONObject data) throws ErrorMsgException{
		LiteratureClubMember member = null;
		if(data != null){
			member = new LiteratureClubMember();
			try {
				member.setId(getLong(data, "id"));
				member.setAssociationId(getLong(data, "association_id"));
				member.setUser(UserJsonParser.parseBasicUser(data.getJSONObject("user_info"),null));
				member.setRole(getInt(data, "role"));
				member.setCreateTime(getLong(data, "create_time_value"));
			} catch (Exception e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return member;
	}
	
	/**
	 * "book" is required, because getJSONObject throws when it is missing. "exhibited" is optional
	 * and is only set when it is present and not null.
	 */
	public static LiteratureClubBook parseBook(JSONObject data) throws ErrorMsgException{
		LiteratureClubBook book = null;
		if(data != null){
			book = new LiteratureClubBook();
			try {
				book.setAssociationId(getLong(data, "association_id"));
				book.setBook(BookJsonParser.parseBasicBook(data.getJSONObject("book")));
				if(!data.isNull("exhibited")){
					book.setExhibited(getBoolean(data, "exhibited"));
				}
			} catch (JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return book;
	}
	
	/**
	 * Fills the fields that join and quit applies share into an Apply that the caller supplies.
	 * Errors are printed and swallowed, so later fields may stay unset while the caller carries on
	 * with its own keys.
	 */
	private static void parseBasicApply(JSONObject data, Apply apply){
		if(data != null){
			try {
				apply.setId(getLong(data, "id"));
				apply.setAssociationId(getLong(data, "association_id"));
				apply.setReason(getString(data, "apply_reason"));
				apply.setApplyTime(getLong(data, "apply_time_value"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Join applies are tagged with apply type 1 before the shared fields are filled. Any
	 * exception, including one from parseBasicUser, becomes ErrorMsgException.
	 */
	public static ApplyJoin parseJoinApply(JSONObject data) throws ErrorMsgException{
		ApplyJoin apply = null;
		
		if(data != null){
			apply = new ApplyJoin();
			try {
				apply.setApplyType(1);
				parseBasicApply(data, apply);
				apply.setUser(UserJsonParser.parseBasicUser(data.getJSONObject("user_info"), null));
				
				// An absent or null enroll year is stored as 0 instead of failing the parse.
				if(data.has("enroll_year") && !data.isNull("enroll_year")){
					apply.setEnrolYear(getInt(data, "enroll_year"));
				} else {
					apply.setEnrolYear(0);
				}
				
				apply.setRealName(getString(data, "real_name"));
				apply.setQq(getString(data, "qq"));
			} catch (Exception e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return apply;
	}
	
	/**
	 * Quit applies are tagged with apply type 2. "member_info" is required and goes through
	 * parseMember, so its user_info rules apply here too.
	 */
	public static ApplyQuit parseQuitApply(JSONObject data) throws ErrorMsgException{
		ApplyQuit apply = null;
		if(data != null){
			apply = new ApplyQuit();
			try {
				apply.setApplyType(2);
				parseBasicApply(data, apply);
				apply.setMember(parseMember(data.getJSONObject("member_info")));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return apply;
	}
}
