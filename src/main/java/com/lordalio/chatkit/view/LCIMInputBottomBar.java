/*
 * Chat input bar that switches between the soft keyboard, the emoji board and the camera/album
 * tabs, and posts user input through EventBus. Each click handler sets at most one of the three
 * state flags to true. showTextLayout then calls changeKeyBoardStatus, which shows or hides the
 * keyboard, sizes the shared panel container and sets each panel's visibility from those flags.
 * The container is collapsed to height 0 while the keyboard is up. It is restored from a height
 * saved in AppPrefs when the emoji board or tabs should show, with a KeyboardHeightObserver on the
 * text field reporting keyboard visibility. Sending text, tapping camera and tapping album each
 * post an event carrying this bar's view tag.
 */
package com.lordalio.chatkit.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.chatkit.event.LCIMInputBottomBarEvent;
import com.lordalio.chatkit.event.LCIMInputBottomBarTextEvent;
import com.lordalio.chatkit.utils.LCIMSoftInputUtils;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.toast.ToastUtil;
import com.lordalio.module.common.KeyboardHeightObserver;
import com.lordalio.module.emoticon.FaceRelativeLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天输入栏目
 */
public class LCIMInputBottomBar extends LinearLayout {

    private Button picBtn;//图片
    private Button emojiBtn;//表情
    private EditText contentEditText;//文本输入
    private View sendTextBtn;//发送文本

    private View voiceBtn;//发送语音
    private LCIMRecordButton recordBtn;//语音
    private View keyboardBtn;//键盘布局

    private FaceRelativeLayout boardInputEmojis;//表情布局
    private RelativeLayout layoutChatMulipartTabsAccess; // 拍照和相册布局
    private ViewGroup layoutMultipartTabsContainer; //拍照与相册的收拢布局控件，配合表情栏设置键盘高度
    private View layout_chat_camera; //拍照
    private View layout_chat_album; //相册


    /**
     * 软键盘状态
     */
    private boolean isKeyBoardShowing = false;
    /**
     * 表情状态
     */
    private boolean isEmoticonShowing = false;
    /**
     * 拍照和相册状态
     */
    private boolean isFunctionShowing = false;

    private OnKeyBoardShowListener onKeyBoardShowListener;
    /**
     * Registered on the text field's view tree. The layout helpers ask it whether the keyboard is
     * visible, and it supplies the argument used to read the saved panel height from AppPrefs.
     */
    private KeyboardHeightObserver myOnGlobalLayoutListener;
    /**
     * Milliseconds the send button stays disabled after a send. With 1000, a second tap 300 ms
     * after the first is ignored because the button is disabled.
     */
    private final int MIN_INTERVAL_SEND_MESSAGE = 1000;//最小发送信息的时间间隔

    public LCIMInputBottomBar(Context context) {
        super(context);
        initView(context);
    }

    public LCIMInputBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Turns the three flags into UI state. When the keyboard is shown, the panel container
     * collapses. When it is hidden, the container opens only if the emoji board or tabs are
     * wanted. Hidden panels use INVISIBLE rather than GONE, so they keep their layout space inside
     * the container. The show listener fires when any flag is on and stays silent when all are
     * off.
     */
    private void changeKeyBoardStatus() {
        if (isKeyBoardShowing) {
            ViewUtil.showSoftInput(contentEditText);
            setInputActionBarGone();

        } else {
            ViewUtil.hideSoftInput(contentEditText);
            if (isEmoticonShowing || isFunctionShowing) {
                setInputActionBarVisible();
            } else {
                setInputActionBarGone();
            }
        }
        if (isEmoticonShowing) {
            emojiBtn.setBackgroundResource(R.drawable.face_bar_keyboard);
            boardInputEmojis.setVisibility(VISIBLE);
        } else {
            emojiBtn.setBackgroundResource(R.drawable.face_bar_show);
            boardInputEmojis.setVisibility(INVISIBLE);
        }
        if (isFunctionShowing) {
            layoutChatMulipartTabsAccess.setVisibility(VISIBLE);
        } else {
            layoutChatMulipartTabsAccess.setVisibility(INVISIBLE);
        }

        if (isKeyBoardShowing || isEmoticonShowing || isFunctionShowing) {
            if (onKeyBoardShowListener != null) {
                onKeyBoardShowListener.onKeyBoardShowListener();
            }
        }
    }

    /**
     * 初始化UI
     */
    private void initView(Context context) {
        // Inflates the layout into this LinearLayout itself. All findViewById lookups below depend
        // on that layout's ids.
        inflate(context, R.layout.chat_conversation_inputbottombar, this);
        layoutMultipartTabsContainer = (ViewGroup) findViewById(R.id.layout_multipart_tabs_container);
        picBtn = (Button) findViewById(R.id.btn_pic);
        emojiBtn = (Button) findViewById(R.id.btn_pic_emoji);
        contentEditText = (EditText) findViewById(R.id.et_content);
        sendTextBtn = findViewById(R.id.sendTextBtn);
        voiceBtn = findViewById(R.id.ivAudioModelBtn);
        // The voice button and record button start GONE, and showTextLayout keeps them GONE.
        voiceBtn.setVisibility(View.GONE);
        keyboardBtn = findViewById(R.id.ivKeyboardModelBtn);
        recordBtn = (LCIMRecordButton) findViewById(R.id.recordBtn);
        recordBtn.setVisibility(View.GONE);

        boardInputEmojis = (FaceRelativeLayout) findViewById(R.id.board_input_emojis);
        layoutChatMulipartTabsAccess = (RelativeLayout) findViewById(R.id.layout_chat_multipart_tabs_access);

        boardInputEmojis.reload(false);
        // Hands the text field to the emoji board.
        boardInputEmojis.setEditText(contentEditText);

        layout_chat_camera = findViewById(R.id.layout_chat_camera);
        layout_chat_album = findViewById(R.id.layout_chat_album);


        // Attaches the observer to the text field's view tree. The tree observer is null-checked
        // before use.
        myOnGlobalLayoutListener = new KeyboardHeightObserver(context, boardInputEmojis);
        ViewTreeObserver vto = contentEditText.getViewTreeObserver();
        if (vto != null) {
            vto.addOnGlobalLayoutListener(myOnGlobalLayoutListener);
        }


        setEditTextChangeListener();
        initRecordBtn();
        contentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the field forces keyboard mode and clears both panels.
                isKeyBoardShowing = true;
                isEmoticonShowing = false;
                isFunctionShowing = false;
                showTextLayout();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        picBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the camera/album tabs and hides the keyboard and emoji board.
                isKeyBoardShowing = false;
                isFunctionShowing = true;
                isEmoticonShowing = false;
                showTextLayout();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Toggle behaviour: if the emoji board is showing, a tap switches to the keyboard
                // (keyboard true, emoji false). Otherwise it opens the board and hides the
                // keyboard. The tabs are always closed.
                isFunctionShowing = false;
                if (isEmoticonShowing) {
                    isKeyBoardShowing = true;
                } else {
                    isKeyBoardShowing = false;
                }
                isEmoticonShowing = !isEmoticonShowing;
                showTextLayout();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        sendTextBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With empty text or no network, a toast is shown and the method returns without
                // clearing the field, so typed text is not lost. Each exit still records the
                // analytics click.
                String s = contentEditText.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showToastResource(getContext(), R.string.chat_msg_empty);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                        ToastUtil.showShortToast(getContext(), "当前无网络，请连网后重试");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                // The field is cleared and the button disabled before posting. A Handler on the
                // current thread's looper re-enables the button after MIN_INTERVAL_SEND_MESSAGE.
                contentEditText.setText("");
                sendTextBtn.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendTextBtn.setEnabled(true);
                    }
                }, MIN_INTERVAL_SEND_MESSAGE);
                // Posts action type 3 with the text and this bar's tag to the default EventBus.
                // This bar does not send the message itself.
                EventBus.getDefault().post(new LCIMInputBottomBarTextEvent(3, s, getTag()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        layout_chat_camera.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Camera posts action type 1 and album posts 0 (below). Neither changes the panel
                // flags.
                EventBus.getDefault().post(new LCIMInputBottomBarEvent(1, getTag()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        layout_chat_album.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventBus.getDefault().post(new LCIMInputBottomBarEvent(0, getTag()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initRecordBtn() {

    }

    /**
     * 输入文本的监听
     */
    private void setEditTextChangeListener() {
        // Leaves the send button visible for every text length, including empty.
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                int strLength = charSequence.length();
                if (strLength > 0) {
                    sendTextBtn.setVisibility(View.VISIBLE);
                } else {
                    sendTextBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    /**
     * Sets the container's layout height to 0 in place. A relayout is requested 200 ms later only
     * when the keyboard is not visible. Otherwise no relayout is requested here, and the new
     * height waits for the next layout pass.
     */
    private void setInputActionBarGone() {
        ViewGroup.LayoutParams layoutParams = layoutMultipartTabsContainer.getLayoutParams();
        if (layoutParams.height != 0) {
            layoutParams.height = 0;
        }
        if (!myOnGlobalLayoutListener.isKeyboardVisible()) {
            layoutMultipartTabsContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutMultipartTabsContainer.requestLayout();
                }
            }, 200);
        }
    }

    /**
     * Acts only when the container is collapsed (height 0 or less). It then loads the height
     * stored in AppPrefs, using the key the observer supplies; a saved 800 gives a container
     * height of 800. An already open container is left untouched.
     */
    private void setInputActionBarVisible() {
        ViewGroup.LayoutParams layoutParams = layoutMultipartTabsContainer.getLayoutParams();
        if (layoutParams.height <= 0) {
            layoutParams.height = (int) (float) AppPrefs.getInstance().getIntPrefWithDefault(myOnGlobalLayoutListener.getDefaultInputMethod());
            // As when collapsing, a relayout is requested here only if the keyboard is not
            // visible.
            if (!myOnGlobalLayoutListener.isKeyboardVisible()) {
                layoutMultipartTabsContainer.requestLayout();
            }
        }
    }

    /**
     * 语音输入布局
     */
    private void showAudioLayout() {
        contentEditText.setVisibility(View.GONE);
        recordBtn.setVisibility(View.GONE);
        voiceBtn.setVisibility(View.GONE);
        keyboardBtn.setVisibility(View.GONE);
        changeKeyBoardStatus();
        LCIMSoftInputUtils.hideSoftInput(getContext(), contentEditText);
    }

    /**
     * 输入文本布局
     */
    private void showTextLayout() {
        // Shows the text field and send button and hides the voice controls. It focuses the field
        // so the soft keyboard targets it, then applies the current flags.
        contentEditText.setVisibility(View.VISIBLE);
        recordBtn.setVisibility(View.GONE);
        voiceBtn.setVisibility(View.GONE);
        sendTextBtn.setVisibility(View.VISIBLE);
        keyboardBtn.setVisibility(View.GONE);
        contentEditText.requestFocus();
        changeKeyBoardStatus();
    }

    /**
     * Clears all three flags. changeKeyBoardStatus then hides the keyboard, collapses the
     * container and hides both panels without calling the show listener.
     */
    public void hideAllKeyBoard() {
        isKeyBoardShowing = false;
        isEmoticonShowing = false;
        isFunctionShowing = false;
        changeKeyBoardStatus();
    }

    /**
     * This listener is called from changeKeyBoardStatus each time the keyboard or a panel is
     * turned on. Passing null disables it.
     */
    public void setOnKeyBoardShowListener(OnKeyBoardShowListener onKeyBoardShowListener) {
        this.onKeyBoardShowListener = onKeyBoardShowListener;
    }

    public interface OnKeyBoardShowListener {
        void onKeyBoardShowListener();
    }
}
