/*
 * Shows a literature club's name, logo and QR code, taken from intent extras, and lets the user
 * copy the QR image to external storage. onCreate reads the extras before calling initView,
 * because initView sets the name text and starts loading both images at once. A click on
 * tv_complete copies the image loader's disk-cache file for the QR code into a club folder and
 * shows the path in a dialog. A click on btn_cancel closes the screen.
 */
package com.lordalio.module.campus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;

public class LiteratureClubTwoDimensionCodeActivity extends AnalyticsSupportActivity {
	private ImageView clubLogoImage;//文学社logo
	private TextView clubNameText;//文学社名称
	private ImageView qrCodeImage;//二维码图片
	
	private String clubName = "";//文学社名称
	private String qrCodeUrl;//二维码图片url
	private String clubLogoUrl;//文学社logo图url

	/**
	 * The target is <external storage>/lordalio/club/<clubName>.jpg. The source copied is the
	 * disk-cache entry for qrCodeUrl.
	 */
	private void saveQrCodeToSdCard() {
		// 判断SD卡是否存在
		boolean sdcardExist = DeviceUtil.isExistSDCard();
		// Without external storage nothing is written and only a toast is shown.
		if(sdcardExist){
			//本地二维码地址
			String diskPath =  Environment.getExternalStorageDirectory()+File.separator+"lordalio"+File.separator+"club";
			FileUtil.creatDirs(diskPath);
			try {
				//复制到的sdcard二维码图片路径
				File fs = FileUtil.creatFile(diskPath, clubName+".jpg");
				// Copies the cached download, not the bitmap shown on screen. An IOException from
				// creating or copying the file ends in the error toast instead of the dialog.
				FileUtil.copyFile(ImageLoadUtil.getDiskCache(qrCodeUrl), fs);
				MessageDialog.Builder builder = new MessageDialog.Builder(this);
				builder.setMessage("成功复制到：" + fs.getAbsolutePath());
				// The dialog's single button only dismisses it.
				builder.setButton(null, new DialogInterface.OnClickListener() {
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.create().show();
			} catch (IOException e) {
				ToastUtil.showShortToast(this, "复制二维码出错!");
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(this, "扩展卡不可用!");
		}
		Environment.getExternalStorageDirectory();
	}
	
	private void initView() {
		clubLogoImage = (ImageView) findViewById(R.id.iv_club_logo);
		clubNameText = (TextView) findViewById(R.id.tv_tangqi_club_name);
		qrCodeImage = (ImageView) findViewById(R.id.iv_qrcode);
		
		clubNameText.setText(clubName);
		ImageLoadUtil.displayBackgroundImage(clubLogoImage, clubLogoUrl, 0);
		ImageLoadUtil.displayBackgroundImage(qrCodeImage, qrCodeUrl, 0);
		
	}

	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.tv_complete:
			saveQrCodeToSdCard();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.litrature_club_twodimensioncode);
		getIntent().getLongExtra("extra_club_id", 0);//文学社id
		clubName = getIntent().getStringExtra("extra_club_name");//文学社名称
		clubLogoUrl = getIntent().getStringExtra("extra_club_logo_url");//文学社logo
		qrCodeUrl = getIntent().getStringExtra("extra_club_qrcode_url");//二维码图片
		initView();
	}
}
