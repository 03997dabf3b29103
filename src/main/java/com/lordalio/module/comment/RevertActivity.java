/*
 * Shows one comment as a list header and the replies to it in a paged list, and lets the user post
 * a reply to the comment or to one reply. onCreate first shows the cached comment and cached reply
 * list, then LoadCommentTask fetches the comment and, on success, starts LoadRevertTask for the
 * first page, while more() fetches later pages. The shared fields revertType and revertId decide
 * which endpoint RevertTask calls, and taps in the header or list change them. A first-page result
 * replaces the whole list and is written back to the cache under "revertlist-" plus the comment
 * id.
 */
package com.lordalio.module.comment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.Revert;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.jsonRequest.CommentJaoImpl;
import com.lordalio.module.comment.view.CommentView;
import com.lordalio.module.login.AccountLoginActivity;
import com.lordalio.util.StringUtils;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RevertActivity extends ActivityAnalyticsSupported implements View.OnClickListener,XListView.IXListViewListener{

	private View btnBack,btnShow,btnSend;
	private TextView etRevert;
	private XListView mListView;
	private RevertContentAdapter mAdapter;
	private ArrayList<Revert> mDataList = new ArrayList<Revert>();
	private CommentView commentView;
	/**
	 * Page size for reply loads; mPageInfo starts at offset 0 with this count, and LoadRevertTask
	 * moves its offset forward after each page.
	 */
	private static final Integer PAGESIZE       = 20;
	private PageInfo            mPageInfo    = new PageInfo(0, PAGESIZE);
	/**
	 * Read from the "commentid" intent extra, defaulting to 0; used both in requests and in the
	 * reply-list cache key.
	 */
	private long commentId;
	private String reverName;
	/**
	 * Stays null until LoadCommentTask returns a comment; read by the delete-permission check in
	 * the adapter dialog, by the more button and after a reply is sent.
	 */
	private Comment ct;
	/**
	 * revertType holds one of these two constants; it starts as revertComment, so a send replies
	 * to the comment unless a reply was picked.
	 */
	final int revertComment=0;
	final int revertRevert=1;
	int revertType=0;
	/**
	 * Id of the reply being answered; RevertTask uses it only while revertType is revertRevert.
	 */
	private long revertId;
	/**
	 * Number of replies posted from this screen since the last first-page load; LoadRevertTask
	 * subtracts it when computing the next page offset and resets it on an offset-0 result.
	 */
	private int sentCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		commentId = this.getIntent().getLongExtra("commentid", 0);
					
		setContentView(R.layout.comment_revert_act);
		
		// The order matters: initView creates commentView and the list, setData creates mAdapter,
		// and loadCache below calls mAdapter.notifyDataSetChanged.
		initView();
		setListener();
		setData();
		
		// Cached data is shown first so the screen is filled before the network task finishes.
		this.commentView.loadCachedComment(commentId);
		this.loadCache();
		new LoadCommentTask().execute(commentId+"");
		
		// A positive "revertid" extra opens the screen already targeting that reply instead of the
		// comment.
		if (getIntent().getLongExtra("revertid", 0) > 0) {
			revertType = revertRevert;
			revertId = getIntent().getLongExtra("revertid", 0);
		}
		if (getIntent().getStringExtra("reverusername") != null
				&& getIntent().getStringExtra("reverusername").length() > 0) {
			etRevert.setText("");
			etRevert.setHint("回复" + getIntent().getStringExtra("reverusername")
					+ "：");
		}
	}
	
	private void initView() {
		commentView = new CommentView(this);
		btnBack = findViewById(R.id.btnBack);
		btnShow = findViewById(R.id.btnShow);
		
		etRevert = (TextView) findViewById(R.id.et_revert);
		btnSend = findViewById(R.id.btn_send);
		
		mListView = (XListView) findViewById(R.id.list_revert);
		mListView.setHeaderDividersEnabled(false);
		mListView.setXListViewListener(this);

		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

		// Tapping a reply makes it the target of the next send. The adapter passed in wraps the
		// header rows, which give null here, so tapping the comment header changes nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showSoftInput();
				Revert rt = (Revert)parent.getAdapter().getItem(position);
				if (rt != null) {
					revertType = revertRevert;
					revertId = rt.getId();
					etRevert.setText("");
					etRevert.setHint("回复"+ rt.getAuthor().getNickName());
				}
			}
		});
			
		// Returning true consumes the long press so the tap handler above does not also fire; the
		// wrapped position, which counts the header, is what the dialog receives.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if((Revert)parent.getAdapter().getItem(position)!=null)
					mAdapter.initDialog((Revert)parent.getAdapter().getItem(position),position);
				return true;
			}});
		// While the input has focus the list always scrolls to its last row, keeping new replies
		// visible.
		etRevert.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			}});
		
		// The reply button inside the header switches the target back to the comment itself,
		// leaving revertId as it was.
		commentView.setrevbtnListener(new CommentView.OnRevertClickListener(){
			@Override
			public void onclick(View view) {
				showSoftInput();		
				revertType = revertComment;
				etRevert.setHint("回复此评论...");
				
			}});
		// Like clicks in the header are relayed as an "INNER_LIKE_CLICK" local broadcast carrying
		// the like type and comment id, for any receiver registered in the app.
		commentView.setLikeButtonClickListener(new CommentView.OnLikeListener(){
			@Override
			public void onLike(int type, long commentId) {
				Intent intent = new Intent("INNER_LIKE_CLICK"); 	
				intent.putExtra("ACTION", type);
				intent.putExtra("COMMENTID", commentId);
				LocalBroadcastManager.getInstance(RevertActivity.this).sendBroadcast(intent);	
				
			}});
		
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnShow.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}

	private void setData() {
		mAdapter = new RevertContentAdapter(this, mDataList);
		
		mListView.addHeaderView(commentView);		
		mListView.setAdapter(mAdapter);
	}


	/**
	 * Appends the cached JSON list, if any, to mDataList; any parse or cache error is only
	 * printed, leaving the list as it was. A later offset-0 load clears these rows.
	 */
	public void loadCache() {
		try {
			String CacheKey = "revertlist-" + commentId;
			String cacheConfigString = TangYuanApp.getInstance()
					.getUrlCache(CacheKey);
			if (cacheConfigString != null) {
				Gson gson = new Gson();
				List<Revert> data = gson.fromJson(cacheConfigString,
						new TypeToken<List<Revert>>() {
						}.getType());
				if (data != null) {
					mDataList.addAll(data);
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called only for first-page results, so the cache holds at most one page of replies for this
	 * comment.
	 */
	public void saveCache(ArrayList<Revert> datas) {
		try {
			String CacheKey = "revertlist-" + commentId;
			Gson gson = new Gson();
			String result = gson.toJson(datas,
					new TypeToken<List<Revert>>() {
					}.getType());			
			TangYuanApp.getInstance().setUrlCache(result, CacheKey);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if(v==btnBack){
			onBackPressed();
		}else if(v==btnSend){
			// Text is trimmed before the blank check, so input of only spaces is rejected. A user
			// who is not logged in is sent to the login screen and the typed text stays in place.
			if(StringUtils.isBlank(etRevert.getText().toString().trim())){
				Toast.makeText(this, "不能回复空评论!", Toast.LENGTH_SHORT).show();
			}else if(!AccountManager.getInstance().isLogined()){
				Intent intent = new Intent(this,AccountLoginActivity.class);
				startActivity(intent);
			}else{
				sendRevert();
			}
		}else if(v==btnShow){
			// btnShow is made visible only when the current user is the book author of the loaded
			// comment, so ct is set by then.
			commentView.showMoreDialog(ct);
		}
	}
	
	private void sendRevert() {
		String content = etRevert.getText().toString().trim();
		// The keyboard is hidden before the task starts; the reply target is read from revertType
		// when the background work runs, not here.
		ViewUtil.hideSoftInput(etRevert);
		new RevertTask(content).execute();
	}

	/**
	 * Pull-to-refresh is disabled in initView, so this callback has no work.
	 */
	@Override
	public void refresh(ListView listview) {
	}

	@Override
	public void more(ListView listview) {
		// Requests the next page from the offset left by the previous LoadRevertTask result.
		mListView.stopRefresh();
		new LoadRevertTask().execute(commentId+"",mPageInfo.offset,mPageInfo.count);
	}
	public void showSoftInput() {
		
		etRevert.setFocusable(true);
		etRevert.setFocusableInTouchMode(true);
		etRevert.requestFocus();
		InputMethodManager inputManager =
			(InputMethodManager)etRevert.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); // 显示软键盘
		inputManager.showSoftInput(etRevert,0); 
	}
	
    /**
     * Holds the same mDataList instance as the activity, so every change the tasks make to that
     * list shows after notifyDataSetChanged.
     */
    @SuppressWarnings("rawtypes")
	class RevertContentAdapter extends BaseAdapter{
		private Context context;
    	private LayoutInflater mInflater;
    	private List dataList;
    	public RevertContentAdapter(Context ctx,List datas){
    		context = ctx;
    		this.dataList = datas;
    		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    	}    	
    	@SuppressWarnings("unchecked")
		public List<Revert> getDataList() {
			return dataList;
		}
		@Override
		public int getCount() {
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Ids are just row positions; nothing here relies on stable ids.
			return position;
		}
		
		/**
         * ListView Item设置
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
        	// Builds one colored line per reply. For author "Ann" with no target and content "hi",
        	// the text is "Ann: hi", the first span covers 0..4 ("Ann:") and the second 4..end.
        	// With target "Bo", the text is "Ann回复Bo: hi": author span 0..3, gray 3..5 over the
        	// two-character word, target span 5..8 over "Bo:", gray 8..end.
        	final Revert revert = (Revert) dataList.get(position);            
            // 自定义视图
            ItemHolder vh = null;
            // Standard holder reuse: a new row is inflated only when the list has no recycled
            // view, and the holder is stored in its tag.
            if (convertView == null) {
            	vh = new ItemHolder();
                // 获取listitem布局文件的视图
                convertView = mInflater.inflate(R.layout.leaverevert_item, null);
                // 获取控件TextView
                vh.tvContent = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(vh);
            } else {
            	vh = (ItemHolder) convertView.getTag();
            }
            String re =": ";
            SpannableString ss ;
            TagUser replayuser = revert.getReplytoAuthor();
            
			if (replayuser==null) {
				ss = new SpannableString(revert.getAuthor().getNickName()
						+ re + StringUtils.replaceBlank(revert.getContent()));
				ss.setSpan(new ForegroundColorSpan(
						Color.parseColor("#006699")), 0,
						revert.getAuthor().getNickName().length() + 1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(
            		Color.parseColor("#666666")), 
            		revert.getAuthor().getNickName().length() + 1, ss.length(),
            		Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 

			}else{
			
				ss = new SpannableString(revert.getAuthor().getNickName()+"回复"+
	                    		replayuser.getNickName()+re+  StringUtils.replaceBlank(revert.getContent()));
	            ss.setSpan(new ForegroundColorSpan(
	            		Color.parseColor("#006699")), 
	            		0, 
	            		revert.getAuthor().getNickName().length(),
	            		Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
	            ss.setSpan(new ForegroundColorSpan(
	            		Color.parseColor("#006699")), 
	            		revert.getAuthor().getNickName().length() + 2, 
	            		revert.getAuthor().getNickName().length() + 2 
	            		+ replayuser.getNickName().length()+1,
	            		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	            ss.setSpan(new ForegroundColorSpan(
	            		Color.parseColor("#666666")), 
	            		revert.getAuthor().getNickName().length(), 
	            		revert.getAuthor().getNickName().length() + 2                        
	            		,Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
				ss.setSpan(new ForegroundColorSpan(
						Color.parseColor("#666666")), 
						revert.getAuthor().getNickName().length() + 2 
						+ replayuser.getNickName().length()+1, 
						ss.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 

			}
			vh.tvContent.setText(ss);
            return convertView;
        }
        class ItemHolder{
        	TextView tvContent;
        }
        
        /**
         * Shows a list of actions for one reply. The delete item is added only when the current
         * user is the comment's book author or the reply's author, and the index "which" matches
         * the item order, so 0 copies and 1 deletes.
         */
        public void initDialog(final Revert c,final int position){
        	
    		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {

    			public void onClick(final DialogInterface dialog, int which) {
    				switch (which) {
    				case 0: //复制
    	               StringUtils.msg_copy(context,c.getContent());
    					break;
    				case 1: //删除
    					// Deleting asks for confirmation in a second dialog before DelRevertTask
    					// runs with the reply id as a string.
    					AlertDialog.Builder bb = new AlertDialog.Builder(context);
    					bb.setTitle("提示");
    					bb.setMessage("确认删除该条回复吗?");
    					bb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							if(c!=null)
    								new DelRevertTask(position,c).execute(c.getId()+"");
    						}
    					});
    					bb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							dialog.dismiss();
    						}
    					});

    					bb.show();
    					break;
    				}
    				// The action list closes after either choice; the confirmation dialog remains
    				// open on its own.
    				dialog.dismiss();
    			}
    		};
    		AlertDialog.Builder b = new AlertDialog.Builder(context);
    		b.setTitle("评论操作");
    		String[] ss;
    		if((ct != null && ct.getBookauthorid() == AccountManager.getInstance().getUcId())||c.getAuthor().getId()==AccountManager.getInstance().getUcId() 
    				)
    			 ss = new String[] { "复制回复内容 ","删除本条回复" };
    		else
    			 ss = new String[] { "复制回复内容" };
    				
    		b.setItems(ss, l);
    		b.show();
    	
        	
        }
    }
	
	/**
	 * Deletes one reply on the server, given its id as params[0], and on success removes the
	 * Revert object passed in from mDataList through List.remove(Object).
	 */
	public class DelRevertTask extends AsyncTask<String, String, Boolean> {
		String strErrorMsg;
		int position;
		Revert r;
		public DelRevertTask(int position,Revert r) {
			this.position = position;
			this.r = r;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				return CommentJaoImpl.getInstance().doDelRevert(params[0]);
			} catch (ErrorMsgException e) {
				// A failed call keeps the server's message and returns false, which shows that
				// message as a toast.
				strErrorMsg = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result){
				Toast.makeText(RevertActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
				if(r!=null)
					mDataList.remove(r);
				
				
				mAdapter.notifyDataSetChanged();

			}else{
				Toast.makeText(RevertActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Posts the trimmed input as a reply under a cancelable progress dialog and, on success,
	 * appends the returned Revert to the list.
	 */
	public class RevertTask extends AsyncTask<String, String, Revert> {
		private String strErrorMsg;
		private ProgressDialog pDialog;
		private String content;

		public RevertTask(String content) {
			this.content = content;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(RevertActivity.this);
			pDialog.setMessage("正在提交...");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected Revert doInBackground(String... params) {
			try {
				
				// The content goes through replaceBlank before it is sent; if revertType matches
				// neither constant, nothing is sent and null is returned.
				String revert = StringUtils.replaceBlank(this.content);
				if (revertType == revertComment) {
					return CommentJaoImpl.getInstance().replyComment(commentId,
							revert);
				} else if (revertType == revertRevert) {
					return CommentJaoImpl.getInstance().replyRevert(commentId,
							revertId, revert);
				}
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Revert result) {
			super.onPostExecute(result);
			try {
				// Failures while closing the progress dialog are ignored so the result is still
				// handled.
				if(pDialog != null && pDialog.isShowing()) pDialog.dismiss();
			} catch (Exception e) {
			}
			try {
				// On success the input is cleared, the reply is appended and counted in sentCount,
				// and the comment's reply count is raised by one in the header and broadcast with
				// ct through MessageManager.
				if (result != null) {
					RevertActivity.this.mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					etRevert.setText("");
					mDataList.add(result);
					sentCount++;
					mAdapter.notifyDataSetChanged();
					ct.setRevertCount(ct.getRevertCount() + 1);
					commentView.updateRevertCount(ct.getRevertCount());
					MessageManager.getInstance().broadcast(
				            12648455, ct);
				}
				// An error message, when present, is shown as a toast.
				if (StringUtils.isNotEmpty(strErrorMsg)) {
					Toast.makeText(RevertActivity.this, strErrorMsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {}

		}
	}

	/**
	 * Fetches the comment by id. On success it fills the header, shows the more button for the
	 * book author, broadcasts the comment and then starts the first reply page; on failure it
	 * shows the error.
	 */
	public class LoadCommentTask extends AsyncTask<String, String, Comment> {
		String strErrorMsg;
		
		@Override
		protected Comment doInBackground(String... params) {
			try {
				return CommentJaoImpl.getInstance().doComment(params[0]);
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Comment result) {
			super.onPostExecute(result);
			try {
				if (result!=null){
					ct = result;
					commentView.setDatas(ct);
					if(ct.getBookauthorid()==AccountManager.getInstance().getUcId()){
						btnShow.setVisibility(View.VISIBLE);
					}
					MessageManager.getInstance().broadcast(
				            12648456, result);
					// mPageInfo.offset is still 0 at this point on first launch, so this load
					// replaces any cached rows.
					new LoadRevertTask().execute(commentId+"",mPageInfo.offset,mPageInfo.count);
				}
				else{
					Toast.makeText(RevertActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Loads one page of replies. The params are the comment id as a String, the offset and the
	 * count as Integers; the offset is kept so onPostExecute can tell a first page from a later
	 * one.
	 */
	public class LoadRevertTask
			extends
				AsyncTask<Object, String, ArrayList<Revert>> {
		String strErrorMsg;
		private ProgressDialog mProgressDialog;
		private boolean             has_more      = false;
		private Integer curoffset = -1;
		private Integer curcount = -1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The blocking progress dialog appears only when the list is empty, that is, when no
			// cached rows are on screen.
			if (mAdapter != null && mAdapter.getCount() <= 0) {
				try {
					mProgressDialog = new ProgressDialog(RevertActivity.this);
					mProgressDialog.setMessage("正在加载...");
					mProgressDialog.setCancelable(true);
					mProgressDialog.show();
				} catch (Exception e) {}
			}
		}

		@Override
		protected ArrayList<Revert> doInBackground(Object... params) {
			try {
				curoffset = (Integer)params[1];
				curcount = (Integer)params[2];			
				ArrayList<Revert> list = new ArrayList<Revert>();	
				// getReverts fills the list and returns whether more pages exist; on an exception
				// has_more stays false, so loading more is turned off.
				has_more = CommentJaoImpl.getInstance().getReverts((String)params[0],curoffset,curcount,list);
		
				return list;
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Revert> result) {
			super.onPostExecute(result);
			try {
				if(mProgressDialog != null && mProgressDialog.isShowing())mProgressDialog.dismiss();
			} catch (Exception e) {
			}
			
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// Loading more is enabled only when the server reported more pages.
			mListView.setPullLoadEnable(has_more);
			if (result != null) {
				// An offset-0 page replaces the whole list, including cached and locally sent
				// rows, resets sentCount and refreshes the cache. A null result leaves the list
				// and the offset unchanged.
				if (curoffset == 0) {					
					mDataList.clear();
					sentCount = 0;
					saveCache(result);
				} 
				mDataList.addAll(result);
				mAdapter.notifyDataSetChanged();
				// The next page starts after every loaded row now shown, counting rows deleted
				// locally but not replies sent here. For example, 20 loaded rows plus 1 sent reply
				// gives an offset of 20.
				mPageInfo.offset = mDataList.size() - sentCount; // 获取完成之后移动offset
			}
		}
	}
}
