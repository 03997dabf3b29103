/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so Retrofit generates the client from
 * the annotations and each method only describes one request and the bean its JSON reply is parsed
 * into. The endpoints cover login and SMS codes, book secret codes, energy, online contract
 * signing with identity image uploads, ranks, search, home page modules, income and withdrawal,
 * and silver-coin tasks. Every method except download returns an RxJava Observable. Retrofit sends
 * the request when the Observable is subscribed, so subscribing twice sends it twice. Paths that
 * begin with "/" resolve against the base URL host of the Retrofit instance, while full https URLs
 * ignore the base URL.
 */
package com.lordalio.api;

import com.ixneren.gluepudding.bean.BaseBean;
import com.lordalio.content.bean.DeepLinkTarget;
import com.lordalio.content.bean.SignApply;
import com.lordalio.content.bean.book.BookClassificationResult;
import com.lordalio.content.bean.book.BookSecretCode;
import com.lordalio.content.bean.book.FavorBooks;
import com.lordalio.content.bean.book.FavorStories;
import com.lordalio.content.bean.book.SecretCodeContent;
import com.lordalio.content.bean.booklist.RecommendBooks;
import com.lordalio.content.bean.homepageCategory.BookCategory;
import com.lordalio.content.bean.homepageCategory.BookTags;
import com.lordalio.content.bean.incom.CashOutAccountInfo;
import com.lordalio.content.bean.incom.UserIncomeConfirm;
import com.lordalio.content.bean.incom.UserIncomeResult;
import com.lordalio.content.bean.onlinesign.CheckCertificateStatus;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.bean.onlinesign.GetVerifyCodeResult;
import com.lordalio.content.bean.onlinesign.OnlineSignAgreementInfo;
import com.lordalio.content.bean.onlinesign.OnlineSignPreviewInfo;
import com.lordalio.content.bean.onlinesign.OnlineSignStepInfo;
import com.lordalio.content.bean.onlinesign.OnlineSignTargetResult;
import com.lordalio.content.bean.onlinesign.QQGroupInfo;
import com.lordalio.content.bean.onlinesign.RealNameCheckResult;
import com.lordalio.content.bean.onlinesign.UploadImageResult;
import com.lordalio.content.bean.portlet.ChannelList;
import com.lordalio.content.bean.portlet.HomePortletAd;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.HomeRecommendBooks;
import com.lordalio.content.bean.portlet.RankConfig;
import com.lordalio.content.bean.portlet.RankList;
import com.lordalio.content.bean.rank.IdolRankElement;
import com.lordalio.content.bean.search.GeneralSearchBookResult;
import com.lordalio.content.bean.search.GeneralSearchTagResult;
import com.lordalio.content.bean.search.GeneralSearchUserResult;
import com.lordalio.content.bean.search.HotSearchWords;
import com.lordalio.content.bean.search.SearchTipResult;
import com.lordalio.content.bean.silvercoins.TaskListData;
import com.lordalio.content.bean.subscribetag.SubscribeTagBean;
import com.lordalio.content.bean.user.CheckVerifyResult;
import com.lordalio.content.bean.user.UserIncomeInfo;
import com.lordalio.module.discover.subscribetag.SubscribeTagResult;
import com.lordalio.module.reader.model.EnergyResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

	/**
	 * 获取用户登录所需要的信息
	 * @param params
	 * @return
     */
	@FormUrlEncoded
	@POST("https://i.api.example/login/phone.json")
	Observable<BaseBean> getLoginData(@FieldMap Map<String, String> params);
	
	/**
	 * 根据bookId获取暗号
	 * @param bookId
	 * @return
	 */
	@GET("/book/secretCode/create/{bookId}.json")
	Observable<BookSecretCode> getSecretCodeByBookId(@Path("bookId") String bookId);
	
	/**
	 * 检查用户输入的暗号是否正确
	 * @param code
	 * @return
	 */
	@FormUrlEncoded
	@POST("/book/secretCode/check.json")
	Observable<SecretCodeContent> checkSecretCode(@Field("code") String code);
	
	/**
	 * 获取图书分类及排行榜
	 * @return
	 */
	@GET("/app/book/zone/config.json")
	Observable<BookCategory> getBookCategory();
	
	/**
	 * 获取图书标签类表及分类列表
	 * @return
	 */
	@GET("/app/book/category/config.json")
	Observable<BookTags> getBookCategoryAndTags();


	/**
	 * 获取分类页面
	 * @return
	 */
	@GET("/app/category/page.json")
	Observable<BookCategory> getBookCategoryPage();

	/**
	 * 获取合作（分类）下的图书列表
	 * @param category
	 * @param partnerId
	 * @param params
	 * @return
	 */
	@GET("/book/{type}/search/{id}.json")
	Observable<BookClassificationResult> getClassificationBooks(@Path("type") String category,
																   @Path("id") String partnerId, 
																   @QueryMap Map<String, String> params);
	
	/**
	 * 获取用户收藏的图书
	 * @param params
	 * @return
	 */
	@GET("/user/favor/books.json?")
	Observable<FavorBooks> getUserFavorBooks(@QueryMap Map<String, String> params);
	/**
	 * 获取用户收藏的故事
	 * @param params
	 * @return
	 */
	@GET("/zhaomi/user/favor/storys.json")
	Observable<FavorStories> getUserFavorStories(@QueryMap Map<String, String> params);
	
	
	/**
	 * 修改书籍的免费章节
	 * @param bookId
	 * @param freeChapters
	 * @return
	 */
	@FormUrlEncoded
	@POST("/modify/book/energy/{bookId}.json")
	Observable<BaseBean> modifyBookEnergy(@Path("bookId") String bookId,
											 @Field("free_chapters") int freeChapters);

	/**
	 * 消耗能量
	 * @param params
	 * @return
	 */
	@FormUrlEncoded
	@POST("/consume/user/energy.json")
	Observable<EnergyResult> consumeEnergy(@FieldMap Map<String,String> params);

	/**
	 * 替用户补充能量
	 * @param params
	 * @return
	 */
	@FormUrlEncoded
	@POST("/supply/user/energy.json")
	Observable<EnergyResult> supplyEnergy(@FieldMap Map<String,String> params);

	/**
	 * 换绑手机号
	 * @param params
	 * @return
	 */
	@FormUrlEncoded
	@POST("/change/login/phone.json")
    Observable<BaseBean> reBindMobile(@FieldMap Map<String,String> params);

	/**
	 * 发送验证码短信
	 * @param params
	 * @return
	 */
	@FormUrlEncoded
	@POST("/phone/send/code.json")
    Observable<BaseBean> getSmsCode(@FieldMap Map<String,String> params);

	/**
	 * 验证短信验证码
	 * @param params
	 * @return
	 */
	@FormUrlEncoded
	@POST("/phone/check/code.json")
    Observable<BaseBean> checkSmsCode(@FieldMap Map<String,String> params);

	/**
	 * 检查是否需要验证
	 * @param params
	 * @return
	 */
	@GET("/phone/code_status.json")
    Observable<CheckVerifyResult> checkNeedVerify(@QueryMap Map<String,String> params);

	//在线签约改版
	/**
	 * 获取签署协议步骤
	 * @return
	 */
	@GET("https://i.api.example/sign/protocol/index.json")
	Observable<OnlineSignStepInfo> getOnlineSignStepInfo(@Query("license_id") String licenseId);

	/**
	 * 获取在线签约详情
	 * @param licenseId
	 * @param contractId
	 * @return
	 */
	@FormUrlEncoded
	@POST("/sign/online/contract/send.json")
	Observable<OnlineSignAgreementInfo> getOnlineSignInfo(@Field("license_id") String licenseId,
			@Field("contract_id") String contractId);


	/**
	 * 通过作者申请
	 * @param userId
	 * @return
	 */
	@GET("/sign/author/apply/{userId}.json")
	Observable<SignApply> applySignAuthor(@Path("userId") long userId);


	/**
	 * 发送码隐私用户协议
	 * @param licenseId
	 * @param mail
	 * @return
	 */
	@GET("/sign/contract/sendmail/{license_id}.json")
	Observable<BaseBean> sendSignAgreementToEmail(@Path("license_id") String licenseId,
			@Query("mail_address")String mail);

	/**
	 * 获取重新签约流程选择
	 * @param licenseId
	 * @return
	 */
	@GET("https://i.api.example/sign/protocol/target.json")
	Observable<OnlineSignTargetResult> getSignRestartTarget(@Query("license_id") String licenseId);

	/**
	 * 获取签约QQ群信息
	 * @param type
	 * @param id
	 * @return
	 */
	@GET("/sign/{type}/qqgroup/{id}.json")
	Observable<QQGroupInfo> getQQGroup(@Path("type") String type, @Path("id") String id);


	/**
	 * 获取作者证件照上传
	 * @param type
	 * @param userId
	 * @param front
	 * @param back
     * @return
     */
	@Multipart
	@POST("/sign/author/idcard/upload/{type}/{uid}.json")
	Observable<UploadImageResult> postIdentityImage(@Path("type") String type, @Path("uid") long userId,
														   @Part MultipartBody.Part front, @Part MultipartBody.Part back);

	/**
	 * 上传监护人证件照
	 * @param type
	 * @param userId
	 * @param front
	 * @param back
     * @return
     */
	@Multipart
	@POST("/sign/author/guarder/idcard/upload/{type}/{uid}.json")
	Observable<UploadImageResult> postGuarderIdentityImage(@Path("type") String type, @Path("uid") long userId,
															   @Part MultipartBody.Part front, @Part MultipartBody.Part back);


	/**
	 * 上传监护人居住证件照
	 * @param type
	 * @param userId
	 * @param front
	 * @param back
	 * @return
     */
	@Multipart
	@POST("/sign/author/guarder/residence/upload/{type}/{uid}.json")
	Observable<UploadImageResult> postResidenceImage(@Path("type") String type, @Path("uid") long userId,
															   @Part MultipartBody.Part front, @Part MultipartBody.Part back);

	/**
	 * 上传银行卡户主证件照
	 * @param type
	 * @param userId
	 * @param front
	 * @param back
	 * @return
	 */
	@Multipart
	@POST("/sign/bankcardowner/idcard/upload/{type}/{uid}.json")
	Observable<UploadImageResult> postBankOwnerIdentityImage(@Path("type") String type, @Path("uid") long userId,
																	   @Part MultipartBody.Part front, @Part MultipartBody.Part back);

	/**
	 * 上传在线签约信息（作者，银行卡户主以及监护人）
	 * @param params
	 * @return
	 */
	@FormUrlEncoded
	@POST("/sign/userinfo/collect.json")
	Observable<BaseBean> postUserOnlineSignInfo(@FieldMap Map<String, String> params);



	/**
	 * 保存作者监护人信息
	 * @param params
	 * @return
     */
	@FormUrlEncoded
	@POST("/sign/guarderinfo/collect.json")
	Observable<UploadImageResult> postAuthorGuardianInfo(@FieldMap Map<String, String> params);
	
	/**
	 * 检查未成年信息
	 * @param params
	 * @return
	 */
	@FormUrlEncoded
	@POST("/sign/unadult/twoitems/check.json")
	Observable<CheckElementsResult> checkUnAdultTwoElements(@FieldMap Map<String, String> params);

	/**
	 * 通过短信验证码进行实名认证
	 * @param params
	 * @return
	 */
	@FormUrlEncoded
	@POST("/sign/adult/vcode/verify.json")
	Observable<CheckElementsResult> realNameByVCode(@FieldMap Map<String, String> params);

	/**
	 * 获取证书状态
	 * @param params
	 * @return
     */
	@FormUrlEncoded
	@POST("/sign/online/cer/status.json")
	Observable<CheckCertificateStatus> checkCertificateStatus(@FieldMap Map<String, String> params);

	/**
	 * 获取实名认证信息
	 * @param params
	 * @return
	 */
	@FormUrlEncoded
	@POST("/sign/online/realname/check.json")
	Observable<RealNameCheckResult> checkRealNameResult(@FieldMap Map<String, String> params);

	/**
	 * 获取实名认证短信验证码
	 * @param params
	 * @return
     */
	@GET("/sign/adult/vcode/sender.json")
	Observable<GetVerifyCodeResult> getOnlineSignVerifyCode(@QueryMap Map<String, String> params);

	/**
	 * 在线签约获取短信验证码
	 * @param params
	 * @return
     */
	@FormUrlEncoded
	@POST("sign/online/contract/send.json")
	Observable<GetVerifyCodeResult> getOnlineSignContractId(@FieldMap Map<String, String> params);

	/**
	 * 获取合同预览
	 * @param contractId
	 * @param licenseId
	 * @return
     */
	@FormUrlEncoded
	@POST("/sign/online/contract/preview.json")
	Observable<OnlineSignPreviewInfo>getContractPreview(@Field("contract_id")String contractId,
														   @Field("license_id") String licenseId);

	/**
	 * The URL already carries platform=android, and Retrofit adds version after it as a second
	 * pair, giving "rank/config.json?platform=android&version=..." on the fixed host. If version
	 * is null, only platform=android is sent. The version string is URL-encoded, so a value such
	 * as "5.2.0" goes through unchanged, while a space is escaped.
	 */
	@GET("https://i.api.example/rank/config.json?platform=android")
	Observable<RankConfig> getRankConfig(@Query("version") String version);
	
	/**
	 * Every map entry becomes its own query pair in the map's iteration order, so the caller
	 * decides which range and paging keys go out. An empty map sends the bare range URL. A null
	 * key or null value makes Retrofit throw before any request is made.
	 */
	@GET("https://i.api.example/rank/range.json")
	Observable<RankList> getRankList(@QueryMap Map<String, String> params);
	
	/**
	 * user_tags is sent as a single query value. If the caller packs several tags into one string,
	 * their separators are URL-encoded with the rest of the value. A null string drops the
	 * parameter, and the bare recommend URL is requested.
	 */
	@GET("https://i.api.example/booklist/recommend.json")
	Observable<RecommendBooks> getRecommendBooks(@Query("user_tags") String userTags);
	
	/**
	 * Takes no parameters, so every subscription re-fetches the same fixed subscribe-tag
	 * configuration from the absolute host. The reply is parsed straight into SubscribeTagBean
	 * without any caching at this layer.
	 */
	@GET("https://i.api.example/app/recommend/subscribe/tag/config.json")
	Observable<SubscribeTagBean> getSubscribeTags();
	
	@FormUrlEncoded
	@POST("https://i.api.example/recommend/subscribe/tag.json")
	Observable<SubscribeTagResult> subscribeTags(@FieldMap Map<String, String> params);
	
	/**
	 * 提交设备唯一标示
	 * @param params
	 * @return
	 */
	@FormUrlEncoded
	@POST("/user/unlogin/device/info.json")
	Observable<BaseBean> postDeviceInfo(@FieldMap Map<String, String> params);
	
	/**
	 * 获取热门搜索词
	 * @return
	 */
	@GET("https://i.api.example/search/hot/words.json")
	Observable<HotSearchWords> getHotSearchWords();
	
	/**
	 * 获取联想词
	 */
	@GET("https://i.api.example/search/prompt.json")
	Observable<SearchTipResult> getSearchTipWords(@Query("keyword") String keyword);
	
	/**
	 * 获取搜索结果
	 */
	@FormUrlEncoded
	@POST("https://i.api.example/search/book.json")
	Observable<GeneralSearchBookResult> getSearchBookResult(@FieldMap Map<String, String> params);
	/**
	 * 获取搜索结果
	 */
	@FormUrlEncoded
	@POST("https://i.api.example/search/user.json")
	Observable<GeneralSearchUserResult> getSearchUserResult(@FieldMap Map<String, String> params);
	/**
	 * 获取标签(话题)搜索结果
	 */
	@GET("https://i.api.example/search/multiple/tag.json")
	Observable<GeneralSearchTagResult> getSearchTagResult(@QueryMap Map<String, String> params);
	
	/**
	 * 下载文件
	 * @return
	 */
	@Streaming
	@GET
	Observable<ResponseBody> download(@Url String fileUrl);
	
	/**
	 * 获取精灵榜列表
	 * @param moduleId
	 * @param params
	 * @return
	 */
	@GET("https://i.api.example/app/tag/energy/customcolumn/{module_id}/list.json")
	Observable<IdolRankElement> getIdolRankList(@Path("module_id") String moduleId,
													  @QueryMap Map<String, String> params);
	
	/**
	 * 删除推荐
	 * @param params
	 * @return
	 */
	@FormUrlEncoded
	@POST("https://i.api.example/recommend/dislike/book.json")
	Observable<BaseBean> postUnlikeBook(@FieldMap Map<String, String> params);
	
	/**
	 * 获取首页信息
	 * @param params
	 * @return
	 */
	@GET("https://i.api.example/app/index/channel/info.json")
	Observable<HomePortletResult> getHomePortlet(@QueryMap Map<String, String> params);
	
	/**
	 * 获取更多推荐图书
	 * @param path
	 * @param params
	 * @return
	 */
	@GET("https://i.api.example/{path}")
	Observable<HomeRecommendBooks> getHomePortletRecommendBooks(@Path(value = "path", encoded = true) String path,@QueryMap Map<String, String> params);
	
	/**
	 * 获取图书列表
	 * @param moduleId
	 * @param params
	 * @return
	 */
	@GET("/app/subscribed/tag/module/items/{module_id}.json")
	Observable<HomePortletResult.ModuleBean> getBookList(@Path("module_id") String moduleId,@QueryMap Map<String, String> params);
	
	/**
	 * 获取网盟推广
	 * */
	@GET("https://i.api.example/app/recommend/ad.json")
	Observable<HomePortletAd> getHomePortAd(@QueryMap Map<String, String> params);

	/**
	 * 获取深度链接跳转目标
	 * @param params
	 * @return
	 */
	@GET("https://i.api.example/open/deeplink/target.json")
	Observable<DeepLinkTarget> getDeepLinkInfo(@QueryMap Map<String, String> params);
	
	/**
	 * 获取是否关注该作者
	 */
	@GET("https://i.api.example/friend/follow/{userId}.json")
	Observable<BaseBean> getAddFollowResult(@Path("userId") String userId);
	
	/**
	 * 获取是否取关某个作者
	 */
	@GET("https://i.api.example/friend/unfollow/{userId}.json")
	Observable<BaseBean> getRemoveFollowResult(@Path("userId") String userId);
	
	/**
	 * 获取通道列表
	 * @param params
	 * @return
	 */
	@GET("https://i.api.example/app/index/user/channels.json")
	Observable<ChannelList> getHomePortletChannels(@QueryMap Map<String, String> params);

	/**
	 * 获取提现信息
	 * @return
     */
	@GET("/withdraw_rt/confirm_info.json")
	Observable<UserIncomeConfirm> getUserIncomeConfirm();

	/**
	 * 获取用户收益信息
	 * @return
     */
	@GET("/withdraw_rt/balance.json")
	Observable<UserIncomeResult> getUserIncome();


	/**
	 * 根据微信授权码获取用户存储的提现微信信息
	 * @param code
	 * @return
     */
	@FormUrlEncoded
	@POST("/withdraw_rt/weixin_code.json")
	Observable<CashOutAccountInfo> getCashOutAccountInfo(@Field("code") String code);


	/**
	 * userId fills the path segment and is URL-encoded. last_trade_time is a primitive long, so it
	 * can never be null and is always sent, written as its decimal string, so 1500 goes out as
	 * "last_trade_time=1500". Passing 0 still sends "last_trade_time=0" rather than leaving the
	 * parameter out.
	 */
	@GET("https://i.api.example/asset/user/trade/income/time/{userId}.json")
	Observable<UserIncomeInfo> getUserIncomeTips(@Path("userId") String userId, @Query("last_trade_time") long lastTime);


	/**
	 * 玩任务赢银币
	 * @param userId
	 * @param paramsMap
	 * @return
	 */
	@GET("https://i.api.example/task/{uid}/index.json")
	Observable<TaskListData> getTaskInfo(@Path("uid") String userId, @QueryMap Map<String,String>paramsMap);

	/**
	 * 点击领取银币
	 */
	@GET("https://i.api.example/task/{type}/{taskId}/{uid}.json")
	Observable<BaseBean>receiveSliver(@Path("type") String receiveType,
											   @Path("taskId") String bookId,
											   @Path("uid") String userId);

	/**
	 * 提交提现申请
	 * @param paramsMaps
	 * @return
     */
	@FormUrlEncoded
	@POST("/withdraw_rt/confirm.json")
	Observable<BaseBean> cashOut(@FieldMap Map<String, String> paramsMaps);
}
