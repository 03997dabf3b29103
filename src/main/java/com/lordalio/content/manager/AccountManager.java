/*
 * Puts the session layer's account manager behind the method names older callers use, and adds the
 * account requests. Each method forwards its call to one of three places: an inherited session
 * method, the one AccountJAOImpl this object holds, or, for phone sign-in, a new
 * PhoneCodeManagerJAO. Callers reach the object through getInstance, which builds it once. The
 * constructor creates the request object over the shared-preference store, so every accountJao
 * request in this class goes through that one store.
 */
package com.lordalio.content.manager;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.bind.OAuth2BindData;
import com.lordalio.content.bean.Association;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.content.bean.Version;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.AccountJAOImpl;
import com.lordalio.content.net.jsonRequest.PhoneCodeManagerJAO;

import java.util.ArrayList;

/**
 * The account manager of content.session under the names its older callers use, with the
 * account requests of AccountJAOImpl: sign-in by platform or phone, binding, profile updates and
 * home backgrounds.
 */
public class AccountManager extends com.lordalio.content.session.AccountManager {

	/**
	 * The single instance, set by the first getInstance call and returned to every later one.
	 */
	private static AccountManager instance;

	private final AccountJAOImpl accountJao;

	protected AccountManager() {
		// Every request here except phone sign-in goes through this one object, built over the
		// shared-preference store.
		accountJao = new AccountJAOImpl(TangYuanSharedPrefUtils.getInstance());
	}

	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * The stored account, or an empty one when none is stored.
	 */
	public Account readAccount() {
		return getAccount();
	}

	public boolean isLogined() {
		return isLoggedIn();
	}

	public long getUcId() {
		return getUserId();
	}

	public boolean isLoginUser(long userId) {
		// Short-circuits: when no one is signed in, the id is never compared, so the result is
		// false for any userId.
		return isLoggedIn() && isCurrentUser(userId);
	}

	public boolean isCurrentUserWebLogin() {
		return isCurrentUserMarked();
	}

	/**
	 * Fetches the account from the server, stores it and returns the stored copy.
	 */
	public Account refresh() throws ErrorMsgException {
		// Makes a server request each time, unlike readAccount, which calls the inherited
		// getAccount instead.
		return accountJao.refresh();
	}

	public boolean loginQQ(String appVersion, String uniqueId) throws ErrorMsgException {
		// The last argument false makes this a sign-in; bindQQ sends the same "qq" request with
		// true.
		return accountJao.login("qq", appVersion, uniqueId, false);
	}

	public boolean loginWeibo(String appVersion, String uniqueId) throws ErrorMsgException {
		// Weibo goes by the platform key "sina" in every request here: sign-in, bind and unbind
		// alike.
		return accountJao.login("sina", appVersion, uniqueId, false);
	}

	public boolean loginSM(String phone, String password, String appVersion, String uniqueId) throws ErrorMsgException {
		// Phone sign-in does not use accountJao; a new PhoneCodeManagerJAO is built on each call.
		return new PhoneCodeManagerJAO().phonelogin(phone, password, appVersion, uniqueId);
	}

	public boolean bindQQ(String appVersion, String uniqueId) throws ErrorMsgException {
		// Same request as loginQQ, with the bind flag set.
		return accountJao.login("qq", appVersion, uniqueId, true);
	}

	public boolean bindWeibo(String appVersion, String uniqueId) throws ErrorMsgException {
		return accountJao.login("sina", appVersion, uniqueId, true);
	}

	public boolean unbindQQ() throws ErrorMsgException {
		return accountJao.unbind("qq");
	}

	public boolean unbindWeibo() throws ErrorMsgException {
		return accountJao.unbind("sina");
	}

	public boolean unbindphone() throws ErrorMsgException {
		return accountJao.unbindPhone();
	}

	/**
	 * Stores the platform tokens the server keeps for this account.
	 */
	public OAuth2BindData getAccessToken() throws ErrorMsgException {
		return accountJao.getAccessToken();
	}

	public boolean update(String nickName) throws ErrorMsgException {
		return accountJao.update(nickName);
	}

	public boolean update(String nickName, String gender) throws ErrorMsgException {
		return accountJao.update(nickName, gender);
	}

	public boolean update(boolean isAuth, String bgid, String nickname, int gender, String birthday, String name,
			String email, String phone, String qq, String address, String statusinfo) throws ErrorMsgException {
		// Unlike the other update overloads, this one does not pass a boolean through. It returns
		// true when the request gives back any non-null result.
		return accountJao.update(isAuth, bgid, nickname, gender, birthday, name, email, phone, qq, address,
				statusinfo) != null;
	}

	public void updateQQ(String qq) throws ErrorMsgException {
		accountJao.updateQQ(qq);
	}

	public boolean updateStatusInfo(String statusInfo) throws ErrorMsgException {
		return accountJao.updateStatusInfo(statusInfo);
	}

	public boolean updateAvatar(String path) throws ErrorMsgException {
		return accountJao.updateAvatar(path);
	}

	public ArrayList<Association> getAllAssociation() throws ErrorMsgException {
		return accountJao.getAllAssociation();
	}

	public boolean setAssociation(long associationId) throws ErrorMsgException {
		return accountJao.setAssociation(associationId);
	}

	/**
	 * Adds one page of the members to datas and tells whether more follow.
	 */
	public boolean getMembers(int offset, int count, ArrayList<User> datas) throws ErrorMsgException {
		// offset, count and the caller's own list go to the request unchanged, and its boolean is
		// returned as is.
		return accountJao.getMembers(offset, count, datas);
	}

	public ArrayList<HomeBg> homebg() throws ErrorMsgException {
		return accountJao.homebg();
	}

	public boolean sethomebg(long homebgId) throws ErrorMsgException {
		return accountJao.sethomebg(homebgId);
	}

	public boolean unlockhomebg(long homebgId) throws ErrorMsgException {
		return accountJao.unlockhomebg(homebgId);
	}

	public Version doAppVersionCode() throws ErrorMsgException {
		return accountJao.doAppVersionCode();
	}

	public String doReadAppVersionDesc(String url) throws ErrorMsgException {
		return accountJao.doReadAppVersionDesc(url);
	}
}
