/*
 * Builds the bookshelf screen: a cover-flow of recently read books, an ad slot, and four summary
 * tiles (favorited, updated, recently read, downloaded) whose counts come from the local database
 * and shared preferences. On each resume it reloads the cover-flow in a background task and
 * refreshes the update badge and tile texts on the main thread. For a logged-in user it also
 * fetches favorite ids from the server in a second task, and a successful fetch redraws the tiles.
 * initView must run before setActionListener and setSearchHead because both use the views it looks
 * up. Tapping a tile opens the matching list screen, and tiles that need an account redirect to
 * login.
 */
package com.lordalio.module.bookshlef;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseFragment;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.FavoriteJAO;
import com.lordalio.module.bookshlef.CoverflowAdapter;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.StringUtils;
import com.lordalio.verdor.coverflow.FancyCoverFlow;

import java.util.ArrayList;
import java.util.List;

public class BookShlefFragment extends BaseFragment implements View.OnClickListener{
	private ADProxy adProxy;
	private RelativeLayout adRootView;
	private TextView tvBookshelfSerach;
	private TextView tvCoverflowEmptyView;
	private FancyCoverFlow coverflowRecentRead;
	private TextView tvFavoritedBooks;
	private TextView tvUpdatingBooks;
	private TextView tvUpdatingCount;
	private TextView tvRecentReadBooks;
	private TextView tvDownloadedBooks;
	private TextView tvDownloadedBooksTip;
	private ScrollView scrollView;
	private CoverflowAdapter coverflowAdapter;
	
	/**
	 * Views are looked up here rather than in onCreateView because initView reads them through
	 * getView(), which is only available after onCreateView has returned.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setActionListener();
		setSearchHead(getView().getContext());
	}
	
	/**
	 * Inflating with a null parent means the layout's root layout params are not resolved against
	 * the container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bookshelf_portlet, null);
	}
	
	public void initView(){
		View view = getView();
		scrollView = (ScrollView) view.findViewById(R.id.bookself_scroll);
		tvBookshelfSerach = (TextView) view.findViewById(R.id.tv_bookshelf_serach);
		tvCoverflowEmptyView = (TextView) view.findViewById(R.id.tv_bookshelf_coverflow_empty_view);
		coverflowRecentRead = (FancyCoverFlow) view.findViewById(R.id.coverflow_bookshelf_recent_read);
		// A negative spacing makes adjacent covers overlap instead of leaving gaps.
		coverflowRecentRead.setSpacing(-20);
		coverflowAdapter = new CoverflowAdapter(getActivity());
		coverflowRecentRead.setAdapter(coverflowAdapter);
		tvFavoritedBooks = (TextView) view.findViewById(R.id.tv_bookshelf_favorited_books);
		tvUpdatingBooks = (TextView) view.findViewById(R.id.tv_bookshelf_updating_books);
		tvUpdatingCount = (TextView) view.findViewById(R.id.tv_bookshelf_update_count);
		tvRecentReadBooks = (TextView) view.findViewById(R.id.tv_bookshelf_recent_read);
		tvDownloadedBooks = (TextView) view.findViewById(R.id.tv_bookshelf_downloaded_books);
		tvDownloadedBooksTip = (TextView) view.findViewById(R.id.tv_bookshelf_downloaded_books_tip);
		SpannableString searchSpannable = new SpannableString("img   在书架中搜索");
		// The span covers indices 0 to 3, the three letters "img", so those letters are drawn as
		// the search icon while the spaces and the label stay as text.
		searchSpannable.setSpan(new ImageSpan(getActivity(), R.drawable.icon_search), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		tvBookshelfSerach.setText(searchSpannable);
		adRootView = (RelativeLayout) view.findViewById(R.id.bookshelf_ad_root_view);
		
		loadAD();
	}
	
	private void setActionListener(){
		tvBookshelfSerach.setOnClickListener(this);
		tvCoverflowEmptyView.setOnClickListener(this);
		tvFavoritedBooks.setOnClickListener(this);
		tvUpdatingBooks.setOnClickListener(this);
		tvRecentReadBooks.setOnClickListener(this);
		tvDownloadedBooks.setOnClickListener(this);
		coverflowRecentRead.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//获取最新阅读书籍对象
				ReadBook book=(ReadBook) parent.getAdapter().getItem(position);
				// Placeholder covers added by loadRecentReadBooksFromDatabase have a null id, so
				// tapping one does nothing.
				if(book.getId() != null){
					AnalyticsTools.startReadBook(BookShlefFragment.this.getActivity(),
							"bookshelf_coverflow", book);
					Intent intent = new Intent(getActivity(), ReadMainActivity.class);
					intent.putExtra("BookId", book.getId());
					startActivity(intent);
				}
			}
		});
	}
	
	private void loadAD() {
		// The proxy is created at most once per fragment instance, so a repeated initView reuses
		// it instead of requesting a second ad.
		if(adProxy==null) {
			Log.d("bookshelf","bookshelf:123");
			adProxy = ADProxyFactory.create("location_book_shelf", "CHANNEL_VOICES", null, null);
			adProxy.setListener(new ADListenerAdapter() {
				
				@Override
				public void onAdDismiss() {
				}
				
				@Override
				public void onADLoaded(ADData ad) {
					super.onADLoaded(ad);
					// Each successful load appends the ad's view as another child of adRootView.
					adRootView.addView(ad.getView());
				}
			});
			adProxy.loadAD(getActivity(), BaseApp.getApp());
		}
	}
	
	/**
	 * 更新用户收藏及更新的书籍提示信息
	 */
	public void updateUserBooksStatusTip() {
		// Counts are kept as strings and parsed back with Integer.parseInt below. favoritedCount
		// stays "0" when logged out, so the favorites tile then shows the login hint.
		String favoritedCount = "0";
		String recentReadCount = "0";
		String downloadCount = "0";
		// The same user id string keys both the stored favorite count and the new-download flag in
		// shared preferences.
		String uid=""+AccountManager.getInstance().getUcId();
		//获取用户收藏数目
		if(AccountManager.getInstance().isLogined()) {
			favoritedCount = ""+TangYuanSharedPrefUtils.getInstance().get_favCount(uid);
		}
		//最近阅读
		recentReadCount = ""+DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getRecomReadCount();
		//获取用户已下载数目
		downloadCount = ""+DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getLoadedCount();
		
		String tip="";
		// Example: logged in with 5 favorites gives the heading plus "共5本作品". Logged in with 0
		// gives the heading plus "暂未收藏任何作品". Logged out always gives the heading plus the login
		// hint.
		if(AccountManager.getInstance().isLogined()) {
			tip="暂未收藏任何作品";
		}else {
			tip="登录后，可以将喜欢的作品收藏在这里";
		}
		if(Integer.parseInt(favoritedCount)==0) {
			tip="全部收藏\n"+tip;
		}else {
			tip="全部收藏\n共"+favoritedCount+"本作品";
		}
		SpannableString ss = StringUtils.handlerText(tip, "#333333", "#999999", 15, 11);
		tvFavoritedBooks.setText(ss);
		updatedUnReadBookTip();//更新更新书籍的提示信息
		if(Integer.parseInt(recentReadCount)==0) {
			tip="最近阅读\n暂未阅读任何作品";
		}else {
			tip="最近阅读\n共"+recentReadCount+"本";
		}
		ss = StringUtils.handlerText(tip, "#333333", "#999999", 15, 11);
		tvRecentReadBooks.setText(ss);
		if(Integer.parseInt(downloadCount)==0) {
			tip="已离线作品\n暂未下载任何作品";
			// The new-download marker is shown only when at least one book is downloaded and the
			// per-user load flag is true. Tapping the downloaded tile clears that flag.
			tvDownloadedBooksTip.setVisibility(View.GONE);
		} else {
			tip="已离线作品\n共"+downloadCount+"本";
			if (uid != null) {
				boolean hasDownLoaded = TangYuanSharedPrefUtils.getInstance()
						.get_load(uid);
				tvDownloadedBooksTip.setVisibility(hasDownLoaded ? View.VISIBLE
						: View.GONE);
			}
		}
		
		ss = StringUtils.handlerText(tip, "#333333", "#999999", 15, 11);
		tvDownloadedBooks.setText(ss);
	}
	
	/**
	 * 更新用户收藏书籍的更新提示
	 */
	public void updatedUnReadBookTip() {
		// Only the first entry of the unread-updates list names the tile. When the user is logged
		// out or the list is empty, the tile shows only the heading.
		String topUpdatedBookName = null;//最新更新的书籍名称
		if(AccountManager.getInstance().isLogined()) {
			List<ReadBook> readbook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getUpdateBookListUnRead();
			if(readbook != null && readbook.size() != 0) {
				topUpdatedBookName = readbook.get(0).getName();
			} else {
				topUpdatedBookName = null;
			}
		}
		String tip = topUpdatedBookName==null ? "有更新":"有更新\n最近更新《"+topUpdatedBookName+"》";
		SpannableString spannableText = StringUtils.handlerText(tip, "#333333", "#999999", 15, 11);
		tvUpdatingBooks.setText(spannableText);
		// The numeric badge is refreshed here as well, so one call updates both the tile text and
		// the count.
		checkHasUpdate();
	}
	
	/**
	 * 异步刷新coverflow 最近阅读书籍列表
	 */
	class LoadCoverflowBooksTask extends AsyncTask<String, Integer, List<ReadBook>>{

		@Override
		protected List<ReadBook> doInBackground(String... params) {
			// The query runs off the main thread, and 7 is the largest number of covers loaded.
			return loadRecentReadBooksFromDatabase(7);//从数据库中获取最近阅读的几本书
		}

		@Override
		protected void onPostExecute(List<ReadBook> result) {
			coverflowAdapter.setData(result);
			coverflowRecentRead.setSelection(coverflowAdapter.getSize());
			// The empty hint appears only when the database returned no rows, because lists of one
			// or two books are padded to three.
			tvCoverflowEmptyView.setVisibility(coverflowAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		}
		
	}
	
	public void refreshView(){
		// Redraws the covers from the adapter's current data without querying the database again.
		coverflowAdapter.notifyDataSetChanged();
	}
	
	public void setSearchHead(final Context context){
		if(AccountManager.getInstance().isLogined()){
			tvBookshelfSerach.setVisibility(View.VISIBLE);
			// For a logged-in user, after a 200 ms delay the scroll view scrolls down by 50 dp,
			// converted to pixels with the given context's density.
			scrollView.postDelayed(new Runnable(){

				@Override
				public void run() {
					scrollView.smoothScrollTo(0,DisplayUtil.dip2px(context, 50.0F));
				}
				
			}, 200);
		}else{
			tvBookshelfSerach.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// coverflowAdapter is created in initView, and this guard keeps onResume from using it
		// before then.
		if(this.coverflowAdapter != null){
			new LoadCoverflowBooksTask().execute("");
		}
		checkHasUpdate();
		// The tiles are first filled from local counts. LoadUserBooksStatusTask then refreshes the
		// favorite count from the server and redraws them if the fetch succeeds.
		updateUserBooksStatusTip();
		if(AccountManager.getInstance().isLogined()) {
			new LoadUserBooksStatusTask().execute();//异步获取用户收藏，已下载作品数量信息，并更新界面
		}
	}
	
	/**
	 * 从数据库中获取最近阅读的count本书籍信息
	 * @param count 数据库中取出的书籍数目
	 * @return 书籍列表，不足3本时补足空书籍占位
	 */
	private List<ReadBook> loadRecentReadBooksFromDatabase(int count) {
		// Padding example: 2 rows gives 3 - 2 = 1 placeholder with a null id, for a total of 3. 0
		// rows stays empty so the empty hint can show, and 3 or more are returned unchanged.
		List<ReadBook> datas = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getRecomReadList(count);
		
		if(datas == null){
			datas = new ArrayList<ReadBook>();
		}
		
		int size = datas.size();
		if(size>0 && size<3){
			for(int i=0; i<3-size; i++){
				ReadBook book = new ReadBook();
				book.setId(null);
				datas.add(book);
			}
		}
		return datas;
	}
	
	/**
	 * The badge shows the value of updateunreadcount only when it is above zero and the user is
	 * logged in; otherwise the badge is hidden.
	 */
	public void checkHasUpdate(){
		if(AccountManager.getInstance().isLogined()){
			int count = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateunreadcount();
			if(count > 0){
				tvUpdatingCount.setText(count+"");
				tvUpdatingCount.setVisibility(View.VISIBLE);
			}else{
				tvUpdatingCount.setVisibility(View.GONE);
			}
		}else{
			tvUpdatingCount.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取用户收藏、已下载作品状态并及时更新界面
	 */
	public class LoadUserBooksStatusTask extends AsyncTask<String, Integer, Boolean>{
		String errorMsg;
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSccuess = true;
			try {
				// The fetched ids are passed to clearFavBook on the local book table. Their count
				// is then saved under the user id, where updateUserBooksStatusTip reads it back.
				List<String> favoritedBookIds = FavoriteJAO.getInstance().getUserFavoritedBookIds();
				String[] bookids = favoritedBookIds.toArray(new String[favoritedBookIds.size()]);
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().clearFavBook(bookids);
				int favcount = (favoritedBookIds == null? 0 : favoritedBookIds.size());
				String uid=""+AccountManager.getInstance().getUcId();
				TangYuanSharedPrefUtils.getInstance().save_favCount(uid, favcount);//保存收藏书籍数目
			} catch (ErrorMsgException e) {
				isSccuess = false;
				errorMsg = e.getErrorMsg();
			}
			return isSccuess;
		}
		@Override
		protected void onPostExecute(Boolean isSccuess) {
			if(isSccuess){
				updateUserBooksStatusTip();
			}
		}		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_bookshelf_serach: {
			getActivity().startActivity(new Intent(getActivity(), BookshelfSearchActivity.class));
			break;
		}
		case R.id.tv_bookshelf_coverflow_empty_view: {
			((HomeActivity)getActivity()).selectTab(0);
			break;
		}
		case R.id.tv_bookshelf_favorited_books: {
			if(!AccountManager.getInstance().isLogined()){
				startLoginActivity();
			}else {
				getActivity().startActivity(new Intent(getActivity(), UserFavoritedBooksActivity.class));
			}
			break;
		}
		case R.id.tv_bookshelf_updating_books: {
			if(!AccountManager.getInstance().isLogined()){
				startLoginActivity();
			}else {
				startActivity(new Intent(getActivity(), FavoritedUpadtingBooksActivity.class));
			}
			break;
		}
		case R.id.tv_bookshelf_recent_read: {
			startActivity(new Intent(getActivity(), RecentReadBooksActivity.class));
			break;
		}
		case R.id.tv_bookshelf_downloaded_books: {
			startActivity(new Intent(getActivity(), OfflinedBooksActivity.class));
			String uid=""+AccountManager.getInstance().getUcId();
			TangYuanSharedPrefUtils.getInstance().save_load(uid, false);//清除新下载作品的提示标记
			// The marker is cleared both in preferences and on screen, so it stays hidden on the
			// next tile refresh as well.
			if(this.tvDownloadedBooksTip.getVisibility() == View.VISIBLE){
				this.tvDownloadedBooksTip.setVisibility(View.GONE);
			}
			break;
		}
		default:break;
		}
	}
	
	/**
	 * Opened from the favorites and updates tiles when no user is logged in.
	 */
	public void startLoginActivity(){
		Intent intent=new Intent(getActivity(),AccountLoginActivity.class);
		getActivity().startActivity(intent);
	}

}
