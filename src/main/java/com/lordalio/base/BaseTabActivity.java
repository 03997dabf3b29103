/*
 * Gives tabbed screens a shared setup through BaseActivity's hooks. initViews builds a ViewPager
 * adapter over the subclass's fragment and title lists, links the tab layout to the pager, then
 * runs the subclass's title-bar and listener hooks. initData only forwards to readIntentExtras. A
 * loading dialog is made on first use and reused afterwards.
 */
package com.lordalio.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.widget.tablayout.TyTabLayout;
import com.lordalio.module.common.dialog.LoadingDialog;

import java.util.List;

/**
 * Base of screens made of tabs over a ViewPager: subclasses give the fragments and their titles
 * (both may be filled later, then pagerAdapter.notifyDataSetChanged()), the title bar and the
 * listeners, and read their extras in readIntentExtras.
 */
public abstract class BaseTabActivity<T1 extends BaseContract.BasePresenter> extends BaseActivity<T1> {

    protected TyTabLayout mTabLayout;

    protected ViewPager mVp;

    protected List<Fragment> fragments;

    protected List<String> titles;

    protected FragmentPagerAdapter pagerAdapter;

    protected TextView tvTitle;

    protected TextView tvRight;

    /**
     * Created by the first showLoading call and kept for later calls.
     */
    private LoadingDialog loadingDialog;

    protected abstract List<Fragment> createFragments();

    protected abstract List<String> createTitles();

    protected abstract void inject(AppComponent appComponent);

    protected void readIntentExtras() {
    }

    protected void initTitleBar() {
    }

    protected void addListeners() {
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        inject(appComponent);
    }

    @Override
    protected void initToolbarMenu() {
    }

    @Override
    protected void initViews() {
        // These are copied from BaseActivity at this moment, so any later reassignment of
        // titleView or rightTextView is not seen through tvTitle or tvRight.
        tvTitle = titleView;
        tvRight = rightTextView;
        fragments = createFragments();
        titles = createTitles();
        // The adapter reads the fragments and titles fields on every call instead of copying them,
        // which is why changing the lists and notifying the adapter updates the pages.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles may be fewer than fragments; e.g. 3 fragments with 2 titles give the
                // third tab a null title instead of an IndexOutOfBoundsException.
                return position < titles.size() ? titles.get(position) : null;
            }
        };
        mVp.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mVp);
        // The subclass hooks run last, after the pager and tabs are wired, so they may use mVp,
        // mTabLayout and pagerAdapter.
        initTitleBar();
        addListeners();
    }

    @Override
    protected void initData() {
        readIntentExtras();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "加载中...");
            // Touching outside the dialog does not close it.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing when showLoading never ran or the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
