/*
 * Loads one page of books for a classification, given by type and id, with sort, word-count and
 * finished filters. It stamps each returned book with page and channel fields taken from the
 * request, then hands the result to the view.
 */
package com.lordalio.module.discover.category.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.book.BookClassificationResult;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.discover.category.contract.BookClassificationPresenter;
import com.lordalio.module.discover.category.contract.BookClassificationView2;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class BookClassificationPresenterImpl extends RxPresenter<BookClassificationView2> implements BookClassificationPresenter<BookClassificationView2> {

    private  Api api;

    @Inject
    public BookClassificationPresenterImpl(Api api) {
        this.api = api;
    }



    /**
     * 获取分类的书本详情
     * @param type
     * @param id
     * @param name
     * @param orderType     书籍排序类型
     * @param wordCountType     字数类型
     * @param finished          完结类型
     * @param page      当前页
     */
    public void loadBooks(int page,String type, String id,String name, String orderType, String wordCountType, String finished){
        // Page size is fixed at 20, so offset is page times 20: page 0 asks for books 0 to 19, and
        // page 2 starts at offset 40. All values go as strings, and the filter values are passed
        // through unchanged.
        Map<String,String> params = new HashMap<>(3);
        params.put("order_type",orderType);
        params.put("wordcount_type",wordCountType);
        params.put("finished",finished);
        params.put("offset",page*20 +"");
        params.put("count","20");

        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getClassificationBooks(type,id,params), new SampleProgressObserver<BookClassificationResult>(view) {
            @Override
            public void onNext(BookClassificationResult model) {
                // Each book is stamped with the tag page type and page name, the classification
                // name as channel, and the id as unique key and page parameter. A null model or an
                // empty list skips this step, but the model is still passed to the view.
                if(model!=null && model.data!=null && model.data.books!=null){
                    if(model.data.books!=null && model.data.books.size()>0){
                        for (int i = 0; i < model.data.books.size(); i++) {
                            model.data.books.get(i).pageType = "标签页";
                            model.data.books.get(i).pageName = "分类标签搜索详情";
                            model.data.books.get(i).channelName = name;
                            model.data.books.get(i).uniqueKey = id;
                            model.data.books.get(i).pageParameter = id;
                            model.data.books.get(i).pageParameterName = name;
                        }
                    }
                }

                view.showBookClassification(model);
            }
        }));
    }


}
