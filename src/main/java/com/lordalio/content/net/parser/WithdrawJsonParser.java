/*
 * Turns JSON objects from the withdrawal and bank-card API into bean objects, with one static
 * builder per bean type built on the getString, getInt, getLong and getBoolean readers inherited
 * from BaseJsonParser. Larger builders call smaller ones. A withdraw apply pulls in the card
 * owner, the bank card and the rectify info. A bank card pulls in its tag, and the tag pulls in
 * the bank. District data recurses through its sub-districts. Every JSON builder returns null for
 * a null input and turns any JSONException into an ErrorMsgException with one fixed message, while
 * the file-based district loader logs its errors and returns null. The class keeps no state, so
 * its methods can be called in any order.
 */
package com.lordalio.content.net.parser;

import android.os.Environment;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.PathConfig;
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
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify.InformBook;
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify.InformUser;
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify.InformalPart;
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
 * JSON解析类：提现
 * @Filename: WithdrawJsonParser.java
 *
 */
public class WithdrawJsonParser extends BaseJsonParser {
	
	/**
	 * 得到提现政策
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static WithdrawPolicy getWithdrawPolicy(JSONObject jsonObject)
			throws ErrorMsgException {
		// A null input gives back null, not an empty policy, so callers must check the result
		// before use.
		WithdrawPolicy architecture = null;
		if(jsonObject != null){
			architecture = new WithdrawPolicy();
			try {
				architecture.setTitle(getString(jsonObject, "title"));
				architecture.setContent(getString(jsonObject, "content"));
			} catch (JSONException e) {
				// The JSONException itself is not attached to the new ErrorMsgException, so its
				// message and stack are lost; every builder below wraps errors the same way.
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 得到提现交易描述
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static WithdrawTradeDetail getWithdrawTradeDetail(JSONObject jsonObject)
			throws ErrorMsgException {
		WithdrawTradeDetail architecture = null;
		if(jsonObject != null){
			architecture = new WithdrawTradeDetail();
			try {
				architecture.setItemsViewable(getBoolean(jsonObject, "items_viewable"));
				
				// In org.json, isNull is true both for a missing key and for JSON null, so either
				// case stores Integer.MAX_VALUE and a real 0 stays distinct: {"amount":null} gives
				// MAX_VALUE, while {"amount":0} gives 0.
				if(!jsonObject.isNull("amount") && jsonObject.has("amount")){
					architecture.setAmount(getInt(jsonObject, "amount"));
				}else{
					architecture.setAmount(Integer.MAX_VALUE);
				}
				
				// A missing or null "bankcard_info" leaves the bankcard unset rather than building
				// an empty tag.
				if(!jsonObject.isNull("bankcard_info")) {
					architecture.setBankcard(getBankcardTag(jsonObject.getJSONObject("bankcard_info")));
				}
				architecture.setType(getString(jsonObject, "type"));
				architecture.setNote(getString(jsonObject, "note"));
				architecture.setSerialNumber(getString(jsonObject, "serial_number"));
				
				// The processes list is set only when the key holds a value; otherwise it stays
				// unset, unlike the parts lists further down, which always end up as an empty
				// list.
				if(!jsonObject.isNull("processes")){
					List<WithdrawProcess> processes = new ArrayList<WithdrawProcess>();
					JSONArray processesArr = jsonObject.getJSONArray("processes");
					// Steps are kept in array order, and each element must be an object, or
					// getJSONObject throws and the whole trade detail fails.
					for(int i=0;processesArr!=null && i<processesArr.length();i++) {
						JSONObject processJson = processesArr.getJSONObject(i);
						if(processJson != null){
							WithdrawProcess withdrawProcess = new WithdrawProcess();
							withdrawProcess.setStatus(getInt(processJson, "status"));
							withdrawProcess.setTitle(getString(processJson, "title"));
							withdrawProcess.setActiveTimeValue(getLong(processJson, "active_time_value"));
							withdrawProcess.setNote(getString(processJson, "note"));
							processes.add(withdrawProcess);
						}
					}
					architecture.setProcesses(processes);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 得到提现明细单条记录
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static WithdrawDetailItem getWithdrawDetailItem(JSONObject jsonObject)
			throws ErrorMsgException {
		WithdrawDetailItem architecture = null;
		if(jsonObject != null){
			architecture = new WithdrawDetailItem();
			try {
				architecture.setItemType(getInt(jsonObject, "item_type"));
				architecture.setDescription(getString(jsonObject, "description"));
				architecture.setAmount(getInt(jsonObject, "amount"));
				architecture.setCreateTimeValue(getLong(jsonObject, "create_time_value"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 得到提现明细
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static WithdrawDetail getWithdrawDetail(JSONObject jsonObject)
			throws ErrorMsgException {
		WithdrawDetail architecture = null;
		if(jsonObject != null){
			architecture = new WithdrawDetail();
			try {
				architecture.setAmount(getInt(jsonObject, "amount"));
				
				Pagination<WithdrawDetailItem> pagination = new Pagination<WithdrawDetailItem>();
				
				pagination.setHasMore(getBoolean(jsonObject, "has_more"));
				// offset and count use JSONObject.getInt directly, so a missing or non-numeric
				// value throws JSONException and the whole detail is rejected as a parse error.
				pagination.setOffset(jsonObject.getInt("offset"));
				pagination.setCount(jsonObject.getInt("count"));
				// Without "items" the dataset stays unset, while has_more, offset and count are
				// still filled in.
				if(!jsonObject.isNull("items")){
					List<WithdrawDetailItem> list = new ArrayList<WithdrawDetailItem>();
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for(int i=0;jsonArray!=null && i<jsonArray.length();i++) {
						// An ErrorMsgException from the item parser is not a JSONException, so it
						// passes through the catch below unchanged.
						list.add(getWithdrawDetailItem(jsonArray.getJSONObject(i)));
					}
					pagination.setDataset(list);
				}
				
				architecture.setItems(pagination);
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 获得不规范的部分
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static InformalPart getInformalPart(JSONObject jsonObject)
			throws ErrorMsgException {
		InformalPart architecture = null;
		if(jsonObject != null){
			architecture = new InformalPart();
			try {
				// Both index and part are read from the same element of a nickname or book-name
				// informal-parts array.
				architecture.setIndex(getInt(jsonObject, "index"));
				architecture.setPart(getString(jsonObject, "part"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 得到提现申请修改信息单元
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static WithdrawApplyRectify getWithdrawApplyRectify(JSONObject jsonObject)
			throws ErrorMsgException {
		WithdrawApplyRectify architecture = null;
		if(jsonObject != null){
			architecture = new WithdrawApplyRectify();
			try {
				// The user tag and the is_nickname_formal flag are both read from the same nested
				// "user" object.
				if(!jsonObject.isNull("user")){//用户
					JSONObject jsonUser = jsonObject.getJSONObject("user");
					InformUser user = new InformUser();
					user.setUser(UserJsonParser.parseTagUser(jsonUser));
					user.setIsNicknameFormal(getBoolean(jsonUser, "is_nickname_formal"));
					
					// Once "user" is present, this list is always set, and it is left empty when
					// "nickname_informal_parts" is missing or null, so readers can iterate it
					// without a null check.
					List<InformalPart> informalPartses = new ArrayList<InformalPart>();
					if(!jsonUser.isNull("nickname_informal_parts")){
						JSONArray nicknameInformalPartsArr = jsonUser.getJSONArray("nickname_informal_parts");
						for(int i=0;nicknameInformalPartsArr!=null && i<nicknameInformalPartsArr.length();i++) {
							informalPartses.add(getInformalPart(nicknameInformalPartsArr.getJSONObject(i)));
						}
					}
					user.setNicknameInformalParts(informalPartses);
					
					architecture.setUser(user);
				}
				
				if(!jsonObject.isNull("books")){//作品
					List<InformBook> books = new ArrayList<InformBook>();
					JSONArray booksArr = jsonObject.getJSONArray("books");
					// Each book element must be a JSON object, or getJSONObject throws and the
					// rectify info fails as a whole.
					for(int i=0;i<booksArr.length();i++) {
						InformBook book = new InformBook();
						JSONObject bookJsonData = booksArr.getJSONObject(i);
						book.setBook(BookJsonParser.parseTagBook(bookJsonData));
						book.setIsNameFormal(getBoolean(bookJsonData, "is_name_formal"));
						
						// A fresh list is made for every book, so informal parts never leak from
						// one book into the next; it is left empty when "name_informal_parts" is
						// missing.
						List<InformalPart> informalParts = new ArrayList<InformalPart>();
						if(!bookJsonData.isNull("name_informal_parts")){
							JSONArray nameInformalPartsArr = bookJsonData.getJSONArray("name_informal_parts");
							for(int j=0;nameInformalPartsArr!=null && j<nameInformalPartsArr.length();j++) {
								informalParts.add(getInformalPart(nameInformalPartsArr.getJSONObject(j)));
							}
						}
						book.setNameInformalParts(informalParts);
						
						books.add(book);
					}
					
					architecture.setBooks(books);
				}
				
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 得到提现申请
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static WithdrawApply getWithdrawApply(JSONObject jsonObject)
			throws ErrorMsgException {
		WithdrawApply architecture = null;
		if(jsonObject != null){
			architecture = new WithdrawApply();
			try {
				architecture.setApplySn(getString(jsonObject, "apply_sn"));
				architecture.setAmountDescription(getString(jsonObject, "amount_description"));
				
				if(!jsonObject.isNull("bankcard_owner")){//持卡人
					architecture.setBankcardOwnerBasic(getBankcardOwnerBasic(jsonObject.getJSONObject("bankcard_owner")));
				}
				
				if(!jsonObject.isNull("bankcard")){//银行卡
					architecture.setBankcard(getBankcardBasic(jsonObject.getJSONObject("bankcard")));
				}
				
				// The rectify info is read from the apply object itself, so "user" and "books" are
				// top-level keys of the apply. Because the object is non-null here, the rectify
				// bean is always created, even when both keys are missing and both fields stay
				// unset.
				architecture.setWithdrawApplyRectify(WithdrawJsonParser.getWithdrawApplyRectify(jsonObject));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 得到收入分解的单项
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static DecomposeBasic getDecomposeBasic(JSONObject jsonObject)
			throws ErrorMsgException {
		DecomposeBasic architecture = null;
		if(jsonObject != null){
			architecture = new DecomposeBasic();
			try {
				architecture.setName(getString(jsonObject, "name"));
				architecture.setAmount(getInt(jsonObject, "amount"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * Reads a total amount and its breakdown into named parts, in array order; the parts list is
	 * always set and is empty when "parts" is missing or null, and a null input returns null.
	 */
	public static DecomposeTag getDecomposeTag(JSONObject jsonObject)
			throws ErrorMsgException {
		DecomposeTag architecture = null;
		if(jsonObject != null){
			architecture = new DecomposeTag();
			try {
				architecture.setAmount(getInt(jsonObject, "amount"));
				
				List<DecomposeBasic> parts = new ArrayList<DecomposeBasic>();
				if(!jsonObject.isNull("parts")){
					JSONArray arr = jsonObject.getJSONArray("parts");
					for(int i=0;arr!=null && i<arr.length();i++) {
						parts.add(getDecomposeBasic(arr.getJSONObject(i)));
					}
				}
				
				architecture.setParts(parts);
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 收入分解
	 */
	public static IncomeDecompose getIncomeDecompose(JSONObject jsonObject)
			throws ErrorMsgException {
		IncomeDecompose architecture = null;
		if(jsonObject != null){
			architecture = new IncomeDecompose();
			try {
				// Balance and total are each optional and are built the same way by
				// getDecomposeTag, so one can be present without the other.
				if(!jsonObject.isNull("balance")){
					architecture.setBalance(getDecomposeTag(jsonObject.getJSONObject("balance")));
				}
				
				if(!jsonObject.isNull("total")){
					architecture.setTotal(getDecomposeTag(jsonObject.getJSONObject("total")));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 获取持卡人信息
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static BankcardOwnerBasic getBankcardOwnerBasic(JSONObject jsonObject)
			throws ErrorMsgException {
		BankcardOwnerBasic architecture = null;
		if(jsonObject != null){
			architecture = new BankcardOwnerBasic();
			try {
				architecture.setName(getString(jsonObject, "name"));
				architecture.setIdcardNum(getString(jsonObject, "idcard_num"));
				architecture.setIdcardForeImgUrl(getString(jsonObject, "idcard_fore_img_url"));
				architecture.setIdcardBackImgUrl(getString(jsonObject, "idcard_back_img_url"));
				// The phone is kept in a local so that the same value both fills the field and
				// decides the committed flag.
				String phone = getString(jsonObject, "phone");
				architecture.setPhone(phone);
				// Committed is true only when StringUtil.isNotBlank accepts the phone; a missing
				// or whitespace-only phone yields false.
				if(StringUtil.isNotBlank(phone)) {
					architecture.setIsCommitted(true);
				}else{
					architecture.setIsCommitted(false);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 获取银行信息
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static BankBasic getBankBasic(JSONObject jsonObject)
			throws ErrorMsgException {
		BankBasic architecture = null;
		if(jsonObject != null){
			architecture = new BankBasic();
			try {
				architecture.setId(getInt(jsonObject, "id"));
				architecture.setName(getString(jsonObject, "name"));
				architecture.setLogoUrl(getString(jsonObject, "logo_url"));
				architecture.setRecommended(getBoolean(jsonObject, "recommended"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 获取区域基本信息
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static DistrictBasic getDistrictBasic(JSONObject jsonObject)
			throws ErrorMsgException {
		DistrictBasic architecture = null;
		if(jsonObject != null){
			architecture = new DistrictBasic();
			try {
				// A node's level is read before its children are filtered, because the filter
				// below depends on it.
				architecture.setId(getInt(jsonObject, "id"));
				architecture.setPid(getInt(jsonObject, "pid"));
				architecture.setName(getString(jsonObject, "name"));
				architecture.setAbbreviate(getString(jsonObject, "abbreviate"));
				architecture.setLevel(getInt(jsonObject, "level"));
				
				// Each node gets a non-null list, even a leaf, which the parent's
				// getSubDistrictInfos().size() call relies on when it filters this node.
				List<DistrictBasic> subDistrictInfos = new ArrayList<DistrictBasic>();
				if(!jsonObject.isNull("sub_district_infos")){
					JSONArray array = jsonObject.getJSONArray("sub_district_infos");
					for(int i=0; array!=null && i<array.length(); i++) {
						// The recursion follows the JSON nesting, and each child is fully built,
						// with its own filtering and padding, before this node checks its list
						// size.
						DistrictBasic subDistric = getDistrictBasic(array.getJSONObject(i));
						
						// 0级区域下只保留含有多个子区域的子节点
						if(!(architecture.getLevel() == 0 && subDistric.getSubDistrictInfos().size() <= 1)) {
							// For a level-0 node whose children are A with three sub-districts and
							// B with one, only A is kept; a child whose own list came out empty,
							// or held only the placeholder, is dropped too.
							subDistrictInfos.add(subDistric);
						}
					}
					// 非0级区域下无任何子区域时添加一个空节点
					if(!(architecture.getLevel() == 0) 
							&& (array == null || array.length() == 0)) {
						// The placeholder is added only when the key holds an empty array; a
						// missing "sub_district_infos" leaves the list empty. A non-zero-level
						// child with [] therefore ends up with a list of size 1, and a level-0
						// parent will then drop it.
						subDistrictInfos.add(new DistrictBasic());
					}
				}
				// The sort uses DistrictBasic's own ordering and runs for every node, including
				// empty and placeholder-only lists.
				Collections.sort(subDistrictInfos);
				architecture.setSubDistrictInfos(subDistrictInfos);
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 从文件落地中读取区域信息文本数据，生成区域基本信息
	 * @return
	 */
	public static DistrictBasic getDistrictBasicFromFile() {
		// No exception leaves this method: a failed read or a failed parse is printed, and the
		// method returns null, so callers must check for null.
		DistrictBasic districtBasic = null;
		
		// 打开文件并读取文件内容
			StringBuilder sb = new StringBuilder();

			// The file is read only while external storage is mounted; otherwise nothing is
			// appended and the parse below fails.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
				File file  = new File(PathConfig.BANK_DISTRICT + "/districtBasic.txt");
				if(file.exists()) {
					BufferedReader br = null;
					try {
						br = new BufferedReader(new FileReader(file));
						String line = null;
						
						try {
							// readLine drops line terminators, so the lines are joined with
							// nothing between them before being parsed as one JSON text.
							while((line = br.readLine())!= null){
								
								sb.append(line);  
								
							}

						} catch (IOException e) {
							// After a read error, whatever was appended so far is still handed to
							// the parser below.
							e.printStackTrace();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					finally {
						// The reader is closed in finally whether or not reading succeeded, and a
						// failure to close is only printed.
						try {
							if(br != null) {
								br.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			try {
				// The parse runs even when nothing was read; the JSONObject constructor then
				// throws, and districtBasic stays null.
				JSONObject jsonObject = new JSONObject(sb.toString());
					districtBasic = getDistrictBasic(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			
			return districtBasic;
	}
	
	/**
	 * 得到银行卡标签
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static BankcardTag getBankcardTag(JSONObject jsonObject)
			throws ErrorMsgException {
		BankcardTag architecture = null;
		if(jsonObject != null){
			architecture = new BankcardTag();
			try {
				// The keys are read from the object passed in; getBankcardBasic passes its own
				// object, so owner_name, number and bank_info sit at the top level of a bank card.
				architecture.setOwnerName(getString(jsonObject, "owner_name"));
				architecture.setNumber(getString(jsonObject, "number"));
				if(!jsonObject.isNull("bank_info")) {
					BankBasic bankBasic = getBankBasic(jsonObject.getJSONObject("bank_info"));
					// Bank info is stored only when present; getBankBasic returns null only for a
					// null argument.
					if(bankBasic != null) {
						architecture.setBankInfo(bankBasic);
					}
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 得到银行卡基本单元
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static BankcardBasic getBankcardBasic(JSONObject jsonObject)
			throws ErrorMsgException {
		BankcardBasic architecture = null;
		if(jsonObject != null){
			architecture = new BankcardBasic();
			try {
				// The tag is parsed from this same object rather than from a nested key, so the
				// basic unit and its tag share one JSON level.
				architecture.setBankcardTag(getBankcardTag(jsonObject));
				architecture.setBranchName(getString(jsonObject, "branch_name"));
				
				// An absent or null "branch_district_names" or "branch_district_ids" reads as empty.
				JSONArray branchDistrictNameArr = jsonObject.isNull("branch_district_names") ? new JSONArray() : jsonObject.getJSONArray("branch_district_names");
				if(branchDistrictNameArr != null){
					List<String> branchDistrictNames = new ArrayList<String>();
					for (int i=0;i<branchDistrictNameArr.length();i++) {
						// Names keep their array order.
						branchDistrictNames.add(branchDistrictNameArr.getString(i));
					}
					architecture.setBranchDistrictNames(branchDistrictNames);
				}
				
				JSONArray branchDistrictIdArr = jsonObject.isNull("branch_district_ids") ? new JSONArray() : jsonObject.getJSONArray("branch_district_ids");
				if(branchDistrictIdArr != null){
					List<Integer> branchDistrictIds = new ArrayList<Integer>();
					for (int i=0;i<branchDistrictIdArr.length();i++) {
						// Each id must be readable as an int; an element that is not throws
						// JSONException and the whole card fails to parse.
						branchDistrictIds.add(branchDistrictIdArr.getInt(i));
					}
					architecture.setBranchDistrictIds(branchDistrictIds);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 得到用户银行卡信息
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static UserBankcardInfo getUserBankcardInfo(JSONObject jsonObject)
			throws ErrorMsgException {
		UserBankcardInfo architecture = null;
		if(jsonObject != null){
			architecture = new UserBankcardInfo();
			try {
				// The bankcard is optional; without it, the banks and root-district fields are
				// still filled in.
				if(!jsonObject.isNull("bankcard")) {//银行卡基本信息
					architecture.setBankcard(getBankcardBasic(jsonObject.getJSONObject("bankcard")));
				}
				
			 //对银行列表进行排序
				List<BankBasic> banks = new ArrayList<BankBasic>();
				if(!jsonObject.isNull("banks")) {//银行列表
					JSONArray banksArr = jsonObject.getJSONArray("banks");
					
					if(banksArr != null){
						for(int i=0;i<banksArr.length();i++){
							banks.add(getBankBasic(banksArr.getJSONObject(i)));
						}
					}
				}
				// The list is sorted by BankBasic's own ordering. Collections.sort is stable, so
				// banks that compare equal keep their server order. When "banks" is missing, the
				// list is still set, but empty.
				Collections.sort(banks);
				architecture.setBanks(banks);
				
				// Root district id and version are read last and sit at the top level of this
				// object, next to "bankcard" and "banks".
				architecture.setRootDistrictId(getInt(jsonObject, "root_district_id"));//根区域id
				architecture.setRootDistrictVersion(getString(jsonObject, "root_district_version"));//根区域版本号
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 得到银行卡预览
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static BankcardPreview getBankcardPreview(JSONObject jsonObject) 
			throws ErrorMsgException{
		BankcardPreview bankcardPreview = null;
		
		if(jsonObject != null) {
			bankcardPreview = new BankcardPreview();
			try {
				// Owner and bankcard are each optional; the owner goes through
				// getBankcardOwnerBasic, so its committed flag comes from the phone.
				if(!jsonObject.isNull("owner") && jsonObject.has("owner")) {
					bankcardPreview.setOwner(getBankcardOwnerBasic(jsonObject.getJSONObject("owner")));
				}
				if(!jsonObject.isNull("bankcard") && jsonObject.has("bankcard")) {
					bankcardPreview.setBankcard(getBankcardBasic(jsonObject.getJSONObject("bankcard")));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		
		return bankcardPreview;
	}
	
	/**
	 * 得到银行卡政策
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static BankcardPolicy getBankCardPolicy(JSONObject jsonObject)
			throws ErrorMsgException {
		BankcardPolicy architecture = null;
		if(jsonObject != null){
			architecture = new BankcardPolicy();
			try {
				// All four policy fields are read from the top level of the object, with no nested
				// parsing.
				architecture.setTitle(getString(jsonObject,"title"));
				architecture.setVersion(getString(jsonObject,"version"));
				architecture.setContent(getString(jsonObject,"content"));
				architecture.setAgreed(getBoolean(jsonObject,"agreed"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return architecture;
	}
	
	/**
	 * 获取用户银行卡的检验信息
	 * @param jsonObject
	 * @return
	 * @throws ErrorMsgException
	 */
	public static InspectBankcardInfo getInspectBankcardInfo(JSONObject jsonObject)throws ErrorMsgException {
		
		InspectBankcardInfo inspectBankcardInfo = null;
		
		if(jsonObject != null) {
			
			inspectBankcardInfo = new InspectBankcardInfo();
			
			try {
				
				// Owner and bankcard are optional here too, while the modifiable flags and their
				// tips are always read from the top level.
				if(!jsonObject.isNull("owner")) {//对持卡人的简单描述
					inspectBankcardInfo.setOwner(getBankcardOwnerBasic(jsonObject.getJSONObject("owner")));
				}
				
				inspectBankcardInfo.setPhoneModifiable(getBoolean(jsonObject, "phone_modifiable"));//手机号是否可以修改
				inspectBankcardInfo.setPhoneModifyTips(getString(jsonObject, "phone_modify_tips"));//手机号是否可修改的提示信息
				
				if(!jsonObject.isNull("bankcard")) {//绑定的银行卡信息
					// The bound card is parsed by getBankcardBasic, so its tag fields and branch
					// district lists come from this same nested "bankcard" object.
					inspectBankcardInfo.setUserBankcardBasic(getBankcardBasic(jsonObject.getJSONObject("bankcard")));
				}
				inspectBankcardInfo.setBankcardModifiable(getBoolean(jsonObject, "bankcard_modifiable"));//银行卡是否可以更改
				inspectBankcardInfo.setBankcardModifyTips(getString(jsonObject, "bankcard_modify_tips"));//银行卡是否可更改的提示信息

				inspectBankcardInfo.setTips(getString(jsonObject, "tips"));//需要向用户展示的文字提示信息
				
			} catch (JSONException e) {
				
				throw new ErrorMsgException("JSON数据解析错误");
				
			}
			
		}
		
		return inspectBankcardInfo;
	}
	
}
