/*
 * Saves a chapter list as a JSON text file with Gson and reads it back. readChapters goes through
 * readFileText, and saveChapters goes through writeText. I/O and parse errors are printed and
 * turned into null or false instead of being thrown.
 */
package com.lordalio.module.read.util;

import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.book.ReadChapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.List;

public class ChapterFileStore {
	
	public static List<ReadChapter> readChapters(String filePath) {
		String text = readFileText(filePath);
		// readFileText returns an empty string, not null, for a missing file, and Gson returns
		// null for empty input, so a missing file also yields null.
		if(text != null){
			Gson gson = new Gson();
			try {
				// The anonymous TypeToken subclass keeps the generic List<ReadChapter> type that a
				// plain class literal would lose.
				return gson.fromJson(text, new TypeToken<List<ReadChapter>>(){}.getType());
			}catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static boolean saveChapters(List<ReadChapter> chapterList, String filePath) {
		try{
            // A null list or a blank path returns false without touching the disk.
            if (chapterList != null && StringUtil.isNotBlank(filePath)) {
				Gson gson = new Gson();
				String jsontext = gson.toJson(chapterList);
                return writeText(jsontext, filePath);
			}
        } catch (Exception e){
        	e.printStackTrace();
        }
		return false;
	}
	
	/**
     * 读取文件
     */
    public static String readFileText(String targetPath) {
        StringWriter writer = new StringWriter();
        char[] buffer = new char[1024];
        InputStreamReader reader = null;
        int len;
        try {
            File targetFile = new File(targetPath);
            if (targetFile.exists()) {
            	// Decodes with the platform default charset while writeText encodes UTF-8; the two
            	// agree where the default is UTF-8, as on Android.
            	reader = new InputStreamReader(new FileInputStream(targetFile));
                while ((len = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, len);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After a read error this holds whatever was read before it.
        return writer.toString();
    }

    /**
     * 写文件
     *
     * @param text text是要写文件的内容
     * @param targetPath
     */
    public static boolean writeText(String text, String targetPath) {
        FileOutputStream fos = null;
        try {
        	File targetFile = new File(targetPath);
    		// A path with no parent makes getParentFile null and throws NullPointerException,
    		// which escapes this method's IOException catch; saveChapters still catches it.
    		if(!targetFile.getParentFile().exists()){
    			targetFile.getParentFile().mkdirs();
    		}
        	if(targetFile.exists()){
        		targetFile.delete();
        	}
        	targetFile.createNewFile();
        	
            fos = new FileOutputStream(targetFile);
            fos.write(text.getBytes("utf-8"));
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
