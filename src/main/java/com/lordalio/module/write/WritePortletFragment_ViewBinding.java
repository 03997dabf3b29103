/*
 * Binds the views of WritePortletFragment's layout to its fields and clears them again. The
 * constructor looks up each id under the given source view and stores the result on the target.
 * unbind may be called once, after which the binding holds no target and every bound field is
 * null. Both methods must list the same fields: a field set in the constructor but missing from
 * unbind keeps its view referenced after unbind.
 */
package com.lordalio.module.write;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.leancloud.R;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

/**
 * Implements ButterKnife's Unbinder so the fragment can release all of these views through one
 * unbind call.
 */
public class WritePortletFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null here means the bindings were already
     * cleared.
     */
    private WritePortletFragment target;

    /**
     * source is the root that is searched; each lookup throws when its id is absent, naming the
     * field through the description string, so fields already assigned before the failure stay
     * set.
     */
    public WritePortletFragment_ViewBinding(WritePortletFragment target, View source) {
        this.target = target;

        // The three action bar blocks, one per segment (book, story, diary), are bound as plain
        // View with no type check.
        target.block_book_actionbar = Utils.findRequiredView(source, R.id.block_book_actionbar, "field 'block_book_actionbar'");
        target.block_story_actionbar = Utils.findRequiredView(source, R.id.block_story_actionbar, "field 'block_story_actionbar'");
        target.block_diary_actionbar = Utils.findRequiredView(source, R.id.block_diary_actionbar, "field 'block_diary_actionbar'");
        target.mVCreateBookType = Utils.findRequiredView(source, R.id.v_create_book_type, "field 'mVCreateBookType'");
        target.titleView = Utils.findRequiredView(source, R.id.title, "field 'titleView'");
        // findRequiredViewAsType also casts to the given class and fails if the view found is of
        // another type; e.g. R.id.tv_create_book must be a TextView.
        target.createBookTextView = Utils.findRequiredViewAsType(source, R.id.tv_create_book, "field 'createBookTextView'", TextView.class);
        target.writeGuideImageView = Utils.findRequiredViewAsType(source, R.id.iv_write_qa_quide, "field 'writeGuideImageView'", ImageView.class);
        target.writeGuidePointView = Utils.findRequiredView(source, R.id.v_write_guide_point, "field 'writeGuidePointView'");
        target.moreOptionImageView = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'moreOptionImageView'", ImageView.class);
        // The notice strip: its container, its text and a close icon.
        target.noticeView = Utils.findRequiredView(source, R.id.rl_notice, "field 'noticeView'");
        target.noticeTextView = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'noticeTextView'", TextView.class);
        target.noticeImageView = Utils.findRequiredViewAsType(source, R.id.iv_close_notice, "field 'noticeImageView'", ImageView.class);
        // The big background block has front, back and cover image layers, each bound by its own
        // id.
        target.bookBackgroundBig = Utils.findRequiredViewAsType(source, R.id.block_book_background_big,
                "field 'bookBackgroundBig'", RelativeLayout.class);
        target.bookBackgroundBigFrontImageView = Utils.findRequiredViewAsType(source, R.id.imageView_book_background_big_front,
                "field 'bookBackgroundBigFrontImageView'", ImageView.class);
        target.bookBackgroundBigBackImageView = Utils.findRequiredViewAsType(source, R.id.imageView_book_background_big_back,
                "field 'bookBackgroundBigBackImageView'", ImageView.class);
        target.bookBackgroundBigCoverImageView = Utils.findRequiredViewAsType(source, R.id.imageView_book_background_big_cover,
                "field 'bookBackgroundBigCoverImageView'", ImageView.class);
        target.bookCoverView = Utils.findRequiredViewAsType(source, R.id.block_book_cover, "field 'bookCoverView'", RelativeLayout.class);
        // One JazzyViewPager per segment: view_pager_cover for books, view_pager_cover2 for
        // stories and view_pager_cover3 for diaries, so only the numeric suffix tells the ids
        // apart.
        target.bookCoverViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_cover, "field 'bookCoverViewPager'", JazzyViewPager.class);
        target.storyCoverViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_cover2, "field 'storyCoverViewPager'", JazzyViewPager.class);
        target.diaryCoverViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_cover3, "field 'diaryCoverViewPager'", JazzyViewPager.class);
        // Action labels over the cover; tv_read feeds readTextView, while tv_read2 further down
        // feeds readStoryTextView.
        target.settingTextView = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'settingTextView'", TextView.class);
        target.indexTextView = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'indexTextView'", TextView.class);
        target.readTextView = Utils.findRequiredViewAsType(source, R.id.tv_read, "field 'readTextView'", TextView.class);
        target.tvDiaryRead = Utils.findRequiredViewAsType(source, R.id.tv_diary_read, "field 'tvDiaryRead'", TextView.class);
        // The divider is bound as plain View and the sign or diligent label beside it as a
        // TextView.
        target.tv_divider_sign_or_diligent = Utils.findRequiredView(source, R.id.tv_divider_sign_or_diligent, "field 'tv_divider_sign_or_diligent'");
        target.tvSignOrDiligent = Utils.findRequiredViewAsType(source, R.id.tv_sign_or_diligent, "field 'tvSignOrDiligent'", TextView.class);
        target.tvDiaryShareSecretcode = Utils.findRequiredViewAsType(source, R.id.tv_diary_share_secretcode, "field 'tvDiaryShareSecretcode'", TextView.class);
        // Chapter section: a container, its count label and title, then the ListViews for book
        // chapters and story scenes.
        target.bookChapterView = Utils.findRequiredView(source, R.id.book_chapter, "field 'bookChapterView'");
        target.bookChapterCountTextView = Utils.findRequiredViewAsType(source, R.id.book_chapter_text, "field 'bookChapterCountTextView'", TextView.class);
        target.tv_all_chapters_title = Utils.findRequiredViewAsType(source, R.id.tv_all_chapters_title, "field 'tv_all_chapters_title'", TextView.class);
        target.bookChaptersListView = Utils.findRequiredViewAsType(source, R.id.lv_book_chapters, "field 'bookChaptersListView'", ListView.class);
        target.storyScenesListView = Utils.findRequiredViewAsType(source, R.id.lv_story_scenes, "field 'storyScenesListView'", ListView.class);
        // Web login success panel; its quit label comes from tv_quit_2.
        target.webLoginSuccessView = Utils.findRequiredView(source, R.id.rl_web_login_success, "field 'webLoginSuccessView'");
        target.quitWebLoginTextView = Utils.findRequiredViewAsType(source, R.id.tv_quit_2, "field 'quitWebLoginTextView'", TextView.class);
        // Two distinct ids back these views: ll_no_book and layout_no_book.
        target.noBookView = Utils.findRequiredView(source, R.id.ll_no_book, "field 'noBookView'");
        target.noBookBoonView = Utils.findRequiredView(source, R.id.layout_no_book, "field 'noBookBoonView'");
        // Error text for the write screen, taken from tv_write_prepare_error.
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_write_prepare_error, "field 'tvError'", TextView.class);

        // Segment switcher: a background image plus one label per segment, in the same book,
        // story, diary order as the action bars.
        target.iv_segment_bg = Utils.findRequiredViewAsType(source, R.id.iv_segment_bg, "field 'iv_segment_bg'", ImageView.class);
        target.segment_book = Utils.findRequiredViewAsType(source, R.id.segment_txt_book, "field 'segment_book'", TextView.class);
        target.segment_story = Utils.findRequiredViewAsType(source, R.id.segment_txt_story, "field 'segment_story'", TextView.class);
        target.segment_diary = Utils.findRequiredViewAsType(source, R.id.segment_txt_diary, "field 'segment_diary'", TextView.class);
        target.readStoryTextView = Utils.findRequiredViewAsType(source, R.id.tv_read2, "field 'readStoryTextView'", TextView.class);
        // The create labels for the story and book segments are the last views bound.
        target.tv_story_create = Utils.findRequiredViewAsType(source,R.id.tv_story_create,"field 'tv_story_create'",TextView.class);
        target.tv_book_create = Utils.findRequiredViewAsType(source,R.id.tv_book_create,"field 'tv_book_create'",TextView.class);

    }

    /**
     * Clears fields in the constructor's order; the target is copied to a local and the field
     * nulled first, so the guard catches any later call.
     */
    @Override
    public void unbind() {
        WritePortletFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's references to the old view tree, which would
        // otherwise stay reachable after the layout is gone.
        target.block_book_actionbar = null;
        target.block_story_actionbar = null;
        target.block_diary_actionbar = null;
        target.mVCreateBookType = null;
        target.titleView = null;
        target.createBookTextView = null;
        target.writeGuideImageView = null;
        target.writeGuidePointView = null;
        target.moreOptionImageView = null;
        target.noticeView = null;
        target.noticeTextView = null;
        target.noticeImageView = null;
        target.bookBackgroundBig = null;
        target.bookBackgroundBigFrontImageView = null;
        target.bookBackgroundBigBackImageView = null;
        target.bookBackgroundBigCoverImageView = null;
        target.bookCoverView = null;
        target.bookCoverViewPager = null;
        target.storyCoverViewPager = null;
        target.diaryCoverViewPager = null;
        target.settingTextView = null;
        target.indexTextView = null;
        target.readTextView = null;
        target.tvDiaryRead = null;
        target.tv_divider_sign_or_diligent = null;
        target.tvSignOrDiligent = null;
        target.tvDiaryShareSecretcode = null;
        target.bookChapterView = null;
        target.bookChapterCountTextView = null;
        target.tv_all_chapters_title = null;
        target.bookChaptersListView = null;
        target.storyScenesListView = null;
        target.webLoginSuccessView = null;
        target.quitWebLoginTextView = null;
        target.noBookView = null;
        target.noBookBoonView = null;
        target.tvError = null;

        // The segment group is cleared last, matching its place in the constructor.
        target.iv_segment_bg = null;
        target.segment_book = null;
        target.segment_story = null;
        target.segment_diary = null;
        target.readStoryTextView = null;
        target.tv_story_create = null;
        target.tv_book_create = null;
    }
}
