package com.lordalio.module.common.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixneren.gluepudding.core.ActivityStatusInterFace;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.FavoriteJAO;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.module.common.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

public class FavoriteBookTask extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private ReadBook book;
	private boolean isFavorite;
	private LoadingDialog loadingDialog;
	private String errorMsg;
	private boolean needShowToast = true;
	private boolean showDialog = true;
	
	public FavoriteBookTask(Context context,ReadBook book,boolean isFavorite){
		this(context, book, isFavorite, false);
	}
	
	public FavoriteBookTask(Context context,ReadBook book,boolean isFavorite,boolean needShowToast){
		this(context, book, isFavorite, needShowToast,true);
	}
	
	public FavoriteBookTask(Context context,ReadBook book,boolean isFavorite,boolean needShowToast,boolean showDialog){
		this.context = context;
		this.book = book;
		this.isFavorite = isFavorite;
		this.needShowToast = needShowToast;
		this.showDialog = showDialog;
	}
	
	@Override
	protected void onPreExecute() {
		if(showDialog){  	
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(context, isFavorite?"正在添加到收藏...":" 正在取消收藏...");
    		}
			if(context != null && !((ActivityStatusInterFace)context).isActivityStopped()){
				loadingDialog.show();
			}
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String jscallbackId = null;
		if(params.length>0){
			jscallbackId = params[0];
		}
		boolean isSuccess = false;
		try{
			if(isFavorite){
				isSuccess = FavoriteJAO.getInstance().favoritedBook(book.getId(),jscallbackId);
			}else{
				isSuccess = FavoriteJAO.getInstance().unfavoriteBook(book.getId(),jscallbackId);
			}
			if(isSuccess){//操作成功，更新作品状态
				book = updateBookStatus(isFavorite, book);
			}
		}catch(ErrorMsgException e){
			errorMsg = e.getErrorMsg();
			if(StringUtil.isNumeric(errorMsg)){
				int code = Integer.parseInt(errorMsg);
				if(code == 10311){//已经收藏此书
					isSuccess = true;
					book.setFav(1);
					book.setFavTime(System.currentTimeMillis());
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
				}else if(code == 10312){//尚未收藏此书
					isSuccess = true;
					book.setFav(0);
					book.setFavTime(0);
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
				}
			}else{
				isSuccess = false;
			}
		}
		return isSuccess;
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		if(showDialog){
			if( context !=null && !((ActivityStatusInterFace)context).isActivityStopped() && loadingDialog!=null && loadingDialog.isShowing()){
	    		loadingDialog.dismiss();
	    	}
		}
		if(isSuccess){
			//发消息
			EventBus.getDefault().post(new BookFavoritedMessage(book, isFavorite));
			if(needShowToast){
				if(isFavorite){
					Toast.makeText(context, "作品成功添加到收藏!", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "取消收藏成功!", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			if(!StringUtil.isBlank(errorMsg) && !StringUtil.isNumeric(errorMsg)){
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private ReadBook updateBookStatus(boolean isFavorite,ReadBook book){
		int favoriteFalg = isFavorite ? 1 : 0;
		long favoriteTime = isFavorite ? System.currentTimeMillis() : 0;

		ReadBook bookFromLocal = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(book.getId());
		if(bookFromLocal!=null){//数据库中是否有这本书，有则更新作品状态，没有则新建作品存入数据库
			long count = bookFromLocal.getBookShelfCount();
			if (isFavorite) { //如果是收藏，shelvecount为加1
				count++;
			}else {  //如果是取消收藏，shelvecount为减1
				count--;
			}
			if (count<0) {
				count = 0;
			}
			bookFromLocal.setFav(favoriteFalg);
			bookFromLocal.setFavTime(favoriteTime);
			bookFromLocal.setBookShelfCount(count);
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(bookFromLocal);
			book = bookFromLocal;
		}else{//新建书籍
			long count = 0;
			if (isFavorite) { //如果是收藏，shelvecount为加1
				count++;
			}else {  //如果是取消收藏，shelvecount为减1
				count--;
			}
			if (count<0) {
				count = 0;
			}
			book.setFav(favoriteFalg);
			book.setFavTime(favoriteTime);
			book.setBookShelfCount(count);
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
		}
		return book;
	}
}
