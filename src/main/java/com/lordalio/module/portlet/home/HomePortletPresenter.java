/*
 * Loads a home channel's list of modules and then its stream of recommended books, reshapes the
 * server data into modules the view can show, and hands both to a ResultView. loadHomePortlet zips
 * the subscribed-tag request with the channel request and stores the tag data in
 * PortletDataHolder. It then filters, fills and retypes each module. A kept "interest" module sets
 * imageCyclicSequence and dataApi. loadRecommendBooks reads that state and the saved tag ids, so
 * it gives an empty result until a home load has delivered such a module. On both paths,
 * fillPinnedItemInfo and fillPageInfo stamp detail and tracking fields on each book before
 * view.showResult.
 */
package com.lordalio.module.portlet.home;

import android.text.TextUtils;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.HomeRecommendBooks;
import com.lordalio.content.bean.subscribetag.SubscribeTagBean;
import com.lordalio.content.manager.PortletDataHolder;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.portlet.r.RankPresenter;
import com.lordalio.module.portlet.r.ResultView;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class HomePortletPresenter extends RxPresenter<ResultView> implements RankPresenter<ResultView> {

    /**
     * Injected through the constructor and used for every request this presenter makes.
     */
    private Api api;

    @Inject
    public HomePortletPresenter(Api api) {
        super();
        this.api = api;
    }

    /**
     * 循环
     */
    private int[] imageCyclicSequence;
    /**
     * 瀑布流api
     */
    private String dataApi = "";

    //曝光记录集合
    private HashSet<String> loadedChannelKeys = new HashSet<>();

    /**
     * Has the view build row holders ahead for each module type (type, count), once per channel
     * @param channelKey 频道Key
     */
    private void trackChannelExposure(String channelKey) {
        // HashSet.add returns false for a key already present, so the view calls below run only on
        // the first successful load of each channel for this presenter's lifetime; this class
        // never clears the set.
        if (!loadedChannelKeys.add(channelKey)) {
            return;
        }
        //首次加载时预建各类型的行
        view.showPage(channelKey, 1, 3);
        // Each call passes the channel with a (type, count) pair, e.g. type 5 with 15; the
        // presenter only forwards these pairs to the view.
        view.showPage(channelKey, 2, 1);
        view.showPage(channelKey, 3, 1);
        view.showPage(channelKey, 4, 1);

        view.showPage(channelKey, 5, 15);
        view.showPage(channelKey, 6, 10);
        view.showPage(channelKey, 7, 10);
        view.showPage(channelKey, 8, 10);
        view.showPage(channelKey, 9, 10);
        view.showPage(channelKey, 10, 10);

        view.showPage(channelKey, 11, 2);

        view.showPage(channelKey, 12, 5);
        view.showPage(channelKey, 13, 5);


        view.showPage(channelKey, 14, 15);
        view.showPage(channelKey, 15, 20);
        view.showPage(channelKey, 16, 1);

        view.showPage(channelKey, 17, 10);
        view.showPage(channelKey, 18, 5);

        view.showPage(channelKey, 19, 1);
        view.showPage(channelKey, 20, 1);
        view.showPage(channelKey, 21, 1);

        view.showPage(channelKey, 22, 2);
        view.showPage(channelKey, 23, 2);
        view.showPage(channelKey, 24, 2);

        view.showPage(channelKey, 9999, 5);
    }

    /**
     * 加载频道结果，合并关注标签，处理模块数据
     *
     * @param channelKey 频道key
     * @param channelName 频道名称
     */
    public void loadHomePortlet(final String channelKey, final String channelName) {
        // A null key returns before any request is made, so the view gets no result and no
        // progress callback.
        if (channelKey == null) {
            return;
        }
        // These parameters go only to getHomePortlet; the channel key is the only value the caller
        // supplies.
        final Map<String, String> paras = new HashMap<>();
        paras.put("platform", "android");
        paras.put("version", "20201024");
        paras.put("channel_unique_key", channelKey);

        // Observable.zip emits once, only after both requests have replied, so an error in either
        // request fails the whole load. The outcome goes through
        // ObservableCacheUtil.subscribeWithCache with the key "home_portlet_result_" plus the
        // channel key.
        addDisposable(ObservableCacheUtil.subscribeWithCache(Observable.zip(api.getSubscribeTags(),
                api.getHomePortlet(paras), new BiFunction() {
                    @Override
                    public Object apply(Object o, Object o2) throws Exception {
                        // The raw BiFunction receives plain Objects; the casts follow the argument
                        // order given to zip, tags first and portlet second.
                        SubscribeTagBean s = (SubscribeTagBean) o;
                        HomePortletResult h = (HomePortletResult) o2;
                        return mergeSubscribeTags(s, h);
                    }

                    // Used only for its side effects: the portlet result comes back unchanged, so
                    // the tag data reaches the rest of the app only through PortletDataHolder.
                    public HomePortletResult mergeSubscribeTags(SubscribeTagBean subscribeTagBean, HomePortletResult homePortletResult) throws Exception {
                        if (subscribeTagBean != null && subscribeTagBean.data != null) {
                            ArrayList<String> tagIds = new ArrayList<>();
                            // Subscribed ids are saved only for a logged-in account; for a guest,
                            // the list already held is left as it was.
                            if (AccountManager.getInstance().isLoggedIn()) {
                                for (int i = 0; i < subscribeTagBean.data.subscribed_tag_ids.size(); i++) {
                                    // Appending "" turns each id into its String form, e.g. 42
                                    // becomes "42".
                                    tagIds.add(subscribeTagBean.data.subscribed_tag_ids.get(i) + "");
                                }
                                PortletDataHolder.saveSubscribedTagIds(tagIds);
                            }
                            // The tag data itself is saved whether or not the user is logged in.
                            PortletDataHolder.saveSubscribeTags(subscribeTagBean.data);
                        }
                        return homePortletResult;
                    }
                }), new SampleProgressObserver<HomePortletResult>(view) {
            @Override
            public void onNext(HomePortletResult homePortletResult) {
                // A null result or a null module list goes to the view unchanged, so showResult
                // must cope with a null result or null data.
                if (homePortletResult == null || homePortletResult.data == null) {
                    view.showResult(homePortletResult);
                    return;
                }
                //曝光统计
                trackChannelExposure(channelKey);
                // Kept modules are copied into this new result, while homePortletResult is edited
                // in place as it is walked.
                HomePortletResult responseData = new HomePortletResult();
                responseData.data = new ArrayList<HomePortletResult.ModuleBean>();
                for (int i = 0; i < homePortletResult.data.size(); i++) {
                    // Only modules that arrive with no books enter this branch; modules with books
                    // go straight to the pinned-info step.
                    if (homePortletResult.data.get(i).data == null || homePortletResult.data.get(i).data.size() == 0) {
                        int moduleType = -1;
                        switch (homePortletResult.data.get(i).module_type) {
                            case "individuation":
                                moduleType = 1;
                                break;
                            case "separated":
                                moduleType = 0;
                                break;
                            case "contribute":
                                moduleType = 2;
                                break;
                            case "login_guide":
                                moduleType = 3;
                                break;
                            case "interest":
                                moduleType = 4;
                                break;
                            case "cold_start_column":
                                moduleType = 5;
                                break;
                            default:
                                moduleType = -1;
                                break;
                        }
                        // Codes 0 to 4 keep the empty module, code 5 tries to fill it, and an
                        // unknown type (-1) drops it.
                        switch (moduleType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                break;
                            case 5: //用户冷启动配置专栏数据
                                // The cold-start column replaces the empty list, and the module is
                                // kept only with at least 6 books: 5 books drop it, while 6 keep
                                // it and add a "more" text and target.
                                homePortletResult.data.get(i).data = PortletDataHolder.getColdStartColumn();
                                if (homePortletResult.data.get(i).data != null && homePortletResult.data.get(i).data.size() != 0) {
                                    if (homePortletResult.data.get(i).data.size() < 6) {
                                        // After remove, the next module shifts into index i, so
                                        // i-- makes the loop's i++ land on that same index instead
                                        // of skipping it.
                                        homePortletResult.data.remove(i);
                                        i--;
                                        continue;
                                    } else {
                                        homePortletResult.data.get(i).more_text = "more";
                                        homePortletResult.data.get(i).target = "typ://subscribed/tag/module/items/250250250";
                                    }

                                } else {
                                    homePortletResult.data.remove(i);
                                    i--;
                                    continue;
                                }
                                break;
                            default:
                                homePortletResult.data.remove(i);
                                i--;
                                continue;
                        }
                    }
                    // Gives each book a pinned_item_info built from its own fields; target and
                    // source are the same book here.
                    for (int j = 0; homePortletResult.data.get(i).data != null &&
                            j < homePortletResult.data.get(i).data.size() &&
                            homePortletResult.data.get(i).data.size() > 0; j++) {
                        fillPinnedItemInfo(homePortletResult.data.get(i).data.get(j),homePortletResult.data.get(i).data.get(j));
                    }
                    // The labeled block lets the null check below leave only this step through
                    // break, while the module loop carries on.
                    itemModuleTypeChangeListener:
                    {
                        HomePortletResult.ModuleBean item = homePortletResult.data.get(i);
                        // itemModuleType starts as the server type and is then narrowed to a
                        // layout key. module_type itself stays as sent, and fillPageInfo later
                        // copies it into each book.
                        item.itemModuleType = item.module_type;
                        // A tag-selected custom column takes the same path as customcolumn below.
                        if (item.itemModuleType.equals("tag_select_customcolumn")) {
                            item.itemModuleType = "customcolumn";
                        }
                        // A module whose list is still null at this point is left out of the
                        // response.
                        if (item.data == null) {
                            break itemModuleTypeChangeListener;
                        }
                        switch (item.itemModuleType) {
                            //轮播
                            case "rolling":
                            case "carousel":
                                // A carousel with no books is dropped; the other types are added
                                // even when their list is empty.
                                if (item.data.size() > 0) {
                                    responseData.data.add(homePortletResult.data.get(i));
                                }
                                break;
                            case "interest":
                                // These two fields are what loadRecommendBooks reads; if several
                                // interest modules arrive, the last one wins.
                                imageCyclicSequence = item.image_cyclic_sequence;
                                dataApi = item.data_api;
                                responseData.data.add(homePortletResult.data.get(i));
                                break;
                            case "rank":
                                // 榜单
                                if (item.item_orientation.equals("vertical")) {
                                    homePortletResult.data.get(i).itemModuleType = "vertical_books";
                                }
                                responseData.data.add(homePortletResult.data.get(i));
                                break;
                            case "customcolumn":
                                // 专栏
                                boolean appendOrientation = !homePortletResult.data.get(i).target.contains("horizontal") &&
                                        homePortletResult.data.get(i).image_orientation != null &&
                                        !homePortletResult.data.get(i).target.contains("vertical");
                                if (appendOrientation) {
                                    //在target后追加图片方向
                                    homePortletResult.data.get(i).target += File.separator + homePortletResult.data.get(i).image_orientation;
                                }
                            // The case above has no break, so customcolumn falls through here and
                            // shares the cyclic_sequence mapping. Every case in this group then
                            // falls through to default and is added.
                            case "hot_book_select":
                            case "new_book_soar":
                            case "finished_book_scriptures":
                                // cyclic_sequence is read without a null check, so every module
                                // reaching this case needs it set.
                                int[] cyclicSequence = item.cyclic_sequence;
                                int sequenceSize = cyclicSequence.length;
                                // The layout comes from the sequence: [1] gives vertical_books,
                                // [99] customcolumn, [2,2] two_two, [1,4] and [1,3] one_four, and
                                // [3,3] item_three_three. Any other sequence keeps the current
                                // itemModuleType.
                                if (sequenceSize == 1 && cyclicSequence[0] == 1) {
                                    homePortletResult.data.get(i).itemModuleType = "vertical_books";
                                }
                                if (sequenceSize == 1 && cyclicSequence[0] == 99) {
                                    //固定专栏
                                    homePortletResult.data.get(i).itemModuleType = "customcolumn";
                                }
                                if (sequenceSize == 2 && item.cyclic_sequence[0] == 2 && item.cyclic_sequence[1] == 2) {
                                    // 2+2
                                    homePortletResult.data.get(i).itemModuleType = "two_two";
                                }
                                if (sequenceSize == 2 && item.cyclic_sequence[0] == 1 && item.cyclic_sequence[1] == 4) {
                                    // 1+4
                                    homePortletResult.data.get(i).itemModuleType = "one_four";
                                }
                                if (sequenceSize == 2 && item.cyclic_sequence[0] == 1 && item.cyclic_sequence[1] == 3) {
                                    // 1+3 (暂处理同 1+4)
                                    homePortletResult.data.get(i).itemModuleType = "one_four";
                                }
                                if (sequenceSize == 2 && item.cyclic_sequence[0] == 3 && item.cyclic_sequence[1] == 3) {
                                    // 3+3
                                    homePortletResult.data.get(i).itemModuleType = "item_three_three";
                                }
                            // Types not matched above, plus the cases that fall through, are added
                            // unchanged.
                            default:
                                responseData.data.add(homePortletResult.data.get(i));
                        }
                    }

                }
                // Tracking fields are set only on kept modules, after filtering, so moduleSort
                // numbers books within each kept module.
                fillPageInfo(responseData,channelKey,channelName);
                view.showResult(responseData);
            }
        }, "home_portlet_result_" + channelKey));
    }

    /**
     * 加载瀑布流数据
     *
     * @param bottomTitleKey     瀑布流分割模块Key(未使用)
     * @param offset             瀑布流分页偏移量
     * @param channelUniqueKey   频道的唯一Key
     * @param channelName        频道的Name,用于埋点
     */
    public void loadRecommendBooks(final String bottomTitleKey,
                                   final int offset, final String channelUniqueKey,final String channelName) {
        // dataApi stays empty until an interest module has been loaded; until then the view gets a
        // new, unfilled HomePortletResult.
        if (TextUtils.isEmpty(dataApi)) {
            view.showResult(new HomePortletResult());
            return;
        } else {
            // Joins the saved ids with commas, e.g. ["3","7","9"] gives "3,7,9"; with no saved
            // list the parameter is "".
            StringBuffer sb = new StringBuffer();
            List<String> subscribedTagIds = PortletDataHolder.getSubscribedTagIds();
            if (subscribedTagIds != null) {
                for (int i = 0; i < subscribedTagIds.size(); i++) {
                    sb.append(subscribedTagIds.get(i));
                    if (i != subscribedTagIds.size() - 1) {
                        sb.append(",");
                    }

                }

            }
            Map<String, String> paras = new HashMap<>();
            paras.put("subscribed_tag_ids", sb.toString());
            paras.put("offset", offset + "");
            // Each page asks for 10 books from the offset the caller supplies.
            paras.put("count", "10");
            paras.put("channel_unique_key", channelUniqueKey);
            // The trimmed address is stored back in dataApi before it is used for the request.
            dataApi = dataApi.trim();

            // Unlike the home load, no view is passed to this observer and no cache key is given.
            addDisposable(ObservableCacheUtil.subscribeWithCache(
                    api.getHomePortletRecommendBooks(dataApi, paras),
                    new SampleProgressObserver<HomeRecommendBooks>() {
                        @Override
                        public void onNext(HomeRecommendBooks homeRecommendBooks) {
                            HomePortletResult responseData = new HomePortletResult();
                            // Missing books, or no imageCyclicSequence from an earlier interest
                            // module, give an empty result whose data is not set.
                            if (homeRecommendBooks == null ||
                                    homeRecommendBooks.data == null ||
                                    homeRecommendBooks.data.books == null ||
                                    homeRecommendBooks.data.books.size() <= 0 ||
                                    imageCyclicSequence == null) {
                                view.showResult(responseData);
                                return;
                            }
                            List<HomePortletResult.BookInfo> bookList = homeRecommendBooks.data.books;
                            responseData.data = new ArrayList<HomePortletResult.ModuleBean>();
                            // i runs over absolute positions offset to offset+size-1, so the image
                            // pattern continues across pages; bookList is indexed with i - offset.
                            for (int i = offset; i < offset + bookList.size(); i++) {
                                HomePortletResult.ModuleBean moduleBean = new HomePortletResult.ModuleBean();
                                // The layout comes from imageCyclicSequence. Length 1 makes every
                                // book big or every book small, by its first value. Length 2
                                // alternates on the parity of i, e.g. [1,x] gives big images at 0,
                                // 2 and 4. Length 4 starting with 1 gives a big image at i = 0, 4,
                                // 8. Anything else gives onebook.
                                if (imageCyclicSequence.length == 1) {
                                    if (imageCyclicSequence[0] == 1) {
                                        //全是大图
                                        moduleBean.itemModuleType = "bigImage";
                                    } else {
                                        //全是小图
                                        moduleBean.itemModuleType = "onebook";
                                    }

                                } else if (imageCyclicSequence.length == 2) {
                                    if (imageCyclicSequence[0] == 1) {
                                        //第一个是大图
                                        if (i % 2 == 0) {
                                            //偶数是大图
                                            moduleBean.itemModuleType = "bigImage";
                                        } else {
                                            moduleBean.itemModuleType = "onebook";
                                        }
                                    } else {
                                        // When the first value is not 1, odd positions are big;
                                        // e.g. offset 10 with three books gives onebook, bigImage,
                                        // onebook.
                                        if (i % 2 == 1) {
                                            //奇数是大图
                                            moduleBean.itemModuleType = "bigImage";
                                        } else {
                                            moduleBean.itemModuleType = "onebook";
                                        }
                                    }
                                } else if (imageCyclicSequence.length == 4) {
                                    if (imageCyclicSequence[0] == 1) {
                                        if (i % 4 == 0) {
                                            //从第一位开始
                                            moduleBean.itemModuleType = "bigImage";
                                        } else {
                                            moduleBean.itemModuleType = "onebook";
                                        }
                                    } else {
                                        if (i % 4 == 3) {
                                            moduleBean.itemModuleType = "bigImage";
                                        } else {
                                            moduleBean.itemModuleType = "onebook";
                                        }
                                        // 此处最终始终使用 onebook
                                        moduleBean.itemModuleType = "onebook";
                                    }
                                }else{
                                    //default
                                    moduleBean.itemModuleType = "onebook";
                                }

                                // Each book becomes its own one-book module under the fixed key
                                // "home_bottom", which fillPageInfo copies into uniqueKey.
                                moduleBean.unique_key = "home_bottom";
                                // moduleBean.data is not created here, so a new ModuleBean must
                                // start with a non-null list.
                                moduleBean.data.add(bookList.get(i - offset));
                                fillPinnedItemInfo(moduleBean.data.get(0),bookList.get(i - offset));
                                responseData.data.add(moduleBean);
                            }
                            fillPageInfo(responseData,channelUniqueKey,channelName);
                            view.showResult(responseData);

                        }
                    }));
        }
    }

    /**
     * Sends the book id to the unlike endpoint and passes the reply to view.showStatus without
     * checking it.
     */
    public void unlikeBook(String bookId) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        addDisposable(ObservableCacheUtil.subscribeWithCache(api.postUnlikeBook(params), new SampleProgressObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                view.showStatus(baseBean);
            }
        }));
    }

    /**
     *
     * @param homePortletResult  待填充的结果
     * @param pageParameter 当前页面的渠道Key
     * @param pageParameterName 当前页面渠道的名称
     */
    private void fillPageInfo(HomePortletResult homePortletResult, String pageParameter, String pageParameterName){
        // Does nothing for a null or empty result; modules without books are skipped in the loop.
        if (homePortletResult == null ||
                homePortletResult.data == null ||
                homePortletResult.data.size() <= 0 ) {
            return;
        }
        List<HomePortletResult.ModuleBean> moduleList = homePortletResult.data;
        for (HomePortletResult.ModuleBean moduleBean:moduleList) {
            List<HomePortletResult.BookInfo> books = moduleBean.data;
            if ( books == null || books.size() <= 0 ){
                continue;
            }
            for (int i = 0 ; i < moduleBean.data.size() ; i ++) {
                HomePortletResult.BookInfo item = moduleBean.data.get(i);
                item.pageParameter = pageParameter; //渠道Key
                item.pageParameterName = pageParameterName; //渠道名称
                // pageType and pageName always get the fixed home-page label, whatever the
                // channel.
                item.pageType = "首页";
                item.pageName = "首页";
                item.channelKey = pageParameter;
                item.channelName = pageParameterName;
                item.moduleType = moduleBean.module_type;
                item.moduleName = moduleBean.name;
                item.uniqueKey = moduleBean.unique_key;
                // moduleSort is the book's 1-based position within its module as a string, e.g.
                // the third book gets "3".
                item.moduleSort = (i+1)+"";
                // Child items get the same page, channel and module fields, but no pageParameter,
                // pageParameterName or moduleSort.
                List<HomePortletResult.BookInfo> children = item.items;
                if (children!= null && children.size() > 0 ){
                    for (HomePortletResult.BookInfo bookInfo:item.items) {
                        bookInfo.pageType = "首页";
                        bookInfo.pageName = "首页";
                        bookInfo.channelKey = pageParameter;
                        bookInfo.channelName = pageParameterName;
                        bookInfo.moduleType = moduleBean.module_type;
                        bookInfo.moduleName = moduleBean.name;
                        bookInfo.uniqueKey = moduleBean.unique_key;
                    }
                }
            }


        }
    }

    /**
     * Builds pinned_item_info from source's word count, author tag, tag words, finished flag and
     * id only when target has none. An existing one is left alone, so repeat calls change nothing.
     */
    private void fillPinnedItemInfo(HomePortletResult.BookInfo target, HomePortletResult.BookInfo source){
        if(target.pinned_item_info == null){
            target.pinned_item_info = new HomePortletResult.PinnedItemInfo();
            target.pinned_item_info.word_count = source.word_count;
            target.pinned_item_info.author_tag = source.author_tag;
            target.pinned_item_info.tag_words = source.tag_words;
            target.pinned_item_info.finished = source.finished;
            target.pinned_item_info.id = source.id;
        }
    }


}
