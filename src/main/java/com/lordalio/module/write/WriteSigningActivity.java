/*
 * Lets an author view and manage the signing application of one book. The screen is first filled
 * from the local database and the account. Then LoadDataTask fetches the server's Sign record, and
 * setDatas runs again to apply its length type, status and button state. Length type, contact
 * number, summary and outline can be edited only while statusId is 0. Each edit comes back through
 * onActivityResult or the length menu, and its own AsyncTask pushes it to the server. The sign
 * button submits or withdraws the application, and every exit goes through onBackPressed, which
 * hands the current summary back to the caller.
 */
package com.lordalio.module.write;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.module.write.setting.WriteSetBookSummaryActivity;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.bean.SignLengthType;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.jsonRequest.WriteBookJAOImpl;
import com.lordalio.module.account.AccountQQNumberActivity;
import com.lordalio.module.common.manager.SystemConfigManager;

import java.util.ArrayList;

/**
 * @说明:作品签约申请
 */
public class WriteSigningActivity extends ActivityAnalyticsSupported implements View.OnClickListener {
	private View btnBack;
	private View vLengthTypeLayout;
	private View vQQLayout;
	private View vSummaryLayout;
	private Button vSigning;
	private TextView tvBookName;
	private TextView tvLengthType;
	private TextView tvQQ;
	private TextView tvSummaryTitle;
	private TextView tvSummary;
	private TextView tvStatus;
	private TextView tvtError;
	
	/**
	 * Replaced in setDatas by the database copy with the same local id when one exists; the copy
	 * from the intent must be non-null, because setDatas reads its id.
	 */
	private WriteBook writeBook;
	/**
	 * Server id of the book; set only from the database copy in setDatas and read by every server
	 * task, so it stays 0 when no local row is found.
	 */
	private long bookid;
	/**
	 * Id of the chosen length type; 0 means none is chosen, which blocks submission in onClick.
	 */
	private int lengthType;
	private int statusId = 0;//0:未申请 1：已申请(待审核) 2:审核通过 3：审核失败
	/**
	 * True when the chosen length type asks for an outline; it decides whether the summary row
	 * shows and edits outLineStr or summary.
	 */
	private boolean isOutLine;
	private String outLineStr = "";
	private String summary = "";
	/**
	 * Null until LoadDataTask returns a record; while it is null, setDatas skips the status part.
	 */
	private Sign sign;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_signing_act);
		writeBook = (WriteBook) getIntent().getSerializableExtra("writebook");
		initView();
		setListeners();
		// setDatas must run before LoadDataTask, because the task reads bookid, which setDatas
		// fills from the database.
		setDatas();
		new LoadDataTask().execute("");
	}
	
	private void initView() {
		btnBack = findViewById(R.id.btn_back);
		vLengthTypeLayout = findViewById(R.id.v_book_set_length);
		vQQLayout = findViewById(R.id.v_layoyt_qq);
		vSummaryLayout = findViewById(R.id.v_layoyt_summary);
		vSigning = (Button) findViewById(R.id.btn_signing);
		tvBookName = (TextView) findViewById(R.id.txt_book_name);
		tvLengthType = (TextView) findViewById(R.id.tv_lengthtype);
		tvQQ = (TextView)findViewById(R.id.tv_qq);
		tvSummaryTitle = (TextView)findViewById(R.id.tv_summary_title);
		tvSummary = (TextView)findViewById(R.id.tv_summary);
		tvStatus = (TextView)findViewById(R.id.tv_status);
		tvtError = (TextView)findViewById(R.id.tv_error);
	}

	private void setListeners() {
		btnBack.setOnClickListener(this);
		vLengthTypeLayout.setOnClickListener(this);
		vQQLayout.setOnClickListener(this);
		vSummaryLayout.setOnClickListener(this);
		vSigning.setOnClickListener(this);
	}
	
	/**
	 * 获得长度名字
	 * @param lengthtype
	 */
	private String getLengthTypeName(int lengthtype){
		// Returns the desc of the first entry whose id matches, or an empty string when the list
		// is null or no id matches.
		final ArrayList<SignLengthType> datas = SystemConfigManager.getInstance().getSingTypes();
		int size = datas == null ? 0 :datas.size();
		String descStr = "";
		for (int i = 0; i < size; i++) {
			if (datas.get(i).getId() == lengthtype) {
				descStr = datas.get(i).getDesc();
				return descStr;
			}
		}
		return descStr;
	}
	
	/**
	 * 获得是否需要大纲
	 * @param lengthtype
	 */
	private boolean getOutLine(int lengthtype) {
		// Same lookup as getLengthTypeName; an unknown id or a missing list yields false, so the
		// plain summary is used.
		final ArrayList<SignLengthType> datas =  SystemConfigManager.getInstance().getSingTypes();
		int size = datas == null ? 0 :datas.size();
		for (int i = 0; i < size; i++) {
			if (datas.get(i).getId() == lengthtype) {
				return datas.get(i).isOutline();
			}
		}
		return false;
	}

	private void setDatas() {
		// Prefers the locally stored book over the one passed in; without a row, bookid, the name
		// and the summary keep their earlier values.
		WriteBook found = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(writeBook.getId());
		if(found != null){
			writeBook = found;
			bookid = writeBook.getBook_id();
			tvBookName.setText(writeBook.getName());
			summary = writeBook.getSummary();
		}
		// The number is shown only when the account has one set; otherwise the field keeps its
		// layout text.
		if(AccountManager.getInstance().readAccount().getQqnumber()!=null){
			tvQQ.setText(AccountManager.getInstance().readAccount().getQqnumber()+"");
		}
		// Skipped on the first call from onCreate; the second call, from LoadDataTask, applies the
		// server state.
		if(sign!=null){
			lengthType = sign.getLengthType();
			// Length type 0 shows an empty label instead of a lookup.
			tvLengthType.setText(sign.getLengthType() == 0 ? "":getLengthTypeName(sign.getLengthType()));
			isOutLine = getOutLine(sign.getLengthType());
			if(isOutLine){
				tvSummaryTitle.setText("作品大纲");
				tvSummary.setText(outLineStr);
			}else{
				tvSummaryTitle.setText("作品介绍");
				tvSummary.setText(summary);
			}
			tvStatus.setText(sign.getStatusName());
			statusId = sign.getStatusId();
			if(statusId == 0){//未申请
				tvStatus.setTextColor(Color.parseColor("#999999"));
				vSigning.setEnabled(true);
				vSigning.setText("申请签约");
				vSigning.setVisibility(View.VISIBLE);
				vSigning.setBackgroundColor(Color.rgb(0, 153, 0));
				tvtError.setText("");
			}else if(statusId == 1){//已申请(待审核)
				tvStatus.setTextColor(Color.parseColor("#999999"));
				vSigning.setEnabled(true);
				vSigning.setText("撤销签约申请");
				vSigning.setVisibility(View.VISIBLE);
				vSigning.setBackgroundColor(Color.rgb(0, 153, 0));
				tvtError.setText("");
			}else if(statusId == 2){//审核通过
				tvStatus.setTextColor(Color.parseColor("#009900"));
				vSigning.setVisibility(View.GONE);
				tvtError.setText("");
			}else if(statusId == 3){//审核失败
				tvStatus.setTextColor(Color.parseColor("#FF0033"));
				vSigning.setEnabled(false);
				vSigning.setText("申请签约");
				vSigning.setBackgroundResource(R.drawable.btn_large_selected_disable);
				tvtError.setText("作品驳回15日后可再次提交申请");
			}else if(statusId == 4){
				tvStatus.setTextColor(Color.parseColor("#FF8C00"));
				vSigning.setVisibility(View.GONE);
				tvtError.setText("");
			}
		}
		//提交申请：如果作品在5000字及以上，可以提交申请，否则不能提交申请
		if(writeBook != null && writeBook.getWord_count() < 5000){
			vSigning.setEnabled(false);
			vSigning.setText("申请签约");
			vSigning.setBackgroundResource(R.drawable.btn_large_selected_disable);
			tvtError.setText("发布5000字以上可申请签约");			
		}
	}

	@Override
	public void onClick(View v) {
		// Every row except back does nothing unless statusId is 0; the sign button also handles
		// status 1 as a withdrawal.
		if (v == btnBack) {
			onBackPressed();
		}else if(v == vLengthTypeLayout){
			if(statusId == 0){
				showBookLengthMenu();
			}
		}else if(v == vQQLayout){
			if(statusId == 0){
				Intent intent = new Intent(this,AccountQQNumberActivity.class);
				intent.putExtra("qqnumber", tvQQ.getText().toString());
				// Request code 1; the result updates the number on screen and on the server.
				startActivityForResult(intent, 1);
			}
		}else if(v == vSummaryLayout){
			if(statusId == 0){
				// Outline and summary use different editors and request codes (3 and 2) but the
				// same extra key.
				if(isOutLine){
					Intent intent = new Intent(this,WriteSigningOutlineActivity.class);
					intent.putExtra("summary_data", outLineStr);
					startActivityForResult(intent, 3);
				}else{
					Intent intent = new Intent(this,WriteSetBookSummaryActivity.class);
					intent.putExtra("summary_data", summary);
					startActivityForResult(intent, 2);
				}
			}
		}else if(v == vSigning){
			if(statusId == 0){//未申请
				// tvSummary holds whichever of outline or summary is shown, so only that one must
				// be non-empty.
				if(lengthType == 0||StringUtil.isEmpty(tvQQ.getText().toString())||StringUtil.isEmpty(tvSummary.getText().toString())){
					Toast.makeText(this,"请完善申请信息。", Toast.LENGTH_SHORT).show();
					return;
				}
				doApplySign();
			}else if(statusId == 1){
				doUnApplySign();
			}
		}
	}
	
	@Override
	public void onBackPressed(){
		// Every exit, including after a successful submit or withdrawal, reports RESULT_OK with
		// the current summary.
		Intent data = new Intent();
		data.putExtra("summary_data", summary);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {        	
    	// data is read without a null check, so results for codes 1 to 3 are expected to carry an
    	// intent.
    	if (resultCode == RESULT_OK) {
			if(requestCode == 1){
				String qqnumber = data.getStringExtra("qqnumber");
				tvQQ.setText(qqnumber);
				new UpdateQQTask(qqnumber).execute("");	
			}else if(requestCode == 2){
				summary = data.getStringExtra("summary_data");
				// A null extra leaves the shown text as it was.
				if(summary != null){
					tvSummary.setText(summary);
				}
			}else if(requestCode == 3){
				outLineStr = data.getStringExtra("summary_data");
				if(outLineStr != null){
					tvSummary.setText(outLineStr);
					// The outline is saved to the book's local folder first; it is uploaded only
					// when the file write succeeds, and the upload reads that file.
					FileUtil.creatDirs(writeBook.getLocalBookPath());			
					if(FileUtil.Write(writeBook.getOutlinePath(), outLineStr)){
						new UploadOutlineTask(writeBook.getOutlinePath()).execute("");
					}
				}
			}
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Always returns true; a failure is shown and the saved QQ number is displayed again.
	 */
	class UpdateQQTask extends AsyncTask<String, Integer, Boolean> {
		String erroMsg = null;
		String qq = null;
		public UpdateQQTask(String qq){
			this.qq = qq;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				AccountManager.getInstance().updateQQ(qq);
				AccountManager.getInstance().readAccount();
			} catch (ErrorMsgException e) {
				// Only this message is kept; onPostExecute uses it to decide whether to put the
				// stored number back on screen.
				erroMsg = e.getErrorMsg();
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(!StringUtil.isEmpty(erroMsg)){
				Toast.makeText(WriteSigningActivity.this, erroMsg, Toast.LENGTH_SHORT).show();
				if(AccountManager.getInstance().readAccount().getQqnumber()!=null){
					tvQQ.setText(AccountManager.getInstance().readAccount().getQqnumber()+"");
				}else{
					tvQQ.setText("");
				}
			}
		}
	}
	
	public void doApplySign(){
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("提交签约申请？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The task runs only after the user confirms; the negative button just closes the
				// dialog.
				new ApplySignTask().execute("");
			}
		}).show();
	}
	
	public void doUnApplySign(){
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("撤销签约申请？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				new UnApplySignTask().execute("");
			}
		}).show();
	}
	/**
	 * 弹出 书籍长度选择框
	 */
	private void showBookLengthMenu(){
		// Nothing is shown when the list is null or empty.
		final ArrayList<SignLengthType> datas = SystemConfigManager.getInstance().getSingTypes();
		int size=0;
		if(datas != null){
			size = datas.size();
		}else{
			return;
		}
		if(size > 0){
			String[] menus = new String[size];
			for (int i = 0; i < size; i++) {
				menus[i] = datas.get(i).getDesc();
			}
			DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which indexes datas in the same order as menus, so the chosen desc maps back
					// to its id.
					lengthType = datas.get(which).getId();
					isOutLine = datas.get(which).isOutline();
					tvLengthType.setText(datas.get(which).getDesc());
					if(isOutLine){
						tvSummaryTitle.setText("作品大纲");
						tvSummary.setText(outLineStr);
					}else{
						tvSummaryTitle.setText("作品介绍");
						tvSummary.setText(summary);	
					}
					// The choice is sent to the server at once, before any application is
					// submitted.
					new SetLengthTypeTask().execute("");
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择");
			builder.setItems(menus, click);
			builder.show();
		}
	}
	
	public class SetLengthTypeTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// A server error is dropped; the screen keeps the new choice either way.
			try {
				//更新到服务器
				WriteBookJAOImpl.getInstance().setLengthType(bookid, lengthType);
			} catch (ErrorMsgException e) {
			}
		    return null;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
    }
	
	public class UnApplySignTask extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		String strErrorMsg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pDialog = new ProgressDialog(WriteSigningActivity.this);
				pDialog.setMessage("正在撤销签约申请...");
				// Cancelling the dialog only hides it; the withdrawal call keeps running.
				pDialog.setCancelable(true);
				pDialog.show();
			} catch (Exception ex) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				//撤销签约申请
				WriteBookJAOImpl.getInstance().unApplySign(bookid);
			} catch (ErrorMsgException e) {
				// Errors are reported with getMessage here, while UpdateQQTask uses getErrorMsg.
				strErrorMsg = e.getMessage();
			}
			
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (pDialog != null)
					pDialog.dismiss();
			} catch (Exception ex) {
			}
			// An empty message means success: the screen closes after the toast.
			if(StringUtil.isEmpty(strErrorMsg)){
				Toast.makeText(WriteSigningActivity.this,"申请撤销成功。", Toast.LENGTH_SHORT).show();
				onBackPressed();
			}else{
				Toast.makeText(WriteSigningActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public class ApplySignTask extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		String strErrorMsg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pDialog = new ProgressDialog(WriteSigningActivity.this);
				pDialog.setMessage("正在申请签约...");
				pDialog.setCancelable(true);
				pDialog.show();
			} catch (Exception ex) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				//申请签约
				WriteBookJAOImpl.getInstance().applySign(bookid,lengthType);
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
			}
			
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (pDialog != null)
					pDialog.dismiss();
			} catch (Exception ex) {
			}
			if(StringUtil.isEmpty(strErrorMsg)){
				// On success the result screen opens and this one closes through onBackPressed.
				Intent intent = new Intent(WriteSigningActivity.this,WriteSigningResultActivity.class);
		    	startActivity(intent);
				onBackPressed();
			}else{
				Toast.makeText(WriteSigningActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public class LoadDataTask extends AsyncTask<String, String, Sign> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pDialog = new ProgressDialog(WriteSigningActivity.this);
				pDialog.setMessage("数据加载中...");
				pDialog.setCancelable(true);
				pDialog.show();
			} catch (Exception ex) {
			}
		}

		@Override
		protected Sign doInBackground(String... params) {
			Sign sign = null;
			try {
				sign = WriteBookJAOImpl.getInstance().getSignInfoBybookId(bookid);		
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return sign;
		}

		@Override
		protected void onPostExecute(Sign result) {
			super.onPostExecute(result);
			try {
				if (pDialog != null)
					pDialog.dismiss();
			} catch (Exception ex) {
			}
			// A null result, from an error or an empty reply, leaves the screen as onCreate set
			// it.
			if(result!=null){
				WriteSigningActivity.this.sign = result;
				setDatas();
				// The outline is fetched only when the server has a non-empty URL for it.
				if(WriteSigningActivity.this.sign.getOutlineUrl()!=null&&WriteSigningActivity.this.sign.getOutlineUrl().length()>0){
					new DownloadOutlineTask(WriteSigningActivity.this.sign.getOutlineUrl()).execute("");
				}
			}
		}
	}
	
	public class DownloadOutlineTask extends AsyncTask<String, String, Void> {
		String strErrorMsg;
		String url;
		public DownloadOutlineTask(String url) {
			this.url = url;
		}
		@Override
		protected Void doInBackground(String... params) {
			try {
				// Saves the file as outline.txt in the book's local folder; onPostExecute reads it
				// back from getOutlinePath.
				WriteBookJAOImpl.getInstance().downLoadOutline(url, writeBook.getLocalBookPath(), "/outline.txt");
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(strErrorMsg)) {
				outLineStr = FileUtil.readFiletoBuffer(writeBook.getOutlinePath(), "utf-8");
				// The text is cached even when the row shows the plain summary, so a later switch
				// to an outline type can show it.
				if(isOutLine&&outLineStr!=null){
					tvSummary.setText(outLineStr);
				}
			} else {
				Toast.makeText(WriteSigningActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public class UploadOutlineTask extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		String strErrorMsg;
		String path;
		public UploadOutlineTask(String path) {
			this.path = path;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pDialog = new ProgressDialog(WriteSigningActivity.this);
				pDialog.setMessage("正在提交大纲...");
				pDialog.setCancelable(true);
				pDialog.show();
			} catch (Exception ex) {
			}
		}
	
		@Override
		protected String doInBackground(String... params) {
			try {
				WriteBookJAOImpl.getInstance().uploadOutline(bookid, path);
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
			}
			
			return null;
		}
	
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (pDialog != null)
					pDialog.dismiss();
			} catch (Exception ex) {
			}
			// Success is silent; only a failure is announced.
			if(!StringUtil.isEmpty(strErrorMsg)){
				Toast.makeText(WriteSigningActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
