/*
 * Shows the detail page of a published book: a cover sized to the screen width, tags, author
 * avatar and texts, and a button that opens the reader. The ProductBook passed under DATA is drawn
 * at once by setData. LoadProductBookInfo then fetches the full record by its id, replaces the
 * shared book field and calls setData again, and pulling down repeats the fetch. The click
 * handlers read the book field only when clicked, so after a load they act on the fetched record.
 */
package com.lordalio.module.discover.typroduct;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.net.jsonRequest.DiscoverProductJAOImpl;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.discover.view.HotAuthorTagView;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.base.PreDrawTask;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;
import com.lordalio.util.ViewUtil;
import com.lordalio.widget.CollapsibleTextView;

import java.util.ArrayList;

public class ChuBanInfoActivity extends ActivityAnalyticsSupported {
	/**
	 * Intent extra key holding the ProductBook to show; ChubanActivity puts the tapped book under
	 * it.
	 */
	public static final String DATA="data";
	ImageView ivCover=null;
	private RelativeLayout title_area=null;
	private LinearLayout tagContent=null;
	ProductBook book=null;
	AccountHeadView ivAvatar=null;
	TextView auth_info=null;
	TextView auth_name=null;
	TextView book_info_text=null;
	CollapsibleTextView book_introduct=null;
	TextView book_name=null;
	ImageView book_info_back=null;
	TextView readbook=null;
	PullToRefreshScrollView sv=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chubaninfo);
		// Must be a ProductBook, because the load task calls book.getId() without a null check, so
		// a missing extra fails there.
		book=(ProductBook) getIntent().getSerializableExtra(DATA);
		initView();
		setData();
		new LoadProductBookInfo().execute("");
	}
	
	void initView(){
		title_area=(RelativeLayout) findViewById(R.id.book_info_title_area);
		ivCover=(ImageView) findViewById(R.id.book_cover);
		tagContent=(LinearLayout) findViewById(R.id.tagcontent);
		// The placeholder cover's width-to-height ratio sets the header's aspect, so the layout is
		// sized before any real cover is loaded.
		Drawable draw=getResources().getDrawable(R.drawable.nocover640_400);
		double w=draw.getIntrinsicWidth();
		double h=draw.getIntrinsicHeight();
		double scale=w/h;
		setTitleArea(scale);	
		sv=(PullToRefreshScrollView) findViewById(R.id.sv);
		// Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
		sv.setMode(Mode.PULL_FROM_START);
		sv.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				new LoadProductBookInfo().execute("");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		
		auth_info=(TextView) findViewById(R.id.auth_book_info);
		auth_name=(TextView) findViewById(R.id.book_author_name);
		book_info_text=(TextView) findViewById(R.id.book_info_text);
		book_introduct=(CollapsibleTextView) findViewById(R.id.book_intr);
		book_name=(TextView) findViewById(R.id.book_name);
		book_info_back=(ImageView) findViewById(R.id.book_info_back);
		
		book_introduct.textsize(14);
		book_introduct.setcolor("#737373");
		book_info_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChuBanInfoActivity.this.finish();
			}
		});
		
		ivAvatar=(AccountHeadView) findViewById(R.id.iv_author_portait);
		ivAvatar.setImgWH(60, 60);
		ivAvatar.setHeadImgClickable(true);
		ivAvatar.setHeadClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read at click time, so it reflects the latest loaded book; a book without an
				// author makes the click do nothing.
				TagUser user=book.getAuthor();
				if (user!=null)
				{
					Intent intent = new Intent(ChuBanInfoActivity.this,UserInfoActivity.class);
					intent.putExtra(UserInfoActivity.USER, user);
					startActivity(intent);
				}
			}
		});
		
		readbook=(TextView) findViewById(R.id.readbook);
		
		readbook.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChuBanInfoActivity.this,ReadMainActivity.class);
				// The current book is handed to the reader wrapped in a TyWorkReadIntent.
				TyWorkReadIntent bookIntent = new TyWorkReadIntent();
				bookIntent.setBook(book);
				intent.putExtra(ReadMainActivity.READ_DATA, bookIntent);//序列化书本信息
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Sets the cover height to sc[0]/scale and makes the title area 44dp taller than that.
	 * Example: with sc[0]=1080 and a 640x400 drawable, scale is 1.6 and the cover is 675 px; at
	 * density 3 the area is 675+132=807 px. intValue drops any fraction.
	 */
	private void setTitleArea(double scale){
		int[] sc=Tools.getScreenSize(this);
		double rl_h=(sc[0]/scale)+(float)44*getResources().getDisplayMetrics().density;
		double iv_ch=sc[0]/scale;
		Double rl=new Double(rl_h);
		int n_rl_h=rl.intValue();
		Double ch=new Double(iv_ch);
		int n_iv_ch=ch.intValue();
		ViewGroup.LayoutParams params = title_area.getLayoutParams();
		params.height = n_rl_h;
		title_area.setLayoutParams(params);
		
		
		ViewGroup.LayoutParams cov= ivCover.getLayoutParams();
		cov.height=n_iv_ch;
		ivCover.setLayoutParams(cov);
	}
	/**
	 * Fills every view from the book field. It runs with the intent's book and again after each
	 * successful load, and does nothing when book is null.
	 */
	public void setData(){	
		if (book!=null){
			ImageLoadUtil.loadBackgroundImage(this,ivCover, book.getPublicize_url(), R.drawable.nocover640_400);
			ArrayList<BookTag> tags=book.getBookTags();
			ArrayList<HotAuthorTagView>tagViews=new ArrayList<HotAuthorTagView>();
			 if (tags!=null){
				    int size=tags.size();
				    for (int i=0;i<size;i++){
				    	BookTag tag=tags.get(i);
				    	// Each tag view gets the tag name, size 12 and the tag's index i, and
				    	// carries its BookTag as the view tag.
				    	HotAuthorTagView tagv=new HotAuthorTagView(this, tag.getName(), 12, i);
				    	tagv.setTag(tag);
				    	tagViews.add(tagv);
				    }
			 }
			 // The tag row is hidden when the tag list is null or empty.
			 if (tagViews.size()>0){
				  tagContent.setVisibility(View.VISIBLE);
				  ViewUtil.populateHotTagViews(tagContent, tagViews);
			 }else{
				  tagContent.setVisibility(View.GONE);
			 }
			 tagViews.clear();
			 TagUser tu=book.getAuthor();
			 ivAvatar.setUser(tu);
			 auth_info.setText(book.getAuthor_introduce());
			 // Shows an empty name when the book has no author.
			 auth_name.setText(tu!=null?tu.getNickName():"");
			 book_info_text.setText(book.getAbout_book());
			 book_introduct.setDesc(book.getBook_introduce(), BufferType.NORMAL);
             book_name.setText(book.getName());
		}
	}
	class LoadProductBookInfo extends PreDrawTask<String, Integer, Boolean>{
		String errormsg=null;
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Replaces the shared book with the server copy, looked up by the id of the book
				// from the intent or from the last load.
				book=new DiscoverProductJAOImpl().getProductBookInfo(book.getId());
			} catch (ErrorMsgException e) {
				errormsg=e.getErrorMsg();
				return false;
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Ends the pull indicator whether the load succeeded or failed.
			sv.onRefreshComplete();
			if (result) {
				setData();
			}else {
				Toast.makeText(ChuBanInfoActivity.this, errormsg, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
