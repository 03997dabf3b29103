/*
 * Screen that posts an invitation message to Sina or QQ Weibo. onCreate reads the nickname and
 * oauthtype extras, prefills the editable text to suit the type, and prepares a progress dialog.
 * Pressing OK copies a bundled image into the image cache and starts InviteShare, which calls the
 * share client off the main thread. On success it shows a toast and finishes; on failure it shows
 * a toast and stays open. Every RequestListener callback finishes the screen.
 */
package com.lordalio.module.share;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.R;
import com.lordalio.common.AppConfig;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ShareActivity extends ActivityAnalyticsSupported implements View.OnClickListener, RequestListener{

	ProgressDialog pDialog;
	private View btnOK;
	private View btnBack;
	private EditText tvContent;
	File shareImageFile;
	String nickname;
	String oauthtype;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nickname = getIntent().getStringExtra("nickname");
		oauthtype = getIntent().getStringExtra("oauthtype");
		setContentView(R.layout.share);
		initView();
		setListener();
		setDatas();

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("发送中...");
		
	}

	private void setDatas() {
		// oauthtype must be present, or equals throws. A value other than sina or qq leaves the
		// text empty. Only the Sina text adds the client attribution suffix.
		if(oauthtype.equals("sina")){
			tvContent.setText("用手机写作，我刚刚安装了#糯糯#，随时随地码字，以书会友，@"+nickname+" 一起来试试吧http://www.app.example（来自@糯糯客户端）");
		}
		if(oauthtype.equals("qq")){
			tvContent.setText("用手机写作，我刚刚安装了#糯糯#，随时随地码字，以书会友，@"+nickname+" 一起来试试吧http://www.app.example");
		}
		// Puts the cursor after the prefilled text so the user types at its end.
		tvContent.setSelection(tvContent.getText().length());
	}

	private void initView() {
		btnOK = findViewById(R.id.btnOK);
		btnBack = findViewById(R.id.btnBack);
		tvContent = (EditText) findViewById(R.id.tvContent);
	}

	private void setListener() {
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == btnOK) {
			// Only the length is checked, so text made only of whitespace is still sent.
			if(tvContent.getText().toString().length() == 0) return ;
			try {
				// Copies the bundled share.jpg into the image cache so the share client gets a
				// file path; when the copy fails the text is shared without the image.
				InputStream in = getResources().getAssets().open("share.jpg");
				shareImageFile = new File(AppConfig.IMAGE_CACHE_PATH + "/share.jpg");
				FileUtil.inputStream2File(in, shareImageFile);
			} catch (IOException e) {
				shareImageFile = null;
			}
			
			// The same type dispatch as in setDatas; for any other type the image is copied but
			// nothing is sent.
			if(oauthtype.equals("sina")){
				new InviteShare().execute("sina");
			}
			if(oauthtype.equals("qq")){
				new InviteShare().execute("qq");
			}
		} else if(btnBack == v) {
			finish();
		}
	}
	
	class InviteShare extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			// sent stays null when the type matches neither branch.
			Boolean sent = null;
			String authType =  params[0];
			String content = tvContent.getText().toString();
			// A failed image copy leaves shareImageFile null, so the share goes out with text
			// only.
			String localImg = shareImageFile == null ? null : shareImageFile.getPath();
			if("sina".equals(authType)){
				sent = ShareClient.getInstance().share_sina_weibo(content, null, localImg, null);
			}else if("qq".equals(authType)){
				sent = ShareClient.getInstance().share_qq_weibo(content, localImg, null);
			}
			return sent;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Boolean.TRUE.equals treats a null result the same as false, so an unmatched type
			// shows the failure toast and does not throw while unboxing.
			if (Boolean.TRUE.equals(result)) {
				Toast.makeText(ShareActivity.this, "微博邀请已发送", Toast.LENGTH_SHORT).show();
				ShareActivity.this.finish();
			} else {
				Toast.makeText(ShareActivity.this, "微博邀请发送失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	@Override
	public void onIOException(IOException e) {
		finish();
	}

	@Override
	public void onError(WeiboException e) {
		finish();
	}

	@Override
	public void onComplete(String response) {
		finish();
	}
	
}
