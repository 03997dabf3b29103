/*
 * Converts the essay-contest JSON payloads into bean objects, with one static method per bean
 * type. Composite parsers such as parsePortal, parseDetail, parseBookCompetitionInfo, parsePrize
 * and parsePrizeman hand nested objects and array elements to the smaller parsers. Book
 * sub-objects go to BookParser and user sub-objects go to UserJsonParser. Every method returns
 * null for a null argument and skips optional sub-objects that org.json's isNull reports as absent
 * or JSON null. Any JSONException becomes an ErrorMsgException with one fixed parse-error message,
 * so a failed parse never hands back a partly filled bean.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.solicit.EssaycontestBookCompetitionInfo;
import com.lordalio.content.bean.solicit.EssaycontestBookVote;
import com.lordalio.content.bean.solicit.EssaycontestDetail;
import com.lordalio.content.bean.solicit.EssaycontestPortal;
import com.lordalio.content.bean.solicit.VoteRecord;
import com.lordalio.content.bean.solicit.Voter;
import com.lordalio.content.bean.solicit.basic.EssaycontestAnnouncement;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookCompetition;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrize;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrizeman;
import com.lordalio.content.bean.solicit.basic.EssaycontestRule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The getInt, getString, getBoolean and getLong field readers used in every method are inherited
 * from JsonFieldReader; the class keeps no state of its own.
 */
public class EssaycontestJsonParser extends JsonFieldReader {
	
	/**
	 * Reads the announcement's text, id and action; parsePortal calls it for the portal's
	 * announcement key.
	 */
	public static EssaycontestAnnouncement parseAnnouncement(JSONObject contestJsonObj) throws ErrorMsgException {
		if(contestJsonObj == null)
			return null;
		EssaycontestAnnouncement announcement = new EssaycontestAnnouncement();
		try {
			announcement.setText(getString(contestJsonObj, "text"));
			announcement.setId(getInt(contestJsonObj, "id"));
			announcement.setAction(getString(contestJsonObj, "action"));
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return announcement;
	}
	
	/**
	 * Builds one association ranking entry; parsePortal uses it for rank_association and
	 * parsePrizeman uses it for association winners.
	 */
	public static EssaycontestAssociationTag parseAssociationTag(JSONObject associationTagJsonObj) throws ErrorMsgException {
		if(associationTagJsonObj == null)
			return null;
		EssaycontestAssociationTag associationTag = new EssaycontestAssociationTag();
		try {
			associationTag.setBookCount(getInt(associationTagJsonObj, "book_count"));
			associationTag.setEssaycontestId(getInt(associationTagJsonObj, "essaycontest_id"));
			// The inner AssociationInfo is created before association_info is checked and is set
			// on the tag regardless. So a missing or null association_info yields an unfilled
			// inner object rather than no inner object at all.
			EssaycontestAssociationTag.AssociationInfo associationInfo = associationTag.new AssociationInfo();
			if(!associationTagJsonObj.isNull("association_info")){
				JSONObject associationInfoJsonObj = associationTagJsonObj.getJSONObject("association_info");				
				associationInfo.setId(getInt(associationInfoJsonObj, "id"));
				associationInfo.setName(getString(associationInfoJsonObj, "name"));
				associationInfo.setLogoUrl(getString(associationInfoJsonObj, "logo_url"));								
			}
			associationTag.setAssociationInfo(associationInfo);
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return associationTag;
	}
	
	/**
	 * Reads only the contest's scalar fields; parseDetail and parsePortal both call it for their
	 * essaycontest key.
	 */
	public static EssaycontestBasic parseBasic(JSONObject contestJsonObj) throws ErrorMsgException {
		if(contestJsonObj == null)
			return null;
		EssaycontestBasic basic = new EssaycontestBasic();
		try {
			basic.setId(getInt(contestJsonObj, "id"));
			basic.setTitle(getString(contestJsonObj, "title"));
			basic.setCoverUrl(getString(contestJsonObj, "cover_url"));
			basic.setStage(getInt(contestJsonObj, "stage"));
			basic.setTips(getString(contestJsonObj, "tips"));
			basic.setFlowMode(getInt(contestJsonObj, "flow_mode"));
			basic.setBookCount(getInt(contestJsonObj, "book_count"));
			basic.setRenqi(getInt(contestJsonObj, "renqi"));
			basic.setSummary(getString(contestJsonObj, "summary"));
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return basic;
	}
	
	/**
	 * Starts with the same renqi, votable, nominated and book_info reads as parseBookTag, then
	 * adds the contest id, contest stage and vote count.
	 */
	public static EssaycontestBookCompetition parseBookCompetition(JSONObject essaycontestBookJsonObj) throws ErrorMsgException {
		if(essaycontestBookJsonObj == null)
			return null;
		EssaycontestBookCompetition essaycontestBook = new EssaycontestBookCompetition();
		try {
			essaycontestBook.setRenqi(getInt(essaycontestBookJsonObj, "renqi"));
			essaycontestBook.setVotable(getBoolean(essaycontestBookJsonObj, "votable"));
			essaycontestBook.setNominated(getBoolean(essaycontestBookJsonObj, "nominated"));
			if(!essaycontestBookJsonObj.isNull("book_info")){
				// BookParser.parseReadBook parses the book_info object, and the result is stored
				// as the author tag; an absent or null book_info leaves the author tag unset.
				essaycontestBook.setAuthorTag(BookParser.parseReadBook(essaycontestBookJsonObj.getJSONObject("book_info")));
			}
			essaycontestBook.setEssaycontestId(getInt(essaycontestBookJsonObj, "essaycontest_id"));
			essaycontestBook.setEssaycontestStage(getInt(essaycontestBookJsonObj, "essaycontest_stage"));
			essaycontestBook.setVoteCount(getInt(essaycontestBookJsonObj, "vote_count"));
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return essaycontestBook;
	}
	
	/**
	 * Each of the four sections is optional. An absent or null key means that section's setter is
	 * never called, rather than being given an empty object.
	 */
	public static EssaycontestBookCompetitionInfo parseBookCompetitionInfo(JSONObject bookCompetitionInfoJsonObj) throws ErrorMsgException {
		if(bookCompetitionInfoJsonObj == null)
			return null;
		EssaycontestBookCompetitionInfo competitionInfo= new EssaycontestBookCompetitionInfo();
		try {
			if(!bookCompetitionInfoJsonObj.isNull("competition_info")){
				JSONObject competitionInfoJsonObj = bookCompetitionInfoJsonObj.getJSONObject("competition_info");
				// The nested beans are inner-class instances created through competitionInfo, so
				// each one is bound to this particular result object.
				EssaycontestBookCompetitionInfo.CompetitionInfo competition = competitionInfo.new CompetitionInfo();
				competition.setTitle(getString(competitionInfoJsonObj, "title"));
				competition.setTarget(getString(competitionInfoJsonObj, "target"));
				competition.setEssaycontestFlowMode(getInt(competitionInfoJsonObj, "essaycontest_flow_mode"));
				competitionInfo.setCompetitionInfo(competition);
			}
			if(!bookCompetitionInfoJsonObj.isNull("essaycontest_book")){
				// Delegates to parseBookCompetition; an ErrorMsgException thrown there passes
				// straight through, because the catch below only handles JSONException.
				EssaycontestBookCompetition essaycontestBook = parseBookCompetition(bookCompetitionInfoJsonObj.getJSONObject("essaycontest_book"));
				competitionInfo.setEssaycontestBook(essaycontestBook);
			}
			if(!bookCompetitionInfoJsonObj.isNull("rank_info")){
				JSONObject rankInfoJsonObj = bookCompetitionInfoJsonObj.getJSONObject("rank_info");
				EssaycontestBookCompetitionInfo.RankInfo rankInfo = competitionInfo.new RankInfo();
				// The ranking is read as a string, while the gap to the next renqi value is read
				// as an int.
				rankInfo.setRanking(getString(rankInfoJsonObj, "ranking"));
				rankInfo.setRenqiGap(getInt(rankInfoJsonObj, "renqi_gap"));
				competitionInfo.setRankInfo(rankInfo);
			}
			if(!bookCompetitionInfoJsonObj.isNull("my_vote_info")){
				JSONObject myVoteInfoJsonObj = bookCompetitionInfoJsonObj.getJSONObject("my_vote_info");
				EssaycontestBookCompetitionInfo.MyVoteInfo myVoteInfo = competitionInfo.new MyVoteInfo();
				myVoteInfo.setId(getInt(myVoteInfoJsonObj, "id"));
				myVoteInfo.setUserId(getInt(myVoteInfoJsonObj, "user_id"));
				myVoteInfo.setCount(getInt(myVoteInfoJsonObj, "count"));
				competitionInfo.setMyVoteInfo(myVoteInfo);
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return competitionInfo;
	}
	
	/**
	 * Shared by the portal's mybook, rank_renqi and rank_updatebook entries, and by book winners
	 * in parsePrizeman.
	 */
	public static EssaycontestBookTag parseBookTag(JSONObject rankBookJsonObj) throws ErrorMsgException {
		if(rankBookJsonObj == null)
			return null;
		EssaycontestBookTag bookTag = new EssaycontestBookTag();
		try {
			bookTag.setRenqi(getInt(rankBookJsonObj, "renqi"));
			bookTag.setVotable(getBoolean(rankBookJsonObj, "votable"));
			bookTag.setNominated(getBoolean(rankBookJsonObj, "nominated"));			
			if(!rankBookJsonObj.isNull("book_info")){
				bookTag.setAuthorTag(BookParser.parseReadBook(rankBookJsonObj.getJSONObject("book_info")));
			}	
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return bookTag;
	}
	
	/**
	 * Copies the two counts from a vote response: the votes the user still has and the book's vote
	 * total.
	 */
	public static EssaycontestBookVote parseBookVote(JSONObject voteResJsonObj) throws ErrorMsgException {
		if(voteResJsonObj == null)
			return null;
		EssaycontestBookVote voteRes = new EssaycontestBookVote();
		try {
			voteRes.setUserAvailableVote(getInt(voteResJsonObj, "user_available_vote"));
			voteRes.setBookVoteCount(getInt(voteResJsonObj, "book_vote_count"));			
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return voteRes;
	}
	
	/**
	 * Reads the share link first, then the basic contest block through parseBasic, then the rule
	 * list.
	 */
	public static EssaycontestDetail parseDetail(JSONObject essaycontestJsonObj) throws ErrorMsgException {
		if(essaycontestJsonObj == null)
			return null;
		EssaycontestDetail contestDetail = new EssaycontestDetail();
		try {
			contestDetail.setShareLink(getString(essaycontestJsonObj, "share_link"));
			if(!essaycontestJsonObj.isNull("essaycontest"))
				contestDetail.setEssaycontest(parseBasic(essaycontestJsonObj.getJSONObject("essaycontest")));
			// Rules always end up as a non-null list. It is empty when rules is absent or null;
			// otherwise it holds one parseRule result per element, in array order.
			List<EssaycontestRule> rules = new ArrayList<EssaycontestRule>();
			if(!essaycontestJsonObj.isNull("rules")){
				JSONArray ruleJsonArr = essaycontestJsonObj.getJSONArray("rules");
				for (int i = 0; ruleJsonArr != null && i < ruleJsonArr.length(); i++) {
					// getJSONObject throws when an element is not an object, and that aborts the
					// whole detail parse rather than skipping the element.
					rules.add(parseRule(ruleJsonArr.getJSONObject(i)));
				}
			}
			contestDetail.setRules(rules);
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return contestDetail;
	}
	
	/**
	 * Assembles the portal view from the announcement, the basic contest block, flags, the user's
	 * own book, three rankings and the prize list.
	 */
	public static EssaycontestPortal parsePortal(JSONObject contestPortalJsonObj) throws ErrorMsgException {
		if(contestPortalJsonObj == null)
			return null;
		EssaycontestPortal portal = new EssaycontestPortal();
		try {
			if(!contestPortalJsonObj.isNull("announcement"))
				portal.setAnnouncement(parseAnnouncement(contestPortalJsonObj.getJSONObject("announcement")));
			if(!contestPortalJsonObj.isNull("essaycontest"))
				portal.setEssaycontest(parseBasic(contestPortalJsonObj.getJSONObject("essaycontest")));
			// These scalar fields are read whether or not the optional objects above were present.
			portal.setShareLink(getString(contestPortalJsonObj, "share_link"));
			portal.setContributable(getBoolean(contestPortalJsonObj, "contributable"));
			portal.setCanJoin(getBoolean(contestPortalJsonObj, "can_join"));
			if(!contestPortalJsonObj.isNull("mybook"))
				portal.setMyBook(parseBookTag(contestPortalJsonObj.getJSONObject("mybook")));
			// Unlike the rules in parseDetail, each ranking list and the prize list is set only
			// when its key is present and non-null; otherwise its setter is never called. For
			// example, a rank_renqi array holding two objects gives a two-element list built by
			// parseBookTag, while a payload without rank_association leaves that field untouched.
			if(!contestPortalJsonObj.isNull("rank_renqi")){
				List<EssaycontestBookTag> rankRenqi = new ArrayList<EssaycontestBookTag>();
				JSONArray rankRenqiJsonArr = contestPortalJsonObj.getJSONArray("rank_renqi");
				for (int i = 0; rankRenqiJsonArr != null && i < rankRenqiJsonArr.length(); i++) {
					rankRenqi.add(parseBookTag(rankRenqiJsonArr.getJSONObject(i)));
				}
				portal.setRankRenqi(rankRenqi);
			}
			if(!contestPortalJsonObj.isNull("rank_association")){
				List<EssaycontestAssociationTag> rankAssociation = new ArrayList<EssaycontestAssociationTag>();
				JSONArray rankAssociationJsonArr = contestPortalJsonObj.getJSONArray("rank_association");
				for (int i = 0; rankAssociationJsonArr != null && i < rankAssociationJsonArr.length(); i++) {
					rankAssociation.add(parseAssociationTag(rankAssociationJsonArr.getJSONObject(i)));
				}
				portal.setRankAssociation(rankAssociation);
			}
			if(!contestPortalJsonObj.isNull("rank_updatebook")){
				List<EssaycontestBookTag> rankUpdatebook = new ArrayList<EssaycontestBookTag>();
				JSONArray rankUpdatebookJsonArr = contestPortalJsonObj.getJSONArray("rank_updatebook");
				for (int i = 0; i < rankUpdatebookJsonArr.length(); i++) {
					rankUpdatebook.add(parseBookTag(rankUpdatebookJsonArr.getJSONObject(i)));
				}
				portal.setRankUpdatebook(rankUpdatebook);
			}
			if(!contestPortalJsonObj.isNull("prizes")){
				List<EssaycontestPrize> prizeList = new ArrayList<EssaycontestPrize>();
				JSONArray prizesJsonArr = contestPortalJsonObj.getJSONArray("prizes");
				// Each prize goes through parsePrize, which in turn builds that prize's own
				// prizeman list.
				for (int i = 0; prizesJsonArr != null && i < prizesJsonArr.length(); i++) {
					prizeList.add(parsePrize(prizesJsonArr.getJSONObject(i)));
				}
				portal.setPrizeList(prizeList);
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return portal;
	}
	
	/**
	 * Reads id, prize type and name, then the list of winners for this prize.
	 */
	public static EssaycontestPrize parsePrize(JSONObject prizesJsonObj) throws ErrorMsgException {
		if(prizesJsonObj == null)
			return null;
		EssaycontestPrize prize = new EssaycontestPrize();
		try {
			prize.setId(getInt(prizesJsonObj, "id"));
			prize.setPrizeType(getInt(prizesJsonObj, "prize_type"));
			prize.setName(getString(prizesJsonObj, "name"));
			// prizemanInfos is always set: it is empty when prizeman_infos is missing or null, and
			// otherwise holds one parsePrizeman result per element.
			List<EssaycontestPrizeman> prizemanInfos = new ArrayList<EssaycontestPrizeman>();
			if(!prizesJsonObj.isNull("prizeman_infos")){
				JSONArray prizemanInfosJsonArr = prizesJsonObj.getJSONArray("prizeman_infos");
				if(prizemanInfosJsonArr != null) {
					for (int i = 0; i < prizemanInfosJsonArr.length(); i++) {
						prizemanInfos.add(parsePrizeman(prizemanInfosJsonArr.getJSONObject(i)));
					}
				}
			}
			prize.setPrizemanInfos(prizemanInfos);
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return prize;
	}
	
	/**
	 * Parses one winner slot of a prize; the same winner_info object is read either as a book tag
	 * or as an association tag.
	 */
	public static EssaycontestPrizeman parsePrizeman(JSONObject prizeManInfoJsonObj) throws ErrorMsgException {
		if(prizeManInfoJsonObj == null)
			return null;
		EssaycontestPrizeman prizeman = new EssaycontestPrizeman();
		try {
			prizeman.setId(getInt(prizeManInfoJsonObj, "id"));
			prizeman.setRelateType(getInt(prizeManInfoJsonObj, "relate_type"));
			// relate_type must be stored before this point because the branch below reads it back
			// through getRelateType. A relate_type other than 0 or 1, or a missing winner_info,
			// leaves both winner fields unset. For example, relate_type 1 sends winner_info to
			// parseAssociationTag.
			if(!prizeManInfoJsonObj.isNull("winner_info")){
				JSONObject winnerInfoJsonObj = prizeManInfoJsonObj.getJSONObject("winner_info");
				// relate type 0: the winner is a book, 1: the winner is an association
				if(prizeman.getRelateType() == 0){
					prizeman.setWinnerInfoBook(parseBookTag(winnerInfoJsonObj));
				} else if(prizeman.getRelateType() == 1){
					prizeman.setWinnerInfoAssociation(parseAssociationTag(winnerInfoJsonObj));
				}
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return prizeman;
	}
	
	/**
	 * Reads the rule's id, title and content, then its attached images.
	 */
	public static EssaycontestRule parseRule(JSONObject rulesJsonObj) throws ErrorMsgException {
		if(rulesJsonObj == null)
			return null;
		EssaycontestRule contestRule = new EssaycontestRule();
		try {
			contestRule.setId(getInt(rulesJsonObj, "id"));
			contestRule.setTitle(getString(rulesJsonObj, "title"));
			contestRule.setContent(getString(rulesJsonObj, "content"));
			// Image infos always become a list, empty for an absent or null image_infos. Each
			// element is read inline into an ImageInfo bound to this rule, rather than through a
			// separate parser method.
			List<EssaycontestRule.ImageInfo> imageList = new ArrayList<EssaycontestRule.ImageInfo>();
			if(!rulesJsonObj.isNull("image_infos")){
				JSONArray imageInfoJsonArr = rulesJsonObj.getJSONArray("image_infos");
				for (int i = 0; imageInfoJsonArr != null && i < imageInfoJsonArr.length(); i++) {
					JSONObject imageInfoJsonObj = imageInfoJsonArr.getJSONObject(i);
					EssaycontestRule.ImageInfo imageInfo = contestRule.new ImageInfo();
					imageInfo.setFileUrl(getString(imageInfoJsonObj, "file_url"));
					imageInfo.setWidth(getInt(imageInfoJsonObj, "width"));
					imageInfo.setHeight(getInt(imageInfoJsonObj, "height"));
					imageList.add(imageInfo);
				}				
			}
			contestRule.setImageInfos(imageList);
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return contestRule;
	}
	
	/**
	 * Unlike parseVoter, this also reads a record id. user_info is handed to
	 * UserJsonParser.parseTagUser and is left unset when absent or null.
	 */
	public static VoteRecord parseVoteRecord(JSONObject voteRecordsJsonObj) throws ErrorMsgException {
		if(voteRecordsJsonObj == null)
			return null;
		VoteRecord voteRecord = new VoteRecord();
		try {
			voteRecord.setId(getInt(voteRecordsJsonObj, "id"));
			voteRecord.setCount(getInt(voteRecordsJsonObj, "count"));
			voteRecord.setCreateTimeValue(getLong(voteRecordsJsonObj, "create_time_value"));
			if(!voteRecordsJsonObj.isNull("user_info"))
				voteRecord.setUserInfo(UserJsonParser.parseTagUser(voteRecordsJsonObj.getJSONObject("user_info")));
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return voteRecord;
	}
	
	/**
	 * Same shape as parseVoteRecord without the id: count, create_time_value read as a long, and
	 * an optional user_info.
	 */
	public static Voter parseVoter(JSONObject voterJsonObj) throws ErrorMsgException {
		if(voterJsonObj == null)
			return null;
		Voter voter = new Voter();
		try {
			voter.setCount(getInt(voterJsonObj, "count"));
			voter.setCreateTimeValue(getLong(voterJsonObj, "create_time_value"));
			if(!voterJsonObj.isNull("user_info"))
				voter.setUserInfo(UserJsonParser.parseTagUser(voterJsonObj.getJSONObject("user_info")));
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}		
		return voter;
	}
}
