/*
 * Shows the VIP product options in a list whose height wraps its content, and tracks which one the
 * user taps. Tapping an item marks it selected in the adapter, logs a click event with the product
 * name, and posts a VipPriceInfoMessage on the default EventBus so other components can react to
 * the chosen product.
 */
package com.lordalio.module.user.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.core.BaseFragment;
import com.lordalio.content.bean.vip.VipProduct;
import com.lordalio.helper.analytics.PageClickInfo;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.vip.VipPriceInfoMessage;
import com.lordalio.module.user.vip.adapter.ProductAdapter;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VipProductListFragment extends BaseFragment {
    private WrapContentListView productList;
    private ProductAdapter productAdapter;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The adapter is created in onCreateView, so this must not be called before the fragment's
     * view exists.
     */
    void setProducts(List<VipProduct.DataBean.VipProductsBean> products) {
        productAdapter.setProducts(products);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_product, container, false);

        initList(view);

        return view;
    }

    private void initList(View view) {
        productAdapter = new ProductAdapter(getActivity());
        productList = (WrapContentListView) view.findViewById(R.id.list_vip_product);
        productList.setAdapter(productAdapter);
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is updated before the event is posted, so getSelectedProduct
                // already returns this item by the time the message is handled.
                productAdapter.setSelectedIndex(position);
                VipProduct.DataBean.VipProductsBean item = (VipProduct.DataBean.VipProductsBean) productAdapter.getItem(position);


                SensorsTracker.getInstance().trackEventWithBean("ButtonClick", new PageClickInfo("我的会员", item.name));
                EventBus.getDefault().post(new VipPriceInfoMessage(item));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Returns the adapter's item at its current selected index; what comes back when nothing has
     * been tapped depends on ProductAdapter.
     */
    public VipProduct.DataBean.VipProductsBean getSelectedProduct() {
        return (VipProduct.DataBean.VipProductsBean) productAdapter.getItem(productAdapter.getSelectedIndex());
    }
}
