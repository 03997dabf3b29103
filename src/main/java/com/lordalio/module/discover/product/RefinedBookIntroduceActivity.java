/*
 * Shows the detail page of one refined publication: a banner image, tags, an author block,
 * descriptions and a button that opens the reader. The book arrives either as a serialized object
 * in the data extra, which is bound at once, or only as an id in the bookid extra. Either way,
 * LoadBookTask then fetches the full record by id and rebinds, and pulling down repeats that
 * fetch. The product field is shared by bindData and the click handlers, which only report the tap
 * until it is non-null.
 */
package com.lordalio.module.discover.product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.net.request.ProductRequest;
import com.lordalio.module.discover.category.view.BookTagView;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.CollapsibleTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class RefinedBookIntroduceActivity extends AnalyticsSupportActivity {
	
	ImageView backgroundImage = null;
	private RelativeLayout bannerLayout = null;
	private LinearLayout tagsLayout = null;
	
	ProductBook product = null;
	
	AccountHeadView authorHead = null;
	TextView authorIntroduceView = null;
	TextView authorNameView = null;
	TextView aboutBookView = null;
	CollapsibleTextView bookIntroView = null;
	TextView bookNameView = null;
	
	ImageView closeButton = null;
	TextView readButton = null;
	
	PullToRefreshScrollView scrollView = null;
	
	/**
	 * Id used for every fetch; taken from product when one was passed, otherwise from the bookid
	 * extra.
	 */
	private String bookId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refined_book_introduce_);
		
		Intent intent = getIntent();
		product = (ProductBook) intent.getSerializableExtra("data");
		bookId = intent.getStringExtra("bookid");
		// A passed product overrides the bookid extra, so its id is the one that gets refreshed.
		if(product != null){
			bookId = product.getId();
		}
		
		initView();
		// Binds the passed product right away, before the network copy arrives; with only an id
		// this does nothing.
		bindData();
		new LoadBookTask().execute(bookId);
		
	}
	
	void initView(){
		bannerLayout = (RelativeLayout)findViewById(R.id.banner_layout);
		backgroundImage = (ImageView) findViewById(R.id.banner_background_image);
		tagsLayout = (LinearLayout) findViewById(R.id.tags_layout);
		
		Drawable bannerBgDrawable = getResources().getDrawable(R.drawable.refined_banner_bg);
		// Banner proportions come from the placeholder drawable's intrinsic width divided by its
		// height, so the real image is laid out at the same ratio.
		adjustBannerHeight((double)bannerBgDrawable.getIntrinsicWidth()/(double)bannerBgDrawable.getIntrinsicHeight());
		
		scrollView = (PullToRefreshScrollView) findViewById(R.id.container_scroll_view);
		// Only pull-down is enabled; it refetches the whole book, and the pull-up callback is
		// empty.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new LoadBookTask().execute(bookId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		
		authorIntroduceView = (TextView) findViewById(R.id.author_introduce);
		authorNameView = (TextView) findViewById(R.id.account_name);
		aboutBookView = (TextView) findViewById(R.id.about_book_text);
		bookIntroView = (CollapsibleTextView) findViewById(R.id.recommend_text);
		bookIntroView.setContentTextSize(14);
		bookIntroView.setcolor("#737373");
		
		bookNameView = (TextView)findViewById(R.id.recommend_book_name);
		closeButton = (ImageView) findViewById(R.id.initor_news_title_header_right_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				RefinedBookIntroduceActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		
		authorHead = (AccountHeadView) findViewById(R.id.author_head_img);
		// This is a starting size; bindData resizes the head to 48 by 48 once a user is set.
		authorHead.resizeViews(60, 60);
		authorHead.setHeadImgClickable(true);
		authorHead.setHeadClickListener(new View.OnClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Before any product is known, the tap is only reported to analytics.
				if(product == null){
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				TagUser author = product.getAuthor();
				// A product with no author opens nothing.
				if (author != null) {
					Intent intent = new Intent(RefinedBookIntroduceActivity.this,
							FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, author);
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		readButton = (TextView) findViewById(R.id.read_button);
		readButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Reading needs a product; the reader receives its id under the BookId extra.
				if(product == null){
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				UmengAnalytics.startReadBook(RefinedBookIntroduceActivity.this, "tangyuan_products", product);
				Intent intent = new Intent(RefinedBookIntroduceActivity.this, ReadMainActivity.class);
				intent.putExtra("BookId", product.getId());
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	public void bindData(){
		if(product != null){
			// The placeholder banner drawable is passed as the fallback image.
			ImageLoadUtil.displayBackgroundImage(backgroundImage, product.getPublicize_url(), R.drawable.refined_banner_bg);
			// 更新图书标签
			ArrayList<BookTag> tags = product.getBookTags();
			ArrayList<BookTagView> tagViews = new ArrayList<BookTagView>();
			if (tags != null) {
				int count = tags.size();
				for (int i = 0; i < count; i++) {
					BookTag tag = tags.get(i);
					BookTagView tagView = new BookTagView(
							RefinedBookIntroduceActivity.this, tag.getName(), 12, i);
					tagView.setTag(tag);
					tagViews.add(tagView);
				}
			}
			// With no tags, the whole tag row is hidden instead of being left empty.
			if(tagViews.size() > 0){
				tagsLayout.setVisibility(View.VISIBLE);
				addTagViews(tagsLayout, tagViews);
			}else{
				tagsLayout.setVisibility(View.GONE);
			}
			// Clearing the temporary list does not detach the views already added to the layout.
			tagViews.clear();

			TagUser author = product.getAuthor();
			authorHead.setUser(author);
			authorHead.resizeViews(48, 48);
			
			authorIntroduceView.setText(product.getAuthor_introduce());
			// A missing author leaves the name blank, while setUser above still receives null.
			authorNameView.setText(author != null ? author.getNickName() : "");
			aboutBookView.setText(product.getAbout_book());
			bookIntroView.setContentText(product.getBook_introduce(), TextView.BufferType.NORMAL);
			bookNameView.setText(product.getName());
		}
	}
	
	/**
	 * Fetches one product by id; a caught ErrorMsgException leaves the result null and keeps its
	 * message for the toast.
	 */
	class LoadBookTask extends AsyncTask<String, Integer, ProductBook> {
		private String errorMessage = null;
		@Override
		protected ProductBook doInBackground(String... param) {
			String id = param[0];
			ProductBook book = null;
			try{
				 book = ProductRequest.getInstance().getProductBook(id);
			}catch(ErrorMsgException e){
				errorMessage = e.getErrorMsg();
			}
			return book;
		}

		@Override
		protected void onPostExecute(ProductBook book) {
			// The refresh indicator is stopped on both outcomes.
			scrollView.onRefreshComplete();
			if (book != null){
				// Replacing product before bindData also updates what the author head and read
				// button act on.
				product = book;
				bindData();
			}else{
				ToastUtil.showShortToast(RefinedBookIntroduceActivity.this, errorMessage);
			}
		}
	}
	
	/**
	 * Sets the background to the image height and the banner to that height plus 44 dp. With ratio
	 * 2.5, screenSize[0] of 1080 (used as the width) and density 3, the background is 432 px and
	 * the banner is 432 + 132 = 564 px.
	 */
	private void adjustBannerHeight(double ratio){
		int[] screenSize = DisplayUtil.getScreenSize(this);
		
		double imageBannerHeight = (double)screenSize[0]/ratio + 44*getResources().getDisplayMetrics().density;
		double imageBgHeight = (double)screenSize[0]/ratio;
		
		// intValue truncates, so a height of 432.8 becomes 432.
		int bannerHeight =  new Double(imageBannerHeight).intValue();
		int bgHeight =  new Double(imageBgHeight).intValue();
		
		ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
		layoutParams.height = bannerHeight;
		bannerLayout.setLayoutParams(layoutParams);
		
		ViewGroup.LayoutParams bgLayoutParams = backgroundImage.getLayoutParams();
		bgLayoutParams.height = bgHeight;
		backgroundImage.setLayoutParams(bgLayoutParams);
	}
	
	public void addTagViews(LinearLayout tagContainer,ArrayList<BookTagView> tagViews){
		// Clearing first keeps a rebind after a refresh from stacking a second set of tags.
		tagContainer.removeAllViews();
		
		int count = tagViews.size();
		for(int i = 0 ;i < count ; i++){
			tagContainer.addView(tagViews.get(i));
		}
	}
	
}
