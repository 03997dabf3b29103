/*
 * Fetches VIP billing products, order history, growth records and writer VIP status, and creates
 * VIP orders, through a single lazily built VipRequest. Each method formats an endpoint, often
 * with the user id in the path, puts its arguments into a string parameter map on a new
 * ServerRequestWrapper and passes it to an inherited request helper. Responses become beans either
 * field by field from org.json objects or wholesale through Gson. The two paged methods share one
 * scheme: offset and count go out as strings, and the returned Pagination takes has_more, offset
 * and count from the response.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.google.gson.Gson;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.vip.VipBuyProduct;
import com.lordalio.content.bean.vip.VipGrowRuleItem;
import com.lordalio.content.bean.vip.VipProduct;
import com.lordalio.content.bean.vip.VipTradeDetail;
import com.lordalio.content.bean.vip.WriterVipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipRequest extends ApiRequestBase{

	private static VipRequest instance;
	
	/**
	 * The constructor is private, so getInstance is the only way to obtain an object.
	 */
	private VipRequest(){
		
	}
	
	/**
	 * The outer check skips locking once the instance exists, and the inner check stops a thread
	 * that waited on the lock from building a second instance.
	 */
	public static VipRequest getInstance(){
		if(instance == null){
			synchronized(VipRequest.class){
				if(instance == null){
					instance = new VipRequest();
				}
			}
		}
		return instance;
	}
	/**
	 * 获取VIP 计费产品
	 * @param platform
	 */
	public List<VipBuyProduct> getVipBuyProducts(String platform) throws ErrorMsgException{
		// String.format with no arguments returns the URL unchanged; getVipProduct calls the same
		// endpoint with an added type parameter.
		String url = String.format("https://i.storyapp.example/vip/products.json");
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(url);
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("platform", platform);
		wrapper.setParams(maps);
		// requestListWith hands this mapper a JSONArray rather than an object.
		return requestListWith(wrapper, new JsonArrayMapper<VipBuyProduct>(){

			@Override
			public List<VipBuyProduct> parseList(final JSONArray dataArray) throws ErrorMsgException {
				ArrayList<VipBuyProduct> map = new ArrayList<VipBuyProduct>();
				// Unlike the other mappers in this class, a JSONException here is printed and
				// yields null instead of an ErrorMsgException, so one malformed product makes the
				// whole result null.
				try{
					for(int i=0;i<dataArray.length();i++){
						JSONObject jsonObject = dataArray.getJSONObject(i);
						VipBuyProduct vipBuyProduct = new VipBuyProduct();
						// Each listed key is read with a strict getter, so a product missing any
						// of them, for example period_num, fails the whole list.
						vipBuyProduct.setStatus(jsonObject.getInt("status"));
						vipBuyProduct.setName(jsonObject.getString("name"));
						vipBuyProduct.setOrigin_price(jsonObject.getLong("origin_price"));
						vipBuyProduct.setOrigin_rmb_yuan(jsonObject.getDouble("origin_rmb_yuan"));
						vipBuyProduct.setRmbCent(jsonObject.getLong("rmb_cent"));
						vipBuyProduct.setRum_yuan(jsonObject.getDouble("rmb_yuan"));
						vipBuyProduct.setCreate_time_value(jsonObject.getLong("create_time_value"));
						vipBuyProduct.setPlatform(jsonObject.getInt("platform"));
						vipBuyProduct.setSelected(jsonObject.getInt("selected"));
						vipBuyProduct.setPeriod_num(jsonObject.getInt("period_num"));
						int isAuto = jsonObject.getInt("is_auto_renewal");
						// Any nonzero flag counts as auto-renewal: 0 gives false, while 1 or 2
						// both give true.
						if(isAuto == 0){
							vipBuyProduct.setIs_auto_renewal(false);
						} else {
							vipBuyProduct.setIs_auto_renewal(true);
						}
						// isNull is true both for a missing key and for JSON null, so in either
						// case channels is left unset rather than set to an empty list.
						if(!jsonObject.isNull("channel_info")){
							List<String> channel_info = new ArrayList<String>();
							JSONArray channel_info_array = jsonObject.getJSONArray("channel_info");
							for(int j = 0; j<channel_info_array.length(); j++){
								// Elements are stored through toString, so a numeric entry 3
								// becomes the string "3".
								channel_info.add(channel_info_array.get(j).toString());
							}
							vipBuyProduct.setChannels(channel_info);
						}
						vipBuyProduct.setId(jsonObject.getString("id"));
						vipBuyProduct.setDesc(jsonObject.getString("desc"));
						map.add(vipBuyProduct);
					}
				}catch(JSONException e){
					e.printStackTrace();
					return null;
				}
				return map;
			}
			
		});
	}
	
	public Pagination<VipTradeDetail> getVipTradeDetails(final int pageIndex,final int pageSize,String userId) throws ErrorMsgException{
		String url=String.format("https://i.storyapp.example/vip/user/order/records/%1$s.json",userId);
		ServerRequestWrapper wrapper=new ServerRequestWrapper();
		wrapper.setAction(url);
		// pageIndex goes out unchanged as offset, so pageIndex 2 with pageSize 20 sends offset=2
		// and count=20 with no multiplication.
		Map map=new HashMap<String,String>();
		map.put("offset",pageIndex+"");
		map.put("count", pageSize+"");
		wrapper.setParams(map);
		return requestObject(wrapper, new DataMapper<Pagination<VipTradeDetail>>() {

			@Override
			public Pagination<VipTradeDetail> parse(final JSONObject data) throws ErrorMsgException {
				Pagination<VipTradeDetail> result = new Pagination<VipTradeDetail>();
				try{
					// records is fetched first, so a response without it fails before any paging
					// field is read.
					JSONArray jsonArray=data.getJSONArray("records");
					// Paging fields come from the response rather than from the request arguments,
					// so the server's values are the ones callers see.
					result.setHasMore(data.getBoolean("has_more"));
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					if(jsonArray!=null){
						List<VipTradeDetail> list = new ArrayList<VipTradeDetail>();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							VipTradeDetail detail = new VipTradeDetail();
							detail.setUser_id(jsonObject.getInt("user_id"));
							detail.setSummary(jsonObject.getString("summary"));
							detail.setBenifit_user_id(jsonObject.getInt("benifit_user_id"));
							detail.setRmb_cent(jsonObject.getInt("rmb_cent"));
							detail.setId(jsonObject.getInt("id"));
							detail.setCreate_time_value(jsonObject.getLong("create_time_value"));
							list.add(detail);
						}
						result.setDataset(list);
					}
				} catch(JSONException e){
					throw new ErrorMsgException("数据格式错误");
				}
				return result;
			}
			
		});
	}
	/**
	 * 根据类别获取VIP产品
	 * @param platform
	 * @param type
	 * @throws ErrorMsgException
	 */
	public VipProduct getVipProduct(String platform,String type) throws ErrorMsgException{
		String url = String.format("https://i.storyapp.example/vip/products.json");
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(url);
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("platform", platform);
		maps.put("type", type);
		wrapper.setParams(maps);
		// The text returned by requestText is passed whole to Gson, so VipProduct's fields must
		// match the top level of that text.
		String result = requestText(wrapper);
		Gson gson = new Gson();
		VipProduct vipProduct = gson.fromJson(result, VipProduct.class);
		return vipProduct;
	}
	
	public String createVipOrder(final String userid,final String channel,String product_id,String benifit_user_id) throws ErrorMsgException{
		Map<String, String> params = new HashMap<>();
		// The platform is fixed to android here, while the product lookups take it as an argument.
		params.put("platform", "android");
		params.put("channel", channel);
		params.put("product_id", product_id);
		params.put("benifit_user_id", benifit_user_id);
		String url = String.format("https://i.storyapp.example/vip/order/create/%1$s.json", userid);
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(url);
		wrapper.setParams(params);
		// POST is set explicitly, unlike the read methods in this class, which leave the method
		// unset.
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return requestObject(wrapper, new DataMapper<String>() {

			@Override
			public String parse(final JSONObject data)
					throws ErrorMsgException {
				// The order payload is read from the field named after the channel, and optString
				// yields an empty string when that field is absent; for example, channel
				// wechat_app returns the wechat_app value from data.
				if("alipay_app".equals(channel)){
					String alipayOrder = data.optString("alipay_app");
					return alipayOrder;
				}else if("wechat_app".equals(channel)){
					String wechatOrder = data.optString("wechat_app");
					return wechatOrder;
				}else if("tenpay_app".equals(channel)){
					String tenpayOrder = data.optString("tenpay_app");
					return tenpayOrder;
				}else if("huawei_app".equals(channel)){
					String huaweiOrder = data.optString("huawei_app");
					return huaweiOrder;
				}else if("meizu_app".equals(channel)){
					String meizuOrder = data.optString("meizu_app");
					return meizuOrder;
				}else if("vivo_app".equals(channel)){
					String vivoOrder = data.optString("vivo_app");
					return vivoOrder;
				}else if("oppo_app".equals(channel)){
					String oppoOrder = data.optString("oppo_app");
					return oppoOrder;
				}else{
					return "";
				}
			}
			
		});
	}
	
	/**
	 * 获取作者成长任务相关事迹
	 * @param pageIndex
	 * @param pageSize
	 * @param userId
	 * @throws ErrorMsgException
	 */
	public Pagination<VipGrowRuleItem> getVipGrowthRecords(final int pageIndex,final int pageSize,String userId) throws ErrorMsgException{
		String url=String.format("https://i.storyapp.example/user/vip/writer/growth/trade/%1$s.json",userId);
		ServerRequestWrapper wrapper=new ServerRequestWrapper();
		// Uses the same paging scheme as getVipTradeDetails, but reads the list from trades.
		Map map=new HashMap<String,String>();
		map.put("offset",pageIndex+"");
		map.put("count", pageSize+"");
		wrapper.setAction(url);
		wrapper.setParams(map);
		return requestObject(wrapper, new DataMapper<Pagination<VipGrowRuleItem>>() {

			@Override
			public Pagination<VipGrowRuleItem> parse(final JSONObject data) throws ErrorMsgException {
				Pagination<VipGrowRuleItem> result = new Pagination<VipGrowRuleItem>();
				try{
					// A missing trades key or a missing paging field throws JSONException, which
					// is rethrown as ErrorMsgException.
					JSONArray jsonArray=data.getJSONArray("trades");
					result.setHasMore(data.getBoolean("has_more"));
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					if(jsonArray!=null){
						List<VipGrowRuleItem> list = new ArrayList<VipGrowRuleItem>();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							VipGrowRuleItem detail = new VipGrowRuleItem();
							detail.setGrowth(jsonObject.getInt("growth"));
							detail.setSubhead(jsonObject.getString("subhead"));
							detail.setTitle(jsonObject.getString("title"));
							// The creation date is kept as the server's string rather than parsed.
							detail.setCreate_date_str(jsonObject.getString("create_date_str"));
							list.add(detail);
						}
						result.setDataset(list);
					}
				} catch(JSONException e){
					throw new ErrorMsgException("数据格式错误");
				}
				return result;
			}
			
		});
	}
	
	public WriterVipInfo getWriterVipInfo() throws ErrorMsgException{
		ServerRequestWrapper wrapper=new ServerRequestWrapper();
		wrapper.setAction("https://i.storyapp.example/user/vip/info.json");
		return requestObject(wrapper, new DataMapper<WriterVipInfo>() {

			@Override
			public WriterVipInfo parse(JSONObject data)
					throws ErrorMsgException {
				WriterVipInfo result=null;
				// Null data returns null; otherwise the data object is turned back into JSON text,
				// and Gson maps that text onto WriterVipInfo's fields.
				if(data!=null){
					Gson gson=new Gson();
					result=gson.fromJson(data.toString(), WriterVipInfo.class);
				}
				return result;
			}
			
		});
	}
}
