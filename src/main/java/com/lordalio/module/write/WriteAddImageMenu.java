/*
 * Full-screen popup offering two ways to add an image, by camera or from the album. Each button's
 * tag holds one of the two constants, and a click forwards that tag to the single registered
 * OnChooseAddImageListener; with no listener set the click does nothing. A touch released above
 * the menu layout dismisses the popup.
 */
package com.lordalio.module.write;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lordalio.R;

public class WriteAddImageMenu extends PopupWindow{
	
	private View contentView;
	private Button takePhotoByCaream;
	private Button choseFromAlbum;
	
	private OnChooseAddImageListener chooseAddImageListener;
	
	/**
	 * Stored as button tags and handed unchanged to onChoose as the chosen way.
	 */
	public static final int TAKE_PHOTO_BY_CAMERA = 1;
	public static final int PICK_IMAGE_FROM_ALBUM = 2;
	
	public WriteAddImageMenu(Activity context) {
		super(context);
		
		contentView = LayoutInflater.from(context).inflate(R.layout.write_pick_image_menu, null);
		takePhotoByCaream = (Button)contentView.findViewById(R.id.write_add_image_by_caream_btn);
		choseFromAlbum = (Button)contentView.findViewById(R.id.write_add_image_from_album_btn);
		
		takePhotoByCaream.setTag(TAKE_PHOTO_BY_CAMERA);
		choseFromAlbum.setTag(PICK_IMAGE_FROM_ALBUM);
		
		// Both buttons share the same behaviour; only the tag set above tells them apart.
		takePhotoByCaream.setOnClickListener(new ButtonClickListener());
		choseFromAlbum.setOnClickListener(new ButtonClickListener());
		
		setContentView(contentView);
		// Filling the screen lets taps above the menu reach contentView's touch listener, which
		// decides when to dismiss.
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		
        Drawable bg = context.getResources().getDrawable(R.drawable.read_night_mask_bg);
        // 设置弹出窗体的背景
        setBackgroundDrawable(bg);
        
		// contentView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Both values are relative to contentView: with the menu layout's top at 800, a
                // release at y 300 dismisses and one at y 900 does not. Returning true consumes
                // every touch.
                final int height = contentView.findViewById(R.id.write_add_img_menu_layout).getTop();
                final int y = (int) event.getY();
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
        public void onClick(View v) {
        	// The tag comes back as an Integer and is unboxed when passed to onChoose(int).
        	Integer way = (Integer)v.getTag();
        	if(chooseAddImageListener != null){
        		chooseAddImageListener.onChoose(way);
        	}
        }
 
    }
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnChooseAddImageListener(OnChooseAddImageListener listener){
		this.chooseAddImageListener = listener;
	}
	
	public interface OnChooseAddImageListener {
		public void onChoose(int way);
	}

}
