/*
 * Shows the intro screen for one scene of a story. onCreate reads the story and scene ids from the
 * launching intent and loads both records from the local database. refreshView then fills in the
 * cover, names, title and summary. The next button or an upward swipe calls openReadDialog, which
 * opens the dialog reader either at the saved position or at the start of the scene, and then
 * closes this screen. The favorite icon runs a FavoriteStoryTask, and the fav and unfav messages
 * handled on the main thread switch the icon and the story's favored flag together. startReadScene
 * is the entry point and writes the two extras that onCreate expects.
 */
package com.lordalio.module.zhaomi.read;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.message.zhaomi.UserFavStoryMessage;
import com.lordalio.message.zhaomi.UserUnFavStoryMessage;
import com.lordalio.module.common.task.FavoriteStoryTask;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadSceneActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    private ReadStory story;
    private ReadScene scene;

    private ImageView coverImage;
    private TextView nameText;
    private TextView ownerText;
    private TextView titleText;
    private TextView summaryText;

    private ImageView favoriteIcon;
    private View backView;
    private View nextButton;

    /**
     * The ACTION_DOWN position is stored here so that ACTION_UP can measure how far the finger
     * moved.
     */
    float downX = 0;
    float downY = 0;
    private RelativeLayout touchLayout;
    /**
     * Set in onCreate from the system touch slop; a release that moved less than this on both axes
     * counts as a tap.
     */
    private int touchSlop;

    /**
     * -1 marks a missing extra, and onCreate finishes when either id is still -1 after reading the
     * intent.
     */
    private long storyId = -1;
    private long sceneId = -1;

    /**
     * start this activity
     * @param activity 上下文
     * @param storyId 故事ID
     * @param sceneId 场景ID
     * @param finishCurrentActivity 为false时使用转场动画
     */
    public static void startReadScene(Activity activity, long storyId, long sceneId, boolean finishCurrentActivity) {
        // These extra keys must match the ones onCreate reads, or both ids fall back to -1 and the
        // screen closes at once.
        Intent intent = new Intent(activity, ReadSceneActivity.class);
        intent.putExtra("extra_story_id", storyId);
        intent.putExtra("extra_scene_id", sceneId);
        activity.startActivity(intent);

        // The flag does not finish the caller here; it only decides whether the fade transition
        // replaces the default one.
        if(!finishCurrentActivity) {
            activity.overridePendingTransition(R.anim.read_fade_in, R.anim.read_fade_out);
        }
    }

    private void refreshView() {
        // Only scene is checked; story is non-null here because onCreate finishes before calling
        // this when either record is missing.
        if(scene == null) return;

        if(story.isFavored()){
            favoriteIcon.setImageResource(R.drawable.img_zhaomi_read_scene_header_favorite_n);
        }
        else{
            favoriteIcon.setImageResource(R.drawable.img_toolbar_favorite_n);
        }

        // Cover precedence is the scene's cover, then the story's cover, then the plain
        // placeholder background.
        String coverUrl = null;
        if(scene.getCover_url() != null){
            coverUrl = scene.getCover_url();
        }
        else if(story.getCover_url() != null){
            coverUrl = story.getCover_url();
        }

        if(coverUrl != null){
            ImageLoadUtil.displayBackgroundImage(coverImage, coverUrl,
                    R.drawable.bg_general_image_light_back);
        }
        else{
            coverImage.setBackgroundResource(R.drawable.bg_general_image_light_back);
        }
        nameText.setText(story.getName());
        ownerText.setText(story.getOwner_nickname());
        if(StringUtil.isBlank(scene.getTitle())){
            // An untitled scene gets a numbered title from its zero-based position in the story;
            // for example, index 2 gives "第3幕".
            int index = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getIndexOfScene(storyId, scene.getId());
            titleText.setText("第"+(index+1)+"幕");
        }
        else {
            titleText.setText(scene.getTitle());
        }

        summaryText.setText(scene.getSummary());
    }

    private void initView() {
        coverImage = (ImageView) findView(R.id.imgv_read_scene_bg);

        touchLayout = (RelativeLayout) findViewById(R.id.scene_touch_layout);

        backView = findViewById(R.id.layout_read_header_back_btn);
        favoriteIcon = (ImageView) findViewById(R.id.imgv_read_header_favorite_btn);
        nameText = (TextView) findViewById(R.id.tv_read_scene_name);
        ownerText = (TextView) findViewById(R.id.tv_read_scene_owner_name);
        titleText = (TextView) findViewById(R.id.tv_read_scene_title);
        summaryText = (TextView) findViewById(R.id.tv_read_scene_abstract);

        nextButton = findViewById(R.id.layout_read_next_btn);
    }

    /**
     * The story flag is updated together with the icon so that a later refreshView shows the same
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserFavStoryMessage msg) {
        //收藏成功，刷新UI
        favoriteIcon.setImageResource(R.drawable.img_zhaomi_read_scene_header_favorite_n);
        story.setFavored(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserUnFavStoryMessage msg) {
        //取消收藏成功，刷新UI
        favoriteIcon.setImageResource(R.drawable.img_toolbar_favorite_n);
        story.setFavored(false);
    }

    private void openReadDialog() {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        // The reader resumes at the saved dialog order only when the history points at this very
        // scene; history from another scene is ignored.
        ReadHistory readHistory = helper.getTangYuanDatabase().getReadHistoryDao()
                .getReadHistoryByStoryId(storyId);
        //如果有阅读记录，且阅读记录的幕ID为当前幕时，打开上次阅读的位置（会话）
        if(readHistory != null && readHistory.getLast_read_scene_id() == scene.getId()) {
            ReadDialogActivity.start4(ReadSceneActivity.this, storyId, readHistory.getLast_read_scene_id(), readHistory.getLast_read_dialog_order());
        }
        else{
            //否则，打开当前幕的最开始位置（即会话序号为0）
            ReadDialogActivity.start4(ReadSceneActivity.this, storyId, sceneId, 0);
        }
        // Finishing means this screen is not left under the reader in the back stack.
        finish();
    }

    private void setActionListener() {
        nextButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        touchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    // On release, the move is classified by its displacement. Under touchSlop on
                    // both axes is a tap, a mainly horizontal move is ignored, and only a vertical
                    // move past touchSlop can open the reader. For example, with a slop of 16,
                    // going from y=500 to y=300 with 40 px sideways opens it.
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();
                        float x_move_diff =  Math.abs(upX-downX);
                        float y_move_diff =  Math.abs(upY-downY);


                        /**
                         * 小范围移动，判定为 点击
                         */
                        if(x_move_diff<touchSlop &&  y_move_diff<touchSlop){

                        }
                        //水平移动，不处理
                        else if(x_move_diff > y_move_diff){

                        }
                        //上下移动
                        else if(y_move_diff > touchSlop){
                            // Screen y grows downward, so a smaller release y means the finger
                            // swiped up.
                            if(upY< downY) {
                                //上滑，进入下一幕
                                openReadDialog();
                            }
                        }
                        // Returning true for every event, ACTION_DOWN included, is what keeps the
                        // later ACTION_UP coming to this listener.
                        break;
                }
                //return false 表示不消费 这个触摸事件。 return true 表示消费这个触摸事件 ，事件不再向下传递。
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhaomi_read_scene);

        //获取故事ID和场景ID
        storyId = getIntent().getLongExtra("extra_story_id", -1);
        sceneId = getIntent().getLongExtra("extra_scene_id", -1);
        // The ids are checked before any view is set up, so an invalid launch closes without
        // loading layouts or data.
        if (storyId == -1) {
            ToastUtil.showShortToast(this, "当前故事不存在");
            finish();
            return;
        }

        if (sceneId == -1) {
            ToastUtil.showShortToast(this, "当前场景不存在");
            finish();
            return;
        }
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        initView();
        setActionListener();
        
        // Both records must exist for refreshView and the click handlers, which read story and
        // scene without null checks.
        story = DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().getStoryByID(storyId);
        scene = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getSceneByID(storyId, sceneId);
        if(story == null || scene == null) {
            ToastUtil.showShortToast(this, "当前故事信息错误，请退出重试");
            finish();
            return;
        }
        
        refreshView();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.layout_read_header_back_btn:
                onBackPressed();
                break;
            case R.id.layout_read_next_btn:
                openReadDialog();
                break;
            case R.id.imgv_read_header_favorite_btn:
                // The task gets the current story object, whose favored flag the message handlers
                // later update.
                FavoriteStoryTask favoriteStoryTask = new FavoriteStoryTask(ReadSceneActivity.this, story);
                favoriteStoryTask.execute();
                break;
        }
        // Tracking runs after each click, including the back and next paths that close this
        // screen.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
