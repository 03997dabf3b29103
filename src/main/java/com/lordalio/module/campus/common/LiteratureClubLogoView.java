/*
 * Shows a round club logo that, in editable mode, lets a logged-in user replace it through
 * ClubLogoPicker and then shows the cropped result. A tap goes through LogoClickListener to either
 * the login screen or the picker. The host Activity must forward its onActivityResult to
 * handleActivityResult, which chains camera or album results into a crop and calls refreshLogo
 * after the crop. refreshLogo notifies the registered OnLogoFileCreatedListener and reloads the
 * image from local storage. screenType 0 is the editable mode; other values leave taps inert.
 */
package com.lordalio.module.campus.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

public class LiteratureClubLogoView  extends LinearLayout{
	
	public interface OnLogoFileCreatedListener{
		void onLogoReady(boolean save2Cloud);
	}
	
	
	/**
	 * Defaults to 1 (not editable) for views built in code; the XML constructor instead reads it
	 * from attributes with a default of 0.
	 */
	int screenType=1;
	/**
	 * Logo width and height in dp, converted to pixels by updateHeadSize; the XML constructor may
	 * override it.
	 */
	int logoSize = 62;
	private Context context = null;
	private ImageView headImage = null;
	private ImageView leftView = null;
	private ImageView rightView = null;
		
	ClubLogoPicker logoHelper;
	
	private OnLogoFileCreatedListener logoFileListener;
	
	public LiteratureClubLogoView(Context context) {
		super(context);
		initView(context);
	}
	/**
	 * Changes the existing layout params in place, so it must run after headImage is looked up; a
	 * null image is skipped.
	 */
	private void updateHeadSize(){
		if(headImage == null){
			return;
		}else{
			ViewGroup.LayoutParams lp = headImage.getLayoutParams();
			lp.width = DisplayUtil.dip2px(context, this.logoSize);
			lp.height = DisplayUtil.dip2px(context, this.logoSize);
		}
	}
	private void initView(final Context context){
		this.context = context;
		
		this.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout directly to this LinearLayout, so the
		// lookups below search its new children.
		View rootView = inflater.inflate(R.layout.view_common_acount_head, this);
		
		leftView = (ImageView)rootView.findViewById(R.id.btnAuth);
		headImage = (ImageView)rootView.findViewById(R.id.iv_head_view_avatar);
		updateHeadSize();
		rightView = (ImageView)rootView.findViewById(R.id.btnCamare);
		
		LogoClickListener listener = new LogoClickListener();
		headImage.setOnClickListener(listener);
		
		headImage.setImageResource(R.drawable.club_logo_default);
		logoHelper = new ClubLogoPicker(context);
		
		leftView.setVisibility(View.GONE);
		rightView.setVisibility(View.GONE);
	}
	
	class LogoClickListener implements OnClickListener{
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			if(screenType == 0) {//人头可修改
				if (!AccountManager.getInstance().isLoggedIn()){
					Intent intent = new Intent(context, AccountLoginActivity.class);
					context.startActivity(intent);
				}else{
					// The sheet is anchored to this view's parent, which is cast to View.
					logoHelper.showPicker((View)getParent());
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
	
	
	
	public int getScreentype() {
		return screenType;
	}
	
	public void setHeadClickListener(OnClickListener headClickListener){
		this.headImage.setOnClickListener(headClickListener);
	}
	public void setHeadImgClickable(boolean clickable){
		this.headImage.setClickable(clickable);
	}
	/**
	 * A null club leaves the current image untouched; a missing or empty logo URL falls back to
	 * the default drawable. Clicking is enabled again only in editable mode and is never switched
	 * off here.
	 */
	public void setLiteratureClub(LiteratureClub club){
		if(club != null){
			if(club.getLogoUrl() != null && club.getLogoUrl().length() > 0){
				ImageLoadUtil.displayCircleImage(headImage,
							club.getLogoUrl(), R.drawable.club_logo_default);
			}else{
				headImage.setImageResource(R.drawable.club_logo_default);
			}
		}
		if(screenType == 0){
			this.setHeadImgClickable(true);
		}
	}

	public void setOnCreateLogoFileSuccessListener(OnLogoFileCreatedListener listener){
		this.logoFileListener = listener;
	}
	
	public void setScreentype(int screentype) {
		this.screenType = screentype;
	}
	
	public LiteratureClubLogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, com.lordalio.R.styleable.AccountHeadViewAttrs);
		screenType = a.getInteger(3, 0);
		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, com.lordalio.R.styleable.ApplyClubLogoLocation);
		logoSize = a.getInteger(0, 62);
		a.recycle();
		initView(context);
	}
	/**
	 * Request codes match ClubLogoPicker: 0 is a camera capture, 1 and 3 are album picks (3 on API
	 * 19 and later), and 2 is the crop started from here. Non-OK results are ignored at every
	 * step, so a cancelled capture or crop keeps the current logo.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
				switch (requestCode){
				case 0:// 拍照
					if(resultCode == Activity.RESULT_OK){
						// 启动裁剪界面
						java.io.File outputFile = new java.io.File(ClubLogoPicker.clubLogoPath);
						ImageCaptureHelper.cropImage((Activity)context, Uri.fromFile(outputFile), 2,
								new int[] { 1, 1, 180, 180 });
					}					
					break;
				case 2:// 裁剪完成
					if(resultCode == Activity.RESULT_OK){
						refreshLogo();
					}
					break;
				
				case 3:
				case 1:// 从相册选择照片, 启动裁剪界面	
					if(resultCode == Activity.RESULT_OK){
						// The picked image's URI comes from the result intent and is cropped into
						// the shared logo path, which comes back here with code 2.
						ImageCaptureHelper.cropImageToPath((Activity)context, data.getData(), ClubLogoPicker.clubLogoPath,
							2, new int[]{1,1,180,180});
					}
					break;
				}
	}
	public void refreshLogo() {
		if(this.logoFileListener != null){
			this.logoFileListener.onLogoReady(true);
		}
		LiteratureClubLogoView.this.setVisibility(View.VISIBLE);

		// On API 24 and later the displayed file is the temporary image file instead of the fixed
		// logo path.
		String uri = "file:///" + ClubLogoPicker.clubLogoPath;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = "file:///" + ImageCaptureHelper.getCurrentImageFile().getAbsolutePath();
		}
		ImageLoadUtil.forceDisplayCircleImage(headImage,
				uri, R.drawable.club_logo_default, false,false);
	}
}
