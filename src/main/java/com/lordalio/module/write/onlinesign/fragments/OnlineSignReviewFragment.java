/*
 * Shows the sign record's uploaded license images as a grid with an index label in each cell. From
 * it the user can move to step 2, open an image full screen, return to the start screen or open
 * the chat screen. initViews builds the adapter, fills it from the host activity's URL list and
 * only then wires the listeners. The inner ImageAdapter copies the URLs into its own list. goBack
 * swaps the container back to a start fragment instead of finishing the activity.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.PhotoViewActivity;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 审批页面,已不再使用
 *
 */
@Deprecated
public class OnlineSignReviewFragment extends OnlineSignBaseFragment {
    @BindView(R.id.gride_view_review)
    WrapContentGridView gridReview;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.back_button)
    View backButton;

    @BindView(R.id.tv_contact_us)
    TextView mTvContactUs;


    private ImageAdapter adapter;


    @Override
    protected void goBack() {
        super.goBack();
        // Without a fragment manager there is nothing to replace, so the whole activity closes.
        if (getFragmentManager() == null) {
            activity.finish();
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right,
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_out_right
        );
        // Looking up an existing start fragment by tag lets going back reuse it instead of
        // stacking a second instance; a new one is built from the activity's protocolEntity only
        // when none is found.
        startFragment = (OnlineSignStartFragment) getFragmentManager().findFragmentByTag("OnlineSignStartFragment");
        if (startFragment == null) {
            startFragment = OnlineSignStartFragment.newInstance(((OnLineSignFragmentsActivity) activity).protocolEntity);
        }
        // Adding the transaction to the back stack lets system back return to this review screen.
        ft.replace(R.id.container, startFragment, "OnlineSignStartFragment").addToBackStack(null);
        ft.commit();
    }


    @Override
    protected void showStatus() {
        mOnlinesignStatusView.setStatus(1);
    }


    public void bindListeners() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                goToStep(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        gridReview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the full URL list plus the tapped position, so the viewer can open on
                // that image; the list is read from the activity again at click time.
                PhotoViewActivity.start(context,
                        ((OnLineSignFragmentsActivity) activity).getOnLineSign().licenseInfo.license_img_url, i);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                goBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_online_review;
    }

    @Override
    public void initViews() {
        adapter = new ImageAdapter(getActivity());
        gridReview.setAdapter(adapter);

        List<String> photoUrls = ((OnLineSignFragmentsActivity) getActivity()).getOnLineSign().licenseInfo.license_img_url;
        // A null list leaves the adapter empty with a count of 0, because setPhotoUrls would throw
        // on addAll of null.
        if (photoUrls != null) {
            adapter.setPhotoUrls(photoUrls);
        }
        bindListeners();

        mTvContactUs.setText(Html.fromHtml("签约过程中遇到问题可<font color='#ff6846'>咨询小编</font>"));

        // Tapping the contact text opens the chat screen.
        ClickUtil.setViewClickListener(mTvContactUs, mView -> ChatActivity.start(context));
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {

    }


    @Override
    public void initArguments() {

    }

    private class ImageAdapter extends BaseAdapter {

        private List<String> photoUrls;
        private LayoutInflater inflater;

        public ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Reuses one list: the first call creates it, later calls clear it, then all urls are
         * copied in and the grid redraws. Passing null throws.
         */
        public void setPhotoUrls(Collection<String> urls) {
            if (this.photoUrls == null) {
                this.photoUrls = new ArrayList<String>();
            } else {
                this.photoUrls.clear();
            }
            this.photoUrls.addAll(urls);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before the first setPhotoUrls the list is null and the grid shows nothing.
            return photoUrls == null ? 0 : photoUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return photoUrls == null ? null : photoUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled cells keep their holder in the view tag, so inflation and the view lookup
            // run once per cell.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.grid_online_sign_photo_review_item, null);
                ImageView img = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.indexText = (TextView) convertView.findViewById(R.id.tv_image_index);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The label is one-based: position 0 of three URLs shows 1/3, and position 2 shows
            // 3/3.
            viewHolder.indexText.setText((position + 1) + "/" + photoUrls.size());
            return convertView;
        }

        class ViewHolder {
            TextView indexText;
        }

    }
}
