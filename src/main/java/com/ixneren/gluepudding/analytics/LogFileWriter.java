/*
 * Stores analytics logs on external storage under a per-package root, with one timestamp-named
 * directory per session holding a JSON meta file and one or more log files. Calls must come in
 * order: createSessionDirectory sets the session path and id, then createAndWriteMetaFile and
 * createEmptyLogFile build files inside that path, and appendLog writes to currentLogFile.
 * appendLog rolls over to a new file once the size limit from AnalyticsManager's preference is
 * reached. For upload, loadLastSessionDirectorys lists session paths,
 * loadFileUnderSessionDirectory turns one into FileToUpload entries, and
 * deleteLogFilesAndSessionDir removes it.
 */
package com.ixneren.gluepudding.analytics;

import android.os.Environment;
import android.util.Log;

import com.ixneren.gluepudding.analytics.entry.MetaData;
import com.ixneren.gluepudding.analytics.upload.FileToUpload;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 当新生成一个LogSession时，首先生成一个目录，保存 meta 文件，然后考虑日志文件的大小，生成多个文件；
 */
public class LogFileWriter {
	private final static String TAG = "LogFileWriter" ;

	/**
	 * Ends with a slash, so the root path is built by plain concatenation.
	 */
	private static String SDPATH = Environment.getExternalStorageDirectory()+"/"; 
	
	private final String META_FIELD_NAME_PERFIX = "meta-" ;

	private final String LOG_FIELD_NAME_PREFIX = "log-" ;

	private static String META_FILE_EXTENTION = ".meta" ;

	private static String LOG_FILE_EXTENTION = ".log" ;
	

	/**
	 * 分析log根目录：SDCard/Android/data/包名/log/
	 * 
	 * 每个LogSession目录位于根目录下，以 System.currentTimeMillis() 作目录名
	 */
	private static String logFileRootDirectory;

	/**
	 * Null until createSessionDirectory runs; file paths built before then start with "null".
	 */
	public String currentSessionDir;

	public String sessionId ;
	
	
	
	/**
	 * Lower-cases the name first, so a ".META" suffix also matches.
	 */
	private FileFilter metaFileFilter = new FileFilter() {
		public boolean accept(File pathname) {
			final String name = pathname.getName().toLowerCase();
			return name.endsWith(META_FILE_EXTENTION);
		};
	} ;
	
	/**
	 * Replaced on every rollover, so appends always go to the newest log file of the session.
	 */
	public File currentLogFile ;
	
	private FileFilter logFileFilter = new FileFilter() {
		public boolean accept(File pathname) {
			final String name = pathname.getName().toLowerCase();
			return name.endsWith(LOG_FILE_EXTENTION);
		};
	} ;

	
	public LogFileWriter(String packageName) {

		// Static, so every instance shares the root and the last constructed writer decides it.
		logFileRootDirectory = SDPATH + "Android/data/"+packageName + "/log/";
		
		// Without an SD card the root is not created, and later file creation fails and only logs
		// an error.
		if (DeviceUtil.isExistSDCard()) {
			// create in sd card
			createDirectory(logFileRootDirectory);
		}else {
			Log.e(TAG, " ~ LogFileWriter init ~ SD Card Is not Useable !!! " ) ;
		}
	}

	public void createSessionDirectory(String sessionId ) {
		this.sessionId = sessionId ;
		// Each call makes a new directory named by the current time in milliseconds, even for the
		// same sessionId.
		currentSessionDir = logFileRootDirectory + System.currentTimeMillis() + "/";
		createDirectory(currentSessionDir);
	}

	// 在session根目录中，生成meta文件
	public void createAndWriteMetaFile(MetaData metaData) {
		
		// The meta file is named by the id inside metaData, not by the sessionId field.
		String metaFilePath = currentSessionDir + metaData.getSessionId() + META_FILE_EXTENTION ;
		try {

			// createNewFile leaves an existing file as is, so a repeated call appends another JSON
			// line to it.
			File file = createFile(metaFilePath);
			Gson gson = new Gson() ;
			String data = gson.toJson(metaData);
			writeContent2File(file, data) ;

		} catch (IOException e) {
			
			Log.e(TAG, " ~ crateMetaFile [" + metaFilePath + "]  Failed !!! ");
		}

	}

	// 生成一个log文件
	public void createEmptyLogFile() {
		// Name is sessionId, an underscore, and the millisecond time, so a rollover in a later
		// millisecond gets a distinct file.
		String logFilePath = currentSessionDir + sessionId + "_" + System.currentTimeMillis() + LOG_FILE_EXTENTION ;
		try {
			currentLogFile = createFile(logFilePath);
		} catch (IOException e) {
			// On failure currentLogFile keeps its previous value, so writes continue there.
			Log.e(TAG, " ~ createEmptyLogFile [" + logFilePath + "] Failed !!!");
		}
	}

	private void checkLogFileSize() {
		if (null != currentLogFile && currentLogFile.exists() ) {
			long length = currentLogFile.length();
			// Integer division rounds down: 2047 bytes gives 1 KB, so with a 1 KB limit it rolls
			// over but at 1023 bytes it does not.
			long fileSize = length / 1024 ;
			int maxFileSize = AnalyticsManager.shared().getPreference().getLogFileMaxSizeKB();
			// The check runs before the write, so one append can push a file past the limit; the
			// next append starts a new file.
			if (fileSize >= maxFileSize) {
				createEmptyLogFile(); // 再生成一个log文件
			}
		}
	}
	
	// 将log数据写到当前的log文件中
	public void appendLog(String data) {
		// Writes nothing if no log file exists yet, because writeContent2File skips a null or
		// missing file.
		checkLogFileSize() ;
		writeContent2File(currentLogFile, data);
	}
	
	public void appendLog(List<String> data) {
		checkLogFileSize() ;
		writeContent2File(currentLogFile, data);
	}

	
	
	// 需要上传的旧 LogSession目录
	public List<String> loadLastSessionDirectorys() {
		List<String> sessionDirectoryList = new ArrayList<String>();
		if (DeviceUtil.isExistSDCard()) {
			File rootDirectory = new File(logFileRootDirectory);
			if (rootDirectory.exists() && rootDirectory.isDirectory()) {
				File[] files = rootDirectory.listFiles() ;
				// Includes every subdirectory, including the current session's if it is still in
				// use.
				for(File f : files ){
					if (f.isDirectory()) {
						sessionDirectoryList.add(f.getAbsolutePath()) ;
					}
				}
			}
			
		}
		return sessionDirectoryList ;
	}
	
	public List<FileToUpload> loadFileUnderSessionDirectory(String sessionDirectoryPath){
		List<FileToUpload> dataFileList = new ArrayList<FileToUpload>();
		File sessionDirectory = new File(sessionDirectoryPath) ;
		if ( sessionDirectory.exists() && sessionDirectory.isDirectory() ) {
			
			String fileType = "text/plain" ;
			
			File[] metaFiles = sessionDirectory.listFiles(metaFileFilter) ;
			File[] logFiles = sessionDirectory.listFiles(logFileFilter) ;
			
			// Fields are numbered from 1 in listing order with StringUtil.paddingLeft, so the
			// first meta file gets "meta-" plus the padded "1".
			for(int i = 0 ; i < metaFiles.length ; i ++){
				File metaFile = metaFiles[i] ;
				String path = metaFile.getAbsolutePath() ;
				String name = metaFile.getName() ;
				String field = META_FIELD_NAME_PERFIX + StringUtil.paddingLeft(String.valueOf(i+1), 2, "0") ;
				FileToUpload fileUpload = new FileToUpload(path,field,name,fileType) ;
				dataFileList.add(fileUpload) ;
			}

			// Log numbering restarts at 1 under its own prefix; meta entries always come before
			// log entries in the result.
			for(int i = 0 ; i < logFiles.length ; i ++){
				File metaFile = logFiles[i] ;
				String path = metaFile.getAbsolutePath() ;
				String name = metaFile.getName() ;
				String field = LOG_FIELD_NAME_PREFIX + StringUtil.paddingLeft(String.valueOf(i+1), 2, "0") ;
				FileToUpload fileUpload = new FileToUpload(path,field,name,fileType) ;
				dataFileList.add(fileUpload) ;
			}

			
			
		}
		return dataFileList ;
	}

	
	/**
	 * 上传之后，删除掉log文件和session目录
	 */
	public void deleteLogFilesAndSessionDir(String sessionDirectoryPath) {
		// The boolean result is dropped, so a partial deletion goes unreported.
		deleteDirectory(sessionDirectoryPath) ;
	}

	
	/**
	 * 删除文件
	 */
	private boolean deleteFile(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		// 路径为文件且存在则进行删除
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}
		return flag;
	}
	
	
	/** 
	 * 删除目录（文件夹）以及目录下的文件 
	 * @param sPath 被删除目录的文件路径 
	 * @return 目录删除成功返回true，否则返回false 
	 */  
	private boolean deleteDirectory(String sPath) {  
	    //如果sPath不以文件分隔符结尾，自动添加文件分隔符  
	    if (!sPath.endsWith(File.separator)) {  
	        // The trailing separator is added before building the File object.
	        sPath = sPath + File.separator;  
	    }  
	    File dirFile = new File(sPath);  
	    //如果dir对应的文件不存在，或者不是一个目录，则退出  
	    if (!dirFile.exists() || !dirFile.isDirectory()) {  
	        return false;  
	    }  
	    boolean flag = true;  
	    //删除文件夹下的所有文件(包括子目录)  
	    File[] files = dirFile.listFiles();  
	    // Recurses into subdirectories and stops at the first file or directory it cannot delete,
	    // leaving the rest in place.
	    for (int i = 0; i < files.length; i++) {  
	        //删除子文件  
	        if (files[i].isFile()) {  
	            flag = deleteFile(files[i].getAbsolutePath());  
	            if (!flag) break;  
	        } //删除子目录  
	        else {  
	            flag = deleteDirectory(files[i].getAbsolutePath());  
	            if (!flag) break;  
	        }  
	    }  
	    if (!flag) return false;  
	    //删除当前目录  
	    if (dirFile.delete()) {  
	        return true;  
	    } else {  
	        return false;  
	    }  
	}  
	

	
	private File createDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdirs also creates missing parents; its result is not checked.
			file.mkdirs() ;
		}
		return file ;
	}


	private File createFile(String fileFullPath) throws IOException {
		File file = new File(fileFullPath);
		file.createNewFile();
		return file ;
	}

	private void writeContent2File(File targetFile, String content) {
		// A null or missing file makes the call a silent no-op.
		if (null != targetFile && targetFile.exists() ) {
			FileOutputStream fileOutputStream = null ;
			OutputStreamWriter outputStreamWriter = null ;
			BufferedWriter bufferWriter = null ;
			
			   try{   
			       // Opened in append mode, so every call adds to the end of the file.
			       fileOutputStream = new FileOutputStream(targetFile,true) ;
			       outputStreamWriter = new OutputStreamWriter(fileOutputStream,"UTF-8");   
			       bufferWriter = new BufferedWriter(outputStreamWriter);   
			       // Each entry ends with a tab then a newline, which makes one line per record.
			       bufferWriter.write(content+"\t\n");   
			       
			   }catch(Exception e){   
			       e.printStackTrace();   
			   }finally{
			   		try {
			   			if (bufferWriter != null) {
							// Closing the buffered writer first flushes pending text to the file;
							// the later closes act on streams it already closed.
							bufferWriter.close() ;
			   			}
			   			if (outputStreamWriter != null) {
							outputStreamWriter.close();
			   			}
			   			if (fileOutputStream != null) {
							fileOutputStream.close(); 
			   			}
					} catch (IOException e) {
						e.printStackTrace();
					} 
			   }
			
		}
	}

	private void writeContent2File(File targetFile, List<String> content) {
		if (null != targetFile && targetFile.exists() ) {
			FileOutputStream fileOutputStream = null ;
			OutputStreamWriter outputStreamWriter = null ;
			BufferedWriter bufferWriter = null ;
			
			   try{   
			       fileOutputStream = new FileOutputStream(targetFile,true) ;
			       outputStreamWriter = new OutputStreamWriter(fileOutputStream,"UTF-8");   
			       bufferWriter = new BufferedWriter(outputStreamWriter);   
			       // Writes all entries through one stream open; a failure mid-list keeps the
			       // entries already written.
			       for(int i = 0 ; i < content.size() ; i ++){
			       		bufferWriter.write(content.get(i)+"\t\n");
			       }
			       
			   }catch(FileNotFoundException e){   
			       e.printStackTrace();   
			   } catch (UnsupportedEncodingException e) {
				   e.printStackTrace();   
			   } catch (IOException e) {
				   e.printStackTrace();   
			   }finally{
			   		try {
			   			if (bufferWriter != null) {
							bufferWriter.close() ;
			   			}
			   			if (outputStreamWriter != null) {
							outputStreamWriter.close();
			   			}
			   			if (fileOutputStream != null) {
							fileOutputStream.close(); 
			   			}
					} catch (IOException e) {
						e.printStackTrace();
					} 
			   }
			
		}
	}

}
