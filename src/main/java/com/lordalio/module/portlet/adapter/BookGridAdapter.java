/*
 * Binds book rank elements to grid cells: a cover sized from the screen width and column count,
 * the book name, the author nickname and, when tags are enabled, the first tag word plus a delete
 * control. Tapping the small delete icon opens an animated dimming overlay on that cell and
 * records its holder as the target; opening another cell's overlay first hides the previous
 * target's overlay. Tapping the overlay background only hides it. Tapping the real delete button
 * hides it and passes the item to the registered listener. The listener decides whether to call
 * deleteData.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BookGridAdapter extends CommonAdapter<BookBaseRankElement>{
	private Context context;
	private boolean showTag;
	private boolean showDelete;
	
	/**展示的列数*/
	private int numColumns = 2;
	
	private BookGridAdapter(Context ctx, List<BookBaseRankElement> mDatas,
			int itemLayoutId) {
		super(ctx, mDatas, itemLayoutId);
	}

	/**
	 * Fixes the item layout; the delete icon starts visible only if an account is logged in when
	 * the adapter is built.
	 */
	public BookGridAdapter(Context ctx) {
		this(ctx, null, R.layout.item_book_grid);
		context = ctx;
		showDelete = AccountManager.getInstance().isLogined();
	}

	/**
	 * Does not notify, so the new count applies only when cells are next bound.
	 */
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	@Override
	public void updateData(List<BookBaseRankElement> list) {
		// The backing list is refilled in place, and a null list leaves the grid empty.
		mDatas.clear();
		mDatas.addAll(list == null ? new ArrayList<BookBaseRankElement>() : list);
		notifyDataSetChanged();
	}

	@Override
	public void addData(List<BookBaseRankElement> list) {
		mDatas.addAll(list == null ? new ArrayList<BookBaseRankElement>() : list);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes every element with this id; i-- re-checks the index that the next element shifted
	 * into. For ids [3,5,5,7] and bookid 5, both 5s go and [3,7] is left.
	 */
	public void deleteData(int bookid){
		for(int i = 0;i<getCount();i++){
			if(mDatas.get(i).getId()==bookid){
				mDatas.remove(i);
				i--;
			}
		}
		notifyDataSetChanged();
	}
	
	public void setShowDelete(boolean showDelete){
		this.showDelete = showDelete;
		notifyDataSetChanged();
	}

	@Override
	public void convert(final CommonViewHolder commonViewHolder,
			final BookBaseRankElement itemData) {
		ImageView book = (ImageView) commonViewHolder.getView(R.id.iv_item_book_grid_image);
		if (itemData != null && itemData.getCover_url() != null) {
			ImageLoadUtil.displayImage(book,
					itemData.getCover_url().replace(".jpg", "_m.jpg"), 
					R.drawable.nocover320_200, 
					true,
					true);
		} else {
			// Used when there is no item or no cover URL.
			ImageLoadUtil.displayImage(book, "drawable://2130838535",
					R.drawable.nocover320_200);
		}
		int[] size = DisplayUtil.getScreenSize(context);
		ViewGroup.LayoutParams param = book.getLayoutParams();
		// Screen width minus 36dp of margins, split per column. At 1080px wide with density 3 and
		// 2 columns, (1080-108)/2 = 486px wide, and height 486/8*5 truncates to 303, giving an 8:5
		// cover.
		param.width = (size[0] - DisplayUtil.dip2px(context, 36))/numColumns;
		param.height= (int) (param.width/8f*5f);
		book.setLayoutParams(param);
		commonViewHolder.setText(R.id.tv_item_book_grid_name,itemData.getName());
		commonViewHolder.setText(R.id.tv_item_book_grid_by,
				"by:"+itemData.getAuthor_tag().getNickname());
		// When showTag is false, none of the tag or delete views are touched here.
		if(showTag){
			commonViewHolder.getView(R.id.block_book_grid_tag).setVisibility(View.VISIBLE);
			List<String> tagwords = itemData.getTag_words();
			if(tagwords==null||tagwords.size()==0){
				commonViewHolder.getView(R.id.tv_item_book_grid_tag).setVisibility(View.GONE);
			}else{
				commonViewHolder.getView(R.id.tv_item_book_grid_tag).setVisibility(View.VISIBLE);
				// Only the first tag word is shown.
				commonViewHolder.setText(R.id.tv_item_book_grid_tag,itemData.getTag_words().get(0));
			}
			if(showDelete){
				commonViewHolder.getView(R.id.iv_item_book_grid_delete).setVisibility(View.VISIBLE);
				commonViewHolder.getView(R.id.iv_item_book_grid_delete).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// showDeleteView hides the old target's overlay before this holder
								// becomes the new target.
								showDeleteView(commonViewHolder, itemData);
								BookGridAdapter.this.targetViewHolder = commonViewHolder;
							}
						});
			}else{
				// INVISIBLE keeps the icon's space, and the listener is cleared so a recycled cell
				// keeps no stale handler.
				commonViewHolder.getView(R.id.iv_item_book_grid_delete).setVisibility(View.INVISIBLE);
				commonViewHolder.getView(R.id.iv_item_book_grid_delete).setOnClickListener(null);
			}
			// Bound whenever tags are shown, regardless of showDelete.
			commonViewHolder.getView(R.id.iv_item_book_grid_delete_real).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearDeleteViews();
					if(listener!=null){
						listener.onClick(itemData);
					}
				}
			});
		}
	}

	/**
	 * Does not notify; set it before data is bound.
	 */
	public void showTag(boolean flag) {
		this.showTag = flag;
	}

	private void showDeleteView(final CommonViewHolder commonViewHolder,final BookBaseRankElement itemData){
		clearDeleteViews();
		commonViewHolder.getView(R.id.block_book_grid_delete).setVisibility(View.VISIBLE);
		final ImageView bg = (ImageView) commonViewHolder.getView(R.id.civ_item_book_grid_delete_bg);
		ViewGroup.LayoutParams lp = bg.getLayoutParams();
		// The overlay covers the cell's current measured size, which is zero before the first
		// layout pass.
		lp.width = commonViewHolder.getConvertView().getWidth();
		lp.height = commonViewHolder.getConvertView().getHeight();
		bg.setLayoutParams(lp);
		bg.setImageDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
		// The dim layer grows from 0.2x to 2x around its centre over 400ms.
		ScaleAnimation scaleAnimation=new ScaleAnimation(0.2f, 2f, 0.2f, 2f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		scaleAnimation.setDuration(400);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// While the layer grows, the block behind it stays transparent.
				commonViewHolder.getView(R.id.block_book_grid_delete).setBackgroundColor(Color.parseColor("#00000000"));
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the animation ends, the dim colour moves to the block background and the
				// growing layer is cleared, so the whole cell stays dimmed.
				commonViewHolder.getView(R.id.block_book_grid_delete).setBackgroundColor(Color.parseColor("#cc000000"));
				bg.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
			}
		});
		bg.setAnimation(scaleAnimation);
		bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearDeleteViews();
			}
		});
		ImageView delete = (ImageView) commonViewHolder.getView(R.id.iv_item_book_grid_delete_real);
		// The real delete button slides down from one parent height above into place.
		TranslateAnimation deleteAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT
				,0f,Animation.RELATIVE_TO_PARENT,0f,Animation.RELATIVE_TO_PARENT,-1f,Animation.RELATIVE_TO_PARENT,0f);
		deleteAnimation.setDuration(400);
		delete.setAnimation(deleteAnimation);
		scaleAnimation.start();
		deleteAnimation.start();
	}
	
	/**
	 * Set only by a delete-icon tap and never reset to null.
	 */
	private CommonViewHolder targetViewHolder;
	
	/**
	 * Hides the target's overlay but keeps the target.
	 */
	public void clearDeleteViews(){
		if(targetViewHolder!=null){
			targetViewHolder.getView(R.id.block_book_grid_delete).setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the root view of the last cell whose overlay was opened, or null if none was opened.
	 */
	public View getTargetView() {
		return targetViewHolder!=null?targetViewHolder.getConvertView():null;
	}
	
	
	private OnDeleteClickListener listener;
	
	public interface OnDeleteClickListener{
		void onClick(BookBaseRankElement itemData);
	}
	
	public void setOnDeleteClickListener(OnDeleteClickListener listener){
		this.listener = listener;
	}
}
