/*
 * Runs Lucene index and search work on the IntentService worker thread. On its first onStart it
 * subscribes to EventBus. Each action message is re-sent to itself as an Intent, so actions queue
 * up and run one at a time in onHandleIntent. Before any action, the whole index is built when
 * LuceneConfig reports it missing. The action extra then selects searching, which posts a result
 * message, re-indexing one chapter's content path, or deleting a chapter's or a book's index.
 */
package com.lordalio.module.searchwords.lucene;

import android.app.IntentService;
import android.content.Intent;

import com.lordalio.content.util.PathUtil;
import com.lordalio.message.lucene.LucenerActionMessage;
import com.lordalio.message.lucene.LucenerSearchResultMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * lucene的索引查询工作，通过此Service在后台异步进行
 */
public class SearchService extends IntentService {
	
	/**
	 * Owned by this instance and used only from onHandleIntent, which IntentService runs on a
	 * single worker thread.
	 */
	private LuceneIndexer indexer = new LuceneIndexer();
	private BookSearcher searcher = new BookSearcher();
	public SearchService() {
		super("SearchService");
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final LucenerActionMessage actionMsg) {
		// The message bundle carries the action key and IDs that onHandleIntent reads back as
		// extras.
		Intent intent = new Intent(SearchService.this, SearchService.class);
		intent.putExtras(actionMsg.bundle);
		SearchService.this.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		String action = intent.getStringExtra(LucenerActionMessage.KEY_ACTION);
		// 首先检测是否进行索引
		if (LuceneConfig.isIndexMissing()) {
			// The first action after the index goes missing waits for a full indexAll, so that
			// search can take much longer.
			indexer.indexAll();
		}
		if (LucenerActionMessage.ACTION_SEARCH.equals(action)) {

			String keyword = intent.getStringExtra(LucenerActionMessage.KEY_WORD);
			long localBookId = intent.getLongExtra(LucenerActionMessage.KEY_LOCAL_BOOK_ID, -1);
			
			List<SearchResult> results = searcher.search(keyword, localBookId);
			// Posted from the worker thread; the activity's MAIN-mode subscriber receives it on
			// the main thread.
			EventBus.getDefault().post(new LucenerSearchResultMessage(results));
		} else if (LucenerActionMessage.ACTION_UPDATE.equals(action)) {
			
			long localBookId = intent.getLongExtra(LucenerActionMessage.KEY_LOCAL_BOOK_ID, -1);
			long localChapterId = intent.getLongExtra(LucenerActionMessage.KEY_LOCAL_CHAPTER_ID, -1);
			String path = PathUtil.getContentXmlPath(localChapterId, localBookId);
			indexer.indexDirectory(path);
		} else if (LucenerActionMessage.ACTION_DELETE_CHAPTER.equals(action)) {
			
			long localChapterId = intent.getLongExtra(LucenerActionMessage.KEY_LOCAL_CHAPTER_ID, -1);
			indexer.deleteChapterIndex(localChapterId);
		} else if (LucenerActionMessage.ACTION_DELETE_BOOK.equals(action)) {
			
			long localBookId = intent.getLongExtra(LucenerActionMessage.KEY_LOCAL_BOOK_ID, -1); 
			indexer.deleteBookIndex(localBookId);
		}
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The static flag and the isRegistered check keep repeated startService calls from
		// registering the service again.
		if(!started){
			if(!EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().register(this);
			started = true;
		}
	}
	
	public static boolean started = false;
}
