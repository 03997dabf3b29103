/*
 * Shows a full-screen popup offering a camera option and an album option for adding an image. The
 * user's choice is reported as TAKE_PHOTO_BY_CAMERA or PICK_IMAGE_FROM_ALBUM to a registered
 * listener. The cancel entry, or a tap above the menu panel, dismisses the popup.
 */
package com.lordalio.module.write.draft;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalio.R;

public class WriteAddImageMenu extends PopupWindow {
	public static final int TAKE_PHOTO_BY_CAMERA = 1;
	public static final int PICK_IMAGE_FROM_ALBUM = 2;
	
	private View contentView;
	private View tvWritePickMenuPhotoCaream;
	private View tvWritePickMenuPhotoAlbum;
	private TextView tvCommonPopwinMenuCancle;
	private OnChooseAddImageListener chooseAddImageListener;
	
	public WriteAddImageMenu(Activity context) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.popwin_write_pick_image_menu, null);
		tvWritePickMenuPhotoCaream = contentView.findViewById(R.id.tv_write_pick_menu_photo_caream);
		tvWritePickMenuPhotoAlbum = contentView.findViewById(R.id.tv_write_pick_menu_photo_album);
		tvCommonPopwinMenuCancle = (TextView) contentView.findViewById(R.id.tv_common_popwin_menu_cancle);
		
		// The tags carry the option codes, so one ButtonClickListener class can serve both
		// entries.
		tvWritePickMenuPhotoCaream.setTag(TAKE_PHOTO_BY_CAMERA);
		tvWritePickMenuPhotoAlbum.setTag(PICK_IMAGE_FROM_ALBUM);
		
		tvWritePickMenuPhotoCaream.setOnClickListener(new ButtonClickListener());
		tvWritePickMenuPhotoAlbum.setOnClickListener(new ButtonClickListener());
		tvCommonPopwinMenuCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		
		Drawable bg = context.getResources().getDrawable(R.drawable.bg_read_night_mask);
		setBackgroundDrawable(bg);
		
		// Because the window fills the screen, taps on the dimmed area above the panel land in
		// contentView and are handled here.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The popup is dismissed only when a finger lifts above the top of the menu
				// layout. Every touch returns true, so the event is consumed either way.
				int height = contentView.findViewById(R.id.write_add_img_menu_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {  
					if (y < height) { 
						dismiss();
					}           
				}  
				return true;
			}
		});
	}

	public void setOnChooseAddImageListener(OnChooseAddImageListener listener) {
		this.chooseAddImageListener = listener;
	}
	
	public interface OnChooseAddImageListener {
		public void onChoose(int way);
	}
	
	/**
	 * Passes the tapped view's tag to the listener. With no listener registered the tap is
	 * ignored, and choosing an option does not dismiss the popup.
	 */
	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Integer way = (Integer) v.getTag();
			if (chooseAddImageListener != null) {
				chooseAddImageListener.onChoose(way);
			}
		}
		
	}
}
