/*
 * Turns withdrawal-module JSON into bean objects, and rebuilds the district tree from a file
 * cached on external storage. Every parse method returns null for a null object and otherwise
 * returns a fresh bean; any JSONException inside it becomes an ErrorMsgException with one fixed
 * message, so one bad field fails the whole object and every parser that nested it. Composite
 * parsers call the leaf ones: a preview uses the owner and bankcard parsers, a bankcard reads its
 * tag from its own object, and the tag parses its bank. loadDistrictBasic reads the cached
 * district text and passes it to the recursive parseDistrictBasic.
 */
package com.lordalio.content.json;

import android.os.Environment;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.withdraw.BankBasic;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.bean.withdraw.BankcardOwnerBasic;
import com.lordalio.content.bean.withdraw.BankcardPolicy;
import com.lordalio.content.bean.withdraw.BankcardPreview;
import com.lordalio.content.bean.withdraw.BankcardTag;
import com.lordalio.content.bean.withdraw.DecomposeBasic;
import com.lordalio.content.bean.withdraw.DecomposeTag;
import com.lordalio.content.bean.withdraw.DistrictBasic;
import com.lordalio.content.bean.withdraw.IncomeDecompose;
import com.lordalio.content.bean.withdraw.InspectBankcardInfo;
import com.lordalio.content.bean.withdraw.UserBankcardInfo;
import com.lordalio.content.bean.withdraw.WithdrawApply;
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify;
import com.lordalio.content.bean.withdraw.WithdrawDetail;
import com.lordalio.content.bean.withdraw.WithdrawDetailItem;
import com.lordalio.content.bean.withdraw.WithdrawPolicy;
import com.lordalio.content.bean.withdraw.WithdrawProcess;
import com.lordalio.content.bean.withdraw.WithdrawTradeDetail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户提现模块的Json数据解析类
 */
public class WithdrawJsonParser extends JsonFieldReader {

	/**
	 *  把JSONObject对象转换为 {@link BankBasic}实例对象
	 * @param json json对象
	 * @return BankBasic实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static BankBasic parseBankBasic(JSONObject json) throws ErrorMsgException{
		// A null argument gives back null rather than an empty bean, so callers of every parser
		// here must null-check the result; a non-null argument always yields a non-null bean or an
		// exception.
		BankBasic bankBasic = null;
		if(json != null){
			bankBasic = new BankBasic();
			try{
				bankBasic.setId(getInt(json, "id"));
				bankBasic.setName(getString(json, "name"));
				bankBasic.setLogoUrl(getString(json, "logo_url"));
				// All four fields are read through the inherited JsonFieldReader helpers, whose
				// handling of a missing key decides whether the exception path is taken.
				bankBasic.setRecommended(getBoolean(json, "recommended"));
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bankBasic;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link BankcardPolicy}实例对象
	 * @param json json对象
	 * @return BankcardPolicy实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static BankcardPolicy parseBankcardPolicy(JSONObject json) throws ErrorMsgException{
		BankcardPolicy bankcardPolicy = null;
		if(json != null){
			// Same shape as the other leaf parsers: allocate first, then fill, so a throw midway
			// discards the partly filled bean.
			bankcardPolicy = new BankcardPolicy();
			try{
				bankcardPolicy.setTitle(getString(json, "title"));
				bankcardPolicy.setVersion(getString(json, "version"));
				bankcardPolicy.setContent(getString(json, "content"));
				bankcardPolicy.setAgreed(getBoolean(json, "agreed"));
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bankcardPolicy;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link BankcardBasic}实例对象
	 * @param json json对象
	 * @return BankcardBasic实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static BankcardBasic parseBankcardBasic(JSONObject json) throws ErrorMsgException{
		BankcardBasic bankcardBasic = null;
		if(json != null){
			bankcardBasic = new BankcardBasic();
			try{
				// The tag is parsed from this same object, not from a nested key, so owner_name,
				// number and bank_info sit at the top level of the bankcard JSON next to
				// branch_name.
				bankcardBasic.setBankcardTag(parseBankcardTag(json));
				bankcardBasic.setBranchName(getString(json, "branch_name"));
				// A missing or null array reads as empty. A value of the wrong type still throws
				// JSONException, so the bankcard then fails as a whole with ErrorMsgException.
				JSONArray branchDistrictNames = json.isNull("branch_district_names") ? new JSONArray() : json.getJSONArray("branch_district_names");
				if(branchDistrictNames != null){
					List<String> branchDistrictNameArray = new ArrayList<String>();
					// Names and ids are parsed into two separate lists that are meant to pair up
					// by index, but nothing here checks that the arrays have the same length. A
					// missing names array with three ids gives an empty names list and three ids.
					for(int i = 0; i < branchDistrictNames.length(); i++){
						branchDistrictNameArray.add(branchDistrictNames.getString(i));
					}
					bankcardBasic.setBranchDistrictNames(branchDistrictNameArray);
				}
				JSONArray branchDistrictIds = json.isNull("branch_district_ids") ? new JSONArray() : json.getJSONArray("branch_district_ids");
				if(branchDistrictIds != null){
					List<Integer> branchDistrictIdArray = new ArrayList<Integer>();
					for(int i = 0; i < branchDistrictIds.length(); i++){
						// getInt throws if an element cannot be read as an int, which rejects the
						// whole bankcard and any parent being parsed with it.
						branchDistrictIdArray.add(branchDistrictIds.getInt(i));
					}
					bankcardBasic.setBranchDistrictIds(branchDistrictIdArray);
				}
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bankcardBasic;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link BankcardOwnerBasic}实例对象
	 * @param json json对象
	 * @return BankcardOwnerBasic实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static BankcardOwnerBasic parseBankcardOwnerBasic(JSONObject json) throws ErrorMsgException{
		BankcardOwnerBasic bankcardOwnerBasic = null;
		if(json != null){
			bankcardOwnerBasic = new BankcardOwnerBasic();
			try{
				bankcardOwnerBasic.setName(getString(json, "name"));
				bankcardOwnerBasic.setIdcardNum(getString(json, "idcard_num"));
				bankcardOwnerBasic.setIdcardForeImgUrl(getString(json, "idcard_fore_img_url"));
				bankcardOwnerBasic.setIdcardBackImgUrl(getString(json, "idcard_back_img_url"));
				// The committed flag is not taken from the JSON; it is derived from the phone, so
				// an owner counts as committed exactly when StringUtil.isNotBlank accepts the
				// phone value.
				String phone = getString(json, "phone");
				bankcardOwnerBasic.setPhone(phone);
				if(StringUtil.isNotBlank(phone)) {
					bankcardOwnerBasic.setIsCommitted(true);
				} else {
					bankcardOwnerBasic.setIsCommitted(false);
				}
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bankcardOwnerBasic;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link BankcardPreview}实例对象
	 * @param json json对象
	 * @return BankcardPreview实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static BankcardPreview parseBankcardPreview(JSONObject json) throws ErrorMsgException{
		BankcardPreview bankcardPreview = null;
		if(json != null){
			bankcardPreview = new BankcardPreview();
			try{
				// Owner and bankcard are optional; when the key is absent or JSON null the setter
				// is skipped and the preview keeps whatever its field defaults to.
				if(!json.isNull("owner") && json.has("owner")){
					bankcardPreview.setOwner(parseBankcardOwnerBasic(json.getJSONObject("owner")));
				}
				if(!json.isNull("bankcard") && json.has("bankcard")){
					bankcardPreview.setBankcard(parseBankcardBasic(json.getJSONObject("bankcard")));
				}
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bankcardPreview;
	}
	/**
	 * Builds the tag from owner_name and number, then attaches a BankBasic only when bank_info
	 * holds an object; a bank_info that is present but not an object throws and fails the tag.
	 */
	public static BankcardTag parseBankcardTag(JSONObject json) throws ErrorMsgException{
		BankcardTag bankcardTag = null;
		if(json != null){
			bankcardTag = new BankcardTag();
			try{
				bankcardTag.setOwnerName(getString(json, "owner_name"));
				bankcardTag.setNumber(getString(json, "number"));
				if(!json.isNull("bank_info")){
					BankBasic bankInfo = parseBankBasic(json.getJSONObject("bank_info"));
					// parseBankBasic returns null only for null input, which getJSONObject never
					// hands it, so in practice the bank is set whenever bank_info is present.
					if(bankInfo != null){
						bankcardTag.setBankInfo(bankInfo);
					}
				}
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bankcardTag;
	}
	/**
	 * Parses one named amount of a decomposition; it has no Javadoc but follows the same null and
	 * exception rules as the others.
	 */
	public static DecomposeBasic parseDecomposeBasic(JSONObject json) throws ErrorMsgException{
		DecomposeBasic decomposeBasic = null;
		if(json != null){
			decomposeBasic = new DecomposeBasic();
			try{
				decomposeBasic.setName(getString(json, "name"));
				decomposeBasic.setAmount(getInt(json, "amount"));
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return decomposeBasic;
	}
	/**
	 *  把JSONObject对象转换为 {@link DecomposeTag}实例对象
	 * @param json json对象
	 * @return DecomposeTag实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static DecomposeTag parseDecomposeTag(JSONObject json) throws ErrorMsgException{
		DecomposeTag decomposeTag = null;
		if(json != null){
			decomposeTag = new DecomposeTag();
			try{
				// The total amount is read independently of the parts; nothing checks that the
				// part amounts add up to it.
				decomposeTag.setAmount(getInt(json, "amount"));
				List<DecomposeBasic> parts = new ArrayList<DecomposeBasic>();
				if(!json.isNull("parts")){
					JSONArray arr = json.getJSONArray("parts");
					for(int i = 0; arr != null && i < arr.length(); i++) {
						parts.add(parseDecomposeBasic(arr.getJSONObject(i)));
					}
				}
				// The parts list is always set, empty when parts is absent or null, so readers of
				// DecomposeTag can iterate without a null check.
				decomposeTag.setParts(parts);
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return decomposeTag;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link DistrictBasic}实例对象
	 * @param json json对象
	 * @return DistrictBasic实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static DistrictBasic parseDistrictBasic(JSONObject json) throws ErrorMsgException{
		DistrictBasic districtBasic = null;
		if(json != null){
			districtBasic = new DistrictBasic();
			try{
				// Reads this node's own fields before its children, because the filtering below
				// branches on this node's level.
				districtBasic.setId(getInt(json, "id"));
				districtBasic.setPid(getInt(json, "pid"));
				districtBasic.setName(getString(json, "name"));
				districtBasic.setAbbreviate(getString(json, "abbreviate"));
				districtBasic.setLevel(getInt(json, "level"));
				List<DistrictBasic> subDistrictInfos = new ArrayList<DistrictBasic>();
				if(!json.isNull("sub_district_infos")){
					JSONArray arr = json.getJSONArray("sub_district_infos");
					for(int i = 0; arr != null && i < arr.length(); i++) {
						// Recursion follows the nesting of sub_district_infos, so each child is
						// fully filtered and sorted before its parent looks at its size.
						DistrictBasic subDistrictBasic = parseDistrictBasic(arr.getJSONObject(i));
						// 顶级(level为0)只保留子地区多于一个的项，其它级别全部添加。
						if(districtBasic.getLevel() == 0) {
							// Worked example under a level-0 root: a child with two sub-districts
							// has size 2 and is kept; a child with exactly one has size 1 and is
							// dropped; a child whose own array is empty got one placeholder below,
							// so its size is 1 and it is dropped too; a child with no array key
							// has size 0 and is dropped.
							if(subDistrictBasic.getSubDistrictInfos().size() > 1) {
								subDistrictInfos.add(subDistrictBasic);
							}
						} else {
							subDistrictInfos.add(subDistrictBasic);
						}
					}
					// 非顶级且没有子地区时，添加一个空项。
					if(districtBasic.getLevel() != 0 && (arr == null || arr.length() == 0)) {
						// The placeholder only appears when sub_district_infos is present but
						// empty; an absent or null key skips this whole block and leaves the list
						// empty instead.
						subDistrictInfos.add(new DistrictBasic());
					}
				}
				// 排序
				Collections.sort(subDistrictInfos);
				districtBasic.setSubDistrictInfos(subDistrictInfos);
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return districtBasic;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link IncomeDecompose}实例对象
	 * @param json json对象
	 * @return IncomeDecompose实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static IncomeDecompose parseIncomeDecompose(JSONObject json) throws ErrorMsgException{
		IncomeDecompose incomeDecompose = null;
		if(json != null){
			incomeDecompose = new IncomeDecompose();
			try{
				// Balance and total are each optional; an absent or null key leaves that side
				// unset rather than an empty DecomposeTag.
				if(!json.isNull("balance")){
					incomeDecompose.setBalance(parseDecomposeTag(json.getJSONObject("balance")));
				}
				if(!json.isNull("total")){
					incomeDecompose.setTotal(parseDecomposeTag(json.getJSONObject("total")));
				}
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return incomeDecompose;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link WithdrawApplyRectify.InformalPart}实例对象
	 * @param json json对象
	 * @return InformalPart实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static WithdrawApplyRectify.InformalPart parseInformalPart(JSONObject json) throws ErrorMsgException{
		WithdrawApplyRectify.InformalPart informalPart = null;
		if(json != null){
			informalPart = new WithdrawApplyRectify.InformalPart();
			try{
				// Index and part are copied as given; their meaning is left to whoever renders the
				// informal nickname or book name.
				informalPart.setIndex(getInt(json, "index"));
				informalPart.setPart(getString(json, "part"));
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return informalPart;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link InspectBankcardInfo}实例对象
	 * @param json json对象
	 * @return InspectBankcardInfo实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static InspectBankcardInfo parseInspectBankcardInfo(JSONObject json) throws ErrorMsgException{
		InspectBankcardInfo inspectBankcardInfo = null;
		if(json != null){
			inspectBankcardInfo = new InspectBankcardInfo();
			try{
				if(!json.isNull("owner")){
					inspectBankcardInfo.setOwner(parseBankcardOwnerBasic(json.getJSONObject("owner")));
				}
				// The modifiable flags and tips are read even when owner or bankcard is absent, so
				// a response with only flags still yields a usable object.
				inspectBankcardInfo.setPhoneModifiable(getBoolean(json, "phone_modifiable"));
				inspectBankcardInfo.setPhoneModifyTips(getString(json, "phone_modify_tips"));
				if(!json.isNull("bankcard")){
					inspectBankcardInfo.setUserBankcardBasic(parseBankcardBasic(json.getJSONObject("bankcard")));
				}
				inspectBankcardInfo.setBankcardModifiable(getBoolean(json, "bankcard_modifiable"));
				inspectBankcardInfo.setBankcardModifyTips(getString(json, "bankcard_modify_tips"));
				inspectBankcardInfo.setTips(getString(json, "tips"));
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return inspectBankcardInfo;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link UserBankcardInfo}实例对象
	 * @param json json对象
	 * @return UserBankcardInfo实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static UserBankcardInfo parseUserBankcardInfo(JSONObject json) throws ErrorMsgException{
		UserBankcardInfo userBankcardInfo = null;
		if(json != null){
			userBankcardInfo = new UserBankcardInfo();
			try{
				if(!json.isNull("bankcard")){
					userBankcardInfo.setBankcard(parseBankcardBasic(json.getJSONObject("bankcard")));
				}
				// The banks list is always set, empty when banks is absent or null.
				List<BankBasic> banks = new ArrayList<BankBasic>();
				if(!json.isNull("banks")){
					JSONArray arr = json.getJSONArray("banks");
					for(int i = 0; arr != null && i < arr.length(); i++) {
						banks.add(parseBankBasic(arr.getJSONObject(i)));
					}
				}
				// Sorted with BankBasic's natural ordering, so the stored order need not match the
				// server's order.
				Collections.sort(banks); // 排序
				userBankcardInfo.setBanks(banks);
				// Read after the nested objects; a failure here discards the bankcard and banks
				// already parsed, since the whole method rethrows.
				userBankcardInfo.setRootDistrictId(getInt(json, "root_district_id"));
				userBankcardInfo.setRootDistrictVersion(getString(json, "root_district_version"));
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return userBankcardInfo;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link WithdrawApply}实例对象
	 * @param json json对象
	 * @return WithdrawApply实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static WithdrawApply parseWithdrawApply(JSONObject json) throws ErrorMsgException{
		WithdrawApply withdrawApply = null;
		if(json != null){
			withdrawApply = new WithdrawApply();
			try{
				withdrawApply.setApplySn(getString(json, "apply_sn"));
				withdrawApply.setAmountDescription(getString(json, "amount_description"));
				if(!json.isNull("bankcard_owner")){
					withdrawApply.setBankcardOwnerBasic(parseBankcardOwnerBasic(json.getJSONObject("bankcard_owner")));
				}
				if(!json.isNull("bankcard")){
					withdrawApply.setBankcard(parseBankcardBasic(json.getJSONObject("bankcard")));
				}
				// The same top-level object is passed on, so user and books are read from the
				// apply JSON itself; the rectify bean is always non-null here even when neither
				// key exists.
				withdrawApply.setWithdrawApplyRectify(parseWithdrawApplyRectify(json));
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return withdrawApply;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link WithdrawApplyRectify}实例对象
	 * @param json json对象
	 * @return WithdrawApplyRectify实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static WithdrawApplyRectify parseWithdrawApplyRectify(JSONObject json) throws ErrorMsgException{
		WithdrawApplyRectify withdrawApplyRectify = null;
		if(json != null){
			withdrawApplyRectify = new WithdrawApplyRectify();
			try{
				if(!json.isNull("user")){
					JSONObject jUser = json.getJSONObject("user");
					WithdrawApplyRectify.InformUser informUser = new WithdrawApplyRectify.InformUser();
					// The tag user is parsed by UserJsonParser from the same jUser object that
					// also carries the nickname flag and the informal parts.
					informUser.setUser(UserJsonParser.parseTagUser(jUser));
					informUser.setIsNicknameFormal(getBoolean(jUser, "is_nickname_formal"));
					List<WithdrawApplyRectify.InformalPart> nicknameInformalParts = new ArrayList<WithdrawApplyRectify.InformalPart>();
					if(!jUser.isNull("nickname_informal_parts")){
						JSONArray arr = jUser.getJSONArray("nickname_informal_parts");
						for(int i = 0; arr != null && i < arr.length(); i++) {
							nicknameInformalParts.add(parseInformalPart(arr.getJSONObject(i)));
						}
					}
					// The nickname parts list is always set, empty when the key is absent or null.
					informUser.setNicknameInformalParts(nicknameInformalParts);
					withdrawApplyRectify.setUser(informUser);
				}
				// Unlike the nickname parts, books is left unset when the key is absent or null,
				// while a present empty array yields an empty list.
				if(!json.isNull("books")){
					List<WithdrawApplyRectify.InformBook> books = new ArrayList<WithdrawApplyRectify.InformBook>();
					JSONArray arr = json.getJSONArray("books");
					for(int i = 0; i < arr.length(); i++) {
						WithdrawApplyRectify.InformBook informBook = new WithdrawApplyRectify.InformBook();
						// Each book entry must be an object; any other element throws and fails
						// the whole rectify parse, and with it the enclosing apply.
						JSONObject jBook = arr.getJSONObject(i);
						informBook.setBook(BookParser.parseBasicTagBook(jBook));
						informBook.setIsNameFormal(getBoolean(jBook, "is_name_formal"));
						List<WithdrawApplyRectify.InformalPart> nameInformalParts = new ArrayList<WithdrawApplyRectify.InformalPart>();
						if(!jBook.isNull("name_informal_parts")){
							JSONArray partsArr = jBook.getJSONArray("name_informal_parts");
							for(int j = 0; partsArr != null && j < partsArr.length(); j++) {
								nameInformalParts.add(parseInformalPart(partsArr.getJSONObject(j)));
							}
						}
						// Each book's name parts list is always set, empty when the key is absent
						// or null.
						informBook.setNameInformalParts(nameInformalParts);
						books.add(informBook);
					}
					withdrawApplyRectify.setBooks(books);
				}
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return withdrawApplyRectify;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link WithdrawDetail}实例对象
	 * @param json json对象
	 * @return WithdrawDetail实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static WithdrawDetail parseWithdrawDetail(JSONObject json) throws ErrorMsgException{
		WithdrawDetail withdrawDetail = null;
		if(json != null){
			withdrawDetail = new WithdrawDetail();
			try{
				withdrawDetail.setAmount(getInt(json, "amount"));
				Pagination<WithdrawDetailItem> items = new Pagination<WithdrawDetailItem>();
				// offset and count use JSONObject.getInt directly, which throws when the key is
				// missing, so both are required and a missing one fails the whole detail; has_more
				// goes through the inherited helper instead.
				items.setHasMore(getBoolean(json, "has_more"));
				items.setOffset(json.getInt("offset"));
				items.setCount(json.getInt("count"));
				if(!json.isNull("items")){
					List<WithdrawDetailItem> withdrawDetailItems = new ArrayList<WithdrawDetailItem>();
					JSONArray arr = json.getJSONArray("items");
					for(int i = 0; arr != null && i < arr.length(); i++) {
						withdrawDetailItems.add(parseWithdrawDetailItem(arr.getJSONObject(i)));
					}
					// The dataset is only assigned when items is present; otherwise the Pagination
					// keeps its own default dataset.
					items.setDataset(withdrawDetailItems);
				}
				withdrawDetail.setItems(items);
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return withdrawDetail;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link WithdrawDetailItem}实例对象
	 * @param json json对象
	 * @return WithdrawDetailItem实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static WithdrawDetailItem parseWithdrawDetailItem(JSONObject json) throws ErrorMsgException{
		WithdrawDetailItem withdrawDetailItem = null;
		if(json != null){
			withdrawDetailItem = new WithdrawDetailItem();
			try{
				withdrawDetailItem.setItemType(getInt(json, "item_type"));
				withdrawDetailItem.setDescription(getString(json, "description"));
				withdrawDetailItem.setAmount(getInt(json, "amount"));
				// The create time is read as a long, so values beyond the int range are kept
				// intact.
				withdrawDetailItem.setCreateTimeValue(getLong(json, "create_time_value"));
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return withdrawDetailItem;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link WithdrawPolicy}实例对象
	 * @param json json对象
	 * @return WithdrawPolicy实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static WithdrawPolicy parseWithdrawPolicy(JSONObject json) throws ErrorMsgException{
		WithdrawPolicy withdrawPolicy = null;
		if(json != null){
			withdrawPolicy = new WithdrawPolicy();
			try{
				withdrawPolicy.setTitle(getString(json, "title"));
				withdrawPolicy.setContent(getString(json, "content"));
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return withdrawPolicy;
	}
	
	/**
	 *  把JSONObject对象转换为 {@link WithdrawTradeDetail}实例对象
	 * @param json json对象
	 * @return WithdrawTradeDetail实例对象
	 * @throws ErrorMsgException 数据异常
	 */
	public static WithdrawTradeDetail parseWithdrawTradeDetail(JSONObject json) throws ErrorMsgException{
		WithdrawTradeDetail withdrawTradeDetail = null;
		if(json != null){
			withdrawTradeDetail = new WithdrawTradeDetail();
			try{
				withdrawTradeDetail.setItemsViewable(getBoolean(json, "items_viewable"));
				if(!json.isNull("amount") && json.has("amount")){
					// A present, non-null amount is read normally.
					withdrawTradeDetail.setAmount(getInt(json, "amount"));
				} else {
					// An absent or null amount becomes Integer.MAX_VALUE, so consumers must test
					// for that exact value before treating it as a real amount; for example
					// {"amount":null} stores 2147483647.
					withdrawTradeDetail.setAmount(Integer.MAX_VALUE);
				}
				if(!json.isNull("bankcard_info")){
					withdrawTradeDetail.setBankcard(parseBankcardTag(json.getJSONObject("bankcard_info")));
				}
				withdrawTradeDetail.setType(getString(json, "type"));
				// These three values are written straight to public fields rather than through
				// setters, unlike the rest of the bean.
				withdrawTradeDetail.deduct_amount = getInt(json, "deduct_amount");
				withdrawTradeDetail.payment_amount = getInt(json, "payment_amount");
				withdrawTradeDetail.setNote(getString(json, "note"));
				withdrawTradeDetail.setSerialNumber(getString(json, "serial_number"));
				withdrawTradeDetail.withdraw_type = getInt(json, "withdraw_type");
				if(!json.isNull("processes")){
					List<WithdrawProcess> processes = new ArrayList<WithdrawProcess>();
					JSONArray arr = json.getJSONArray("processes");
					for(int i = 0; arr != null && i < arr.length(); i++) {
						// Each process step is built inline rather than through a separate parser,
						// and the list keeps the server's order with no sorting.
						JSONObject jPro = arr.getJSONObject(i);
						if(jPro != null) {
							WithdrawProcess insRate = new WithdrawProcess();
							insRate.setStatus(getInt(jPro, "status"));
							insRate.setTitle(getString(jPro, "title"));
							insRate.setActiveTimeValue(getLong(jPro, "active_time_value"));
							insRate.setNote(getString(jPro, "note"));
							processes.add(insRate);
						}
					}
					// The processes list is only assigned when the key is present; an empty array
					// gives an empty list.
					withdrawTradeDetail.setProcesses(processes);
				}
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return withdrawTradeDetail;
	}
	
	/**
	 * 读取本地存储的地区数据进行解析
	 * @return 地区数据，读取或解析失败时返回null
	 */
	public static DistrictBasic loadDistrictBasic(){
		// The buffer stays empty when storage is not mounted, the file is absent, or reading fails
		// before any line; the empty text then makes the JSONObject constructor throw, and the
		// method returns null.
		StringBuilder result = new StringBuilder();
		String state = Environment.getExternalStorageState();	
		if (state.equals(Environment.MEDIA_MOUNTED)) {
		    // The file is looked for under StoragePaths.withdrawDir; this method only reads it.
		    File file = new File(StoragePaths.withdrawDir+"/districtBasic.txt");
		    if (file.exists()) {
		    	BufferedReader input = null;
		    	try {
					FileReader fr = new FileReader(file);
					input= new BufferedReader(fr);
					String line = "";
					// Lines are joined without separators; this keeps the text valid JSON as long
					// as no line break falls inside a string value.
					while ((line = input.readLine()) != null) {
						result.append(line);
					}
		    	}catch (FileNotFoundException e) {
					e.printStackTrace();
		    	} catch (IOException e) {
					e.printStackTrace();
		    	} finally{
		    		// Closing in finally releases the file even when readLine throws; closing the
		    		// BufferedReader also closes the wrapped FileReader, and input stays null if
		    		// opening the file failed.
		    		try {
		    			if (input != null)
		    			input.close();
				    	} catch (IOException e) {
				    		e.printStackTrace();
				    	}
		    	}
		    }
		}	
		DistrictBasic districtBasic = null;
		try {
			// A read error midway leaves partial text, which usually fails to parse and so also
			// yields null.
			districtBasic = parseDistrictBasic(new JSONObject(result.toString()));
		} catch (JSONException e) {
			// Both exception kinds are printed and swallowed, so callers see only a null result
			// and cannot tell a missing file from bad content.
			e.printStackTrace();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		return districtBasic;
	}
}
