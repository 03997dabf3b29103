/*
 * Inflates the reader's bottom menu into this LinearLayout and binds its child views with
 * ButterKnife. Taps on the reward, cartoon, red-packet, favorite, Ppkin, chapter-comment and
 * night-mode controls are passed to one ReadBottomBarCallback. The caller sets that callback with
 * setCallBack, and taps before then are ignored. setCartoonBook, setMode and setRewardVisibility
 * let the caller change the cartoon line, the red-packet icon and the red-packet container from
 * outside.
 */
package com.lordalio.module.reader.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.ClickUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.CartoonInfo;

/**
 * Desc 阅读页底部Menu
 */

public class ReadBottomBar extends LinearLayout {
    /**
     * 打赏
     */
    @BindView(R.id.read_bottom_reward)
    ImageView mReadBottomReward;

    /**
     * 漫画信息
     */
    @BindView(R.id.tv_read_cartoon)
    TextView mTvReadCartoon;

    /**
     * 漫画分割线
     */
    @BindView(R.id.view_read_cartoon_dash_line)
    View mViewReadCartoonDashLine;

    /**
     * 红包
     */
    @BindView(R.id.read_bottom_redpacket)
    ImageButton mReadBottomRedpacket;

    /**
     * Container around the red-packet button. Its click fires onRedPacketClicked and
     * setRewardVisibility sets its visibility, while the inner mReadBottomRedpacket only has its
     * image swapped by setMode.
     */
    @BindView(R.id.view_icon_red_packet)
    LinearLayout  mViewIconRedPacket;

    /**
     * 收藏
     */
    @BindView(R.id.read_bottom_favorite)
    ImageButton mReadBottomFavorite;

    /**
     * Ppkin
     */
    @BindView(R.id.read_bottom_ppkin)
    ImageButton mReadBottomPpkin;

    /**
     * 章节评论
     */
    @BindView(R.id.read_chapter_comment)
    ImageButton mReadChapterComment;

    /**
     * 日夜模式
     */
    @BindView(R.id.read_bottom_night_mode_switcher)
    ImageButton mReadBottomNightModeSwitcher;

    /**
     * 底部状态菜单
     */
    @BindView(R.id.layout_sub_bottom_readingmenubar)
    LinearLayout mLayoutSubBottomReadingmenubar;

    /**
     * Null until setCallBack is called. Every click listener checks it, so taps before a callback
     * is set are dropped.
     */
    private ReadBottomBarCallback callback;
    /**
     * The inflate call attaches the layout's views as children of this bar. ButterKnife.bind must
     * run after inflation, because the fields are looked up among those children, and before the
     * listeners are set, because they would otherwise be handed null views.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_reading_bottommenubar, this, true);
        ButterKnife.bind(this);
        ClickUtil.setViewClickListener(mReadBottomReward,v -> {
            if (callback != null){
                callback.onRewardClicked();
            }
        });
        ClickUtil.setViewClickListener(mTvReadCartoon,v ->{
            if (callback != null){
                callback.onCartoonClicked();
            }
        });
        ClickUtil.setViewClickListener(mViewIconRedPacket,v -> {
            if (callback != null){
                callback.onRedPacketClicked();
            }
        });
        ClickUtil.setViewClickListener(mReadBottomFavorite,v -> {
            if (callback != null){
                callback.onFavoriteClicked();
            }
        });
        ClickUtil.setViewClickListener(mReadBottomPpkin,v -> {
            if (callback != null){
                callback.onPpkinClicked();
            }
        });
        ClickUtil.setViewClickListener(mReadChapterComment,v -> {
            if (callback != null)
                callback.onChapterCommentClicked();
        });
        // Always passes 0. The receiver has to work out the new day or night mode itself.
        ClickUtil.setViewClickListener(mReadBottomNightModeSwitcher,v -> {
            if (callback != null){
                callback.onNightModeChanged(0);
            }
        });
    }

    public ReadBottomBar(Context context){
        this(context,null);
    }

    public ReadBottomBar(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    /**
     * The two shorter constructors chain here, so initView runs exactly once whichever constructor
     * is used.
     */
    public ReadBottomBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setCallBack(ReadBottomBarCallback callback){
        this.callback = callback;
    }

    /**
     * 设置漫画信息
     * @param cartoonInfo
     */
    public void setCartoonBook(CartoonInfo cartoonInfo){
        // A null cartoon hides both the text and its dash line. A non-null one shows both and
        // displays its recommend words.
        if (cartoonInfo != null){
            mTvReadCartoon.setVisibility(VISIBLE);
            mViewReadCartoonDashLine.setVisibility(VISIBLE);
            mTvReadCartoon.setText(cartoonInfo.getRecommend_words());
        } else {
            mTvReadCartoon.setVisibility(GONE);
            mViewReadCartoonDashLine.setVisibility(GONE);
        }
    }

    /**
     * 设置红包状态
     * @param mode
     */
    public void setMode(int mode){
        // Only mode 4098 switches to the received red-packet icon; any other value restores the
        // default icon.
        if (mode == 4098){
            mReadBottomRedpacket.setImageResource(R.drawable.icon_read_receiveredpacket);
        } else {
            mReadBottomRedpacket.setImageResource(R.drawable.icon_read_redpacket);
        }
    }

    /**
     * 设置红包按钮可见性
     * @param visibility
     */
    public void setRewardVisibility(int visibility){
        // Expects a View visibility constant (VISIBLE, INVISIBLE or GONE), applied to the
        // red-packet container rather than the reward image.
        mViewIconRedPacket.setVisibility(visibility);
    }

    /**
     * One method per bottom-bar control. Each is called from that control's click listener set up
     * in initView.
     */
    public interface ReadBottomBarCallback {
        void onRewardClicked();
        void onCartoonClicked();
        void onRedPacketClicked();
        void onFavoriteClicked();
        void onPpkinClicked();
        void onChapterCommentClicked();
        void onNightModeChanged(int mode);
    }
}
