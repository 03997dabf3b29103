/*
 * Shows the users matching the Keyword extra in a pull-to-refresh list, fetched 20 at a time by
 * SearchUsersTask on a background thread. onCreate loads the first page. Pulling down resets the
 * activity's offset to 0 and reloads, while pulling up requests the next page from the current
 * offset. onPostExecute replaces or appends rows based on that offset, advances it, and allows
 * pulling up only while the server reports more pages.
 */
package com.lordalio.module.discover.search;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.friend.adapter.FriendRelationAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SearchAllRelativeUsersActivity extends AnalyticsSupportActivity {
	
	private ImageButton btnBack;
    private PullToRefreshListView refreshListView;
    private FriendRelationAdapter relativeUsersAdapter;

    private String keyword;
    /**
     * Offset of the next page to request; while it is 0, the next result replaces the list instead
     * of extending it.
     */
    private int offset = 0;
    private int pageSize = 20;

    private void initView(){
    	btnBack = (ImageButton)findViewById(R.id.ibtn_back);
        refreshListView = (PullToRefreshListView)findViewById(R.id.pull_listView);
        //设置emptyview
        refreshListView.setEmptyView(getLayoutInflater().inflate(R.layout.common_empty_view, null));
        // Only refresh is allowed until a result reports more pages.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        relativeUsersAdapter = new FriendRelationAdapter(this);
        refreshListView.setAdapter(relativeUsersAdapter);
    }

    private void setActionListener(){
    	btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                offset = 0;
                new SearchUsersTask(keyword).execute(offset, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No reset: continues from the offset advanced by the last successful page.
                new SearchUsersTask(keyword).execute(offset, pageSize);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all_relativeuser);
        keyword = getIntent().getStringExtra("Keyword");

        initView();
        setActionListener();
        new SearchUsersTask(keyword).execute(offset, pageSize);
    }
    
    /**
     * Each pull builds a new task, so each has its own loading dialog. Params are the offset, then
     * the page size.
     */
    class SearchUsersTask extends AsyncTask<Integer, Integer, Pagination<User>> {

        private String keyword;
        private TipDialog loadingDialog;
        private String errorMessage;

        public SearchUsersTask(String keyword) {
            this.keyword = keyword;
        }
        @Override
        protected Pagination<User> doInBackground(Integer... params) {
        	int offset = params[0];
            int pageSize = params[1];
            try {
                return ContentApiRequest.getInstance().searchUsers(keyword, offset, pageSize);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                // An error becomes a null result plus a message for onPostExecute to show.
                errorMessage = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            errorMessage = null;
            if (loadingDialog == null) {
                loadingDialog = new TipDialog(SearchAllRelativeUsersActivity.this, "正在加载 ...");
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Pagination<User> result) {
            Dialog dialog = loadingDialog;
            // The dialog is dismissed only if still showing, before the list is touched.
            if (dialog != null && dialog.isShowing()) {
                loadingDialog.dismiss();
            }
            refreshListView.onRefreshComplete();

            // The check below reads the activity's offset field, not the request parameter: 0
            // replaces the rows, anything else appends.
            if (result != null) {
                //load data success.
                if (offset == 0) {
                	relativeUsersAdapter.setUsers(result.getDataset());
                } else {
                	relativeUsersAdapter.addUsers(result.getDataset());
                }
                // Example: a page requested at offset 20 that returns 20 users sets the next
                // offset to 40.
                offset = result.getOffset() + result.getDataset().size();
                // BOTH enables pull-up for the next page; PULL_FROM_START leaves only refresh.
                if (result.isHasMore()) {
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                // A failure without a message shows nothing beyond the ended refresh.
                if (StringUtil.isNotBlank(errorMessage)) {
                    ToastUtil.showShortToast(SearchAllRelativeUsersActivity.this, errorMessage);
                }
            }
        }
    }

}
