/*
 * Shows the stored account's QR code image and lets the user save it to the device's photo
 * gallery. initView sizes the image through ViewUtil with a factor of 0.7 and gives the save
 * button the same width, and setData loads the image from the account's QR URL. Saving looks up
 * the cached file for that URL through ImageLoadUtil.getCache and, if it exists, inserts it into
 * MediaStore and broadcasts a media scan so the gallery shows it.
 */
package com.lordalio.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class AssociationQrCodeActivity extends ActivityAnalyticsSupported implements View.OnClickListener{
	private View  btnSave,btnBack;
	private ImageView ivQrcode; 
	private String qrUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_qrcode_act);
		initView();
		setListener();
		setData();
		
	}

	private void initView() {
		btnBack=(ImageView)findViewById(R.id.btnBack);
		ivQrcode=(ImageView)findViewById(R.id.iv_qrcode);
		btnSave=findViewById(R.id.btn_save);
		 ViewUtil.setImageSize(this, ivQrcode, 0.7f);
		// The width is read after setImageSize so the save button matches the image width that
		// call set.
		int ivQrcodeWidth=ivQrcode.getLayoutParams().width;
		ViewGroup.LayoutParams param = btnSave.getLayoutParams();
		param.width=ivQrcodeWidth;
		btnSave.setLayoutParams(param);
		
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		
	}
	private void setData() {
		Account account = AccountManager.getInstance().readAccount();
		// With no stored account qrUrl stays null and no image is loaded.
		if(account!=null){
			qrUrl=account.getQrcodeUrl();
			ImageLoadUtil.loadBackgroundImage(this, ivQrcode , qrUrl);
		}
	}
	public void onClick(View v) {
		if(v==btnBack){
			this.onBackPressed();
		}else if (v==btnSave) {
			File f=ImageLoadUtil.getCache(qrUrl);
			// Saving works only once the image file is cached; otherwise the tap does nothing and
			// shows no message.
			if(f!=null&&f.exists()){
				this.insertCameraAndRefrsh(f.getPath(), this);
			}
		
		}
		
		
	}
	
	
	/**
	 * Shows a progress dialog, then on the UI thread makes btnSave visible, since doInBackground
	 * always returns true.
	 */
	public class LoadDataTask extends AsyncTask<String, String, Boolean> {
	    ProgressDialog pDialog=null;;

	    @Override
	    protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(AssociationQrCodeActivity.this);
		pDialog.setMessage("正在获取数据...");
		pDialog.setCancelable(true);
		pDialog.show();
	
	    }

	    @Override
	    protected Boolean doInBackground(String... params) {
		   return true;
	    }

	    @Override
	    protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		try {
		    pDialog.dismiss();
		} catch (Exception e) {
		}
		if (result) {	
				btnSave.setVisibility(View.VISIBLE);
			}	

	    }

	}
	  public void insertCameraAndRefrsh(String filePath,Context context) {  
	        try {  
	            // A missing file is ignored here; the scan broadcast and the success toast below
	            // still run.
	            MediaStore.Images.Media.insertImage(getContentResolver(), filePath, "", "");  
	        } catch (FileNotFoundException e) {  
	        }  
	        
	        // 最后通知图库更新  
	        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
	        // The scan intent carries a file URI so the media scanner indexes the file at that
	        // exact path.
	        Uri uri = Uri.fromFile(new File(filePath));  
	        intent.setData(uri);  
	        context.sendBroadcast(intent);  
	        Toast.makeText(this, "保存相册成功", Toast.LENGTH_SHORT).show();
	    }  

}
