/*
 * Opening screen of the signing flow: depending on the entity argument it shows either a book
 * (cover and name) or the user's avatar, with a start button that moves to step 2. newInstance
 * stores the entity in the arguments bundle, and initArguments turns it into isBook. initViews
 * then uses that flag to choose between showBookInfo and showUserInfo, fed from the base-class
 * onLineSign. Back finishes the activity, and the status view is marked as step 0.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class OnlineSignStartFragment extends OnlineSignBaseFragment {

    @BindView(R.id.back_button)
    ImageButton backButton;
    @BindView(R.id.book_cover_image_bg)
    ImageView bookCoverImageViewbg;
    @BindView(R.id.book_cover_image)
    ImageView bookCoverImageView;
    @BindView(R.id.iv_user_avatar)
    ImageView mIvUserAvatar;
    @BindView(R.id.book_name)
    TextView bookNameTextView;
    @BindView(R.id.tv_contact_us)
    TextView mTvContactUs;
    @BindView(R.id.tv_onlinesign_tips)
    TextView mTvOnlineSignTips;
    @BindView(R.id.tv_onlinesign_start)
    TextView mTvOnlinesignStart;
    @BindView(R.id.iv_can_sign_tips)
    ImageView mIvCanSign;

    private String entity;


    //是否是书籍入口
    private boolean isBook;

    /**
     * Keeping the entity in the arguments bundle lets it survive the system recreating the
     * fragment.
     */
    public static OnlineSignStartFragment newInstance(String entity) {
        OnlineSignStartFragment fragment = new OnlineSignStartFragment();
        Bundle args = new Bundle();
        args.putString("entity", entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_online_start;
    }

    @Override
    public void initViews() {
        mTvOnlinesignStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToStep(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Relies on initArguments having run: while isBook is still false the user branch is
        // taken. A null onLineSign skips both branches and leaves the layout defaults.
        if (isBook) {
            if (onLineSign != null) {
                showBookInfo(onLineSign.book_info);
            }
        } else {
            if (onLineSign != null) {
                showUserInfo(onLineSign.userInfo);
            }
        }
        mTvContactUs.setText(Html.fromHtml("签约过程中遇到问题可<font color='#ff6846'>咨询小编</font>"));
        ClickUtil.setViewClickListener(mTvContactUs, mView -> ChatActivity.start(context));
    }

    @Override
    public void initArguments() {
        // No arguments gives an empty entity, and a bundle without the key gives null. Both leave
        // isBook false, so only the exact string book selects the book view.
        entity = getArguments() == null ? "" : getArguments().getString("entity");
        if (entity != null) {
            isBook = entity.equals("book");
        }
    }


    @Override
    protected void goBack() {
        super.goBack();
        activity.finish();
    }

    @Override
    protected void showStatus() {

        mOnlinesignStatusView.setStatus(0);
    }


    public void showUserInfo(TagUser user) {
        // A null user leaves the avatar, icon and tip text unchanged.
        if (user != null) {
            mIvCanSign.setImageResource(R.drawable.write_icon_onlinesign_canningshu);
            ImageUtil.setRoundImage(context, user.getAvatar(), mIvUserAvatar, R.drawable.usercenter_pos_default_headpic);
            mTvOnlineSignTips.setText("\uD83D\uDE18感谢你签约汤圆专属作者\uD83C\uDF89");

        }
    }

    public void showBookInfo(OnLineSign.BookInfoBean book) {
        // A null book leaves the name, cover, icon and tip text unchanged.
        if (book != null) {
            bookNameTextView.setText(book.name);
            mIvCanSign.setImageResource(R.drawable.write_icon_onlinesign_canningshu1);
            // The corner radius is 5dp converted to pixels for this screen's density, with the
            // default cover drawable as placeholder.
            ImageLoadUtil.displayRoundCornerImage(bookCoverImageView, book.cover_url, R.drawable.default_book_cover_load, DisplayUtil.dip2px(context, 5.0F));
            mTvOnlineSignTips.setText("恭喜你,你的作品可以签约了");
        }

    }

    @Override
    protected void injectComponent(AppComponent appComponent) {

    }
}
