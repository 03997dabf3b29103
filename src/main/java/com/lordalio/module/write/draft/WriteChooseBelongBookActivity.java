/*
 * Lets the author pick which of their books a chapter belongs to, and returns the choice as BookId
 * and BookName. The list always keeps a placeholder entry at index 0 that opens book creation,
 * with the real books after it. LoadBooksTask fills the list from the local database and syncs
 * from the server first when no books are stored. A newly created book becomes the selection and
 * the list is reloaded. Confirm returns RESULT_OK only when the selected id matches a loaded book;
 * cancel and back return RESULT_CANCELED.
 */
package com.lordalio.module.write.draft;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.module.write.WriteCreateNewBookActivity;
import com.lordalio.module.write.adapter.BookListAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节所属书籍选择
 */
public class WriteChooseBelongBookActivity extends AnalyticsSupportActivity {
    private TextView cancelView;
    private TextView confirmView;
    private ListView bookListView;
    /**
     * Id of the highlighted book. It starts from the DefaultBookId extra, which is 0 when absent,
     * and changes when a row is tapped or a book is created.
     */
    private long selectedBookId;
    private BookListAdapter bookAdapter;
    private WriteBookDao<WriteBook, Integer> bookDao;
    /**
     * The same list instance is handed to the adapter; index 0 is always the placeholder added in
     * initViews.
     */
    private List<WriteBook> books = new ArrayList<WriteBook>();
    /**
     * Request code that identifies the create-book result in onActivityResult.
     */
    private int createBookRequestCode = 501;

    class LoadBooksTask extends AsyncTask<Integer, Integer, List<WriteBook>> {
        private boolean showProgress;
        private ProgressDialog progressDialog;

        public LoadBooksTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected List<WriteBook> doInBackground(Integer... params) {
            // Reads local books first. Only when none come back and the network is available does
            // it sync from the server and query again, so an empty result while offline stays
            // empty.
            List<WriteBook> list = bookDao.findMyWritingBooks();
            if (list == null || list.size() <= 0) {
                if (NetworkUtil.isNetworkAvailable(WriteChooseBelongBookActivity.this)) {
                    WriteBookRequest.getInstance().syncMyBooks();
                    list = bookDao.findMyWritingBooks();
                }
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                progressDialog = new ProgressDialog(WriteChooseBelongBookActivity.this);
                progressDialog.setMessage("正在加载...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(List<WriteBook> result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null result leaves the current list as it is. Otherwise every book after the
            // placeholder is replaced rather than appended to, so reloads do not duplicate
            // entries.
            if (result != null) {
                trimBooks();
                WriteChooseBelongBookActivity.this.books.addAll(result);
                bookAdapter.updateBooks(books, selectedBookId);
            }
        }
    }

    /**
     * Removes every entry except index 0. It walks from the end so each removal leaves the lower
     * indices still to visit unchanged; for example, size 4 removes 3, 2 and 1 and leaves only the
     * placeholder. Lists of size 0 or 1 are not touched.
     */
    private void trimBooks() {
        if (books.size() > 1) {
            for (int i = books.size() - 1; i > 0; i--) {
                books.remove(i);
            }
        }
    }

    private void initViews() {
        cancelView = findViewById(R.id.cancel_tv);
        confirmView = findViewById(R.id.confirm_tv);
        bookListView = findViewById(R.id.list_view);
        // Id -1 marks the placeholder row. It is added before the adapter is built, so it holds
        // position 0.
        WriteBook newBook = new WriteBook();
        newBook.setId(-1);
        books.add(newBook);
        bookAdapter = new BookListAdapter(WriteChooseBelongBookActivity.this, books, selectedBookId);
        bookListView.setAdapter(bookAdapter);
    }

    private void loadBooks() {
        new LoadBooksTask(true).execute();
    }

    private void setListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                WriteBook selectedBook = null;
                // Index 0 is the placeholder and is skipped. If no entry matches selectedBookId,
                // confirm does nothing.
                for (int i = 1; i < books.size(); i++) {
                    if (books.get(i).getId() == selectedBookId) {
                        selectedBook = books.get(i);
                        break;
                    }
                }
                if (selectedBook == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The result reuses the launching intent, so its original extras travel back
                // together with BookId and BookName.
                Intent intent = WriteChooseBelongBookActivity.this.getIntent();
                intent.putExtra("BookId", selectedBook.getId());
                intent.putExtra("BookName", selectedBook.getName());
                WriteChooseBelongBookActivity.this.setResult(RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder: tapping it starts book creation for a result
                // instead of selecting it. Other positions index straight into books.
                if (position == 0) {
                    UmengAnalytics.onEvent(WriteChooseBelongBookActivity.this, "createNewBook_chooseBook");
                    Intent intent = new Intent(WriteChooseBelongBookActivity.this, WriteCreateNewBookActivity.class);
                    intent.putExtra("isJustCreate", true);
                    startActivityForResult(intent, createBookRequestCode);
                } else {
                    selectedBookId = books.get(position).getId();
                    bookAdapter.setSelectedBookId(books.get(position).getId());
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == createBookRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    long newCreateBookId = data.getLongExtra("NewCreateBookId", 0);
                    // Only a positive id replaces the selection. The list reloads on any OK result
                    // so that the new book appears.
                    if (newCreateBookId > 0) {
                        selectedBookId = newCreateBookId;
                    }
                }
                new LoadBooksTask(true).execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengAnalytics.onEvent(this, "chooseBelongBook");
        setContentView(R.layout.activity_draft_choose_belong_book);
        selectedBookId = getIntent().getLongExtra("DefaultBookId", 0);
        // The DAO must be set before loadBooks because the background task queries it. initViews
        // must run first because onPostExecute updates bookAdapter.
        bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
        initViews();
        setListeners();
        loadBooks();
    }
}
