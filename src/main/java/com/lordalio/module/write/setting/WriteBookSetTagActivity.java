/*
 * Lets the user pick tags for a work, up to a limit, and returns them as one comma-joined string.
 * The starting tags, the category id and the limit arrive in the launching intent. The presenter
 * loads the tag groups for that category into the recycler list, and taps in that list arrive as
 * WriteSetTagClickEvent events. The chosenTags list is the shared state: list taps, chip removals
 * and the custom-tag dialog all edit it, and each edit goes through refreshChosenTags to redraw
 * both the chips and the list selection. Pressing done, or confirming on back, returns the list.
 */
package com.lordalio.module.write.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.homepageCategory.BookTags;
import com.lordalio.message.write.WriteSetTagClickEvent;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.InputDialog;
import com.lordalio.module.write.adapter.TagFlowHelper;
import com.lordalio.module.write.adapter.TagGroupAdapter;
import com.lordalio.module.write.h.TagsView;
import com.lordalio.module.write.j.TagsPresenterImpl;
import com.lordalio.module.write.view.ChosenTagsView;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteBookSetTagActivity extends BaseActivity<TagsPresenterImpl> implements TagsView{

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.view_chosen_tags)
    ChosenTagsView viewChosenTags;

    /**
     * Category whose tag groups are requested; it is 0 when the intent lacks the extra.
     */
    private int categoryId;
    /**
     * Ordered selection, passed as the same object to the chip view and the adapter; the tap path
     * and the dialog path both check contains before adding.
     */
    private List<String> chosenTags = new ArrayList<>();
    private TagGroupAdapter tagGroupAdapter;
    /**
     * Upper bound on chosenTags size; initViews replaces it with the intent extra, which falls
     * back to 7 when missing.
     */
    private int maxTagCount = 7;

    // 返回已经选择的标签
    private void returnResult() {
        // Prefixes every tag with a comma and then drops the first character: ["a","b"] builds
        // ",a,b" and returns "a,b". An empty list stays "" and skips the substring. OfficalTag is
        // always sent empty.
        Intent intent = new Intent();
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < chosenTags.size(); i++) {
            stringBuilder.append(",").append(chosenTags.get(i));
        }
        String othertag = stringBuilder.toString();
        if (othertag.length() > 0) {
            othertag = othertag.substring(1); // 刨除首个逗号
        }
        intent.putExtra("OfficalTag", "");
        intent.putExtra("OtherTag", othertag);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void refreshChosenTags() {
        // Removing a chip edits chosenTags and calls this method again, so the chips and the list
        // redraw from the updated list.
        viewChosenTags.setTags(chosenTags, new TagFlowHelper.TagSelectListener() {
            @Override
            public void onTagSelected(String tag) {
                chosenTags.remove(tag);
                refreshChosenTags();
            }

            @Override
            public void onCustomTagClick() {
                // Custom tags count toward the same limit, so the dialog does not open once the
                // list is full.
                if (chosenTags.size() >= maxTagCount) {
                    ToastUtil.showShortToast(context, "作品标签不能超过" + maxTagCount + "个");
                    return;
                }
                showCustomTagDialog();
            }
        }, maxTagCount);
        // Keeps the list's highlighted tags in step with the chips after every change.
        tagGroupAdapter.setSelectedTags(chosenTags);
        tagGroupAdapter.notifyDataSetChanged();
    }

    private void showCustomTagDialog(){
        final InputDialog.Builder builder = new InputDialog.Builder(context);
        builder.setTitle("自定义标签");
        builder.setInputHint("标签不超过10个汉字或20个字母");
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Forces the superclass's mShowing field to true before dismiss, so the
                    // dismiss still runs if a rejected confirm left the flag false; a failed
                    // lookup is only printed.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing");
                    field.setAccessible( true );
                    // 将mShowing变量设为true，使对话框可以正常关闭
                    field.set(dialog, true );
                } catch(Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                if(ViewUtil.isSoftShowing(WriteBookSetTagActivity.this)){
                    ViewUtil.toggelSoftInput(WriteBookSetTagActivity.this);
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.setInputCallback(new InputDialog.InputCallback() {
            @Override
            public void onConfirm(String content) {
                InputDialog dialog = builder.getDialog();
                try {
                    // Marks the dialog as not showing, so a dismiss issued by the button click is
                    // skipped and the dialog stays open. Each rejected input below returns with
                    // the flag still false, and only a successful add sets it back to true.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing");
                    field.setAccessible( true );
                    // 将mShowing变量设为false，表示对话框已关闭
                    field.set(dialog, false );
                } catch(Exception e) {
                    e.printStackTrace();
                }
                if(ViewUtil.isSoftShowing(WriteBookSetTagActivity.this)){
                    ViewUtil.toggelSoftInput(WriteBookSetTagActivity.this);
                }
                // Both ASCII and full-width commas are stripped because the result is
                // comma-joined, so "a,b" becomes "ab".
                content = content.replace(",", "").replace("，", "");
                // 步骤1:检测内容是否含有非法字符
                if(!content.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$")){
                    ToastUtil.showShortToast(context, "标签不能包含特殊字符哦");
                    return;
                }
                // 步骤2:检测字符长度是否合法
                int currentLength = StringUtil.length(content);
                if(currentLength == 0) {
                    ToastUtil.showShortToast(context, "请输入有效标签");
                    return;
                }
                // The limit of 20 is in whatever units StringUtil.length counts, and it is checked
                // only after the character test passes.
                if(currentLength > 20) {
                    ToastUtil.showShortToast(context, "标签最多输入10个汉字");
                    return;
                }
                // 步骤3:检测是否已经存在
                if(chosenTags.contains(content)){
                    ToastUtil.showShortToast(context, "该标签已添加");
                    return;
                }
                // 步骤4:添加标签，并关闭对话框
                chosenTags.add(content);
                refreshChosenTags();
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing");
                    field.setAccessible( true );
                    // 将mShowing变量设为true，使对话框可以正常关闭
                    field.set(dialog, true );
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.create().show();
        // Asks the builder to raise the keyboard after the dialog is shown.
        builder.showInputMethodDelayed();
    }

    @Override
    protected void initData() {
        // Loads tags for the categoryId field that initViews fills from the intent. The progress
        // dialog is cleared by showTag or showError when the presenter answers.
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        tagGroupAdapter = new TagGroupAdapter(context);
        recyclerview.setAdapter(tagGroupAdapter);
        // Keeps up to 500 off-screen rows cached as views instead of rebinding them when they
        // scroll back into view.
        recyclerview.setItemViewCacheSize(500);
        // Draws the tags passed in by the caller before any group has loaded.
        refreshChosenTags();
        presenter.loadTag(categoryId);
        showProgressDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.write_activity_book_tag_select;
    }

    @Override
    protected void injectComponent(AppComponent component) {
        component.inject(this);
    }

    @Override
    protected void initViews() {
        // These extra keys match the ones written by start.
        maxTagCount = getIntent().getIntExtra("max_tag_count", 7);
        String othertags = getIntent().getStringExtra("chosen_tags");
        categoryId = getIntent().getIntExtra("category_id", 0);
        // Blank or missing input leaves the list empty; "x,y" adds "x" and then "y".
        if(StringUtil.isNotBlank(othertags)){
            String[] tags = othertags.split(",");
            if(tags.length > 0){
                Collections.addAll(chosenTags, tags);
            }
        }
    }

    /**
     * 点击返回键
     */
    @Override
    public void onBackPressed() {
        // The positive slot, labelled cancel, finishes without setting a result. The negative
        // slot, labelled confirm, returns the tags the same way the done button does.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("是否保存更改?");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                returnResult();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagClick(WriteSetTagClickEvent event){
        // A tap toggles the tag. A chosen tag is removed without any limit check, and a new tag is
        // added only while the list is below maxTagCount.
        if(chosenTags.contains(event.tag)){
            chosenTags.remove(event.tag);
        } else {
            if(chosenTags.size() >= maxTagCount){
                ToastUtil.showShortToast(context, "作品标签不能超过" + maxTagCount + "个");
                return;
            }
            chosenTags.add(event.tag);
        }
        refreshChosenTags();
        tagGroupAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initToolbarMenu() {
        titleView.setText("作品标签");
        rightTextView.setText("完成");
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                returnResult();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Launches the screen for a result. tags uses the same comma-separated form that returnResult
     * produces, so the screen can be reopened with its previous answer.
     */
    public static void start(Activity activity, int requestCode, String tags, int categoryId, int maxTagCount) {
        Intent intent = new Intent(activity, WriteBookSetTagActivity.class);
        intent.putExtra("chosen_tags", tags);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("max_tag_count", maxTagCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showTag(BookTags.ItemData itemData) {
        // 显示标签
        dismissProgressDialog();
        // Hands the loaded category's tag groups to the list adapter.
        tagGroupAdapter.addAll(itemData.tag_groups);
    }

    @Override
    public void showError(Exception ex) {
        // After a failure the list stays empty, but the chosen chips can still be edited and
        // returned.
        dismissProgressDialog();
        ToastUtil.showShortToast(context, "请求失败，请稍后重试");
    }

    /**
     * Nothing happens when the presenter finishes; the progress dialog is handled in showTag and
     * showError.
     */
    @Override
    public void complete() {

    }
}
