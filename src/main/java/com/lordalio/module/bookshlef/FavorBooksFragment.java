/*
 * Shows the user's favourite books in a paged, pull-to-refresh list, or their diary works when
 * created with work_type 1, driven by FavorBooksPresenter through the BookShelfView callbacks.
 * loadAdSwitch builds the list and requests the first page. Refreshes and showBooks reset paging,
 * load-more waits 500 ms before asking for the next 20 rows, and showUpdatedBooks either diffs a
 * first page into existing rows or appends. Edit mode, select-all and sort callbacks pass through
 * to the FavorBooksAdapter, and offline download events mark rows as downloaded. In diary mode,
 * row access and the more-books banner depend on the available diary count, with an invite dialog
 * leading to a share sheet.
 */
package com.lordalio.module.bookshlef;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DataDiffUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseRVFragment;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.module.bookshlef.adapter.BookshelfAdapter;
import com.lordalio.module.bookshlef.adapter.FavorBooksAdapter;
import com.lordalio.module.bookshlef.contract.BookShelfView;
import com.lordalio.module.bookshlef.m.FavorBooksPresenter;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.share.ShareInfo;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavorBooksFragment extends BaseRVFragment<FavorBooksPresenter, ReadBook> implements BookShelfView {

    @BindView(R.id.for_more_book)
    ViewGroup mForMoreBook;
    @BindView(R.id.button_more_book)
    View mButtonMoreBook;
    @BindView(R.id.textView_read_diary_count)
    TextView mTvReadDiaryCount;

    /**
     * Public copies of the last value passed to the adapter; they change only when the adapter
     * exists.
     */
    public boolean editMode;
    public boolean checkAll;
    /**
     * Set by showBooks and cleared after the next showUpdatedBooks, so the first page after a
     * reload is diffed even if pageIndex has moved on.
     */
    private boolean firstPageReload;
    /**
     * Ids already marked as downloaded. Set.add returning false keeps each id from being marked
     * twice.
     */
    private Set<String> addedBookIds = new HashSet<>();
    /**
     * Stays 0 unless the fragment was created with a work_type argument; 1 selects diary behaviour
     * in the click, loading and banner code.
     */
    private int workType = 0;
    private SharePopupWindow shareDialog;


    private void showInviteDialog() {
        // The share window is built once and reused. Its ShareInfo supplies only the share URL,
        // cover, content, title and a fixed position value, and returns null for the rest.
        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(activity, new ShareInfo() {
                @Override
                public String getBookId() {
                    return null;
                }

                @Override
                public String getBookName() {
                    return null;
                }

                @Override
                public String getChapterTitle() {
                    return null;
                }

                @Override
                public String getShareUrl() {
                    return AccountManager.getInstance().getDiaryShareUrl();
                }

                @Override
                public String getSummary() {
                    return null;
                }

                @Override
                public int getPosition() {
                    return 518;
                }

                @Override
                public String getCoverUrl() {
                    return "http://static.example/app/forum/share/default.png";
                }

                @Override
                public String getChapterUrl() {
                    return null;
                }

                @Override
                public String getImageLocalPath() {
                    return null;
                }

                @Override
                public String getShareContent() {
                    return "600万同人、彩虹、女频、男频小说，全部免费阅读！！！";
                }

                @Override
                public String getBookTag() {
                    return null;
                }

                @Override
                public String getDescription() {
                    return null;
                }

                @Override
                public String getCallbackId() {
                    return null;
                }

                @Override
                public String getBookTitle() {
                    return "快来和我一起免费看小说！";
                }

                @Override
                public String getChapterId() {
                    return null;
                }
            });
            final String[] shareTypes = {"SHARE_QQ_QZONE", "SHARE_QQ_MSG", "SHARE_SINA_WEIBO",
                    "SHARE_WEIXIN_FRIEND", "SHARE_WEIXIN_MSG", "SHARE_TYPE_COPYURL"};
            shareDialog.setShareTypes(shareTypes);
        }
        // If the share sheet is already showing, no second dialog is stacked on it.
        if (shareDialog.isShowing()) {
            return;
        }

        CommonDialog.Builder builder2 = new CommonDialog.Builder(context);
        builder2.setMessage("提示");
        builder2.setBackground(getResources().getDrawable(R.drawable.dialog_login_tip));
        // The current available diary count replaces %s in the title; with 3 available, the text
        // reads that 3 diaries can be read.
        builder2.setTitle(String.format("您当前可阅读日记为%s本，邀请新用户可阅读更多日记！",
                AccountManager.getInstance().getAvailableDiaryCount()));
        // The positive button only dismisses; the negative button opens the share sheet at the
        // bottom of the root view.
        builder2.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder2.setNegativeButton("去邀请", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                shareDialog.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder2.createWithTheme(R.style.manhuaAlertDialog).show();
    }


    @Override
    public void complete() {
        // This and showError only stop the refresh indicator; rows already loaded stay as they
        // are.
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void initView() {
        // Arguments come from newInstance; without them workType stays 0.
        if (getArguments() != null) {
            workType = getArguments().getInt("work_type");
        }
    }

    public List<ReadBook> getBooks() {
        // Returns the adapter's checked books, or a new empty list before the adapter exists.
        if (adapter != null) {
            return ((FavorBooksAdapter) adapter).getCheckedBooks();
        }
        return new ArrayList<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookOfflineDownloadProgressMessage event) {
        Bundle data = event.getData();
        String bookId = data.getString("bookid");
        // The id is added to addedBookIds on its first matching row, so later events for the same
        // book, and any second row with the same id, are skipped.
        for (int i = 0; i < adapter.getRealAllData().size(); i++) {
            if (TextUtils.equals(adapter.getRealAllData().get(i).getId(), bookId) && addedBookIds.add(bookId)) {
                adapter.getRealAllData().get(i).setloadstatus(true);
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onItemClick(int pos) {
        ReadBook book = adapter.getItem(pos);
        // An id of "-1" marks a placeholder row. Outside diary mode it opens HomeActivity on tab 0
        // instead of the reader.
        if (TextUtils.equals("-1", book.getId()) && workType != 1) {
            //跳转到书城
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("protlet_tab_index", 0);
            context.startActivity(intent);
        } else {
            if (workType == 1) {
                // In diary mode, a shutdown reported by the config stops with a toast. After that,
                // a placeholder row or a position at or beyond the available diary count shows the
                // invite dialog: with 3 available, positions 0 to 2 open and position 3 prompts.
                if (AppConfigManager.getInstance().isDiaryShutdown()) {
                    ToastUtil.showShortToast(context, "日记功能正在维护中,暂时无法查看~");
                    return;
                }
                if (TextUtils.equals("-1", book.getId()) || AccountManager.getInstance().getAvailableDiaryCount() <= pos) {
                   showInviteDialog();
                    return;
                }
            }
            UmengAnalytics.startReadBook(context, "favorite_book", book);
            Intent intent = new Intent(context, ReadMainActivity.class);
            // The reader gets a page source tagged as the bookshelf's all-favourites page, plus
            // the book id.
            BookSourceData bookSourceData = new BookSourceData("书架", "全部收藏", "", "");
            intent.putExtra("page_source", bookSourceData);
            intent.putExtra("BookId", book.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // pageIndex rises at once, but the request goes out after a 500 ms timer whose
        // subscription is handed to the presenter. The offset is pageIndex * 20, so the second
        // load-more asks for 20 rows from offset 40.
        pageIndex++;
        Observable<Long> observable = Observable.timer(500, TimeUnit.MILLISECONDS);
        presenter.addDisposable(ObservableCacheUtil.subscribeWithCache(observable, new SampleProgressObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                presenter.loadFavBooks(pageIndex * 20, 20, workType);
            }
        }));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resets paging and asks the presenter for up to 300 favourites starting at 0.
        pageIndex = 0;
        presenter.fetchFavorBooks(0, 300);
    }

    @Override
    public void showError(Exception exception) {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_favor_books;
    }

    public static FavorBooksFragment newInstance(int workType) {
        // The work type travels in the arguments so initView can read it back.
        FavorBooksFragment favorBooksFragment = new FavorBooksFragment();
        Bundle args = new Bundle();
        args.putInt("work_type", workType);
        favorBooksFragment.setArguments(args);
        return favorBooksFragment;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void setEditMode(boolean edit) {
        // Without an adapter the call is dropped and editMode keeps its old value.
        if (adapter == null) {
            return;
        }
        editMode = edit;
        ((FavorBooksAdapter) adapter).setEditMode(edit);
    }

    public void setCheckAll(boolean all) {
        if (adapter == null) {
            return;
        }
        checkAll = all;
        ((FavorBooksAdapter) adapter).setAllChecked(checkAll);
    }

    public void setSortMode(BookshelfAdapter.CheckedViewListener listener) {
        if (adapter != null) {
            ((FavorBooksAdapter) adapter).setCheckCallback(listener);
        }
    }

    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        // Becoming visible with no rows starts a refresh.
        if (visible && adapter.getCount() == 0) {
            onRefresh();
        }
    }

    @Override
    public void showBooks(List<ReadBook> data) {
        // The list passed in is not shown. Paging restarts, the first 20 rows for workType are
        // requested, and firstPageReload is raised so that page is diffed into the current rows.
        pageIndex = 0;
        firstPageReload = true;
        presenter.loadFavBooks(pageIndex * 20, 20, workType);
    }

    @Override
    public void showUpdatedBooks(List<ReadBook> data) {
        if (adapter == null) {
            return;
        }
        // A first page over existing rows is diffed rather than appended, also when a load-more
        // asked for before showBooks has raised pageIndex while that first page loaded. Rows
        // match on id and name, and content always counts as equal, so matched rows are not rebound.
        if ((pageIndex == 0 || firstPageReload) && adapter.getCount() > 0) {
            DataDiffUtil.diffResult(adapter, data, new DataDiffUtil.ItemSameCallBack<ReadBook>() {
                @Override
                public boolean isItemSame(ReadBook obj1, ReadBook obj2) {
                    return TextUtils.equals(obj1.getId(), obj2.getId()) && TextUtils.equals(obj2.getName(), obj1.getName());
                }

                @Override
                public boolean isContentSame(ReadBook obj1, ReadBook obj2) {
                    return true;
                }
            });
        } else {
            // Any later page, or a first page into an empty list, is appended after the current
            // rows.
            adapter.addAll(data);
        }
        // Cleared after every update, so only one page per reload is diffed.
        firstPageReload = false;
    }

    @Override
    public void loadAdSwitch() {
        // The list and adapter are built here, not in initView, so the adapter is null until this
        // runs. The null checks above skip their work before then.
        initRecyclerView(FavorBooksAdapter.class, true, true, true);
        // In diary mode, the more-books banner and button show the available count, and both open
        // the invite dialog.
        if (workType == 1) {
            mForMoreBook.setVisibility(View.VISIBLE);
            mButtonMoreBook.setVisibility(View.VISIBLE);
            mTvReadDiaryCount.setText(String.format("当前您可以阅读%s本,点我多读2本", AccountManager.getInstance().getAvailableDiaryCount()));
        } else {
            mForMoreBook.setVisibility(View.GONE);
            mButtonMoreBook.setVisibility(View.GONE);
        }
        // The first page uses the base class's pageSize, while later pages use a fixed size of 20.
        presenter.loadFavBooks(0, pageSize, workType);
        ClickUtil.setViewClickListener(mButtonMoreBook, v -> {
            showInviteDialog();
        });
        ClickUtil.setViewClickListener(mForMoreBook, v -> {
            showInviteDialog();
        });


    }
}
