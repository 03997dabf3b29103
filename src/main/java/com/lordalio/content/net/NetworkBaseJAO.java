/*
 * Base for classes that call the server through the shared network service and turn its JSON reply
 * into results. Most helpers send the request, treat a blank body as no result, parse the body and
 * read its integer code. On code 0 they hand the data field, or the whole reply, to a
 * caller-supplied parser from the nested interfaces. Codes 11000, 10405 and 10402 first send a
 * "com.jump.tangy" broadcast carrying code and msg, then throw ErrorMsgException as other nonzero
 * codes do; malformed JSON also becomes ErrorMsgException. The stream helpers return or save the
 * raw body instead, and abortServerRequest cancels a request by its URL.
 */
package com.lordalio.content.net;

import android.content.Intent;

import com.ixneren.gluepudding.core.BroadcastManager;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.network.TangYuanNetworkService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkBaseJAO {
	
	/**
	 * Taken once per object from the singleton; it is null if TangYuanNetworkService.init has not
	 * run yet.
	 */
	protected TangYuanNetworkService network = TangYuanNetworkService.getInstance();
	
	/**
	 * Returns null for a blank body, for a null parser, or when the parser returns null. On code
	 * 0, data is read with optJSONObject, so a missing or non-object data reaches the parser as
	 * null. This is the only helper that also maps IllegalStateException, SecurityException and
	 * NumberFormatException from the request into user-facing ErrorMsgExceptions.
	 */
	protected <T> T simpleJsonRequest(ServerRequestWrapper requestWrapper, SimpleJsonParse<T> dataParse) throws ErrorMsgException{
		
		T result = null;
		try {
			String jsonString = network.simpleServerRequest(requestWrapper);
			if(StringUtil.isNotBlank(jsonString)){
				JSONObject jsonObj = new JSONObject(jsonString);
				// A reply without a "code" key makes getInt throw JSONException, which becomes the
				// "数据格式错误" error below.
				if( jsonObj.getInt("code") == 0){
					JSONObject data = jsonObj.optJSONObject("data");
					// 将json数据解析为实体类的方法
					if (dataParse != null) {
						result = dataParse.parseJson(data);
					}
				} 
				else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_11000 || jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10405) {
					// msg is read before sendBroadcast, so a reply lacking msg throws
					// JSONException here and no broadcast is sent.
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					// allow_retry is read through JSONUtil, so a missing one still gives msg and code.
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10402) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else {
					// Any other nonzero code throws without a broadcast.
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}
			}
		} catch (JSONException e) {
			// Covers a body that is not JSON, a missing code, and a missing msg in the error
			// branches.
			throw new ErrorMsgException("数据格式错误");
		}catch(IllegalStateException e){
			throw new ErrorMsgException("网络错误,请稍等");
		}catch(SecurityException e){
			throw new ErrorMsgException("网络错误,请稍等");
		}catch(NumberFormatException e){
			throw new ErrorMsgException("服务器错误,请重试");
		} 
		return result;
	}
	
	/**
	 * Success needs both a data object and a non-null parser. Codes 11000, 10405 and 10402
	 * broadcast and then throw. Failures throw with msg alone, with no code or allow_retry.
	 */
	protected <T> T multipartJsonRequest(ServerRequestWrapper requestWrapper, Map<String, File> files, SimpleJsonParse<T> dataParse) throws ErrorMsgException{
		
		try {
			// files is passed through unchanged to the service's multipart request together with
			// the wrapper.
			String jsonString = network.multipartServerRequest(requestWrapper, files);
			if(StringUtil.isNotBlank(jsonString)){
				JSONObject jsonObj = new JSONObject(jsonString);
				
				if( jsonObj.getInt("code") == 0){
					// getJSONObject throws when data is absent or not an object, so success
					// without a data object surfaces as "数据格式错误".
					JSONObject data = jsonObj.getJSONObject("data");
					// 将json数据解析为实体类的方法
					return dataParse.parseJson(data);
				} 
				else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_11000 || jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10405) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw new ErrorMsgException(jsonObj.getString("msg"));
				}else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10402) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw new ErrorMsgException(jsonObj.getString("msg"));
				}else {
					//表示服务器错误
					throw new ErrorMsgException(jsonObj.getString("msg"));
				}
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
		// Reached for a blank response.
		return null;
	}
	
	/**
	 * Always returns a list, which is empty for a blank body, and never null; on any error the
	 * exception propagates and the partly filled list is dropped.
	 */
	protected <T> List<T> arrayJsonRequest(ServerRequestWrapper requestWrapper, SimpleJsonParse<T> dataParse) throws ErrorMsgException{
		
		List<T> resultList = new ArrayList<T>();
		arrayJsonRequest(requestWrapper, resultList, dataParse);
		return resultList;
	}
	
	/**
	 * Fills the caller's list in place rather than returning one, so only the public overload
	 * above can observe a partial result, and it discards that on exception.
	 */
	private <T> void arrayJsonRequest(ServerRequestWrapper requestWrapper, List<T> resultList, SimpleJsonParse<T> dataParse) throws ErrorMsgException{
		try {
			String jsonString = network.simpleServerRequest(requestWrapper);
			if(StringUtil.isNotBlank(jsonString)){
				JSONObject jsonObj = new JSONObject(jsonString);
				
				if( jsonObj.getInt("code") == 0){
					// data must be a JSON array; an absent or non-array data makes getJSONArray
					// throw, which is reported as "数据格式错误".
					JSONArray data = jsonObj.getJSONArray("data");
					if(data != null){
						for(int i=0; i<data.length(); i++){
							// Each element must itself be an object. For example, data [{"a":1},
							// 2] parses the first element and then throws on the second.
							JSONObject item = data.getJSONObject(i);
							// 将json数据解析为实体类的方法
							resultList.add(dataParse.parseJson(item));
						}
					}
				} 
				else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_11000 || jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10405) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10402) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else{
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}
			} 
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	/**
	 * Returns nothing; on code 0 the parser receives the whole reply, not just data, and must pull
	 * its own fields. A blank body calls no parser.
	 */
	protected void complexJsonReuqest(ServerRequestWrapper requestWrapper, CustomJsonParse customParse) throws ErrorMsgException{
		
		try {
			String jsonString = network.simpleServerRequest(requestWrapper);
			if(StringUtil.isNotBlank(jsonString)){
				JSONObject jsonObj = new JSONObject(jsonString);
				
				if( jsonObj.getInt("code") == 0){
					// Unlike simpleJsonRequest, this dereferences customParse directly, so the
					// caller must supply a parser.
					customParse.parseJson(jsonObj);
				}
				else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_11000 || jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10405) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10402) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else{
					//表示服务器错误
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}
			} 
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	/**
	 * Sends one file under fieldName through the service's upload call. On code 0 the parser
	 * receives the whole reply; a blank body returns null.
	 */
	protected <T> T uploadJsonReuqest(ServerRequestWrapper requestWrapper, String fieldName, File upload,UploadJsonParse<T> uploadParse) throws ErrorMsgException{
		try {
			T result = null;
			String jsonString = network.upload(requestWrapper, fieldName, upload);
			if(StringUtil.isNotBlank(jsonString)){
				JSONObject jsonObj = new JSONObject(jsonString);
				
				if( jsonObj.getInt("code") == 0){
					result = uploadParse.parseJson(jsonObj);
				}
				else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_11000 || jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10405) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10402) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else{
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}
			}
			return result;
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	/**
	 * Uploads the file like uploadJsonReuqest and hands a successful envelope to the parser.
	 */
	protected void uploadJsonReuqest(ServerRequestWrapper requestWrapper, String fieldName, File upload, final CustomJsonParse customParse) throws ErrorMsgException{
		// The adapter returns Void so that the generic upload path above can be reused for a
		// parser that yields nothing.
		uploadJsonReuqest(requestWrapper, fieldName, upload, new UploadJsonParse<Void>() {
			@Override
			public Void parseJson(JSONObject jsonResult) throws ErrorMsgException {
				customParse.parseJson(jsonResult);
				return null;
			}
		});
	}

	/**
	 * Like rawJsonReqeust for a parser that returns nothing: every non-blank response reaches it,
	 * whatever its code.
	 */
	protected void nocomplexJsonReuqest(ServerRequestWrapper requestWrapper, final CustomJsonParse customParse) throws ErrorMsgException{
		rawJsonReqeust(requestWrapper, new RawJsonParse<Void>() {
			@Override
			public Void parseJson(JSONObject jsonResult) throws ErrorMsgException {
				customParse.parseJson(jsonResult);
				return null;
			}
		});
	}

	/**
	 * Performs no code check and sends no broadcast, so the parser alone decides how an error
	 * reply is treated. A blank body returns null without calling the parser.
	 */
	protected <T> T rawJsonReqeust(ServerRequestWrapper requestWrapper, RawJsonParse<T> rawParse) throws ErrorMsgException {
		
		T result = null;
		try {
			String jsonString = network.simpleServerRequest(requestWrapper);
			if(StringUtil.isNotBlank(jsonString)){
				JSONObject jsonObj = new JSONObject(jsonString);
				result = rawParse.parseJson(jsonObj);
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
		return result;
	}
	
	/**
	 * Returns the data field as text through JSONUtil.getString on code 0, and null for a blank
	 * body; other codes throw as in the other helpers.
	 */
	protected String dataContentJsonRequest(ServerRequestWrapper requestWrapper) throws ErrorMsgException{
		
		String result = null;
		try {
			String jsonString = network.simpleServerRequest(requestWrapper);
			if(StringUtil.isNotBlank(jsonString)){
				JSONObject jsonObj = new JSONObject(jsonString);
				if( jsonObj.getInt("code") == 0){
					result = JSONUtil.getString(jsonObj, "data");
				} 
				else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_11000 || jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10405) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10402) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else{
					//表示服务器错误
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}
			} 
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
		return result;
	}
	
	/**
	 * Passes the whole data array to a single parser call, which builds the list itself, unlike
	 * arrayJsonRequest, which parses element by element. A blank body returns null.
	 */
	protected <T> List<T> dataArrayJsonRequest(ServerRequestWrapper requestWrapper, DataAarrayParse<T> arrayParse) throws ErrorMsgException{
		
		List<T> result = null;
		try {
			String jsonString = network.simpleServerRequest(requestWrapper);
			if(StringUtil.isNotBlank(jsonString)){
				JSONObject jsonObj = new JSONObject(jsonString);
				if( jsonObj.getInt("code") == 0){
					JSONArray dataArray = jsonObj.getJSONArray("data");
					result = arrayParse.parseJson(dataArray);
				} 
				else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_11000 || jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10405) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10402) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else{
					//表示服务器错误
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}
			} 
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
		return result;
	}
	
	/**
	 * Returns true on code 0 and throws on every other code, so false comes back only when the
	 * body is blank.
	 */
	protected boolean isServerResponseOK(ServerRequestWrapper requestWrapper) throws ErrorMsgException{
		
		try {
			String jsonString = network.simpleServerRequest(requestWrapper);
			
			if(StringUtil.isNotBlank(jsonString)){
				JSONObject jsonObj = new JSONObject(jsonString);
				if( jsonObj.getInt("code") == 0){ 
					return true;
				} else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_11000 || jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10405) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else if (jsonObj.getInt("code") == ErrorCode.ERROR_CODE_10402) {
					Intent intent = new Intent("com.jump.tangy");
					intent.putExtra("code", jsonObj.getString("code"));
					intent.putExtra("msg", jsonObj.getString("msg"));
					BroadcastManager.getInstance().sendBroadcast(intent);
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}else{
					//表示服务器错误
					throw  new ErrorMsgException(jsonObj.getString("msg"), jsonObj.getString("code"), JSONUtil.getBoolean(jsonObj, "allow_retry"), getJSONObjectData(jsonObj));
				}
			} 
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
		return false;
	}
	
	/**
	 * 
	 * @param requestWrapper
	 * @param saveDir
	 * @param fileName
	 * @return 保存后的文件
	 * @throws ErrorMsgException
	 */
	protected File download(ServerRequestWrapper requestWrapper, String saveDir, String fileName) throws ErrorMsgException{
		// A null stream from the service is reported as a download failure before anything is
		// written.
		InputStream is = network.streamServerRequest(requestWrapper);
		if(is == null){
			throw new ErrorMsgException("文件下载失败！");
		}else{
			File file = null;
			try {
				// Any failure while writing, whatever its type, is reported as "文件写入失败！".
				file = FileUtil.writeFromInput(saveDir, fileName, is);
			} catch (Exception e) {
				throw new ErrorMsgException("文件写入失败！");
			}finally{
				try {
					// The stream is closed whether or not the write succeeded. If close itself
					// fails, its ErrorMsgException replaces the saved file or any earlier
					// exception.
					is.close();
				} catch (IOException e) {
					throw new ErrorMsgException("文件写入失败！");
				}
			}
			return file;
		}
	}
	
	/**
	 * 
	 * @param requestWrapper
	 * @return 请求返回的输入流
	 * @throws ErrorMsgException
	 */
	protected InputStream getInputStream(ServerRequestWrapper requestWrapper) throws ErrorMsgException{
		// Returns the stream still open; this method does not close it.
		InputStream is = network.streamServerRequest(requestWrapper);
		if(is == null){
			throw new ErrorMsgException("文件下载失败！");
		}
		return is;
	}
	
	/**
	 * 访问目标URL，返回输出结果
	 * @param requestWrapper
	 * @return
	 * @throws ErrorMsgException
	 */
	protected String getString(ServerRequestWrapper requestWrapper) throws ErrorMsgException{
		// getInputStream throws on a null stream, so the "" default is returned only if that rule
		// changes.
		InputStream in = getInputStream(requestWrapper);
		String result = "";
		if(in != null){
			result = FileUtil.inputStream2String(in);
		}
		return result;
	}
	
	/**
	 * 根据actionUrl中止请求
	 * @param actionUrl
	 */
	public void abortServerRequest(String actionUrl) {
		// Delegates to the service, which matches the pending request by its action URL.
		network.abortHttpRequest(actionUrl);
	}

	/**
	 * Used by simpleJsonRequest and multipartJsonRequest with the data object, and by
	 * arrayJsonRequest with each array element.
	 */
	public interface SimpleJsonParse<T>{
		
		public abstract T parseJson(JSONObject jsonResult) throws ErrorMsgException;
	}
	
	/**
	 * Receives the whole reply: from complexJsonReuqest on code 0, from the upload overload on
	 * code 0, and from nocomplexJsonReuqest for any code.
	 */
	public interface CustomJsonParse{
		
		public abstract void parseJson(JSONObject jsonResult) throws ErrorMsgException;
	}
	
	/**
	 * Receives the whole reply from uploadJsonReuqest, but only when its code is 0.
	 */
	public interface UploadJsonParse<T>{
		public abstract T parseJson(JSONObject jsonResult) throws ErrorMsgException;
	}
	
	/**
	 * Receives every non-blank reply, including error codes, because rawJsonReqeust checks
	 * nothing.
	 */
	public interface RawJsonParse<T>{
		
		public abstract T parseJson(JSONObject jsonResult) throws ErrorMsgException;
	}
	
	/**
	 * Receives the data array from dataArrayJsonRequest and must build and return the result list.
	 */
	public interface DataAarrayParse<T>{
		
		public abstract List<T> parseJson(JSONArray jsonArray) throws ErrorMsgException;
	}

	/**
	 * Gives the data object to attach to an ErrorMsgException. It returns null when data is
	 * absent, JSON null or not an object, because the failed getJSONObject is swallowed; for
	 * example, data [1,2] gives null.
	 */
	private JSONObject getJSONObjectData(JSONObject jsonObj) {
		if( jsonObj.has("data") && !jsonObj.isNull("data")) {
			try {
				return jsonObj.getJSONObject("data");
			} catch (Exception e) {}
		}
		return null;
	}
}
