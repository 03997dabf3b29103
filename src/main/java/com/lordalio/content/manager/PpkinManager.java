/*
 * Wraps a PpkinJAOImpl created in the constructor and forwards each call to it, behind a lazily
 * created shared instance. Only syncPpkinNum catches failures, printing them and returning; the
 * other methods pass ErrorMsgException on to the caller.
 */
package com.lordalio.content.manager;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.net.jsonRequest.PpkinJAOImpl;

import java.util.ArrayList;

public class PpkinManager extends BaseManager {
	public static PpkinManager instance;

	PpkinJAOImpl ppkinJao = null;

	public PpkinManager() {
		ppkinJao = new PpkinJAOImpl();
	}

	public static PpkinManager getInstance() {
		if (instance == null) {
			instance = new PpkinManager();
		}
		return instance;
	}

	/**
	 * 同步打赏数量
	 */
	public void syncPpkinNum() {
		try {
			ppkinJao.getPpkinNum();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getBookPpkin(String bookid) throws ErrorMsgException {
		ppkinJao.bookPpkinNum(bookid);
	}

	public void sendBookPpkin(String bookid, int count) throws ErrorMsgException {

		// Same as the three-argument overload with a null callbackid.
		ppkinJao.sendPpkin(bookid, count, null);
	}

	public void sendBookPpkin(String bookid, int count, String callbackid) throws ErrorMsgException {
		ppkinJao.sendPpkin(bookid, count, callbackid);
	}

	public boolean getPpkinList(String bookid, int offset, int count, ArrayList<BookPumpKinHistroy> lists)
			throws ErrorMsgException {

		// Returns whatever pumpList returns; lists is handed to it unchanged.
		return ppkinJao.pumpList(bookid, offset, count, lists);
	}

}
