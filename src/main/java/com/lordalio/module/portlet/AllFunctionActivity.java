/*
 * Fetches a navigation payload once when the screen is created and builds the page from it: an
 * optional carousel banner, then one item view per navigation entry, all appended to one
 * container. The container is looked up in onCreate before loadData runs, because the success
 * callback renders straight into it. If the response or its navigation list is null, nothing is
 * drawn, so a carousel never appears on its own.
 */
package com.lordalio.module.portlet;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.AllFunctionBean;
import com.lordalio.content.net.request.HomeRequest;
import com.lordalio.module.portlet.customview.BannerPagerView;
import com.lordalio.module.portlet.customview.FunctionItemView;
import com.lordalio.umeng.AnalyticsSupportActivity;

public class AllFunctionActivity extends AnalyticsSupportActivity {

    private ViewGroup container;

    private AllFunctionBean allFunctionBean;

    private void loadData() {
        HomeRequest.getInstance().fetchNavigation(new TYJsonResponseHandler<AllFunctionBean>() {

            @Override
            public void success(String response, AllFunctionBean data) {
                // The result is kept in a field because renderFunctions reads it from there rather
                // than taking it as a parameter.
                allFunctionBean = data;
                renderFunctions();
            }

        });
    }

    private void renderFunctions() {
        if (allFunctionBean == null || allFunctionBean.getNavigation() == null) {
            return;
        }

        // The banner is added before the loop so it sits above every navigation item.
        if (allFunctionBean.getCarousel() != null) {
            BannerPagerView bannerPagerView = new BannerPagerView(this);
            bannerPagerView.setScale(allFunctionBean.getCarousel().getCarousel_proportion());
            bannerPagerView.setBanners(allFunctionBean.getCarousel().getData());
            container.addView(bannerPagerView);
        }
        for (AllFunctionBean.NavigationItem navigationItem : allFunctionBean.getNavigation()) {
            FunctionItemView functionItemView = new FunctionItemView(this);
            functionItemView.setData(navigationItem);
            container.addView(functionItemView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_function);
        container = findView(R.id.fl_container);
        titleBar.setTitle("全部");
        loadData();
    }

}
