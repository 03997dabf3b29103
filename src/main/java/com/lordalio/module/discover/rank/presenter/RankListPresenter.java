/*
 * Requests one page of a rank list through the Api and passes the result to the view's
 * showRankList. loadRankList builds the query map and sends it through the cache helper. Before
 * the view sees the result, each element is stamped with the response's rank type. The
 * subscription is handed to addDisposable, and the view from RxPresenter must be attached before
 * the call.
 */
package com.lordalio.module.discover.rank.presenter;

import android.text.TextUtils;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.portlet.RankList;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.discover.rank.contract.RankListView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class RankListPresenter extends RxPresenter<RankListView>
        implements com.lordalio.module.discover.rank.contract.RankListPresenter<RankListView> {

    private Api api;

    @Inject
    public RankListPresenter(Api api) {
        super();
        this.api = api;
    }

    public void loadRankList(String subGroup, String rankId, String groupId, int limit, int offset) {
        Map<String, String> map = new HashMap<>();
        // An empty rankId or groupId ends the call with no request and no callback to the view;
        // subGroup is sent even when empty.
        if (TextUtils.isEmpty(rankId)) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        map.put("rank_subgroup", subGroup);
        map.put("rank_id", rankId);
        map.put("group_id", groupId);
        // Paging values are sent as strings, e.g. limit 20 and offset 40 become "20" and "40".
        map.put("count", limit + "");
        map.put("offset", offset + "");

        addDisposable(ObservableCacheUtil.subscribeWithCache(api.getRankList(map),
                new SampleProgressObserver<RankList>(view) {
                    @Override
                    public void onNext(RankList result) {
                        // Copies the response-level rank_type onto every element. This is skipped
                        // when data or elements are missing or empty, but the result is still
                        // passed to the view, even if it is null.
                        if (result != null && result.data != null && result.data.elements != null && result.data.elements.size() > 0) {
                            for (int i = 0; i < result.data.elements.size(); i++) {
                                result.data.elements.get(i).rankType = result.data.rank_type;
                            }
                        }

                        view.showRankList(result);
                    }
                }));
    }

}
