/*
 * Lists recommended users, lets the user toggle each one by tapping, and follows the selected ones
 * in one request. onCreate starts two background tasks: one loads the recommendations, the other
 * calls hideRecommendlist and ignores its outcome. lists holds the selected RecomData objects and
 * is kept in step with each item's isCheck flag by both the load step and the click handler.
 * onfinishclick joins the selected ids with commas and sends them, closing the screen once the
 * follow succeeds, or at once if nothing is selected.
 */
package com.lordalio.module.friend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.jsonRequest.FriendJAOImpl;
import com.lordalio.module.friend.adapter.UserListRecommendAdapter;

import java.util.ArrayList;

public class RecommendActivity extends ActivityAnalyticsSupported{
	
	ListView listview = null;
	UserListRecommendAdapter adapter = null;
	/**
	 * The selected items, the same RecomData objects the adapter shows.
	 */
	ArrayList<UserListRecommendAdapter.RecomData> lists = new ArrayList<UserListRecommendAdapter.RecomData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.follow_layout);
		
		listview = (ListView) findViewById(R.id.listview);
		adapter= new UserListRecommendAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserListRecommendAdapter.RecomData data=(com.lordalio.module.friend.adapter.UserListRecommendAdapter.RecomData) ((Adapter)parent.getAdapter()).getItem(position);
				// The flag and list membership are toggled together so the two stay consistent.
				if(data.isCheck){
					data.isCheck=false;
					lists.remove(data);
				}else{
					data.isCheck=true;
					lists.add(data);
				}
				// Redraws the rows so the changed check state is visible.
				adapter.notifyDataSetChanged();
			}
		});
		
		new LoadRecommendTask(0).execute("");
		new HideRecommendListTask().execute("");
	}
	
 
	public void onfinishclick(View view){
		int size=lists.size();
		StringBuffer ids=null;
		if(size>0){
			ids =new StringBuffer();
			// Ids 5, 8 and 13 give "5,8,13": each id but the last gets a trailing comma, and the
			// loop breaks after appending the last.
			for(int i=0;i<size;i++){
				UserListRecommendAdapter.RecomData data=lists.get(i);
				if(i==size-1){
					ids.append(data.user.getId());
					break;
				}
				ids.append(data.user.getId()+",");
			}
		}
		// ids is null only when nothing is selected, in which case the screen closes without a
		// request.
		if(ids!=null){
			String idslength=ids.toString();
			new LoadRecommendTask(1).execute(idslength);
		}else{
			finish();
		}
		
	}
	class HideRecommendListTask extends AsyncTask<String, String, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				new FriendJAOImpl().hideRecommendlist();
			} catch (ErrorMsgException e) {
			}
			
			// The return value is unused; the task has no onPostExecute.
			return false;
		}
	}
	
	class LoadRecommendTask extends AsyncTask<String, Integer, Boolean>{
		String errorMsg;
		boolean issuccess;
		ArrayList<User> users;
		/**
		 * Type 0 loads recommendations; any other value follows the ids passed as params[0].
		 */
		int type=1;
		public LoadRecommendTask(int type){
			this.type=type;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			if(type==0){
				users = new ArrayList<User>();
				try {
					// recommendlist fills the users list passed to it.
					new FriendJAOImpl().recommendlist(0, 10, users);
				} catch (ErrorMsgException e) {
					errorMsg=e.getErrorMsg();
					return false;
				}
			}else{
				try {
					new FriendJAOImpl().doFollows(params[0]);
				} catch (ErrorMsgException e) {
					e.printStackTrace();
					errorMsg=e.getErrorMsg();
					return false;
				}
				
			}
				
			return true;
		}
		
		protected void onPostExecute(Boolean result) {
			if(result){
				// Every loaded user is wrapped as checked and added to both the adapter and lists,
				// so all start out selected.
				if(type==0){
					ArrayList<UserListRecommendAdapter.RecomData> datas = new ArrayList<UserListRecommendAdapter.RecomData>();
					for(User user:users){
						UserListRecommendAdapter.RecomData data=adapter.new RecomData();
						data.user=user;
						data.isCheck=true;
						datas.add(data);
						lists.add(data);
					}
					adapter.addData(datas);
				}else{
					// A successful follow request closes the screen.
					finish();
				}
			}else{
				// Both the load and the follow path set errorMsg on failure.
				Toast.makeText(RecommendActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

}
