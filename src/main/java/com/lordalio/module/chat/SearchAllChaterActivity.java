/*
 * Lets the user search all site users by keyword and then either chat with a chosen user or, in
 * VIP mode, hand that user back to the calling screen. onCreate reads the search type before
 * initView, because initView branches on it; in VIP mode it first fills the list with the user's
 * followed friends through LoadFollowedFriendsTask. A keyboard search runs LoadDataTask, which
 * pages through results with the shared offset and count fields. Each task's onPostExecute either
 * replaces or appends the adapter data, then moves offset forward. isShowingFollow decides whether
 * a pull-up reloads the follow list or fetches the next search page.
 */
package com.lordalio.module.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.chatkit.activity.LCIMConversationActivity;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.message.user.VipPaySearchUserMessage;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *全局搜索用户的页面 (搜索结果可以聊天或者作为会员消费对象)
 */
public class SearchAllChaterActivity extends AnalyticsSupportActivity implements OnClickListener{

	/**
	 * Intent extra key read in onCreate; a value equal to SearchType_Vip turns on VIP mode, and
	 * any other value, including a missing one, gives plain chat search.
	 */
	public static final String EXTRA_SEARCH_TYPE="EXTRA_SEARCH_TYPE";
	private final int PAGE_SIZE = 20;
	/**
	 * Start index of the next page; it is shared by both tasks, reset to 0 by a keyboard search
	 * and advanced in each onPostExecute.
	 */
	private int offset = 0;
	private int count = PAGE_SIZE;
	private String searchType;
	private EditText etSearch;
	private PullToRefreshListView ptrlvSearchResult;
	private ChatSearchAllUserAdapter searchAdapter;
	private ImageView ivClear;
	private TextView hintTextView;
	/**
	 * Set by startSearch and read by the adapter to decide which nicknames get the keyword
	 * highlighted.
	 */
	private String keyWord = "";//保存当前关键字
	/**
	 * An instance field, so callers that want VIP mode must pass this same string value in
	 * EXTRA_SEARCH_TYPE.
	 */
	public final String SearchType_Vip = "SearchType_Vip";//查找会员搜索用户
	private boolean isShowingFollow = true;//标记当前是否搜索页面显示关注列表
	
	/**
	 * Starts the activity without EXTRA_SEARCH_TYPE, so it opens in plain chat search mode.
	 */
	public static void actionStart(Context context){
		Intent intent = new Intent(context,SearchAllChaterActivity.class);
		context.startActivity(intent);
	}
	private void initView() {
		etSearch = (EditText) findViewById(R.id.et_chat_search_search);
		ptrlvSearchResult = (PullToRefreshListView) findViewById(R.id.ptrlv_chat_search_search_result);
		ptrlvSearchResult.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		ptrlvSearchResult.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		ptrlvSearchResult.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		ptrlvSearchResult.setEmptyView(getLayoutInflater().inflate(R.layout.tips_nomore_data, null));
		ivClear = (ImageView) findViewById(R.id.iv_chat_search_clear);
		hintTextView=(TextView) findViewById(R.id.txt_hint);
		if (searchType.equals(SearchType_Vip)) {
			etSearch.setHint("输入全站用户");
			isShowingFollow = true;
			// The follow list is fetched from offset 0 with size 50. Its onPostExecute runs on the
			// main thread after onCreate returns, so the adapter made in setListener already
			// exists by then.
			new LoadFollowedFriendsTask(AccountManager.getInstance().getUserId()+"").execute(0,50);
		}else {
			hintTextView.setText("搜索结果");
		}
	}

	private void setListener() {
		// Starts with a null list; when data arrives, updateData and addData fill it.
		searchAdapter = new ChatSearchAllUserAdapter(this, null);
		ptrlvSearchResult.setAdapter(searchAdapter);
		ivClear.setOnClickListener(this);
		ptrlvSearchResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载数据
				// While the follow list is shown in VIP mode, a pull-up fetches the same first 50
				// follows again instead of the next page.
				if (searchType.equals(SearchType_Vip) &&  isShowingFollow) {
					new LoadFollowedFriendsTask(AccountManager.getInstance().getUserId()+"").execute(0,50);
				}else {
					startSearch();
				}
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
					
		});
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a fresh search; setting offset to 0
				// makes LoadDataTask replace the list instead of appending to it.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					offset = 0;
					count = PAGE_SIZE;
					startSearch();
					return true;
				}
				return false;
			}
		});
	}
	
	private void startSearch() {
		// The keyword is trimmed. A blank keyword shows a toast and starts no request, so the
		// current list and mode stay as they are.
		keyWord = etSearch.getText().toString().trim();
		if (StringUtil.isNotBlank(keyWord)) {
			new LoadDataTask(keyWord).execute(offset,count);
			// From now on, pull-ups page through search results, even in VIP mode.
			isShowingFollow = false;
			hintTextView.setText("搜索结果");
		}else {
			ToastUtil.showShortToast(this, "关键字不能为空");
		}
	} 
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			onBackPressed();
			break;
		case R.id.iv_chat_search_clear:
			// Clears only the input text; the result list stays on screen.
			etSearch.setText("");
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * 设置搜索列表项
	 *
	 */
	public class ChatSearchAllUserAdapter extends ViewHolderAdapter<User>{

		public ChatSearchAllUserAdapter(Context context, List<User> users) {
			this(context, users, R.layout.item_chat_search_all_user);
		}
		
		public ChatSearchAllUserAdapter(Context context, List<User> users,
				int itemLayoutId) {
			super(context, users, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder holder, final User itemData) {
			
			// Hides the separator under the last row only.
			if(holder.getPosition()==getCount()-1){
				holder.getView(R.id.line_bottom).setVisibility(View.GONE);
			}else{
				holder.getView(R.id.line_bottom).setVisibility(View.VISIBLE);
			}
			
			ImageLoadUtil.displayCircleImage((ImageView) holder.getView(R.id.iv_user_avatar), itemData.getAvatar(), R.drawable.ic_user_default_avatar);
			AccountNameView accountNameView = (AccountNameView) holder.getView(R.id.anv_user_name);
			accountNameView.setUser(itemData);
			// Highlighting is applied only when the nickname contains the keyword, so
			// convertToSpan always finds a non-negative index. The span replaces the name text
			// shown by the AccountNameView.
			if (itemData.getNickName().contains(keyWord)) {
				SpannableString spannfBs = convertToSpan(itemData.getNickName());
				// 检查文本中是否包含关键字,并将关键字文字变成红色.
				accountNameView.getTvName().setText(spannfBs);
			}
			//设置代表作
			if (StringUtil.isNotBlank(itemData.getMagnumOpus())) {
				holder.setText2(R.id.txt_magnum_opus, "代表作:《"+itemData.getMagnumOpus()+"》");
			}else {
				holder.setText2(R.id.txt_magnum_opus, "暂无作品");
			}
			holder.getRootView().setOnClickListener(new OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// In VIP mode the chosen user is posted on the default EventBus and the page
					// closes. Otherwise a conversation opens with the user's chat uid, nickname,
					// avatar and black status.
					if (searchType.equals(SearchType_Vip)) {
						EventBus.getDefault().post(new VipPaySearchUserMessage(itemData));
						onBackPressed();
				    } else {
				    	LCIMConversationActivity.actionStart(SearchAllChaterActivity.this, String.valueOf(itemData.getChat_uid()), itemData.getNickName(), itemData.getAvatar(), itemData.getBlack_status(), null);
				    }
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		
		/**
		 * 将用户名包含关键字的部分转换为不同颜色文字
		 * @param str 用户名
		 * @return 关键字部分着色后的文本
		 */
		private SpannableString convertToSpan(String str) {
			SpannableString spannfBs = new SpannableString(str);
			// Colours only the first match. For example, with nickname "abcabc" and keyword "bc",
			// the start is 1 and the end is 3, so only characters 1 to 2 turn red.
			int startindex = str.indexOf(keyWord);
			int endindex = startindex + keyWord.length();
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#DA2037"));
			spannfBs.setSpan(span, startindex, endindex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spannfBs;
		}

		@Override
		public void updateData(List<User> users) {
			// Replaces the whole list; a null argument becomes an empty list, so the view is
			// cleared instead of throwing.
			mDatas.clear();
			if(users == null){
				users = new ArrayList<User>();
			}
			mDatas.addAll(users);
			notifyDataSetChanged();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_all_chater);
		// A missing extra becomes "", so the searchType.equals calls elsewhere never run on null.
		searchType=getIntent().getStringExtra(EXTRA_SEARCH_TYPE);
		if(searchType==null){
			searchType="";
		}
		initView();
		setListener();
	}

	
	/**
	 * Searches users by the keyword given at construction. On failure it keeps the server's error
	 * message and returns null.
	 */
	class LoadDataTask extends ActivityAsyncTask<Integer, String, Pagination<User>>{

		private String errorMsg;
		private String keyword;
		
		public LoadDataTask(String keyword) {
			super(SearchAllChaterActivity.this);
			this.keyword = keyword;
		}
		
		@Override
		protected Pagination<User> doInBackground(Integer... params) {
			try {
				// These locals shadow the activity's offset and count fields and carry the values
				// passed to execute.
				int offset = params[0];
				int count = params[1];
				return ContentApiRequest.getInstance().searchUsers(keyword,offset,count);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Pagination<User> result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped on both success and failure.
			ptrlvSearchResult.onRefreshComplete();
			if (result != null) {
				Collection<User> data = result.getDataset();
				// The activity-level offset tells a new search (0, which replaces the list) from a
				// next page (which appends).
				if (offset == 0) {
					searchAdapter.updateData((List<User>) data);
				} else {
					searchAdapter.addData((List<User>) data);
				}
				// 记录偏移量，为下次加载提供参数
				offset = result.getOffset() + result.getCount();
				// When the server reports no more data, pull-up is turned off; otherwise only
				// pull-from-end stays on.
				ptrlvSearchResult.setMode(result.isHasMore() ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
			}else if(StringUtil.isNotBlank(errorMsg)){
				ToastUtil.showShortToast(SearchAllChaterActivity.this, errorMsg);
			}
		}
	}
	
	
	/**
	 * 加载关注的好友列表，作为待发送的目标用户
	 *
	 */
	class LoadFollowedFriendsTask extends AsyncTask<Integer, Integer, Pagination<User>>{
		
		private String errorMsg;
		private TipDialog progressDialog;
		private String userId;
		
		public LoadFollowedFriendsTask(String userId) {
			this.userId = userId;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		/**
		 * Saves the users as JSON in the app URL cache under "followlist-" plus the user id; any
		 * failure is printed and ignored.
		 */
		private void saveCache(List<User> users){
			try{
				String key = "followlist-" + userId;
				Gson gson = new Gson();
				Type type = new TypeToken<List<User>>() {}.getType();
				String json = gson.toJson(users, type);
				TangYuanApp.getInstance().setUrlCache(json, key);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		protected Pagination<User> doInBackground(Integer... params) {
			int offset = params[0];
			int count = params[1];
			try {
				Pagination<User> result = UserRelationRequest.getInstance().getUserFollows(userId, offset, count);
				// Only a first page (offset 0) with a non-null dataset is cached.
				if(offset == 0 && result != null && result.getDataset() != null){
					saveCache(result.getDataset());
				}
				return result;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Pagination<User> result) {
			ptrlvSearchResult.onRefreshComplete();
			if(result != null){
				// The dataset is copied into an ArrayList so it can be passed as a List.
				List<User> users = new ArrayList<User>(result.getDataset());
				if (offset == 0) {
					searchAdapter.updateData(users);
				} else {
					searchAdapter.updateData(users);
				}
				//记录偏移量，为下次加载提供参数
				offset=result.getOffset()+users.size();
			}
		}
		
	}
	
}
