/*
 * Shows one reply in a forum thread's list and handles the actions on it. initViews inflates the
 * reply layout and caches its child views. bindPost fills them from an OfficialForumPost and
 * stores post, postId and position. Those stored fields are read later by the click, long-press
 * and delete handlers, so bindPost must run before any of them fires. The "more" button leads
 * through a popup and a confirm dialog to DeletePostTask. Its result removes the post from the
 * shared ThreadPostAdapter and lowers the header's post count.
 */
package com.lordalio.module.forum.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.forum.ForumContentAppendix;
import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.helper.StringHelper;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.ComplaintReasonPicker;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.forum.ThreadDetailActivity;
import com.lordalio.module.forum.adapter.ThreadPostAdapter;
import com.lordalio.module.forum.common.ForumContentHelper;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示论坛帖子
 * 
 */
public class PostThreadContentView extends ThreadContentView implements View.OnClickListener{

	private AccountHeadView authorHeadView;
	private AccountNameView authorNameView;
	private TextView releaseTimeView;
	private TextView floorView;
	private TextView contentView;
	private TextView replyToView;
	private TextView moreButton;
	private TextView replyButton;
	
	/**
	 * Created on the first report and then reused, with its target switched to the current postId
	 * each time.
	 */
	private ComplaintReasonPicker reportDialog;
	
	/**
	 * Copied from the post in bindPost so the report and delete paths can read it without going
	 * back through the post.
	 */
	private long postId;
	private ThreadPostAdapter threadProvider;
	private OfficialForumPost post;
	/**
	 * Adapter position of this row, used to scroll the list to it when the user replies.
	 */
	private int position;
	private AbsListView listView;
	
	public PostThreadContentView(Context context, AbsListView listView, ThreadPostAdapter threadProvider) {
		super(context);
		this.listView = listView;
		this.threadProvider = threadProvider;
	}

	
	/**
	 * This constructor leaves listView and threadProvider null, so getThreadId gives -1 and
	 * getThreadName gives null.
	 */
	public PostThreadContentView(Context context) {
		super(context);
	}
	
	/**
	 * 获得帖子所属的帖子ID
	 */
	@Override
	public long getThreadId(){
		// Returns -1 when no adapter is attached or the thread has not loaded yet.
		if(threadProvider!=null&&threadProvider.getThread()!=null){
			return threadProvider.getThread().getThreadInfo().getId();
		}else{
			return -1;
		}	
	}
	
	@Override
	public String getThreadName(){
		if(threadProvider!=null&&threadProvider.getThread()!=null){
			return threadProvider.getThread().getThreadInfo().getTitle();
		}else{
			return null;
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_headicon:
			long authorId = post.getPostInfo().getAuthorInfo().getId();
			Intent intent = new Intent(context, FriendHomeActivity.class);
			// The author id is passed to FriendHomeActivity as a string, not a long.
			intent.putExtra(FriendHomeActivity.EXTRA_UID, Long.toString(authorId));
			context.startActivity(intent);
			break;
		case R.id.btn_post_more:
			showMoreMenu();
			break;
        case R.id.btn_post_reply:
            // Replying works only when the host context is ThreadDetailActivity. It scrolls the
            // list to this row, then makes this post the reply target.
            if (context instanceof ThreadDetailActivity) {
                listView.setSelection(position);
                ((ThreadDetailActivity) context).setReplyTarget(post.getPostInfo());
            }
            break;
		default:
			break;
		}
		// Runs after every branch, including ids that match no case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void showDeleteConfirm() {
		CommonDialog.Builder builder = new CommonDialog.Builder(context);
		builder.setTitle("确认删除本条回复吗？");
		// The delete action is on the negative button, whose label is passed as null.
		builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// Takes no arguments; the task reads the postId field at run time.
				new DeletePostTask().execute();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		CommonDialog deleteDialog = builder.create();
		deleteDialog.show();
	}

	private void showMoreMenu() {
		List<ActionSheetItem> actions =  new ArrayList<ActionSheetItem>();
	    // The only entry, with tag 0, which the listener below maps to the delete confirmation.
	    actions.add(new ActionSheetItem(0,"删除","#424242"));
		// Built on the application context and anchored to the bottom of this view.
		ActionPopupWindow actionPopup = new ActionPopupWindow(TangYuanApp.getInstance(),actions);
		actionPopup.setClickListener(new ActionPopupWindow.OnItemClickListener() {
			@Override
			public void onClick(int tag) {
				if(tag==0){ // 删除
				    //弹出确认框
				    showDeleteConfirm();
				}
			}
		});
		actionPopup.showAtBottom(PostThreadContentView.this);
	}


	@Override
	protected void onViewReady() {
		authorHeadView.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The which index follows the item order set below: 0 copies the text, 1
                        // opens the report picker.
                        if (which == 0) {
                            StringHelper.copyToClipboard(context, contentView.getText().toString());
                        } else if (which == 1) {

                            if (reportDialog == null){
                                // postId is narrowed to int, so ids above Integer.MAX_VALUE are
                                // truncated.
                                reportDialog = new ComplaintReasonPicker(context, ComplaintJAO.ReasonType.forum_post, ComplaintReasonPicker.reasonsTwo
                                        ,(int)postId);
                            }else{
                                reportDialog.setTargetId((int)postId);
                            }
                            reportDialog.show(PostThreadContentView.this);

                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(new String[]{"复制文字内容", "举报"}, onItemClickListener);
                builder.show();
                // Returning false leaves the long press unconsumed, so the framework may still
                // deliver a normal click.
                return false;
            }
        });
	}

	
	
	@Override
	protected void initViews() {
        int screenWidth = DisplayUtil.getScreenSize(context)[0];
        // Images are limited to the screen width less 70dp. For example, 1080px at density 3 gives
        // 1080 − 210 = 870px.
        maxImageWidth = screenWidth - DisplayUtil.dip2px(context, 70);
		
		itemLayoutId = R.layout.item_post_thread;
		// Inflated with no parent and then attached with addView, so this view becomes the
		// container of the layout.
		View view = LayoutInflater.from(context).inflate(R.layout.view_post_content, null);
		authorHeadView = (AccountHeadView)view.findViewById(R.id.iv_headicon);
		authorNameView = (AccountNameView)view.findViewById(R.id.tv_username);
		releaseTimeView = (TextView)view.findViewById(R.id.tv_post_releasetime);
		floorView = (TextView)view.findViewById(R.id.tv_post_floor);
		contentView = (TextView)view.findViewById(R.id.tv_post_content);
		replyToView = (TextView)view.findViewById(R.id.tv_post_replyTo);
		moreButton = (TextView)view.findViewById(R.id.btn_post_more);
		replyButton = (TextView)view.findViewById(R.id.btn_post_reply);
		imageContainer = (LinearLayout)view.findViewById(R.id.ll_image_container);
		bookContainer = (ViewGroup)view.findViewById(R.id.book_container);
		addView(view);
	}
	
	public void bindPost(OfficialForumPost post, int position) {		
		this.position = position;
	    this.post = post;
		this.postId = post.getPostInfo().getId();
		TagUser authorInfo = post.getPostInfo().getAuthorInfo();
		String content = post.getPostInfo().getContent();
		ForumContentAppendix appendix = post.getPostInfo().getContentAppendix();
		
		authorHeadView.setUser(authorInfo);
		// Shrinks the avatar to 32 by 32.
		authorHeadView.resizeViews(32,32);
		if (authorInfo!=null) {
			OfficialForumThread thread = threadProvider.getThread();
			if(thread!=null&&thread.getThreadInfo()!=null&&thread.getThreadInfo().getAuthorInfo()!=null){
				// The thread starter is found by matching author ids. The tag is added only if it
				// is missing, because the nickname is changed on the shared TagUser and rebinding
				// would otherwise repeat it. For example, "Ann" becomes "Ann  【楼主】" once and stays
				// that way.
				if(thread.getThreadInfo().getAuthorInfo().getId()==authorInfo.getId()){  // 楼主
					if(!authorInfo.getNickName().contains("  【楼主】")){
						authorInfo.setNickName(authorInfo.getNickName()+"  【楼主】");
					}
					
				}else{
					// A post from anyone else has the tag removed in case this TagUser was tagged
					// earlier.
					authorInfo.setNickName(authorInfo.getNickName().replace("  【楼主】", ""));
				}
			}else{
				authorInfo.setNickName(authorInfo.getNickName().replace("  【楼主】", ""));
			}
			authorNameView.setUser(authorInfo);
		}		
		else
			authorNameView.setUser(new TagUser());
					
		releaseTimeView.setText(DateFormatUtil.formatUpdateTime(post.getPostInfo().getReleaseTimeValue()));				
		// The floor number gets a suffix, so floor 5 shows as "5楼".
		floorView.setText(post.getPostInfo().getFloor() + "楼");
		if(post.getPostInfo().getReplytoPostInfo()!=null){
			// A reply target with id 0 shows only its summary. Any other target shows a colored
			// author prefix before the summary.
			if(post.getPostInfo().getReplytoPostInfo().getId()==0){
				replyToView.setText(post.getPostInfo().getReplytoPostInfo().getContentSummary());
			}else{
				String replyToAuthorName = post.getPostInfo().getReplytoPostInfo().getAuthorInfo().getNickName();
                SpannableString authorNameSpan = new SpannableString(replyToAuthorName + ":");
                // The VIP color is used if the quoted author is an annual VIP as either writer or
                // reader. The span covers the name but not the colon.
                if(post.getPostInfo().getReplytoPostInfo().getAuthorInfo().getVip_writer_info().isAnnualVip() ||
                        post.getPostInfo().getReplytoPostInfo().getAuthorInfo().getVip_reader_info().isAnnualVip())
                    authorNameSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.author_nickname_vip)), 0, replyToAuthorName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                    authorNameSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_color_99)), 0, replyToAuthorName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				String replyContentSummary = post.getPostInfo().getReplytoPostInfo().getContentSummary();
                // Emoticon codes in the summary are turned into image spans before the summary is
                // appended after the name.
                SpannableString replyContentSpan =  EmoticonManager.getInstance().toSpannable(context,replyContentSummary);
				replyToView.setText(authorNameSpan);
				replyToView.append(replyContentSpan);
			}
			replyToView.setVisibility(View.VISIBLE);
		}else{
			replyToView.setVisibility(View.GONE);
		}
		// Role 0 hides the "more" button, which is the only way into the delete action.
		if(post.getRole()==0){
			moreButton.setVisibility(View.GONE);
		}else{
			moreButton.setVisibility(View.VISIBLE);
		}
		
		
		
		// Hands the text and its appendix to the inherited setContent, which fills the text, image
		// and book areas.
		setContent(content, appendix);
	}

	@Override
    protected void setHeader(String content) {
        // Turns links in the text into clickable spans. LinkMovementMethod is needed so taps on
        // those spans are handled.
        SpannableString spans = ForumContentHelper.buildLinkSpans(context, content);
        contentView.setText(spans);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

	/**
	 * Sends the action request for postId off the main thread and applies the result on the main
	 * thread.
	 */
	class DeletePostTask extends AsyncTask<Long, Integer, String> {
		
		private String errorMsg;
		
		@Override
		protected String doInBackground(Long... params) {
			// A null response marks failure. In that case errorMsg holds the server's message from
			// the caught ErrorMsgException.
			String responseStr = null;
			try {
				responseStr = ForumApi.getInstance().submitLockAction(postId);
			} catch (ErrorMsgException e1) {
				this.errorMsg = e1.getErrorMsg();
				e1.printStackTrace();
			}
			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			// On success the post leaves the adapter, the header count drops by one, and the
			// response text is shown as a toast.
			if (result != null) {
				if(threadProvider!=null){
					threadProvider.removePost(post);
				}
				HeaderThreadContentView headerView = threadProvider.getHeaderView();
				if(headerView!=null){
					headerView.decreasePostCount();
				}
                ToastUtil.showShortToast(context, result);
            } else {
            	// On failure the message captured in doInBackground is shown.
            	ToastUtil.showShortToast(context, errorMsg);
            }
		}
	}
}
