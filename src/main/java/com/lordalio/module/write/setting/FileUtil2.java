/*
 * Reads a comma-separated list of names from a file to find which of the given names it holds, and
 * checks whether a path names an existing file; both methods are static and keep no state.
 */
package com.lordalio.module.write.setting;

import com.ixneren.gluepudding.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil2 {

	/**
	 * 从存文件中读取名称列表，判断名字是否已经存在，把存在的名字加入result列表
	 */
	public static List<String> filterExistingNames(List<String> fileNames, String fileUrl){
		List<String> result = new ArrayList<>();
		File file = new File(fileUrl);
		// A missing file, or any I/O error (printed, not thrown), leaves the result empty.
		if (file.exists()) {
			FileReader reader = null;
		    try {
		    	reader = new FileReader(file);
		    	// The whole file is read into an array sized by its byte length, keeping only
		    	// the characters actually read.
		    	char[] chars = new char[(int)file.length()];
		    	int len = 0, n;
		    	while (len < chars.length && (n = reader.read(chars, len, chars.length - len)) > 0) {
		    		len += n;
		    	}
		    	String lines = new String(chars, 0, len);
				// Entries match exactly and are not trimmed: file text "a,b" with names [b, x]
				// gives [b], yet "a, b" holds " b", which misses b.
				List<String> existList = Arrays.asList(lines.split(","));
				if(existList.size()>0){
					// Order and duplicates of fileNames are kept, as each matching element is
					// added in turn.
					for(int i=0; i<fileNames.size();i++){
						if(existList.indexOf(fileNames.get(i))>-1){
							result.add(fileNames.get(i));
						}
					}
				}
		    } catch (FileNotFoundException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    } finally{
		    	if(reader != null){
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		    }
		}
		return result;
	}
	
	/**
	 * 判断文件是否存在
	 */
	public static boolean fileExists(String fileUrl){
		// A blank path gives false without a file-system check.
		if(StringUtil.isBlank(fileUrl)){
			return false;
		}else{
			File file = new File(fileUrl);
			return file.exists();
		}
	}

}
