/*
 * Lets the user pick at most three book tags from three pages of 24 tags, or type custom ones, and
 * returns them to the caller as one comma-joined "tags" extra. onCreate builds the views, seeds
 * the selection from the incoming "tags" extra, shows the cached tag list, then refreshes it with
 * LoadDataTask, which rebuilds the pages and rewrites the cache. The selection lives in the static
 * insertion-ordered map; every change goes through createOrRemoveView, which redraws the three
 * chip views and tells the grid adapters to re-highlight. The map is read by the submit path
 * before finish(), because onDestroy empties it.
 */
package com.lordalio.module.write;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.util.StringUtils;
import com.lordalio.util.Tools;
import com.lordalio.widget.WrapContentHeightViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WriteSetBookTagActivity extends ActivityAnalyticsSupported implements View.OnClickListener {
	/**
	 * Selected tags, with the tag name as both key and value. Insertion order sets both the chip
	 * order and the order of the returned string. createOrRemoveView caps its size at 3, which the
	 * three-slot tv array relies on.
	 */
	public static LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	
	private View btnBack;
	private View btnSubmit;
	private View btnCustomTag;
	private ViewPagerAdapter mViewPagerAdapter;
	private WriteTagAdapter mAdapter1;
	private WriteTagAdapter mAdapter2;
	private WriteTagAdapter mAdapter3;
	private TextView tv0,tv1,tv2;
	/**
	 * Chip views filled in selection order by updateAllView. If the map held more than three
	 * entries, tv[i] would run past the array.
	 */
	private TextView[] tv = new TextView[3];
	private TextView tvTagCount,tvTagTitle;
	private WrapContentHeightViewPager mViewPager;
	/**
	 * Page lists handed to ViewPagerAdapter by reference, so clearAll also empties the lists the
	 * current adapter is showing.
	 */
	private ArrayList<ArrayList<BookTag>> datas = new ArrayList<ArrayList<BookTag>>();
	private ArrayList<BookTag> mData1 = new ArrayList<BookTag>();
	private ArrayList<BookTag> mData2 = new ArrayList<BookTag>();
	private ArrayList<BookTag> mData3 = new ArrayList<BookTag>();
	/**
	 * Page indicator dots, one per page, switched by updateView.
	 */
	private ImageView[] iv = new ImageView[3];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_tag_layout);
		
		// The order matters. Views must exist before listeners and setData touch them. setData
		// runs while the adapters are still null, so its calls skip notifyDataSetChanged, yet the
		// grids built later still highlight these tags because getView reads map. The cache is
		// shown first so the grid is filled before the network result arrives.
		initView();
		
		setListeners();
		
		setData();
		
		loadCache();
		
		new LoadDataTask().execute("");
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// The selection lasts only until the activity is destroyed, so the submit branch must read it
		// through dataFormat() before finish().
		if(map != null && map.size() > 0){
			map.clear();
		}
	}
	
	/**
	 * Each comma-separated part goes through the toggle in createOrRemoveView. A repeated tag
	 * therefore cancels itself: "a,b,a" leaves only b. A fourth distinct tag only shows the limit
	 * toast.
	 */
	private void setData(){
		String strTagList = getIntent().getStringExtra("tags");
		if (strTagList == null || strTagList.equals("")) {
			return;
		}else {
			if(strTagList.indexOf(",") == -1){
				createOrRemoveView(strTagList);
			} else {
				String[] tags = strTagList.split(",");
				for(int i = 0; i < tags.length; i++){
					createOrRemoveView(tags[i]);
				}
			}
		}
	}

	private void setListeners() {
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnCustomTag.setOnClickListener(this);
		// The first page is titled as recommended tags and the others as more tags. updateView
		// then moves the indicator to the new page.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(position == 0){
					tvTagTitle.setText("推荐标签");
				}
				else{
					tvTagTitle.setText("更多标签");
				}
				updateView(position);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// A chip's text is always a selected tag, so tapping it toggles that tag off.
		tv0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createOrRemoveView(tv0.getText().toString());
			}
		});
		tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createOrRemoveView(tv1.getText().toString());
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createOrRemoveView(tv2.getText().toString());
			}
		});
		
	}

	private void initView() {
		btnBack = findViewById(R.id.btnBack);
		btnSubmit = findViewById(R.id.btnSubmit);
		btnCustomTag = findViewById(R.id.btn_custom_tag);
		tvTagCount = (TextView)findViewById(R.id.tvTagCount);
		tvTagTitle =(TextView)findViewById(R.id.tv_tag_title);
		mViewPager = (WrapContentHeightViewPager)findViewById(R.id.viewpager);
		
		tv0 = (TextView)findViewById(R.id.tv0);
		tv1 = (TextView)findViewById(R.id.tv1);
		tv2 = (TextView)findViewById(R.id.tv2);
		tv[0] = tv0;
		tv[1] = tv1;
		tv[2] = tv2;
		
		ImageView iv0 = (ImageView)findViewById(R.id.iv0);
		ImageView iv1 = (ImageView)findViewById(R.id.iv1);
		ImageView iv2 = (ImageView)findViewById(R.id.iv2);
		iv[0] = iv0;
		iv[1] = iv1;
		iv[2] = iv2;
	}
	
	String CacheKey = "writetag";
	/**
	 * Shows the cached list only when it holds at least 72 tags, split 0–23, 24–47 and 48–71 into
	 * three pages. Any entries beyond 72 are ignored. With fewer entries or no cache, the pager
	 * stays empty until LoadDataTask succeeds. Parse failures are logged and otherwise ignored.
	 */
	public void loadCache()
	{
		try {
			String cacheConfigString = TangYuanApp.getInstance().getUrlCache(CacheKey);
			if(cacheConfigString!=null)
			{
				Gson gson =new Gson();
				List<BookTag> data = gson.fromJson(cacheConfigString, new TypeToken<List<BookTag>>(){}.getType());
				if(data != null && data.size() >= 72) {
					mData1.addAll(data.subList(0, 24));  
					mData2.addAll(data.subList(24, 48));  
					mData3.addAll(data.subList(48, 72)); 
					datas.add(mData1);
					datas.add(mData2);
					datas.add(mData3);
					mViewPagerAdapter = new ViewPagerAdapter(this, datas);
					mViewPager.setAdapter(mViewPagerAdapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the whole list, including any entries past 72, under CacheKey for the next loadCache.
	 */
	public void saveCache(List<BookTag> datas)
	{
		try
		{
			Gson gson =new Gson();
			String result = gson.toJson(datas,  new TypeToken<List<BookTag>>(){}.getType());
			TangYuanApp.getInstance().setUrlCache(result, CacheKey) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnSubmit) {
			Intent intent = new Intent();
			// Must run before finish(), because the destroy that follows finish() empties map.
			intent.putExtra("tags", dataFormat());
			setResult(RESULT_OK, intent);
			finish();
		} else if (v == btnCustomTag) {
			// This is the same three-tag limit that createOrRemoveView enforces, checked up front
			// so the dialog is not opened when the limit is already reached.
			if(map.keySet().size() == 3){
				Toast.makeText(this, "该作品标签数已达上限", Toast.LENGTH_SHORT).show();
			}else{
				showCustomTagDialog();
			}
			
		}
	}
	
	/**
	 * Puts a comma before every value and then drops the first character. For example, a and b
	 * give ",a,b" and then "a,b". An empty map gives "".
	 */
	private String dataFormat(){
		StringBuffer buffer = new StringBuffer();
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String value = entry.getValue();
			buffer.append("," + value);
		}
		return buffer.length() == 0 ? "" : buffer.substring(1).toString();
	}

	/**
	 * id is the page index 0–2. Exactly that dot is marked current and the rest are cleared.
	 */
	private void updateView(int id){
		for(int i = 0; i < iv.length; i++){
			ImageView imageview = iv[i];
			if(i == id){
				imageview.setImageResource(R.drawable.indecate_current);
			}
			else{
				imageview.setImageResource(R.drawable.indecate_none_current);
			}
		}
	}
	
	/**
	 * 创建或移除View
	 * 
	 * @param tagName
	 */
	private void createOrRemoveView(String tagName)
	{
		// Removal is always allowed, and the cap is checked only when adding. At three tags, a
		// fourth new tag returns after the toast, before any redraw, so the screen stays
		// unchanged.
		if(map.containsKey(tagName)){
			map.remove(tagName);
		}
		else
		{
			if(map.keySet().size() == 3){
				Toast.makeText(this, "该作品标签数已达上限", Toast.LENGTH_SHORT).show();
				return;
			}
			map.put(tagName, tagName);
		}
		updateAllView();
		// The adapters are null until the first ViewPagerAdapter is built. After that, notifying
		// all three redraws the highlight on every page, not just the visible one.
		if(mAdapter1 == null || mAdapter2 == null || mAdapter3 == null){
			
		}
		else{
			mAdapter1.notifyDataSetChanged();
	      	mAdapter2.notifyDataSetChanged();
	      	mAdapter3.notifyDataSetChanged();
		}
	}
   
	/**
	 * Hides all chips, then shows the first map.size() of them in insertion order. For example,
	 * with two tags, tv0 and tv1 are shown and tv2 stays INVISIBLE, which still takes its layout
	 * space. The tv3 view is shown only when nothing is selected.
	 */
	private void updateAllView(){
		removeAllView();
		int i = 0;
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			tv[i].setText(entry.getValue());
			tv[i].setVisibility(View.VISIBLE);
			i++;
		}
		tvTagCount.setText("已选标签(" + map.keySet().size() + ")");
		findViewById(R.id.tv3).setVisibility(map.size() == 0 ? View.VISIBLE : View.GONE);
	}
	
	private void removeAllView(){
		for(int i = 0; i < tv.length; i++){
			tv[i].setVisibility(View.INVISIBLE);
		}
	}
	
	private void showCustomTagDialog()
	{
		final EditText t = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// mShowing, a field of the dialog's superclass, is set false before validation and set
		// back to true only when a tag is accepted. The cancel button also restores it. Reflection
		// failures are only logged.
		builder.setTitle("请输入标签").setIcon(android.R.drawable.ic_dialog_info).setView(t).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// keep the dialog open while the input is invalid
				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String tagName = t.getText().toString().trim();
				// Both ASCII and full-width commas are removed, because the comma is the separator
				// in dataFormat and setData. A tag containing one would split into several tags on
				// the next round trip.
				tagName = tagName.replace(",", "");
				tagName = tagName.replace("，", "");
				// The length is measured by StringUtils.length and must be between 1 and 12.
				if(StringUtils.length(tagName) == 0){
					Toast.makeText(WriteSetBookTagActivity.this, "请输入有效标签", Toast.LENGTH_SHORT).show();
				}else if(StringUtils.length(tagName) > 12){
					Toast.makeText(WriteSetBookTagActivity.this, "标签最多输入6个汉字", Toast.LENGTH_SHORT).show();
				}else if(map.containsKey(tagName)){
					Toast.makeText(WriteSetBookTagActivity.this, "该标签已添加", Toast.LENGTH_SHORT).show();
				}else{
					createOrRemoveView(tagName);
					try {
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
	}
	
	/**
	 * A grid that measures every row instead of scrolling, so the pager can size itself to the
	 * full grid height. Integer.MAX_VALUE >> 2 is used because a MeasureSpec keeps its mode in the
	 * top two bits, so the size must fit in the remaining 30.
	 */
	class ViewGridView extends GridView {
		public ViewGridView (Context context){
			super(context);
		}
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}	
	
	/**
	 * Builds all three grids once in the constructor and reuses them. instantiateItem and
	 * destroyItem only attach and detach the cached view at that index, and the page object is the
	 * view itself.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		private List<GridView> mViews = new ArrayList<GridView>();
		private ArrayList<ArrayList<BookTag>> datas = new ArrayList<ArrayList<BookTag>>();
		private Context ctx;

		public ViewPagerAdapter(Context ctx, ArrayList<ArrayList<BookTag>> datas) {
			this.ctx = ctx;
			this.datas = datas;
			initData();
		}
		
		private void initData(){
			// Fixed at three pages, so datas must hold at least three lists or get(i) throws. Both
			// callers add exactly three.
			for(int i = 0; i < 3; i++){
				ViewGridView gv = new ViewGridView (ctx);
				ViewGroup.LayoutParams  lp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				gv.setLayoutParams(lp);
				gv.setNumColumns(4);
				gv.setVerticalSpacing(10);
				gv.setHorizontalSpacing(10);
				gv.setPadding(Tools.dip2px(WriteSetBookTagActivity.this, 10), 0,
						Tools.dip2px(WriteSetBookTagActivity.this, 10), 0);
				// A transparent selector keeps the press highlight from covering the grey
				// background that marks a selected tag.
				gv.setSelector(new ColorDrawable(0));
				final ArrayList<BookTag> booktags = this.datas.get(i);
				if(i == 0){
					// Each new pager overwrites these fields, so createOrRemoveView always
					// notifies the adapters of the grids currently shown.
					mAdapter1 = new WriteTagAdapter(WriteSetBookTagActivity.this, booktags);
					gv.setAdapter(mAdapter1);
				}
				else if(i == 1){
					mAdapter2 = new WriteTagAdapter(WriteSetBookTagActivity.this, booktags);
					gv.setAdapter(mAdapter2);
				}
				else if(i ==2){
					mAdapter3 = new WriteTagAdapter(WriteSetBookTagActivity.this, booktags);
					gv.setAdapter(mAdapter3);
				}
				
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// booktags is the list captured for this page, so position indexes within
						// that page's 24 tags.
						BookTag t = booktags.get(position);
						if(t != null){
							createOrRemoveView(t.getName());
						}
						
					}
				});

				mViews.add(gv);
			}
			
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			GridView gv = mViews.get(position);
			container.removeView(gv);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView gv = mViews.get(position);
			container.addView(gv);
			return gv;
		}
		
		@Override
		public int getCount() {
			return mViews.size();
		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Fetches the tag list off the UI thread. An ErrorMsgException is logged and yields null,
	 * which onPostExecute ignores. Other exceptions are not caught here.
	 */
	public class LoadDataTask extends AsyncTask<String, String, ArrayList<BookTag>>{

		@Override
		protected ArrayList<BookTag> doInBackground(String... params) {
			ArrayList<BookTag> writeTags=null;
			try {
				writeTags = (ArrayList<BookTag>)DiscoverJAOImpl.getInstance().getWriteTags();
			} catch (ErrorMsgException ex) {
				ex.printStackTrace();
			}
			return writeTags;
		}
		
		@Override
		protected void onPostExecute(ArrayList<BookTag> result) {
			super.onPostExecute(result);
			// The same 72-tag threshold as loadCache. clearAll must run before addAll, because
			// after a cache load each page already holds 24 tags and would otherwise grow to 48.
			if(result!=null && result.size()>=72)
			{
				saveCache(result);
				
				clearAll();
				mData1.addAll(result.subList(0, 24));  
				mData2.addAll(result.subList(24, 48));  
				mData3.addAll(result.subList(48, 72)); 
				
				datas.add(mData1);
				datas.add(mData2);
				datas.add(mData3);
				
				mViewPagerAdapter = new ViewPagerAdapter(WriteSetBookTagActivity.this, datas);
				mViewPager.setAdapter(mViewPagerAdapter);
			}
		}
		
	}

	private void clearAll() {
		mData1.clear();
		mData2.clear();
		mData3.clear();
		datas.clear();
	}
	
	/**
	 * Tag grid adapter for one page, showing each tag's name and reading map to mark the selected
	 * ones.
	 */
	class WriteTagAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private List<BookTag> datas;

		public WriteTagAdapter(Context ctx, List<BookTag> datas) {
			this.context = ctx;
			this.datas = datas;
			mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return datas.size();
		}
		
		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BookTag tag = datas.get(position);
			ItemHolder holder;
			// The first use inflates tag_item and stores its views in an ItemHolder. Recycled rows
			// reuse the holder from getTag.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = mInflater.inflate(R.layout.tag_item, null);
				holder.rootView = convertView.findViewById(R.id.rootView);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			
			if (tag != null) {
				holder.position = position;
				// Both branches set the background, so a recycled row never keeps the previous
				// tag's selection colour.
				if(!map.containsKey(tag.getName())){
					holder.rootView.setBackgroundColor(Color.WHITE);
				}
				else{
					holder.rootView.setBackgroundColor(Color.parseColor("#FFF1F1F1"));
				}
				holder.tv1.setText(tag.getName());
				holder.tv1.setTag(position);
			}
			return convertView;
		}

		private class ItemHolder {
			private View rootView;
			private TextView tv1;
			int position;
		}
	}
	
}
