/*
 * Uploads a diagnostic file tagged with a track id to one of three ApiUrls endpoints. The three
 * single-purpose entry points differ only in the URL constant they pass to uploadDiagnosis. That
 * method builds a POST wrapper and hands it to the inherited upload2, with the file under the
 * field name "content". The result is true only when the response code is 0.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.network.ApiRequestBase;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊断信息上传请求
 * 
 */
public class DiagnosisUploadRequest extends ApiRequestBase {

	/**
	 * Public, unlike the other request singletons in this package, so code outside the class can
	 * read or replace it.
	 */
	public static DiagnosisUploadRequest instance = null;

	private DiagnosisUploadRequest() {

	}

	public static DiagnosisUploadRequest getInstance() {
		if (instance == null) {
			instance = new DiagnosisUploadRequest();
		}
		return instance;
	}
	
	/**
	 * 上传诊断文件
	 * 
	 * @param trackid
	 *            标识
	 * @param file
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean uploadDiagnosisFile(final String trackid, final File file)
			throws ErrorMsgException {
		// Sends the file to ApiUrls.debugUploadDb.
		return uploadDiagnosis(ApiUrls.debugUploadDb, trackid, file);
	}
	
	/**
	 * 上传诊断文件
	 * 
	 * @param trackid
	 *            标识
	 * @param file
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean uploadDiagnosisVoice(final String trackid, final File file)
			throws ErrorMsgException {
		// Sends the file to ApiUrls.debugUploadLog.
		return uploadDiagnosis(ApiUrls.debugUploadLog, trackid, file);
	}
	
	/**
	 * 上传诊断文件
	 * 
	 * @param uploadurl
	 *            上传的url
	 * @param trackid
	 *            标识
	 * @param file
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean uploadDiagnosis(final String uploadurl,final String trackid, final File file)
			throws ErrorMsgException {
		// A null file throws before any request is built; trackid is not checked and is sent as
		// given.
		if(file == null)
			throw new ErrorMsgException("要上传的诊断文件为:NULL");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("track_id", trackid);
		
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(uploadurl);
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		wrapper.setParams(params);
		
		return upload2(wrapper, "content", file,
				new UploadResultMapper<Boolean>() {

					@Override
					public Boolean parse(JSONObject json)
							throws ErrorMsgException {
						// A non-zero code yields false rather than an exception; a missing or
						// non-numeric code throws ErrorMsgException with the parser's message
						// appended.
						try {
							int code = json.getInt("code");
							if (code == 0) {
								return true;
							} else {
								return false;
							}
						} catch (JSONException e) {
							throw new ErrorMsgException("上传诊断文件出错 : "
									+ e.getLocalizedMessage());
						}
					}

				});
	}
	
	/**
	 * 根据标识上传诊断文件
	 * @param trackid
	 * @param file
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean uploadDiagnosisByTrack(String trackid, File file) throws ErrorMsgException{
		// Sends the file to ApiUrls.debugUploadCache.
		return uploadDiagnosis(ApiUrls.debugUploadCache, trackid, file);
	}
}
