/*
 * Shows a list of associations as rows of names, and lets the user pick one after a confirmation
 * dialog. A row tap opens the dialog, confirming starts SetDataTask, and the task saves the choice
 * through AccountManager off the UI thread. On success it returns the name to the hosting screen
 * and closes it; on failure it shows the error as a toast. The adapter, each row listener and the
 * task all share the Context given to the constructor.
 */
package com.lordalio.module.discover.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.Association;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.account.AccountInfoActivity;
import com.lordalio.module.account.AssociationActivity;

import java.util.ArrayList;

public class AssociationAdapter extends BaseAdapter{
	private ArrayList<Association> datas;
	private Context context;	
	private LayoutInflater mInflater;
	
	/**
	 * The list is held by reference, not copied, so changes to it show only after the adapter is
	 * told to refresh. The inflater is fetched once here and reused for every new row.
	 */
	public AssociationAdapter(Context ctx,ArrayList<Association> datas){
		this.context = ctx;
		this.datas = datas;
		this.mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {		
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads the item before checking convertView, so a null entry still yields a row, but one
		// that keeps the old holder's text and listener.
		final Association association = datas.get(position);		
		ItemHolder holder;
		// Inflates and looks up child views only for a new row; recycled rows reuse the ItemHolder
		// stored in their tag.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.list_association_item, null);
			holder.rootView = convertView.findViewById(R.id.rootView);
			holder.tvHotWord = (TextView)convertView.findViewById(R.id.tv_hotword);						
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if(association!=null){
			holder.position = position;			
			
			holder.tvHotWord.setText(association.getName());
			
			// Replaced on every bind, because a recycled row would otherwise still open the dialog
			// for the association it showed before.
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog(association);
				}
			});
		}
		return convertView;
	}
	
	private class ItemHolder{
		private View rootView;
		private TextView tvHotWord;		
		int position;
	}
	
	/**
	 * 确认对话框，确定后提交所选社团
	 */
	public void dialog(final Association association){
		// Only the positive button starts the save; the negative button just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("你选择了\""+association.getName()+"\"，选定后将不可修改哦，请再次确认！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The string argument is not read by doInBackground; a new task is built per
				// confirmation, since an AsyncTask can run only once.
				new SetDataTask(association).execute("");
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	
	/**
	 * The progress dialog and the error message are set on one thread and read on another, relying
	 * on AsyncTask's ordering of onPreExecute, doInBackground and onPostExecute.
	 */
	public class SetDataTask extends AsyncTask<String, String, Boolean>{
		String strErrorMsg;
		ProgressDialog pDialog;
		private Association association;
		public SetDataTask(Association association){
			this.association = association;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pDialog = new ProgressDialog(AssociationAdapter.this.context);
				pDialog.setMessage("正在设置社团资料...");
				pDialog.setCancelable(true);
				pDialog.show();
			} catch (Exception e) { }
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			try {	
				// Runs off the UI thread; the result stays false unless the manager reports
				// success.
				result = AccountManager.getInstance().setAssociation(association.getId());
			} catch (ErrorMsgException e) {					
				// Kept for onPostExecute to show; only this exception type is caught here.
				strErrorMsg = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if(pDialog != null){
					pDialog.dismiss();
				}
			} catch (Exception e) { }					
			if (result) {			
				Toast.makeText(context, "社团资料设置成功！", Toast.LENGTH_SHORT).show();
				// The success path requires the Context to be an AssociationActivity, since it
				// casts it to set the result and finish. The caller reads the chosen name under
				// the "association" extra.
				Intent intent =new Intent(context, AccountInfoActivity.class);
				intent.putExtra("association",association.getName());
				((AssociationActivity) context).setResult(Activity.RESULT_OK, intent);
				((AssociationActivity) context).finish();
			} else {
				Toast.makeText(context, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	

}
