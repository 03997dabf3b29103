/*
 * Loads the user's favorite books for a shelf view from two sources. loadFavBooks reads a page
 * from the local book table, and fetchFavorBooks fetches a page from the server API and writes it
 * into that same table before showing it. Both wrap their work with
 * ObservableCacheUtil.subscribeWithCache, deliver results through a SampleProgressObserver bound
 * to the view, and register the subscription with RxPresenter's addDisposable.
 */
package com.lordalio.module.bookshlef.m;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.book.FavorBooks;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.bookshlef.contract.BookPresenter;
import com.lordalio.module.bookshlef.contract.BookShelfView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class FavorBooksPresenter extends RxPresenter<BookShelfView> implements
        BookPresenter<BookShelfView> {

    /**
     * Server API from the injected constructor; only fetchFavorBooks uses it.
     */
    private Api api;

    @Inject
    public FavorBooksPresenter(Api api) {
        this.api = api;
    }

    /**
     * Reads at most count stored favorites, starting at offset and filtered by status, and hands
     * the list to view.showUpdatedBooks rather than showBooks.
     */
    public void loadFavBooks(int offset, int count, int status) {
        addDisposable(ObservableCacheUtil.subscribeWithCache(
                Observable.create(new ObservableOnSubscribe<List<ReadBook>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<ReadBook>> e) throws Exception {
                        List<ReadBook> favBookList = DatabaseHelper
                                .getInstance()
                                .getTangYuanDatabase()
                                .getBookInfoDao()
                                .getFavBookList(offset, count, status);
                        // A null DAO result becomes an empty list, so this path never passes null
                        // to the view.
                        if (null == favBookList) {
                            favBookList = new ArrayList<ReadBook>();
                        }
                        // A non-empty page shorter than count gets one extra ReadBook with id -1
                        // appended. For count 20, 7 rows become a list of 8 ending in the id -1
                        // item, while 20 rows or 0 rows get no extra item.
                        if (null != favBookList && favBookList.size() > 0
                                && favBookList.size() < count) {
                            ReadBook closeBook = new ReadBook();
                            closeBook.setId(-1L);
                            favBookList.add(closeBook);
                        }

                        // Emits the single list, which the observer below forwards to the view.
                        e.onNext(favBookList);
                    }
                }),

                new SampleProgressObserver<List<ReadBook>>(view) {

                    @Override
                    public void onNext(List<ReadBook> value) {
                        // 将返回的作品列表设置到UI组件中。
                        view.showUpdatedBooks(value);
                    }
                }));
    }

    /**
     * Offset and count are sent as decimal strings, so offset 40 becomes "40", and content_version
     * is always "1".
     */
    public void fetchFavorBooks(int offset, int count) {
        Map<String, String> options = new HashMap<String, String>();
        options.put("offset", offset + "");
        options.put("count", count + "");
        options.put("content_version", "1");

        addDisposable(ObservableCacheUtil.subscribeWithCache(
                api.getUserFavorBooks(options),

                new SampleProgressObserver<FavorBooks>(view) {

                    @Override
                    public void onNext(FavorBooks value) {

                        List<ReadBook> books = null;

                        // Books are cached only when the response, its data and its book list are
                        // all present. Otherwise showBooks receives null.
                        if (value != null && value.data != null && value.data.books != null) {
                            books = value.data.books;
                            // 将返回的作品列表缓存到数据库中。
                            DatabaseHelper
                                    .getInstance()
                                    .getTangYuanDatabase()
                                    .getBookInfoDao()
                                    .insertOrUpdateBookInfo(books);
                        }

                        // 将返回的作品列表设置到UI组件中。
                        view.showBooks(books);
                    }
                }));
    }
}
