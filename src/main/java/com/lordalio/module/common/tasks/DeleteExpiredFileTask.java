package com.lordalio.module.common.tasks;

import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.PathConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除过期文件任务
 */
public class DeleteExpiredFileTask {
	
	private DeleteExpiredFileTask(){}
	
	private static DeleteExpiredFileTask deleteExpiredFileTask;
	/**
	 * 获取单例
	 */
	public static DeleteExpiredFileTask getInstance(){
		if(deleteExpiredFileTask == null){
			synchronized (DeleteExpiredFileTask.class) {
				if(deleteExpiredFileTask == null){
					deleteExpiredFileTask = new DeleteExpiredFileTask();
				}
			}
		}
		return deleteExpiredFileTask;
	}
	
	/**
	 * 开始删除过期文件
	 */
	public void startDelete(){
		//删除多余的名人名言图
		final Pattern famousWisdomFilterPattern = getFamousWisdomFilterPattern();
		File famousWidomDir = new File(PathConfig.FAMOUS_WISDOM_PATH);
		if(famousWidomDir.exists() && famousWidomDir.isDirectory()){
			File[] files = famousWidomDir.listFiles(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					Matcher matcher = famousWisdomFilterPattern.matcher(filename);
					return !matcher.matches();
				}
			});
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if(file.exists() && file.isFile()){
					file.delete();
				}
			}
		}
		
		// 删除多余的新手指导图
		final Pattern writeGuideFilterPattern = getWriteGuideFilterPattern();
		File writeGuideDir = new File(PathConfig.WRITE_GUIDE_PAHT);
		if(writeGuideDir.exists() && writeGuideDir.isDirectory()){
			File[] files = writeGuideDir.listFiles(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					Matcher matcher = writeGuideFilterPattern.matcher(filename);
					return !matcher.matches();
				}
			});
			if(files != null){
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if(file.exists() && file.isFile()){
						file.delete();
					}
				}
			}
		}
	}
	
	/**
	 * 获取需要过滤的名人名言文件的正则表达式Pattern
	 */
	public Pattern getFamousWisdomFilterPattern(){
		StringBuilder regExp = new StringBuilder();
		String famousWisdomJson = TangYuanSharedPrefUtils.getInstance().getFamousWisdomJson();
		try {
			if(!StringUtils.isEmpty(famousWisdomJson)){
				JSONArray guideArray = new JSONArray(famousWisdomJson);
				int count = guideArray == null ? 0 : guideArray.length();
				for(int index = 0; index < count; index++){
					JSONObject objJson = guideArray.getJSONObject(index);
					JSONObject imageJson = objJson.getJSONObject("image");
					String button_image = getImageName(JSONUtil.getString(objJson, "button_image"));
					if(StringUtil.isNotEmpty(button_image)){
						regExp.append(button_image + "|");
					}
					String image = getImageName(JSONUtil.getString(imageJson, "android"));
					if(StringUtil.isNotEmpty(image)){
						regExp.append(image + "|");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(StringUtil.isNotBlank(regExp.toString())){
			regExp.delete(regExp.length() - 1, regExp.length());
		}
		return Pattern.compile(regExp.toString());
	}
	
	/**
	 * 获取需要过滤的新手指导文件的正则表达式Pattern
	 */
	public Pattern getWriteGuideFilterPattern(){
		StringBuilder regExp = new StringBuilder();
	
		try {
			String writeguidejson = TangYuanSharedPrefUtils.getInstance().getWriteguideJson();
			if(StringUtil.isNotEmpty(writeguidejson)){
				JSONArray guideArray = new JSONArray(writeguidejson);
				int count = guideArray == null ? 0 : guideArray.length();
				for(int index = 0; index < count; index++){
					JSONObject objJson = guideArray.getJSONObject(index);
					String image = getImageName(JSONUtil.getString(objJson, "image"));
					if(StringUtil.isNotBlank(image)){
						regExp.append(image + "|");
					}
					String button_image = getImageName(JSONUtil.getString(objJson, "button_image"));
					if(StringUtil.isNotEmpty(button_image)){
						regExp.append(button_image + "|");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(StringUtil.isNotBlank(regExp.toString())){
			regExp.delete(regExp.length() - 1, regExp.length());
		}
		return Pattern.compile(regExp.toString());
	}
	
	/** 获取图片名字 */
	public String getImageName(String imgUrl){
		String fileName = "";
		if(!StringUtil.isEmpty(imgUrl)){
			Pattern pattern = Pattern.compile(".*/(.*)");
			Matcher matcher = pattern.matcher(imgUrl);
			if(matcher.find()){
				fileName = matcher.group(1);
			}
		}
		return fileName;
	}
	
}
