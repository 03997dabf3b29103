/*
 * Lets the author pick one official tag and any number of other tags for a book, then returns them
 * to the caller as result extras. onCreate reads the local book id and the comma-separated local
 * tags from the launching intent, builds the views and starts LoadTagsTask. Online, the task fills
 * bookTags and bookOtherTags from server requests, with tags still waiting in the local sync queue
 * taking precedence; offline, it rebuilds them from JSON cached in AppPrefs. The title bar's done
 * button enforces a lock window on official-tag changes and requires exactly one official tag, or
 * a confirmation to leave it empty. It then finishes with OfficalTag and OtherTag extras. The
 * official and other sections each collapse behind an arrow checkbox and pair a ViewPager with a
 * dot indicator kept in step by page-change listeners.
 */
package com.lordalio.module.write.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.lordalio.R;
import com.lordalio.content.bean.WriteBookOtherTags;
import com.lordalio.content.bean.WriteBookTags;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.write.adapter.ColorTagAdapter;
import com.lordalio.module.write.adapter.LegacyPagerAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.ViewPagerPointIndicator;
import com.lordalio.widget.WrapContentHeightViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class WriteBookTagSettingActivity extends AnalyticsSupportActivity implements View.OnClickListener {

  /**
   * Shows displayTags through tagAdapter; tapping a cell removes that tag, and the grid hides
   * itself once the list is empty.
   */
  private GridView tagGridView;
  private ColorTagAdapter tagAdapter;

  //TODO: 官方标签应该是支持左右滚动的标签控件
  private View officialTagRow;
  private CheckBox officialTagCheckBox;
  private ViewGroup officialTagContainer;
  private WrapContentHeightViewPager officialViewPager;
  private LegacyPagerAdapter officialTagPagerAdapter;
  private ViewPagerPointIndicator officialIndicator;

  //TODO: 其他标签应该是支持左右滚动的标签控件
  private View otherTagRow;
  private CheckBox otherTagCheckBox;
  private ViewGroup otherTagContainer;
  private WrapContentHeightViewPager otherViewPager;
  private LegacyPagerAdapter otherTagPagerAdapter;
  private ViewPagerPointIndicator otherIndicator;

  /**
   * Id of the book in the local database, taken from the LocalBookId extra and 0 when that extra
   * is absent; LoadTagsTask maps it to the server-side bookId.
   */
  private long localBookId = 0L;
  /**
   * Server-side book id, written on the worker thread by LoadTagsTask when the local book row
   * exists and left at 0 otherwise; the done button uses it to look up when the official tag was
   * last changed.
   */
  private long bookId = 0L;
  /**
   * The launching intent itself is reused as the result, so any extras the caller sent come back
   * alongside the tag extras.
   */
  private Intent resultIntent;
  private AppPrefs cacheManager;

  private String localTags;
  private int maxTagCount = 16;//最大支持标签数
  /**
   * With the official selection changed, done is refused while the calendar days since the last
   * change are less than or equal to this value; daysBetween returns this plus 3 when no change
   * was ever recorded, which always clears the check.
   */
  private long modifyLockDays = 30L;//官方标签，30天只能改一次
  private String customTagLabel = "+自定义";

  /**
   * Set by LoadTagsTask on the worker thread and read in onPostExecute, where null is treated as a
   * load failure.
   */
  private WriteBookTags bookTags;
  private WriteBookOtherTags bookOtherTags;
  /**
   * Baseline that isTagsChanged compares the current official selection against.
   */
  private List<String> originalTags = new ArrayList<String>();
  /**
   * Every item of every official group, flattened together in onPostExecute.
   */
  private List<String> allOfficialTags = new ArrayList<String>();

  private List<String> tagCandidates = new ArrayList<String>();
  private List<String> customTags = new ArrayList<String>();
  private Map<String, List<String>> tagGroups = new HashMap<String, List<String>>();
  private List<String> selectedOfficialTags = new ArrayList<String>(); //选中的官方标签
  private List<String> selectedOtherTags = new ArrayList<String>(); //选中的其他标签

  private List<String> displayTags = new ArrayList<String>();


  @Override
  @SensorsDataInstrumented
  public void onClick(View view) { int id = view.getId();
    if(id == R.id.vg_official_tag_title) {
      officialTagCheckBox.performClick();
    } else if(id == R.id.cb_official_arrow) {
      if (officialTagCheckBox.isChecked()) {
        officialTagContainer.setVisibility(View.VISIBLE);
      } else { // 收缩
        officialTagContainer.setVisibility(View.GONE);
      }
    }  else if(id == R.id.vg_other_tag_title) {
      otherTagCheckBox.performClick();
    } else if(id == R.id.cb_other_arrow) {
      if(otherTagCheckBox.isChecked()) {
        otherTagContainer.setVisibility(View.VISIBLE);
      } else { // 收缩
        otherTagContainer.setVisibility(View.GONE);
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_write_book_tag_setting);
    cacheManager = AppPrefs.getInstance();
    resultIntent = getIntent();
    // Missing extras give 0 and null; LoadTagsTask treats a blank tag string as having no local
    // tags.
    localBookId = resultIntent.getLongExtra("LocalBookId", 0L);
    localTags = resultIntent.getStringExtra("LocalTags");

    initTitleBar7();
    initViews();
    bindListeners();

    // The comma-separated local tags go in through the constructor, while the local book id is
    // passed as the task's single parameter.
    LoadTagsTask loadTask = new LoadTagsTask(localTags);
    loadTask.execute(localBookId);
  }

  private void initTitleBar7() {
    titleBar.setTitle("作品标签");
    titleBar.setRightTextViewText("完成");
    titleBar.setRightTextViewTextSize(18);
    titleBar.setRightTextViewTextColor(R.color.tangyuan_fontcolor2);
    titleBar.setRightTextViewMargins(8, 0, 8, 0);
    titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {

      @SensorsDataInstrumented
      @Override
      public void onClick(View v) {
        //判断官方标签是否可修改
        long lastModifyTime = cacheManager.getWriteBookLastModifyTime(bookId);

        // The stored time is multiplied by 1000 so daysBetween receives milliseconds. A stored 0
        // means no recorded change and yields modifyLockDays + 3, which clears the lock.
        long days = daysBetween(lastModifyTime * 1000L, System.currentTimeMillis());
        // The lock only applies when the official selection differs from originalTags. Example: a
        // change 10 calendar days ago gives days 10 and a wait of 20 days; a change earlier today
        // gives days 0 and a wait of 30.
        if (isTagsChanged() && days <= modifyLockDays) {
          long moreDays = modifyLockDays - days;
          // At exactly 30 days the remaining count is 0, so the message shows 1 instead.
          if (moreDays == 0) {
            moreDays = 1;
          }
          ToastUtil.showShortToast(WriteBookTagSettingActivity.this, "为了小编更好的服务，" + moreDays + "天后，才能修改官方标签哦！");
        } else if (selectedOfficialTags.size() <= 0) {
          //还没有选择任何官方标签的提示
          showSaveConfirmDialog();
        } else if (selectedOfficialTags.size() > 1) {
          ToastUtil.showShortToast(WriteBookTagSettingActivity.this, "官方标签只能选择一个！");
        } else {
          // This branch is only reached with exactly one official tag selected, so offical always
          // ends up holding that tag.
          String offical = "";
          if (selectedOfficialTags.size() > 0) {
            offical = selectedOfficialTags.get(0);
          }
          // Other tags are joined by prefixing each with a comma and then dropping the first
          // character: [a, b] builds ",a,b" and becomes "a,b", while an empty list stays "".
          StringBuilder builder = new StringBuilder("");
          for (int i = 0; i < selectedOtherTags.size(); i++) {
            builder.append(",");
            builder.append(selectedOtherTags.get(i));
          }
          String other = builder.toString();
          if (other.length() > 0) {
            other = other.substring(1);
          }

          // The caller must read these exact key spellings, OfficalTag and OtherTag.
          resultIntent.putExtra("OfficalTag", offical);
          resultIntent.putExtra("OtherTag", other);
          setResult(RESULT_OK, resultIntent);
          finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }


  private void initViews() {

    tagGridView = (GridView) this.findViewById(R.id.gv_current_tags);
    tagAdapter = new ColorTagAdapter(this, displayTags);
    tagGridView.setAdapter(tagAdapter);


    officialTagRow = findViewById(R.id.vg_official_tag_title);
    officialTagCheckBox = (CheckBox) findViewById(R.id.cb_official_arrow);
    officialTagContainer = (ViewGroup) findViewById(R.id.vg_official_tag_body);
    officialViewPager = (WrapContentHeightViewPager) findViewById(R.id.vp_content_tag_info);
    officialIndicator = (ViewPagerPointIndicator) findViewById(R.id.vpi_content_tag_info);

    otherTagRow = findViewById(R.id.vg_other_tag_title);
    otherTagCheckBox = (CheckBox) findViewById(R.id.cb_other_arrow);
    otherTagContainer = (ViewGroup) findViewById(R.id.vg_other_tag_body);
    otherViewPager = (WrapContentHeightViewPager) findViewById(R.id.vp_other_tag_info);
    otherIndicator = (ViewPagerPointIndicator) findViewById(R.id.vpi_other_tag_info);
  }

  /**
   * The comparison ignores order: the sizes must match and every original tag must appear
   * somewhere in the selection. Duplicates are not counted, so [a, a] against [a, b] reports no
   * change.
   */
  private boolean isTagsChanged() {
    boolean isChanged = false;
    if (originalTags.size() != selectedOfficialTags.size()) {
      isChanged = true;
    } else {
      for (int i = 0; i < originalTags.size(); i++) {
        int findIndex = selectedOfficialTags.indexOf(originalTags.get(i));
        if (findIndex == -1) {
          isChanged = true;
          break;
        }
      }
    }
    return isChanged;
  }

  private void bindListeners() {
    // Each pager moves only its own dot indicator to the selected page; the scroll callbacks are
    // left empty.
    officialViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        officialIndicator.selectDot(position);
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    });

    otherViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        otherIndicator.selectDot(position);
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    });

    tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @SensorsDataInstrumented
      @Override
      public void onItemClick(AdapterView<?> parent, View view,
                              int position, long id) {
        // The tapped tag is read by grid position from displayTags, the list tagAdapter was built
        // on. It is removed there before being matched against the two selection lists.
        String tag = displayTags.get(position);
        displayTags.remove(position);
        // 当前为 官方标签 中某一项删除
        int findIndex = selectedOfficialTags.indexOf(tag);
        if (findIndex > -1) {
          selectedOfficialTags.remove(findIndex);
          officialTagPagerAdapter.setTagList(selectedOfficialTags);
          // 翻页适配器从未被创建，上面的调用会先抛出空指针异常
          throw null;
        }
        // 当前为 其他标签 中某一项删除
        findIndex = selectedOtherTags.indexOf(tag);
        if (findIndex > -1) {
          selectedOtherTags.remove(findIndex);
          otherTagPagerAdapter.setTagList(selectedOtherTags);
          // 翻页适配器从未被创建，上面的调用会先抛出空指针异常
          throw null;
        }
        // 用户已选标签删除的同时更新到相应标签的界面上
        tagAdapter.updateTags(selectedOfficialTags, selectedOtherTags);
        // Once the last tag is removed, the grid is hidden rather than left showing empty.
        if (displayTags.size() == 0) {
          tagGridView.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
      }
    });

    // Both the title row and the arrow checkbox of each section route to this activity's onClick.
    officialTagRow.setOnClickListener(this);
    officialTagCheckBox.setOnClickListener(this);
    otherTagRow.setOnClickListener(this);
    otherTagCheckBox.setOnClickListener(this);
  }

  /**
   * Only called from the done button when no official tag is selected. The positive button
   * finishes with the current other tags anyway, and the negative button just closes the dialog.
   */
  private void showSaveConfirmDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("强烈建议你选定一个官方标签哦，这样可以享受小编点评、创作基金等服务");
    builder.setPositiveButton("不填",
        new DialogInterface.OnClickListener() {

      @SensorsDataInstrumented
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {

            // Because this dialog only appears with nothing selected, offical stays "" and the
            // result carries an empty OfficalTag.
            String offical = "";
            if (selectedOfficialTags.size() > 0) {
              offical = selectedOfficialTags.get(0);
            }
            // This uses the same comma join as the done button; the local builder shadows the
            // dialog builder inside this listener.
            StringBuilder builder = new StringBuilder("");
            for (int j = 0; j < selectedOtherTags.size(); j++) {
              builder.append(",");
              builder.append(selectedOtherTags.get(j));
            }
            String other = builder.toString();
            if (other.length() > 0) {
              other = other.substring(1);
            }

            resultIntent.putExtra("OfficalTag", offical);
            resultIntent.putExtra("OtherTag", other);
            setResult(RESULT_OK, resultIntent);
            finish();
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
          }
        });

    builder.setNegativeButton("取消",
        new DialogInterface.OnClickListener() {

      @SensorsDataInstrumented
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
          }
        });
    builder.show();
  }

  /**
   * 计算两个时间点之间相隔的自然天数；firstDate 为 0 时返回 modifyLockDays + 3
   */
  public long daysBetween(long firstDate, long nextDate) {
    if (firstDate == 0) {
      return modifyLockDays + 3;
    }
    // Both instants are moved to local midnight, so the difference counts calendar days: 23:00 one
    // day to 01:00 the next gives 1, while 01:00 to 23:00 of the same day gives 0.
    Calendar firstCal = Calendar.getInstance();
    firstCal.setTimeInMillis(firstDate);
    firstCal.set(Calendar.HOUR_OF_DAY, 0);
    firstCal.set(Calendar.MINUTE, 0);
    firstCal.set(Calendar.SECOND, 0);
    firstCal.set(Calendar.MILLISECOND, 0);

    Calendar nextCal = Calendar.getInstance();
    nextCal.setTimeInMillis(nextDate);
    nextCal.set(Calendar.HOUR_OF_DAY, 0);
    nextCal.set(Calendar.MINUTE, 0);
    nextCal.set(Calendar.SECOND, 0);
    nextCal.set(Calendar.MILLISECOND, 0);

    long interval = nextCal.getTime().getTime() - firstCal.getTime().getTime();
    // Integer division by the milliseconds in a day drops any remainder, and a nextDate earlier
    // than firstDate gives a negative count.
    return 1l * interval / (24 * 3600 * 1000);
  }


  /**
   * Loads the book's tag data off the UI thread. Every return in doInBackground is true, so
   * failure is signalled by bookTags staying null with errorMsg set.
   */
  class LoadTagsTask extends AsyncTask<Long, Integer, Boolean> {

    private String errorMsg;
    private List<String> localTagsList;
    private boolean isNetworkAvailable;

    /**
     * Blank input leaves localTagsList null. Network availability is sampled here on the
     * constructing thread, and doInBackground follows that snapshot rather than checking again.
     */
    public LoadTagsTask(String tags) {
      if (StringUtil.isNotBlank(tags)) {
        String[] array = tags.split(",");
        if (array.length > 0) {
          localTagsList = Arrays.asList(array);
        }
      }
      isNetworkAvailable = TangYuanNetworkService.getInstance()
          .isNetworkAvailable();
    }

    @Override
    protected Boolean doInBackground(Long... params) {
      // This local shadows the activity field of the same name; the outer fields are written
      // through WriteBookTagSettingActivity.this.
      long localBookId = params[0];

      if (isNetworkAvailable) {
        List<String> userTagsList = null;
        try {
          long userId = AccountManager.getInstance().getUserId();

          // A pending sync-queue entry of this user's book update for tags holds a JSON object
          // with a comma-separated tags string. When that string is present and non-blank, it
          // replaces the server's current tags below.
          WriteQueue queue = DatabaseHelper.getInstance().getTangYuanDatabase()
              .getQueueDao()
              .findSpecialActionQueue(userId, "book", "update",
                  localBookId, "tags");
          if (queue != null) {
            String queueContent = queue.getContent();
            if (StringUtil.isNotBlank(queueContent)) {
              JSONObject jsonTags = new JSONObject(queueContent);
              if (jsonTags.has("tags")) {
                String userTags = JSONUtil.getString(jsonTags, "tags");
                if (StringUtil.isNotBlank(userTags)) {
                  String[] array = userTags.split(",");
                  if (array.length > 0) {
                    userTagsList = Arrays.asList(array);
                  }
                }
              }
            }
          }

          // Maps the local book to its server id; if no row is found, bookId keeps whatever value
          // it already had.
          WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase()
              .getBookAuthorDao().findByLocalBookId(localBookId);
          if (book != null) {
            bookId = book.getBook_id();
          }
          // This local shadows the activity's bookTags field until it is copied across below.
          WriteBookTags bookTags = WriteBookRequest.getInstance()
              .getBookTags(bookId);

          //待同步队列中有标签时，优先使用队列中的标签
          if (userTagsList != null && userTagsList.size() > 0) {
            bookTags.setCurrent_tag_words(userTagsList);
          }
          // These fields are written on the worker thread; AsyncTask makes writes from
          // doInBackground visible to onPostExecute.
          WriteBookTagSettingActivity.this.bookTags = bookTags;
          WriteBookTagSettingActivity.this.bookOtherTags = WriteBookRequest.getInstance().getBookOtherTags();

        } catch (ErrorMsgException e) {
          // The error text is kept and true is still returned; onPostExecute only shows errorMsg
          // if bookTags was never assigned.
          errorMsg = e.getErrorMsg();
          e.printStackTrace();
          return true;
        } catch (JSONException e) {
          errorMsg = e.getMessage();
          e.printStackTrace();
          return true;
        }

      } else {
        // Offline, both objects are rebuilt with Gson from JSON strings cached in AppPrefs under
        // book_tags and book_tags_other.
        WriteBookTagSettingActivity.this.bookTags = new Gson().fromJson((String) AppPrefs.getInstance().getObject("book_tags"), WriteBookTags.class);
        WriteBookTagSettingActivity.this.bookOtherTags = new Gson().fromJson((String) AppPrefs.getInstance().getObject("book_tags_other"), WriteBookOtherTags.class);
      }

      return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // A null bookTags ends here with a toast of errorMsg, and none of the lists are filled.
      if (bookTags == null) {
        ToastUtil.showShortToast(WriteBookTagSettingActivity.this, errorMsg);
        return;
      }
      List<String> currentTags = bookTags.getCurrent_tag_words();
      List<String> tempTags = new ArrayList<String>();
      List<WriteBookTags.OfficialTagItem> officialTagItems = bookTags.getOfficial_tag_words();
      // Groups whose item list is null are skipped while collecting every official item into
      // tempTags.
      for (WriteBookTags.OfficialTagItem item : officialTagItems) {
        if (item.getItems() != null) {
          tempTags.addAll(item.getItems());
        }
      }
      if (currentTags == null || currentTags.size() <= 0) {
        List<String> localTags = this.localTagsList;
        if (localTags != null) {
          localTags.size();
        }
      }


      allOfficialTags.addAll(tempTags);

      // Builds parallel lists of item lists and group titles, keeping only non-empty groups so
      // that index i in each list refers to the same group.
      List<List<String>> tagList = new ArrayList<List<String>>();
      List<String> titleList = new ArrayList<String>();
      for (WriteBookTags.OfficialTagItem item : bookTags.getOfficial_tag_words()) {
        if (item.getItems() == null || item.getItems().size() == 0) {
          continue;
        }
        tagList.add(item.getItems());
        titleList.add(item.getTitle());
      }

      officialTagPagerAdapter.setTagList(selectedOfficialTags);
      // 翻页适配器从未被创建，上面的调用会先抛出空指针异常
      throw null;
    }
  }

}
