/*
 * Shows which parts of the logged-in user's nickname and of reported book titles must be changed,
 * and highlights each flagged span with a background colour. The intent says whether the user and
 * book sections start visible, and gives the application serial and the ids of the reported books.
 * Each onResume starts LoadRectifyTask, which fetches the rectify data off the main thread and
 * fills localBooks from the local book table. It then calls bindRectify on the main thread.
 * bindRectify keeps only the reported books, passes them to BookListAdapter, and enables confirm
 * only when nothing is flagged.
 */
package com.lordalio.module.user.withdraw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify;
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify.InformBook;
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify.InformalPart;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.account.UserProfileDetailActivity;
import com.lordalio.module.user.withdraw.util.CardFormatter;
import com.lordalio.module.write.setting.WriteBookInfoSettingActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**修改昵称或书名界面**/
public class ModifyNicknameOrBooknameActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	
	/**
	 * Stays 0 when nobody is logged in, and is passed unchanged to the rectify request.
	 */
	private long userId; //当前登录用户id

	private View backButton;
	private TextView userTipView;
	private View profileEntry;
	private TextView nicknameView;
	private TextView bookTipView;
	private WrapContentListView bookListView;
	private TextView submitButton;
	
	private boolean isInformalUserAtFirst = false;
	private boolean hasInformalBookAtFirst = false;
	/**
	 * Ids of the books to list; bindRectify keeps only server books whose id appears here.
	 */
	private long[] informBookIds;
	private String applySn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nickname_bookname);
		
		// A missing extra yields true, so each section stays visible unless the caller passes
		// false explicitly.
		this.isInformalUserAtFirst = getIntent().getBooleanExtra("isInformalUserAtFirst", true);
		this.hasInformalBookAtFirst = getIntent().getBooleanExtra("hasInformalBookAtFirst", true);
		this.applySn = getIntent().getStringExtra("apply_sn");
		informBookIds = getIntent().getLongArrayExtra("informBookIds");
		
		if(AccountManager.getInstance().isLoggedIn()){
			this.userId = AccountManager.getInstance().getUserId();
		}
		// bookDao must be set before onResume starts the load task, because that task reads it on
		// a background thread.
		bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		initViews();
		setActionListener();
	}
	
	private void initViews() {
		this.backButton = findViewById(R.id.ibtn_back);
		this.userTipView = (TextView) findViewById(R.id.tv_user_tip_title); 
		this.profileEntry = findViewById(R.id.layout_user_profile_entry);
		this.nicknameView = (TextView) findViewById(R.id.tv_nickname); 
		this.bookTipView = (TextView) findViewById(R.id.tv_book_tip_title);
		this.submitButton = (TextView) findViewById(R.id.tv_confirm); 
		this.bookListView = (WrapContentListView) findViewById(R.id.lv_inform_books);
		// Sections are hidden only here; bindRectify never changes visibility, so a section hidden
		// at start stays hidden whatever the server returns.
		if(!isInformalUserAtFirst){
			this.userTipView.setVisibility(View.GONE);
			this.profileEntry.setVisibility(View.GONE);
		}
		if(!hasInformalBookAtFirst){
			this.bookTipView.setVisibility(View.GONE);
			this.bookListView.setVisibility(View.GONE);
		}
	}
	
	private void setActionListener() {
		this.backButton.setOnClickListener(this);
		this.profileEntry.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back: //返回
			onBackPressed();
			break;
		case R.id.layout_user_profile_entry: //跳转到用户个人信息
			// The profile jump and confirm both do nothing when
			// CardFormatter.detectEnvironmentAvailable returns false, but the click is still
			// tracked below.
			if(!CardFormatter.detectEnvironmentAvailable(this)) break;
			Intent intent = new Intent(this,UserProfileDetailActivity.class);
			startActivity(intent);
			break; 
		case R.id.tv_confirm: //确认
			if(!CardFormatter.detectEnvironmentAvailable(this)) break;
			// Confirm only closes the screen; it sends nothing to the server.
			onBackPressed();
			break; 
		}
		// Runs after the switch for every click, including clicks that broke out early.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	} 

	@Override
	public void onResume() {
		super.onResume(); 
		// Reloads on every resume, so changes made in the profile or book settings screens opened
		// from here show up on return.
		new LoadRectifyTask(userId, applySn,informBookIds).execute();
	}
	
	private void bindRectify(WithdrawApplyRectify rectify){
		
		// bookNameFormal starts false and turns true once any returned book has an informal name,
		// even a book not in informBookIds; the button check below reads it that way.
		boolean nicknameFormal = rectify.getUser().isNicknameFormal();
		List<InformBook> informalBooks = new ArrayList<InformBook>();
		boolean bookNameFormal = false;
		List<InformBook> books = rectify.getBooks();
		for (int i = 0; i < books.size(); i++) {
			InformBook informBook = books.get(i);
			if(!informBook.isNameFormal()){
				bookNameFormal = true;
			}
			// Server ids are strings, and parseLong throws NumberFormatException on a non-numeric
			// id; the break adds each matching book once even if its id repeats in informBookIds.
			long bookId = Long.parseLong(informBook.getBook().getId());
			for (int j = 0; j < informBookIds.length; j++) {
				if(bookId == informBookIds[j]){
					informalBooks.add(informBook);
					break;
				} 
			}
		} 
		
		String nickname = rectify.getUser().getUser().getNickName();
		SpannableStringBuilder style = new SpannableStringBuilder(nickname);  
		List<InformalPart> nicknameInformalParts = rectify.getUser().getNicknameInformalParts();
		for (int i = 0; i < nicknameInformalParts.size(); i++) {
			InformalPart informalPart = nicknameInformalParts.get(i);
			int start = informalPart.getIndex();
			// The span covers index up to index plus part length, exclusive: index 2 with part
			// "ab" highlights characters 2 and 3, and a span past the nickname's end makes setSpan
			// throw.
			int end = informalPart.getIndex() + informalPart.getPart().length();  
			style.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.modify_nickname_or_bookname_color)),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}
		nicknameView.setText(style);
		
		// The first bind creates the adapter; later resumes reuse it and only replace its rows.
		if(bookAdapter == null){
			bookAdapter = new BookListAdapter(this, informalBooks);
			bookListView.setAdapter(bookAdapter);
		}else{
			bookAdapter.setBooks(informalBooks);
		}
		
		// Flagged nickname or any flagged book name gives a disabled button with grey fill and
		// hint-coloured text; otherwise orange fill and white text, both with a 3dp corner radius.
		if(!nicknameFormal || bookNameFormal){ //如昵称或书籍名称不规范 则提交按钮不可编辑，否则可编辑
			this.submitButton.setEnabled(false);
			GradientDrawable drawable = new GradientDrawable();
			drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			drawable.setColor(getResources().getColor(R.color.withdraw_input_bg_color));
			drawable.setCornerRadius(DisplayUtil.dip2px(this, 3)); 
			this.submitButton.setBackgroundDrawable(drawable);
			this.submitButton.setTextColor(getResources().getColor(R.color.text_color_hint));
		}else{
			this.submitButton.setEnabled(true);
			GradientDrawable drawable = new GradientDrawable();
			drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			drawable.setColor(getResources().getColor(R.color.orange_btn_color));
			drawable.setCornerRadius(DisplayUtil.dip2px(this, 3)); 
			this.submitButton.setBackgroundDrawable(drawable);
			this.submitButton.setTextColor(Color.WHITE);
		}
		
		
	}
	
	/**
	 * Rebuilt by LoadRectifyTask on a background thread, one DAO lookup per returned book, and
	 * read by row click handlers on the main thread.
	 */
	private WriteBookDao<WriteBook, Integer> bookDao;
	private List<WriteBook> localBooks = new ArrayList<WriteBook>();
	private BookListAdapter bookAdapter;
	/**
	 * Shows one row per reported book; setBooks copies into its list while the constructor keeps
	 * the caller's list itself.
	 */
	private class BookListAdapter extends BaseAdapter{
		private Context context;
		private List<InformBook> books = new ArrayList<InformBook>();
		
		public BookListAdapter(Context context,List<InformBook> books){
			this.context = context;
			// A null list becomes empty so getCount and getView have a list to read.
			if(books == null) books = new ArrayList<InformBook>();
			this.books = books;
		}
		
		@Override
		public int getCount() {
			return books == null ? 0 : books.size();
		}

		@Override
		public Object getItem(int position) {
			return books != null && books.size() > position ? books.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_inform_book_display,parent,false);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_book_title);
				holder.divider = convertView.findViewById(R.id.line_divide);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final InformBook informBook = books.get(position);
			// Only the last row hides its divider; the else restores it because a recycled view
			// may have been a last row.
			if(position == books.size() - 1){
				holder.divider.setVisibility(View.GONE);
			}else{
				holder.divider.setVisibility(View.VISIBLE);
			}
			if(informBook.isNameFormal()){
				holder.titleView.setText("《" + informBook.getBook().getName() + "》");
			}else{
				// Titles are wrapped in 《》, so each span shifts right by one: index 0 with a part
				// of length 2 covers characters 1 to 3 exclusive.
				SpannableStringBuilder style = new SpannableStringBuilder("《" + informBook.getBook().getName() + "》");  
				List<InformalPart> nameInformalParts = informBook.getNameInformalParts();
				for (int i = 0; i < nameInformalParts.size(); i++) {
					InformalPart informalPart = nameInformalParts.get(i);
					int start = 1 + informalPart.getIndex(); //存在前置的左书名号，因此BackgroundColorSpan的起始位置需要加一
					int end = informalPart.getIndex() + 1 + informalPart.getPart().length();  //存在前置的左书名号，因此BackgroundColorSpan的结束位置同样需要加一
					style.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.modify_nickname_or_bookname_color)),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				}
				holder.titleView.setText(style);
			} 
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The tracking call is repeated before the early return so skipped clicks are
					// still recorded.
					if(!CardFormatter.detectEnvironmentAvailable(context)) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}

					// Finds the local book whose server id matches and opens its settings with the
					// local row id; if no local book matches, nothing opens.
					for (int i = 0; i < localBooks.size(); i++) {
						WriteBook book = localBooks.get(i);
						if(Long.parseLong(informBook.getBook().getId()) == book.getBook_id()){
							Intent intent = new Intent(context,WriteBookInfoSettingActivity.class);
							intent.putExtra("lcoal_book_id", book.getId());
							context.startActivity(intent); 
							break;
						}
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			return convertView;
		}
		
		/**
		 * A null list is ignored and the current rows stay.
		 */
		public void setBooks(List<InformBook> books){
			if(books != null){
				this.books.clear();
				this.books.addAll(books);
				this.notifyDataSetChanged();
			}
		}
		
		class ViewHolder{
			public TextView titleView;
			public View divider;
		}

	}
	
	class LoadRectifyTask extends AsyncTask<Long, Integer, WithdrawApplyRectify> {

		private long userId;
		private String applySn;
		private String errorMessage; 
		private TipDialog loadingDialog;
		
		/**
		 * informBookList is accepted but not stored; bindRectify filters with the activity's
		 * informBookIds.
		 */
		public LoadRectifyTask(long userId,String applySn,long[] informBookList) {
			super();
			this.userId = userId;
			this.applySn = applySn;
		}

		@Override
		protected WithdrawApplyRectify doInBackground(Long... params) {
			WithdrawApplyRectify result = null;
			try {
				result = WithdrawApi.getInstance().rectifyWithdrawApply(userId, applySn); 
				if(result != null){
					localBooks.clear();
					List<InformBook> books = result.getBooks();
					for (int i = 0; i < books.size(); i++) {
						InformBook book = books.get(i);
						localBooks.add(bookDao.findByBookId(Long.parseLong(book.getBook().getId()))); 
					}
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				this.errorMessage = e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// Each resume executes a new task, so each load creates its own dialog.
			if (loadingDialog == null) {
				loadingDialog = new TipDialog(ModifyNicknameOrBooknameActivity.this,"正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(WithdrawApplyRectify result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			// A null result, from an error or an empty response, shows errorMessage as a short
			// toast instead of binding.
			if (result != null) { 
				bindRectify(result);
			} else {
				ToastUtil.showShortToast(ModifyNicknameOrBooknameActivity.this, errorMessage);
			}
		}
		
	}

}
