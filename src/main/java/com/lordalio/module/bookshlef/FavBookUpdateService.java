/*
 * Lazily created singleton whose BasicService interval is set to 5*60*1000 ms, five minutes; each
 * run fetches favourite-book updates only while a user is logged in.
 */
package com.lordalio.module.bookshlef;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.service.BasicService;

public class FavBookUpdateService extends BasicService<Object>{

	public static FavBookUpdateService instance = null;
	
	public static FavBookUpdateService getInstance()
	{
		if(instance == null)
		{
			instance = new FavBookUpdateService();
		}
		return instance;
	}
	
	FavBookUpdateJao updatejao = null;
	public FavBookUpdateService()
	{
		updatejao = new FavBookUpdateJao();
        setInterval(5*60*1000);
	}

	
	@Override
	protected void doRun(Object... params) throws ErrorMsgException {
		if(AccountManager.getInstance().isLogined())
			updatejao.getUpdateList();
	}

}
