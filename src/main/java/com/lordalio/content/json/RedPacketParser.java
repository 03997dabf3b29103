/*
 * Parses red-packet book JSON into beans: a book with its remaining packet info, a packet's
 * totals, sponsor detail info, and make and consume record items. Every parser returns null for a
 * null object. Each turns a JSONException into ErrorMsgException without printing it. Fields go
 * through JsonFieldReader's getters, except the packet info counts, which use optInt.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.RedPacketBook;
import com.lordalio.content.bean.book.RedPacketConsumeItem;
import com.lordalio.content.bean.book.RedPacketDetail;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.content.bean.book.RedPacketMakeDetailInfo;
import com.lordalio.content.bean.book.RedPacketMakeItem;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 红包书数据解析
 */
public class RedPacketParser extends JsonFieldReader {
	/***
	 * 解析红包书
	 * @throws ErrorMsgException
	 */
	public static RedPacketBook parseRedPacketBook(JSONObject json) throws ErrorMsgException{
		RedPacketBook redPacketBook=null;
		if(null!=json){
			redPacketBook=new RedPacketBook();
			try {
				// The basic book is read from the same top-level object, not from a nested key, so
				// the book fields and red_packet_info sit side by side in one payload.
				redPacketBook.setBook(BookParser.parseBasicReadBook(json));
				
				RedPacketInfo rpInfo=new RedPacketInfo();
				// red_packet_info is required. getJSONObject throws when it is missing or not an
				// object, and the whole parse then fails with ErrorMsgException.
				JSONObject rpInfoObj=json.getJSONObject("red_packet_info");
				// Both counts use optInt, so a missing or non-numeric value becomes 0 instead of
				// failing the parse.
				rpInfo.setSurplus_pk_item_coins(rpInfoObj.optInt("surplus_pk_item_coins"));
				rpInfo.setSurplus_pk_item_num(rpInfoObj.optInt("surplus_pk_item_num"));
				redPacketBook.setRedPacketInfo(rpInfo);
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据格式错误");
			}
		}
		return redPacketBook;
	}
	
	public static RedPacketDetail parseRedPacketDetail(JSONObject json) throws ErrorMsgException{
		RedPacketDetail  redPacketDetail=null;
		if(null!=json){
			redPacketDetail=new RedPacketDetail();
			try {
				// Eight int fields are read in turn. The first that fails stops the parse, and the
				// half-filled detail is dropped because the method throws.
				redPacketDetail.setId(getInt(json, "id"));
				redPacketDetail.setPk_num(getInt(json, "pk_num"));
				redPacketDetail.setPk_coins(getInt(json, "pk_coins"));
				redPacketDetail.setPk_item_num(getInt(json, "pk_item_num"));
				redPacketDetail.setSurplus_pk_item_coins(getInt(json, "surplus_pk_item_coins"));
				redPacketDetail.setSurplus_pk_item_num(getInt(json, "surplus_pk_item_num"));
				redPacketDetail.setOpen_pk_item_coins(getInt(json, "open_pk_item_coins"));
				redPacketDetail.setOpen_pk_item_num(getInt(json, "open_pk_item_num"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据格式错误");
			}
		}
		return redPacketDetail;
	}
	/***
	 * 解析赞助详细信息
	 * @throws ErrorMsgException
	 */
	public static RedPacketMakeDetailInfo parseRedPacketMakeDetailInfo(JSONObject json) throws ErrorMsgException{
		RedPacketMakeDetailInfo redPacketMakeDetailInfo=null;
		if(null!=json){
			redPacketMakeDetailInfo=new RedPacketMakeDetailInfo();
			try {
				redPacketMakeDetailInfo.setId(getInt(json, "id"));
				redPacketMakeDetailInfo.setContributor_avatar_url(getString(json, "contributor_avatar_url"));
				redPacketMakeDetailInfo.setTitle(getString(json, "title"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据格式错误");
			}
		}
		return redPacketMakeDetailInfo;
	}
	/***
	 * 解析制作纪录条目
	 * @throws ErrorMsgException
	 */
	public static RedPacketMakeItem parseRedPacketMakeItem(JSONObject json) throws ErrorMsgException{
		RedPacketMakeItem redPacketMakeItem=null;
		if(null!=json){
			redPacketMakeItem=new RedPacketMakeItem();
			try {
				redPacketMakeItem.setId(getInt(json, "id"));
				redPacketMakeItem.setCoins(getInt(json, "coins"));
				redPacketMakeItem.setCoins_pks(getInt(json, "coins_pks"));
				// contributor_tag must be present as a JSON object. It is turned into the
				// contributor user by UserJsonParser.parseUser, and any ErrorMsgException from
				// that call is not caught here.
				redPacketMakeItem.setContributor_tag(UserJsonParser.parseUser(json.getJSONObject("contributor_tag")));
				// create_time_value is read through getInt, so it is held as an int value.
				redPacketMakeItem.setCreate_time_value(getInt(json, "create_time_value"));
				redPacketMakeItem.setTitle(getString(json, "title"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据格式错误");
			}
		}
		return redPacketMakeItem;
	}
	/***
	 * 消费纪录条目
	 * @throws ErrorMsgException
	 */
	public static RedPacketConsumeItem parseRedPacketConsumeItem(JSONObject json) throws ErrorMsgException{
		RedPacketConsumeItem redPacketConsumeItem=null;
		if(null!=json){
			redPacketConsumeItem=new RedPacketConsumeItem();
			try {
				redPacketConsumeItem.setId(getInt(json, "id"));
				redPacketConsumeItem.setDesc(getString(json, "desc"));
				// receive_time_value is read as an int in the same way as the make item's creation
				// time.
				redPacketConsumeItem.setReceive_time_value(getInt(json, "receive_time_value"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据格式错误");
			}
		}
		return redPacketConsumeItem;
	}
}
