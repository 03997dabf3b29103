/*
 * Displays one interview "room": onCreate reads the API descriptor from the "data_api" extra,
 * builds the views, wires the listeners, then starts LocalRoomLoadTask. That task shows the room
 * stored in AppPrefs and then chains a network RoomLoadTask against hotAuthorApi's URL, which
 * pull-down and the reload button also start. If nothing is stored and there is no network, the
 * reload hint is shown instead. showRoom is the only place that sets the room field and fills the
 * views; the read and comment buttons read that field and do nothing while it is null.
 */
package com.lordalio.module.discover.hotauthor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.helper.ScreenUtil;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.bean.hotauthor.SuperStarInterview;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.adapter.CommentListAdapter;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.hotauthor.adapter.CommentAdapter;
import com.lordalio.module.discover.hotauthor.adapter.SuperStarAdapter;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.CollapsibleTextView;
import com.lordalio.widget.WrapContentGridView;
import com.lordalio.widget.WrapContentListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 大神访谈 - 单一访谈活动
 */
public class SuperStarInterviewRoomActivity extends AnalyticsSupportActivity {

	private ImageView backButton;
	private PullToRefreshScrollView refreshLayout;
	
	private ImageView coverImage;
	private TextView titleView;
	private CollapsibleTextView descriptionView;
	private TextView readBookButton;
	
	private TextView commentButton;
	private WrapContentListView commentList;
	private CommentAdapter commentAdapter;
	
	private TextView historyButton;
	private WrapContentGridView reviewGrid;
	private SuperStarAdapter reviewAdapter;
	
	private View emptyView;
	private Button reloadButton;
	
	/**
	 * Last room accepted by showRoom. It stays null until a room with a non-null interview
	 * arrives, and the click handlers check for that.
	 */
	private SuperStarRoom room;
	/**
	 * This same list instance is handed to CommentAdapter in initView, so showRoom refills it in
	 * place rather than assigning a new list.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	
	/**
	 * Taken from the "data_api" intent extra. Its URL drives every network load, and the whole
	 * object is forwarded to the history screen.
	 */
	private HotAuthorAPI hotAuthorApi;
	
	/**
	 * Sizes the cover so it fills the screen width at the default drawable's width-to-height
	 * ratio. For example, a 1080 px wide screen and a ratio of 2.0 give a height of round(1080 /
	 * 2.0) = 540.
	 */
	private void adjustCoverHeight() {
		double aspectRatio = ScreenUtil.getDrawableAspectRatio(SuperStarInterviewRoomActivity.this,
				R.drawable.icon_def_ss_interview);
		int screenWidth = DisplayUtil.getScreenSize(this)[0];
		ViewGroup.LayoutParams params = coverImage.getLayoutParams();
		// Math.round on a double returns a long, hence the int cast.
		params.height = (int) Math.round(screenWidth / aspectRatio);
		coverImage.setLayoutParams(params);
	}
	
	private void initView() {
		backButton = (ImageView) findViewById(R.id.btnTopBarBack);
		emptyView = findViewById(R.id.noNetworkHintLayout);
		reloadButton = (Button) findViewById(R.id.reloadButton);
		
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.refresh_layout);
		// Only pull-down is enabled, which is why the pull-up callback below is empty.
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		coverImage = (ImageView) findViewById(R.id.imgCover);
		titleView = (TextView) findViewById(R.id.txtTitle);
		descriptionView = (CollapsibleTextView) findViewById(R.id.txtDescription);
		readBookButton = (TextView) findViewById(R.id.btnReadBook);
		
		commentButton = (TextView) findViewById(R.id.viewComment);
		commentList = (WrapContentListView) findViewById(R.id.comment_list);
		commentAdapter = new CommentAdapter(this, comments);
		commentAdapter.notifyPosition(CommentListAdapter.DEFAULT_VIEW_TYPE);
		commentList.setAdapter(commentAdapter);
		
		historyButton = (TextView) findViewById(R.id.btnReview);
		reviewGrid = (WrapContentGridView) findViewById(R.id.interviewGrid);
		reviewAdapter = new SuperStarAdapter(this);
		reviewGrid.setAdapter(reviewAdapter);
		
		// Must run after coverImage has been looked up, because it reads and changes that view's
		// layout params.
		adjustCoverHeight();
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hint view is hidden again only if this load returns a room that showRoom
				// accepts.
				new RoomLoadTask().execute(hotAuthorApi.getUrl());
			}
		});
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new RoomLoadTask().execute(hotAuthorApi.getUrl());
			}
		});
		readBookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// room stays null until a room with an interview has been shown, so an early tap
				// does nothing.
				if(room != null && room.getInterview() != null) {
					ReadBook book = room.getInterview().getBook();
					if(book != null) {
						Intent i=new Intent(SuperStarInterviewRoomActivity.this, ReadMainActivity.class);
						i.putExtra("BookId", book.getId());
						UmengAnalytics.startReadBook(SuperStarInterviewRoomActivity.this, "super_star_room", book);
						// Before the reader starts, the interview's chapter id (as a string) is
						// stored as the book's read progress, with position 0.
						AppPrefs.getInstance().setReadProgress(book.getId(), ""+room.getInterview().getChapterid(), 0);
						startActivity(i);
					}
				}
			}
		});
		commentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(room != null && room.getInterview() != null) {
					TagBook book = room.getInterview().getBook();
					if(book != null) {
						// The book object is parked in IntentDataManger under a timestamp key;
						// only that key and the book id travel in the intent.
						String key = String.valueOf(System.currentTimeMillis());
						IntentDataManger.Companion.getInstance().putData(key,book);
						Intent intent = new Intent(SuperStarInterviewRoomActivity.this,CommentActivity.class);
						intent.putExtra("bookid", book.getId());
						intent.putExtra("data_key", key);
						startActivity(intent);
					}
				}
			}
		});
		historyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(SuperStarInterviewRoomActivity.this, SuperStarInterviewHistoryActivity.class);
				// Passes the same API descriptor on under the "data" extra.
				i.putExtra("data", hotAuthorApi);
				startActivity(i);
			}
		});
		
		reviewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens a past interview's book using the same steps as the read button:
				// analytics, stored progress at that interview's chapter, then the reader.
				SuperStarInterview item = (SuperStarInterview)parent.getAdapter().getItem(position);
				Intent i=new Intent(SuperStarInterviewRoomActivity.this, ReadMainActivity.class);
				i.putExtra("BookId", item.getBook().getId());
				UmengAnalytics.startReadBook(SuperStarInterviewRoomActivity.this, "super_star_room", item.getBook());
				AppPrefs.getInstance().setReadProgress(item.getBook().getId(), ""+item.getChapterid(), 0);
				startActivity(i);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_superstar_room);
		hotAuthorApi = (HotAuthorAPI)getIntent().getSerializableExtra("data_api");
		initView();
		setActionListener();
		// Starts with stored data; the network load is chained from LocalRoomLoadTask's
		// onPostExecute.
		new LocalRoomLoadTask().execute();
	}
	
	private void showRoom(SuperStarRoom room) {
		// A null room, or one without an interview, is ignored. Whatever was shown before stays,
		// and the room field is left unchanged.
		if(room == null || room.getInterview() == null) {
			return;
		}
		this.room = room;
		// Swaps the no-network hint for the content, for the case where the reload button brought
		// the page back.
		emptyView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		SuperStarInterview interview = room.getInterview();
		ImageLoadUtil.displayBackgroundImage(coverImage, interview.getImgurl(), R.drawable.icon_def_ss_interview);
		titleView.setText(interview.getTitle());
		descriptionView.setCollapsibleText(interview.getDescription(), TextView.BufferType.NORMAL);
		// Without a book, the comment button keeps whatever text it already had.
		if(interview.getBook() != null) {
			commentButton.setText("热评(" + interview.getBook().getCommentCount() + ")");
		}
		// clear plus addAll keeps the list shared with commentAdapter; notifyDataSetChanged then
		// redraws it.
		comments.clear();
		comments.addAll(interview.getComments());
		commentAdapter.notifyDataSetChanged();
		historyButton.setText("往期回顾(" + room.getReviewCount() + ")");
		reviewAdapter.setInterviews(room.getReviewList());
	}
	
	/**
	 * 大神访谈  单一访谈数据加载
	 */
	class RoomLoadTask extends AsyncTask<String, Integer, SuperStarRoom> {
		private TipDialog loadingDialog;
		private String errorMessage;
		@Override
		protected SuperStarRoom doInBackground(String... urls) {
			SuperStarRoom room = null;
			try {
				String url = urls[0];
				room = ContentApiRequest.getInstance().getSuperStarRoom(url);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return room;
		}
		@Override
		protected void onPreExecute() {
			errorMessage = null;
			// The dialog is created per task instance; since each load uses a new task, each load
			// gets its own dialog.
			if (loadingDialog == null) {
				loadingDialog = new TipDialog(SuperStarInterviewRoomActivity.this, "正在加载 ...");
			}
			loadingDialog.show();
		}
		@Override
		protected void onPostExecute(SuperStarRoom room) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Called for every outcome, so the pull-to-refresh indicator stops even when the load
			// failed.
			refreshLayout.onRefreshComplete();
			// A null room without an error message updates nothing and shows no toast.
			if(room != null) {
				showRoom(room);
			} else if(StringUtil.isNotBlank(errorMessage)){
				ToastUtil.showShortToast(SuperStarInterviewRoomActivity.this, errorMessage);
			}
		}
	}
	
	/**
	 * 大神访谈 访谈数据 (本地)
	 */
	class LocalRoomLoadTask extends AsyncTask<String, Integer, SuperStarRoom> {
		@Override
		protected SuperStarRoom doInBackground(String... urls) {
			return AppPrefs.getInstance().getSuperStarRoom();
		}
		@Override
		protected void onPostExecute(SuperStarRoom room) {
			// The hint appears only when both the stored room is missing and the network is down.
			// With a stored room but no network, the room is shown and the network load is still
			// attempted; a failure then only toasts its message.
			if(room == null && !NetworkUtil.isNetworkAvailable(SuperStarInterviewRoomActivity.this)) {
				emptyView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			} else {
				showRoom(room);
				// Runs even when a stored room was shown, so the fetched room replaces it.
				new RoomLoadTask().execute(hotAuthorApi.getUrl());
			}
		}
	}
}
