/*
 * Share screen shown after publishing, filled from a locally stored chapter and its book. onCreate
 * reads the localchapterid and book_publish extras. It looks up the chapter by its local id, then
 * the book by the chapter's local book id, and binds the views. The ShareView then gets an
 * anonymous ShareContextListener that reads those two records each time a getter is called. If
 * either lookup finds nothing, no share context is set. The OK button acts like Back.
 */
package com.lordalio.module.share;

import android.os.Bundle;
import android.view.View;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.PathUtil;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;

import java.io.File;

public class WritePublishShareActivity extends ActivityAnalyticsSupported implements android.view.View.OnClickListener {

	private ShareView mShareView;
	private WriteChapter writeChapter; 
	private WriteBook writeBook;
	private long localchapterid;
	private long book_publish;
	
	private View btnOk;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_share_act);
		localchapterid = getIntent().getLongExtra("localchapterid",0);
		book_publish = getIntent().getLongExtra("book_publish",0);
		
		// A missing extra defaults to 0, which skips both lookups and leaves writeChapter and
		// writeBook null.
		if (localchapterid > 0) {
			writeChapter = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().findByLocalChapterId(localchapterid);
			if (writeChapter != null) {
				writeBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(writeChapter.getLocal_book_id());
			}
		}
		
		initView();
		setListener();
		setData();
	}

	private void setData() {
		if (writeBook != null && writeChapter != null) {
			mShareView.setShareContext(new ShareContextListener() {
				
				@Override
				public String getShareUrl() {
					// The URL is built from the server-side book and chapter ids, not the local
					// ids used for the lookups.
					return "http://i.app.example/book/chapter/"+writeBook.getBook_id()+"/"+writeChapter.getChapter_id()+"/index.html";
				}
				
				@Override
				public String getShareTitle() {
					return writeBook.getName();
				}
				
				@Override
				public String getShareImageurl() {
					return writeBook.getCover_url();
				}
				
				@Override
				public String getShareMessage() {
					return null;
				}
				
				@Override
				public String getChapterId() {
					return writeChapter.getChapter_id()+"";
				}

				@Override
				public String getBookId() {
					// The book id comes from the chapter record, not from writeBook.
					return writeChapter.getBook_id() + "";
				}

				@Override
				public String getChapterTitle() {
					return writeChapter.getTitle();
				}

				@Override
				public String getChapterUrl() {
					// Prefers content.xml in the chapter's local directory and falls back to the
					// chapter's content_url when that file does not exist.
					String filePath = PathUtil.getChapterPathByLocalChapterId(writeChapter.getId(),writeChapter.getLocal_book_id());
			    	String fileDir = filePath + "/content.xml";
			    	File file = new File(fileDir);
			    	if (!file.exists()) {
			    		fileDir = writeChapter.getContent_url();
					}
					return fileDir;
				}

				@Override
				public String getBookName() {
					return writeBook.getName();
				}

				@Override
				public String getBookSummary() {
					return writeBook.getSummary();
				}

				@Override
				public int getSharePosition() {
					// A book_publish of 1 gives 513; any other value, including a missing extra
					// read as 0, gives 516.
					return book_publish == 1 ? 513 : 516;
				}

				@Override
				public String getCallbackId() {
					
					return null;
				}

				@Override
				public String getShareImageLocalPath() {
					return null;
				}
			});
		}
	}

	private void initView() {
		btnOk = findViewById(R.id.btn_ok);
		mShareView = (ShareView) findViewById(R.id.shareview);
	}

	private void setListener() {
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			onBackPressed();
		}
	}

}
