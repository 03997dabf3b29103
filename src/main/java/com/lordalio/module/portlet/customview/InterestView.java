/*
 * Shows a three-column grid of books picked for the user's subscribed tags, loaded nine at a time.
 * The constructor builds the SubjectView and BookGridAdapter and calls refresh at once. refresh
 * restarts from offset zero and getMoreData continues from the current offset. Both run
 * GetDataTask, whose result replaces or extends the adapter data, advances offset and sets the
 * caller's pull-to-refresh mode. Tapping a book's delete icon runs DeleteSubscibeTask, which
 * removes the book from the adapter and loads more if the grid becomes empty.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lordalio.R;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.portlet.InterestModuleBean;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.bean.subscribetag.SubribeTags;
import com.lordalio.content.manager.PortletDataHolder;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.PortletJAO;
import com.lordalio.content.net.request.SubribeTagJAO;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.discover.subscribetag.SubribeTagActivity;
import com.lordalio.module.portlet.adapter.BookGridAdapter;
import com.lordalio.umeng.AnalyticsTools;

import java.util.List;

public class InterestView extends LinearLayout {
	
	/**
	 * Supplied by the caller; this view only completes its refresh and switches its mode after
	 * each page.
	 */
	private PullToRefreshBase refreshView;
	
	private SubjectView subscibeToSubjectView;
	private BookGridAdapter subscibeToAdapter;
	private InterestModuleBean data;
	
	/**
	 * Count of books already loaded, used as the request offset; it is written on the main thread
	 * in onPostExecute and read by the next task's doInBackground.
	 */
	private int offset = 0;
	private GetDataTask loadingTask;

	public InterestView(Context context, PullToRefreshBase refreshView, InterestModuleBean data) {
		super(context);
		this.data = data;
		this.refreshView = refreshView;
		initView();
	}
	
	private void initView(){
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The null checks make each setup step run only once, and the adapter is attached to the
		// SubjectView built just above.
		if(subscibeToSubjectView == null){
			subscibeToSubjectView = new SubjectView(getContext());
			subscibeToSubjectView.setModel(1);
			subscibeToSubjectView.setNumColumns(3);
			subscibeToSubjectView.setStyle(SubjectView.STYLE_LINE_LINE_TEXT);
			subscibeToSubjectView.setTitle("看穿你的小心思");
			subscibeToSubjectView.setMoreImage(R.drawable.icon_subscribe);
			subscibeToSubjectView.setOnMoreClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SubribeTagActivity.start(getContext(), false, 1);
					AnalyticsTools.onEvent(getContext(), "portlet_block_subscribe_button");
				}
			});
			subscibeToSubjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					BookBaseRankElement bean = (BookBaseRankElement) parent.getAdapter().getItem(position);
					
					BookIndexActivity.launch(getContext(), bean.getId()+"");
					AnalyticsTools.onEvent(getContext(), "portlet_block_subscribe");
				}
			});
			this.addView(subscibeToSubjectView);
		}
		
		if(subscibeToAdapter == null){
			subscibeToAdapter = new BookGridAdapter(getContext());
			subscibeToAdapter.showTag(true);
			subscibeToAdapter.setNumColumns(3);
			subscibeToAdapter.setOnDeleteClickListener(new BookGridAdapter.OnDeleteClickListener() {
				@Override
				public void onClick(BookBaseRankElement itemData) {
					new DeleteSubscibeTask(itemData.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
					AnalyticsTools.onEvent(getContext(), "portlet_block_subscribe_delete");
				}
			});
			subscibeToSubjectView.setAdapter(subscibeToAdapter);
		}
		
		// Loading starts from the constructor, which is why data is assigned before initView runs.
		refresh();
	}
	
	public void setShowDeleteIcon(boolean isShow){
		subscibeToAdapter.setShowDelete(isShow);
	}
	
	public BookGridAdapter getBookGridAdapter(){
		return subscibeToAdapter;
	}
	
	/**
	 * Cancels without interrupting the thread; a cancelled AsyncTask does not reach onPostExecute,
	 * so an older, slower response cannot overwrite the restarted list.
	 */
	public void refresh(){
		offset = 0;
		if(loadingTask != null){
			loadingTask.cancel(false);
		}
		loadingTask = new GetDataTask();
		loadingTask.execute();
	}
	
	public void getMoreData(){
		// The call is ignored while a task is pending or running, so repeated pulls or deletes do
		// not request the same offset twice.
		if(loadingTask != null && loadingTask.getStatus() != AsyncTask.Status.FINISHED){
			return;
		}
		loadingTask = new GetDataTask();
		loadingTask.execute();
	}
	
	class GetDataTask extends AsyncTask<Void, Void, Pagination<BookBaseRankElement>>{

		@Override
		protected Pagination<BookBaseRankElement> doInBackground(Void... params) {
			
			SubribeTags subribeTags = null;
			// Remote tags are fetched only for a logged-in user; a failed fetch is printed and the
			// code falls through to the stored ids below.
			if(AccountManager.getInstance().isLogined()){
				try {
					subribeTags = SubribeTagJAO.getInstance().getSubscribeTags();
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
			}
			
			if(subribeTags == null){
				//未登录或获取失败时，读取本地标签
				subribeTags = new SubribeTags();
				subribeTags.setSubscribedTagIdsString(PortletDataHolder.getSubscribedTagIdsString());
			}
			
			StringBuffer sb = new StringBuffer();
			List<String> subribeTagsList = subribeTags.getSubscribedTagIdsString();
			if(subribeTagsList != null){
				// Joins the ids with commas, so ["3", "7", "12"] becomes "3,7,12"; a null or empty
				// list gives an empty string.
				for (int i = 0; i < subribeTagsList.size(); i++) {
					sb.append(subribeTagsList.get(i));
					if(i != subribeTagsList.size()-1){
						sb.append(",");
					}
				}
			}
			
			Pagination<BookBaseRankElement> pagination = null;
			try {
				// Requests nine books from the current offset; on failure null is returned, and
				// onPostExecute then only ends the refresh.
				pagination = PortletJAO.getInstance().getInterestBooks(data.getData_api(), sb.toString(), offset, 9);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			
			return pagination;
		}
		
		@Override
		protected void onPostExecute(Pagination<BookBaseRankElement> result) {
			super.onPostExecute(result);
			refreshView.onRefreshComplete();
			if(result != null){
				// Offset zero means a refresh, so the list is replaced; otherwise the page is
				// appended. Offset then grows by the page size, for example 0, then 9, then 18.
				if(offset == 0){
					subscibeToAdapter.updateData((List) result.getDataset());
				}else{
					subscibeToAdapter.addData((List) result.getDataset());
				}
				offset += result.getDataset().size();
				// Pulling from the end stays enabled only while the result reports more pages.
				refreshView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
		
	}
	
	
	class DeleteSubscibeTask extends AsyncTask<Void, Void, Boolean>{

		private int bookId;
		private String errMsg;
		
		public DeleteSubscibeTask(int bookId) {
			super();
			this.bookId = bookId;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Starts as false so a failed call reports failure, and the error text is kept for a
			// toast on the main thread.
			Boolean result = false;
			try {
				result = PortletJAO.getInstance().unLikeBook(bookId+"");
			} catch (ErrorMsgException e) {
				errMsg = e.getErrorMsg();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			if(errMsg != null){
				Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
			}
			if(isSuccess){
				subscibeToAdapter.deleteData(bookId);
				// When a delete leaves the grid empty, the next page is loaded at once instead of
				// showing nothing.
				if(subscibeToAdapter.getCount() == 0){
					getMoreData();
				}
			}
		}
		
	}
}
