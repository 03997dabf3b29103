/*
 * Lets the user pick one category for a book from grouped lists in a recycler view and returns the
 * choice to the calling activity. start passes the current categoryId, initViews reads it,
 * showCategory pre-checks the matching entry when data arrives, the adapter listener moves the
 * check on each tap, and returnResult sends group and category ids and names back with RESULT_OK
 * from both the toolbar button and the back key.
 */
package com.lordalio.module.write.setting;

import android.app.Activity;
import android.content.Intent;

import com.ixneren.gluepudding.util.ClickUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseRvActivity;
import com.lordalio.content.bean.homepageCategory.BookCategory;
import com.lordalio.module.write.adapter.WriteBookSetAdapter;
import com.lordalio.module.write.h.CategoryView;
import com.lordalio.module.write.j.CategoryPresenterImpl;
import com.lordalio.module.write.view.BookCategorySetItemView;

import java.util.List;

public class WriteBookSetCategoryActivity
    extends BaseRvActivity<CategoryPresenterImpl, BookCategory.ItemData> implements CategoryView {

  /**
   * Current selection; groupId and the names stay at their defaults until a category id matches.
   */
  private int groupId;
  private String groupName;
  private int categoryId;
  private String categoryName;

  // hands the selected group and category back to the caller
  private void returnResult() {
    Intent intent = new Intent();
    intent.putExtra("groupId", groupId);
    intent.putExtra("groupName", groupName);
    intent.putExtra("categoryId", categoryId);
    // The category name goes under the key "category", not "categoryName".
    intent.putExtra("category", categoryName);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.recyclerview_layout;
  }

  @Override
  protected void initData() {
    initAdapter(WriteBookSetAdapter.class, false, false);
    ((WriteBookSetAdapter) adapter).setListener(new BookCategorySetItemView.CategoryClickListener() {
      @Override
      public void onCategorySelected(int gid, int cid) {
        // Every group and category is unchecked first; for example, with group 3 holding
        // categories 10 and 11, tapping 11 checks only category 11 and group 3 and records 11 and
        // 3, while an unknown cid leaves nothing checked and the fields unchanged.
        List<BookCategory.ItemData> allData = adapter.getRealAllData();
        for (int j = 0; j < allData.size(); j++) {
          allData.get(j).isChecked = false;
          if (allData.get(j).categoryList == null)
            continue;
          for (int i = 0; i < allData.get(j).categoryList.size(); i++) {
            allData.get(j).categoryList.get(i).isChecked = false;
            if (allData.get(j).categoryList.get(i).id == cid) {
              allData.get(j).categoryList.get(i).isChecked = true;
              allData.get(j).isChecked = true;

              categoryId = allData.get(j).categoryList.get(i).id;
              categoryName = allData.get(j).categoryList.get(i).name;
              groupId = allData.get(j).id;
              groupName = allData.get(j).name;
              adapter.notifyDataSetChanged();
            }
          }
        }
      }
    });
    presenter.clearDisposables();
  }

  @Override
  protected void initViews() {
    // Defaults to -1 when no extra is given, so showCategory then checks nothing.
    categoryId = getIntent().getIntExtra("categoryId", -1);
  }

  @Override
  public void onBackPressed() {
    // Back also returns RESULT_OK with the current selection instead of cancelling.
    returnResult();
  }

  @Override
  protected void initToolbarMenu() {
    titleView.setText("作品分类");
    rightTextView.setText("完成");
    ClickUtil.setViewClickListener(rightTextView, v -> returnResult());
  }

  public static void start(Activity activity, int requestCode, int categoryId) {
    Intent intent = new Intent(activity, WriteBookSetCategoryActivity.class);
    intent.putExtra("categoryId", categoryId);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void injectComponent(AppComponent appComponent) {
    appComponent.inject(this);
  }

  @Override
  public void showCategory(BookCategory result) {
    // An empty or missing result leaves the adapter untouched.
    if (result == null || result.data == null || result.data.size() <= 0)
      return;
    // mark the previously chosen category as checked
    for (int j = 0; j < result.data.size(); j++) {
      if (result.data.get(j).categoryList == null)
        continue;
      for (int i = 0; i < result.data.get(j).categoryList.size(); i++) {
        if (result.data.get(j).categoryList.get(i).id == categoryId) {
          result.data.get(j).isChecked = true;
          result.data.get(j).categoryList.get(i).isChecked = true;

          categoryId = result.data.get(j).categoryList.get(i).id;
          categoryName = result.data.get(j).categoryList.get(i).name;
          groupId = result.data.get(j).id;
          groupName = result.data.get(j).name;
          // Leaves only the inner loop; later groups are still scanned.
          break;
        }
      }
    }
    adapter.addAll(result.data);
  }

  @Override
  public void showError(Exception e) {

  }

  @Override
  public void complete() {

  }

  @Override
  public void onItemClick(int position) {

  }
}
