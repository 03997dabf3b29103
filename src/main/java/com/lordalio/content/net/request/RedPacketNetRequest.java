/*
 * Wraps the server's red-packet endpoints for books: fetching a creation token and prepare info,
 * creating and opening packets, and paging through created, opened and packet-carrying book lists.
 * Every method builds a ServerRequestWrapper with a formatted URL and optional parameters, then
 * hands it to requestObject or requestSuccess from ApiRequestBase. Where a result is needed, an
 * anonymous DataMapper turns the response JSONObject into a bean, mostly through RedPacketParser.
 * Mappers differ in how they fail: some return null or 0 after printing the stack trace, some null
 * the whole result, and the detail mapper throws ErrorMsgException.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.RedPacketBookResult;
import com.lordalio.content.bean.book.RedPacketConsumeItem;
import com.lordalio.content.bean.book.RedPacketDetailInfo;
import com.lordalio.content.bean.book.RedPacketMakeItem;
import com.lordalio.content.bean.book.RedPacketPrepareInfo;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.RedPacketParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketNetRequest extends ApiRequestBase{
	/**
	 * Shared instance, filled lazily by getInstance.
	 */
	public static RedPacketNetRequest instance;
	public static RedPacketNetRequest getInstance() {
		// Double-checked creation: the outer check skips the lock once the instance exists, and
		// the inner check stops a thread that waited on the lock from building a second instance.
		if (instance == null) {
			synchronized (RewardApi.class) {
				if (instance == null)
					instance = new RedPacketNetRequest();
			}
		}
		return instance;
	}

	/**
	 * Private so callers must go through getInstance.
	 */
	private RedPacketNetRequest(){}

	/**
	 * 
	 * @functional 获取红包制作的接口标识token
	 * @param bookId
	 * @throws ErrorMsgException 
	 */
	public String createRedPacketToken(String bookId) throws ErrorMsgException{
		// The book id fills the only path slot; a null id is formatted as the text "null".
		String action = String.format("https://api.reader.example/book/red/packet/prepare/create/%1$s.json", bookId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		
	return	requestObject(request, new DataMapper<String>(){

		@Override
		public String parse(JSONObject json) throws ErrorMsgException {
			try {
				// getString throws when "token" is missing, which lands in the catch below and
				// makes the result null.
				return json.getString("token");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		});
	}
	
	public RedPacketPrepareInfo getRedPacketPrepareInfo(String bookId)throws ErrorMsgException{
		// Same request shape as createRedPacketToken, but against the prepare/open path, and its
		// result also carries item info.
		String action = String.format("https://api.reader.example/book/red/packet/prepare/open/%1$s.json", bookId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);

		return this.requestObject(request,new DataMapper<RedPacketPrepareInfo>() {
			@Override
			public RedPacketPrepareInfo parse(JSONObject jsonObject) throws ErrorMsgException {
				// Either a missing "token" or a missing "red_packet_item_info" drops the whole
				// result to null instead of returning it half filled.
				try {
					RedPacketPrepareInfo redPacketPrepareInfo = new RedPacketPrepareInfo();
					redPacketPrepareInfo.setToken(jsonObject.getString("token"));
					redPacketPrepareInfo.setPacketMakeDetailInfo(RedPacketParser.parseRedPacketMakeDetailInfo(
							jsonObject.getJSONObject("red_packet_item_info")));
					return redPacketPrepareInfo;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});

	}

	public RedPacketBookResult getCreatedRedPacketList(int offset, int count,String bookId) throws ErrorMsgException {
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<>();
		// Offset and count go out as string parameters, e.g. offset 20 and count 10 become "20"
		// and "10".
		params.put("offset", "" + offset);
		params.put("count", "" + count);
		serverRequestWrapper.setParams(params);

		serverRequestWrapper.setAction(String.format("https://api.reader.example/book/red/packet/create/list/%1$s.json", bookId));
		return requestObject(serverRequestWrapper,
				new DataMapper<RedPacketBookResult>() {

					@Override
					public RedPacketBookResult parse(JSONObject json) throws ErrorMsgException {
						RedPacketBookResult redPacketBookResult = new RedPacketBookResult();
						Pagination<RedPacketMakeItem> redPacketMakeItemPagination = new Pagination<>();
						// opt* calls fall back to false or 0 when a paging field is absent, so the
						// pagination part never throws.
						redPacketMakeItemPagination.setHasMore(json.optBoolean("has_more"));
						redPacketMakeItemPagination.setCount(json.optInt("count"));
						redPacketMakeItemPagination.setOffset(json.optInt("offset"));
						redPacketBookResult.setPagination(redPacketMakeItemPagination);

						List<RedPacketMakeItem> redPacketMakeItemList = new ArrayList<>();
						// The list is attached before it is filled, so items added in the loop
						// below show up in the pagination's dataset.
						redPacketMakeItemPagination.setDataset(redPacketMakeItemList);
						try {
							// A missing "create_items" key leaves the dataset empty rather than
							// failing.
							if (json.has("create_items")) {
								JSONArray array = json.getJSONArray("create_items");
								for (int i = 0; i < array.length(); i++) {
									RedPacketMakeItem redPacketMakeItem = RedPacketParser
											.parseRedPacketMakeItem(array.getJSONObject(i));
									redPacketMakeItemList.add(redPacketMakeItem);
								}
							}
							if (json.has("red_packet_count")) {
								redPacketBookResult.setRedPacketDetail(
										RedPacketParser.parseRedPacketDetail(json.getJSONObject("red_packet_count")));
							}
						} catch (Exception e) {
							redPacketBookResult = null;
						}
						return redPacketBookResult;
					}
				});
	}

	/**
	 * Mirrors getCreatedRedPacketList, but reads "open_items" into RedPacketConsumeItem entries
	 * from the open/list path.
	 */
	public RedPacketBookResult getOpenedRedPacketList(int offset, int count,String bookId) throws ErrorMsgException {
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<>();
		params.put("offset", "" + offset);
		params.put("count", "" + count);
		serverRequestWrapper.setParams(params);
		serverRequestWrapper.setAction(String.format("https://api.reader.example/book/red/packet/open/list/%1$s.json", bookId));

		return requestObject(serverRequestWrapper, new DataMapper<RedPacketBookResult>() {
					@Override
					public RedPacketBookResult parse(JSONObject json) throws ErrorMsgException {
						RedPacketBookResult redPacketBookResult = new RedPacketBookResult();
						Pagination<RedPacketConsumeItem> pagination = new Pagination<>();
						pagination.setHasMore(json.optBoolean("has_more"));
						pagination.setCount(json.optInt("count"));
						pagination.setOffset(json.optInt("offset"));
						redPacketBookResult.setPagination(pagination);

						List<RedPacketConsumeItem> redPacketConsumeItems = new ArrayList<>();
						pagination.setDataset(redPacketConsumeItems);
						try {
							// As with the created list, an absent "open_items" key yields an empty
							// dataset and an absent "red_packet_count" leaves the detail unset.
							if (json.has("open_items")) {
								JSONArray array = json.getJSONArray("open_items");
								for (int i = 0; i < array.length(); i++) {
									redPacketConsumeItems.add(RedPacketParser.parseRedPacketConsumeItem(array.getJSONObject(i)));
								}
							}
							if (json.has("red_packet_count")) {
								redPacketBookResult.setRedPacketDetail(
										RedPacketParser.parseRedPacketDetail(json.getJSONObject("red_packet_count")));
							}
						} catch (Exception e) {
							redPacketBookResult = null;
						}
						return redPacketBookResult;
					}
				});
	}

	/**
	 * 获取红包详情
	 * @param redPacketIds
	 * @return
	 * @throws ErrorMsgException
	 */
	public RedPacketDetailInfo getRedPacketDetail(String redPacketIds) throws ErrorMsgException {
		String action = String.format("https://api.reader.example/book/red/packet/info/%1$s.json", redPacketIds);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);

		return requestObject(request,new DataMapper<RedPacketDetailInfo>() {
			@Override
			public RedPacketDetailInfo parse(JSONObject json) throws ErrorMsgException {
				// If "real_red_packet" is absent, the flag keeps whatever default
				// RedPacketDetailInfo gives it and only the bare object is returned.
				RedPacketDetailInfo redPacketDetailInfo = new RedPacketDetailInfo();
				try {
					if (json.has("real_red_packet")) {
						redPacketDetailInfo.setReal_red_packet(json.getBoolean("real_red_packet"));
					}
					// 获取真实的红包
					if (redPacketDetailInfo.isReal_red_packet()) {
						// getInt throws on any missing field, and the catch below turns that
						// JSONException into ErrorMsgException instead of returning partial data.
						redPacketDetailInfo.setId(json.getInt("id"));
						redPacketDetailInfo.setPk_num(json.getInt("pk_num"));
						redPacketDetailInfo.setPk_coins(json.getInt("pk_coins"));
						redPacketDetailInfo.setPk_item_num(json.getInt("pk_item_num"));
						redPacketDetailInfo.setSurplus_pk_item_coins(json.getInt("surplus_pk_item_coins"));
						redPacketDetailInfo.setSurplus_pk_item_num(json.getInt("surplus_pk_item_num"));
						redPacketDetailInfo.setOpen_pk_item_coins(json.getInt("open_pk_item_coins"));
						redPacketDetailInfo.setOpen_pk_item_num(json.getInt("open_pk_item_num"));
						ArrayList<RedPacketMakeItem> list = new ArrayList<RedPacketMakeItem>();
						// getJSONArray throws on a missing key, so an absent "create_items" or
						// "open_items" also ends in ErrorMsgException.
						JSONArray createItems = json.getJSONArray("create_items");
						if (createItems != null) {
							for (int i = 0; i < createItems.length(); i++) {
								list.add(RedPacketParser.parseRedPacketMakeItem(createItems.getJSONObject(i)));
							}
						}
						redPacketDetailInfo.setCreate_items(list);
						ArrayList<RedPacketConsumeItem> openItemList = new ArrayList<RedPacketConsumeItem>();
						JSONArray openItems = json.getJSONArray("open_items");
						if (openItems != null) {
							for (int i = 0; i < openItems.length(); i++) {
								openItemList.add(RedPacketParser.parseRedPacketConsumeItem(openItems.getJSONObject(i)));
							}
						}
						redPacketDetailInfo.setOpen_items(openItemList);
					}

				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				return redPacketDetailInfo;
			}
		});
	}

	/**
	 * Sends a POST whose success is reported by requestSuccess; timestamp, random and sign are
	 * passed on exactly as the caller supplies them.
	 */
	public boolean createRedPacket(String bookId,int xt,int pks,long timestamp,String randomString,String sign,String tokenId) throws ErrorMsgException{
		String action = String.format("https://api.reader.example/create/book/red/packet/%1$s.json",bookId);
		Map<String,String> params = new HashMap<String,String>();
		// xt is sent as "coins" and pks as "coins_pks".
		params.put("coins", ""+xt);
		params.put("coins_pks", ""+pks);
		params.put("timestamp", ""+timestamp);
		params.put("random",randomString);
		params.put("sign", sign);
		params.put("s_channel", "reader_app");
		// tokenId is sent under the key "title".
		params.put("title", tokenId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return requestSuccess(request);
	}
	
	public int openRedPacket(int redPacketId,long timestamp,String randomString,String sign) throws ErrorMsgException{
		// The numeric packet id is formatted into the path, e.g. 42 gives
		// ".../open/book/red/packet/42.json".
		String action = String.format("https://api.reader.example/open/book/red/packet/%1$s.json", redPacketId);
		Map<String,String> params = new HashMap<>();
		params.put("timestamp", ""+timestamp);
		params.put("random",randomString);
		params.put("sign", sign);
		params.put("s_channel", "reader_app");
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return requestObject(request,new DataMapper<Integer>() {
			@Override
			public Integer parse(JSONObject json) throws ErrorMsgException {
				try {
					// Returns the "coins" value; a missing or non-numeric field yields 0, which
					// callers cannot tell apart from a real zero.
					return json.getInt("coins");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 0;
			}
		});
	}
	
	/**
	 * 获取红包作品列表
	 * @param offset
	 * @param count
	 * @param item_type
	 * @return
	 * @throws ErrorMsgException
	 */
	public RedPacketBookResult getRedPacketBookList(int offset, int count,String item_type) throws ErrorMsgException {
		// Lists books that carry red packets for one item_type; unlike the per-book lists it uses
		// a fixed URL and reads "books" plus a surplus total.
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		Map<String, String> params = new HashMap<>();
		params.put("offset", "" + offset);
		params.put("count", "" + count);
		params.put("item_type", item_type);
		serverRequestWrapper.setParams(params);
		serverRequestWrapper.setAction("https://api.reader.example/red/packet/book/list.json");

		return requestObject(serverRequestWrapper,new DataMapper<RedPacketBookResult>() {
					@Override
					public RedPacketBookResult parse(JSONObject json) throws ErrorMsgException {
						RedPacketBookResult redPacketBookResult = new RedPacketBookResult();
						// Raw Pagination and List types are used, so the dataset holds whatever
						// parseRedPacketBook returns.
						Pagination pagination = new Pagination<>();
						pagination.setHasMore(json.optBoolean("has_more"));
						pagination.setCount(json.optInt("count"));
						pagination.setOffset(json.optInt("offset"));
						redPacketBookResult.setPagination(pagination);
						List list = new ArrayList<>();
						pagination.setDataset(list);
						try {
							// optString supplies a default instead of throwing when
							// "total_surplus_coins" is absent.
							redPacketBookResult.setTotal_surplus_coins(json.optString("total_surplus_coins"));
							if (json.has("books")) {
								JSONArray array = json.getJSONArray("books");
								for (int i = 0; i < array.length(); i++) {
									list.add(RedPacketParser.parseRedPacketBook(array.getJSONObject(i)));
								}
							}
						} catch (Exception e) {
							redPacketBookResult = null;
						}
						return redPacketBookResult;
					}
				});
	}
}
