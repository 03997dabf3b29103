/*
 * Lists the saved history versions of one chapter and opens a chosen version for reading. onCreate
 * reads the book id, chapter id and title from the launching intent, loads the chapter's records
 * from the history table, then builds the list and wires its click handler, in that order so the
 * adapter and listener find their data and views ready. The adapter reads the shared histories
 * field on every call, so assigning a new list to that field is enough for the list to show it
 * once notified. Tapping a row turns its record into a file path and hands that path to the viewer
 * screen.
 */
package com.lordalio.module.write.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteHistoryDao;
import com.lordalio.content.db.model.WriteHistory;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WriteChapterHistoryActivity extends AnalyticsSupportActivity implements
        View.OnClickListener {
    /**
     * Both ids come from intent extras and default to 0 when absent; together they select the
     * records that loadHistories reads.
     */
    private long localBookId;
    private long localChapterId;
    private WriteHistoryDao<WriteHistory, Integer> historyDao;
    private List<WriteHistory> histories = new ArrayList<WriteHistory>();
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private HistoryAdapter adapter;
    private String title;
    
    /**
     * 从数据库加载章节历史记录
     */
    private void loadHistories(){
        // Replaces the list reference rather than filling the old list; the adapter reads the
        // field each time, so it sees the new list on its next pass.
        histories = historyDao.findWriteHistory(localChapterId, localBookId);
    }
    
    private void initView(){
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.ptrlv_list);
        pullRefreshList.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_up_to_refresh_pull_label));
        pullRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.pull_up_to_refresh_refreshing_label));
        pullRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.pull_up_to_refresh_release_label));
        // Pulling is turned off, so the labels set above and the empty refresh callbacks only
        // matter if the mode is changed.
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        TextView emptyView = new TextView(this);
        emptyView.setText("暂无历史记录");
        // The list shows this view in place of rows when the loaded history is empty.
        pullRefreshList.setEmptyView(emptyView);
        listView = pullRefreshList.getRefreshableView();
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Uses the bracketed, possibly shortened title built in onCreate, so initView must run
        // after that step.
        titleBar.setTitle(title);
    }
    
    private void bindListeners(){
        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> aview, View view, int position, long id) {
                // The record's type decides which directory the path points into; see
                // WriteHistoryManager.getFilePath.
                String filePath = WriteHistoryManager.getFilePath((WriteHistory) listView.getAdapter().getItem(position));
                Intent intent = new Intent();
                intent.setClass(WriteChapterHistoryActivity.this, WriteChapterHistoryViewActivity.class);
                // The viewer reads this "filePath" extra in its onCreate and closes with a toast
                // if the file no longer exists.
                intent.putExtra("filePath", filePath);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(aview, view, position);
            }
        };
        listView.setOnItemClickListener(itemListener);
        
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                
            }
        });
    }
    
    
    @Override
    public void onBackPressed() {
        this.finish();
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBookId = getIntent().getLongExtra("localBookId", 0);
        localChapterId = getIntent().getLongExtra("localChapterId", 0);
        title = getIntent().getStringExtra("title");
        // A missing or empty title falls back to a "no title" label before the length check, so
        // title is never null below.
        if(StringUtil.isEmpty(title)) title = "无标题";
        // Keeps the first 10 characters and appends "...": a 14-character title becomes 10
        // characters plus the ellipsis. Both cases are then wrapped in brackets with a "chapter
        // history" suffix.
        if(title.length() > 10){
            title = title.substring(0, 10) + "...";
        }
        title = "[" + title + "]" + "的章节历史";
        setContentView(R.layout.activity_write_chapter_history);
        historyDao = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteHistoryDao();
        // Loads before initView so the adapter's first pass already has the rows.
        loadHistories();
        initView();
        bindListeners();
        
    }
 
    private class HistoryAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return histories.size();
        }
        @Override
        public WriteHistory getItem(int position) {
            return histories.get(position);
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; a holder is created only when a view is inflated and is then
            // reused through the view tag.
            if(convertView == null){
                convertView = LayoutInflater.from(WriteChapterHistoryActivity.this).inflate(R.layout.layout_write_history_item_dialog, null);
                convertView.setTag(new HistoryItemHolder(convertView));
            }
            HistoryItemHolder holder = (HistoryItemHolder) convertView.getTag();
            holder.bind(getItem(position));
            return convertView;
        }
        
        private class HistoryItemHolder{
            TextView dateView;
            TextView wordCountView;
            HistoryItemHolder(View view){
                dateView = (TextView) view.findViewById(R.id.tv_date);
                wordCountView = (TextView) view.findViewById(R.id.tv_wordcount);
            }
            
            public void bind(WriteHistory history){
                // getTime is stored in seconds, while Date expects milliseconds, hence the factor
                // of 1000: a stored 1000 becomes 1,000,000 ms. The pattern prints year, month, day
                // and time to the second in the device time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                Date date = new Date(history.getTime() * 1000L);
                dateView.setText(format.format(date));
                // 类型 2 为冲突草稿
                if(history.getType() == 2){
                    // Conflict drafts (type 2) show a prefix label plus word and image counts;
                    // every other type shows only the word count.
                    wordCountView.setText("[冲突草稿]" + history.getWordcount() + "字" + history.getImgcount()+"图");
                }else{
                    wordCountView.setText(history.getWordcount() + "字");
                }
            }
        }
    }
    
}
