/*
 * Exposes the app's HTTP endpoints to callers as RxJava2 Observables by forwarding each call to a
 * Retrofit-generated ApiService. The service is built once per Api object against a fixed host,
 * with responses turned into beans by a custom Gson converter. Callers usually share one object
 * through getInstance, which builds it lazily from the first OkHttpClient it is given. The wrapper
 * adds no logic of its own: parameters pass through unchanged, though a few calls reorder them or
 * forward to a differently named service method. Each request runs only when its Observable is
 * subscribed to.
 */
package com.lordalio.api;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.util.gson.CustomGsonConverterFactory;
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
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Thin facade over ApiService, so callers depend on this class rather than on the Retrofit
 * interface or its annotations.
 */
public class Api {

    /**
     * Set once in the constructor and never reassigned; every public method below delegates to it.
     */
    private ApiService service;

    /**
     * Filled lazily by getInstance; it is public and non-final, so any code can read or replace
     * the shared object directly.
     */
    public static Api instance;

    /**
     * Each call builds a separate Retrofit and ApiService; it does not touch the static instance,
     * so direct construction bypasses the shared object.
     */
    public Api(OkHttpClient client) {
        // Host only; the relative paths declared on ApiService resolve against this base.
        String baseUrl = "https://i.novelapp.example";

        // The RxJava2 adapter lets service methods return Observable instead of Call, and the Gson
        // converter maps JSON bodies to the bean types; without either, create would reject those
        // method signatures.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .client(client)
                .build()
                .create(ApiService.class);
    }

    /**
     * Only the first call's client is used; later calls ignore their argument. For example, a call
     * with client A and then one with client B both return the Api built on A.
     */
    public static Api getInstance(OkHttpClient client) {
        if (instance == null)
            instance = new Api(client);

        return instance;
    }

    /**
     * The numeric book id is forwarded as is; the Observable emits the parsed SignApply once the
     * server answers.
     */
    public Observable<SignApply> applySignAuthor(long bookId) {
        return service.applySignAuthor(bookId);
    }

    /**
     * ResponseBody is handled by Retrofit's built-in conversion rather than Gson, so the caller
     * receives the raw bytes and must close the body after reading it.
     */
    public Observable<ResponseBody> download(String url){
        return service.download(url);
    }

    /**
     * Map entries become whatever request fields ApiService declares for this endpoint; nothing
     * here checks or copies them.
     */
    public Observable<BaseBean> cashOut(Map<String, String> map) {
        return service.cashOut(map);
    }

    public Observable<RankConfig> getRankConfig(String requestUrlTag) {
        return service.getRankConfig(requestUrlTag);
    }

    public Observable<RankList> getRankList(Map<String, String> map) {
        return service.getRankList(map);
    }

    public Observable<CashOutAccountInfo> getCashOutAccountInfo(String paymentType) {
        return service.getCashOutAccountInfo(paymentType);
    }

    public Observable<ChannelList> getHomePortletChannels(Map<String, String> map) {
        return service.getHomePortletChannels(map);
    }

    public Observable<HomePortletAd> getHomePortAd(Map<String, String> map) {
        return service.getHomePortAd(map);
    }

    public Observable<HomePortletResult> getHomePortlet(Map<String, String> map) {
        return service.getHomePortlet(map);
    }

    /**
     * The arguments are swapped on the way through: callers pass (map, url) while the service
     * takes (url, map).
     */
    public Observable<HomePortletResult.ModuleBean> getBookList(Map<String, String> map, String url) {
        return service.getBookList(url, map);
    }

    /**
     * The channel comes first, then the extra query map, in the same order ApiService expects.
     */
    public Observable<HomeRecommendBooks> getHomePortletRecommendBooks(String channel, Map<String, String> map) {
        return service.getHomePortletRecommendBooks(channel, map);
    }

    public Observable<OnlineSignAgreementInfo> getOnlineSignInfo(String certType, String certId) {
        return service.getOnlineSignInfo(certType, certId);
    }

    public Observable<CheckVerifyResult> checkNeedVerify(Map<String, String> map) {
        return service.checkNeedVerify(map);
    }

    public Observable<GetVerifyCodeResult> getOnlineSignVerifyCode(Map<String, String> map) {
        return service.getOnlineSignVerifyCode(map);
    }

    /**
     * The four image uploads share one signature: a Base64 string, a timestamp and two multipart
     * parts, each sent to its own endpoint.
     */
    public Observable<UploadImageResult> postIdentityImage(String base64Front, long positiveTime, MultipartBody.Part positivePhotoPart, MultipartBody.Part negativePhotoPart) {
        return service.postIdentityImage(base64Front, positiveTime, positivePhotoPart, negativePhotoPart);
    }

    public Observable<UploadImageResult> postBankOwnerIdentityImage(String base64Front, long positiveTime, MultipartBody.Part positivePhotoPart, MultipartBody.Part negativePhotoPart) {
        return service.postBankOwnerIdentityImage(base64Front, positiveTime, positivePhotoPart, negativePhotoPart);
    }

    /**
     * Forwards to the service method named postGuarderIdentityImage.
     */
    public Observable<UploadImageResult> postGuardianIdentityImage(String base64Front, long positiveTime, MultipartBody.Part positivePhotoPart, MultipartBody.Part negativePhotoPart) {
        return service.postGuarderIdentityImage(base64Front, positiveTime, positivePhotoPart, negativePhotoPart);
    }

    public Observable<UploadImageResult> postResidenceImage(String base64Front, long positiveTime, MultipartBody.Part positivePhotoPart, MultipartBody.Part negativePhotoPart) {
        return service.postResidenceImage(base64Front, positiveTime, positivePhotoPart, negativePhotoPart);
    }

    /**
     * The book, tag and user searches each take a caller-built query map and differ only in the
     * endpoint and the result type.
     */
    public Observable<GeneralSearchBookResult> getSearchBookResult(Map<String, String> map) {
        return service.getSearchBookResult(map);
    }

    public Observable<GeneralSearchTagResult> getSearchTagResult(Map<String, String> map) {
        return service.getSearchTagResult(map);
    }

    public Observable<GeneralSearchUserResult> getSearchUserResult(Map<String, String> map) {
        return service.getSearchUserResult(map);
    }

    public Observable<BaseBean> postUserOnlineSignInfo(Map<String, String> map) {
        return service.postUserOnlineSignInfo(map);
    }

    public Observable<RealNameCheckResult> checkRealNameResult(Map<String, String> map) {
        return service.checkRealNameResult(map);
    }

    public Observable<BookCategory> getBookCategory() {
        return service.getBookCategory();
    }

    public Observable<BookCategory> getBookCategoryPage() {
        return service.getBookCategoryPage();
    }

    public Observable<BookTags> getBookCategoryAndTags() {
        return service.getBookCategoryAndTags();
    }

    /**
     * The secret code for a book is fetched by its id here, while checkSecretCode below goes the
     * other way, from a code to its content.
     */
    public Observable<BookSecretCode> getSecretCodeByBookId(String bookId) {
        return service.getSecretCodeByBookId(bookId);
    }

    public Observable<SecretCodeContent> checkSecretCode(String secretCode) {
        return service.checkSecretCode(secretCode);
    }

    public Observable<HotSearchWords> getHotSearchWords() {
        return service.getHotSearchWords();
    }

    public Observable<SearchTipResult> getSearchTipWords(String query) {
        return service.getSearchTipWords(query);
    }

    /**
     * The type string is passed separately from the map, so it fills a distinct parameter of the
     * service method.
     */
    public Observable<TaskListData> getTaskInfo(String type, Map<String, String> map) {
        return service.getTaskInfo(type, map);
    }

    public Observable<OnlineSignStepInfo> getOnlineSignStepInfo(String certType) {
        return service.getOnlineSignStepInfo(certType);
    }

    public Observable<CheckElementsResult> realNameByVCode(Map<String, String> map) {
        return service.realNameByVCode(map);
    }

    public Observable<CheckElementsResult> checkUnAdultTwoElements(Map<String, String> map) {
        return service.checkUnAdultTwoElements(map);
    }

    public Observable<UploadImageResult> postAuthorGuardianInfo(Map<String, String> map) {
        return service.postAuthorGuardianInfo(map);
    }

    public Observable<OnlineSignTargetResult> getSignRestartTarget(String certType) {
        return service.getSignRestartTarget(certType);
    }

    /**
     * The arguments are swapped on the way through: callers pass (certType, email) while the
     * service takes (email, certType).
     */
    public Observable<BaseBean> sendSignAgreementToEmail(String certType, String email) {
        return service.sendSignAgreementToEmail(email, certType);
    }

    public Observable<CheckCertificateStatus> checkCertificateStatus(Map<String, String> map) {
        return service.checkCertificateStatus(map);
    }

    /**
     * The login and SMS calls return only a BaseBean, so any result must be read from that common
     * envelope.
     */
    public Observable<BaseBean> getLoginData(Map<String, String> map) {
        return service.getLoginData(map);
    }

    public Observable<BaseBean> getSmsCode(Map<String, String> map) {
        return service.getSmsCode(map);
    }

    public Observable<BaseBean> checkSmsCode(Map<String, String> map) {
        return service.checkSmsCode(map);
    }

    public Observable<BaseBean> postDeviceInfo(Map<String, String> map) {
        return service.postDeviceInfo(map);
    }

    public Observable<BaseBean> reBindMobile(Map<String, String> map) {
        return service.reBindMobile(map);
    }

    /**
     * Both identifiers are passed in order; the preview needs the sign id together with its root
     * contract id.
     */
    public Observable<OnlineSignPreviewInfo> getContractPreview(String signId, String rootContractId) {
        return service.getContractPreview(signId, rootContractId);
    }

    public Observable<SubscribeTagBean> getSubscribeTags() {
        return service.getSubscribeTags();
    }

    public Observable<BaseBean> postUnlikeBook(Map<String, String> map) {
        return service.postUnlikeBook(map);
    }

    public Observable<RecommendBooks> getRecommendBooks(String bookId) {
        return service.getRecommendBooks(bookId);
    }

    public Observable<FavorBooks> getUserFavorBooks(Map<String, String> map) {
        return service.getUserFavorBooks(map);
    }

    public Observable<FavorStories> getUserFavorStories(Map<String, String> map) {
        return service.getUserFavorStories(map);
    }

    public Observable<BaseBean> getAddFollowResult(String userId) {
        return service.getAddFollowResult(userId);
    }

    public Observable<BaseBean> getRemoveFollowResult(String userId) {
        return service.getRemoveFollowResult(userId);
    }

    /**
     * Forwards the id and both tokens in order to the service method named receiveSliver.
     */
    public Observable<BaseBean> receiveSliver(String id, String startToken, String endToken) {
        return service.receiveSliver(id, startToken, endToken);
    }

    /**
     * Forwards to getQQGroup; the public name has an extra G, so searches by the service name will
     * not find this caller.
     */
    public Observable<QQGroupInfo> getQQGGroup(String classId, String qq_groups) {
        return service.getQQGroup(classId, qq_groups);
    }

    public Observable<UserIncomeConfirm> getUserIncomeConfirm() {
        return service.getUserIncomeConfirm();
    }

    public Observable<UserIncomeResult> getUserIncome() {
        return service.getUserIncome();
    }

    /**
     * deletedOperate is passed through unchanged as an int; no range check is made here.
     */
    public Observable<BaseBean> modifyBookEnergy(String bookId, int deletedOperate) {
        return service.modifyBookEnergy(bookId, deletedOperate);
    }

    public Observable<BookClassificationResult> getClassificationBooks(String categoryName, String tagName, Map<String, String> queryOptions) {
        return service.getClassificationBooks(categoryName, tagName, queryOptions);
    }

    /**
     * Forwards to getIdolRankList, so the caller supplies the endpoint URL along with the query
     * options.
     */
    public Observable<IdolRankElement> getIdolRankInfo(String url, Map<String, String> queryOptions) {
        return service.getIdolRankList(url, queryOptions);
    }

    public Observable<DeepLinkTarget> getDeepLinkInfo(Map<String, String> map) {
        return service.getDeepLinkInfo(map);
    }

    /**
     * consumeEnergy and supplyEnergy share the EnergyResult type and a map parameter but hit
     * separate endpoints.
     */
    public Observable<EnergyResult> consumeEnergy(Map<String, String> map) {
        return service.consumeEnergy(map);
    }

    public Observable<EnergyResult> supplyEnergy(Map<String, String> map) {
        return service.supplyEnergy(map);
    }

    /**
     * Both the URL and the millisecond timestamp come from the caller; nothing here adds a current
     * time.
     */
    public Observable<UserIncomeInfo> getUserIncomeTips(String url, long timeMillis) {
        return service.getUserIncomeTips(url, timeMillis);
    }

    /**
     * The parameter and result types come from the discover module, unlike most of the beans used
     * above.
     */
    public Observable<SubscribeTagResult> subscribeTags(Map<String, String> map) {
        return service.subscribeTags(map);
    }
}
