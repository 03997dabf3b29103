/*
 * Provides an emoticon panel that turns taps on emoticon grids into edits of a bound EditText.
 * After inflation it pulls page lists from the EmoticonManager singleton and builds one GridView
 * per page. It pages those grids through a ViewPager whose page indicator dots and two tab
 * backgrounds follow the current page. The huli pages, along with their dots, long-press preview
 * popup and touch handling, exist only once the custom block container is visible, which reload()
 * arranges. setEditText must be called before any item click, since onItemClick reads and edits
 * that field without a null check.
 */
package com.lordalio.module.emoticon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.manager.AppPrefs;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	/**
	 * Page lists taken from EmoticonManager in onFinishInflate; each inner list becomes one grid
	 * page.
	 */
	private List<List<EmoticonItem>> emojiPages;
	private List<List<EmoticonItem>> huliPages;
	
	/**
	 * Adapters in pager order, with emoji pages first and then huli pages, so
	 * gridviewAdapters.get(currentPage) is the adapter of the page on screen; onItemClick and
	 * onItemLongClick depend on this ordering.
	 */
	private List<EmoticonAdapter> gridviewAdapters;
	
	private ViewPager viewPager;
	private LinearLayout faceDotsLayout;
	private LinearLayout customDotsLayout;
	private View adjustableContainer;
	
	private View customBlockContainer;
	private View faceEnterTab;
	private View customEnterTab;
	
	private ArrayList<View> emojiGridViewList;
	private ArrayList<View> huliGridViewList;
	private ArrayList<ImageView> faceDotsList;
	private ArrayList<ImageView> customDotsList;
	
	private Context context;
	
	private EditText editText;
	/**
	 * Index of the ViewPager page on screen, updated by onPageSelected and reset to 0 whenever the
	 * adapter is replaced.
	 */
	private int currentPage = 0;
	
	private PopupWindow popupWindow;
	private ImageView imageView;
	
	private CorpusSelectedListener listener;
	
	//点击汤小狸表情时是否同时插入到输入框
	private boolean emojiLongClick = true;
	
	/**
	 * Set by a long press and cleared by the next 汤小狸 click or the next touch down.
	 */
	private boolean isItemLongClick = false;
	
	public FaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}
	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * 初始化資料
	 */
	private void setUp() {
		// bindViews must run first because every later step dereferences the bound views;
		// initGridViews must also precede createFaceDots, which counts emojiGridViewList.
		bindViews();
		enterAction();
		initGridViews();
		/* 加載dot */
		createFaceDots();
		setupViewPager();
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		// Child views only exist after inflation finishes, so setup is deferred to this callback
		// instead of the constructors.
		emojiPages = EmoticonManager.getInstance().emojiPages;
		huliPages = EmoticonManager.getInstance().huliPages;
		setUp();
	}
	
	/**
	 * 设置ViewPager的页面并监听页码切换
	 */
	private void setupViewPager() {
		// The huli grids are paged only while the custom block is shown; otherwise the pager holds
		// emoji pages alone, and the tab and dot logic for custom pages is never reached.
		if (customBlockContainer.getVisibility() == View.VISIBLE) {
			ArrayList<View> allGridViews = new ArrayList<View>();
			allGridViews.addAll(emojiGridViewList);
			allGridViews.addAll(huliGridViewList);
			viewPager.setAdapter(new EmoticonPagerAdapter(allGridViews));
		} else {
			viewPager.setAdapter(new EmoticonPagerAdapter(emojiGridViewList));
		}
		viewPager.setCurrentItem(0);
		currentPage = 0;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// Positions below the emoji page count belong to the emoji set; the rest map to
				// custom dots by subtracting that count, e.g. with 3 emoji pages, position 4
				// selects custom dot 1.
				if (position < emojiGridViewList.size()) {
					faceDotsLayout.setVisibility(View.VISIBLE);
					customDotsLayout.setVisibility(View.GONE);
					selectFaceDot(position);
					faceEnterTab.setBackgroundColor(Color.parseColor("#F4F4F4"));
					customEnterTab.setBackgroundColor(Color.WHITE);
				} else {
					faceDotsLayout.setVisibility(View.GONE);
					customDotsLayout.setVisibility(View.VISIBLE);
					selectCustomDot(position - emojiGridViewList.size());
					faceEnterTab.setBackgroundColor(Color.WHITE);
					customEnterTab.setBackgroundColor(Color.parseColor("#F4F4F4"));
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
	}
	
	/**
	 * 初始化gridview界面，并且给gridview里装载表情资源
	 */
	private void initGridViews() {
		emojiGridViewList = new ArrayList<View>();
		huliGridViewList = new ArrayList<View>();
		// Rebuilt from scratch on every call, so reload() does not append duplicates to the
		// previous lists.
		gridviewAdapters = new ArrayList<EmoticonAdapter>();
		
		for (int i = 0; i < emojiPages.size(); i++) {
			GridView emojiGridView = new GridView(this.context);
			EmoticonAdapter emoticonAdapter = new EmoticonAdapter(this.context, emojiPages.get(i));
			emojiGridView.setAdapter(emoticonAdapter);
			gridviewAdapters.add(emoticonAdapter);
			emojiGridView.setOnItemClickListener(this);
			// Emoji pages use 7 columns; resetEmojiContainerHeight divides emojiPageSize by the
			// same 7 to get the row count.
			emojiGridView.setNumColumns(7);
			emojiGridView.setBackgroundColor(Color.TRANSPARENT);
			emojiGridView
					.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			emojiGridView.setCacheColorHint(0);
			emojiGridView.setPadding(5, 0, 5, 0);
			emojiGridView.setSelector(new ColorDrawable(
					Color.TRANSPARENT));
			emojiGridView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			emojiGridView.setGravity(Gravity.CENTER);
			emojiGridViewList.add(emojiGridView);
		}
		
		// Huli grids are built only when the custom block is visible, so reload() must make it
		// visible before calling this.
		if (customBlockContainer.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < huliPages.size(); i++) {
				final GridView huliGridView = new GridView(this.context);
				EmoticonTextAdapter huliAdapter = new EmoticonTextAdapter(this.context, huliPages.get(i));
				huliGridView.setAdapter(huliAdapter);
				gridviewAdapters.add(huliAdapter);
				huliGridView.setOnItemClickListener(this);
				huliGridView.setOnItemLongClickListener(this);
				huliGridView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A fresh press clears any flag left by an earlier long press whose click
						// never arrived.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							isItemLongClick = false;
						}
						// 实例化并触发 OnTouchEvent 事件
						new GestureDetector(getContext(), new PressGestureListener(huliGridView)).onTouchEvent(event);
						// Lifting or cancelling the finger hides the long-press preview, so it
						// stays up only while held.
						if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && popupWindow != null && popupWindow.isShowing() ) {
							popupWindow.dismiss();
						}
						// Returning false leaves the event to the GridView, so normal click,
						// long-click and scroll handling still run.
						return false;
					}
				});
				// Six columns, matching the divisor used for huliPageSize in
				// resetEmojiContainerHeight.
				huliGridView.setNumColumns(6);
				huliGridView.setBackgroundColor(Color.TRANSPARENT);
				huliGridView
						.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				huliGridView.setCacheColorHint(0);
				huliGridView.setPadding(5, 0, 5, 0);
				huliGridView.setSelector(new ColorDrawable(
						Color.TRANSPARENT));
				huliGridView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				huliGridView.setGravity(Gravity.CENTER);
				huliGridViewList.add(huliGridView);
			}
		}
		
		/* set底部表情区域的高度 */
		resetEmojiContainerHeight();
	}
	
	/**
	 * GRIDview 点击事件 监听
	 */
	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is picked by currentPage rather than by parent, relying on gridviewAdapters
		// sharing the pager's order.
		EmoticonItem emoticonItem = (EmoticonItem) gridviewAdapters.get(currentPage).getItem(position);
		if(emoticonItem.getResId() == R.drawable.w_sticker_del){
			// Backspace behaviour: looks at the character just before the cursor; nothing happens
			// when the cursor is at position 0.
			int selection  = editText.getSelectionStart();
            String s = editText.getText().toString();
            if (selection > 0) {
                String text = s.substring(selection - 1, selection);
                        //实现删除文字功能
                        if ("]".equals(text)) {
                            // A trailing "]" deletes back to the last "[" as one token, e.g.
                            // "hi[smile]" with the cursor at 9 finds "[" at 2 and deletes 2 to 9,
                            // leaving "hi"; without a "[" it falls through to a single-character
                            // delete.
                            int start = s.substring(0, selection).lastIndexOf("[");
                            if (start != -1) {
                                editText.getText().delete(start,selection);
                                // The analytics call is repeated before each early return so every
                                // exit path records the click.
                                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                                return;
                            }
                        }
                editText.getText().delete(selection - 1, selection);
            }
		}
		if(!TextUtils.isEmpty(emoticonItem.getName())){
			if(listener!=null){
				// The listener hears about every named item before any insertion, including items
				// that end up not inserted.
				listener.onCorpusSelected(emoticonItem);
			}
			if(emoticonItem.getName().contains("汤小狸")){
				// A long press on a huli grid returns false, which leaves the press unconsumed, so
				// the grid may still deliver this click on release; the flag makes that click do
				// nothing.
				if(isItemLongClick){
					isItemLongClick = false;
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				// Named 汤小狸 items are broadcast over EventBus; emojiLongClick then decides whether
				// they are also inserted as text.
				EventBus.getDefault().post(new EmoticonMessage(emoticonItem));
				isItemLongClick = false;
				if(!emojiLongClick){
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
			}
			// Inserts an image span at the cursor, replacing no selected text.
			SpannableString span = EmoticonManager.getInstance().toSpannableWithIcon(getContext(), emoticonItem.getResId(), emoticonItem.getName());
			int selectionStart = editText.getSelectionStart();
			editText.getText().insert(selectionStart, span);
		}
		
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
	
	/**
	 * 点击事件处理
	 */
	private void enterAction() {
		faceEnterTab.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				faceEnterTab.setBackgroundColor(Color.parseColor("#F4F4F4"));
				customEnterTab.setBackgroundColor(Color.WHITE);
				// Page 0 is always the first emoji page.
				viewPager.setCurrentItem(0);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		customEnterTab.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				faceEnterTab.setBackgroundColor(Color.WHITE);
				customEnterTab.setBackgroundColor(Color.parseColor("#F4F4F4"));
				// The index equal to the emoji page count is the first huli page; it only exists
				// after reload() has added the huli grids.
				viewPager.setCurrentItem(emojiGridViewList.size());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	/**
	 * 初始化控件
	 */
	private void bindViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_face_grid);
		faceDotsLayout = (LinearLayout) findViewById(R.id.ll_dice_container);
		customDotsLayout = (LinearLayout) findViewById(R.id.ll_custom_face_container);
		adjustableContainer = findViewById(R.id.include_sticker_container);
		customBlockContainer = findViewById(R.id.include_custom_face_block_container);
		faceEnterTab = findViewById(R.id.fl_dice_face);
		customEnterTab = findViewById(R.id.fl_custom_face);
	}
	
	/**
	 * 加载底部dot小圆点
	 */
	private void createFaceDots() {
		// Clearing first keeps repeated calls from stacking dots from earlier builds.
		faceDotsLayout.removeAllViews();
		faceDotsList = new ArrayList<ImageView>();
		for (int i = 0; i < emojiGridViewList.size(); i++) {
			ImageView faceDotsItem = new ImageView(context);
			faceDotsItem.setBackgroundResource(R.drawable.w_sticker_dot_untouch);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			// These sizes and margins are raw pixels, since LayoutParams fields are in px.
			layoutParams.width = 8;
			layoutParams.height = 8;
			faceDotsLayout.addView(faceDotsItem, layoutParams);
			if (i == 0) {
				// The first dot starts selected to match setupViewPager resetting to page 0.
				faceDotsItem.setBackgroundResource(R.drawable.w_sticker_dot_click);
			}
			faceDotsList.add(faceDotsItem);
		}
	}
	
	private void createCustomDots() {
		customDotsLayout.removeAllViews();
		customDotsList = new ArrayList<ImageView>();
		for (int i = 0; i < huliGridViewList.size(); i++) {
			ImageView faceDotsItem = new ImageView(context);
			faceDotsItem.setBackgroundResource(R.drawable.w_sticker_dot_untouch);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			customDotsLayout.addView(faceDotsItem, layoutParams);
			if (i == 0) {
				faceDotsItem.setBackgroundResource(R.drawable.w_sticker_dot_click);
			}
			customDotsList.add(faceDotsItem);
		}
	}
	
	/**
	 * 显示自定义表情区并重新加载
	 */
	public void reload(boolean emojiLongClick) {
		// Stored before the rebuild, and read on each later 汤小狸 click.
		this.emojiLongClick = emojiLongClick;
		
		// Must come before initGridViews and the height calculation, both of which branch on this
		// visibility.
		customBlockContainer.setVisibility(View.VISIBLE);
		initGridViews();
		createFaceDots();
		createCustomDots();
		setupViewPager();
	}
	
	/**
	 * 绑定editText
	 * @param edit
	 */
	public void setEditText(EditText edit){
		editText = edit;
	}
	
	/**
	 * 在原点击事件针对显示预览图作出处理
	 * @param listener
	 */
	public void setOnCorpusSelectedListener(CorpusSelectedListener listener){
		this.listener = listener;
	}
	
	/**
	 * 动态设置底部表情区域高度 
	 */
	public void resetEmojiContainerHeight(){
		// Skipped in the layout editor, which cannot read system settings or app preferences.
		if(isInEditMode()){
			return;
		}
		String inputMethod = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// The panel height is saved per keyboard, keyed by the default input method id, with ""
		// used when none is set.
		int containerHeight = AppPrefs.getInstance().getIntPrefWithDefault(inputMethod == null ? "" : inputMethod);
		if(customBlockContainer.getVisibility()==View.VISIBLE){
			// The visible custom block takes 40dp, which is removed from the emoji area.
			containerHeight = containerHeight - DisplayUtil.dip2px(this.context, 40);
		}
		adjustableContainer.getLayoutParams().height = containerHeight;
		
		int emojiRowNum = (int) Math.ceil(EmoticonManager.emojiPageSize / 7.0);
		// Splits the leftover height into rowNum+1 equal gaps around rows of 36dp cells; e.g. with
		// 21 items per page (3 rows), a 600px container and 36dp as 108px, (600-324)/4 = 69px
		// gaps, 58px top padding and 79px bottom padding.
		int emojiSpaceHeight = (containerHeight - DisplayUtil.dip2px(this.context, 36)*emojiRowNum)/(emojiRowNum+1);
		for(int i=0;i<emojiGridViewList.size();i++){
			View view =emojiGridViewList.get(i);
			if(view instanceof GridView){
				view.setPadding(0, (int) (0.85 * emojiSpaceHeight), 0, (int) (emojiSpaceHeight * 1.15));
				((GridView) view).setVerticalSpacing(emojiSpaceHeight);
			}
		}
		
		int huliRowNum = (int) Math.ceil(EmoticonManager.huliPageSize / 6.0);
		// Same split for huli rows, but with 6 columns and 50dp cells.
		int huliSpaceHeight = (containerHeight - DisplayUtil.dip2px(this.context, 50)*huliRowNum)/(huliRowNum+1);
		for(int i=0;i<huliGridViewList.size();i++){
			View view = huliGridViewList.get(i);
			if(view instanceof GridView){
				view.setPadding(0, (int) (huliSpaceHeight * 0.85), 0, (int) (huliSpaceHeight * 1.15));
				((GridView) view).setVerticalSpacing(huliSpaceHeight);
			}
		}
	}
	
	public void selectCustomDot(int index){
		// An index outside the list leaves every dot unselected.
		for(int i=0;i<customDotsList.size() ;i++){
			if(i==index){
				customDotsList.get(i).setBackgroundResource(R.drawable.w_sticker_dot_click);
			}else{
				customDotsList.get(i).setBackgroundResource(R.drawable.w_sticker_dot_untouch);
			}
		}
	}
	
	public void selectFaceDot(int index){
		for(int i=0;i<faceDotsList.size() ;i++){
			if(i==index){
				faceDotsList.get(i).setBackgroundResource(R.drawable.w_sticker_dot_click);
			}else{
				faceDotsList.get(i).setBackgroundResource(R.drawable.w_sticker_dot_untouch);
			}
		}
	}
	
	/**
	 * Callback fired from onItemClick for every clicked item that has a non-empty name.
	 */
	public interface CorpusSelectedListener {

		/**
		 * 发生素材项点击时传出该素材对象
		 */
		public void onCorpusSelected(EmoticonItem item);

	}
	
	/**
	 * Once a press is recognised, it stops the grid's parents, such as the ViewPager, from
	 * intercepting the touch, so holding a sticker for its preview does not turn into a page
	 * swipe.
	 */
	class PressGestureListener extends GestureDetector.SimpleOnGestureListener{

		private GridView gridView;

		public PressGestureListener(GridView gridView) {
			super();
			this.gridView = gridView;
		}

	      @Override
	      public void onShowPress(MotionEvent e) {
	      //按下时禁止父控件拦截触摸事件
	    	  gridView.requestDisallowInterceptTouchEvent(true);
	      }

		}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Set before the preview so that the click which may follow on release is ignored for 汤小狸
		// items.
		isItemLongClick = true;
		//获取预览view 
		EmoticonItem emoticon = (EmoticonItem) gridviewAdapters.get(currentPage).getItem(position);
		// The popup and its ImageView are created on the first long press and reused afterwards;
		// only the image changes.
		if (null == popupWindow) {
			// 一个自定义的布局，作为显示的内容
			View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_preview_sticker, null);
			imageView = (ImageView) contentView.findViewById(R.id.sticker_preivew_iv);
			imageView.setAdjustViewBounds(true);

			popupWindow = new PopupWindow(contentView, DisplayUtil.dip2px(getContext(), 80),
					DisplayUtil.dip2px(getContext(), 80));
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}

		ImageLoadUtil.displayImage(imageView, null, emoticon.getResId());

		// A cell touching the screen's right edge gets the popup below it; any other cell gets it
		// above, shifted up by the popup height plus the cell height.
		if (view.getRight() == DisplayUtil.getScreenSize(getContext())[0]) {
			// Centres the 80dp popup on the cell, e.g. a 180px cell with 80dp as 240px gives an
			// offset of -30px.
			int offSetX = (view.getWidth() - DisplayUtil.dip2px(getContext(), 80)) / 2;
			popupWindow.showAsDropDown(view, offSetX, 0);
		} else {
			int offSetX = (view.getWidth() - DisplayUtil.dip2px(getContext(), 80)) / 2;
			int offSetY = -(DisplayUtil.dip2px(getContext(), 80) + view.getHeight());
			popupWindow.showAsDropDown(view, offSetX, offSetY);
		}
		// Not consuming the long press is what allows the follow-up click that isItemLongClick
		// suppresses.
		return false;
	}
}
