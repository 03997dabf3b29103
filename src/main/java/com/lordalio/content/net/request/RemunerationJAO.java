/*
 * Fetches reward data from two JSON endpoints and copies each response into a bean the caller
 * supplies. getInstance builds one shared object around the shared-preferences helper.
 * getRemuneration and getRemunerationDetail each build a ServerRequestWrapper with cookies
 * attached and pass it to complexJsonReuqest with an anonymous parser. Both parsers store the raw
 * data object under the same preference key, "remuneration", so the last response parsed replaces
 * the other, and both turn remuneration_list into beans through toList.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.remuneration.RemunerationGeneral;
import com.lordalio.content.bean.remuneration.RemunerationItemDetail;
import com.lordalio.content.bean.remuneration.RemunerationItems;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemunerationJAO extends NetworkBaseJAO {
	//获取登录的网址
	private final static String LOGIN_URL = "https://i.reader.example/remuneration/list.json";
	//获取未登录的网址
	private final static String UNLOGIN_URL = "https://i.reader.example/remuneration/info.json";
	
	private TangYuanSharedPrefUtils sharedPrefUtil;//TangYuanSharedPrefUtils对象
	/**
	 * Created lazily by getInstance and then returned to every caller.
	 */
	private static RemunerationJAO remunerationJAOImpl;//RemunerationJAO的单例对象
	
	//构造函数
	private RemunerationJAO(TangYuanSharedPrefUtils sharePrefer){
		this.sharedPrefUtil = sharePrefer;
	}
	
	//静态方法获取本类单例
	public static RemunerationJAO getInstance(){
		// The outer check skips the lock once the instance exists. The inner check stops a thread
		// that waited on the lock from building a second instance.
		if(remunerationJAOImpl==null){
			synchronized (RemunerationJAO.class) {
				if(remunerationJAOImpl==null){
					remunerationJAOImpl = new RemunerationJAO(TangYuanSharedPrefUtils.getInstance());
				}
			}
		}
		
		return remunerationJAOImpl;
	}
	
	//获取对应打赏列表 文件对象 通过parseJson 解析Json返回数据 并赋值给 RemunerationGeneral rb 对象
	public void getRemuneration(final RemunerationGeneral rb) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(UNLOGIN_URL);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		// The parser writes its results into rb instead of returning them, so the caller reads the
		// fields from the same object it passed in.
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					// Any non-zero code leaves rb and the stored preference unchanged, and nothing
					// is reported to the caller.
					if(code==0){
						JSONObject data = jsonObject.getJSONObject("data");
						// The same key is written by getRemunerationDetail, so this value holds
						// whichever response arrived last.
						sharedPrefUtil.putString("remuneration", data.toString());
						rb.current_fee = JSONUtil.getDouble(data, "current_fee");
						rb.total_fee = JSONUtil.getDouble(data, "total_fee");
						rb.total_num = JSONUtil.getInt(data, "total_num");
						rb.min_enchashment = JSONUtil.getInt(data, "min_enchashment");
						rb.remuneration_user_num = JSONUtil.getInt(data, "remuneration_user_num");
						rb.remuneration_fee_num = JSONUtil.getInt(data, "remuneration_fee_num");
						rb.is_login = JSONUtil.getInt(data, "is_login");
						rb.instructions_typ = JSONUtil.getString(data, "instructions_typ");
						// getJSONArray throws if the key is absent. The catch below then swallows
						// it, leaving rb with the scalar fields already set but its old list.
						JSONArray jsonArray = data.getJSONArray("remuneration_list");
						// The cast holds because toList builds an ArrayList, and a null result
						// stays null.
						rb.remuneration_list = (ArrayList<RemunerationItemDetail>) toList(jsonArray);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//获取已登录账号的打赏列表 
	public void getRemunerationDetail(final int offset, final int count, final RemunerationItems rdb) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(LOGIN_URL);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		HashMap<String, String> paras = new HashMap<String, String>();
		// Negative values leave the parameter out of the request. For example, offset -1 sends no
		// offset, while 0 sends "0".
		if(offset>=0)
			paras.put("offset", offset+"");
		if(count>=0)
			paras.put("count", count+"");
		requestWrapper.setParams(paras);
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					if(code==0){
						JSONObject data = jsonObject.getJSONObject("data");
						// This overwrites the value stored by getRemuneration under the same key.
						sharedPrefUtil.putString("remuneration", data.toString());
						rdb.offset = JSONUtil.getInt(data, "offset");
						rdb.count = JSONUtil.getInt(data, "count");
						rdb.has_more = JSONUtil.getBoolean(data, "has_more");
						JSONArray jsonArray = data.getJSONArray("remuneration_list");
						rdb.remuneration_list = (ArrayList<RemunerationItemDetail>) toList(jsonArray);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		System.out.println();
		System.out.println();
		System.out.println();
	}
	
	public void saveRemuneration(RemunerationGeneral rb){}
	
	//把jsonarray 转换为List<RemunerationItemDetail>
	public static List<RemunerationItemDetail> toList(JSONArray jsonArray){
			List<RemunerationItemDetail> list = new ArrayList<RemunerationItemDetail>();
			// A null array gives null rather than an empty list. An empty array gives an empty
			// list.
			if(jsonArray ==null)
				return null;
			for (int i = 0; i< jsonArray.length(); i++) {
				// Each element has its own try, so a JSONException drops only that element. Three
				// entries with a failing second one give a list of two.
				try {
					JSONObject items = (JSONObject) jsonArray.get(i);
					RemunerationItemDetail rl = new RemunerationItemDetail();
					rl.user_id = JSONUtil.getInt(items, "user_id");
					rl.fee = JSONUtil.getDouble(items, "fee");
					rl.id = JSONUtil.getInt(items, "id");
					rl.tag = JSONUtil.getString(items, "tag");
					rl.type_msg = JSONUtil.getString(items, "type_msg");
					rl.note = JSONUtil.getString(items, "note");
					rl.create_time_value = JSONUtil.getLong(items, "create_time_value");
					rl.modify_time_value = JSONUtil.getLong(items, "modify_time_value");
					list.add(rl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	        return list;
	}
}
