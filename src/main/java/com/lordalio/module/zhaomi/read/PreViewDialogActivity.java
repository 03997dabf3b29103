/*
 * Plays back the dialog lines of one written scene as a preview, adding them to a list one at a
 * time. onCreate checks the story and scene ids passed by launch, loads both records from the
 * local database, fills the header and starts LoadDialogsTask. That task may first sync the
 * scene's dialogs from the server, then reads them all from the database into dialogs. One second
 * after loading, a simulated tap shows the first line, and each later tap on the next button shows
 * another. A long press switches to auto play, where autoPlayHandler and the adapter's animation
 * listener take turns to advance 1.5 seconds after each reported animation ends. dialogIndex is
 * shared by these paths and marks the next line to show; once it passes the end, the bottom bar is
 * replaced by the finished label.
 */
package com.lordalio.module.zhaomi.read;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteDialog;
import com.lordalio.content.db.model.WriteDialogsWithTick;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.net.request.WriteSyncRequest2;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.ReadDialogContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PreViewDialogActivity extends AnalyticsSupportActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView finishedView;
    private ImageButton backButton;
    private ReadDialogContentListView dialogListView;
    private WriteDialogAdapter dialogAdapter;
    private View bottomBar;
    private View nextButton;
    private TextView autoHintText;
    private ImageView autoPlayIcon;
    private View infoPanel;
    private View panelToggleView;
    private RelativeLayout rootLayout;
    /**
     * Handed to the adapter; it locks the next button during manual steps and chains the auto-play
     * steps.
     */
    private DialogAnimatorListener nextAnimatorListener;

    /** 列表数据 */
    private List<WriteDialog> dialogs = new ArrayList<WriteDialog>();
    // 当前展示的dialog下标
    private int dialogIndex = 0;
    /**
     * True from a long press on the next button until a tap on it or the end of the list; read by
     * the handler, the animator listener and the click handler.
     */
    private boolean autoPlaying;
    /**
     * The handler ignores the message code and only checks autoPlaying. A tap that stops auto
     * play removes any message still pending.
     */
    private Handler autoPlayHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (autoPlaying) {
                showNextDialog();
            }
            return true;
        }
    });

    /**
     * -1 marks an id missing from the launch intent; onCreate closes the screen when either one
     * stays -1.
     */
    private long storyId = -1;
    private long sceneId = -1;
    private String sceneTitle = "";
    private WriteStory story;
    private WriteScene scene;

    private void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        infoPanel = findViewById(R.id.top_info_panel);
        backButton = (ImageButton) findViewById(R.id.tag_back);
        titleView = (TextView) findViewById(R.id.book_title);
        finishedView = (TextView) findViewById(R.id.bar_finished);
        bottomBar = findViewById(R.id.read_page_bar_layout);
        nextButton = findViewById(R.id.action_next);
        autoHintText = (TextView) findViewById(R.id.tag_next_btn);
        autoPlayIcon = (ImageView) findViewById(R.id.tag_auto_icon);
        panelToggleView = findViewById(R.id.read_page_bar_arrow);
        dialogListView = (ReadDialogContentListView) findViewById(R.id.read_page_content);
        dialogAdapter = new WriteDialogAdapter(PreViewDialogActivity.this, null);
        nextAnimatorListener = new DialogAnimatorListener();
        dialogAdapter.setAnimationListener(nextAnimatorListener);
        dialogListView.setAdapter(dialogAdapter);
    }

    private void scheduleAutoAdvance() {
        // The message code is the current dialogIndex, so the animator listener can ask
        // hasMessages for that index before it queues another step.
        autoPlayHandler.sendEmptyMessageDelayed(dialogIndex, 1500);
    }

    private void setActionListener() {
        nextButton.setOnClickListener(this);
        nextButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press during auto play is consumed and ignored. Otherwise it swaps the
                // hint text for the auto icon and queues the first step 1.5 s later; returning
                // true keeps the press from also counting as a click.
                if (autoPlaying) {
                    return true;
                }
                autoPlaying = true;
                autoHintText.setVisibility(View.GONE);
                autoPlayIcon.setVisibility(View.VISIBLE);
                scheduleAutoAdvance();
                return true;
            }
        });
        backButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        panelToggleView.setOnClickListener(this);
        // Tapping a line toggles the top panel, the same as tapping the root area or the arrow.
        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleInfoPanel();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });
    }

    class DialogAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            // The button is locked during an animation only in manual mode, so taps cannot stack
            // steps; in auto play it stays enabled so a tap can still stop auto play.
            if (!autoPlaying) {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            nextButton.setEnabled(true);
            if (autoPlaying && !autoPlayHandler.hasMessages(dialogIndex)) {
                autoPlayHandler.sendEmptyMessageDelayed(dialogIndex, 1500);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tag_back:
            onBackPressed();
            break;
        case R.id.action_next:
            // A tap during auto play only stops it: every pending handler message is removed and
            // updateHeader restores the hint and hides the auto icon, without showing a line.
            if (autoPlaying) {
                autoPlaying = false;
                autoPlayHandler.removeCallbacksAndMessages(null);
                updateHeader();
            } else {
                showNextDialog();
            }
            break;
        case R.id.root_layout:
            toggleInfoPanel();
            break;
        case R.id.read_page_bar_arrow:
            toggleInfoPanel();
            break;
        default:
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_preview_dialogs);

        storyId = getIntent().getLongExtra("extra_story_id", -1);
        sceneId = getIntent().getLongExtra("extra_scene_id", -1);
        sceneTitle = getIntent().getStringExtra("extra_scene_title");
        // Each failed check finishes and returns before initView, so no views or listeners are set
        // up.
        if (storyId == -1) {
            ToastUtil.showShortToast(PreViewDialogActivity.this, "当前故事不存在");
            this.finish();
            return;
        }
        if (sceneId == -1) {
            ToastUtil.showShortToast(PreViewDialogActivity.this, "当前场景不存在");
            this.finish();
            return;
        }

        initView();
        setActionListener();
        story = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().findByStoryId(storyId);
        scene = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().findBySceneId(storyId, sceneId);
        // If either record is missing the screen closes; updateHeader reads story and the load
        // task reads scene, so both must be non-null past this point.
        if (story == null || scene == null) {
            ToastUtil.showShortToast(PreViewDialogActivity.this, "当前幕不存在");
            this.finish();
            return;
        }
        updateHeader();

        new LoadDialogsTask(PreViewDialogActivity.this).execute();
    }

    private void toggleInfoPanel() {
        // Only VISIBLE and GONE are handled; an INVISIBLE panel is left as it is.
        if (infoPanel.getVisibility() == View.VISIBLE) {
            hideInfoPanel();
        } else if (infoPanel.getVisibility() == View.GONE) {
            showInfoPanel();
        }
    }

    private void hideInfoPanel() {
        if (infoPanel.getVisibility() == View.GONE) {
            return;
        }
        // Slides the panel up by its own height; visibility stays VISIBLE until the slide ends, so
        // a second toggle within the 350 ms starts the hide again.
        Animation exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        exitAnimation.setDuration(350);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                infoPanel.setVisibility(View.GONE);
            }
        });
        infoPanel.startAnimation(exitAnimation);
    }

    private void showInfoPanel() {
        if (infoPanel.getVisibility() == View.VISIBLE) {
            return;
        }
        // The panel is made visible before animating so it is laid out and can slide down from one
        // height above.
        infoPanel.setVisibility(View.VISIBLE);
        Animation enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        enterAnimation.setDuration(350);
        infoPanel.startAnimation(enterAnimation);
    }

    private void showNextDialog() {
        // dialogIndex counts the lines already added, so it is the next one to show; with 5 lines
        // it runs 0 to 4, and a step at 5 calls finishAutoPlay instead, in manual mode too.
        if (dialogIndex < dialogs.size()) {
            dialogAdapter.addDialog(dialogs.get(dialogIndex));
            dialogIndex++;
            dialogListView.smoothScrollToPosition(dialogAdapter.getCount() - 1);
        } else {
            finishAutoPlay();
        }
    }

    private void finishAutoPlay() {
        // Ends auto play and swaps the bottom bar for the finished label; updateHeader reverses
        // both.
        autoPlaying = false;
        bottomBar.setVisibility(View.GONE);
        finishedView.setVisibility(View.VISIBLE);
    }

    private void updateHeader() {
        if (StringUtil.isNotBlank(story.getName())) {
            // Example: story name "Tales" and scene title "Night" give "Tales-Night"; a blank
            // story name shows the scene title alone.
            titleView.setText(story.getName() + "-" + sceneTitle);
        } else {
            titleView.setText(sceneTitle);
        }
        // Also resets the controls to manual mode: bottom bar and hint shown, auto icon and
        // finished label hidden.
        bottomBar.setVisibility(View.VISIBLE);
        autoHintText.setVisibility(View.VISIBLE);
        autoPlayIcon.setVisibility(View.GONE);
        finishedView.setVisibility(View.GONE);
    }

    class LoadDialogsTask extends ActivityAsyncTask<Long, Integer, List<WriteDialog>> {
        private String errorMsg;

        public LoadDialogsTask(Context context) {
            super(context);
        }

        @Override
        protected List<WriteDialog> doInBackground(Long... params) {
            try {
                // The server sync runs only when checkQueue returns false for the current user,
                // the "dialog" type and this scene; otherwise the local rows are read as they are.
                if (!DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao()
                        .checkQueue(AccountManager.getInstance().getUserId(), "dialog", sceneId)) {
                    // Pages start from the scene's stored tick, and each response's next_tick is
                    // where the next request starts; the loop stops when has_more is false or
                    // after 100 requests.
                    long tick = scene.getTick();
                    ArrayList<WriteDialog> alldialogs = new ArrayList<>();
                    for (int i = 0; i < 100; i++) {
                        WriteDialogsWithTick dialogs = WriteSyncRequest2.getInstance()
                                .syncDialogs(storyId, sceneId, tick);
                        alldialogs.addAll(dialogs.getDialogs());
                        tick = dialogs.getNext_tick();
                        if (!dialogs.isHas_more()) {
                            break;
                        }
                    }
                    // All fetched pages are saved in one call, then the last next_tick is written
                    // to the scene row, the value this loop starts from.
                    DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao()
                            .insertOrUpdateServerDialogList(alldialogs);
                    DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao()
                            .updateTick(storyId, sceneId, tick);
                }
                // The returned list always comes from the database, whether or not a sync ran.
                return DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao()
                        .getAllWriteDialogs(storyId, sceneId);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<WriteDialog> result) {
            super.onPostExecute(result);
            if (result != null) {
                dialogs.clear();
                dialogs.addAll(result);
                // Playback restarts from the first line of the fresh list.
                dialogIndex = 0;
                // After one second a simulated tap on the next button shows the first line; if
                // auto play was started within that second, this tap stops it instead.
                autoHintText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        nextButton.performClick();
                    }
                }, 1000);
            } else {
                ToastUtil.showShortToast(PreViewDialogActivity.this, errorMsg);
            }
        }

    }

    /**
     * Starts this screen with the extras onCreate reads and applies the bottom menu enter and exit
     * animations to the transition.
     */
    public static void launch(Activity context, long storyId, long sceneId, String sceneTitle) {
        Intent intent = new Intent(context, PreViewDialogActivity.class);
        intent.putExtra("extra_story_id", storyId);
        intent.putExtra("extra_scene_id", sceneId);
        intent.putExtra("extra_scene_title", sceneTitle);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.bottom_menu_in, R.anim.bottom_menu_out);
    }
}
