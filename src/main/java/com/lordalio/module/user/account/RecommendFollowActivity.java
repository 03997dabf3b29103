/*
 * Shows a list of recommended users, all preselected, and lets the user toggle them one by one or
 * all together. On confirm, the selected ids are sent as one comma-separated string through
 * DeleteFansTask, and the screen closes when that succeeds. Network and file work runs in
 * AsyncTask inner classes that write into the activity's lists and fields, and the adapter gets
 * recommendUsers and selectedUserIds again after each change. After a Sina Weibo login, a share
 * text and image are prepared in the background and posted on confirm if the share box stays
 * checked.
 */
package com.lordalio.module.user.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.module.user.friend.adapter.RecommendAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注推荐的用户
 */
public class RecommendFollowActivity extends AnalyticsSupportActivity {

	private View titleBarView;
	
	private CheckBox selectAllCheckBox;
	private ListView userListView;
	private CheckBox shareWeiboCheckBox;
	private Button followButton;
	
	private RecommendAdapter userAdapter;
	
	/**
	 * The item click handler indexes recommendUsers by list position, so its order has to match
	 * the adapter's rows; selectedUserIds holds the ticked ids.
	 */
	private List<User> recommendUsers = new ArrayList<User>();
	private List<Long> selectedUserIds = new ArrayList<Long>();
	
	/**
	 * Set by PrepareShareImageTask in the background; both stay null until it runs, and the image
	 * path stays null if copying the asset fails.
	 */
	private String shareText;
	private String shareImagePath;
	
	// 是否是通过新浪微博第三方合作登陆的
	private boolean loginBySinaWeibo = false;
	/**
	 * Defaults to true and is overwritten by the checkbox listener; it only matters when
	 * loginBySinaWeibo is set.
	 */
	private boolean shareToWeibo = true;
	
	private String shareUrl = "http://www.inkbamboo.example";
	/**
	 * Three candidate share texts and two asset image names, from which PrepareShareImageTask
	 * picks one of each by the clock.
	 */
	private String[] shareTexts = new String[]{"刚下了个APP叫@墨竹书社 ，里面好多原创内容都免费看。我打算自己也写点什么，有稿费还有关注，据说写的好还能出版什么的~", 
			"走，去@墨竹书社 ，做爱做的事 ，写爱写的字，就是酱紫任性。", 
			"从今天开始，用@墨竹书社 记录下你的故事吧，那些触动你内心的细枝末节，那些戳中你笑点的欢乐瞬间，用书写和创作，来填补在时间流逝中，记忆褪去的色。"};
	private String[] shareImageNames = new String[]{"img_to_share_weibo_1.jpg", "img_to_share_weibo_2.jpg"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_recommend_follow_list);
		titleBar.setVisibility(View.GONE);
		
		// Read before initView, which uses the flag to show and tick the share checkbox.
		loginBySinaWeibo = getIntent().getBooleanExtra("login_by_sina_weibo", false);
		if (loginBySinaWeibo) {
			new PrepareShareImageTask().execute();
		}
		
		initView();
		setActionListener();
		
		// 获取推荐用户列表
		new LoadRecommendedUsersTask().execute(0, 10);
		// The empty string argument is ignored by ClearNewFansTask.
		new ClearNewFansTask().execute("");
	}
	
	private void initView() {
		titleBarView = findViewById(R.id.title_bar_layout);
		setTitleBar(titleBarView);
		
		selectAllCheckBox = (CheckBox) findViewById(R.id.cb_SelectAll);
		userListView = (ListView) findViewById(R.id.lv_Friends);
		shareWeiboCheckBox = (CheckBox) findViewById(R.id.cb_ShareWeibo);
		followButton = (Button) findViewById(R.id.btn_Follow);
		
		if (loginBySinaWeibo) {
			shareWeiboCheckBox.setChecked(true);
			shareWeiboCheckBox.setVisibility(View.VISIBLE);
		}
		
		userAdapter = new RecommendAdapter(this);
		userListView.setAdapter(userAdapter);
		
	}
	
	private void setActionListener() {
		selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking clears every selection, and checking selects every loaded user.
				selectedUserIds.clear();
				if (isChecked) {
					for (User user : recommendUsers) {
						selectedUserIds.add(user.getId());
					}
				}
				userAdapter.setData(recommendUsers, selectedUserIds);
			}
		});
		
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// userId is a Long, so remove(Object) is called and drops that id rather than an
				// element by index.
				Long userId = recommendUsers.get(position).getId();
				if (selectedUserIds.contains(userId)) {
					selectedUserIds.remove(userId);
				} else {
					selectedUserIds.add(userId);
				}
				userAdapter.setData(recommendUsers, selectedUserIds);
			}
			
		});
		
		shareWeiboCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				shareToWeibo = isChecked;
			}
		});
		
		followButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share runs separately from the follow request, and its result is not
				// checked. The text and image path are taken as they are at that moment, so they
				// may be null if preparation has not finished.
				if (loginBySinaWeibo && shareToWeibo) {
					String text = shareText;
					String url = shareUrl;
					String imagePath = shareImagePath;
					
					new ShareWeiboTask().execute(text, url, imagePath);
				}

				// Builds a string with a leading comma and then strips it: ids 5 and 9 give ",5,9"
				// and then "5,9". With nothing selected the string is empty, and the screen closes
				// without a request.
				StringBuilder followUids = new StringBuilder("");
				for (int i = 0; i < selectedUserIds.size(); i++) {
					followUids.append(",").append(selectedUserIds.get(i));
				}
				String fids = followUids.toString();
				if(StringUtil.isNotBlank(fids)){
					fids = fids.substring(1);
					new DeleteFansTask().execute(fids);
				}else{
					finish();
				}

			}
		});
	}
	
	/**
	 * Takes offset and limit, called here with 0 and 10. On ErrorMsgException it returns null and
	 * keeps the message for onPostExecute.
	 */
	class LoadRecommendedUsersTask extends AsyncTask<Integer, Integer, Pagination<User>> {
		private String errorMessage;
		@Override
		protected Pagination<User> doInBackground(Integer... inputs) {
			int offset = inputs[0];
			int limit = inputs[1];
			try {
				return UserRelationRequest.getInstance().getRecommendedUsers(offset, limit);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Pagination<User> result) {
			// A successful load replaces the list and selects every returned user. A null result
			// with no message shows nothing.
			if (result != null) {
				ArrayList<User> users = (ArrayList<User>) result.getDataset();
				recommendUsers.clear();
				recommendUsers.addAll(users);
				selectedUserIds.clear();
				for (User user : users) {
					selectedUserIds.add(user.getId());
				}
				userAdapter.setData(recommendUsers, selectedUserIds);
			} else if (StringUtil.isNotBlank(errorMessage)) {
				ToastUtil.showShortToast(RecommendFollowActivity.this, errorMessage);
			}
		}
	};
	
	class DeleteFansTask extends AsyncTask<String, Integer, Boolean>{
		private String errorMessage;

		@Override
		protected Boolean doInBackground(String... params) {
			String fids = params[0];
			try {
				return UserRelationRequest.getInstance().deleteFans(fids);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Skips all UI work once the activity is stopped.
			if (isActivityStopped()) {
				return;
			}
			
			// Only a true result closes the screen. errorMessage is set only on the exception
			// path, so a false result leaves the user on the screen without a message.
			if(result!=null&&result){
				finish();
			}else if(StringUtil.isNotBlank(errorMessage)){
				ToastUtil.showShortToast(RecommendFollowActivity.this, errorMessage);
			}
		}
	}
	
	/**
	 * Fire-and-forget: its parameters and errors are ignored, it always returns false, and there
	 * is no onPostExecute.
	 */
	class ClearNewFansTask extends AsyncTask<String, String, Boolean>{
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				UserRelationRequest.getInstance().clearNewFans();
			} catch (ErrorMsgException e) {
			}
			return false;
		}
	}
	
	/**
	 * Expects text, url and image path in that order, as the follow click passes them; the
	 * returned value is not used.
	 */
	class ShareWeiboTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String text = params[0];
			String url = params[1];
			String imagePath = params[2];
			
			return ShareClient.getInstance().share_sina_weibo(text, url, imagePath, null);
		}
		
	}
	
	class PrepareShareImageTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {			
			// Text and image are picked by the current time modulo each array length, with the
			// clock read twice. At 1000 ms the text index is 1000 % 3 = 1 and the image index is
			// 1000 % 2 = 0.
			int textIndex = (int)(System.currentTimeMillis() % shareTexts.length);
			shareText = shareTexts[textIndex];
			
			int imageIndex = (int)(System.currentTimeMillis() % shareImageNames.length);
			String imagePath = StoragePaths.cacheDir + File.separator + shareImageNames[imageIndex];
			File file = new File(imagePath);
			// An image copied earlier to the cache directory is reused; otherwise the asset is
			// copied there.
			if (file.exists()) {
				shareImagePath = imagePath;
			} else {
				FileUtil.creatDirs(StoragePaths.cacheDir);
				
				InputStream is = null;
				try {
					is = getAssets().open(shareImageNames[imageIndex]);
					FileUtil.saveStream(is, imagePath);
					shareImagePath = imagePath;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The stream is closed even if copying fails, and an error on close is only
					// logged.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			// Returns true whether or not the copy succeeded.
			return true;
		}
		
	}
	
}
