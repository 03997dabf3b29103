/*
 * Lets a logged-in user forward an image to a user they follow, chosen from a paged list or from a
 * keyword search. Tapping a row in either list opens a confirm dialog. Confirming runs
 * transpondMessage, which reuses an existing one-to-one conversation with that user or creates
 * one. sendImage then copies the image from the image loader's disk cache into a file under
 * external storage and sends it as an image message. The pull-to-refresh handlers and
 * LoadChatFollowedFriendsTask share the paging fields offset and count, and the task advances
 * offset after each page it loads.
 */
package com.lordalio.module.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.leancloud.AVQuery;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMConversationsQuery;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.callback.AVIMConversationQueryCallback;
import cn.leancloud.im.v2.messages.AVIMAudioMessage;
import cn.leancloud.im.v2.messages.AVIMFileMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.chatkit.LCChatKit;
import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.chatkit.utils.LCIMLogUtils;
import com.lordalio.chatkit.view.ChatTranspondDialog;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.toast.ToastUtil;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天转发图片,选择好友(或关注的作者)
 */
public class ChooseFriendToTranspondActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private ImageButton btn_back;
	private PullToRefreshListView list_friends;
	private ChatChooseFriendAdapter chatChooseFriendAdapter;
	private InputMethodManager imm;
	// 搜索部分
	private View layoutWithSearchLayer; // 叠加层
	private View layoutTitleBar;
	private TextView tvCancelSearch;
	private EditText editMemberSearch;
	private ListView listSearchMemberResult;
	private ChatChooseFriendAdapter searchChatChooseFriendAdapter;
	private String keyWord = "";
	private ImageView ivClearKey; // 清除关键字
	private TextView tvSearchMember;
	private View layoutEmptyView;
	private View layoutWithoutSearchLayer;
	private String imageUrl;
	/**
	 * Page size for the followed-users list; count only ever holds this value, so each page
	 * request asks for 20 users.
	 */
	private final int PAGE_SIZE = 20;
	/**
	 * Start of the next page to request; while it is 0 the next loaded page replaces the list
	 * instead of appending, and LoadChatFollowedFriendsTask moves it forward after each page.
	 */
	private int offset = 0;
	private int count = PAGE_SIZE;
	/**
	 * Distance the content scrolls to slide the title bar away; it is measured on the first open
	 * of search and then kept.
	 */
	private int titleBarHeight;
	
    /**
     * 启动转换图片页的入口,传递url过来
     * @param context
     * @param imageUrl
     */
    public static void actionStart(Context context, String imageUrl) {
        // Only logged-in users reach the page; the image URL travels in the "extra_imageurl"
        // extra, which onCreate reads back under the same key.
        if (AccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, ChooseFriendToTranspondActivity.class);
            intent.putExtra("extra_imageurl", imageUrl);
            context.startActivity(intent);
        }else if(!AccountManager.getInstance().isLoggedIn()){
        	CommonDialogs.showLoginDialog(context);
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_friend_to_transpond);
		//获取图片url    
        imageUrl = getIntent().getStringExtra("extra_imageurl");   		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		setActionListener();
		// First page load, with offset 0 and count 20, for the current user's id.
		new LoadChatFollowedFriendsTask(ChooseFriendToTranspondActivity.this, String.valueOf(AccountManager.getInstance().getUserId()))
		.execute(offset, count);
	}
	
	/**
	 * 讲图片转发出去
	 * @param friend_chatId
	 */
	private void transpondMessage(String friend_chatId) {
		// The sender's own chat id and the friend's chat id form the member list used to look up
		// an existing conversation.
		String selfId = AccountManager.getInstance().getAccount().getChat_uid();
		//获取聊天客户端
		AVIMClient client= LCChatKit.getInstance().getClient();
		if (null != client) {
			AVIMConversationsQuery query = client.getConversationsQuery();
			// Cached results are used when present, otherwise the server is asked; one matching
			// conversation is enough.
			query.setQueryPolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
			query.setLimit(1);
			query.withMembers(Arrays.asList(selfId, friend_chatId));
			query.findInBackground(new AVIMConversationQueryCallback() {
				@Override
				public void done(List<AVIMConversation> list, AVIMException e) {
					// A found conversation is reused; an empty result leads to createConversation,
					// which sends the image from its own callback.
					if (e == null) {
						if (list != null && list.size() > 0) {
						    sendImage(list.get(0), imageUrl);
						} else {
							createConversation(friend_chatId);
						}
					}else{//转发失败执行finish()，不然页面就没法继续操作了。
						finish();
					}
				}
			});
		}else{
			// Without a chat client nothing is queried and the page stays open.
			ToastUtil.showShortToast(this, "聊天连接异常，请退登后重启app");
			return;
		}
	}
	
	  //创建一对一对话
    protected void createConversation(String objectId) {
        // With no chat client this method does nothing and shows nothing.
        AVIMClient client= LCChatKit.getInstance().getClient();
        if(null != client) {
            // The only member given is the friend; the name is empty and there are no attributes.
            // The conversation is not transient and is unique. On failure nothing is sent, a
            // toast is shown, and the page closes.
            client.createConversation(Arrays.asList(objectId), "", null, false, true, new AVIMConversationCreatedCallback() {
                @Override
                public void done(AVIMConversation conversation, AVIMException avimException) {
                    if (null == avimException) {
                    	//创建聊天成功，发送消息
                        sendImage(conversation, imageUrl);
                    } else {
                        ToastUtil.showShortToast(ChooseFriendToTranspondActivity.this, getResources().getString(R.string.come_on_check_network));
                        finish();
                    }
                }
            });
        }
    }

	/**
	 * 发送图片
	 * @param imConversation AVIMConversation
	 * @param imagePath 图片路径
	 */
	private void sendImage(final AVIMConversation imConversation, String imagePath){
		// Without external storage only a toast is shown and the page stays open.
		if (DeviceUtil.isExistSDCard()){
			// Target folder is the chat folder under external storage; the image is copied there
			// under a fixed file name before being sent.
			String dirPath = Environment.getExternalStorageDirectory() + File.separator 
					+ "lordalio" + File.separator + "chat";
			FileUtil.creatDirs(dirPath);
			try {
				File dir = new File("tanspondimage.jpg");
				File mCurrentPhotoFile = FileUtil.creatFile(dirPath, dir.getName());
				dir.delete();  
				File file = ImageLoadUtil.getDiskCache(imagePath.startsWith("/") ? "file://"+imagePath:imagePath);
				// When nothing is cached for the image, no copy is made and nothing is sent.
				if(file!=null){
					FileUtil.copyFile(file, mCurrentPhotoFile);  
				} else {
					ToastUtil.showShortToast(this, "转发失败!");
					return;
				}
				
				// The message is built from the copied file's path, not from the original URL.
				AVIMFileMessage message = new AVIMImageMessage(mCurrentPhotoFile.getAbsolutePath());
				// For a logged-in sender, the current nickname is attached to the message under
				// the "username" attribute.
				if(AccountManager.getInstance().isLoggedIn()){
					Map<String, Object> attr = new HashMap<String, Object>();
					attr.put("username", AccountManager.getInstance().getAccount().getNickName());
					if ((Object) message instanceof AVIMTextMessage) ((AVIMTextMessage) (Object) message).setAttrs(attr);
					else if (message instanceof AVIMAudioMessage)  ((AVIMAudioMessage)message).setAttrs(attr);
					else message.setAttrs(attr);
				}
				// 发送消息
				imConversation.sendMessage(message, new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						if (e == null) {
							ToastUtil.showShortToast(ChooseFriendToTranspondActivity.this, "转发成功!");
							// On success the conversation's unread count in the local conversation
							// cache is cleared.
							LCIMConversationItemCache.getInstance()
								.clearUnread(imConversation.getConversationId(), false);
						}else{
							e.printStackTrace();
							// Only these two error codes get their own toast; every failure is
							// printed and logged.
							if (e.getCode() == 4315) {
								ToastUtil.showShortToast(ChooseFriendToTranspondActivity.this, "你已被对方加入黑名单，无权进行此操作");
							}else if(e.getCode()==100) {
								ToastUtil.showShortToast(ChooseFriendToTranspondActivity.this, getResources().getString(R.string.come_on_check_network));
							}
							LCIMLogUtils.logException(e);
						} 
					}
				});
			} catch (IOException e1) {
				e1.printStackTrace();
			}finally {
				// Runs for every outcome inside the try, including the early return when nothing
				// is cached and an IOException while copying.
				finish();
			}
		}else{    		
			ToastUtil.showShortToast(this, "扩展卡不可用!");
		}
	}
	
	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		layoutWithoutSearchLayer = findViewById(R.id.layout_without_search_layer);
		layoutTitleBar = findViewById(R.id.layout_title_bar);
		tvSearchMember = (TextView) findViewById(R.id.tv_search_member);
		list_friends = (PullToRefreshListView) findViewById(R.id.list_friends);
		layoutWithSearchLayer = findViewById(R.id.layout_with_search_layer);
		editMemberSearch = (EditText) findViewById(R.id.edit_member_search);
		tvCancelSearch = (TextView) findViewById(R.id.tv_cancel_search);
		listSearchMemberResult = (ListView) findViewById(R.id.list_search_member_result);
		ivClearKey = (ImageView) findViewById(R.id.iv_clear_key);
		layoutEmptyView = findViewById(R.id.layout_empty_view);
		// Labels for the loading footer at the end of the list, the part used by pull-up loading.
		list_friends.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		list_friends.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		list_friends.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));

		// Shown by the list while it holds no users.
		list_friends.setEmptyView(getLayoutInflater().inflate(R.layout.include_chat_no_friend_tip, null));
		// Both adapters start empty; LoadChatFollowedFriendsTask fills the main list and
		// SearchTask fills the search list.
		chatChooseFriendAdapter = new ChatChooseFriendAdapter(ChooseFriendToTranspondActivity.this, null);
		list_friends.setAdapter(chatChooseFriendAdapter);

		//搜索
		searchChatChooseFriendAdapter = new ChatChooseFriendAdapter(ChooseFriendToTranspondActivity.this, null);
		listSearchMemberResult.setAdapter(searchChatChooseFriendAdapter);
	}
	
	private void setActionListener() {
		btn_back.setOnClickListener(this);
		tvSearchMember.setOnClickListener(this);
		tvCancelSearch.setOnClickListener(this);
		ivClearKey.setOnClickListener(this);
		layoutWithSearchLayer.setOnClickListener(this);

		list_friends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Pull-down restarts from the first page; because offset is 0, the result replaces
				// the list.
				offset = 0;
				count = PAGE_SIZE;
				new LoadChatFollowedFriendsTask(ChooseFriendToTranspondActivity.this, String.valueOf(AccountManager.getInstance().getUserId()))
				.execute(offset, count);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the page that starts at the current offset; it is possible only
				// while the list mode allows pulling from the end.
				new LoadChatFollowedFriendsTask(ChooseFriendToTranspondActivity.this, String.valueOf(AccountManager.getInstance().getUserId()))
				.execute(offset, count);
			}
		});
		editMemberSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing through iv_clear_key, either starts a new search
				// or clears the results.
				startSearch();
			}
		});
	}
	
	/**
	 * 显示选择框，确定是否转发
	 * @param sender_chatId
	 * @param sender_nickName
	 * @param sender_avatar
	 */
	private void showTranspondDialog(String message, final String sender_avatar, final String sender_nickName, final String sender_chatId){
		// The positive button gets no label text here; confirming forwards the image to the given
		// chat id.
		ChatTranspondDialog.Builder builder = new ChatTranspondDialog.Builder(this);
		builder.setTranspondData(message, sender_avatar, sender_nickName);
		builder.setPositiveButton(null , new DialogInterface.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(DialogInterface dialog, int which) {
				transpondMessage(sender_chatId);
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.create().show();
	}

	/**
	 * 根据关键字搜索，关键字为空时清空结果
	 */
	private void startSearch() {
		// The keyword is trimmed, so input made only of spaces counts as blank and clears the
		// results instead of searching.
		keyWord = editMemberSearch.getText().toString().trim();
		if (StringUtil.isBlank(keyWord)) {
			searchChatChooseFriendAdapter.updateData(null);
			listSearchMemberResult.setVisibility(View.GONE);
			layoutEmptyView.setVisibility(View.GONE);
			ivClearKey.setVisibility(View.GONE);
			imm.showSoftInput(editMemberSearch, 0);
		} else {
			listSearchMemberResult.setVisibility(View.VISIBLE);
			ivClearKey.setVisibility(View.VISIBLE);
			// A separate task starts for each non-blank edit, and each task replaces the result
			// list when it finishes.
			new SearchTask(keyWord).execute();
		}
	}

	private void closeSearchView() {
		// Reverses openSearchView: the scroll goes from titleBarHeight back to 0 over 250 ms,
		// bringing the title bar back.
		ObjectAnimator animator = ObjectAnimator.ofInt(layoutWithoutSearchLayer, "scrollY",  titleBarHeight, 0);
		animator.setDuration(250);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				imm.hideSoftInputFromWindow(editMemberSearch.getWindowToken(), 0);
				// The overlay becomes invisible as soon as the animation starts and GONE when it
				// ends.
				layoutWithSearchLayer.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {}	
			@Override
			public void onAnimationEnd(Animator animation) {
				layoutWithSearchLayer.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		animator.start();		
	}
	
	/**
	 * 打开搜索布局
	 */
	private void openSearchView() {
		// Measured on the first open and kept for later opens and for closeSearchView.
		if(titleBarHeight==0){
			titleBarHeight =  layoutTitleBar.getMeasuredHeight();
		}
		// Scrolling the container by the title bar's height over 250 ms slides the title bar out
		// of view before the search overlay appears.
		ObjectAnimator animator = ObjectAnimator.ofInt(layoutWithoutSearchLayer, "scrollY",  0, titleBarHeight);
		animator.setDuration(250);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}	
			@Override
			public void onAnimationEnd(Animator animation) {
				// The overlay is shown only after the slide has finished.
				layoutWithSearchLayer.setVisibility(View.VISIBLE);
				//由于默认EditText可获取焦点，显示布局后EditText就获得了焦点，但没有弹出键盘，所以让EditText获取焦点后显示输入法
				editMemberSearch.setFocusableInTouchMode(true);
				editMemberSearch.requestFocus();
				imm.showSoftInput(editMemberSearch, 0); 
			}

			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		animator.start();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open search overlay; only when no overlay is visible does it leave
		// the page.
		if (layoutWithSearchLayer.getVisibility() == View.VISIBLE) {
			closeSearchView();
		} else {
			super.onBackPressed();
		}
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		// Tapping the overlay closes search, the same as the cancel text.
		case R.id.layout_with_search_layer:
			closeSearchView();			
			break;
	
		case R.id.tv_cancel_search:
			closeSearchView();
			break;	
		case R.id.tv_search_member:
			openSearchView();	
			break;
			
		case R.id.iv_clear_key:
			// Setting empty text triggers afterTextChanged, so startSearch clears the results and
			// hides this icon.
			editMemberSearch.setText("");
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Loads one page of the users that the given user follows; the params are offset, then count.
	 */
	class LoadChatFollowedFriendsTask extends ActivityAsyncTask<Integer, Integer, Pagination<User>>{
		
		private String userId;	
		private String errorMsg;
		
		public LoadChatFollowedFriendsTask(Context context, String userId) {
			super(context);
			this.userId = userId;
		}
		
		@Override
		protected Pagination<User> doInBackground(Integer... params) {
			// These locals shadow the activity's fields; onPostExecute reads the activity's offset
			// field instead.
			int offset = params[0], count = params[1];
			try {
				return UserRelationRequest.getInstance().getUserFollows(userId, offset, count);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// errorMsg is set only for ErrorMsgException; a null result with a blank message
				// shows nothing.
				this.errorMsg = e.getErrorMsg();
			} 
			return null;
		}

			
		@Override
		protected void onPostExecute(Pagination<User> result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped for every result, including failures.
			list_friends.onRefreshComplete();
			if (result != null) {
				List<User> users = result.getDataset();
				// Offset 0 marks the first page, whose users replace the list; any later page is
				// appended.
				if (offset == 0) {
					chatChooseFriendAdapter.updateData(users);
				} else {
					chatChooseFriendAdapter.addData(users);
				}
				// The next offset is the returned page's offset plus the number of users in it; a
				// page at offset 20 with 20 users moves it to 40.
				offset = result.getOffset() + users.size();		
				// When the server reports no more users, only pull-down stays enabled, so pull-up
				// loading stops at the last page.
				list_friends.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);// 是否还有更多
			} else if (StringUtil.isNotBlank(errorMsg)) {
				ToastUtil.showShortToast(ChooseFriendToTranspondActivity.this, errorMsg);
			}
		}
	}
	
	/**
	 * Searches users by keyword with a fixed range and no paging.
	 */
	class SearchTask extends ActivityAsyncTask<Integer, String, Pagination<User>> {

		private String keyword;	
		private String errorMsg;

		public SearchTask(String keyword) {
			super(ChooseFriendToTranspondActivity.this, false);
			this.keyword = keyword;
		}

		@Override
		protected Pagination<User> doInBackground(Integer... params) {
			
			try {
				// Always offset 0 and at most 50 users.
				return ContentApiRequest.getInstance().searchUsers(keyword, 0, 50);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				this.errorMsg = e.getErrorMsg();
			}
			return null;
		}
			
		@Override
		protected void onPostExecute(Pagination<User> result) {
			super.onPostExecute(result);
			if (result != null) {
				List<User> users = result.getDataset();
				// Search results always replace the list; they are never appended.
				searchChatChooseFriendAdapter.updateData(users);
			} else if (StringUtil.isNotBlank(errorMsg)) {
				ToastUtil.showShortToast(ChooseFriendToTranspondActivity.this, errorMsg);
			}
		}
	}
	
	
	/**
	 * Row adapter used by both lists; each row shows a user and opens the forward dialog when
	 * tapped.
	 */
	public class ChatChooseFriendAdapter extends ViewHolderAdapter<User> {
		public ChatChooseFriendAdapter(Context context, List<User> dataSet) {
			this(context, dataSet, R.layout.view_item_chat_choose_friend);
		}

		public ChatChooseFriendAdapter(Context context, List<User> dataSet, int layoutId) {
			super(context, dataSet, layoutId);
		}

		@Override
		public void updateData(List<User> dataset) {
			// A null dataset clears the list instead of failing.
			mDatas.clear();
			mDatas.addAll(dataset == null ? new ArrayList<User>() : dataset);
			notifyDataSetChanged();
		}

		@Override
		public void convert(ViewHolder viewHolder, final User book) {
			// The last row hides its bottom divider and every other row shows it; both branches
			// set the visibility, so the state never depends on which row a view showed before.
			if(viewHolder.getPosition() == getCount() - 1){
				viewHolder.getView(R.id.layout_item_bottom_line).setVisibility(View.GONE);
			}else{
				viewHolder.getView(R.id.layout_item_bottom_line).setVisibility(View.VISIBLE);
			}
			// The avatar is drawn as a circle, with the default drawable as fallback; the name
			// view is given the whole user.
			ImageLoadUtil.displayCircleImage((ImageView) viewHolder.getView(R.id.iv_read_friend_avatar),
					book.getAvatar(), R.drawable.avatar_default);
			((AccountNameView) viewHolder.getView(R.id.tv_read_friend_nick_name)).setUser(book);
			// The subtitle shows the user's representative work in 《》 or, when none is set, a
			// placeholder text.
			viewHolder.setText2(R.id.tv_read_friend_works_name, 
					StringUtil.isNotBlank(book.getMagnumOpus()) ? "代表作:《" + book.getMagnumOpus() + "》" : "暂无作品");
			viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					// Passes the page's image URL with the user's avatar, nickname and chat id;
					// the chat id is what transpondMessage uses as the recipient.
					showTranspondDialog(imageUrl, book.getAvatar(), book.getNickName(), book.getChat_uid() );
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

}
