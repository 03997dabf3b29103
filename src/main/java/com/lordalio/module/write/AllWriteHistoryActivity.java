/*
 * Shows saved chapter drafts as a history list, newest first. A background thread first runs
 * scanFiles over the writing directory, which fills files. buildHistoryItems then turns each file
 * into a HistoryEntry through parseHistoryFile. The sorted result goes to the adapter on the main
 * thread. A loading dialog stays up until that hand-off, and back presses are ignored while it
 * shows.
 */
package com.lordalio.module.write;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.write.adapter.AllWriteHistoryAdapter;
import com.lordalio.module.write.chapter.WriteChapterHistoryViewActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AllWriteHistoryActivity extends AnalyticsSupportActivity{
	
	/**列表视图**/
	private ListView listView;
	/**写作历史适配器**/
	private AllWriteHistoryAdapter adapter;
	/**所有写作文件**/
	private List<File> files = new ArrayList<File>();
	/**所有写作历史项实体对象**/
	private List<HistoryEntry> historyItems;
	/**加载进度框**/
	private TipDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_all_write_history);
		
		titleBar.setTitle("章节时光机");
		listView = (ListView) findView(R.id.lv_all_writes);
		adapter = new AllWriteHistoryAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opening an entry needs a logged-in account; otherwise the login screen opens
				// instead of the history viewer.
				if(!AccountManager.getInstance().isLoggedIn()){
					 Intent loginIntent = new Intent(AllWriteHistoryActivity.this,AccountLoginActivity.class);
					 startActivity(loginIntent);
				}else {
					// Only the absolute path of the tapped entry is passed on, under the key
					// filePath.
					HistoryEntry history = (HistoryEntry) parent.getAdapter().getItem(position);
					Intent viewIntent = new Intent(AllWriteHistoryActivity.this, WriteChapterHistoryViewActivity.class);
					viewIntent.putExtra("filePath", history.filePath);
					startActivity(viewIntent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		loadingDialog = new TipDialog(this, "加载中...");
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		
		// Scanning and parsing run off the main thread. The steps must stay in this order:
		// buildHistoryItems reads the list that scanFiles fills, and sorting needs historyItems to
		// exist.
		new HandlerThread(""){
			@Override
			public void run() {
				scanFiles(new File(StoragePaths.writeBookDir));
				buildHistoryItems();
				// compareTo sorts by lastModified ascending, so sorting and then reversing puts
				// the latest file first. For example, times 100, 300, 200 become 300, 200, 100.
				Collections.sort(historyItems);
				Collections.reverse(historyItems);
                // The adapter update and the dialog dismissal are posted to the main looper
                // because views may only be touched on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						adapter.updateData(historyItems);
						loadingDialog.dismiss();
					}
				});
			}
		}.start();
	}
	
	/**
	 * @Title: buildHistoryItems 
	 * @Description: 解析文件生成写作历史实体
	 */
	private void buildHistoryItems(){
		// The list is rebuilt from scratch. A file that fails to parse comes back null and is left
		// out, so historyItems can be shorter than files.
		historyItems = new ArrayList<HistoryEntry>(files.size());
		for(int i=0; i< files.size(); i++){
			HistoryEntry entry = parseHistoryFile(files.get(i));
			if(entry != null){
				historyItems.add(entry);
			}
		}
	}
	
	/**
	 * 处理返回键
	 */
	@Override
	public void onBackPressed() {
		//加载进度框显示时屏蔽其返回事件
		if(loadingDialog != null && loadingDialog.isShowing()){
			return;
		}
		super.onBackPressed();
	}
	
	/**
	 * @Title: parseHistoryFile 
	 * @Description: 解析写作历史记录文件
	 * @param file 写作历史文件
	 * @return HistoryEntry 写作历史实体
	 */
	private HistoryEntry parseHistoryFile(File file){
		HistoryEntry history = new HistoryEntry();
		history.filePath = file.getAbsolutePath();
		Document document = null;
		try {
			// A file that cannot be read yields null instead of an entry.
			document = Jsoup.parse(file, "utf-8");
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		
		// The title is the text of the document's head elements; when that text is empty, the
		// placeholder 无标题 is used.
		Elements head = document.getElementsByTag("head");
		head.select("title");
		if (head == null || TextUtils.isEmpty(head.text())) {
			history.title = "无标题";
		} else {
			history.title = head.text();
		}
		
    	Elements body = document.getElementsByTag("body");
		// Each newline directly before <br /> is dropped, leaving just the tag.
		String htmlContent = body.html().replaceAll("\n<br />", "<br />");
		// 去除图片标签
		Matcher imgMatcher = Pattern.compile("<\\s*img\\s+([^>]*)\\s*>").matcher(htmlContent);
		htmlContent = imgMatcher.replaceAll("");
		history.content = htmlContent;
		// The modification time drives the newest-first order. The word count is taken on the body
		// HTML that remains after the images are removed.
		history.lastModified = file.lastModified();
		history.wordCount = StringUtil.getWordLength(history.content);
		return history;
	}
	
	
	/**
	 * @Title: scanFiles 
	 * @Description: 扫描所有写作文件
	 * @param root 扫描起始文件或目录
	 */
	private void scanFiles(File root){
		// The scan descends recursively. A missing path, or a directory whose listing is null,
		// adds nothing.
		if(root == null || !root.exists()){
			return;
		}
		if(root.isDirectory()){
			File[] files = root.listFiles();
			if(files == null){
				return;
			}
			for(int i=0; i<files.length; i++){
				scanFiles(files[i]);
			}
		}else { //只显示"*.xml"结尾的文件，除"content.xml"文件
			// The test runs on the full path, so any name ending in content.xml is skipped, such
			// as chaptercontent.xml, while a.xml is kept.
			if(root.getAbsolutePath().endsWith(".xml") && !root.getAbsolutePath().endsWith("content.xml")){
				files.add(root);
			}
		}
	}
	
	
	/**
	 * @ClassName: HistoryEntry 
	 * @Description: 章节写作历史记录实体
	 */
	public static class HistoryEntry implements Comparable<HistoryEntry>{
		public String filePath;		//文件路径
		public String title;		//标题
		public String content;		//内容
		public long lastModified;	//最后修改时间
		public int wordCount;		//字数
		
		@Override
		public int compareTo(HistoryEntry another) {
			return new Long(this.lastModified).compareTo(another.lastModified);
		}
	}
}
