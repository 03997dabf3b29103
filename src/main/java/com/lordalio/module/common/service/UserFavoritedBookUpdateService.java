package com.lordalio.module.common.service;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.FavoriteJAO;
import com.lordalio.content.service.BasicService;

// 定时拉取用户收藏作品的更新
public class UserFavoritedBookUpdateService extends BasicService<Object>{
	
	FavoriteJAO favoriteJAO = null;
	
	public UserFavoritedBookUpdateService(){
		favoriteJAO = FavoriteJAO.getInstance();
		setInterval(5*60*1000);
	}
	
	public static UserFavoritedBookUpdateService instance;
	public static UserFavoritedBookUpdateService getInstance(){
		if(instance == null){
			instance = new UserFavoritedBookUpdateService();
		}
		return instance;
	}
	
	@Override
	protected void doRun(Object... params) throws ErrorMsgException {
		if(AccountManager.getInstance().isLogined()){
			favoriteJAO.getFavrotedBookUpdated();
		}
	}
}
