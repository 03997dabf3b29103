/*
 * Parses campus literature-club JSON: clubs with their owner, top members and exhibited books,
 * join and quit applications, schools, carousel images, link targets, and clubs grouped by
 * organization type. The parsers call one another downward, e.g. parseTypedAssociation calls
 * parseLiteratureClub, which calls parseLiteratureClubMember and parseLiteratureClubBook, and the
 * last of these uses BookParser. The public parsers return null for null input. Most turn JSON
 * errors into ErrorMsgException, while parseCarousel, parseLinkTarget and the shared fillApply
 * only log them.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.LinkTarget;
import com.lordalio.content.bean.campus.Apply;
import com.lordalio.content.bean.campus.ApplyJoin;
import com.lordalio.content.bean.campus.ApplyQuit;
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

public class CampusParser extends JsonFieldReader {
	
	/**
	 * The book object is required: if it is missing, getJSONObject throws and the call fails with
	 * ErrorMsgException. exhibited is set only when it holds a value.
	 */
	public static LiteratureClubBook parseLiteratureClubBook(JSONObject object) throws ErrorMsgException{
		LiteratureClubBook clubBook = null;
		if(object!=null){
			clubBook = new LiteratureClubBook();
			try {
				clubBook.setAssociationId(getLong(object, "association_id"));
				clubBook.setBook(BookParser.parseReadBook(object.getJSONObject("book")));
				if (!object.isNull("exhibited")) {
					clubBook.setExhibited(getBoolean(object, "exhibited"));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return clubBook;
	}
	
	/**
	 * Never throws: a JSON error is logged and the carousel is returned with whatever was set
	 * before it.
	 */
	public static Carousel parseCarousel(JSONObject object){
		Carousel carousel = null;
		try {
			if(object!=null){
				carousel = new Carousel();
				carousel.setImage(getString(object, "image_url"));
				carousel.setTarget(getString(object, "target"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carousel;
	}
	
	/**
	 * Catches Exception rather than only JSONException, so any failure while filling the
	 * applicant, including one from fillBasicUser, surfaces as ErrorMsgException. The apply type
	 * is set before the shared fields. fillApply swallows its own JSON errors, so id, club id,
	 * reason or time may be left unset.
	 */
	public static ApplyJoin parseApplyJoin(JSONObject object) throws ErrorMsgException{
		ApplyJoin applyJoin = null;
		if(object!=null){
			applyJoin = new ApplyJoin();
			try {
				// apply type 1: join request
				applyJoin.setApplyType(1);
				fillApply(object, applyJoin);
				applyJoin.setUser(UserJsonParser.fillBasicUser(object.getJSONObject("user_info"), null));
				// A missing or null enroll_year is stored as 0.
				if(object.has("enroll_year") && !object.isNull("enroll_year"))
					applyJoin.setEnrolYear(getInt(object, "enroll_year"));
				else
					applyJoin.setEnrolYear(0);
				applyJoin.setRealName(getString(object, "real_name"));
				applyJoin.setQq(getString(object, "qq"));
			} catch (Exception e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return applyJoin;
	}
	
	
	/**
	 * The JSON key "text" is stored as the title.
	 */
	public static LinkTarget parseLinkTarget(JSONObject object){
		LinkTarget linkTarget = null;
		try {
			if(object!=null){
				linkTarget = new LinkTarget();
				linkTarget.setTitle(getString(object, "text"));
				linkTarget.setTarget(getString(object, "target"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return linkTarget;
	}
	
	public static LiteratureClub parseLiteratureClub(JSONObject object) throws ErrorMsgException{
		LiteratureClub club = null;
		if(object!=null){
			club = new LiteratureClub();
			try {
				club.setId(getLong(object, "id"));
				club.setName(getString(object, "name"));
				club.setDistrictName(getString(object, "district_name"));
				club.setOrganizationName(getString(object, "organization_name"));
				club.setIntroduction(getString(object, "introduction"));
				club.setLogoUrl(getString(object, "logo_url"));
				club.setMemberCount(getLong(object, "member_count"));
				club.setBookCount(getLong(object, "book_count"));
				club.setCreateTime(getLong(object, "create_time_value"));
				club.setOrganizationType(getInt(object, "organization_type"));
				club.setTypeRank(getString(object, "type_rank"));
				// join_status and pending_count are checked with has only, so when present they
				// must hold numbers; a JSON null there makes getInt throw and the club parse fail
				// with ErrorMsgException.
				if(object.has("join_status")){
					club.setJoinStatus(object.getInt("join_status"));
				}
				// my_role is stored as -1 when absent or null.
				if(object.has("my_role") && !object.isNull("my_role"))
					club.setMyRole(object.getInt("my_role"));
				else
					club.setMyRole(-1);
				if(object.has("pending_count"))				
					club.setPendingCount(object.getInt("pending_count"));
				if(object.has("owner_info") && !object.isNull("owner_info")){
					LiteratureClubMember owner = parseLiteratureClubMember(object.getJSONObject("owner_info"));
					if(owner!=null)
						club.setOwner(owner);
				}
				
				// Members and exhibited books are parsed in array order; an ErrorMsgException from
				// either nested parser aborts the whole club.
				if(object.has("top_member_infos")){
					JSONArray topMenbers = object.getJSONArray("top_member_infos");
					if(topMenbers!=null){
						List<LiteratureClubMember> members = new ArrayList<LiteratureClubMember>();
						for(int i=0;i<topMenbers.length();i++){
							members.add(parseLiteratureClubMember(topMenbers.getJSONObject(i)));
						}
						club.setTopMembers(members);
					}
				}
				if(object.has("exhibited_book_infos")){
					JSONArray topBooks = object.getJSONArray("exhibited_book_infos");
					if(topBooks!=null){
						List<LiteratureClubBook> topBooksList = new ArrayList<LiteratureClubBook>();
						for(int i=0;i<topBooks.length();i++){
							topBooksList.add(parseLiteratureClubBook(topBooks.getJSONObject(i)));
						}
						club.setExibitBooks(topBooksList);
					}
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return club;
	}
	
	/**
	 * Catches Exception, so a missing user_info or any failure inside fillBasicUser becomes
	 * ErrorMsgException.
	 */
	public static LiteratureClubMember parseLiteratureClubMember(JSONObject object) throws ErrorMsgException{
		LiteratureClubMember member = null;
		if(object!=null){
			try {
				member = new LiteratureClubMember();
				member.setId(getLong(object, "id"));
				member.setAssociationId(getLong(object, "association_id"));
				member.setUser(UserJsonParser.fillBasicUser(object.getJSONObject("user_info"), null));
				member.setRole(getInt(object, "role"));
				member.setCreateTime(getLong(object, "create_time_value"));
			} catch (Exception e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return member;
	}
	
	
	/**
	 * member_info is required; an ErrorMsgException from the member parser passes through
	 * unchanged.
	 */
	public static ApplyQuit parseApplyQuit(JSONObject object) throws ErrorMsgException{
		ApplyQuit applyQuit = null;
		if(object!=null){
			applyQuit = new ApplyQuit();
			try {
				// apply type 2: quit request
				applyQuit.setApplyType(2);
				fillApply(object, applyQuit);
				applyQuit.setMember(parseLiteratureClubMember(object.getJSONObject("member_info")));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return applyQuit;
	}
	
	public static School parseSchool(JSONObject object) throws ErrorMsgException{
		School school = null;
		if(object!=null){
			school = new School();
			try {
				school.setId(getLong(object, "id"));
				school.setName(getString(object, "name"));
				school.setType(getInt(object, "type"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return school;
	}
	
	/**
	 * A missing or null associations key leaves the list unset; one bad club aborts the whole
	 * group with ErrorMsgException.
	 */
	public static TypedAssociation parseTypedAssociation(JSONObject object) throws ErrorMsgException{
		TypedAssociation typedAssociation = null;
		if(object!=null){
			typedAssociation = new TypedAssociation();
			try {
				typedAssociation.setOrganizationType(getInt(object, "organization_type"));
				if(!object.isNull("associations")){
					JSONArray associations = object.getJSONArray("associations");
					List<LiteratureClub> associationList = new ArrayList<LiteratureClub>();
					for(int i = 0; i < associations.length(); i ++){
						LiteratureClub literatureClub = parseLiteratureClub(associations.getJSONObject(i));
						associationList.add(literatureClub);
					}
					typedAssociation.setAssociations(associationList);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return typedAssociation;
	}
	
	/**
	 * Fills the fields shared by join and quit applications into the given Apply, which must be
	 * non-null whenever object is. A JSON error is logged and stops filling at that point, leaving
	 * later fields unset.
	 */
	private static void fillApply(JSONObject object, Apply apply){
		if(object!=null){
			try {
				apply.setId(getLong(object, "id"));
				apply.setAssociationId(getLong(object, "association_id"));
				apply.setReason(getString(object, "apply_reason"));
				apply.setApplyTime(getLong(object, "apply_time_value"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
