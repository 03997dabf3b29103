/*
 * Shows a book's horizontal and vertical covers on the edit settings screen and forwards taps on
 * either image. Each setter sorts the cover value three ways. A value starting with "http" is
 * loaded remotely at the BOOK_COVER_M size with a placeholder, and an existing local file is
 * decoded and shown. Anything else shows the matching no-cover group instead of the reset text.
 * The two sides use separate views, groups and placeholders but the same corner radius of 8.
 * setClickListener may be called at any time, because the click handlers read the field when
 * tapped.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.util.ImageUrlUtil;

import java.io.File;

/**
 * 编辑页面书籍修改封面
 */
public class BookCoversView extends FrameLayout {


    @BindView(R.id.iv_book_cover)
    ImageView ivBookCover;  //原本的封面
    @BindView(R.id.iv_book_cover_v)
    ImageView mIvBookCoverV; //新增竖版封面
    @BindView(R.id.tv_reset_horizontal_background)
    TextView mTvResetHorizontalBackground; //修改封面背景的设置
    @BindView(R.id.tv_reset_vertical_background)
    TextView mTvResetVerticalBackground; //修改竖版封面背景的设置
    /**
     * Shown when the vertical cover is missing; mVGNoCoverH is its horizontal counterpart.
     */
    @BindView(R.id.group_no_cover)
    Group mVGNoCover;
    @BindView(R.id.group_no_cover_h)
    Group mVGNoCoverH;

    /**
     * Null until setClickListener is called, and taps before that do nothing.
     */
    private CoverClickListener clickListener;

    public BookCoversView(Context context) {
        this(context, null);
    }

    public BookCoversView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BookCoversView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_write_setting_book_cover, this);
        // Must follow inflate. ButterKnife.bind uses the generated BookCoversView_ViewBinding,
        // which needs every bound id to exist in the inflated layout and fails otherwise.
        ButterKnife.bind(this);
        ivBookCover.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onHorizontalCoverClick();
            }
        });

        mIvBookCoverV.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onVerticalCoverClick();
            }
        });
    }

    /**
     * 设置横版封面
     */
    public void setHorizontalCover(WriteBook book) {
        // A null book leaves the current images and visibilities unchanged.
        if(book == null) return;
        if (book.getCover_url() != null && book.getCover_url().length() > 0) {
            //当有封面时的UI
            if (book.getCover_url().startsWith("http")) {
                String url = ImageUrlUtil.appendSizeSuffix(book.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
                // default_book_cover is passed as the placeholder and 8 as the corner radius, the
                // same radius the vertical side uses.
                ImageUtil.setRoundedCornerImage(getContext(), url, R.drawable.default_book_cover, ivBookCover, 8);

                mTvResetHorizontalBackground.setVisibility(View.VISIBLE);
                mVGNoCoverH.setVisibility(View.GONE);
            } else {
                String coverPath = book.getCover_url();
                File file = new File(coverPath);
                // A local path whose file no longer exists is shown the same way as having no
                // cover.
                if(!file.exists()){
                    mVGNoCoverH.setVisibility(View.VISIBLE);
                    mTvResetHorizontalBackground.setVisibility(View.GONE);
                }else {
                    // The same path read by getCover_url is decoded into a Bitmap and wrapped in a
                    // drawable so ImageUtil can round its corners.
                    Bitmap bitmap = BitmapFactory.decodeFile(book.getCover_url());
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    ImageUtil.setRoundCornerImage(getContext(), drawable, ivBookCover, 8);

                    mTvResetHorizontalBackground.setVisibility(View.VISIBLE);
                    mVGNoCoverH.setVisibility(View.GONE);
                }
            }
        } else {
            //当没有封面时的UI
            mVGNoCoverH.setVisibility(View.VISIBLE);
            mTvResetHorizontalBackground.setVisibility(GONE);
        }
    }

    /**
     * 设置竖屏封面
     */
    public void setVerticalCover(WriteBook book){
        // A null book (a new story has none) is ignored, as in setHorizontalCover.
        if(book == null) return;
        if (book.getCoverUrlVertical() != null && book.getCoverUrlVertical().length() > 0) {
            //当有封面时的UI
            if (book.getCoverUrlVertical().startsWith("http")) {
                String newUrl = ImageUrlUtil.appendSizeSuffix(book.getCoverUrlVertical(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
                // The vertical side passes book_cover_round_default as its placeholder instead of
                // default_book_cover.
                ImageUtil.setRoundedCornerImage(getContext(), newUrl, R.drawable.book_cover_round_default, mIvBookCoverV, 8);
                mTvResetVerticalBackground.setVisibility(View.VISIBLE);
                mVGNoCover.setVisibility(View.GONE);
            } else {
                // A whitespace-only value gets past the length check above and ends up here as "no
                // cover", as does a local path whose file is gone. Any other local path is decoded directly.
                if (StringUtil.isBlank(book.getCoverUrlVertical()) || !new File(book.getCoverUrlVertical()).exists()) {
                    mVGNoCover.setVisibility(View.VISIBLE);
                    mTvResetVerticalBackground.setVisibility(GONE);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(book.getCoverUrlVertical());
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    ImageUtil.setRoundCornerImage(getContext(), drawable, mIvBookCoverV, 8);
                    mTvResetVerticalBackground.setVisibility(View.VISIBLE);
                    mVGNoCover.setVisibility(View.GONE);
                }
            }
        } else {
            //当没有封面时的UI
            mVGNoCover.setVisibility(View.VISIBLE);
            mTvResetVerticalBackground.setVisibility(GONE);
        }
    }

    /**
     * Replaces any earlier listener, and passing null makes taps do nothing.
     */
    public void setClickListener(CoverClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface CoverClickListener {
        /**
         * 横版封面点击
         */
        void onHorizontalCoverClick();

        /**
         * 竖版封面点击
         */
        void onVerticalCoverClick();
    }

}
