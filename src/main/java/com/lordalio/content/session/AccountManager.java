/*
 * Singleton facade for the signed-in account. The profile is cached as JSON in AppPrefs under
 * account_v1 by saveAccount and re-parsed by getAccount on every read. Login state comes from the
 * local cookie table, not from that cache. VIP, chat, comment and balance checks combine the two.
 * Remote operations are passed straight to AccountService and surface failures as
 * ErrorMsgException.
 */
package com.lordalio.content.session;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.bind.OAuth2BindData;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.content.bean.Version;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.CookieDao;
import com.lordalio.content.db.model.LocalCookie;
import com.lordalio.content.json.AccountJsonParser;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.AccountService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * [Summary]
 *       账号管理类
 */
public class AccountManager extends BaseManager {

	/**
	 * Ranked so that a higher number means a higher tier; getVipLevel returns one of these three.
	 */
	public static int VIP_LEVEL_NONE = 0;
	public static int VIP_LEVEL_WRITER = 1;
	public static int VIP_LEVEL_SVIP = 2;
	
	/**
	 * Created by getInstance on its first call and reused after that.
	 */
	private static AccountManager instance;
	
	private AppPrefs preferences;
	private AccountService accountService;
	
	/**
	 * Takes the shared AppPrefs and AccountService instances once; every later method goes through
	 * these two fields.
	 */
	protected AccountManager(){
		preferences = AppPrefs.getInstance();
		accountService = AccountService.getInstance();
	}
	
	public static AccountManager getInstance(){
		if(instance == null){
			instance = new AccountManager();
		}
		return instance;
	}
	
	/**
	 * A null account writes an empty string under the same key, which replaces whatever profile
	 * was cached.
	 */
	public void saveAccount(Account account) {
		if (account != null) {
			preferences.putString("account_v1", AccountJsonParser.toJson(account));
		} else {
			preferences.putString("account_v1", "");
		}
	}

	public boolean loginWithPlatform(final String platform, final String authToken)
			throws ErrorMsgException {
		return accountService.updateProfile(platform, authToken);
	}
	
	
	
	public Account fetchAccount() throws ErrorMsgException {
		return accountService.fetchProfile();
	}

	/**
	 * Nothing is kept in memory: each call re-reads and re-parses account_v1, then sets an int
	 * preference keyed by the user's id onto the result. For example, id 42 reads the preference
	 * named "42".
	 */
	public Account getAccount() {
		Account account = AccountJsonParser.parseAccountWithFeeds(preferences.getString("account_v1"), null, true);
		if(account != null){
			account.setpPkinNum(preferences.getIntPref(account.getId() + ""));
		}
		return account;
	}

	/**
	 * Logged in means the cookie table holds a ty_id entry or a ty_se entry, and either one is
	 * enough. The cached account is not consulted.
	 */
	public boolean isLoggedIn() {
		CookieDao<LocalCookie, String> cookieDao = DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao();
		if(cookieDao.checkCookieItemExist("ty_id")){
			return true;
		}
		if(cookieDao.checkCookieItemExist("ty_se")){
			return true;
		}
		return false;
	}

	
	public boolean isAccountInfoComplete() throws ErrorMsgException {
		return accountService.logout();
	}

	/**
	 * SVIP takes precedence over writer VIP: a user with SVIP grade 2 and writer grade 1 gets
	 * VIP_LEVEL_SVIP. With no cached account the result is VIP_LEVEL_NONE.
	 */
	public int getVipLevel() {
		TagUser user = getAccount();
		if (user == null) {
			return VIP_LEVEL_NONE;
		} else {
			if (user.getSvipInfo() != null && user.getSvipInfo().grade > 0) {
				// 是svip
				return VIP_LEVEL_SVIP;
			} else {
				if (user.getVip_writer_info().grade > 0) {
					return VIP_LEVEL_WRITER;
				} else {
					return VIP_LEVEL_NONE;
				}
			}
		}
		
	}
	
	/**
	 * Needs all three: a cached account whose SVIP info reports isVip, a login cookie, and
	 * getVipLevel at SVIP, which parses the cached account a second time.
	 */
	public boolean isSvip() {
		// SVIP
		TagUser user = this.getAccount();
		if (user == null || user.getSvipInfo() == null) {
			return false;
		}
		boolean isVip = user.getSvipInfo().isVip();
		if (isLoggedIn() && isVip && getVipLevel() == VIP_LEVEL_SVIP) {
            return true;

		}
		return false;
	}
	
	/**
	 * Checks the login cookie first. After that, the writer info must report isVip and the overall
	 * level must not be NONE, so an SVIP whose writer info reports isVip also passes.
	 */
	public boolean isVipWriter() {
		if(!isLoggedIn()){
			return false;
		}
		TagUser user = getAccount();
		// VIP写手
		boolean isVip = user.getVip_writer_info().isVip();
		if (isVip) {
			if (getVipLevel() != VIP_LEVEL_NONE) {
				return true;
			}
		}
		return false;

	}
	
	public boolean isMobileBound() throws ErrorMsgException {
		return accountService.logoutAndClear();
	}
	
	public boolean bindPhone(final String phoneNumber) throws ErrorMsgException {
		return accountService.updateNickname(phoneNumber);
	}
	
	public boolean verifyPhone(final String phoneNumber) throws ErrorMsgException {
		return accountService.uploadAvatar(phoneNumber);
	}
	
	/**
	 * Returns null when no account is cached, whereas getNickName returns an empty string in the
	 * same case.
	 */
	public String getAvatar() {
		Account account = getAccount();
		if(account == null){
			return null;
		}else{
			return account.getAvatar();
		}
	}

	public String getNickName(){
		Account account = getAccount();
		if(account == null){
			return "";
		}else{
			return account.getNickName();
		}
	}
	
	public void setNickName(String nickName) throws ErrorMsgException {
		accountService.bindPhone(nickName);
	}

	/**
	 * Zero stands for no cached account; isCurrentUserMarked treats any id that is not above zero
	 * as unmarked.
	 */
	public long getUserId(){
		Account account = getAccount();
		if(account == null){
			return 0;
		}else{
			return account.getId();
		}
	}
	
	/**
	 * The wechat and sina login helpers pass true as the last bindThirdParty argument, and their
	 * bind helpers pass false.
	 */
	public boolean loginWechat(String code, String type)throws ErrorMsgException {
		return accountService.bindThirdParty("wechat", code, type, true);
	}
	
	public boolean loginSina(String code, String type)throws ErrorMsgException {
		return accountService.bindThirdParty("sina", code, type, true);
	}
	
	/**
	 * Each bound check calls checkBindStatus with the platform key, so no result is cached here
	 * and each call can throw ErrorMsgException.
	 */
	public boolean isWechatBound() throws ErrorMsgException {
		return accountService.checkBindStatus("wechat");
	}
	
	public boolean isSinaBound() throws ErrorMsgException {
		return accountService.checkBindStatus("sina");
	}
	
	public boolean isQqBound() throws ErrorMsgException {
		return accountService.checkBindStatus("qq");
	}
	
	public boolean bindWechat(String code, String type) throws ErrorMsgException {
		return accountService.bindThirdParty("wechat", code, type, false);
	}
	
	public boolean bindSina(String code, String type) throws ErrorMsgException {
		return accountService.bindThirdParty("sina", code, type, false);
	}
	
	public boolean bindQq(String code, String type) throws ErrorMsgException {
		return accountService.bindThirdParty("qq", code, type, true);
	}
	
	public boolean loginHuawei(String code, String type) throws ErrorMsgException {
		return accountService.bindThirdParty("huawei", code, type, false);
	}

	public boolean loginQq(String code, String type) throws ErrorMsgException {
		return accountService.bindThirdParty("qq", code, type, false);
	}
	
	public void unbindPlatform(String platform) throws ErrorMsgException{
		accountService.bindQq(platform);
	}
	
	public OAuth2BindData getOAuth2BindData() throws ErrorMsgException {
		return accountService.getBindData();
	}
	
	public boolean followUser(long userId) throws ErrorMsgException {
		return accountService.sendByLongKey(userId);
	}

	public boolean unfollowUser(long userId) throws ErrorMsgException {
		return accountService.unlockHomebg(userId);
	}
	
	/**
	 * Returns false when no account is cached; otherwise it compares the cached id with the given
	 * one.
	 */
	public boolean isCurrentUser(long userId){
		TagUser user = getAccount();
		if(user == null)
			return false;
		return user.getId() == userId;
	}

	/**
	 * Only a positive id is looked up, through AppPrefs.isWebLogin keyed by the id as a decimal
	 * string.
	 */
	public boolean isCurrentUserMarked(){
		long userId = getUserId();
		if(userId > 0){
			return AppPrefs.getInstance().isWebLogin(String.valueOf(userId));
		}else{
			return false;
		}
	}

	/**
	 * Needs a cached account, a login cookie and the account's chat flag. canComment instead
	 * compares its flag with the int 1.
	 */
	public boolean canChat() {
		Account account = getAccount();
		if(account != null && isLoggedIn() && account.getCan_chat()){
			return true;
		}
		return false;
	}

	public boolean canComment() {
		Account account = getAccount();
		if(account != null && isLoggedIn() && account.isCan_comment() == 1){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns 0 when there is no login cookie, without reading the cached account.
	 */
	public int getEnergyBalance2(){
		int energy = 0;
		if(isLoggedIn()){
			energy = getAccount().getEnergyBalance();
		}
		return energy;
	}
	
	public int getAvailableDiaryCount() {
		int availableDiaryCount = 0;
		if (isLoggedIn()) {
			availableDiaryCount = getAccount().available_diary_count;
		}
		return availableDiaryCount;
	}

	/**
	 * Returns an empty string when logged out; getPhone2 returns null in that case instead.
	 */
	public String getDiaryShareUrl() {
		String url = "";
		if (isLoggedIn()) {
			url = getAccount().diary_share_url;
		}
		return url;
	}

	/**
	 * Success here means only that the service result is non-null; the result itself is discarded.
	 */
	public boolean submitBookDetail(boolean commentStatus, String description, int purchasedChapterId, 
			String bookTitle, String bookCover, String newBookCover, String bookCoverFromId, 
			String bookCoverFromMd5, String bookCoverFromUrl, String seoInfo) throws ErrorMsgException {
		return accountService.updateAccountInfo(commentStatus, description, purchasedChapterId, bookTitle, bookCover, 
				newBookCover, bookCoverFromId, bookCoverFromMd5, bookCoverFromUrl, seoInfo) != null;
	}
	
	public boolean updateStatus(String type, int pdf_status) throws ErrorMsgException{
		return accountService.uploadBackground(type, pdf_status);
	}
	
	/**
	 * Returns true whenever the service call returns normally, so the only failure signal is an
	 * ErrorMsgException.
	 */
	public boolean updateProfile(String avatar, String status, String active_push_status, String push_status) throws ErrorMsgException{
		accountService.loginByPhone(avatar,status,active_push_status,push_status);
		return true;
	}
	
	public boolean verifyUnbindPhone(String sms_code) throws ErrorMsgException{
		return accountService.logoutAndClear();
	}
	
	public HashMap<String, ArrayList<HomeBg>> getHomeBgs() throws ErrorMsgException{
		return accountService.getHomeBgs();
	}
	
	public Version getVersion() throws ErrorMsgException{
		return accountService.checkVersion();
	}
	
	public String getTokenByCode(String url) throws ErrorMsgException{
		return accountService.sendRawRequest(url);
	}
	
	public String getPhone2(){
		String phone = null;
		if(isLoggedIn()){
			phone = getAccount().getPhone();
		}
		return phone;
	}

	/**
	 * These aliases forward to the methods above and so share their null and logged-out behaviour.
	 */
	public boolean isLogin() {
		return isLoggedIn();
	}

	public long getId() {
		return getUserId();
	}

	public Account getCurrentUser() {
		return getAccount();
	}

	public Account getAccountUser() {
		return getAccount();
	}

	public String getAvatarUrl() {
		return getAvatar();
	}

	public boolean isVip() {
		return isVipWriter();
	}

	public boolean isSuperVip() {
		return isSvip();
	}

	/**
	 * Fetches the account from the server and stores it.
	 */
	public Account refreshCurrentUser() throws ErrorMsgException {
		return fetchAccount();
	}

	public Account refreshAccountInfo() throws ErrorMsgException {
		return fetchAccount();
	}

	/**
	 * Saves the user's status text (the personal signature).
	 */
	public boolean checkPlatformBound(String status) throws ErrorMsgException {
		return accountService.updateStatus(status);
	}

	/**
	 * Sync errors are not shown while the user is also logged in on the web.
	 */
	public boolean shouldHideSyncError() {
		return isCurrentUserMarked();
	}
}
