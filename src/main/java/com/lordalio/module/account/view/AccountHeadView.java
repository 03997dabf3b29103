/*
 * Compound avatar widget that inflates its layout into itself, with an avatar image, an auth badge
 * and a camera icon. The screentype, taken from the first styled XML attribute or from the setter,
 * decides whether taps on the avatar do anything. In account mode, setUser makes the avatar
 * clickable, and a tap sends logged-out users to the login screen or opens the MotifyAvatar
 * dialog. The host must forward onActivityResult: codes 0 and 1 start cropping through
 * MotifyAvatar, and code 2 recompresses the saved face file and shows it. unloginupdate resets the
 * widget to the guest look.
 */
package com.lordalio.module.account.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.MotifyAvatar;
import com.lordalio.module.login.AccountLoginActivity;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;

public class AccountHeadView extends LinearLayout {
 
	public final static int SHOWTYPE_ACCOUNTVIEW =0;//用户页显示
	public final static int SHOWTYPE_VIEW =1;//用作组件展示
	
	
	int width=0; 
	int height=0; 
	
	/**
	 * Defaults to plain display mode, so taps are ignored unless account mode is set.
	 */
	int screentype=SHOWTYPE_VIEW;
	
	public TagUser user;
	private Context context=null;
	MotifyAvatar mMotifyAvatar;
	private ImageView head_img=null;
	private ImageView img_auth=null;
	private ImageView img_Camare=null;
			
	public AccountHeadView(Context context) {
		super(context);
		initView(context);
	}
	public AccountHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArray=null;
		typeArray = context.obtainStyledAttributes(attrs, R.styleable.AccountHeadViewAttrs);
		screentype=typeArray.getInteger(0, SHOWTYPE_VIEW);
		// The TypedArray must be recycled once the value is read.
		typeArray.recycle();
		initView(context);
	}

	public int getScreentype() {
		return screentype;
	}
	public void setScreentype(int screentype) {
		this.screentype = screentype;
	}
	private void initView(Context context) {
		this.context = context;
		this.setBackgroundColor(getResources().getColor(R.color.transparent));
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
		// With this as the root, the inflated children attach directly to this LinearLayout.
		View view = layoutInflater.inflate(R.layout.acount_head_layout, this);
		img_auth =(ImageView)view.findViewById(R.id.btnAuth);
		head_img =(ImageView)view.findViewById(R.id.ivAvatar);
		img_Camare=(ImageView)view.findViewById(R.id.btnCamare);	
		os_callback cback=new os_callback();
		head_img.setOnClickListener(cback);
		head_img.setImageResource(R.drawable.guest_large);
		// setOnClickListener makes the view clickable, so clickability is switched off again until
		// setUser runs in account mode.
		setHeadImgClickable(false);
		mMotifyAvatar=new MotifyAvatar(context);
	}
	public void setHeadClickListener(View.OnClickListener listener)
	{
		// Replacing the default listener drops the screentype and login checks, and it also makes
		// the avatar clickable again.
		head_img.setOnClickListener(listener);
	}
	public void setVisibleCamareIco() {
		this.img_Camare.setVisibility(View.VISIBLE);
	} 
	public void setUser(TagUser user){
		this.user=user;
		if(user!=null)
		{
			// For example, ".../a_60.jpg" becomes ".../a_180.jpg"; URLs without that suffix load
			// unchanged.
			if(user.getAvatar()!=null&&user.getAvatar().length()>0)
			{
				//请求180尺寸的头像而不是60
				ImageLoadUtil.loadImage(head_img, user.getAvatar().replace("_60.jpg", "_180.jpg"), R.drawable.guest_large, true,true,90);
			}else{
				head_img.setImageResource(R.drawable.guest_large);
			}
			img_auth.setVisibility(user.isAuth()?View.VISIBLE:View.GONE);
		}
		// This runs even when user is null; in that case the click handler does nothing.
		if(screentype==SHOWTYPE_ACCOUNTVIEW)
		{
			setHeadImgClickable(true);
		}
	}
	/**
	 * The badge and camera icon get sides of dipw/4+1 dp, for example 21 dp when dipw is 80. The
	 * whole view is dipw square, so diph affects only the avatar's height.
	 */
	public void setImgWH(int dipw,int diph)
	{
		//头像ImageView的大小
		ViewGroup.LayoutParams params = head_img.getLayoutParams();
		params.width=Tools.dip2px(context, dipw);
		params.height=Tools.dip2px(context, diph);
		head_img.setLayoutParams(params);
		//认证ImageView大小				
		params = img_auth.getLayoutParams();				
		params.width=Tools.dip2px(context, (dipw/4+1));
		params.height=params.width;
		img_auth.setLayoutParams(params);			
		//更换头像的功能项大小
		params = img_Camare.getLayoutParams();				
		params.width=Tools.dip2px(context, (dipw/4+1));
		params.height=params.width;
		img_Camare.setLayoutParams(params);		
		//AccountHeadView的大小
		params=this.getLayoutParams();				
		params.width=Tools.dip2px(context,dipw);
		params.height=Tools.dip2px(context,dipw);
		this.setLayoutParams(params);
	}
	public  void setHeadImgClickable(boolean isclickable){
		head_img.setClickable(isclickable);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				// Code 0 passes a null URI and code 1 passes the picked image's URI; results other
				// than RESULT_OK are ignored.
				mMotifyAvatar.startPhotoZoom(null);
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				mMotifyAvatar.startPhotoZoom(data.getData());
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				updateUserAvatar();
			}
			break;
		}
	}
	class os_callback implements OnClickListener 
	{
		@Override
		public void onClick(View v) {
			if(screentype==SHOWTYPE_ACCOUNTVIEW)
			{
				// This if has no braces, so it governs the whole login branch below; with no user,
				// a tap does nothing.
				if(user!=null)
				if(!AccountManager.getInstance().isLogined())
				{
					Intent intent = new Intent(context, AccountLoginActivity.class);
					context.startActivity(intent);
				}else{
					mMotifyAvatar.showMotifyAvatarDialog(AccountHeadView.this);
				}
			}
		}
	}
	public void updateUserAvatar() {
		Bitmap bitmap = BitmapFactory.decodeFile(MotifyAvatar.FACE_PATH);
		byte [] content=BitmapUtil.compressImage(bitmap, 60);
		// The bitmap is recycled after compression because only the compressed bytes are used from
		// here on.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		try{
			// A failed write is ignored, and the code goes on with whatever the face file holds.
			FileUtil.writeFromBuffer(MotifyAvatar.FACE_PATH, content);
		}catch(ErrorMsgException ex)
		{
			
		}
		mMotifyAvatar.updateAvatar(MotifyAvatar.FACE_PATH);
		ImageLoadUtil.loadGameImage(head_img, "file:///" + MotifyAvatar.FACE_PATH, R.drawable.guest_large, true,90);
	}
	public void unloginupdate() {
		// Resets to the guest image, hides the badge and disables avatar taps.
		if(head_img!=null)
		{
			head_img.setImageResource(R.drawable.guest_large);
			img_auth.setVisibility(View.GONE);
			setHeadImgClickable(false);
		}
	}
}
