/*
 * Lists the threads of one forum board by hosting a BoardThreadsFragment and letting the toolbar
 * title switch between two filters. start packs the title, fragment id and board id into the
 * intent; initViews reads them back and closes the screen when the board id is missing. initData
 * adds the fragment and a publish icon, and initToolbarMenu makes the title open a sort popup.
 * Choosing an option sets sortType and passes it to the fragment's setFilter. While the popup is
 * shown the window is dimmed to half alpha, and dismissing it restores full alpha.
 */
package com.lordalio.module.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.forum.board.BoardThreadsFragment;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 板块下圈子列表
 */
public class ForumBoardListActivity extends BaseActivity {

    /**
     * Created in initData; the popup options pass the chosen filter to it.
     */
    private BoardThreadsFragment boardFragment;
    /**
     * Holds "all" or "essential" once an option is picked.
     */
    private String sortType;
    private String title;
    /**
     * Both default to -1 when the intent lacks them, and -1 for boardId closes the screen.
     */
    private int fragmentId, boardId;

    /**
     * Built lazily on first show and reused afterwards, so its listeners are attached only once.
     */
    private PopupWindow sortPopup = null;
    TextView allOption, essentialOption;

    private void dismissSortPopup() {
        // Dismissing also fires the dismiss listener, which undoes the window dimming.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }

    private void showSortPopup() {
        if (sortPopup == null) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.sub_popup_friend_headmenu_list, null);
            // The first looked-up view acts as the all option and the second as the essential
            // option.
            allOption = (TextView) popupView.findViewById(R.id.popup_sort_nearby);
            essentialOption = (TextView) popupView.findViewById(R.id.popup_sort_newest);

            // The popup width is a third of the first value from DisplayUtil.getScreenSize; with
            // 1080 that gives 360.
            sortPopup = new PopupWindow(popupView, DisplayUtil.getScreenSize(context)[0] / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The background drawable, outside-touchable and focusable settings together let a
            // touch outside the popup or a back press close it.
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            sortPopup.setOutsideTouchable(true);
            sortPopup.setFocusable(true);
            allOption.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismissSortPopup();
                    // The title text set here later decides which option is highlighted on the
                    // next show.
                    titleView.setText("最新回复");
                    sortType = "all";
                    boardFragment.setFilter(sortType);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            essentialOption.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismissSortPopup();
                    titleView.setText("只看精华");
                    sortType = "essential";
                    boardFragment.setFilter(sortType);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Restores the full window alpha that showSortPopup lowered to 0.5.
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
        }
        // The current title is compared with the all option's text. A match highlights the all
        // option in orange; any other title highlights the essential option.
        if (titleView.getText().toString().equals(allOption.getText().toString())) {
            allOption.setTextColor(Color.parseColor("#FF6505"));
            essentialOption.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            allOption.setTextColor(getResources().getColor(R.color.text_black));
            essentialOption.setTextColor(Color.parseColor("#FF6505"));
        }
        // Anchored below the title and shifted 20 dp to the left.
        sortPopup.showAsDropDown(titleView, DisplayUtil.dip2px(this, -20), 0);
        // Dims the whole window while the popup is open; onDismiss sets alpha back to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
    }

    @Override
    protected void initViews() {
        title = getIntent().getStringExtra("title");
        fragmentId = getIntent().getIntExtra("fragmentId", -1);
        boardId = getIntent().getIntExtra("boardId", -1);
        // Any caller that omits boardId gets a toast and the screen closes.
        if (boardId == -1) {
            ToastUtil.showShortToast(context, "模块不存在了呢~~");
            finish();
        }
    }

    @Override
    protected void initData() {
        // The fragment receives both ids and is added to the layout's fragment_container.
        boardFragment = BoardThreadsFragment.newInstance(fragmentId, boardId);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_container, boardFragment);
        transaction.commit();
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.publish_icon);
        // Logged-out users get the login dialog. Otherwise the thread editor opens with this board
        // preselected through DefaultBoardId and DefaultBoardName.
        ClickUtil.setViewClickListener(rightIcon, view -> {
            if (!AccountManager.getInstance().isLoggedIn()) {
                CommonDialogs.showLoginDialog(ForumBoardListActivity.this);
            } else {
                Intent intent = new Intent(ForumBoardListActivity.this, ThreadEditActivity.class);
                intent.putExtra("DefaultBoardId", boardId);
                intent.putExtra("DefaultBoardName", title);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_board_list;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {

    }

    @Override
    protected void initToolbarMenu() {
        // The title starts on the all filter's label, which makes the all option the highlighted
        // one on first show.
        titleView.setText("最新回复");
        Drawable nav_down = getResources().getDrawable(R
                .drawable.triangle);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // triangle would not appear.
        nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, nav_down, null);
        titleView.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 5));
        ClickUtil.setViewClickListener(titleView, view -> showSortPopup());
    }
    /**
     * The extra keys written here are the ones initViews reads, so both sides must change
     * together.
     */
    public static void start(Context context, String title, int fragmentId, int boardId) {
        Intent intent = new Intent(context, ForumBoardListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("fragmentId", fragmentId);
        intent.putExtra("boardId", boardId);
        context.startActivity(intent);
    }
}
