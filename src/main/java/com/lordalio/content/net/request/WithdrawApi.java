/*
 * Gives the withdraw screens one lazily built WithdrawApi and maps their method names onto the
 * inherited WithdrawJAO requests. These cover the card owner, the owner's phone, the bank card,
 * districts, withdraw policy and details, withdraw applications and income breakdown. Every method
 * except bindPhone forwards its arguments to exactly one inherited method. bindPhone instead
 * builds its own POST request and hands it to the inherited isServerResponseOK.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.withdraw.BankcardOwnerBasic;
import com.lordalio.content.bean.withdraw.BankcardPolicy;
import com.lordalio.content.bean.withdraw.BankcardPreview;
import com.lordalio.content.bean.withdraw.DistrictBasic;
import com.lordalio.content.bean.withdraw.IncomeDecompose;
import com.lordalio.content.bean.withdraw.InspectBankcardInfo;
import com.lordalio.content.bean.withdraw.UserBankcardInfo;
import com.lordalio.content.bean.withdraw.WithdrawApply;
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify;
import com.lordalio.content.bean.withdraw.WithdrawDetail;
import com.lordalio.content.bean.withdraw.WithdrawDetailItem;
import com.lordalio.content.bean.withdraw.WithdrawPolicy;
import com.lordalio.content.bean.withdraw.WithdrawTradeDetail;

import java.io.File;
import java.util.HashMap;

/**
 * The withdraw and bank card requests of WithdrawJAO under the names the withdraw screens use.
 * The withdraw type the screens pass along is not part of these requests: the server reports it
 * with each withdraw.
 */
public class WithdrawApi extends WithdrawJAO {

	/**
	 * The single instance, created by the first getInstance call and returned to every later one.
	 */
	private static WithdrawApi withdrawApi;

	public static WithdrawApi getInstance() {
		if (withdrawApi == null) {
			withdrawApi = new WithdrawApi();
		}
		return withdrawApi;
	}

	public BankcardPolicy fetchBankcardPolicy() throws ErrorMsgException {
		return getBankcardPolicy();
	}

	public BankcardOwnerBasic fetchBankcardOwner(long userId) throws ErrorMsgException {
		return getBankcardOwnerBasic(userId);
	}

	public String uploadIdcardImage(long userId, int foreOrBack, File image) throws ErrorMsgException {
		// foreOrBack and the image go to modifyIdentityPhoto unchanged; the returned string is
		// whatever that call returns.
		return modifyIdentityPhoto(userId, foreOrBack, image);
	}

	/**
	 * Sends the verification code for the phone of the card owner; the picture code and the
	 * device id go along with the number.
	 */
	public void bindPhone(long userId, String phone, String picToken, String deviceId) throws ErrorMsgException {
		// The three fields the request sends; a null argument is put into the map as given.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("pic_token", picToken);
		params.put("device_id", deviceId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// The path is the API constant with userId formatted into it, so the constant needs one
		// placeholder that accepts a long.
		requestWrapper.setAction(String.format(TangYuanAPI.BANKCARD_OWNER_PHONE_BIND, userId));
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		// Runs the request. bindPhone returns void, so the boolean this call returns is not handed
		// back to the caller.
		isServerResponseOK(requestWrapper);
	}

	public void verifyPhone(long userId, String phone, String code) throws ErrorMsgException {
		// Unlike bindPhone, this step reuses an inherited request; phone and code go to it
		// unchanged.
		bankcardOwnerPhoneVerify(userId, phone, code);
	}

	public UserBankcardInfo fetchUserBankcardInfo(long userId) throws ErrorMsgException {
		return getUserBankcardInfo(userId);
	}

	public void saveBankcard(long userId, String ownerName, int bankId, int branchDistrictId, String branchName,
			String number) throws ErrorMsgException {
		// The arguments keep their order through to updateBankcardInfo: owner name, bank id,
		// branch district id, branch name, card number.
		updateBankcardInfo(userId, ownerName, bankId, branchDistrictId, branchName, number);
	}

	public BankcardPreview fetchBankcardPreview(long userId) throws ErrorMsgException {
		return getBankcardPreview(userId);
	}

	public void confirmBankcard(long userId) throws ErrorMsgException {
		// Forwards to the inherited confirmBankCard, whose name differs from this one only in
		// letter case.
		confirmBankCard(userId);
	}

	public InspectBankcardInfo fetchBankcardView(long userId) throws ErrorMsgException {
		return getInspectBankcardInfo(userId);
	}

	/**
	 * The district tree under the district, fetched and stored on the device with its version.
	 */
	public DistrictBasic fetchDistrict(int districtId, int count, String currentVersion) throws ErrorMsgException {
		// fetchDistrict and getRootDistrict make the same call with the same arguments, so either
		// name gives the same result. currentVersion goes to the request as given.
		return getDistrictBasic(districtId, count, currentVersion);
	}

	public DistrictBasic getRootDistrict(int districtId, int count, String currentVersion) throws ErrorMsgException {
		return getDistrictBasic(districtId, count, currentVersion);
	}

	public WithdrawPolicy fetchWithdrawPolicy() throws ErrorMsgException {
		return getWithdrawPolicy();
	}

	public WithdrawTradeDetail fetchWithdrawTradeDetail(int withdrawId, int withdrawType) throws ErrorMsgException {
		return getWithdrawTradeDetail(withdrawId);
	}

	public WithdrawDetail fetchWithdrawDetail(int withdrawId, int withdrawType) throws ErrorMsgException {
		return getWithdrawDetail(withdrawId);
	}

	public Pagination<WithdrawDetailItem> fetchWithdrawDetailItems(int withdrawId, int offset, int count,
			int withdrawType) throws ErrorMsgException {
		// offset and count go to getMoreWithdrawItem unchanged, and one Pagination of items comes
		// back.
		return getMoreWithdrawItem(withdrawId, offset, count);
	}

	public WithdrawApply fetchWithdrawApplyAll(long userId) throws ErrorMsgException {
		return getWithdrawApply(userId);
	}

	public String submitWithdraw(long userId, String applySn) throws ErrorMsgException {
		// The returned string comes from withdrawSubmit as is.
		return withdrawSubmit(userId, applySn);
	}

	public WithdrawApplyRectify rectifyWithdrawApply(long userId, String applySn) throws ErrorMsgException {
		// Takes the same userId and applySn pair that submitWithdraw takes, but calls
		// getWithdrawApplyRectify.
		return getWithdrawApplyRectify(userId, applySn);
	}

	public IncomeDecompose fetchIncomeDecompose(long userId) throws ErrorMsgException {
		return getIncomeDecompose(userId);
	}
}
