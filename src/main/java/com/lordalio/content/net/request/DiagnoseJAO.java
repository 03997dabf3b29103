/*
 * Uploads diagnostic files to the server and builds a crash report for upload. uploadDiagnoseFile
 * posts a track_id param plus a file under the field "content" through uploadJsonReuqest. The log,
 * cache and database wrappers differ only in the endpoint they pass. uploadReadBookCrashInfo
 * collects app version and Build fields into Properties, writes them as XML to the crash file path
 * from LogcatHelper, then sends that file through the log endpoint.
 */
package com.lordalio.content.net.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.LogcatHelper;
import com.lordalio.config.PathConfig;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.manager.SystemConfigManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 移动客户端诊断信息类.
 */
public class DiagnoseJAO extends NetworkBaseJAO {

	/**
	 * Set lazily by getInstance; later calls return the same object.
	 */
	public static DiagnoseJAO diagnoseJAO;

	private DiagnoseJAO() {
	}

	public static DiagnoseJAO getInstance() {
		if (diagnoseJAO == null) {
			diagnoseJAO = new DiagnoseJAO();
		}
		return diagnoseJAO;
	}

	/**
	 * 上传诊断文件
	 * 
	 * @param apiUrl
	 *            上传接口API
	 * @param trackId
	 *            设备注册用户唯一标识
	 * @param toUploadFile
	 *            需要上传的文件
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean uploadDiagnoseFile(String apiUrl, String trackId, File toUploadFile) throws ErrorMsgException {
		// A null file is rejected before any request is built; trackId and apiUrl are not checked.
		if (toUploadFile == null) {
			throw new ErrorMsgException("要上传的诊断文件为:NULL");
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("track_id", trackId);

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(apiUrl);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(params);

		String fileFieldName = "content";

		return uploadJsonReuqest(requestWrapper, fileFieldName, toUploadFile, new NetworkBaseJAO.UploadJsonParse<Boolean>() {
			@Override
			public Boolean parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					// Code 0 yields true and any other code yields false rather than an exception;
					// only a missing code raises ErrorMsgException.
					if (jsonObject.getInt("code") == 0) {
						return true;
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("上传诊断文件出错 : " + e.getLocalizedMessage());
				}
				return false;
			}
		});
	}

	/**
	 * 上传诊断日志文件
	 * 
	 * @param trackId
	 *            设备注册用户唯一标识
	 * @param toUploadFile
	 *            需要上传的日志文件
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean uploadDiagnoseLogFile(String trackId, File toUploadFile) throws ErrorMsgException {
		// Each wrapper only picks its TangYuanAPI endpoint and passes its arguments through
		// unchanged.
		return uploadDiagnoseFile(TangYuanAPI.API_DIAGNOSE_UPLOAD_LOG, trackId, toUploadFile);
	}

	/**
	 * 上传诊断缓存文件
	 * 
	 * @param trackId
	 *            设备注册用户唯一标识
	 * @param toUploadFile
	 *            需要上传的缓存文件
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean uploadDiagnoseCacheFile(String trackId, File toUploadFile) throws ErrorMsgException {
		return uploadDiagnoseFile(TangYuanAPI.API_DIAGNOSE_UPLOAD_CACHE, trackId, toUploadFile);
	}

	/**
	 * 上传诊断数据库文件
	 * 
	 * @param trackId
	 *            设备注册用户唯一标识
	 * @param toUploadFile
	 *            需要上传的数据库文件
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean uploadDiagnoseDatabaseFile(String trackId, File toUploadFile) throws ErrorMsgException {
		return uploadDiagnoseFile(TangYuanAPI.API_DIAGNOSE_UPLOAD_DATABASE, trackId, toUploadFile);
	}

	/**
	 * 上传崩溃信息日志文件
	 */
	public void uploadReadBookCrashInfo(Context mContext,String exceptionStr) {
		// Returns silently when there is no context or the system config forbids diagnostic
		// upload; this method never throws checked errors to its caller.
		if (mContext == null) {
			return;
		}

		if (!SystemConfigManager.getInstance().canUploadDiagnoseMessage()){
			return;
		}
		Properties mDeviceCrashInfo = new Properties();
		try {
			PackageManager pm = mContext.getPackageManager();
			// If the package is not found the error is logged and the report goes on without the
			// version keys.
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				mDeviceCrashInfo.put("VERSION_NAME",pi.versionName == null ? "not set" : pi.versionName);
				mDeviceCrashInfo.put("VERSION_CODE", "" + pi.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("DiagnoseJAO", "Error while collect package info", e);
		}
		// Each declared field of Build is read through get(null) and stored under its name as
		// text, so a null value becomes "null". A field that cannot be read is logged and skipped.
		// exceptionStr must not be null, since Properties rejects null values with
		// NullPointerException.
		Field[] fields = android.os.Build.class.getDeclaredFields();
		for (Field f : fields) {
			try {
				f.setAccessible(true);
				mDeviceCrashInfo.put(f.getName(), "" + f.get(null));
			} catch (Exception e) {
				Logger.e("DiagnoseJAO", "Error while collect crash info", e);
			}
		}
		mDeviceCrashInfo.put("CrashInfo", exceptionStr);

		String filePath = LogcatHelper.getInstance(mContext,PathConfig.DIAGNOSE_FOLDER_PATH).getCrashFilePath();
		File minidumpFile = new File(filePath);
		try {
			// Deleting first makes the file hold only this crash, not earlier reports.
			if (minidumpFile.exists()) {
				minidumpFile.delete();
			}
			minidumpFile.createNewFile();
			// write the device info in minidump file
			FileOutputStream mOut = new FileOutputStream(minidumpFile);
			// XML is written only when SDK_INT is at least GINGERBREAD; below that an empty file
			// is still uploaded.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD){
				mDeviceCrashInfo.storeToXML(mOut, "崩溃信息", "UTF-8");
			}
			mOut.flush();
			mOut.close();

			// The track id is sent empty, the upload result is ignored, and IO or upload errors
			// are only printed.
			uploadDiagnoseLogFile("",minidumpFile);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}


	}

}
