package com.lordalio.module.user.account.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.MotifyAvatar;
import com.lordalio.module.user.account.AccountLoginActivity;

import java.io.File;

/**
 * Round avatar of a user with its corner badges: the author mark, the guard flag and the camera
 * mark. In SHOWTYPE_ACCOUNTVIEW mode a tap leads to login or to changing the own avatar; the host
 * then forwards its activity results to onActivityResult.
 */
public class AccountHeadView extends LinearLayout {

	public final static int SHOWTYPE_ACCOUNTVIEW = 0;// 用户页显示
	public final static int SHOWTYPE_VIEW = 1;// 用作组件展示

	public ImageView headImage;
	private ImageView authBadge;
	private ImageView cameraBadge;
	private ImageView guardFlag;

	private int screentype = SHOWTYPE_VIEW;
	/**
	 * Loads the avatar even where the image setting would leave pictures out.
	 */
	private boolean showImageAlways;
	private MotifyAvatar motifyAvatar;

	public AccountHeadView(Context context) {
		super(context);
		initView(context);
	}

	public AccountHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.AccountHeadViewAttrs);
		screentype = typeArray.getInteger(0, SHOWTYPE_VIEW);
		typeArray.recycle();
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_common_acount_head, this);
		authBadge = (ImageView) findViewById(R.id.btnAuth);
		headImage = (ImageView) findViewById(R.id.iv_head_view_avatar);
		cameraBadge = (ImageView) findViewById(R.id.btnCamare);
		guardFlag = (ImageView) findViewById(R.id.iv_head_guard_flag);
		authBadge.setVisibility(View.GONE);
		cameraBadge.setVisibility(View.GONE);
		guardFlag.setVisibility(View.GONE);
		headImage.setImageResource(R.drawable.guest_large);
		headImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (screentype != SHOWTYPE_ACCOUNTVIEW) {
					return;
				}
				if (!AccountManager.getInstance().isLoggedIn()) {
					getContext().startActivity(new Intent(getContext(), AccountLoginActivity.class));
				} else {
					motifyAvatar.showMotifyAvatarDialog(AccountHeadView.this);
				}
			}
		});
		setHeadImgClickable(false);
		motifyAvatar = new MotifyAvatar(context);
	}

	public void setScreentype(int screentype) {
		this.screentype = screentype;
	}

	public void setShowImageAllways(boolean showImageAlways) {
		this.showImageAlways = showImageAlways;
	}

	public void setHeadClickListener(View.OnClickListener listener) {
		headImage.setOnClickListener(listener);
	}

	public void setHeadImgClickable(boolean clickable) {
		headImage.setClickable(clickable);
	}

	/**
	 * Shows the user's avatar (the 180 size instead of 60) and the author mark. In account mode
	 * the avatar becomes clickable.
	 */
	public void setUser(TagUser user) {
		guardFlag.setVisibility(View.GONE);
		if (user != null && user.getAvatar() != null && user.getAvatar().length() > 0) {
			displayAvatar(user.getAvatar().replace("_60.jpg", "_180.jpg"));
		} else {
			headImage.setImageResource(R.drawable.guest_large);
		}
		authBadge.setVisibility(user != null && user.isAuth() ? View.VISIBLE : View.GONE);
		if (screentype == SHOWTYPE_ACCOUNTVIEW) {
			setHeadImgClickable(true);
		}
	}

	/**
	 * As setUser, plus the guard flag when the user guards the book.
	 */
	public void setUserWithBadge(TagUser user, boolean guard) {
		setUser(user);
		guardFlag.setVisibility(guard ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the camera mark that invites changing the avatar.
	 */
	public void showBadge() {
		cameraBadge.setVisibility(View.VISIBLE);
	}

	public void clearUser() {
		headImage.setImageResource(R.drawable.guest_large);
		authBadge.setVisibility(View.GONE);
		guardFlag.setVisibility(View.GONE);
	}

	private void displayAvatar(String uri) {
		if (showImageAlways) {
			ImageLoadUtil.forceDisplayCircleImage(headImage, uri, R.drawable.guest_large, true, true);
		} else {
			ImageLoadUtil.displayCircleImage(headImage, uri, R.drawable.guest_large);
		}
	}

	/**
	 * Sizes the avatar to width x height dip and the badges to a quarter of the width plus one
	 * dip; the view itself becomes a square of the width.
	 */
	public void resizeViews(int width, int height) {
		setAvatarSize(width, height);
		int badgeSize = DisplayUtil.dip2px(getContext(), width / 4 + 1);
		for (View badge : new View[] { authBadge, cameraBadge, guardFlag }) {
			ViewGroup.LayoutParams params = badge.getLayoutParams();
			params.width = badgeSize;
			params.height = badgeSize;
			badge.setLayoutParams(params);
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = DisplayUtil.dip2px(getContext(), width);
			params.height = params.width;
			setLayoutParams(params);
		}
	}

	public void setImgWH(int width, int height) {
		resizeViews(width, height);
	}

	public void setAvatarSize(int width, int height) {
		ViewGroup.LayoutParams params = headImage.getLayoutParams();
		params.width = DisplayUtil.dip2px(getContext(), width);
		params.height = DisplayUtil.dip2px(getContext(), height);
		headImage.setLayoutParams(params);
	}

	/**
	 * Continues the avatar change the tap started: a photo or a picked image goes to the cropper,
	 * and the cropped file is shown and uploaded.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case MotifyAvatar.CAMERA_WITH_DATA:
			motifyAvatar.startPhotoZoom(Uri.fromFile(new File(MotifyAvatar.FACE_PATH)));
			break;
		case MotifyAvatar.GALLERY_WITH_DATA:
		case MotifyAvatar.GALLERY_WITH_DATA_KITKAT:
			if (data != null) {
				motifyAvatar.startPhotoZoom(data.getData());
			}
			break;
		case MotifyAvatar.CROP_IMAGE:
			ImageLoadUtil.forceDisplayCircleImage(headImage, "file:///" + MotifyAvatar.FACE_PATH,
					R.drawable.guest_large, false, false);
			motifyAvatar.updateAvatar(MotifyAvatar.FACE_PATH);
			break;
		default:
			break;
		}
	}
}
