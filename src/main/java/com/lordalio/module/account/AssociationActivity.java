/*
 * Shows a list of Association items fetched through AccountManager. onCreate binds the views,
 * wires the back button, then attaches an adapter over the datas list before starting
 * LoadDataTask, so the adapter exists when results arrive. The task shows a progress dialog,
 * fetches on a background thread, and on the UI thread either refills datas and notifies the
 * adapter or shows the captured error message as a toast.
 */
package com.lordalio.module.account;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.Association;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.discover.adapter.AssociationAdapter;

import java.util.ArrayList;

public class AssociationActivity extends ActivityAnalyticsSupported implements View.OnClickListener{
	private ListView mListView;
	private AssociationAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps reading the same instance.
	 */
	private ArrayList<Association> datas= new ArrayList<Association>();
	private View btnBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_act);
		initView();
		setListener();
		setDatas();
		
	}
	private void initView() {
		btnBack=(ImageView)findViewById(R.id.btnBack);
		mListView=(ListView) findViewById(R.id.lv_association);
		
	}
	private void setDatas() {
		adapter=new AssociationAdapter(this, datas);
		mListView.setAdapter(adapter);
		// The empty string argument is not read by doInBackground.
		new LoadDataTask().execute("");
		
	}
	private void setListener() {
		btnBack.setOnClickListener(this);
		
	}
	public void onClick(View v) {
		if(v==btnBack){
			this.onBackPressed();
		}
		
	}
	public class LoadDataTask extends AsyncTask<String, String,  ArrayList<Association>>{
	    ProgressDialog pDialog;
	    /**
	     * Set on the worker thread only when the fetch throws ErrorMsgException, then read in
	     * onPostExecute; it stays null on success.
	     */
	    String strErrorMsg;

	    @Override
	    protected void onPreExecute() {
		super.onPreExecute();
		// Failures while creating or showing the dialog are swallowed so the load still runs;
		// onPostExecute checks pDialog for null before dismissing.
		try {
		    pDialog = new ProgressDialog(AssociationActivity.this);
		    pDialog.setMessage("正在加载数据...");
		    pDialog.setCancelable(true);
		    pDialog.show();
		} catch (Exception e) {
	
		}

	    }

	    @Override
	    protected  ArrayList<Association>  doInBackground(String... params) {
	    	ArrayList<Association> allAssociation=null;
		try {	
			allAssociation=AccountManager.getInstance().getAllAssociation();
		} catch (ErrorMsgException e) {
		    strErrorMsg = e.getMessage();
		}
		return allAssociation;
	    }

	    @Override
	    protected void onPostExecute( ArrayList<Association>  result) {
		super.onPostExecute(result);
		try {
		    if (pDialog != null)
			pDialog.dismiss();
		} catch (Exception e) {
		}
		// A null result means the fetch failed; the toast appears only if a message was captured,
		// otherwise the current list is left as it was.
		if (result!=null) {
			datas.clear();
			datas.addAll(result);
			adapter.notifyDataSetChanged();
		} else if (strErrorMsg != null) {
			Toast.makeText(AssociationActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
		}
	

	    }

	}

}
