/*
 * Shows and edits the settings of one writing book received in the "book_data" extra: name, tags,
 * cover, summary, view mode, visibility, serial status, signing and deletion. Each edit made in a
 * dialog or returned from a child screen follows the same path: change the in-memory WriteBook,
 * write the field through WriteBookDao, queue the change through a QueueManager, send a
 * MessageManager broadcast, then redraw through displayPercentage. A cover is set in two steps:
 * the camera or album result starts a crop, and only the crop result saves the file and updates
 * the book. Back navigation hands the modified book to the caller as the result.
 */
package com.lordalio.module.write;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.R;
import com.lordalio.module.write.setting.WriteSetBookSummaryActivity;
import com.lordalio.common.AppConfig;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.module.login.AccountLoginActivity;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.StringUtils;
import com.lordalio.util.ViewUtil;

import java.io.File;
import java.util.HashMap;

public class WriteBookInfoActivity extends ActivityAnalyticsSupported  implements View.OnClickListener {
	/**
	 * tv1 to tv4 show whether name, tags, cover and summary are filled in; tv5 to tv7 show view
	 * mode, visibility and serial status.
	 */
	private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7;
	private TextView tvFaxianlv,tvWenan;
	private ImageView ivTheme;
	
	/**
	 * Camera and album results lead to the crop step; the crop result (RESULT_REQUEST_CODE) is the
	 * one that saves the cover.
	 */
	public static final int CAMERA_REQUEST_CODE=0;  
	public static final int IMAGE_REQUEST_CODE=1;   
	public static final int RESULT_REQUEST_CODE=2; 
	
	/**
	 * The book being edited, changed in place by every handler and returned in onBackPressed; only
	 * the display methods check it for null.
	 */
	private WriteBook bookAuthor;
	
	private WriteBookDao<WriteBook, Integer> bookAuthorDao;
	private QueueManager queueManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bookAuthor = (WriteBook)this.getIntent().getSerializableExtra("book_data");
		bookAuthorDao=DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		// showDisplay uses QueueManager.getInstance() instead of this field; every other handler
		// uses this field.
		queueManager=new QueueManager();
		 
		setContentView(R.layout.write_setting_book_layout);
		
		initView();
		setListeners();
		displayPercentage();
	}
	
	private void initView(){
		ivTheme=(ImageView)findViewById(R.id.iv_theme);
		ViewUtil.setImageSize(this, ivTheme, 108,62,1);
		tvFaxianlv=(TextView)findViewById(R.id.tv_faxianlv);
		tvWenan=(TextView)findViewById(R.id.tv_wenan);
		
		tv1=(TextView)findViewById(R.id.tv1);
		tv2=(TextView)findViewById(R.id.tv2);
		tv3=(TextView)findViewById(R.id.tv3);
		tv4=(TextView)findViewById(R.id.tv4);
		tv5=(TextView)findViewById(R.id.tv5);
		tv6=(TextView)findViewById(R.id.tv6);
		tv7=(TextView)findViewById(R.id.tv7);
	}
	
	private void setListeners(){
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.v_book_set_name).setOnClickListener(this);
		findViewById(R.id.v_book_set_tag).setOnClickListener(this);
		findViewById(R.id.v_book_set_cover).setOnClickListener(this);
		findViewById(R.id.v_book_set_brief).setOnClickListener(this);
		findViewById(R.id.v_book_set_display).setOnClickListener(this);
		findViewById(R.id.v_book_set_attr).setOnClickListener(this);
		findViewById(R.id.v_book_set_state).setOnClickListener(this);
		findViewById(R.id.v_book_set_signing).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
	}
	
	/**
	 * Scores 20 points for each of name, tags, cover and summary, but only for public books, so
	 * the result is 0, 20, 40, 60 or 80. For example, a public book with a name and a summary
	 * scores 40 and gets the green colour and ban_3. A private book scores 0 whatever it has
	 * filled in. The method then calls displayData, so callers use it as the full screen refresh.
	 */
	private void displayPercentage(){
		if(bookAuthor!=null){
			int percentage=0;
			
			// 只有公开作品才计算发现率
			if(bookAuthor.getPubliced()==1){
				//书名
				if(StringUtils.isNotEmpty(bookAuthor.getName())){
					percentage+=20;
				}
				//标签
				if(StringUtils.isNotEmpty(bookAuthor.getTag_words())){
					percentage+=20;
				}
				//封面
				if(StringUtils.isNotEmpty(bookAuthor.getCover_url())){
					percentage+=20;
				}
				
				//简介
				if(StringUtils.isNotEmpty(bookAuthor.getSummary())){
					percentage+=20;
				}
			}
			
			// The chain covers exactly the five values the scoring can produce.
			if(percentage==0){
				tvFaxianlv.setTextColor(Color.parseColor("#d54a13"));
				tvWenan.setText("秘密作品\n无法被人看到");
				ivTheme.setBackgroundResource(R.drawable.ban_1);
			}
			else if(percentage==20){
				tvFaxianlv.setTextColor(Color.parseColor("#e5901c"));
				tvWenan.setText("马马虎虎\n很多信息没填哦");
				ivTheme.setBackgroundResource(R.drawable.ban_2);
			}
			else if(percentage==40){
				tvFaxianlv.setTextColor(Color.parseColor("#80b801"));
				tvWenan.setText("还不错\n继续补全信息吧");
				ivTheme.setBackgroundResource(R.drawable.ban_3);
			}
			else if(percentage==60){
				tvFaxianlv.setTextColor(Color.parseColor("#29b380"));
				tvWenan.setText("再接再厉\n还差一点就完美了");
				ivTheme.setBackgroundResource(R.drawable.ban_4);
			}
			else if(percentage==80){
				tvFaxianlv.setTextColor(Color.parseColor("#2672ac"));
				tvWenan.setText("太棒了\n作品信息很丰富");
				ivTheme.setBackgroundResource(R.drawable.ban_5);
			}
			
			tvFaxianlv.setText(percentage+"%");
		}
		
		displayData();
	}
	
	private void displayData(){
		// setCompoundDrawables draws with the drawable's own bounds, so both icons get their
		// bounds set to their minimum size first; without this they would not show.
		Drawable icon_un_setted = getResources().getDrawable(R.drawable.un_setted); 
		Drawable icon_setted = getResources().getDrawable(R.drawable.setted); 
		icon_un_setted.setBounds(0, 0, icon_un_setted.getMinimumWidth(), icon_un_setted.getMinimumHeight()); 
		icon_setted.setBounds(0, 0, icon_setted.getMinimumWidth(), icon_setted.getMinimumHeight());
		if(bookAuthor!=null){
			tv1.setText(StringUtils.isEmpty(bookAuthor.getName())?"未设置":"已设置");
			tv2.setText(StringUtils.isEmpty(bookAuthor.getTag_words())?"未设置":"已设置");
			tv3.setText(StringUtils.isEmpty(bookAuthor.getCover_url())?"未设置":"已设置");
			tv4.setText(StringUtils.isEmpty(bookAuthor.getSummary())?"未设置":"已设置");
			
			tv1.setCompoundDrawables(StringUtils.isEmpty(bookAuthor.getName())?icon_un_setted:icon_setted, null, null, null); 
			tv2.setCompoundDrawables(StringUtils.isEmpty(bookAuthor.getTag_words())?icon_un_setted:icon_setted, null, null, null);
			tv3.setCompoundDrawables(StringUtils.isEmpty(bookAuthor.getCover_url())?icon_un_setted:icon_setted, null, null, null);
			tv4.setCompoundDrawables(StringUtils.isEmpty(bookAuthor.getSummary())?icon_un_setted:icon_setted, null, null, null);
			
			tv1.setTextColor(StringUtils.isEmpty(bookAuthor.getName())?Color.parseColor("#999999"):Color.parseColor("#5AAC23"));
			tv2.setTextColor(StringUtils.isEmpty(bookAuthor.getTag_words())?Color.parseColor("#999999"):Color.parseColor("#5AAC23"));
			tv3.setTextColor(StringUtils.isEmpty(bookAuthor.getCover_url())?Color.parseColor("#999999"):Color.parseColor("#5AAC23"));
			tv4.setTextColor(StringUtils.isEmpty(bookAuthor.getSummary())?Color.parseColor("#999999"):Color.parseColor("#5AAC23"));
			
			tv5.setText(bookAuthor.getOrder_type()==0?"时间视图":"普通视图");
			tv6.setText(bookAuthor.getPubliced()==0?"仅自己可见":"公开");
			tv7.setText(bookAuthor.getFinished()==0?"连载中":"完结");
			
			// Private books get the private message. Public books get a message that depends on
			// whether anything has been published yet.
			if(bookAuthor.getPubliced()==0){
				((TextView)findViewById(R.id.tv_msg)).setText("当前为私密状态，读者无法找到你的作品");
			}
			else{
				
				if(bookAuthor.getPublished()==1){
					((TextView)findViewById(R.id.tv_msg)).setText("作品信息越完善，读者越容易找到你的作品");
				}
				else{
					((TextView)findViewById(R.id.tv_msg)).setText("只有发布后读者才能找到你的作品，赶快去发布吧");
				}
			}
			
			// Signed books lose the delete action: the listener is removed, the button is disabled
			// and its label is replaced. Nothing in this class turns it back on.
			if(bookAuthor.getSigned()==1){
				findViewById(R.id.btn_delete).setOnClickListener(null);
				findViewById(R.id.btn_delete).setEnabled(false);
				findViewById(R.id.btn_delete).setBackgroundResource(R.drawable.btn_large_selected_disable);
				((TextView)findViewById(R.id.btn_delete)).setText("已签约的作品不能删除");
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Always returns RESULT_OK with the current book, so the caller gets every edit made here;
		// btn_back also routes through this method.
		Intent intent = new Intent();
		intent.putExtra("book_data", bookAuthor);
		this.setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.btn_back:
			onBackPressed();
			break;

		case R.id.btn_delete:
			{
				// One listener serves both buttons, and only the positive button deletes. The
				// whole book is broadcast before the DAO delete and the queue delete. finish()
				// then closes the screen without a result, so the caller sees RESULT_CANCELED.
				DialogInterface.OnClickListener l=new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == DialogInterface.BUTTON_POSITIVE) {
							MessageManager.getInstance().broadcast(16777219, bookAuthor);
							bookAuthorDao.deleteBook(bookAuthor.getId(), false);
							queueManager.deleteBookQueue(bookAuthor.getId());
							finish();
						}
					}
				};
				new AlertDialog.Builder(this)
						.setTitle("提示").setMessage("确定删除本作品？删除后将无法恢复")
						.setPositiveButton("确定", l)
						.setNegativeButton("取消", l).show();
			}
			break;

		//基本信息
		//书名
		case R.id.v_book_set_name:
			// The name can be edited only while the book is unsigned; the new name arrives in
			// onActivityResult under request code 10001.
			if(bookAuthor.getSigned()==0){
				Intent intent=new Intent(this, WriteSetBookNameActivity.class);
				intent.putExtra("name_prefix", bookAuthor.getName());
				intent.putExtra("mode", WriteSetBookNameActivity.ModeEdit);
				startActivityForResult(intent, 10001);
			}
			else{
				Toast.makeText(this, "已签约作品无法修改书名哦", Toast.LENGTH_SHORT).show();
			}
			break;
			
		//标签
		case R.id.v_book_set_tag:{
			Intent intent=new Intent(this, WriteSetBookTagActivity.class);
			intent.putExtra("tags", bookAuthor.getTag_words());
			startActivityForResult(intent, 10004);
			}
			break;
			
		//封面
		case R.id.v_book_set_cover:
			showMotifyBookCoverDialog();
			break;
			
		//简介
		case R.id.v_book_set_brief:{
			Intent intent=new Intent(this,WriteSetBookSummaryActivity.class);
			intent.putExtra("summary_data", bookAuthor.getSummary());
			startActivityForResult(intent, 10002);
			}
			break;
		
		//高级设置
		//视图模式
		case R.id.v_book_set_display:
			showDisplay();
			break;
			
		//作品属性
		case R.id.v_book_set_attr:
		{
			// Once a book has published content, the visibility dialog is not offered at all, so
			// neither direction can be chosen.
			if(bookAuthor.getPublished()==1){
				Toast.makeText(this, "本作品已有公开发布的内容，不能设为私密哦！", Toast.LENGTH_SHORT).show();
			}
			else{
				showAttr();
			}
		}
			break;
			
		//作品状态
		case R.id.v_book_set_state:
			showBookStatus();
			break;
			
		//签约
		case R.id.v_book_set_signing:
			{
				// Signing needs a logged-in account; the login screen is started without a result,
				// so the user has to tap again after logging in.
				if(!AccountManager.getInstance().isLogined()){
					Intent intent=new Intent(this,AccountLoginActivity.class);
					this.startActivity(intent);
				}
				else{
					Intent intent=new Intent(this, WriteSigningActivity.class);
					intent.putExtra("writebook", bookAuthor);
					startActivityForResult(intent, 10002);
				}
			}
			break;
		}
	}
	
	/**
	 * 视图模式
	 */
	private void showDisplay(){
		// The preselected item is 0 for order_type 0 and 1 for any other value. The database, the
		// queue and both broadcasts are updated only when the choice differs from the current
		// value; picking the current mode just refreshes and closes the dialog.
		new AlertDialog
		.Builder(this).setTitle("视图模式")
		.setSingleChoiceItems(new String[] { "时间视图", "普通视图(可排序)" }, bookAuthor.getOrder_type()==0?0:1,
      		  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==0){
						if(bookAuthor.getOrder_type()==1){
							bookAuthor.setOrder_type(0);
							HashMap<String, Object> data =new HashMap<String, Object>();
					    	data.put("order_type", 0);
					    	// The row is chosen by a where string built from the book id, as in
					    	// the cover update.
					    	String where = "id= "+bookAuthor.getId();
					    	DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(data, where);
					    	MessageManager.getInstance().broadcast(16777220, bookAuthor.getId());
					    	QueueManager.getInstance().updateBookQueue(bookAuthor.getId(), "order_type", 0);
					    	
					    	broadcast();
						}
					}
					else if(which==1){
						if(bookAuthor.getOrder_type()==0){
							bookAuthor.setOrder_type(1);
							HashMap<String, Object> data =new HashMap<String, Object>();
					    	data.put("order_type", 1);
					    	String where = "id= "+bookAuthor.getId();
					    	DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(data, where);
					    	MessageManager.getInstance().broadcast(16777220, bookAuthor.getId());
					    	QueueManager.getInstance().updateBookQueue(bookAuthor.getId(), "order_type", 1);
					    	
					    	broadcast();
						}
					}
					
					displayPercentage();
					dialog.dismiss();
				}
      	 }).show();
	}
	
	/**
	 * 作品属性
	 */
	private void showAttr(){
		// Any nonzero publiced value preselects "公开". The chosen value is written, broadcast and
		// queued even when it equals the current one.
		new AlertDialog
		.Builder(this).setTitle("作品属性")
		.setSingleChoiceItems(new String[] { "公开", "仅自己可见" }, bookAuthor.getPubliced()!=0?0:1,
      		  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==0){
						bookAuthor.setPubliced(1);
				        bookAuthorDao.updatePubliced(bookAuthor.getId(), 1);
				        
				        broadcast();
				        queueManager.updateBookQueue(bookAuthor.getId(), "public", 1);
					}
					else if(which==1){
						bookAuthor.setPubliced(0);
						bookAuthorDao.updatePubliced(bookAuthor.getId(), 0);
						
						broadcast();
						queueManager.updateBookQueue(bookAuthor.getId(), "public", 0);
					}
					
					displayPercentage();
					dialog.dismiss();
				}
      	 }).show();
	}
	
	/**
	 * 作品状态
	 */
	private void showBookStatus(){
		// Any nonzero finished value preselects "完结"; as in showAttr, a choice is saved even when
		// it matches the current state.
		new AlertDialog
		.Builder(this).setTitle("作品状态")
		.setSingleChoiceItems(new String[] { "连载中", "完结" }, bookAuthor.getFinished()!=0?1:0,
      		  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==0){
						bookAuthor.setFinished(0);
						bookAuthorDao.updateFinished(bookAuthor.getId(), 0);
						
						broadcast();
						queueManager.updateBookQueue(bookAuthor.getId(), "finish", 0);
					}
					else if(which==1){
						bookAuthor.setFinished(1);
						bookAuthorDao.updateFinished(bookAuthor.getId(), 1);
						
						broadcast();
						queueManager.updateBookQueue(bookAuthor.getId(), "finish", 1);
					}
					
					displayPercentage();
					dialog.dismiss();
				}
       }).show();
	}
	
	/**
	 * 更改封面对话框
	 */
	   private void showMotifyBookCoverDialog(){
			// Both choices need the storage card; if it is not ready, a toast appears and nothing
			// is started.
			DialogInterface.OnClickListener l=new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0) {
						if(!FileUtil.sdcardReady(getApplicationContext())){
							Toast.makeText(WriteBookInfoActivity.this, "扩展卡不可用!", Toast.LENGTH_SHORT).show();
							return;
						}
						// The camera writes straight to getLocalCoverPath, so the book's folder
						// must exist before the capture starts.
						String tempBookCoverDir =AppConfig.WRITE_BOOK_PATH+"/"+bookAuthor.getId()+"/";
						FileUtil.creatDirs(tempBookCoverDir);
						
					    Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(bookAuthor.getLocalCoverPath())));
					  
					    startActivityForResult(intent, CAMERA_REQUEST_CODE);
					}
					if(which == 1){
						if(!FileUtil.sdcardReady(getApplicationContext())){
							Toast.makeText(WriteBookInfoActivity.this, "扩展卡不可用!", Toast.LENGTH_SHORT).show();
							return;
						}
					    // The album picker returns a content Uri in the result data, which
					    // onActivityResult passes on to the crop step.
					    Intent intent=new Intent();
					    intent.setAction(Intent.ACTION_GET_CONTENT);
					    intent.setType("image/*");
					    startActivityForResult(intent, IMAGE_REQUEST_CODE);
					}
				}
			};
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("设置封面");
			b.setItems(new String[]{"拍照","从相册获取"}, l);
			b.setNegativeButton("取消", null);
			b.show();
		}
	    
	    /**
	     * Asks the system crop screen for a 16:10 image at 640x400 (640/400 = 1.6). With
	     * return-data false the crop writes its JPEG to the EXTRA_OUTPUT file, which is the same
	     * local cover path, so a camera photo is cropped onto its own file. Any exception while
	     * starting, such as no app handling the crop action, is caught and shown as a toast.
	     */
	    private void startPhotoZoom(Uri uri) {  
	        Intent intent=new Intent("com.android.camera.action.CROP",null);
	        intent.setDataAndType(uri, "image/*");
	        intent.putExtra("crop", "true");
	        intent.putExtra("scale", true);   
	        intent.putExtra("aspectX", 16);  
	        intent.putExtra("aspectY", 10);  
	        intent.putExtra("outputX", 640);  
	        intent.putExtra("outputY", 400);  
	        intent.putExtra("noFaceDetection", true);  
			intent.putExtra("scale", true);    
			intent.putExtra("scaleUpIfNeeded", true);    
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());    
			intent.putExtra("return-data", false);   
			
			try{
				String tempBookCoverDir = AppConfig.WRITE_BOOK_PATH+"/"+bookAuthor.getId()+"/";
				FileUtil.creatDirs(tempBookCoverDir);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(bookAuthor.getLocalCoverPath()))); 
				startActivityForResult(intent, RESULT_REQUEST_CODE); 
			}
			catch(Exception e){
				e.printStackTrace();
				Toast.makeText(this, "裁图接口系统异常", Toast.LENGTH_SHORT).show();
			}
	    }

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A cancelled result skips everything here, including the refresh at
			// the end.
			if (resultCode == RESULT_OK) {	
				// The camera and album results only start cropping; the crop's own result
				// (RESULT_REQUEST_CODE) is what saves the cover.
				if (requestCode == CAMERA_REQUEST_CODE) { //拍照
					startPhotoZoom(Uri.fromFile(new File(bookAuthor.getLocalCoverPath())));
				}
				if(requestCode==IMAGE_REQUEST_CODE){ //相册获取
					startPhotoZoom(data.getData());
				}
				if(requestCode==RESULT_REQUEST_CODE){
					//更新封面
					ImageLoadUtil.clearMeroryCach("file:///"+bookAuthor.getLocalCoverPath());  
		        	Bitmap bitmap=BitmapFactory.decodeFile(bookAuthor.getLocalCoverPath());
		        	// A null bitmap means the crop left no readable file; the method then returns
		        	// before any database or queue update and before the final refresh.
		        	if(bitmap==null){
		        		Toast.makeText(this, "裁图接口系统异常", Toast.LENGTH_SHORT).show();
		        		super.onActivityResult(requestCode, resultCode, data);
		        		return;
		        	}
				    // The image is recompressed at quality 60 and written back over the same file.
				    // A write failure is ignored, and the path is still stored as the cover.
				    byte[] b = BitmapUtil.compressImage(bitmap,60); 
				    if(!bitmap.isRecycled()){
				    	bitmap.recycle();
				    }
				    try {
						FileUtil.writeFromBuffer(bookAuthor.getLocalCoverPath(),b);
					} catch (ErrorMsgException e) {
						// 写入失败时忽略
					}
				    
				    // Storing the local path as cover_url makes the cover count as filled in
				    // displayPercentage and displayData.
				    bookAuthor.setCover_url(bookAuthor.getLocalCoverPath());

		        	HashMap<String, Object> param =new HashMap<String, Object>();
			    	param.put("cover_url", bookAuthor.getLocalCoverPath());
			    	String where = "id= "+bookAuthor.getId();
			    	bookAuthorDao.updateData(param, where);
			    	Toast.makeText(this, "作品封面设置成功！", Toast.LENGTH_SHORT).show();
		        	
			    	queueManager.updateBookCoverQueue(bookAuthor.getId(), bookAuthor.getLocalCoverPath());
					broadcast();
				}
				if(requestCode==10001&&data!=null){
					String bookName=data.getStringExtra("book_name");
					bookAuthor.setName(bookName);
					bookAuthorDao.updateBookName(bookAuthor.getId(), bookName);
					
					broadcast();
					queueManager.updateBookQueue(bookAuthor.getId(), "name", bookName);
					
					// Only the label is set here; the icon and colour follow from the
					// displayPercentage call after the branches.
					tv1.setText("已设置");
				}
				if(requestCode==10002&&data!=null){
					String summary=data.getStringExtra("summary_data");
					bookAuthor.setSummary(summary);
					bookAuthorDao.updateSummary(bookAuthor.getId(), summary);
					
					broadcast();
					queueManager.updateBookQueue(bookAuthor.getId(), "summary", summary);
					tv4.setText("已设置");
				}
				
				if(requestCode==10004){
					// Unlike the name and summary branches, this one does not check data for null.
					String tags=data.getStringExtra("tags");
					bookAuthor.setTag_words(tags);
					bookAuthorDao.updateTagWords(bookAuthor.getId(), tags);
					
					broadcast();
					queueManager.updateBookQueue(bookAuthor.getId(), "tags", tags);
					tv2.setText("已设置");
				}
				
				//连载完结
				if(requestCode==10005){
					// A missing extra gives -1, which is stored as is and shown as "完结" because
					// only 0 shows "连载中".
					int tagData=data.getIntExtra("write_status", -1);
					tv7.setText(tagData==0?"连载中":"完结");
					bookAuthor.setFinished(tagData);
					bookAuthorDao.updateFinished(bookAuthor.getId(), tagData);
					
					broadcast();
					queueManager.updateBookQueue(bookAuthor.getId(), "finish", tagData);
				}
				
				// Redraws the score and every label after any OK result, including request codes
				// that matched no branch above.
				displayPercentage();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		
		/**
		 * Sends message code 16777218 with the book id after each settings edit; deletion and the
		 * view-mode change also send their own codes.
		 */
		private void broadcast(){
			MessageManager.getInstance().broadcast(16777218, bookAuthor.getId());
		}
}
