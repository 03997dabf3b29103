/*
 * Turns essay-contest JSON objects from the server into the solicit bean types, with one static
 * method per bean. The top-level portal, detail and competition-info parsers check each optional
 * key with isNull. They hand nested objects and arrays to the smaller parsers in this class, to
 * BookJsonParser.parseBasicBook, or to UserJsonParser.parseTagUser. Every method returns null for
 * null input and keeps no state between calls. Each method turns a JSONException into an
 * ErrorMsgException with the same fixed message, so callers catch one exception type; an
 * ErrorMsgException thrown by a nested parser passes through the enclosing catch unchanged.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.solicit.EssaycontestBookCompetitionInfo;
import com.lordalio.content.bean.solicit.EssaycontestBookCompetitionInfo.CompetitionInfo;
import com.lordalio.content.bean.solicit.EssaycontestBookCompetitionInfo.MyVoteInfo;
import com.lordalio.content.bean.solicit.EssaycontestBookCompetitionInfo.RankInfo;
import com.lordalio.content.bean.solicit.EssaycontestBookVote;
import com.lordalio.content.bean.solicit.EssaycontestDetail;
import com.lordalio.content.bean.solicit.EssaycontestPortal;
import com.lordalio.content.bean.solicit.VoteRecord;
import com.lordalio.content.bean.solicit.Voter;
import com.lordalio.content.bean.solicit.basic.EssaycontestAnnouncement;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag.AssociationInfo;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookCompetition;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrize;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrizeman;
import com.lordalio.content.bean.solicit.basic.EssaycontestRule;
import com.lordalio.content.bean.solicit.basic.EssaycontestRule.ImageInfo;
import com.lordalio.content.bean.solicit.basic.RankUpdatebookElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; the scalar readers getInt, getString, getBoolean and getLong that it
 * calls come from BaseJsonParser.
 */
public class SolicitJsonParser extends BaseJsonParser {
	
	/**
	 * Copies the nine scalar fields of a contest summary with no nested objects; both the portal
	 * and detail parsers use it for their "essaycontest" key.
	 */
	public static EssaycontestBasic parseEssaycontestBasic(JSONObject data) throws ErrorMsgException {
		EssaycontestBasic basic = null;
		if (data != null) {
			basic = new EssaycontestBasic();
			try {
				basic.setId(getInt(data, "id"));
				basic.setTitle(getString(data, "title"));
				basic.setCoverUrl(getString(data, "cover_url"));
				basic.setStage(getInt(data, "stage"));
				basic.setTips(getString(data, "tips"));
				basic.setFlowMode(getInt(data, "flow_mode"));
				basic.setBookCount(getInt(data, "book_count"));
				basic.setRenqi(getInt(data, "renqi"));
				basic.setSummary(getString(data, "summary"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return basic;
	}
	
	/**
	 * Reads id, title and content, then builds the rule's image list from the optional
	 * "image_infos" array.
	 */
	public static EssaycontestRule parseEssaycontestRule(JSONObject data) throws ErrorMsgException {
		EssaycontestRule rule = null;
		if (data != null) {
			rule = new EssaycontestRule();
			try {
				rule.setId(getInt(data, "id"));
				rule.setTitle(getString(data, "title"));
				rule.setContent(getString(data, "content"));
				
				// The list is created before the key check, so a rule whose image_infos is missing
				// or JSON null still gets an empty list instead of none.
				List<ImageInfo> imageInfos = new ArrayList<EssaycontestRule.ImageInfo>();
				if (!data.isNull("image_infos")) {
					JSONArray jsonArray = data.getJSONArray("image_infos");
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						JSONObject iiObject = jsonArray.getJSONObject(i);
						// ImageInfo is an inner class of EssaycontestRule, so it has to be created
						// through the rule instance, which must already exist at this point.
						ImageInfo info = rule.new ImageInfo();
						info.setFileUrl(getString(iiObject, "file_url"));
						info.setWidth(getInt(iiObject, "width"));
						info.setHeight(getInt(iiObject, "height"));
						imageInfos.add(info);
					}
				}
				rule.setImageInfos(imageInfos);
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return rule;
	}
	
	/**
	 * Flat copy of text, id and action; nothing here is optional beyond what getString and getInt
	 * allow.
	 */
	public static EssaycontestAnnouncement parseEssaycontestAnnouncement(JSONObject data) throws ErrorMsgException {
		EssaycontestAnnouncement announcement = null;
		if (data != null) {
			announcement = new EssaycontestAnnouncement();
			try {
				announcement.setText(getString(data, "text"));
				announcement.setId(getInt(data, "id"));
				announcement.setAction(getString(data, "action"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return announcement;
	}
	
	/**
	 * Reads renqi, votable and nominated unconditionally. The book object is optional and, when
	 * present, is parsed by BookJsonParser.parseBasicBook and stored through setAuthorTag.
	 */
	public static EssaycontestBookTag parseEssaycontestBookTag(JSONObject data) throws ErrorMsgException {
		EssaycontestBookTag tag = null;
		if (data != null) {
			tag = new EssaycontestBookTag();
			try {
				tag.setRenqi(getInt(data, "renqi"));
				tag.setVotable(getBoolean(data, "votable"));
				tag.setNominated(getBoolean(data, "nominated"));
				if (!data.isNull("book_info")) {
					JSONObject biObject = data.getJSONObject("book_info");
					tag.setAuthorTag(BookJsonParser.parseBasicBook(biObject));
				}
			} catch(JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return tag;
	}
	
	/**
	 * Reads the same fields as parseEssaycontestBookTag, plus the contest id, stage and vote
	 * count. The shared part is repeated here rather than delegated, so a change to the tag fields
	 * has to be made in both methods.
	 */
	public static EssaycontestBookCompetition parseEssaycontestBookCompetition(JSONObject data) throws ErrorMsgException {
		EssaycontestBookCompetition tag = null;
		if (data != null) {
			tag = new EssaycontestBookCompetition();
			try {
				tag.setRenqi(getInt(data, "renqi"));
				tag.setVotable(getBoolean(data, "votable"));
				tag.setNominated(getBoolean(data, "nominated"));
				if (!data.isNull("book_info")) {
					JSONObject biObject = data.getJSONObject("book_info");
					tag.setAuthorTag(BookJsonParser.parseBasicBook(biObject));
				}
				tag.setEssaycontestId(getInt(data, "essaycontest_id"));
				tag.setEssaycontestStage(getInt(data, "essaycontest_stage"));
				tag.setVoteCount(getInt(data, "vote_count"));
			} catch(JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return tag;
	}
	
	/**
	 * Reads book_count and essaycontest_id, then the nested association's id, name and logo.
	 */
	public static EssaycontestAssociationTag parseEssaycontestAssociationTag(JSONObject data) throws ErrorMsgException {
		EssaycontestAssociationTag tag = null;
		if (data != null) {
			tag = new EssaycontestAssociationTag();
			try {
				tag.setBookCount(getInt(data, "book_count"));
				tag.setEssaycontestId(getInt(data, "essaycontest_id"));
				// The AssociationInfo is attached in every case. When association_info is missing
				// or null, it stays as freshly constructed instead of the tag getting no info at
				// all.
				AssociationInfo associationInfo= tag.new AssociationInfo();
				if (!data.isNull("association_info")) {
					JSONObject aiObject = data.getJSONObject("association_info");
					associationInfo.setId(getInt(aiObject, "id"));
					associationInfo.setName(getString(aiObject, "name"));
					associationInfo.setLogoUrl(getString(aiObject, "logo_url"));
				}
				tag.setAssociationInfo(associationInfo);
			}catch(JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return tag;
	}
	
	/**
	 * Reads a book-like entry with a long release time. The author is optional and is parsed by
	 * UserJsonParser.parseTagUser only when "author_tag" is present and not null.
	 */
	public static RankUpdatebookElement parseRankUpdatebookElement(JSONObject data) throws ErrorMsgException {
		RankUpdatebookElement element = null;
		if (data != null) {
			element = new RankUpdatebookElement();
			try {
				element.setId(getInt(data, "id"));
				element.setName(getString(data, "name"));
				element.setCoverUrl(getString(data, "cover_url"));
				element.setReleaseTimeValue(getLong(data, "release_time_value"));
				if (!data.isNull("author_tag")) {
					element.setAuthorTag(UserJsonParser.parseTagUser(data.getJSONObject("author_tag")));
				}
			} catch(JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return element;
	}
	
	/**
	 * The try block wraps the null check here, unlike the other parsers, but null input still
	 * simply yields null.
	 */
	public static EssaycontestPrizeman parseEssaycontestPrizeman(JSONObject data) throws ErrorMsgException {
		EssaycontestPrizeman prizeman = null;
		try {
			if (data != null) {
				prizeman = new EssaycontestPrizeman();
				prizeman.setId(getInt(data, "id"));
				prizeman.setRelateType(getInt(data, "relate_type"));
				if (!data.isNull("winner_info")) {
					JSONObject wiObject = data.getJSONObject("winner_info");
					// relate_type chooses how winner_info is read: 0 parses it as a book tag, 1 as
					// an association tag, and any other value leaves both winner fields unset. For
					// example, relate_type 1 with a winner_info object yields only a winner
					// association. The type is read back from the bean, so setRelateType has to
					// run before this check.
					if (prizeman.getRelateType() == 0) {
						prizeman.setWinnerInfoBook(SolicitJsonParser.parseEssaycontestBookTag(wiObject));
					}else if (prizeman.getRelateType() == 1) {
						prizeman.setWinnerInfoAssociation(SolicitJsonParser.parseEssaycontestAssociationTag(wiObject));
					}
				}
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}
		
		return prizeman;
	}
	
	/**
	 * Reads id, prize_type and name, then one prizeman per element of "prizeman_infos".
	 */
	public static EssaycontestPrize parseEssaycontestPrize(JSONObject data) throws ErrorMsgException {
		EssaycontestPrize prize = null;
		if (data != null) {
			prize = new EssaycontestPrize();
			try {
				prize.setId(getInt(data, "id"));
				prize.setPrizeType(getInt(data, "prize_type"));
				prize.setName(getString(data, "name"));
				
				// Always set on the prize, so a prize with no prizeman_infos key, or a null one,
				// carries an empty list.
				List<EssaycontestPrizeman> prizemanInfos = new ArrayList<EssaycontestPrizeman>();
				if (!data.isNull("prizeman_infos")) {
					JSONArray piArray = data.getJSONArray("prizeman_infos");
					if (piArray != null) {
						for (int i = 0; i < piArray.length(); i++) {
							// Each element must be a JSON object; getJSONObject throws
							// JSONException otherwise, which fails the whole prize and everything
							// above it.
							prizemanInfos.add(SolicitJsonParser.parseEssaycontestPrizeman(piArray.getJSONObject(i)));
						}
					}
				}
				prize.setPrizemanInfos(prizemanInfos);
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return prize;
	}
	
	/**
	 * Assembles the contest home page from optional sections: announcement, contest summary, the
	 * user's own book, three ranking lists and the prizes, plus share link and two flags.
	 */
	public static EssaycontestPortal parseEssaycontestPortal(JSONObject data) throws ErrorMsgException {
		EssaycontestPortal portal = null;
		if (data != null) {
			portal = new EssaycontestPortal();
			try {
				// Each optional section is parsed only when its key is present and not JSON null.
				// A skipped section's setter is never called, so the portal keeps whatever default
				// the bean holds.
				if (!data.isNull("announcement")) {
					portal.setAnnouncement(parseEssaycontestAnnouncement(data.getJSONObject("announcement")));
				}
				if (!data.isNull("essaycontest")) {
					portal.setEssaycontest(parseEssaycontestBasic(data.getJSONObject("essaycontest")));
				}
				portal.setShareLink(getString(data, "share_link"));
				portal.setContributable(getBoolean(data, "contributable"));
				portal.setCanJoin(getBoolean(data, "can_join"));
				if (!data.isNull("mybook")) {
					JSONObject mybookObject = data.getJSONObject("mybook");
					EssaycontestBookTag myBook = parseEssaycontestBookTag(mybookObject);
					portal.setMyBook(myBook);
				}
				
				// Lists keep server order. For example, a rank_renqi array of three objects gives
				// a three-element list, and an empty array still gives an empty list that is set.
				if (!data.isNull("rank_renqi")) {
					List<EssaycontestBookTag> rankRenqi = new ArrayList<EssaycontestBookTag>();
					JSONArray rrArray = data.getJSONArray("rank_renqi");
					for (int i = 0; rrArray != null && i < rrArray.length(); i++) {
						rankRenqi.add(parseEssaycontestBookTag(rrArray.getJSONObject(i)));
					}
					portal.setRankRenqi(rankRenqi);
				}
				// Association rankings go through parseEssaycontestAssociationTag, so each entry
				// carries an AssociationInfo even if its association_info is absent.
				if (!data.isNull("rank_association")) {
					List<EssaycontestAssociationTag> rankAssociation = new ArrayList<EssaycontestAssociationTag>();
					JSONArray raArray = data.getJSONArray("rank_association");
					for (int i = 0; raArray != null && i < raArray.length(); i++) {
						rankAssociation.add(parseEssaycontestAssociationTag(raArray.getJSONObject(i)));
					}
					portal.setRankAssociation(rankAssociation);
				}
				if (!data.isNull("rank_updatebook")) {
					// rank_updatebook elements are parsed with the same book-tag parser as
					// rank_renqi and stored as book tags.
					List<EssaycontestBookTag> rankUpdatebook = new ArrayList<EssaycontestBookTag>();
					JSONArray ruArray = data.getJSONArray("rank_updatebook");
					for(int i = 0; i < ruArray.length(); i++) {
						rankUpdatebook.add(parseEssaycontestBookTag(ruArray.getJSONObject(i)));
					}
					portal.setRankUpdatebook(rankUpdatebook);
				}
				// Each prize in turn parses its own prizeman list, so one malformed winner entry
				// fails the whole portal.
				if (!data.isNull("prizes")) {
					List<EssaycontestPrize> prizeList = new ArrayList<EssaycontestPrize>();
					JSONArray plArray = data.getJSONArray("prizes");
					for (int i = 0; plArray != null && i < plArray.length(); i++) {
						prizeList.add(parseEssaycontestPrize(plArray.getJSONObject(i)));
					}
					portal.setPrizeList(prizeList);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return portal;
	}

	/**
	 * Reads the share link, the optional contest summary and the list of rules.
	 */
	public static EssaycontestDetail parseEssaycontestDetail(JSONObject data) throws ErrorMsgException {
		EssaycontestDetail detail = null;
		if (data != null) {
			detail = new EssaycontestDetail();
			
			try {
				detail.setShareLink(getString(data, "share_link"));
				if (!data.isNull("essaycontest")) {
					detail.setEssaycontest(parseEssaycontestBasic(data.getJSONObject("essaycontest")));
				}
				// Unlike the portal's lists, rules is set in every case, as an empty list when the
				// key is missing or null.
				List<EssaycontestRule> rules = new ArrayList<EssaycontestRule>();
				if (!data.isNull("rules")) {
					JSONArray ruleArray = data.getJSONArray("rules");
					for(int i = 0; ruleArray != null && i < ruleArray.length(); i++) {
						rules.add(parseEssaycontestRule(ruleArray.getJSONObject(i)));
					}
				}
				detail.setRules(rules);
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		
		return detail;
	}
	
	/**
	 * Builds the competition view of one book from four optional objects. Each is parsed only when
	 * its key is present and not null; otherwise its setter is not called.
	 */
	public static EssaycontestBookCompetitionInfo parseEssaycontestBookCompetitionInfo(JSONObject data) throws ErrorMsgException {
		EssaycontestBookCompetitionInfo info = null;
		if (data != null) {
			info = new EssaycontestBookCompetitionInfo();
			try {
				if (!data.isNull("competition_info")) {
					JSONObject ciObject = data.getJSONObject("competition_info");
					// CompetitionInfo, RankInfo and MyVoteInfo are inner classes of the result, so
					// they are created through info after it exists.
					CompetitionInfo competitionInfo = info.new CompetitionInfo();
					competitionInfo.setTitle(getString(ciObject, "title"));
					competitionInfo.setTarget(getString(ciObject, "target"));
					competitionInfo.setEssaycontestFlowMode(getInt(ciObject, "essaycontest_flow_mode"));
					info.setCompetitionInfo(competitionInfo);
				}
				if (!data.isNull("essaycontest_book")) {
					JSONObject ebObject = data.getJSONObject("essaycontest_book");
					// The book entry uses the competition variant, which also carries contest id,
					// stage and vote count.
					info.setEssaycontestBook(SolicitJsonParser.parseEssaycontestBookCompetition(ebObject));
				}
				if (!data.isNull("rank_info")) {
					JSONObject riObject = data.getJSONObject("rank_info");
					RankInfo rankInfo = info.new RankInfo();
					// ranking is read as a string while renqi_gap is read as an int.
					rankInfo.setRanking(getString(riObject, "ranking"));
					rankInfo.setRenqiGap(getInt(riObject, "renqi_gap"));
					info.setRankInfo(rankInfo);
				}
				if (!data.isNull("my_vote_info")) {
					JSONObject mviObject = data.getJSONObject("my_vote_info");
					MyVoteInfo myVoteInfo = info.new MyVoteInfo();
					myVoteInfo.setId(getInt(mviObject, "id"));
					myVoteInfo.setUserId(getInt(mviObject, "user_id"));
					myVoteInfo.setCount(getInt(mviObject, "count"));
					info.setMyVoteInfo(myVoteInfo);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return info;
	}
	
	/**
	 * Reads the two vote counters, the user's remaining votes and the book's total, as returned
	 * after a vote.
	 */
	public static EssaycontestBookVote parseEssaycontestBookVote(JSONObject data) throws ErrorMsgException {
		EssaycontestBookVote vote = null;
		if (data != null) {
			vote = new EssaycontestBookVote();
			try {
				vote.setUserAvailableVote(getInt(data, "user_available_vote"));
				vote.setBookVoteCount(getInt(data, "book_vote_count"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return vote;
	}

	/**
	 * Reads one vote entry: id, count, a long creation time and the optional voting user.
	 */
	public static VoteRecord parseVoteRecord(JSONObject data) throws ErrorMsgException {
		VoteRecord record = null;
		if (data != null) {
			record = new VoteRecord();
			try {
				record.setId(getInt(data, "id"));
				record.setCount(getInt(data, "count"));
				record.setCreateTimeValue(getLong(data, "create_time_value"));
				// The user is attached only when "user_info" is present and not null, through
				// UserJsonParser.parseTagUser.
				if (!data.isNull("user_info")) {
					JSONObject uiObject = data.getJSONObject("user_info");
					record.setUserInfo(UserJsonParser.parseTagUser(uiObject));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return record;
	}
	
	/**
	 * Same as parseVoteRecord without the id: count, a long creation time and the optional user
	 * from "user_info".
	 */
	public static Voter parseVoter(JSONObject data) throws ErrorMsgException {
		Voter voter = null;
		if (data != null) {
			voter = new Voter();
			try {
				voter.setCount(getInt(data, "count"));
				voter.setCreateTimeValue(getLong(data, "create_time_value"));
				if (!data.isNull("user_info")) {
					JSONObject uiObject = data.getJSONObject("user_info");
					voter.setUserInfo(UserJsonParser.parseTagUser(uiObject));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		
		return voter;
	}
}
