/*
 * Shows the category tag groups in a bottom-anchored dialog whose content slides down from above
 * once attached and slides back up before the dialog is really dismissed. createContentView builds
 * a CategoryTagGroupAdapter from the categories, the click callback and the selected tag id, so
 * those must be set before the content is built. After that, changeSelectedTagId forwards new ids
 * to the adapter. Two flags are set while either slide runs, and until it finishes, touches and
 * the Back key do nothing.
 */
package com.lordalio.module.discover.category;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.discover.category.adapter.CategoryTagGroupAdapter;
import com.lordalio.module.discover.category.callback.CategoryItemClickCallback;
import com.lordalio.widget.WrapContentListView;

import java.util.List;

/**
 * @Description 分类展示dialog
 */
public class CategoryTagDialog extends BaseDialog implements View.OnClickListener{
    /**
     * Both translations are relative to the content's own height: the show slide moves from -1.0
     * (one full height above) to 0, the dismiss slide from 0 to -1.0, each lasting
     * innerAnimDuration milliseconds.
     */
    private Animation innerShowAnim, innerDismissAnim;
    private int innerAnimDuration = 350;
    /**
     * Each flag is true only between onAnimationStart and onAnimationEnd of its slide;
     * dispatchTouchEvent and onBackPressed read them.
     */
    private boolean isInnerShowAnim, isInnerDismissAnim;
    //列表视图
    private ScrollView layout_container;
    private WrapContentListView list_category_group;
    private CategoryTagGroupAdapter categoryTagGroupAdapter;
    //数据
    private List<Category> categories;
    //选中分类id
    private int selectedTagId;
    //回调接口
    public CategoryItemClickCallback categoryItemClickCallback;
    
    /**
	 * @param context
	 * @param categories
	 */
    public CategoryTagDialog(Context context, List<Category> categories) {
        super(context, R.style.BaseDialogStyle);
        // contentHeight is the screen height minus the status bar and 46dp. For example, 1920 − 72 −
        // 138 (46dp at density 3) = 1710 px.
        contentHeight = DisplayUtil.getScreenSize(context)[1] - 
        		DeviceUtil.getStatusBarHeight(context) - DisplayUtil.dip2px(context, 46);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = (int) contentHeight;
        innerShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,
        		Animation.RELATIVE_TO_SELF,0.0f,
        		Animation.RELATIVE_TO_SELF,-1.0f,
        		Animation.RELATIVE_TO_SELF, 0.0f);
        innerDismissAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,
        		Animation.RELATIVE_TO_SELF,0.0f,
        		Animation.RELATIVE_TO_SELF,0.0f,
        		Animation.RELATIVE_TO_SELF,-1.0f);
        this.categories = categories;
    }

    @Override
    public View createContentView() {
        layout_container = (ScrollView) LayoutInflater.from(context).inflate(R.layout.dialog_category_group, null);
        list_category_group = (WrapContentListView) layout_container.findViewById(R.id.list_category_group);
        // The adapter gets the callback and the selected id as they are at this moment. A callback
        // set later through setCategoryItemClickCallback does not reach this adapter, while later
        // tag ids still do through changeSelectedTagId.
        categoryTagGroupAdapter = new CategoryTagGroupAdapter(getContext(), categories, this.categoryItemClickCallback,true,selectedTagId);
        list_category_group.setAdapter(categoryTagGroupAdapter);
        setActionListener();
        return layout_container;
    }
    
	/**
	 * 更新选中分类id，刷新界面
	 * @param selectedTagId
	 */
    public void changeSelectedTagId(int selectedTagId){
    	// The id is stored first so that content built later starts with it; the adapter exists
    	// only after createContentView.
    	this.selectedTagId = selectedTagId;
    	if(categoryTagGroupAdapter != null){
    		this.categoryTagGroupAdapter.changeSelectedTagId(selectedTagId);
    	}
    }

    private void setActionListener(){
    	
    }

    @Override
    public void onClick(View v) {
        v.getId();
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The system dim is replaced by painting rootLayout with #7F000000, black at 127/255 alpha.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        rootLayout.setBackgroundColor(Color.parseColor("#7F000000"));
        // TOP places the content against the upper edge of the root, matching a slide that enters
        // from above.
        rootLayout.setGravity(Gravity.TOP);
    }

    @Override
    public boolean prepareContent() {
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The slide-in starts here, once the window is attached, rather than in the constructor.
        showWithAnim();
    }

    @Override
    public void dismiss() {
        // The real dismissal is deferred to dismissDialog when the slide-out ends. The listener
        // below is notified straight away, before the window is gone.
        dismissWithAnim();
        if(onDialogDismissListener != null){
        	onDialogDismissListener.onDismiss();
        }
    }

    protected void showWithAnim(){
        if(innerShowAnim != null){
            innerShowAnim.setDuration(innerAnimDuration);
            innerShowAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isInnerShowAnim = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isInnerShowAnim = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentLayout.startAnimation(innerShowAnim);
        }
    }

    protected void dismissWithAnim(){
        // With no dismiss animation the dialog closes at once; otherwise dismissDialog runs only
        // from onAnimationEnd, 350 ms later.
        if(innerDismissAnim != null){
            innerDismissAnim.setDuration(innerAnimDuration);
            innerDismissAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isInnerDismissAnim = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isInnerDismissAnim = false;
                    dismissDialog();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentLayout.startAnimation(innerDismissAnim);
        }else{
            dismissDialog();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch while a slide is running, so taps cannot reach the
        // list or start another dismiss mid-animation.
        if(isInnerShowAnim  || isInnerDismissAnim){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back is dropped during either slide; otherwise the base handling runs.
        if(!isInnerShowAnim && !isInnerDismissAnim) {
            super.onBackPressed();
        }
    }

    /**
     * This listener is optional: dismiss() calls it when the slide-out starts, and when it is null
     * no one is told.
     */
    private OnDialogDismissListener onDialogDismissListener;
    public interface OnDialogDismissListener{
    	void onDismiss();
    }
    
    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
		this.onDialogDismissListener = onDialogDismissListener;
	}
    
	/**
	 * @param categoryItemClickCallback the categoryItemClickCallback to set
	 */
	public void setCategoryItemClickCallback(CategoryItemClickCallback categoryItemClickCallback) {
		this.categoryItemClickCallback = categoryItemClickCallback;
	}
	
}
