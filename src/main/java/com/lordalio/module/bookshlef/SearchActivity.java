/*
 * Screen for searching books in the local database. Every text change, the search button and the
 * keyboard search action start a SearchTask, which queries the book info DAO off the main thread
 * and hands the matches to CachBookAdapter. Tapping a result opens the reader with the book's
 * last-read chapter. showMore stores a book and opens a pop-up menu for offline download, details
 * or comments. An observer registered in onCreate and removed in onDestroy updates a visible row's
 * load icon when a matching message carries its bookid, and starting a download briefly shows a
 * banner that slides away.
 */
package com.lordalio.module.bookshlef;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.util.AndroidUtils;
import com.lordalio.widget.PopListView;

import java.util.List;

public class SearchActivity extends ActivityAnalyticsSupported {
      
        EditText text = null;
        ListView list = null;
        TextView noempty_tx = null;
        TextView load_pop = null;
        CachBookAdapter adapter = null;
        Button seach_btn;
        PopListView ppListview = null;
        /**
         * Book chosen through showMore; the pop-up actions act on it and do nothing while it is
         * null.
         */
        ReadBook book = null;
        View rootview = null;
        /**
         * Menu labels, matched by index with the icons in resid and with the switch cases in the
         * pop-up's click listener.
         */
        String items[] = {"离线作品到本地","作品详情","查看评论"};
        int[] resid = {R.drawable.popup_download,R.drawable.popup_info,R.drawable.popup_comm};
        /**
         * Reacts only to its filtered message code and touches a row only when the book's position
         * lies between the first and last visible positions.
         */
        MessageManager.HandlerFilterable handler_s = new MessageManager.HandlerFilterable(12648451){
    		
    		@Override
    		public void processMessage(Message msg) {
    			switch(msg.what)
    			{
    			case 12648451:{
					String bookid = msg.getData().getString("bookid");
					int first = list.getFirstVisiblePosition();
					int end = list.getLastVisiblePosition();
					int position = adapter.getposition(bookid);
					if(first <= position && position <= end)
					{
						CachBookAdapter.ViewHolder holder = adapter.getViewHolder(bookid);
						if(holder != null && holder.loadicon != null)
						{
							ReadBook rbook = holder.bindObj;
							// A holder can be rebound to another book, so the bound book's id is
							// compared again before its load icon is toggled.
							if(rbook!= null && rbook.getId().equals(bookid))
							{
								holder.loadicon.setVisibility(rbook.isLoad()?View.VISIBLE:View.GONE);
							}
						}
					}
				}
        		}
    		}
    	};
               
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.search_layout);
                // Paired with removeObserver in onDestroy.
                MessageManager.getInstance().addNewObserver(handler_s);
                text = (EditText)findViewById(R.id.input);
                list = (ListView)findViewById(R.id.list);
                load_pop = (TextView)findViewById(R.id.load_pop);
            	SpannableString ss = new SpannableString("img已加入离线作品列表");
            	// The first three characters, the placeholder "img", are drawn as the
            	// download-list icon aligned to the text baseline.
            	ss.setSpan(new ImageSpan(this, R.drawable.icon_addtodownloadlist,ImageSpan.ALIGN_BASELINE), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	load_pop.setText(ss);
                rootview = findViewById(R.id.rootview);
                seach_btn = (Button)findViewById(R.id.seach_btn);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ReadBook book = ((ReadBook)((Adapter)parent.getAdapter()).getItem(position));
		        		// Loads the last-read chapter id from the database so the reader intent
		        		// carries it along with the book.
		        		String lastchapter = DatabaseHelper.getInstance().getTangYuanDatabase(
		        				).getBookInfoDao().getLastReadChapterID(book.getId());
		        		book.setLast_read_chapterid(lastchapter);
                        TyWorkReadIntent read = new TyWorkReadIntent();
                        read.setBook(book);
	        	    	Intent intent = new Intent(SearchActivity.this,ReadMainActivity.class);
	        	    	intent.putExtra(ReadMainActivity.READ_DATA, read);
	        	    	startActivity(intent);
					}
				});
                
                seach_btn.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
		               // Empty input starts no search; the editor action applies the same check.
		               if(text.getEditableText()!=null&&text.getEditableText().toString().length()>0)
		               {
		            	   String s = text.getEditableText().toString();
	                       if(s != null && s.length()>0)
	                       {
	                               //取出本书籍信息
	                               new SearchTask().execute(s.toString());   
	                       }
		               }			
					}
				});
                noempty_tx = (TextView)findViewById(R.id.noempty_tx);
                adapter = new CachBookAdapter(this);
                list.setAdapter(adapter);
                ppListview = new PopListView(this,items,resid);
                ppListview.setonItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
							if(book != null)
							{
								switch(position)
								{
								// On a mobile network with the flag still 0, the break skips the
								// direct call below and the download waits for the dialog,
								// starting only when the choice reports which == 2; in every other
								// case it starts at once.
								case 0:{
									// state 2: ask before downloading on this network type
									if(AndroidUtils.getNetworkState(SearchActivity.this) == AndroidUtils.NETWORN_MOBILE)
									{
										int offlineLoadFlag = TangYuanSharedPrefUtils.getInstance().offlineloadflag();
										if(offlineLoadFlag==0)	
										{
											CommonDialog.showLoadDialog(SearchActivity.this, new DialogInterface.OnClickListener() { 					 
									             public void onClick(DialogInterface dialog, int which){  
									                   dialog.dismiss();   
									                   switch (which){  
									                   case 2:   
									                	   setloadsimplebook();
									                	   break;  
									                   default:   
									                         break;  
									                   }  
									             }  
									       });  
											break;
										}
									}
									setloadsimplebook();
								};break;
								case 1:{
									BusinessHandler.toBookInfo(
											SearchActivity.this, book, BookIntroductionActivity.continueread);
								};break;
								case 2:{
									BusinessHandler.toCommentActivity(
											SearchActivity.this, book);
								};break;
								}
								
								// Closes the menu after any of the handled positions.
								ppListview.dimppw();
							}
					}
				});
                text.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Starts a new task on every change that leaves text, while clearing the
						// field starts none and leaves the last results shown.
						if(s != null && s.length()>0)
						{
							//取出本书籍信息
							new SearchTask().execute(s.toString());   
						}
							
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
                
                text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
						// Consumes only the search action; any other action returns false and
						// falls through to default handling.
						if(actionId==EditorInfo.IME_ACTION_SEARCH)
						{
				               if(text.getEditableText()!=null&&text.getEditableText().toString().length()>0)
				               {
				            	   String s = text.getEditableText().toString();
			                       if(s != null && s.length()>0)
			                       {
			                               //取出本书籍信息
			                               new SearchTask().execute(s.toString());   
			                       }
				               }
							return true;
						}else{
							return false;
						}

					}
				});
                
        }
        
        public void onClick(View view)
        {
        	switch(view.getId())
        	{
        	// Clearing the field fires the watcher with empty text, which starts no search.
        	case R.id.cancal:text.setText(null);break;
        	}
        }
		/**
		 * Queues the chosen book with the chapter load manager. It then sets the offline-load flag
		 * to 1, so later mobile-network downloads skip the confirmation dialog.
		 */
		private void setloadsimplebook() {
			TangYuanApp.getInstance().getChapterLoadManager().loadBook(book);
			//保存数据

			TangYuanSharedPrefUtils.getInstance().setofflineloadflag(1);
			// The banner appears only when some network is available.
			if(AndroidUtils.getNetworkState(SearchActivity.this) != AndroidUtils.NETWORN_NONE){
				showpop();
			}
			if(AccountManager.getInstance().isLogined()){		
				// For a logged-in user, the load marker is saved under the user id turned into a
				// string.
				String uid = AccountManager.getInstance().getUcId()+"";
				TangYuanSharedPrefUtils.getInstance().save_load(uid, true);		
			}
		}
		class SearchTask extends AsyncTask<String, Integer, List<ReadBook>>
		{

			@Override
			protected List<ReadBook> doInBackground(
					String... params) {
					List<ReadBook> books = DatabaseHelper.getInstance().getTangYuanDatabase(
							).getBookInfoDao().searchBooks(params[0]);
				return books;
			}

			@Override
			protected void onPostExecute(List<ReadBook> result) {
				// setData runs before result is cleared, and updateEmpty runs even when the query
				// returned null, so the hint always follows the adapter's current count.
				if(result != null)
				{
					adapter.setData(result);
					result.clear();
				}
				updateEmpty();
			}
		}
       

        
        
		@Override
		protected void onDestroy() {
			super.onDestroy();
			MessageManager.getInstance().removeObserver(handler_s);
		}

		

		public void updateEmpty()
		{
			// Shows the empty-result hint only when the adapter has no rows.
			noempty_tx.setVisibility(adapter.getCount()>0?View.GONE:View.VISIBLE);
		}
		
		public void showMore(ReadBook book)
		{
			// Records the book for the menu actions before showing the pop-up anchored to the root
			// view.
			this.book = book;
			ppListview.showppw(rootview);
		}

		private void showpop()
		{
			
			// Acts only while the banner is hidden, so repeated downloads during its visible
			// second start no extra timers.
			if(load_pop.getVisibility() == View.GONE)
			{
				load_pop.setVisibility(View.VISIBLE);
				// Waits one second off the main thread, then sends message 0 so the slide
				// animation starts on the handler's thread.
				new Thread(){
					public void run(){
						 try {
							 sleep(1000);
							 handler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
		Handler handler = new Handler(){

			public void handleMessage(Message msg) {
	
					
					// Slides the banner up by its own measured height over one second; fillAfter
					// holds it there until onAnimationEnd hides it and clears the animation, ready
					// for the next showpop.
					TranslateAnimation animation=new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,
		                       Animation.ABSOLUTE,0,Animation.ABSOLUTE,0-load_pop.getMeasuredHeight());  
					animation.setFillAfter(true);
					animation.setDuration(1000);
					animation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							load_pop.setVisibility(View.GONE);		
							load_pop.clearAnimation();
						}
					});
					load_pop.startAnimation(animation);  
			}  
			  
		  };
         
}
