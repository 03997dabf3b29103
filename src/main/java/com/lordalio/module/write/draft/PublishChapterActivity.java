/*
 * Lets an author publish a locally stored chapter either now or at a scheduled time. onCreate
 * loads the book and the chapter from the local database by the ids that start() puts in the
 * intent. Both publish buttons must first pass canPublish, which applies the guarded-book word
 * minimum and the phone-binding rule. Publishing now runs PublishTask. Scheduling opens a
 * date-time picker whose TimingListener checks the chosen time and ends in TimingPublishTask. Both
 * successful paths meet in publishChapter, which opens the share screen or the book-info replenish
 * screen and then closes this activity.
 */
package com.lordalio.module.write.draft;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.net.request.WriteSyncRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.user.UserDialogHelper;
import com.lordalio.module.write.WritePublishShareActivity;
import com.lordalio.module.write.setting.FileUtil2;
import com.lordalio.module.write.setting.WriteBookInfoReplenishActivity;
import com.lordalio.module.write.view.DateTimePickerDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class PublishChapterActivity extends AnalyticsSupportActivity {
    private long bookId;
    private DateTimePickerDialog timingDialog;
    private WriteBook book;
    private WriteChapter chapter;
    /**
     * Package-visible because TimingListener reads it when it queues the chapter.
     */
    long chapterId;
    private WriteChapterDao<WriteChapter, Integer> chapterDao;
    private WriteBookDao<WriteBook, Integer> bookDao;
    /**
     * Minimum gap, in milliseconds, between now and a scheduled publish time: 30 × 60 × 1000 =
     * 1,800,000, which is half an hour. TimingListener reads it directly.
     */
    long minPublishDelay = 30 * 60 * 1000;

    /**
     * Publishes the loaded chapter on a background thread. The reply is a string map whose
     * "isPublished", "tipWords" and "errorMsg" keys decide the outcome. The argument passed to
     * execute is never read.
     */
    public class PublishTask extends AsyncTask<String, String, HashMap<String, String>> {

        private ProgressDialog progressDialog = null;

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            return WriteSyncRequest.getInstance().publishChapter(chapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog cannot be cancelled, so the user cannot leave while the request runs.
                // Any exception from showing it is swallowed, and the task still runs.
                progressDialog = new ProgressDialog(PublishChapterActivity.this);
                progressDialog.setMessage("正在发布章节");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            String isPublished = result.get("isPublished");
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            // Success needs the value "true", compared case-insensitively by Boolean.parseBoolean.
            // A missing key takes the failure branch.
            if (isPublished != null && Boolean.parseBoolean(isPublished)) {
                String tipWords = result.get("tipWords");
                publishChapter(tipWords, false);
            } else {
                String errorMessage = result.get("errorMsg");
                // Blank or missing error text becomes empty, so the toast shows only the generic
                // failure line before the activity closes.
                errorMessage = StringUtil.isNotBlank(errorMessage) ? errorMessage : "";
                ToastUtil.showShortToast(PublishChapterActivity.this, "章节发布失败！\n" + errorMessage);
                PublishChapterActivity.this.finish();
            }
        }
    }

    /**
     * Gate for both publish buttons. It shows an explaining dialog and returns false at the first
     * rule that fails.
     */
    private boolean canPublish() {
        //守护作品新发章节不少于600字才可以发布
        if (book != null && chapter.getWord_count() < 600 && book.isGuard_flag() && book.getFinished() == 0) {
            // Reached only for a guarded, unfinished book. For example, a 599-word chapter is
            // blocked here, while a 600-word chapter moves on to the phone-binding check.
            MessageDialog.Builder builder = new MessageDialog.Builder(this);
            builder.setMessage("守护作品新发章节不得少于600字，再加把劲！");
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            builder.create().show();
            return false;
        }
        // Accounts that cannot comment are sent to bind a phone number instead of publishing.
        if (!AccountManager.getInstance().canComment()) {
            UserDialogHelper.showUserBindPhoneDialog(PublishChapterActivity.this);
            return false;
        } else {
            return true;
        }
    }

    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.publish_chapter:
                // Both publish routes use the same checks. The timed route opens the picker
                // instead of publishing at once.
                if (canPublish()) {
                    new PublishTask().execute("");
                }
                break;
            case R.id.timing_publish:
                if (canPublish()) {
                    showTimingDialog(chapter);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_publish_chapter);
        // Ids arrive under the extra keys that start() writes; a missing extra gives 0.
        this.bookId = this.getIntent().getLongExtra("localBookId", 0);
        this.chapterId = this.getIntent().getLongExtra("localChapterId", 0);
        this.chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
        this.bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
        // book and chapter are loaded once here and are then shared by canPublish, both tasks and
        // publishChapter.
        this.book = bookDao.findByLocalBookId(bookId);
        this.chapter = chapterDao.findByLocalChapterId(chapterId);

        reportExposure();
    }

    private void reportExposure() {
        SensorsTracker.getInstance().onEventValue("writeEditorFinishedExposure");
    }

    private void showTimingDialog(WriteChapter chapter) {
        if (chapter == null) return;
        timingDialog = new DateTimePickerDialog(PublishChapterActivity.this);
        int cronTime = chapter.getCron_release_time_value();
        // The stored cron time is in seconds. It is widened to long before the multiplication, so
        // the millisecond value cannot overflow int; for example, 90 seconds preselects 90,000 ms.
        // A value of zero leaves the picker's selection untouched.
        if (cronTime != 0) timingDialog.setSelectedTime(Long.parseLong(cronTime + "") * 1000);
        timingDialog.setListener(new TimingListener(this, chapter));
        timingDialog.show();
    }

    /**
     * Sends a chosen publish time in milliseconds to the server as whole seconds; the picker's
     * clear action passes 0. Failures are caught in the background and stored in errorMessage,
     * which the toast then shows.
     */
    public class TimingPublishTask extends ActivityAsyncTask<Object, String, WriteChapter> {
        private String errorMessage;
        private WriteChapter chapter;
        private long publishTime;

        public TimingPublishTask(WriteChapter chapter, long cronTime) {
            super(PublishChapterActivity.this, "正在操作...");
            this.chapter = chapter;
            this.publishTime = cronTime;
        }

        @Override
        protected void onPostExecute(WriteChapter result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtil.showShortToast(PublishChapterActivity.this, errorMessage);
            } else {
                ToastUtil.showShortToast(PublishChapterActivity.this, "定时发布操作成功!");
            }
            // Only a returned chapter with a non-zero server id counts as scheduled. Its cron time
            // is written to the local database, and the flow continues to publishChapter with the
            // formatted time as the tip and the timing flag set.
            if (result != null && result.getChapter_id() != 0) {
                chapterDao.updateTimingPublishTime(result.getChapter_id(), result
                        .getCron_release_time_value());
                // The pattern prints the seconds as a literal 00, so a time of 08:15:42 reads as
                // 08:15:00.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
                String now = sdf.format(new Date(publishTime));
                publishChapter("将于" + now + "发布", true);
            }
        }

        @Override
        protected WriteChapter doInBackground(Object... params) {
            try {
                // The int cast cuts milliseconds down to whole seconds; for example, 1,800,500 ms
                // becomes 1800.
                return WriteSyncRequest.getInstance().setCronReleaseTime(chapter, (int) (publishTime / 1000));
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
                return null;
            }
        }
    }

    /**
     * 打开发布章节页面
     */
    public static void start(Context context, long bookId, long chapterId) {
        Intent intent = new Intent(context, PublishChapterActivity.class);
        intent.putExtra("localBookId", bookId);
        intent.putExtra("localChapterId", chapterId);
        context.startActivity(intent);
    }

    /**
     * Shared ending of both publish paths. It logs the event, then opens the share screen if this
     * book was already checked; otherwise it checks once whether the book's tags and cover are
     * complete. The activity finishes in every case. When the flag is unset and book is null, no
     * screen is opened.
     */
    private void publishChapter(String tipWords, boolean isTiming) {
        UmengAnalytics.onEvent(this, "publish_chapter");
        if (sharedPrefUtil.isBookReplenishChecked(bookId)) {
            this.startPublishShare(chapterId, tipWords, isTiming);
        } else if (book != null) {
            String tagText = book.getTag_words();
            String coverUrl = book.getCover_url();
            // The book is marked before the decision, so the next call takes the first branch
            // whichever screen opens now.
            sharedPrefUtil.setBookReplenishChecked(bookId);
            // && binds tighter than ||. The share screen opens when FileUtil2's filter against the
            // cached tag file leaves at least one tag name and the cover URL is not blank. A
            // non-zero content type alone is also enough. Otherwise the replenish screen opens.
            if ((StringUtil.isNotBlank(tagText) && FileUtil2
                    .filterExistingNames(Arrays.asList(tagText.split(",")), StoragePaths.urlCacheDir + "offical_tags")
                    .size() > 0) && !StringUtil.isBlank(coverUrl) || book.getContent_type() != 0) {
                this.startPublishShare(chapterId, tipWords, isTiming);
            } else {
                this.startBookInfoReplenish(book, chapterId, tipWords, isTiming);

            }
        }
        finish();
    }

    private void startPublishShare(long chapterId, String tipWords, boolean isTiming) {
        WritePublishShareActivity.start(this, chapterId, tipWords, isTiming);
    }

    private void startBookInfoReplenish(WriteBook book, long chapterId, String tipWords, boolean isTiming) {
        Intent intent = new Intent(this, WriteBookInfoReplenishActivity.class);
        intent.putExtra("book_data", book);
        intent.putExtra("localchapterid", chapterId);
        // The tip and the timing flag are forwarded only together with non-blank tip text; a blank
        // tip leaves out both extras.
        if (StringUtil.isNotBlank(tipWords)) {
            intent.putExtra("tipWords", tipWords);
            intent.putExtra("isDelay", isTiming);
        }
        startActivity(intent);
    }

}
