/*
 * Runs a screen for editing the ordered dialog lines of one scene of a story. onCreate reads the
 * story and scene ids from the intent and loads the scene row from the local database, then either
 * pulls dialogs through LoadDialogsTask or seeds one blank dialog. Text edits live in
 * DialogListAdapter's list and are saved to the database and pushed onto a write queue when a
 * row's EditText loses focus; deletions, drag reordering and role changes go through their own
 * database, queue or async-task calls. selectedIndex, focusPosition, sortMode and keyboardState
 * are shared by the activity, its adapter and its listeners, and decide which row takes focus and
 * which toolbar shows. At most three role tags sit in roleTagLayout, mirrored by roleViews, while
 * recentRoles drives the add/choose buttons; main-thread EventBus subscribers refresh rows,
 * re-insert dialogs, update tags and close the screen after publishing.
 */
package com.lordalio.module.zhaomi.write;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout.IOnKeyboardStateChangedListener;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout.KeyBoardState;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteDialog;
import com.lordalio.content.db.model.WriteDialogsWithTick;
import com.lordalio.content.db.model.WriteQueueContent;
import com.lordalio.content.db.model.WriteRole;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.net.request.WriteSyncRequest2;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.WriteQueueManager;
import com.lordalio.message.zhaomi.ChooseWriteRoleMessage;
import com.lordalio.message.zhaomi.DeleteRoleMessage;
import com.lordalio.message.zhaomi.PublishSceneSuccessMessage;
import com.lordalio.message.zhaomi.WriteDialogDeleteFailMessage;
import com.lordalio.message.zhaomi.WriteDialogRefreshFailMessage;
import com.lordalio.message.zhaomi.WriteRoleModifyMessage;
import com.lordalio.message.zhaomi.WriteStoryLocalInfoChangedMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.ActionPopupWindow;
import com.lordalio.module.common.dialog.ActionPopupWindow.OnIndexClickListener;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.InputDialog;
import com.lordalio.module.common.dialog.InputDialog.InputCallback;
import com.lordalio.module.common.task.PublishSceneTask;
import com.lordalio.module.common.util.ColorUtil;
import com.lordalio.module.zhaomi.read.PreViewDialogActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DropListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 剧本写作主页面
 * 
 *
 */
public class EditSceneContentActivity extends AnalyticsSupportActivity implements View.OnClickListener,
	IOnKeyboardStateChangedListener{
	
	/**
	 * Values for the EXTRA_EDIT_MODE extra. MODE_DEFAULT loads the scene's dialogs; any other
	 * value starts with one new blank dialog at index 0, and MODE_RESUME also skips loading recent
	 * roles.
	 */
	public static int MODE_DEFAULT = 0;
	public static int MODE_NEW = 1;
	public static int MODE_RESUME = 2;
	
	private KeyboardListenLinearLayout keyboardLayout;//键盘状态监听容器布局
	private View backButton;//返回按钮
	private TextView publishButton;//发布按钮
	private TextView sortButton;//排序按钮
	private View defaultToolbar;//默认的工具栏
	private TextView sceneDetailButton;//本幕信息按钮
	private TextView previewButton;//试读本幕按钮
	private View keyboardToolbar;//带有输入框的工具栏
	private ImageView hideKeyboardButton;//隐藏键盘按钮
	private ImageView deleteButton;//删除对话按钮
	private View roleContainerView;
	private ImageView addRoleEmptyButton;//添加角色(空状态)按钮
	private ImageView addRoleButton;//添加角色(非空状态)按钮
	private ImageView chooseRoleButton;//选择角色按钮
	private LinearLayout roleTagLayout;//角色标签布局
	private ImageView waitingButton;//设置等待按钮
	private DragSortListView dialogListView;//对话列表
	private DialogListAdapter dialogAdapter;//对话列表的适配器
	
	private long storyId;//传入的作品id
	private long sceneId;//传入的幕id
	private int  editMode;//当前的编辑模式
	private String editTitle;//剧本标题
	private WriteScene scene;//传入的幕
	/**
	 * Package-private so the adapter can read it. getView focuses a row at once only when this is
	 * neither HIDE nor INIT, and otherwise requests focus after a delay.
	 */
	KeyBoardState keyboardState = KeyBoardState.KEYBOARD_STATE_HIDE;//键盘状态
	private boolean sortMode;//是否处于排序状态
	/**
	 * Order matters: addRoleView with fromDb false moves a role to index 0. Its size, not the
	 * number of tags, picks which role buttons refreshRoleVisibility shows, and it can hold more
	 * than three roles.
	 */
	private List<WriteRole> recentRoles=new ArrayList<WriteRole>();//最近使用过的角色列表
	/**
	 * Kept in the same left-to-right order as the tags in roleTagLayout, index 0 leftmost;
	 * addRoleView trims it to three entries.
	 */
	private CopyOnWriteArrayList<TextView> roleViews = new CopyOnWriteArrayList<TextView>();//最近使用的角色对应的视图列表
	/**
	 * Set by text edits, inserts, deletions, drags and the role tasks, and only read through
	 * isContentChanged.
	 */
	private boolean contentChanged = false;//是否是存在有效改动
	/**
	 * Set when a row's EditText gains focus and reset to -1 by removeSelectedItem; the delete,
	 * wait and role handlers return early while it is -1.
	 */
	private int selectedIndex = -1;//当前全局选中的对话的position（不是id）
	
	private void initView() {
		keyboardLayout = (KeyboardListenLinearLayout) findViewById(R.id.root_layout);
		backButton = findViewById(R.id.return_button);
		publishButton = (TextView) findViewById(R.id.publish_button);
		sortButton = (TextView) findViewById(R.id.sort_button);
		defaultToolbar = findViewById(R.id.default_toolbar);
		sceneDetailButton = (TextView) findViewById(R.id.scene_detail);
		previewButton = (TextView) findViewById(R.id.preview_dialog);
		
		keyboardToolbar = findViewById(R.id.keyboard_toolbar);
		hideKeyboardButton = (ImageView) findViewById(R.id.hide_keyboard_button);
		deleteButton = (ImageView) findViewById(R.id.delete_button);
		addRoleEmptyButton = (ImageView) findViewById(R.id.add_role);
		roleContainerView = findViewById(R.id.container_role_layout);
		addRoleButton = (ImageView) findViewById(R.id.add_role_button);
		waitingButton = (ImageView) findViewById(R.id.wait_button);
		findViewById(R.id.scene_role_panel);
		chooseRoleButton = (ImageView) findViewById(R.id.choose_role);
		roleTagLayout = (LinearLayout) findViewById(R.id.role_tag_container);
		
		dialogListView = (DragSortListView) findViewById(R.id.dialog_listview);
		// The adapter starts with its own empty list; rows arrive later from LoadDialogsTask or
		// from insertDialog in onCreate.
		dialogAdapter = new DialogListAdapter(this, null);
		dialogListView.setAdapter(dialogAdapter);
		// The drop listener is attached here, but dragging only becomes possible once onClick
		// calls setDragEnabled(true) in sort mode.
		dialogListView.setDropListener(dropListener);
	}
	
	private void setActionListener() {
		// Must run after initView, since each call dereferences a view found there; every click is
		// routed by view id to onClick.
		keyboardLayout.setOnKeyboardStateChangedListener(this);
		
		backButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		sortButton.setOnClickListener(this);
		sceneDetailButton.setOnClickListener(this);
		previewButton.setOnClickListener(this);
		hideKeyboardButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		addRoleButton.setOnClickListener(this);
		waitingButton.setOnClickListener(this);
		chooseRoleButton.setOnClickListener(this);
		addRoleEmptyButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		//先隐藏软键盘
		ViewUtil.hideSoftInput(keyboardLayout);
		
		//删除内容为空的对话
		ArrayList<WriteDialog> dialogs = dialogAdapter.getDialogs();
		for (int i = 0; i < dialogs.size(); i++) {
			WriteDialog dialog = dialogs.get(i);
			if (StringUtil.isBlank(dialog.getDraft_content())) {
				if(dialog.getId()>0){
					WriteQueueContent queue = new WriteQueueContent();
					queue.setStory_id(dialog.getStory_id());//所属作品Id
					queue.setScene_id(dialog.getScene_id());//所在幕Id
					queue.setUniq_id(dialog.getUniq_id());//请求的唯一Id
					queue.setRole_id(dialog.getRole_id());//角色的ID
					queue.setDialog_id(dialog.getId());
					queue.setUniq_id(dialog.getUniq_id());
					int result = WriteQueueManager.getInstance().pushDeleteDialog(dialog.getLocal_dialog_id(), queue);
					if (result > 0) {
						//清空本地记录
						DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().deleteByDialogId(dialog.getLocal_dialog_id());
						//提交队列
						com.lordalio.module.common.queue.WriteQueueManager.syncBookQueue(dialog.getLocal_dialog_id(), true);
					}
					
				}else {
					//清空本地记录
					DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().deleteTrueByDialogId(dialog.getLocal_dialog_id());
					// A dialog with an empty uniq_id has no queued item to remove.
					if(StringUtil.isNotEmpty(dialog.getUniq_id())){
						//清除队列中正在排队的项目
						DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteByUniqId(dialog.getUniq_id());
					}
				}
			}
		}
		//通知作品的本地信息已改变
		EventBus.getDefault().post(new WriteStoryLocalInfoChangedMessage(storyId));
		isContentChanged();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_role:
		case R.id.add_role_button://添加角色
			showAddRoleDialog();
			break;
		case R.id.return_button://点击返回键
			// Clearing focusPosition before the redraw keeps getView from requesting focus on the
			// selected row while the screen closes.
			if(selectedIndex!=-1){
				//取消对话的高亮
				dialogAdapter.focusPosition=-1;
				dialogAdapter.notifyDataSetChanged();
			}
			onBackPressed();
			break;
		case R.id.hide_keyboard_button:
			ViewUtil.hideSoftInput(keyboardLayout);
			break;
		case R.id.delete_button:
			// Deletion needs a row that currently holds or last held focus; the delete action sits
			// on the dialog's negative button and calls deleteSelected, which checks the bounds
			// again.
			if (selectedIndex==-1) {
				ToastUtil.showShortToast(this, "请先选中要删除的对话");
				return;
			}
			CommonDialog.Builder confirmDialog = new CommonDialog.Builder(EditSceneContentActivity.this);
			confirmDialog.setTitle("确定删除该对话？");
			confirmDialog.setNegativeButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogAdapter.deleteSelected();//删除选中项
				}
			});
			confirmDialog.create().show();
			break;
		case R.id.scene_detail:
			SceneDetailActivity.start(this, storyId, sceneId);
			break;
		case R.id.preview_dialog:
			PreViewDialogActivity.launch(this, storyId, sceneId,editTitle);
			break;
		case R.id.wait_button:
			// Returns early when nothing is selected or the index is past the list size.
			if(selectedIndex==-1||selectedIndex>dialogAdapter.getDialogs().size()){
				return;
			}
			WriteDialog dialog = dialogAdapter.getItem(selectedIndex);
			// Flips waiting between 0 and 1, any non-zero value becoming 0. Setting the appendix
			// flag makes the next focus loss queue a refresh even when the text is unchanged.
			dialog.setWaiting(dialog.getWaiting() ==0? 1:0);//设定是否等待
			dialog.setIs_appendix_changed(true);
			
			// Redraws the list and gives focus back to the same row, so the waiting icon shows at
			// once.
			dialogAdapter.focusPosition=selectedIndex;
			dialogAdapter.notifyDataSetChanged();
			break;
		case R.id.choose_role:
			// Keeps the keyboard up and resizes the layout before ChooseRoleActivity opens with
			// request code 201; the ChooseWriteRoleMessage subscriber below applies a chosen role
			// to the selected dialog.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//键盘始终显示,弹出时向上顶起内容
			ChooseRoleActivity.start(this, scene.getStory_id(), 201);
			break;
		case R.id.publish_button://点击发布按钮
			if(selectedIndex!=-1){
				//取消对话的高亮
				dialogAdapter.focusPosition=-1;
				dialogAdapter.notifyDataSetChanged();
			}
			// The screen itself is only finished by the PublishSceneSuccessMessage subscriber.
			new PublishSceneTask(this, scene).execute();
			break;
		case R.id.sort_button://点击排序按钮
			// The redraw happens first so getView shows or hides the drag handles and its touch
			// listener starts or stops consuming touches. Entering sort mode hides publishing and
			// the default toolbar. Leaving it sends the whole adapter list, with its in-memory
			// order values, to SortDialogsTask as story id then scene id.
			sortMode=!sortMode;
			dialogAdapter.notifyDataSetChanged();
			if(sortMode){
				dialogListView.setDragEnabled(true);
				sortButton.setText("完成");
				publishButton.setVisibility(View.GONE);
				defaultToolbar.setVisibility(View.INVISIBLE);
			}else{
				dialogListView.setDragEnabled(false);
				sortButton.setText("排序");
				publishButton.setVisibility(View.VISIBLE);
				new SortDialogsTask(EditSceneContentActivity.this, dialogAdapter.getDialogs()).
					execute(scene.getStory_id(),scene.getId());
				defaultToolbar.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_dialog_edit);
		// Both ids default to -1, which is treated below as a missing scene.
		storyId = getIntent().getLongExtra("EXTRA_STORY_ID", -1);
		sceneId = getIntent().getLongExtra("EXTRA_SCENE_ID", -1);
		editMode = getIntent().getIntExtra("EXTRA_EDIT_MODE", MODE_DEFAULT);
		editTitle = getIntent().getStringExtra("EXTRA_EDIT_TITLE");
		
		if(storyId==-1||sceneId==-1){
			ToastUtil.showShortToast(this, "当前幕不存在");
			finish();
			return;
		}
		// The scene row must already exist locally; without it the screen closes before any view
		// is set up.
		scene = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().findBySceneId(storyId, sceneId);
		if(scene==null){
			ToastUtil.showShortToast(this, "当前幕不存在");
			finish();
			return;
		}
		//初始化页面控件
		initView();
		//设定事件监听(包括点击事件)
		setActionListener();
		
		//加载最近使用的角色列表
		if (editMode==MODE_RESUME) {
			// In resume mode no roles are loaded, so recentRoles is empty and
			// refreshRoleVisibility shows only the empty-state add button.
			refreshRoleVisibility();
		}else {
			new LoadRecentRolesTask(this).execute();
		}
		//显示对话列表
		if (editMode==MODE_DEFAULT) {
			new LoadDialogsTask(this).execute();
		}else {
			// createDialog saves the new dialog before insertDialog places it at index 0 and sets
			// focusPosition to 0, so the blank row takes focus on the first redraw.
			dialogAdapter.insertDialog(createDialog(0),0);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChooseWriteRoleMessage message){
		// Applies a role chosen elsewhere to the selected dialog, flags the appendix change so the
		// next focus loss queues it, refocuses the row and stamps the role's recent-use time in
		// the database. No role tag is added here.
		if(message==null){
			return;
		}
		WriteRole writeRole = message.getWriteRole();
		if(selectedIndex==-1||selectedIndex>dialogAdapter.getDialogs().size()){
			return;
		}
		WriteDialog dialog = dialogAdapter.getItem(selectedIndex);
		dialog.setRole_id(writeRole.getId());
		dialog.setRole_name(writeRole.getName());
		dialog.setIs_appendix_changed(true);
		dialogAdapter.focusPosition=selectedIndex;
		dialogAdapter.notifyDataSetChanged();
		
		writeRole.setRecent_used_time(System.currentTimeMillis());
		DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao().insertOrUpdateServerRole(writeRole);
	}
	
	@Override
	public void onKeyboardStateChanged(KeyBoardState state) {
		// The state is stored at once because getView reads it. The toolbar swap is posted to run
		// on a later pass of the main loop, and states other than HIDE and SHOW only update the
		// field.
		keyboardState = state;
		if (state == KeyBoardState.KEYBOARD_STATE_HIDE) {
			//键盘隐藏时显示默认工具栏
			keyboardLayout.post(new Runnable() {
				@Override
				public void run() {
					keyboardToolbar.setVisibility(View.GONE);
					defaultToolbar.setVisibility(View.VISIBLE);
				}
			});
		} else if (state == KeyBoardState.KEYBOARD_STATE_SHOW) {
			//键盘弹出时显示带有输入框的工具栏
			keyboardLayout.post(new Runnable() {
				@Override
				public void run() {
					keyboardToolbar.setVisibility(View.VISIBLE);
					defaultToolbar.setVisibility(View.GONE);
				}
			});
		}
	}
	
/**
 * 最近使用过的角色的列表加载任务
 *
 */
class LoadRecentRolesTask extends ActivityAsyncTask<Long, Integer, List<WriteRole>> {

	private String errorMessage;

	public LoadRecentRolesTask(Context context) {
		super(context);
	}

	@Override
	protected List<WriteRole> doInBackground(Long... params) {
		// Refreshes the story's roles from the server with listRoles, then reads the recently used
		// ones from the local database. On ErrorMsgException it returns null and keeps the message
		// for the toast in onPostExecute.
		try {
			//同步作品的角色列表
			WriteSyncRequest2.getInstance().listRoles(storyId);
			//然后从本地读取
			return DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao().findRecentUsedRoleByStoryId(storyId);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMessage = e.getErrorMsg();
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<WriteRole> result) {
		super.onPostExecute(result);
		if (result!=null) {
			recentRoles.clear();
			recentRoles.addAll(result);
			//添加角色标签
			for (int i = Math.min(recentRoles.size(), 3)-1; i >= 0; i--) {
				WriteRole role  = recentRoles.get(i);
				addRoleView(role,true);
			}
			//根据角色数量刷新功能按钮的显示状态
			refreshRoleVisibility();
		}else {
			ToastUtil.showShortToast(EditSceneContentActivity.this, errorMessage);
		}
	}
	
}

/**
 * 对话列表的加载任务
 *
 */
class LoadDialogsTask extends ActivityAsyncTask<Long, Integer, List<WriteDialog>> {

	private String errorMessage;
	
	public LoadDialogsTask(Context context) {
		super(context);
	}

	@Override
	protected List<WriteDialog> doInBackground(Long... params) {
		// checkQueue looks for this user's queued "dialog" items for the scene. When it returns
		// true the server pull is skipped and only the local table is read.
		try {
			boolean checkResult = DatabaseHelper.getInstance().getTangYuanDatabase().
					getQueueDao().checkQueue(AccountManager.getInstance().getUserId(), "dialog", sceneId);
			//如果当前没有等待队列，则拉取增量数据
			if(!checkResult){
				long lastTick = scene.getTick();
				ArrayList<WriteDialog> dialogs = new ArrayList<WriteDialog>();
				//分批拉取，最多100次
				for (int i = 0; i < 100; i++) {
					WriteDialogsWithTick tickItems4 = WriteSyncRequest2.getInstance().syncDialogs(storyId, sceneId, lastTick);
					dialogs.addAll(tickItems4.getDialogs());
					lastTick = tickItems4.getNext_tick();
					if(!tickItems4.isHas_more()){
						break;
					}
				}
				//将对话存入本地数据库
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().insertOrUpdateServerDialogList(dialogs);
				//将tick存入本地数据库
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().updateTick(storyId, sceneId, lastTick);
			}
			//直接从本地读取对话列表
			return DatabaseHelper.getInstance().getTangYuanDatabase().
					getWriteDialogDao().getAllWriteDialogs(storyId, sceneId);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMessage = e.getErrorMsg();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(List<WriteDialog> result) {
		super.onPostExecute(result);
		if (result!=null) {
			//刷新列表
			dialogAdapter.setDialogs((ArrayList<WriteDialog>) result);
			// Scrolls to the last row; when the scene has no dialogs a blank one is created and
			// inserted at index 0 so there is always a row to type in.
			dialogListView.setSelection(dialogAdapter.getCount()-1);//让列表滚到底部
			if(result.size()==0){
				dialogAdapter.insertDialog(createDialog(0),0);
			}
		}else {
			ToastUtil.showShortToast(EditSceneContentActivity.this, errorMessage);
		}
	}
}
	
/**
 * 对话列表的适配器
 * 
 *
 */
class DialogListAdapter extends BaseAdapter{
	
	/**
	 * Row index whose EditText should take focus on the next getView. It is set by a finger lift
	 * on a row, by insertDialog and by activity handlers, and reset to -1 once focus has been
	 * requested.
	 */
	public int focusPosition=-1;//需要选中的文本的位置
	private ArrayList<WriteDialog> dialogs = new ArrayList<WriteDialog>();
	private Context context;
	/**
	 * A null list becomes a fresh empty one. The field is only assigned here, so the list object
	 * never changes afterwards: setDialogs copies into it and getDialogs hands out this same live
	 * list, which callers read and change directly.
	 */
	public DialogListAdapter(Context context,ArrayList<WriteDialog> dialogs) {
		this.context = context;
		this.dialogs = dialogs==null?new ArrayList<WriteDialog>():dialogs;
	}
	
	/**
	 * A null argument is ignored and the current rows are kept.
	 */
	public void setDialogs(ArrayList<WriteDialog> dialogs){
		if(dialogs!=null){
			this.dialogs.clear();
			this.dialogs.addAll(dialogs);
			notifyDataSetChanged();
		}
	}
	
	public ArrayList<WriteDialog> getDialogs() {
		return dialogs;
	}
	
	/**
	 * The caller must have checked that selectedIndex is within bounds, as deleteSelected does;
	 * the selection is then reset to -1.
	 */
	public void removeSelectedItem() {
		WriteDialog removedDialog = dialogs.remove(selectedIndex);
		selectedIndex=-1;
		notifyDataSetChanged();
		contentChanged=true;
	};
	
	@Override
	public int getCount() {
		return dialogs==null?0:dialogs.size();
	}
	
	@Override
	public WriteDialog getItem(int position) {
		// Returns null for a position at or past the end; a negative position still reaches
		// ArrayList.get and throws.
		return dialogs!=null&&position<dialogs.size()?dialogs.get(position):null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row views are recycled across positions, so every call rebinds each listener for this
		// position and item, replacing those of the row the view showed before.
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dialogs, parent, false);
			holder.roleNameView = (TextView) convertView.findViewById(R.id.role_name);
			holder.waitingIconView = (TextView) convertView.findViewById(R.id.write_icon);
			holder.draftEditText = (EditText) convertView.findViewById(R.id.draft_content);
			holder.counterView = (TextView) convertView.findViewById(R.id.draft_fount);
			holder.dragHandleView = (ImageView) convertView.findViewById(R.id.drag_handle);
			holder.errorIconView = (ImageView) convertView.findViewById(R.id.error_icon);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Drag handles are only shown in sort mode.
		if(sortMode){
			holder.dragHandleView.setVisibility(View.VISIBLE);
		}else {
			holder.dragHandleView.setVisibility(View.GONE);
		} 
		
		final WriteDialog item = getItem(position);
		
		if(StringUtil.isBlank(item.getRole_name())){
			holder.roleNameView.setText("");
			holder.roleNameView.setVisibility( View.GONE);
		}else {
			// Uses the same ColorUtil.colorForName call as the role tags, so a role's name has one
			// color in the rows and in the tag bar.
			holder.roleNameView.setTextColor(ColorUtil.colorForName(EditSceneContentActivity.this, item.getRole_name()));
			holder.roleNameView.setText(item.getRole_name());
			holder.roleNameView.setVisibility( View.VISIBLE);
		}
		
		if(item.getWaiting()==1){
			holder.waitingIconView.setVisibility( View.VISIBLE);
		}else {
			holder.waitingIconView.setVisibility( View.GONE);
		}
		// The counter stays hidden until the field gains focus.
		holder.counterView.setVisibility(View.INVISIBLE);
		// Lets the previous focus listener store the typed text before it is replaced.
		holder.draftEditText.clearFocus();
		holder.draftEditText.setText(item.getDraft_content());
		
		//显示失败图标并设置点击事件
		if(item.getError_code()!=0){
			holder.errorIconView.setVisibility(View.VISIBLE);
		}else {
			holder.errorIconView.setVisibility( View.GONE);
		}
		holder.errorIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showErrorMenu(item);
			}
		});
		
		holder.draftEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The finger-lift position becomes focusPosition for the next redraw. Returning
				// sortMode consumes every touch while sorting, so no row can be edited then.
				if(event.getActionMasked()==MotionEvent.ACTION_UP) {
					focusPosition=position;
				}
				return	sortMode; //排序是拦截事件
			}
		});
		
		holder.draftEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is consumed on both key down and key up so it never reaches the text; only
				// key down creates a new dialog after this row.
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					if (event.getAction()==KeyEvent.ACTION_DOWN) {
						//回车键,在当前对话之后创建新的对话
						WriteDialog dialog = createDialog(position+1);
						insertDialog(dialog,position+1);
					}
					return true;
				}
				return false;
			};
		}); 
		
		final ViewHolder holderCopy = holder;
		// The previous binding's watcher is detached only here, so it has already run for the
		// setText above; the new watcher is attached after this item's text is in place.
		if(holder.textWatcher!=null){
			holder.draftEditText.removeTextChangedListener(holder.textWatcher);
		}
		holder.textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				//超过68字时截断
				if(StringUtil.getWordLength(content)>68){
					int index  = holderCopy.draftEditText.getSelectionEnd();
					content = StringUtil.getSubword(content, 68);
					holderCopy.draftEditText.setText(content);
					holderCopy.draftEditText.setSelection(Math.min(index, content.length()));
				}
				// The counter reads the field after any cut, so it never shows more than the 68
				// the cut allows.
				holderCopy.counterView.setText(StringUtil.getWordLength(holderCopy.draftEditText.getText().toString())+"/68");
				contentChanged=true;
			}
		};
		holder.draftEditText.addTextChangedListener(holder.textWatcher);
		
		
		holder.draftEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus loss the trimmed text is compared with the stored draft. A non-blank
				// text that differs, or an unchanged text with the appendix flag set, is saved to
				// the database, queued with all its fields and synced; blank text is never saved
				// or queued here.
				if(!hasFocus){
					holderCopy.counterView.setVisibility(View.INVISIBLE);
					String content = holderCopy.draftEditText.getText().toString().trim();
					boolean changed = false;
					if(StringUtil.isBlank(content)){
						changed = false;
					}else {
						if(!content.equals(item.getDraft_content())){
							changed = true;
						}else {
							changed = item.is_appendix_changed();
						}
					}
					// The in-memory draft is updated even when blank, which lets onBackPressed
					// find and purge blank dialogs.
					if(!content.equals(item.getDraft_content())){
						item.setDraft_content(content);
					}
					if (changed) {
						//保存更改并推送更改到队列
						DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().insertOrUpdateDialog(item);
						//提交对话创建请求
						WriteQueueContent queue = new WriteQueueContent();
						queue.setStory_id(item.getStory_id());
						queue.setScene_id(item.getScene_id());
						queue.setUniq_id(item.getUniq_id());
						queue.setDraft_content(item.getDraft_content());
						queue.setRole_id(item.getRole_id());
						queue.setWaiting(item.getWaiting());
						queue.setOrder_value(item.getOrder_value());
						WriteQueueManager.getInstance().pushRefreshDialog(item.getLocal_dialog_id(), queue);
						//提交队列
						com.lordalio.module.common.queue.WriteQueueManager.syncBookQueue(item.getLocal_dialog_id(), true);
					}
					// The flag is cleared even when nothing was queued, for example when the text
					// was blank.
					item.setIs_appendix_changed(false);
					contentChanged=true;
				}
				
				// Setting the same text again runs the new watcher, which fills in the counter
				// before it is shown. The row then becomes selectedIndex and its role's tag is
				// highlighted.
				if(hasFocus){
					String content = holderCopy.draftEditText.getText().toString();
					holderCopy.draftEditText.setText(content);
					holderCopy.counterView.setVisibility(View.VISIBLE);
					selectedIndex = position;
					highlightRoleView(item.getRole_id());
				}
			}
		});
		
		// Focus is cleared after all listeners are attached, so after a redraw only the row
		// matching focusPosition ends up focused.
		holder.draftEditText.clearFocus();
		if(focusPosition!=-1&&focusPosition==position){
			//设置获取焦点
			if(keyboardState != KeyBoardState.KEYBOARD_STATE_HIDE&&keyboardState != KeyBoardState.KEYBOARD_STATE_INIT){
				holder.draftEditText.requestFocusFromTouch();
				//设置光标位置
				int index = holder.draftEditText.getText().length();
				holder.draftEditText.setSelection(index);
				focusPosition=-1;
			}else if(!holder.draftEditText.hasFocus()){
				//延时获取焦点
				holder.draftEditText.postDelayed(new Runnable() {
					@Override
					public void run() {
						holderCopy.draftEditText.requestFocusFromTouch();
						focusPosition=-1;
					}
				}, 300);
				holder.draftEditText.postDelayed(new Runnable() {
					@Override
					public void run() {
						int index = holderCopy.draftEditText.getText().length();
						holderCopy.draftEditText.setSelection(index);
					}
				}, 500);
			}
		}
		
		return convertView;
	}
	
	/**
	 * 更新单条对话
	 * 
	 * @param dialog
	 */
	public void updateDialog(WriteDialog dialog) {
		// Finds the row with indexOf, so matching follows WriteDialog.equals, and replaces it in
		// place. A dialog with no match is ignored and no redraw is triggered here.
		int index = dialogs.indexOf(dialog);
		if (index!=-1) {
			dialogs.remove(index);
			dialogs.add(index, dialog);
		}
	}
	
	/**
	 * 插入一条对话
	 * 
	 * @param dialog
	 */
	public void insertDialog(WriteDialog dialog,int index) {
		// focusPosition is set first so the redraw focuses the new row; index must be between 0
		// and the list size, or ArrayList.add throws.
		focusPosition=index;
		dialogs.add(index, dialog);
		notifyDataSetChanged();
		dialogListView.setSelection(index);
		contentChanged=true;
	}
	
	/**
	 * 在编辑状态下删除当前选中的内容
	 */
	public void deleteSelected() {
		// Uses the same server-or-local split as onBackPressed, then removes the row from the list
		// whatever pushDeleteDialog returned.
		if (selectedIndex>=0&&selectedIndex<dialogs.size()) {
			WriteDialog selected = dialogs.get(selectedIndex);
			if(selected.getId()>0){
				WriteQueueContent queue = new WriteQueueContent();
				queue.setStory_id(selected.getStory_id());//所属作品Id
				queue.setScene_id(selected.getScene_id());//所在幕Id
				queue.setUniq_id(selected.getUniq_id());//请求的唯一Id
				queue.setRole_id(selected.getRole_id());//所属角色的Id
				queue.setDialog_id(selected.getId());//所属对话的Id
				queue.setUniq_id(selected.getUniq_id());
				int result = WriteQueueManager.getInstance().pushDeleteDialog(selected.getLocal_dialog_id(), queue);
				if (result > 0) {
					//清空本地记录
					DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().deleteByDialogId(selected.getLocal_dialog_id());
					//提交队列
					com.lordalio.module.common.queue.WriteQueueManager.syncBookQueue(selected.getLocal_dialog_id(), true);
				}
				
			}else {
				//清空本地记录
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().deleteTrueByDialogId(selected.getLocal_dialog_id());
				if(StringUtil.isNotEmpty(selected.getUniq_id())){
					//清除队列中正在排队的项目
					DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteByUniqId(selected.getUniq_id());
				}
			}
			
			//删除
			removeSelectedItem();
			contentChanged=true;
		}
	}
	
	/**
	 * textWatcher is kept so the next binding of this view can detach it; otherwise each reused
	 * EditText would pile up watchers from every row it has shown.
	 */
	class ViewHolder {
		public TextView roleNameView;
		public TextView waitingIconView;
		public EditText draftEditText;
		public TextView counterView;
		public ImageView dragHandleView;
		public ImageView errorIconView;
		public TextWatcher textWatcher;
	}
}

/**
 * 重命名角色的异步任务
 *
 */
class RenameRoleTask extends ActivityAsyncTask<String, Integer, WriteRole>{

	private WriteRole role;
	private String errorMessage;
	private String newName;
	/**
	 * doInBackground renames the role with updateRole. On success a WriteRoleModifyMessage is
	 * posted, which the subscriber below uses to rename matching dialog rows and the role's tag.
	 */
	public RenameRoleTask(Context context,WriteRole role,String newName,int index) {
		super(context);
		this.role=role;
		this.newName=newName;
	}
	@Override
	protected void onPostExecute(WriteRole result) {
		super.onPostExecute(result);
		if(result!=null){
			contentChanged=true;
			EventBus.getDefault().post(new WriteRoleModifyMessage(result));
		}else {
			ToastUtil.showShortToast(EditSceneContentActivity.this, errorMessage);
		}
	};

	@Override
	protected WriteRole doInBackground(String... params) {
		try {
			return WriteSyncRequest2.getInstance().updateRole(role,newName);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMessage=e.getErrorMsg();
		}
		return null;
	}
}

/**
 * 删除角色的异步任务
 *
 */
class DeleteRoleTask extends ActivityAsyncTask<String, Integer, Boolean>{

	private WriteRole role;
	private String errorMessage;
	/**
	 * deleteRole's Boolean decides the outcome, and an ErrorMsgException yields false. On success
	 * the role's tag and its recentRoles entry are removed; on any failure the toast shows
	 * errorMessage, which is set only when that exception was caught.
	 */
	public DeleteRoleTask(Context context,WriteRole role,int position) {
		super(context);
		this.role=role;
	}
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			return WriteSyncRequest2.getInstance().deleteRole(role.getStory_id(),role.getId());
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMessage=e.getErrorMsg();
		}
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(result!=null&&result){
			removeRoleView(role);
			contentChanged=true;
		}else {
			ToastUtil.showShortToast(EditSceneContentActivity.this, errorMessage);
		}
	}
}

/**
 * 创建角色的异步任务
 * 
 *
 */
class CreateRoleTask extends ActivityAsyncTask<String, Integer, WriteRole> {

	private long storyId;
	private String roleName;
	private String errorMessage;
	/**
	 * Keeps its own storyId, passed in from the scene, separate from the activity's field. On
	 * success addRole puts the new role first in recentRoles and adds its tag at the left.
	 */
	public CreateRoleTask(Context context,long storyId,String roleName) {
		super(context);
		this.storyId=storyId;
		this.roleName=roleName;
	}
	
	@Override
	protected void onPostExecute(WriteRole result) {
		super.onPostExecute(result);
		if(result!=null){
			addRole(result);
			contentChanged=true;
		}else {
			ToastUtil.showShortToast(EditSceneContentActivity.this, errorMessage);
		}
	}
	
	@Override
	protected WriteRole doInBackground(String... params) {
		
		try {
			return WriteSyncRequest2.getInstance().createRole(storyId,roleName);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMessage = e.getErrorMsg();
		}
		return null;
	}
	
}

class SortDialogsTask extends ActivityAsyncTask<Long, Integer, List<WriteDialog>> {

	private String errorMessage;
	private List<WriteDialog> dialogs;
	
	/**
	 * The list given is the adapter's live list; execute must pass the story id and the scene id
	 * as params[0] and params[1].
	 */
	public SortDialogsTask(Context context,List<WriteDialog> dialogs) {
		super(context);
		this.dialogs=dialogs;
	}

	@Override
	protected List<WriteDialog> doInBackground(Long... params) {
		try {
			//排序更新对话
			return WriteSyncRequest2.getInstance().changeDialogOrder(params[0], params[1],(ArrayList<WriteDialog>) dialogs);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMessage = e.getErrorMsg();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(List<WriteDialog> result) {
		super.onPostExecute(result);
		// Each returned dialog replaces its equal in the adapter through updateDialog; rows
		// without a match are skipped.
		if (result!=null) {
			for (int i = 0;i<result.size();i++) {
				WriteDialog dialog = result.get(i);
				dialogAdapter.updateDialog(dialog);
			}
		}else {
			ToastUtil.showShortToast(EditSceneContentActivity.this, errorMessage);
		}
	}
	
}

/**
 * 拖动排序监听器
 */
private DropListener dropListener = new DropListener() {
	@Override
	public void drop(int from, int to) {
		// Gives the moved dialog a new order value from rows read before the list changes: below
		// the first row's by 100 at the top, above the last row's by 100 at the bottom, else the
		// mean of the target row and a neighbour. Moving down from 1 to 3 with orders [10, 20, 30,
		// 40, 50] uses rows 3 and 4, giving 45; moving up from 3 to 1 uses rows 0 and 1, giving
		// 15. Only the in-memory value changes; leaving sort mode sends it on.
		if(from ==to )return;
		ArrayList<WriteDialog> list = dialogAdapter.getDialogs();
		if(list==null)return;
		double order;
		WriteDialog fromDialog = dialogAdapter.getItem(from);
		//被移动到开始位置
		if(to == 0){
			order = dialogAdapter.getItem(to).getOrder_value()-100;
		}else if(to == list.size()-1){//被放置于列表末尾
			order = dialogAdapter.getItem(to).getOrder_value()+100;
		}else {
			WriteDialog toPre,toNext,toDialog;
			toNext = to>from?dialogAdapter.getItem(to+1):null;//被移动到更下方
			toPre = from>to?dialogAdapter.getItem(to-1):toNext;//被移动到更上方
			toDialog = dialogAdapter.getItem(to);
			order = (toDialog.getOrder_value()+toPre.getOrder_value())/2;
		}
		fromDialog.setOrder_value(order);
		//移动集合内的元素
		list.remove(fromDialog);
		list.add(to, fromDialog);

		dialogAdapter.notifyDataSetChanged();
		contentChanged=true;
	}
};

/**
 * Reports whether anything was edited, inserted, deleted, moved or changed in roles since the
 * screen opened.
 */
public boolean isContentChanged() {
	return contentChanged;
}

/**
 * A role added by the user counts as used, so fromDb is false and the role moves to the front of
 * recentRoles.
 */
private void addRole(WriteRole role) {
	addRoleView(role,false);
}

/**
 * 
 * 创建并添加一个角色标签 fromDB 标识是否是从数据库读取并创建,若是从数据库读取并创建，则不需加入最近使用的角色列表
 */
private void addRoleView(final WriteRole role,boolean fromDb) {
	// When the role is new or reused, it is moved to index 0 of recentRoles, with removal
	// following WriteRole.equals. A role whose id already has a tag then returns early, so its
	// existing tag keeps its place.
	if(!fromDb){
		recentRoles.remove(role);
		recentRoles.add(0,role);//角色保存到缓存
	}
	
	View view = roleTagLayout.findViewWithTag(role.getId());
	//若角色已经存在，则返回
	if (view!=null&&view instanceof TextView) {
		return;
	}
	//创建角色标签
	final TextView roleView = new TextView(this);
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(this, 22));
	roleView.setMaxWidth(DisplayUtil.dip2px(this, 50));
	roleView.setEllipsize(TextUtils.TruncateAt.END);
	lp.rightMargin = DisplayUtil.dip2px(this, 10);
	lp.gravity = Gravity.CENTER_VERTICAL;
	roleView.setLayoutParams(lp);
	roleView.setGravity(Gravity.CENTER);
	roleView.setPadding(DisplayUtil.dip2px(this, 8),0,DisplayUtil.dip2px(this, 8), 0);
	roleView.setBackgroundResource(R.drawable.scene_role_tag_bg);
	roleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
	roleView.setText(role.getName());
	roleView.setTextColor(ColorUtil.colorForName(this, role.getName()));
	roleView.setTag(role.getId());//角色的ID
	// The view id is the role id cast to int; lookups in this class use the tag, which holds the
	// full long id.
	roleView.setId((int)role.getId());//设置控件id方便查找时候使用
	roleView.setSingleLine(true);//设置单行显示
	roleView.setClickable(true);//设置可以点击
	//添加角色标签
	roleTagLayout.addView(roleView,0);
	//添加角色缓存控件
	roleViews.add(0, roleView);
	//角色标签点击事件
	roleView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap resets every tag's background. With a row selected, the role is re-read from
			// the database: if the dialog already has it, the role is cleared (id 0, empty name);
			// otherwise it is assigned, this tag turns red and the role's recent-use time is
			// saved. Either way the appendix flag is set and the row refocused.
			for (int j = 0; j < roleViews.size(); j++) {
				TextView textView = roleViews.get(j);
				textView.setBackgroundResource(R.drawable.bg_role_default);
			}
			if(selectedIndex!=-1&&selectedIndex<=dialogAdapter.getDialogs().size()){
				WriteRole _role = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao().findById(role.getId());
				if(_role==null){
					return;
				}
				//切换选中对话的角色,选中的角色高亮
				WriteDialog dialog = dialogAdapter.getItem(selectedIndex);
				if(dialog.getRole_id()==_role.getId()){
					dialog.setRole_id(0);
					dialog.setRole_name("");
					dialog.setIs_appendix_changed(true);
				}else{
					dialog.setRole_id(_role.getId());
					dialog.setRole_name(_role.getName());
					dialog.setIs_appendix_changed(true);
					roleView.setBackgroundResource(R.drawable.write_bg_role_red);
					//更新角色的最近使用时间
					_role.setRecent_used_time(System.currentTimeMillis());
					DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao().insertOrUpdateServerRole(_role);
				}
				dialogAdapter.focusPosition=selectedIndex;
				dialogAdapter.notifyDataSetChanged();
			}else {
				v.setBackgroundResource(R.drawable.bg_role_default);
			}
		}
	});
	//长按有菜单
	roleView.setOnLongClickListener(new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// The keyboard is hidden before the role menu opens at the bottom of the screen.
			ViewUtil.hideSoftInput(keyboardLayout);
			showRoleMenu(v);
			return true;
		}
	});
	
	//若角色标签个数大于3个，则删除最老的角色标签
	if(roleViews.size()>3){
		for (int i =roleViews.size()-1; i >=3; i--) {
			TextView oldRoleView = roleViews.get(i);
			roleTagLayout.removeView(oldRoleView);
			roleViews.remove(i);
		}
	}
	//更新角色功能按钮状态
	refreshRoleVisibility();
}

/**
 * recentRoles is updated even when the role has no tag, but the buttons are only refreshed when a
 * tag was actually removed.
 */
private void removeRoleView(WriteRole role) {
	recentRoles.remove(role);
	View view = roleTagLayout.findViewWithTag(role.getId());
	if (view!=null&&view instanceof TextView) {
		roleTagLayout.removeView(view);
		roleViews.remove(view);
		refreshRoleVisibility();
	}
}

/**
 * 显示角色菜单功能
 * @param v
 */
private void showRoleMenu(View v){
	// The view must be one of the tracked tags. Its tag holds the role id, and the role is re-read
	// from the database before the menu offers rename (item 0) and delete (item 1).
	if (!(v instanceof TextView)||!roleViews.contains(v)) {
		ToastUtil.showShortToast(this, "角色映射出错了");
		return;
	}
	final int index = roleViews.indexOf(v);
	Long roleId = (Long) v.getTag();
	final WriteRole role = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao()
			.findById(roleId);
	if (role==null) {
		ToastUtil.showShortToast(this, "角色映射出错了");
		return;
	}
	
	List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
	items.add(new ActionSheetItem(0, "修改角色", "#424242"));
	items.add(new ActionSheetItem(0, "删除角色", "#424242"));
	
	ActionPopupWindow menu = new ActionPopupWindow(this, items);
	menu.setItemClickListener(new RoleMenuClickListener(this, role, index));
	menu.showAtBottom(keyboardLayout);
}

/**
 * 显示对话提交失败的菜单
 * @param item
 */
private void showErrorMenu(final WriteDialog item){
	// The first menu row shows the dialog's error message and does nothing when tapped. "重新提交"
	// clears the error in the database and, if that succeeds, on the item; it then saves the item,
	// queues a refresh, syncs the queue and swaps in the row re-read from the database.
	ViewUtil.hideSoftInput(keyboardLayout);
	List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
	items.add(new ActionSheetItem(0, item.getError_msg(), "#999999"));
	items.add(new ActionSheetItem(0, "重新提交", "#424242"));
	
	ActionPopupWindow menu = new ActionPopupWindow(this, items);
	menu.setItemClickListener(new OnIndexClickListener() {
		@Override
		public void onClick(int index) {
			if(index==1){
				ViewUtil.hideSoftInput(keyboardLayout);
				//清除错误状态
				if(DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao()
						.resetError(item.getLocal_dialog_id(), 0, "", 0)){
					item.setError_type(0);
					item.setError_code(0);
					item.setError_msg("");
				}
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().insertOrUpdateDialog(item);
				//重新提交对话
				WriteQueueContent queue = new WriteQueueContent();
				queue.setStory_id(item.getStory_id());
				queue.setScene_id(item.getScene_id());
				queue.setUniq_id(item.getUniq_id());
				queue.setDraft_content(item.getDraft_content());
				queue.setRole_id(item.getRole_id());
				queue.setWaiting(item.getWaiting());
				queue.setOrder_value(item.getOrder_value());
				WriteQueueManager.getInstance().pushRefreshDialog(item.getLocal_dialog_id(), queue);
				//提交队列
				com.lordalio.module.common.queue.WriteQueueManager.syncBookQueue(item.getLocal_dialog_id(), true);
				WriteDialog dialog = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao()
						.findByLocalDialogId(item.getLocal_dialog_id());
				if(dialog!=null&&dialogAdapter!=null){
					dialogAdapter.updateDialog(dialog);
					dialogAdapter.notifyDataSetChanged();
				}
			}
		}
	});
	menu.showAtBottom(findViewById(R.id.root_layout));
}

/**
 * A blank name is refused with a toast; otherwise RenameRoleTask is created on the listener's
 * activity through a qualified inner-class creation.
 */
static class RoleNameInputCallback implements InputCallback{
	final RoleMenuClickListener listener;
	RoleNameInputCallback(RoleMenuClickListener listener) {
		this.listener= listener;
	}
	@Override
	public void onConfirm(String newName) {
		if(StringUtil.isNotBlank(newName)){
			//重命名角色
			listener.activity.new RenameRoleTask(listener.activity,listener.role,newName,listener.index).execute();
		}else {
			ToastUtil.showShortToast(listener.activity, "角色名不能为空");
		}
	}
}
/**
 * A static class holding the activity explicitly. Its index field is the tag position from
 * showRoleMenu, separate from the menu index that onClick receives: 0 opens a rename dialog filled
 * with the current name, 1 starts DeleteRoleTask.
 */
static class RoleMenuClickListener implements OnIndexClickListener{
	final EditSceneContentActivity activity;
	final WriteRole role;
	final int index;
	RoleMenuClickListener( EditSceneContentActivity activity, WriteRole role,int index) {
		this.activity=activity;
		this.role = role;
		this.index= index;
	}
	@Override
	public void onClick(int index) {
		if(index == 0){
			//修改并更新角色的命名
			InputDialog.Builder builder = new InputDialog.Builder(activity);
			builder.setMessage("修改角色");
			builder.setInputText(role.getName());
			builder.setInputCallback(new RoleNameInputCallback(this));
			builder.create().show();
		}else if (index==1) {
			//删除角色
			activity.new DeleteRoleTask(activity,role,this.index).execute();
		}
	}
}
/**
 * 显示添加角色的功能对话框
 */
private void showAddRoleDialog(){
	// Names are looked up only within the scene's story. An existing role is added as a tag with a
	// toast saying it exists; a new name goes to CreateRoleTask, and a blank name gets a toast.
	InputDialog.Builder builder = new InputDialog.Builder(this);
	builder.setInputCallback(new InputCallback() {
		@Override
		public void onConfirm(String text) {
			if(StringUtil.isNotBlank(text)){
				//角色名仅限于本作品下有效
				WriteRole role = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao().findByRoleName(scene.getStory_id(),text);
				if(role!=null){
					addRole(role);
					ToastUtil.showShortToast(EditSceneContentActivity.this, "当前角色已经存在");
				}else {
					//创建新的角色
					new CreateRoleTask(EditSceneContentActivity.this, scene.getStory_id(),text).execute();
				}
			}else {
				ToastUtil.showShortToast(EditSceneContentActivity.this, "角色名不能为空");
			}
		}
	});
	builder.create().show();
}
/**
 * 刷新随着角色数量变化而发生显隐变化的按钮
 */
private void refreshRoleVisibility(){
	// No recent roles shows only the empty-state add button. One to three shows the tags and the
	// add button; more than three shows the choose button instead, so with five roles the bar
	// holds three tags plus the choose button.
	if(recentRoles.size()==0){
		addRoleEmptyButton.setVisibility(View.VISIBLE);
		roleContainerView.setVisibility(View.GONE);
	}else {
		addRoleEmptyButton.setVisibility(View.GONE);
		roleContainerView.setVisibility(View.VISIBLE);
		if(recentRoles.size()<=3){
			addRoleButton.setVisibility(View.VISIBLE);
			chooseRoleButton.setVisibility(View.GONE);
		}else {
			addRoleButton.setVisibility(View.GONE);
			chooseRoleButton.setVisibility(View.VISIBLE);
		}
	}
	keyboardToolbar.requestLayout();
}

/**
 * 创建并保存一条新的对话，其排序值适合插入到对话列表的指定位置
 * 
 * @param index
 * 				序号
 * @return
 */
private WriteDialog createDialog(int index) {
	// Out-of-range lookups are caught and leave a neighbour null. Empty list: current time in
	// seconds. No previous row: half the next row's value. No next row: previous plus 1000.
	// Otherwise the mean, so 1000 and 1500 give 1250.
	ArrayList<WriteDialog> dialogs = dialogAdapter.getDialogs();
	long curTime =  System.currentTimeMillis();
	double order = 0;
	WriteDialog prevDialog = null,nextDialog = null;
	try {
		nextDialog = dialogs.get(index);
	} catch (Exception e) {
		e.printStackTrace();
	}
	try {
		prevDialog = dialogs.get(index-1);
	} catch (Exception e) {
		e.printStackTrace();
	}
	if(prevDialog == null&&nextDialog == null){
		order = curTime/1000.0;
	}else if (prevDialog == null) {
		order = nextDialog.getOrder_value()/2;
	}else if (nextDialog == null) {
		order = prevDialog.getOrder_value()+1000;
	}else {
		order = (prevDialog.getOrder_value()+nextDialog.getOrder_value())/2;
	}
	
	// A random UUID without hyphens, 32 hex characters, identifies the dialog in queued requests
	// and in the queue cleanup on delete.
	String uniqId = UUID.randomUUID().toString().replaceAll("-","");
	WriteDialog  newDialog = new WriteDialog(scene.getStory_id(), scene.getId(), curTime, order);
	newDialog.setUniq_id(uniqId);
	// The dialog is stored locally before it enters the list, so a later focus loss or delete
	// always finds its row.
	DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().
		createLocalDialog(newDialog);//强制保存
	return newDialog;
}

private void highlightRoleView(long id) {
	//取消角色的高亮显示
	for (int j = 0; j < roleViews.size(); j++) {
		TextView textView = roleViews.get(j);
		textView.setBackgroundResource(R.drawable.bg_role_default);
	}
	if(selectedIndex!=-1&&selectedIndex<=dialogAdapter.getDialogs().size()){
		View view = roleTagLayout.findViewWithTag(id);//根据角色的id获取角色
		if (view!=null&&view instanceof TextView) {
			//为当前选中的角色设置高亮
			view.setBackgroundResource(R.drawable.write_bg_role_red);
			//刷新布局
			keyboardToolbar.requestLayout();
		}
	}
}

/**
 * 跳转到此界面
 */
public static void start(Context context,long storyId,long sceneId,int editMode,String editTitle){
	Intent intent = new Intent(context, EditSceneContentActivity.class);
	intent.putExtra("EXTRA_STORY_ID", storyId);
	intent.putExtra("EXTRA_SCENE_ID", sceneId);
	intent.putExtra("EXTRA_EDIT_MODE", editMode);
	intent.putExtra("EXTRA_EDIT_TITLE", editTitle);
	context.startActivity(intent);
} 

@Subscribe(threadMode = ThreadMode.MAIN)
public void onEventMainThread(PublishSceneSuccessMessage message){
	// Closes on any PublishSceneSuccessMessage without looking at its contents.
	finish();
}

@Subscribe(threadMode = ThreadMode.MAIN)
public void onEventMainThread(WriteDialogRefreshFailMessage message){
	// The row is re-read from the database after a failed refresh, so any error fields stored
	// there reach the list and its error icon.
	ViewUtil.hideSoftInput(keyboardLayout);
	WriteDialog dialog = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().findByLocalDialogId(message.getLocal_dialog_id());
	if(dialog!=null&&dialogAdapter!=null){
		dialogAdapter.updateDialog(dialog);
		dialogAdapter.notifyDataSetChanged();
	}
}

@Subscribe(threadMode = ThreadMode.MAIN)
public void onEventMainThread(WriteDialogDeleteFailMessage message){
	ViewUtil.hideSoftInput(keyboardLayout);
	// A dialog whose deletion failed goes back at the index its database row gives. insertDialog
	// also focuses it and marks content changed; an index of -1 leaves the list alone.
	WriteDialog dialog = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().findByLocalDialogId(message.getLocal_dialog_id());
	if(dialog!=null&&dialogAdapter!=null){
		int index = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().
				getIndexOfDialog(dialog.getStory_id(), dialog.getScene_id(), dialog.getLocal_dialog_id());
		if(index!=-1){
			dialogAdapter.insertDialog(dialog, index);
		}
	}
}

@Subscribe(threadMode = ThreadMode.MAIN)
public void onEventMainThread(DeleteRoleMessage message){
	// Removes the deleted role's tag and recentRoles entry; a message without a role is ignored.
	WriteRole role = message.getWriteRole();
	if(role!=null){
		removeRoleView(role);
	}
}

/**
 * 角色修改响应的方法
 * 
 * @param message
 */
@Subscribe(threadMode = ThreadMode.MAIN)
public void onEventMainThread(WriteRoleModifyMessage message){
	// Every dialog with the role's id takes the new name, though the list is not redrawn here. The
	// role's tag gets the new name and color, and its recentRoles entry, found through
	// WriteRole.equals, is replaced in place so the order is kept.
	WriteRole role = message.getWriteRole();
	if(role != null){
		//更新对话列表
		ArrayList<WriteDialog> dialogs = dialogAdapter.getDialogs();
		for (int i = 0; i < dialogs.size(); i++) {
			WriteDialog dialog = dialogs.get(i);
			if(dialog.getRole_id()==role.getId()){
				dialog.setRole_name(role.getName());
			}
		}
	}
	//刷新角色标签
	if(role!=null){
		View view = roleTagLayout.findViewWithTag(role.getId());
		if (view!=null&&view instanceof TextView) {
			TextView name = (TextView) view;
			name.setText(role.getName());
			//设置新的角色名字的颜色
			name.setTextColor(ColorUtil.colorForName(this, role.getName()));
			//更改保存的角色对于的位置的数据
			int index = recentRoles.indexOf(role);
			if(index!=-1){
				recentRoles.remove(index);
				recentRoles.add(index, role);
			}
		}
	}
}
	
}
