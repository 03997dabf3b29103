/*
 * Full-screen popup that offers a camera-or-album choice and reports it through one listener. The
 * constructor inflates the layout and tags each of the two option views with TAKE_PHOTO_BY_CAMERA
 * or PICK_IMAGE_FROM_ALBUM. It wires both to ButtonClickListener, which reads the tag back and
 * hands it to onChoose. The cancel view dismisses the popup, as does a touch released above the
 * menu block. Tapping an option does not dismiss it; that is left to the listener or the user.
 */
package com.lordalio.chatkit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 
 * 选择拍照或相册的弹出菜单
 * 
 */
@SuppressWarnings("deprecation")
public class ChatPreviewImageMenu extends PopupWindow {
	private View contentView;
	/**
	 * 拍照
	 */
	public static final int TAKE_PHOTO_BY_CAMERA = 1;
	/**
	 * 相册
	 */
	public static final int PICK_IMAGE_FROM_ALBUM = 2;
	private View tvWritePickMenuPhotoCaream;//拍照
	private View tvWritePickMenuPhotoAlbum;//相册
	private TextView tvCommonPopwinMenuCancle;//取消
	private OnChooseAddImageListener chooseAddImageListener;

	public interface OnChooseAddImageListener {
		void onChoose(int type);
	}

	/**
	 * Set this before the user taps an option; with no listener, a tap only records the analytics
	 * click.
	 */
	public void setOnChooseAddImageListener(OnChooseAddImageListener chooseAddImageListener) {
		this.chooseAddImageListener = chooseAddImageListener;
	}

	public ChatPreviewImageMenu(Context context) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.danmu_pop_audio_menu, null);
		tvWritePickMenuPhotoCaream = contentView.findViewById(R.id.tvWritePickMenuPhotoCaream);
		tvWritePickMenuPhotoAlbum = contentView.findViewById(R.id.tvWritePickMenuPhotoAlbum);
		tvCommonPopwinMenuCancle = (TextView) contentView.findViewById(R.id.tvCommonPopwinMenuCancle);

		// The tag holds the choice value that ButtonClickListener casts back to Integer, so it
		// must stay an Integer.
		tvWritePickMenuPhotoCaream.setTag(TAKE_PHOTO_BY_CAMERA);
		tvWritePickMenuPhotoAlbum.setTag(PICK_IMAGE_FROM_ALBUM);

		tvWritePickMenuPhotoCaream.setOnClickListener(new ButtonClickListener());
		tvWritePickMenuPhotoAlbum.setOnClickListener(new ButtonClickListener());
		tvCommonPopwinMenuCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup covers the whole screen, so taps on the area above the menu land on
		// contentView and reach the touch listener below.
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_p4));
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				/**触摸位置在菜单上方，则dismiss*/
				int height = contentView.findViewById(R.id.llCommonPopwinMenuLayout).getTop();
				int y = (int) event.getY();
				// Only ACTION_UP counts. For example, with the menu block's top at 400, a release
				// at y=120 dismisses and a release at y=500 does not. Returning true consumes
				// every touch on the content view.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	class ButtonClickListener implements View.OnClickListener {
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			// Unboxes the tag set in the constructor, so each option view must carry an Integer
			// tag.
			Integer choose = (Integer) view.getTag();
			if (null != chooseAddImageListener) {
				chooseAddImageListener.onChoose(choose);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
	}
}
