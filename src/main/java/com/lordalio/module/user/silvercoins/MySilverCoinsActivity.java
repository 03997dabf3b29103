/*
 * Hosts the silver-coin task screen: a pull-to-refresh scroll view wrapping two fragments, with a
 * title-bar link to the coin detail list. LoadSilverCoinsTask fetches the index in the background
 * and broadcasts it as a ShowSilverCoinsMessage on the default EventBus, so data is handed out by
 * event rather than by calling the fragments. A load starts on every onResume, on a pull-down, and
 * whenever a RefreshSilverCoinsMessage arrives. The activity stays registered on the bus from
 * onCreate until onDestroy.
 */
package com.lordalio.module.user.silvercoins;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ScrollView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.content.bean.silvercoins.SilverCoinsIndex;
import com.lordalio.content.net.request.SilverCoinsRequest;
import com.lordalio.message.slivercoins.RefreshSilverCoinsMessage;
import com.lordalio.message.slivercoins.ShowSilverCoinsMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.BaseFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySilverCoinsActivity extends BaseFragmentActivity {

    private PullToRefreshScrollView refreshScrollView;
    private SilverCoinsFragment2 headerFragment;
    private SilverCoinsFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_silver_coins);
        titleBar.setTitle("我的任务");
        titleBar.setRightTextViewText("银币明细");
        titleBar.setRightTextViewTextColor(R.color.Blue);
        titleBar.setRightTextViewMargins(0, 0, 8, 0);
        titleBar.setRightTextViewTextSize(16);
        titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Filter type 0 opens the detail list showing all records.
                SilverCoinsDetailActivity.launch(MySilverCoinsActivity.this, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new LoadSilverCoinsTask(MySilverCoinsActivity.this).execute();
            }

            // Pull-up does nothing here; this screen only refreshes from the top.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        // The check avoids a second register call for the same subscriber, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        headerFragment = new SilverCoinsFragment2();
        listFragment = new SilverCoinsFragment();
        // Fragments are added only on a fresh start; after a restore the fragment manager brings
        // back the ones it saved.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_content, headerFragment);
            transaction.add(R.id.fl_content, listFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so starting the AsyncTask here meets its main-thread
     * requirement.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSilverCoins(RefreshSilverCoinsMessage message) {
        new LoadSilverCoinsTask(this).execute();
    }

    class LoadSilverCoinsTask extends ActivityAsyncTask<Void, Void, Void> {
        private String errorMessage;

        public LoadSilverCoinsTask(Context context) {
            super(context, true);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on success and failure alike, so the pull-down spinner always stops.
            refreshScrollView.onRefreshComplete();
            // errorMessage is written in doInBackground and read here; AsyncTask makes that write
            // visible to onPostExecute.
            if (errorMessage != null) {
                ToastUtil.showShortToast(MySilverCoinsActivity.this, errorMessage);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The request runs off the main thread; a failure surfaces as ErrorMsgException,
                // whose message is kept for the toast instead of a post.
                SilverCoinsIndex silverCoinsIndex = SilverCoinsRequest.getInstance().getSilverCoinsIndex();
                EventBus.getDefault().post(new ShowSilverCoinsMessage(silverCoinsIndex));
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume after onCreate, so it is the initial load as well;
        // coming back from the detail screen reloads the index.
        new LoadSilverCoinsTask(this).execute();
    }
}
