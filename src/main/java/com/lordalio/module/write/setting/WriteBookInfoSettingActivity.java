/*
 * Lets an author view and edit the settings of one locally stored writing project: name, tags,
 * category, summary, recommendation, two covers, public or private, finished state, energy plan,
 * representative-work flag, and deletion. initViews loads the book from the local database by id.
 * Each later edit follows one path: the in-memory WriteBook is changed, the matching DAO update is
 * written, a WriteBookUpdateMessage is posted on EventBus, and the field change is queued through
 * WriteQueueManager for the server. The queue sync starts in onPause. Child screens report edits
 * through onActivityResult by request code, and cover changes chain camera or gallery, crop, then
 * save through ImageCaptureHelper's current image file.
 */
package com.lordalio.module.write.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.dao.WriteQueueDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.content.session.WriteQueueManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.helper.LibActionHelper;
import com.lordalio.message.lucene.LucenerActionMessage;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.DialogAsyncTask;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.write.h.EnergyView;
import com.lordalio.module.write.draft.DraftChoicePopup;
import com.lordalio.module.write.j.EnergyPresenterImpl;
import com.lordalio.module.write.view.BookCoversView;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements EnergyView so the presenter's energy-plan request can report back; showEnergy,
 * showError and complete all close the progress dialog that is opened before the request.
 */
public class WriteBookInfoSettingActivity extends BaseActivity<EnergyPresenterImpl> implements EnergyView {

    @BindView(R.id.block_book_finish_setting)
    RelativeLayout blockBookFinishSetting;
    @BindView(R.id.block_setting_book_summary)
    RelativeLayout blockSettingBookSummary;
    @BindView(R.id.block_book_public_setting)
    RelativeLayout blockBookPublicSetting;
    @BindView(R.id.block_setting_book_tag)
    RelativeLayout blockSettingBookTag;
    @BindView(R.id.et_book_name)
    TextView etBookName;
    @BindView(R.id.book_public_status)
    TextView bookPublicStatus;
    @BindView(R.id.book_finish_status)
    TextView bookFinishStatus;
    @BindView(R.id.book_summary)
    TextView bookSummary;
    @BindView(R.id.echo_book_seted_tag_one)
    TextView echoBookSetedTagOne;
    @BindView(R.id.tag_not_setting_flag)
    TextView tagNotSettingFlag;
    @BindView(R.id.summary_not_setting_flag)
    TextView summaryNotSettingFlag;
    @BindView(R.id.iv_background)
    ImageView mIvBackground;
    @BindView(R.id.view_Root)
    View mVRoot;
    @BindView(R.id.view_title)
    View mViewTitle;
    @BindView(R.id.cliTag)
    Group mViewGroup;
    @BindView(R.id.iv_book_setting_state)
    ImageView mIvBookSettingState;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_prompt_tips)
    TextView tvPromptTips;
    @BindView(R.id.tv_book_name_title)
    TextView mTvBookNameTitle;
    @BindView(R.id.tv_book_summary_title)
    TextView mTvBookSummaryTitle;
    @BindView(R.id.view_energy_plan)
    View mViewEnergyPlan;
    @BindView(R.id.cbtn_join_energy_plan)
    ToggleButton mTbtnJoinEnergyPlan;
    @BindView(R.id.tv_energy_plan)
    TextView mTvEnergyPlan;

    @BindView(R.id.view_set_book_category)
    View mViewSetBookCategory;
    @BindView(R.id.tv_book_category)
    TextView mTvBookCategory;
    /**
     * Popup offering camera or gallery as the cover source; created on first use in
     * showImageSourcePicker and reused afterwards.
     */
    private DraftChoicePopup imageSourceDialog;
    @BindView(R.id.view_recommend_book)
    View mViewRecommendBook;
    @BindView(R.id.tv_book_recommend)
    TextView mTvBookRecommend;
    @BindView(R.id.recommend_not_setting_flag)
    TextView recommendNotSettingFlag;
    @BindView(R.id.cover_view)
    BookCoversView mBookCoverView;
    @BindView(R.id.tb_magnum_opus)
    ToggleButton magnumOpusToggleButton;
    @BindView(R.id.view_setting_magnum_opus)
    View mViewSettingMagnumOpus;
    /**
     * Menu popup holding the delete entry; a new one is built each time showDeleteMenu runs, and
     * it is dismissed on pause or on any touch on the root view.
     */
    private PopupWindow deletePopup;
    /**
     * The book being edited, loaded in initViews; nearly every method reads or changes it, and it
     * is the source of every value written to the DAO and the sync queue.
     */
    WriteBook writeBook;

    /**
     * 作品分类ID
     */
    private int bookCategoryId;

    /**
     * Queues per-field book changes and cover uploads for the server; the queued work is sent by
     * the queue sync started in onPause.
     */
    private WriteQueueManager syncHelper;

    // package private
    WriteBook magnumOpusBook;
    /**
     * Set just before the toggle is unchecked in code for a logged-out user, so the unchecked
     * callback that follows is swallowed once instead of clearing the flag in the database.
     */
    boolean suppressMagnumOpusChange = false;
    /**
     * Book, chapter and queue DAOs all come from the same database instance in initViews;
     * chapterDao and queueDao are used only by DeleteBookTask.
     */
    private WriteBookDao<WriteBook, Integer> bookDao;
    private WriteChapterDao<WriteChapter, Integer> chapterDao;
    private WriteQueueDao<WriteQueue, Integer> queueDao;

    /**
     * Tells screens listening on EventBus that this book's local record changed, identified by its
     * local id.
     */
    private void postBookUpdate() {
        EventBus.getDefault().post(new WriteBookUpdateMessage(this.writeBook.getId()));
    }

    /**
     * Resets the tag row to the not-set state; callers then reveal the tag text only when there is
     * something to show.
     */
    private void showTagNotSetFlag() {
        echoBookSetedTagOne.setVisibility(View.GONE);
        tagNotSettingFlag.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the blocking conditions in a fixed order and shows only the first that applies:
     * starred, signed, guarded, then the server's can_delete flag with its optional reason put in
     * front, then network availability. The confirmation sheet appears only when all of them pass.
     * Deleting a synced book calls the server, which is why the network is checked before the
     * sheet.
     */
    private void confirmDeleteBook() {
        if (writeBook.getStar_flag() == 1) {
            showToastText("星级作品不能删除");
        } else if (writeBook.getSigned() == 1) {
            showToastText("签约作品不能删除");
        } else if (writeBook.isGuard_flag()) {
            showToastText("守护作品不能删除");
        } else {
            if (writeBook.getCan_delete() == 0) {
                StringBuilder builder = new StringBuilder("");
                String deleteLimitMsg = writeBook.getDelete_limit_msg();
                if (StringUtil.isNotBlank(deleteLimitMsg)) {
                    builder.append(deleteLimitMsg).append(", ").append("无法删除");
                } else {
                    builder.append("无法删除");
                }
                showMessageDialog(builder.toString());
            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                showMessageDialog("网络连接异常，请检查网络情况");
            } else {
                // Item 0 is a grey title row and item 1 the red delete action, so index 1 is the
                // only click that starts DeleteBookTask.
                List<ActionSheetItem> items = new ArrayList<>();
                items.add(new ActionSheetItem(0, "确定删除本作品？ （删除后将无法恢复）", "#999999"));
                items.add(new ActionSheetItem(0, "删除", "#FF0000"));
                ActionPopupWindow actionPopup = new ActionPopupWindow(this, items);
                actionPopup.setClickListener(new ActionPopupWindow.OnItemClickListener() {
                    @Override
                    public void onClick(int index) {
                        if (index == 0) {
                            // 无效或分割栏，不处理
                        } else if (index == 1) {
                            // The empty string argument is not read by runTask.
                            new DeleteBookTask(writeBook).execute("");
                        }
                    }
                });
                actionPopup.showAtBottom(this.mVRoot);
            }
        }
    }

    /**
     * Builds a fresh drop-down popup under the toolbar's right icon, 40 percent of the screen
     * width wide; tapping its entry runs confirmDeleteBook and then dismisses the popup.
     */
    private void showDeleteMenu() {
        int popupWidth = (int) (DisplayUtil.getScreenWidth(context) * 0.4);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View curPopwindow = inflater.inflate(R.layout.popup_bookguard, null);
        ClickUtil.setViewClickListener(curPopwindow.findViewById(R.id.tv_guard_book), clickedView -> {
            confirmDeleteBook();
            deletePopup.dismiss();
        });
        deletePopup = new PopupWindow(curPopwindow, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        deletePopup.setBackgroundDrawable(new ColorDrawable(0));
        if (deletePopup.isShowing()) {
            deletePopup.dismiss();
        } else {
            // 以下拉方式显示popwindow
            deletePopup.showAsDropDown(rightIcon, -popupWidth + rightIcon.getWidth() - com.lordalio.util.DisplayUtil.dip2px(rightIcon.getWidth(), 0.0F), 0);
            // Dims the whole activity window to half opacity while the popup is open; the dismiss
            // listener below restores full opacity, so dismissing the popup by any path also
            // undoes the dimming.
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.alpha = 0.5F;
            this.getWindow().setAttributes(lp);
            deletePopup.setOutsideTouchable(true);
            deletePopup.setTouchable(true);
            deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp1 = WriteBookInfoSettingActivity.this.getWindow().getAttributes();
                    lp1.alpha = 1.0F;
                    WriteBookInfoSettingActivity.this.getWindow().setAttributes(lp1);
                }
            });
        }
    }

    /**
     * The null check covers the case where the menu was never opened.
     */
    private void dismissDeletePopup() {
        if (deletePopup != null && deletePopup.isShowing()) {
            deletePopup.dismiss();
        }
    }

    /**
     * Presenter callback at the end of the energy request; it closes the dialog shown when the
     * energy toggle was tapped.
     */
    @Override
    public void complete() {
        dismissProgressDialog();
    }

    /**
     * Handles results from every child screen and from the camera, gallery and crop steps. A
     * result that is not OK, such as a cancelled picker, goes straight to super and changes
     * nothing. For an OK result, each request code updates the model, DAO, EventBus and sync queue
     * for one field, and the completion score is recomputed once at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // 10098 comes from the category screen; the new id is also kept in bookCategoryId so the
        // tag screen is opened with it next time.
        if (requestCode == 10098 && data != null) {
            String category = data.getStringExtra("category");
            bookCategoryId = data.getIntExtra("categoryId", 0);
            mTvBookCategory.setText(category);
            writeBook.setCategory(category);
            writeBook.setCategoryId(bookCategoryId);
            bookDao.updateCategory(writeBook.getId(), category, bookCategoryId);
            syncHelper.pushUpdateBook(this.writeBook.getId(), "category_id", Integer.valueOf(bookCategoryId));
        }
        // 10003 comes from WriteBookStateActivity; 0 is shown as serialising and any other value
        // as finished.
        if (requestCode == 10003 && data != null) {
            int is_finished = data.getIntExtra("book_is_finished", 0);
            writeBook.setFinished(is_finished);
            bookDao.updateFinished(writeBook.getId(), is_finished);
            postBookUpdate();
            syncHelper.pushUpdateBook(this.writeBook.getId(), "finish", Integer.valueOf(is_finished));
            bookFinishStatus.setText(writeBook.getFinished() == 0 ? "连载中" : "完结");
            updateCompletionScore();
        }

        // 10004 comes from the tag screen. The official and other tags are each added with a
        // leading comma, then the first character is dropped: OfficalTag "A" and OtherTag "B,C"
        // give ",A,B,C" and then "A,B,C". When both are blank the string stays empty and the
        // substring step is skipped.
        if (requestCode == 10004 && data != null) {
            String OfficalTag = data.getStringExtra("OfficalTag");
            String OtherTag = data.getStringExtra("OtherTag");
            StringBuilder tagWords = new StringBuilder("");
            if (StringUtil.isNotBlank(OfficalTag)) {
                tagWords.append(",").append(OfficalTag);
                // The last-modify time is recorded in seconds, and only when official tags were
                // returned for a book that already has a server id.
                if (writeBook.getBook_id() > 0) {
                    contentManager.setWriteBookLastModifyTime(writeBook.getBook_id(), System.currentTimeMillis() / 1000);
                }
            }
            if (StringUtil.isNotBlank(OtherTag)) {
                tagWords.append(",").append(OtherTag);
            }
            String setTag = tagWords.toString();
            if (setTag.length() > 0) {
                setTag = setTag.substring(1);
            }

            writeBook.setTag_words(setTag);
            bookDao.updateTagWords(writeBook.getId(), setTag);
            postBookUpdate();
            // The local tag_words hold only the chosen tags, while the server receives the book's
            // official_tag in front of them: with official_tag "X" and setTag "A,B", the queued
            // value is "X,A,B".
            String all_tag_words;
            if (!TextUtils.isEmpty(writeBook.getOfficial_tag())) {
                all_tag_words = writeBook.getOfficial_tag() + "," + setTag;
            } else {
                all_tag_words = setTag;
            }
            syncHelper.pushUpdateBook(writeBook.getId(), "tags", all_tag_words);
            echoTagsFromIntent(OfficalTag, OtherTag);
        }

        // 998 comes from WriteEditBookNameActivity. After the returned name is stored,
        // saveBookName re-reads the text field just set and stores it again trimmed, so the final
        // saved and queued name has no surrounding spaces.
        if (requestCode == 998 && data != null) {
            String bookName = data.getStringExtra("book_name");
            writeBook.setName(bookName);
            bookDao.updateBookName(writeBook.getId(), bookName);
            postBookUpdate();
            syncHelper.pushUpdateBook(this.writeBook.getId(), "name", bookName);
            etBookName.setText(bookName);
            saveBookName();
        }
        // 999 and 995 both come from WriteSetBookSummaryActivity under the same extra key; 995 was
        // launched with EXTRA_IS_RECOMMEND and is stored as the recommendation rather than the
        // summary.
        if (requestCode == 999 && data != null) {
            String rsBookSummary = data.getStringExtra(WriteSetBookSummaryActivity.EXTRA_CONTENT);
            writeBook.setSummary(rsBookSummary);
            bookDao.updateSummary(writeBook.getId(), rsBookSummary);
            postBookUpdate();
            syncHelper.pushUpdateBook(this.writeBook.getId(), "summary", rsBookSummary);
            bookSummary.setText(rsBookSummary);
            if (StringUtil.isEmpty(rsBookSummary)) {
                summaryNotSettingFlag.setVisibility(View.VISIBLE);
            } else {
                summaryNotSettingFlag.setVisibility(View.GONE);
            }
        }
        if (requestCode == 995 && data != null) {
            String rsBookSummary = data.getStringExtra(WriteSetBookSummaryActivity.EXTRA_CONTENT);
            writeBook.setRecommendation(rsBookSummary);
            bookDao.updateRecommend(writeBook.getId(), rsBookSummary);
            postBookUpdate();
            syncHelper.pushUpdateBook(this.writeBook.getId(), "recommendation", rsBookSummary);
            mTvBookRecommend.setText(rsBookSummary);
            if (StringUtil.isEmpty(rsBookSummary)) {
                recommendNotSettingFlag.setVisibility(View.VISIBLE);
            } else {
                recommendNotSettingFlag.setVisibility(View.GONE);
            }
        }
        // Request 0 is the camera capture for the horizontal cover. The photo was written to
        // ImageCaptureHelper's current file, so no intent data is needed, and the crop starts on
        // that file and returns as 2.
        if (requestCode == 0) {
            cropCameraImage(2, new int[]{8, 5, 640, 400});// 裁剪图片
        }
        // Request 1 is a gallery pick for the horizontal cover; the picked URI is cropped into the
        // current image file and also returns as 2.
        if (requestCode == 1 && data != null && data.getData() != null) {
            cropPickedImage(data.getData(), 2, new int[]{8, 5, 640, 400});
        }
        // Request 2 is the finished horizontal crop, acted on only if the file exists. The model
        // stores its absolute path, the database stores getLocalCoverPath, and the upload is
        // queued with type "0" before the cover and blurred background are redrawn.
        if (requestCode == 2) {
            File capturedImage = ImageCaptureHelper.getCurrentImageFile();
            if (capturedImage.exists()) {
                this.writeBook.setCover_url(capturedImage.getAbsolutePath());
                Map<String, Object> kvs = new HashMap<>();
                kvs.put("cover_url", this.writeBook.getLocalCoverPath());
                String condition = "id= " + this.writeBook.getId();
                bookDao.updateData(kvs, condition);
                ToastUtil.showShortToast(this, "作品封面设置成功！");
                syncHelper.pushUploadCover(this.writeBook.getId(), writeBook.getLocalCoverPath(), "0");
                postBookUpdate();
                EventBus.getDefault().post(new WriteBookUpdateMessage(this.writeBook.getId()));
                loadCoverImages();
            }
        }
        // Requests 3, 4 and 5 repeat the horizontal flow for the vertical cover, with the upload
        // queued as type "1".
        if (requestCode == 3) {
            cropCameraImage(5, new int[]{6, 8, 600, 800});// 裁剪图片
        }
        if (requestCode == 4 && data != null && data.getData() != null) {
            cropPickedImage(data.getData(), 5, new int[]{6, 8, 600, 800});
        }
        if (requestCode == 5) {
            File capturedImage = ImageCaptureHelper.getCurrentImageFile();
            if (capturedImage.exists()) {
                this.writeBook.setCoverUrlVertical(capturedImage.getAbsolutePath());
                Map<String, Object> kvs = new HashMap<>();
                kvs.put("coverUrlVertical", capturedImage.getAbsolutePath());
                String condition = "id= " + this.writeBook.getId();
                bookDao.updateData(kvs, condition);
                ToastUtil.showShortToast(this, "作品封面设置成功！");
                syncHelper.pushUploadCover(writeBook.getId(), capturedImage.getAbsolutePath(), "1");
                postBookUpdate();
                this.writeBook.getLocalCoverPath();
                this.writeBook.getCover_url();
                EventBus.getDefault().post(new WriteBookUpdateMessage(this.writeBook.getId()));
                refreshVerticalCover();
            }
        }
        // Runs for every OK result, including ones that changed nothing the score depends on.
        updateCompletionScore();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Leaving is blocked while the name is empty, blank, the default untitled placeholder, or
     * longer than 24 as measured by StringUtil.length. Otherwise an update message is posted
     * before the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(writeBook.getName()) || "无标题作品".equals(writeBook.getName().trim())
                || "".equals(writeBook.getName().trim())) {
            ToastUtil.showShortToast(WriteBookInfoSettingActivity.this, "请设置书名");
        } else {
            if (StringUtil.length(writeBook.getName()) > 24) {
                ToastUtil.showToastWithDuration(WriteBookInfoSettingActivity.this, "作品名不能超过12个汉字",
                        Toast.LENGTH_SHORT);
                return;
            }
            EventBus.getDefault().post(new WriteBookUpdateMessage(writeBook.getId()));
            finish();
        }
    }

    /**
     * Computes a completion score from 0 to 100 from the model and sets the prompt texts, colours
     * and state icon. A private book scores 0. A public book starts at 100, or 95 without a name,
     * and loses 5 for each tag short of 7, or 35 with no tags. It loses 5 more for each missing
     * category, horizontal cover, vertical cover, summary and recommendation.
     */
    private void updateCompletionScore() {
        if (writeBook != null) {
            int score;
            if (writeBook.getPubliced() == 1) {
                if (StringUtil.isEmpty(writeBook.getName())) {
                    score = 95;
                } else {
                    score = 100;
                }
                if (StringUtil.isNotEmpty(writeBook.getTag_words())) {
                    // Example: 3 tags cost (7 - 3) * 5 = 20. 8 tags give (7 - 8) * 5 = -5, which
                    // raises the score to 105, and the clamp below brings it back to 100.
                    score -= (7 - writeBook.getTag_words().split(",").length) * 5;
                } else {
                    score -= 35;
                }
                if (StringUtil.isEmpty(writeBook.getCategory())) {
                    score -= 5;
                }
                if (StringUtil.isEmpty(writeBook.getCover_url())) {
                    score -= 5;
                }
                if (StringUtil.isEmpty(writeBook.getCoverUrlVertical())) {
                    score -= 5;
                }
                if (StringUtil.isEmpty(writeBook.getSummary())) {
                    score -= 5;
                }
                if (StringUtil.isEmpty(writeBook.getRecommendation())) {
                    score -= 5;
                }
                // By this arithmetic a public book never drops below 35 (95 - 35 - 25), so the 0
                // clamp and the score-0 texts are reached only by private books.
                if (score > 0) {
                    if (score > 100) {
                        score = 100;
                    }
                } else {
                    score = 0;
                }
            } else {
                score = 0;
            }
            // Worked case: a public, named book with 3 tags, no category and no vertical cover
            // scores 100 - 20 - 5 - 5 = 70. That falls in the 50 to 74 band and, being under 90,
            // uses the orange colour and the incomplete icon.
            if (score == 0) {
                tvPrompt.setText("私密作品，无法被人看到");
                tvPromptTips.setText("私密作品，无法被人看到");
            } else if (score == 100) {
                tvPrompt.setText("太棒了，作品信息很丰富");
                tvPromptTips.setText("保持更新，可积累更多读者哦");
            } else if (score >= 75) {
                tvPrompt.setText("再接再厉，还差一点就完美了");
                tvPromptTips.setText("信息不完整,将失去部分推荐机会");
            } else if (score >= 50) {
                tvPrompt.setText("还不错，继续补全信息吧");
                tvPromptTips.setText("信息不完整,将失去部分推荐机会");
            } else {
                tvPrompt.setText("封面、标签很重要哦");
                tvPromptTips.setText("信息不完整,将失去部分推荐机会");
            }
            tvScore.setText(String.format("%s%s", score, "%"));
            // The colour threshold of 90 is separate from the text bands, so a score from 90 to 99
            // gets green colours with the almost-perfect text.
            if (score >= 90) {
                tvPrompt.setTextColor(getResources().getColor(R.color.text_color_green));
                tvScore.setTextColor(getResources().getColor(R.color.text_color_green));
                tvPromptTips.setTextColor(getResources().getColor(R.color.text_color_green));
                mIvBookSettingState.setImageResource(R.drawable.img_book_setting_complete);
            } else {
                tvPrompt.setTextColor(Color.parseColor("#B2ff5000"));
                tvScore.setTextColor(Color.parseColor("#B2ff5000"));
                tvPromptTips.setTextColor(Color.parseColor("#B2ff5000"));
                mIvBookSettingState.setImageResource(R.drawable.img_book_setting_incomplete);
            }
        }
    }

    /**
     * One-row grey message sheet with a dismiss button, used for the delete and rename refusals.
     */
    private void showMessageDialog(String message) {
        List<ActionSheetItem> items = new ArrayList<>();
        items.add(new ActionSheetItem(0, message, "#999999"));
        ActionPopupWindow actionPopup = new ActionPopupWindow(this, items);
        actionPopup.setCancelText("知道了");
        actionPopup.showAtBottom(findViewById(R.id.view_Root));
    }

    /**
     * Shows only the first official tag, followed by every user tag, separated by commas. For
     * stored tags "A,B,C" where A and B are official, the row reads "A,C". The not-set flag stays
     * visible only when both lists are empty.
     */
    private void echoTags(List<String> officalTagWords, List<String> tagWords) {
        showTagNotSetFlag();
        if (officalTagWords.size() > 0 || tagWords.size() > 0) {
            tagNotSettingFlag.setVisibility(View.GONE);
        }
        List<String> tags = new ArrayList<>();
        if (officalTagWords.size() > 0) {
            tags.add(officalTagWords.get(0));
        }

        if (tagWords != null) {
            tags.addAll(tagWords);
        }
        StringBuffer tagBufStr = new StringBuffer();
        for (int i = 0; i < tags.size(); i++) {
            if (i == 0) {
                tagBufStr.append(tags.get(i));
            } else {
                tagBufStr.append("," + tags.get(i));
            }
        }
        if (tags.size() > 0) {
            echoBookSetedTagOne.setVisibility(View.VISIBLE);
            echoBookSetedTagOne.setText(tagBufStr.toString());
        }
    }

    /**
     * Same display for values returned by the tag screen, where the official part arrives as one
     * string: "A" and "B,C" give "A,B,C", and an empty official part shows the other tags alone.
     */
    private void echoTagsFromIntent(String officalTagWord, String tagWord) {
        showTagNotSetFlag();
        if (StringUtil.isNotBlank(officalTagWord) || StringUtil.isNotBlank(tagWord)) {
            tagNotSettingFlag.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(officalTagWord) || !TextUtils.isEmpty(tagWord)) {
            echoBookSetedTagOne.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(officalTagWord)) {
                echoBookSetedTagOne
                        .setText(TextUtils.isEmpty(tagWord) ? "" : (tagWord));
            } else {
                echoBookSetedTagOne.setText(officalTagWord + (!TextUtils.isEmpty(tagWord) ? "," + tagWord : ""));
            }
        }
    }

    /**
     * Action sheet whose radio icons mark the current visibility; row 0 is a title, row 1 sets
     * public and row 2 private. Either choice is saved locally, announced and queued as "public" 1
     * or 0. Going private also unchecks the representative-work toggle, whose listener then clears
     * that flag. Any tap, the title row included, refreshes the label and score and closes the
     * sheet.
     */
    private void showPublicStatusDialog() {
        List<ActionSheetItem> items = new ArrayList<>();
        items.add(new ActionSheetItem(0, "作品属性", "#999999"));
        if (writeBook.getPubliced() != 0) {
            items.add(new ActionSheetItem(R.drawable.form_radio_sel, "公开", "#253039"));
            items.add(new ActionSheetItem(R.drawable.form_radio_nor, "仅自己可见", "#253039"));
        } else {
            items.add(new ActionSheetItem(R.drawable.form_radio_nor, "公开", "#253039"));
            items.add(new ActionSheetItem(R.drawable.form_radio_sel, "仅自己可见", "#253039"));
        }
        final ActionPopupWindow actionPopup = new ActionPopupWindow(this, items);
        actionPopup.setClickListener(new ActionPopupWindow.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 0) {
                    // 无效或分割栏，不处理
                } else if (index == 1) {
                    writeBook.setPubliced(1);
                    bookDao.updatePubliced(writeBook.getId(), 1);
                    postBookUpdate();
                    syncHelper.pushUpdateBook(writeBook.getId(), "public", Integer.valueOf(1));
                } else if (2 == index) {
                    writeBook.setPubliced(0);
                    bookDao.updatePubliced(writeBook.getId(), 0);
                    postBookUpdate();
                    syncHelper.pushUpdateBook(writeBook.getId(), "public", Integer.valueOf(0));
                    if (writeBook.isMagnum_opus_flag()) {
                        magnumOpusToggleButton.setChecked(false);
                    }
                }
                bookPublicStatus.setText(writeBook.getPubliced() == 0 ? "仅自己可见" : "公开");
                updateCompletionScore();
                actionPopup.dismiss();
            }
        });
        actionPopup.showAtBottom(findViewById(R.id.view_Root));
    }

    /**
     * Replaces the toolbar's right icon with the book menu, which opens the delete popup.
     */
    @Override
    protected void initToolbarMenu() {
        rightIcon.setImageResource(R.drawable.icon_write_book_menu);
        rightIcon.setVisibility(View.VISIBLE);
        ClickUtil.setViewClickListener(rightIcon, clickedView -> showDeleteMenu());
    }

    /**
     * Hides the keyboard from the name field only while the window's soft input mode is still
     * unspecified; it is called before a cover source is chosen.
     */
    public void hideSoftInput() {
        if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(etBookName.getWindowToken(), 0);
        }
    }

    /**
     * Failure callback for the energy request; only the progress dialog is closed, and the toggle
     * is left as tapped.
     */
    @Override
    public void showError(Exception exp) {
        dismissProgressDialog();
    }

    /**
     * Wires every setting row to its child screen or dialog and fills the views from writeBook,
     * returning at once when no book was loaded. Child screens report back through
     * onActivityResult with the codes passed here: 998 name, 10004 tags, 999 summary, 995
     * recommendation, 10003 state, 10098 category.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void initData() {
        if (writeBook == null) {
            return;
        }
        // 不能修改免费章节时隐藏能量开关
        if (!writeBook.getCanModifyFreeChapters()) {
            mViewEnergyPlan.setVisibility(View.GONE);
        } else {
            mViewEnergyPlan.setVisibility(View.VISIBLE);
        }
        // The saved state is applied before the listener is attached, so this first setChecked
        // does not write to the database.
        magnumOpusToggleButton.setChecked(writeBook.isMagnum_opus_flag());
        // Checking runs the representative-work action through LibActionHelper with a
        // RepresentativeWorkCallback. For a logged-out user the toggle is first unchecked with
        // suppressMagnumOpusChange set, and the nested unchecked callback consumes that flag
        // before the action runs. A plain uncheck calls setMagnumOpusFlag(false) directly.
        magnumOpusToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    suppressMagnumOpusChange = true;
                    magnumOpusToggleButton.setChecked(false);
                }
                LibActionHelper.startAction(context, new RepresentativeWorkCallback(this, isChecked));
            } else if (suppressMagnumOpusChange) {
                suppressMagnumOpusChange = false;
            } else {
                setMagnumOpusFlag(isChecked);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        // Both covers need camera permission first. The target file is set in ImageCaptureHelper
        // before the picker opens, because capture, crop and the final save all use that same
        // current file.
        mBookCoverView.setClickListener(new BookCoversView.CoverClickListener() {
            @Override
            public void onHorizontalCoverClick() {
                PermissionUtil.requestPermissionsRx(WriteBookInfoSettingActivity.this, new MyObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            hideSoftInput();
                            ImageCaptureHelper.setImageFilePath(writeBook.getLocalCoverPath());
                            // Codes 0 (camera) and 1 (gallery) lead to crop code 2 in
                            // onActivityResult; the vertical cover uses 3, 4 and 5.
                            showImageSourcePicker(0, 1);
                        } else {
                            DialogHelper.showPermissionDenied(WriteBookInfoSettingActivity.this.context,
                                    getString(R.string.permission_camera_rationale));
                        }
                    }
                }, Manifest.permission.CAMERA);
            }

            @Override
            public void onVerticalCoverClick() {
                PermissionUtil.requestPermissionsRx(WriteBookInfoSettingActivity.this, new MyObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            hideSoftInput();
                            ImageCaptureHelper.setImageFilePath(writeBook.getLocalVerticalCoverPath());
                            showImageSourcePicker(3, 4);
                        } else {
                            DialogHelper.showPermissionDenied(WriteBookInfoSettingActivity.this.context,
                                    getString(R.string.permission_camera_rationale));
                        }
                    }
                }, Manifest.permission.CAMERA);
            }
        });


        // When renaming is not allowed, a dialog shows the optional reason instead of opening the
        // editor; otherwise the editor gets the current name and content type and replies with
        // 998.
        ClickUtil.setViewClickListener(etBookName, clickedView -> {
            if (writeBook != null && writeBook.getCan_rename() == 0) {
                StringBuilder builder = new StringBuilder("");
                String renameLimitMsg = writeBook.getRename_limit_msg();
                if (StringUtil.isNotBlank(renameLimitMsg)) {
                    builder.append(renameLimitMsg).append(", ").append("无法修改");
                } else {
                    builder.append("无法修改");
                }
                showMessageDialog(builder.toString());
            } else {
                WriteEditBookNameActivity.start(WriteBookInfoSettingActivity.this, etBookName.getText().toString(), 998, writeBook.getContent_type());
            }
        });

        // Tags are re-read from the DAO rather than the model; the tag limit is 6 when no category
        // is set and 7 otherwise.
        ClickUtil.setViewClickListener(blockSettingBookTag, clickedView -> {
            String tags = bookDao.getBookTags(writeBook.getId());
            int maxTagCount = TextUtils.isEmpty(writeBook.getCategory()) ? 6 : 7;
            WriteBookSetTagActivity.start(WriteBookInfoSettingActivity.this, 10004, tags, bookCategoryId, maxTagCount);
        });

        ClickUtil.setViewClickListener(blockSettingBookSummary, clickedView -> {
            Intent intent = new Intent(WriteBookInfoSettingActivity.this, WriteSetBookSummaryActivity.class);
            intent.putExtra(WriteSetBookSummaryActivity.EXTRA_CONTENT, writeBook.getSummary());
            startActivityForResult(intent, 999);
        });
        ClickUtil.setViewClickListener(mViewRecommendBook, clickedView -> {
            Intent recommendIntent = new Intent(this, WriteSetBookSummaryActivity.class);
            recommendIntent.putExtra(WriteSetBookSummaryActivity.EXTRA_IS_RECOMMEND, true);
            recommendIntent.putExtra(WriteSetBookSummaryActivity.EXTRA_CONTENT, writeBook.getRecommendation());
            startActivityForResult(recommendIntent, 995);
        });
        // The visibility dialog opens only after a background check finds that nothing has been
        // published yet.
        ClickUtil.setViewClickListener(blockBookPublicSetting, clickedView -> {
            // 检查是否已有公开发布的内容
            new PublishCheckTask().execute(Long.valueOf(writeBook.getId()));
        });
        ClickUtil.setViewClickListener(blockBookFinishSetting, clickedView -> openBookStateActivity());
        // 默认只有免费大于等于0，才会启用能量，否则都是禁用能量
        mTbtnJoinEnergyPlan.setChecked(writeBook.getFreeChapters() >= 0);
        // Read once here, so every tap uses the default free-chapter count that was current when
        // the screen was built.
        int defaultFreeChapters = AppConfigManager.getInstance().getDefaultFreeChapters();
        // A ToggleButton has already flipped when its click arrives, so isChecked is the newly
        // requested state; the result callbacks close the progress dialog but do not reset the
        // toggle.
        ClickUtil.setViewClickListener(mTbtnJoinEnergyPlan, clickedView -> {
            // 选中：默认的能量章节，取消选中：-1表示取消能量
            int freeChapterNumbers = mTbtnJoinEnergyPlan.isChecked() ? defaultFreeChapters : -1;
            showProgressDialog();
            presenter.modifyEnergy("" + writeBook.getBook_id(), freeChapterNumbers);
        });
        if (writeBook != null) {
            loadCoverImages();
            refreshVerticalCover();
            etBookName.setText(writeBook.getName());
            // 如果书不允许修改书名，则不可获得焦点
            if (writeBook.getCan_rename() == 0) {
                etBookName.setFocusable(false);
            }
            // Stored tags are split into official and user tags by checking the names against the
            // cached official tag file, then shown with echoTags.
            if (StringUtil.isBlank(writeBook.getTag_words())) {
                showTagNotSetFlag();
            } else {
                String[] tagStrings = writeBook.getTag_words().split(",");
                List<String> oldTagWords = new ArrayList<>();
                for (int i = 0; i < tagStrings.length; i++) {
                    oldTagWords.add(tagStrings[i]);
                }
                List<String> officalTagWords = FileUtil2.filterExistingNames(oldTagWords, StoragePaths.URL_CACHE_DIR + "offical_tags");
                if (officalTagWords.size() > 0) {
                    for (int k = 0; k < officalTagWords.size(); k++) {
                        // remove takes out only the first matching entry, so a name repeated in
                        // the stored tags leaves its later copies in the user list.
                        oldTagWords.remove(officalTagWords.get(k));
                    }
                }
                echoTags(officalTagWords, oldTagWords);
            }
            if (StringUtil.isEmpty(writeBook.getSummary())) {
                summaryNotSettingFlag.setVisibility(View.VISIBLE);
            } else {
                summaryNotSettingFlag.setVisibility(View.GONE);
                bookSummary.setVisibility(View.VISIBLE);
                bookSummary.setText(writeBook.getSummary().trim());
            }
            if (StringUtil.isEmpty(writeBook.getRecommendation())) {
                recommendNotSettingFlag.setVisibility(View.VISIBLE);
            } else {
                recommendNotSettingFlag.setVisibility(View.GONE);
                mTvBookRecommend.setVisibility(View.VISIBLE);
                mTvBookRecommend.setText(writeBook.getRecommendation().trim());
            }
            // An empty category shows a hint rather than text.
            if (StringUtil.isEmpty(writeBook.getCategory())) {
                mTvBookCategory.setHint("未设置");
            } else {
                mTvBookCategory.setText(writeBook.getCategory());
            }
            bookPublicStatus.setText(writeBook.getPubliced() == 0 ? "仅自己可见" : "公开");
            bookFinishStatus.setText(writeBook.getFinished() == 0 ? "连载中" : "完结");
        }
        updateCompletionScore();
        ClickUtil.setViewClickListener(mTvEnergyPlan, clickedView -> RouteLauncher.openUrl(WriteBookInfoSettingActivity.this, "http://static.example/app/help/energy.html"));
        ClickUtil.setViewClickListener(mViewSetBookCategory, clickedView -> WriteBookSetCategoryActivity.start(WriteBookInfoSettingActivity.this, 10098, writeBook.getCategoryId()));
        // Any touch on the root closes the delete popup; returning false leaves the event
        // unconsumed.
        mVRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissDeletePopup();
                return false;
            }
        });
        // 刷新标题和相关选项
        refreshTitleAndHints();
    }

    /**
     * content_type 0 is a book, with book wording and the tag group visible; any other type gets
     * diary wording, hides that group and changes the title background.
     */
    private void refreshTitleAndHints() {
        if (this.writeBook.getContent_type() == 0) {
            this.titleView.setText("作品设置");
            mViewGroup.setVisibility(View.VISIBLE);
            etBookName.setHint("填写作品名称");
            mTvBookNameTitle.setText("作品名");
            mTvBookSummaryTitle.setText("作品简介");
        } else {
            this.titleView.setText("日记设置");
            mViewGroup.setVisibility(View.GONE);
            etBookName.setHint("填写日记名称");
            mTvBookNameTitle.setText("日记名");
            mTvBookSummaryTitle.setText("日记简介");
            mViewTitle.setBackground(getResources().getDrawable(R.drawable.title_bg));
        }
    }

    /**
     * Loads the book by the local id in the intent extra "lcoal_book_id", 0 when absent, and
     * closes the screen with a toast if it is not found. The other DAOs and the sync helper are
     * set up only after a book is found.
     */
    @Override
    protected void initViews() {
        long localBookId = getIntent().getLongExtra("lcoal_book_id", 0);
        bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
        writeBook = bookDao.findByLocalBookId(localBookId);
        if (writeBook == null) {
            ToastUtil.showShortToast(this, "作品不存在!");
            finish();
            return;
        }
        bookCategoryId = writeBook.getCategoryId();
        chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
        queueDao = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao();
        // The current representative work is remembered so that a later change can notify that
        // book's views too.
        magnumOpusBook = bookDao.getMagnumOpus();
        syncHelper = new WriteQueueManager();
    }

    /**
     * Stores the field's trimmed text as the name, with the same DAO, EventBus and queue steps as
     * the other fields.
     */
    private void saveBookName() {
        String bookName = etBookName.getText().toString().trim();
        writeBook.setName(bookName);
        bookDao.updateBookName(writeBook.getId(), bookName);
        postBookUpdate();
        syncHelper.pushUpdateBook(this.writeBook.getId(), "name", bookName);
    }

    /**
     * Queues the flag as 1 or 0, then writes it to the database and the model. When the flag is
     * set, the previous holder is sent an update message before this book replaces it as
     * magnumOpusBook; when it is cleared, no book is remembered.
     */
    void setMagnumOpusFlag(boolean checked) {
        // 友盟统计
        UmengAnalytics.onEvent(this, "write_book_info_magnum");
        syncHelper.pushUpdateBook(this.writeBook.getId(), "magnum_opus_flag", (checked ? 1 : 0));

        bookDao.setMagnumOpus(writeBook.getId(), checked);
        this.writeBook.setMagnum_opus_flag(checked);
        if (checked) {
            if (magnumOpusBook != null) {
                EventBus.getDefault().post(new WriteBookUpdateMessage(magnumOpusBook.getId()));
            }
            magnumOpusBook = this.writeBook;
        } else {
            magnumOpusBook = null;
        }
    }

    /**
     * Redraws the horizontal cover and the blurred page background. A cover_url starting with
     * "http" is blurred from a size-suffixed remote image; otherwise the local cover file is
     * decoded. An empty cover_url leaves the background unchanged.
     */
    private void loadCoverImages() {
        mBookCoverView.setHorizontalCover(this.writeBook);
        if (this.writeBook.getCover_url() != null && this.writeBook.getCover_url().length() > 0) {
            if (this.writeBook.getCover_url().startsWith("http")) {
                String coverUrl = ImageUrlUtil.appendSizeSuffix(this.writeBook.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
                ImageUtil.setBlurImage(context, coverUrl, mIvBackground);
            } else if (!StringUtil.isBlank(writeBook.getLocalCoverPath())) {
                Bitmap coverBitmap = BitmapFactory.decodeFile(writeBook.getLocalCoverPath());
                BitmapDrawable drawable = new BitmapDrawable(coverBitmap);
                ImageUtil.setBlurImage(context, drawable, mIvBackground);
            }
        }
    }

    private void refreshVerticalCover() {
        mBookCoverView.setVerticalCover(this.writeBook);
    }

    /**
     * @param officialRequestCode 拍照的请求码
     * @param pickRequestCode     从图库选择的请求码
     */
    private void showImageSourcePicker(int officialRequestCode, int pickRequestCode) {
        if (imageSourceDialog == null) {
            imageSourceDialog = new DraftChoicePopup(this);
        }
        // The listener is replaced on every call so it uses this call's request codes. Index 1
        // opens the camera and index 2 the gallery, and both require the external storage check to
        // pass.
        imageSourceDialog.setChooseListener(new DraftChoicePopup.OnChooseListener() {
            @Override
            public void onChoose(int index) {
                imageSourceDialog.dismiss();
                if (1 == index) {
                    if (FileUtil.sdcardReady(getApplicationContext())) {
                        ImageCaptureHelper.captureImage(WriteBookInfoSettingActivity.this,
                                ImageCaptureHelper.getCurrentImageFile(), officialRequestCode);
                    } else {
                        ToastUtil.showShortToast(WriteBookInfoSettingActivity.this, "扩展卡不可用!");
                    }
                } else if (2 == index) {
                    if (FileUtil.sdcardReady(getApplicationContext())) {
                        try {
                            Intent intent = new Intent();
                            // From KitKat on ACTION_PICK is used, and older versions use
                            // ACTION_GET_CONTENT; either way, a missing handler lands in the catch
                            // and shows a no-gallery toast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                intent.setAction(Intent.ACTION_PICK);
                            } else {
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                            }
                            intent.setType("image/*");
                            startActivityForResult(intent, pickRequestCode);
                        } catch (Exception e) {
                            ToastUtil.showShortToast(WriteBookInfoSettingActivity.this, "没有相应的图库");
                        }
                    } else {
                        ToastUtil.showShortToast(WriteBookInfoSettingActivity.this, "扩展卡不可用!");
                    }
                }
            }
        });
        imageSourceDialog.showAtLocation((View) this.findViewById(R.id.view_Root),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Crops the photo just captured into the current image file; the crop result arrives under
     * requestCode.
     */
    private void cropCameraImage(int requestCode, int[] aspect) {
        Uri imageUri = Uri.fromFile(ImageCaptureHelper.getCurrentImageFile());
        ImageCaptureHelper.cropImage(this, imageUri, requestCode, aspect);
    }

    /**
     * Crops a gallery image into the current image file's path, so the save step finds the result
     * in the same place as for camera images.
     */
    private void cropPickedImage(Uri inputUri, int requestCode, int[] aspect) {
        String currentImagePath = ImageCaptureHelper.getCurrentImageFile().getAbsolutePath();
        ImageCaptureHelper.cropImageToPath(this, inputUri, currentImagePath, requestCode, aspect);
    }

    /**
     * Success callback of the energy request.
     */
    @Override
    public void showEnergy(BaseBean basebean) {
        dismissProgressDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_book_info_setting;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * Decides off the main thread whether the visibility may be changed. The book counts as having
     * public content when its own published flag is non-zero or any chapter has published equal to
     * 1; the loop stops at the first such chapter.
     */
    class PublishCheckTask extends AsyncTask<Long, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Long... bookIds) {
            long book_id = bookIds[0];
            // The id passed in is writeBook's local id, so this is the same local lookup as in
            // initViews.
            WriteBook book = bookDao.findByLocalBookId(book_id);
            boolean hasPublicedContent = (book.getPublished() == 0) ? false : true;
            // 检查章节
            List<WriteChapter> chapters = DatabaseHelper.getInstance()
                    .getTangYuanDatabase().getChapterAuthorDao()
                    .findByLocalBookId(book_id);
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).getPublished() == 1) {
                    hasPublicedContent = true;
                    break;
                }
            }
            return hasPublicedContent;
        }

        @Override
        protected void onPostExecute(Boolean hasPublicedContent) {
            // Skips all UI work if the activity was destroyed while the check ran.
            if (destroyed) {
                return;
            }
            if (hasPublicedContent) {
                ToastUtil.showShortToast(WriteBookInfoSettingActivity.this,
                        "本作品已有公开发布的内容，不能设为私密哦！");
            } else {
                showPublicStatusDialog();
            }
        }
    }

    /**
     * Deletes the book in the background behind a progress dialog; when any step throws, runTask
     * returns false and keeps the exception's message.
     */
    class DeleteBookTask extends DialogAsyncTask<String> {
        /**
         * 要删除的作品
         */
        private WriteBook book;
        /**
         * 错误原因
         */
        private String errorMessage;

        /**
         * 创建删除作品异步任务
         *
         * @param book 要删除的作品
         */
        public DeleteBookTask(WriteBook book) {
            super(WriteBookInfoSettingActivity.this, "删除作品中...", false, true);
            this.book = book;
            this.errorMessage = null;
        }

        /**
         * Builds the toast text from the kept error, with a generic failure message in front; with
         * no kept message only the generic text is shown.
         */
        @Override
        public void onFailure() {
            if (StringUtil.isEmpty(errorMessage)) {
                errorMessage = "删除作品失败";
            } else {
                errorMessage = "删除作品失败:" + errorMessage;
            }
            ToastUtil.showShortToast(WriteBookInfoSettingActivity.this, errorMessage);
        }

        /**
         * Posts a delete message for the search index and closes the screen.
         */
        @Override
        public void onSuccess() {
            EventBus.getDefault().post(LucenerActionMessage.createDeleteBookMessage(book.getId()));
            WriteBookInfoSettingActivity.this.finish();
        }

        /**
         * A book with a positive server book_id is first passed to deleteBook with false and then
         * deleted on the server. Its queued changes, chapters and row are removed locally, and a
         * delete message posted, only if the server reports success. A book never synced skips the
         * server call and is removed locally at once. Either way true is returned unless something
         * threw.
         */
        @Override
        public boolean runTask(String... params) {
            try {
                if (book.getBook_id() > 0) {
                    long userId = AccountManager.getInstance().getUserId();
                    // 如果是在线编辑过的作品
                    bookDao.deleteBook(book.getId(), false);
                    boolean deleteResult = WriteBookRequest.getInstance()
                            .deleteBook2(book.getId(), book.getBook_id());
                    if (deleteResult) {
                        // 服务器书籍信息删除成功
                        // 将书籍信息及章节信息从本地删除
                        queueDao.deleteByTargetId(userId, "book", book.getId());
                        queueDao.deleteByParentTargetId(userId, "chapter", book.getId());
                        chapterDao.deleteByLocalBookId(book.getId());
                        bookDao.deleteBook(book.getId(), true);
                        // 发送删除作品通知
                        EventBus.getDefault().post(new WriteBookDeleteMessage(book.getId()));
                    }
                } else {
                    long userId = AccountManager.getInstance().getUserId();
                    // 如果是尚未同步到服务端的作品
                    // 将书籍信息及章节信息从本地删除
                    queueDao.deleteByTargetId(userId, "book", book.getId());
                    queueDao.deleteByParentTargetId(userId, "chapter", book.getId());
                    chapterDao.deleteByLocalBookId(book.getId());
                    bookDao.deleteBook(book.getId(), true);
                    // 发送删除作品通知
                    EventBus.getDefault().post(new WriteBookDeleteMessage(book.getId()));
                }
                return true;
            } catch (Exception e) {
                errorMessage = e.getLocalizedMessage();
                return false;
            }
        }
    }

    /**
     * Passes the current finished, signed and guard states to the state screen, which replies
     * under request code 10003.
     */
    private void openBookStateActivity() {
        Intent intent = new Intent(this, WriteBookStateActivity.class);
        intent.putExtra("book_is_finished", writeBook.getFinished());
        intent.putExtra("book_is_signed", writeBook.getSigned());
        intent.putExtra("book_is_guard", writeBook.isGuard_flag());

        startActivityForResult(intent, 10003);
    }

    /**
     * The score is recomputed after the base setup; the null check in updateCompletionScore makes
     * this do nothing when no book was loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateCompletionScore();
    }

    /**
     * Dismissing the popup on pause also restores window opacity through its dismiss listener; the
     * queue module's sync is then started so the changes queued on this screen are sent.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissDeletePopup();
        // 触发同步任务执行
        com.lordalio.module.common.queue.WriteQueueManager.startQueueSync();
    }

    @Override
    public void onResume() {
        super.onResume();
        writeBook.getPublished();
    }
}
