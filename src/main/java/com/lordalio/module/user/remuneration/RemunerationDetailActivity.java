/*
 * Shows a paged list of remuneration entries in a pull-to-refresh list and passes the login state
 * back to the screen that opened it. A background task fills the shared response object rb through
 * RemunerationJAO, using the current offset and count. When the response offset is 0 the UI thread
 * replaces the list; otherwise it appends the rows. Pull-up stays enabled only while the response
 * reports more rows. Pull-down resets offset to 0, and pull-up continues from the last response's
 * offset plus count. Going back sets result code 99 with an intent whose "isLogin" extra onResume
 * updates when the account has been logged out.
 */
package com.lordalio.module.user.remuneration;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.remuneration.RemunerationItemDetail;
import com.lordalio.content.bean.remuneration.RemunerationItems;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.RemunerationJAO;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.ArrayList;

public class RemunerationDetailActivity extends AnalyticsSupportActivity{

	/**
	 * Shared by the background task, which overwrites it in place, and by onPullUpToRefresh, which
	 * reads its offset and count to find the next page.
	 */
	private RemunerationItems rb=new RemunerationItems();
	private int PAGE_SIZE=20;
	/**
	 * Offset sent with the next request; the refresh callbacks set it just before starting a task.
	 */
	private int offset=0;
	/**
	 * Never changed after initialisation, so every request asks for 20 rows.
	 */
	private int count=PAGE_SIZE;
	private ArrayList<RemunerationItemDetail> datas;
	private RemunerationAdapter adapter;
	private PullToRefreshListView listview;
	private Intent intent;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remuneration_detail);
		// Created once and reused as the result of every back press, so it carries whatever
		// isLogin value was stored last.
		intent=new Intent();
		intent.putExtra("isLogin", AccountManager.getInstance().isLogined());
		datas=new ArrayList<RemunerationItemDetail>();
		
		listview=(PullToRefreshListView) findViewById(R.id.listview); 
		listview.setEmptyView(getLayoutInflater().inflate(
				R.layout.view_common_empty, null));
		
		adapter=new RemunerationAdapter();
		listview.setAdapter(adapter);
		// Starts with pull-down only; onPostExecute enables pull-up once a response says has_more.
		listview.setMode(Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				offset=0;
				new RemunerationDetailTask().execute("");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: if the last response had offset 20 and count 20, the next request
				// starts at 40.
				offset=rb.offset+rb.count;
				new RemunerationDetailTask().execute("");
			}
		});
		// The (false, true) proxy targets the end loading layout, so these labels apply to the
		// pull-up gesture.
		listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_to_refresh_pull_label));
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_up_to_refresh_release_label));
		// Initial load; offset is still 0 here, so the first page replaces the empty list.
		new RemunerationDetailTask().execute("");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A logout that happens while this screen is away records false in the result and leaves,
		// so the caller learns of it through result code 99.
		if (!AccountManager.getInstance().isLogined()) {
			intent.putExtra("isLogin", AccountManager.getInstance().isLogined());
			onBackPressed();
		}
	}

	/**
	 * A null list leaves the current rows untouched, while an empty list clears them and refreshes
	 * the adapter.
	 */
	public void setData(ArrayList<RemunerationItemDetail> items){
		if (items != null) {
			datas.clear();
			if(items.size()>0){
				datas.addAll(items);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A null or empty page is ignored, and the adapter is not notified.
	 */
	public void appendData(ArrayList<RemunerationItemDetail> items) {
		if (items != null && items.size() > 0) {
			datas.addAll(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	private class RemunerationAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int pos) {
			return datas.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View contentView, ViewGroup parent) {
			// A fresh holder is allocated on every call but discarded when a recycled view
			// supplies its tagged holder.
			ViewHolder vh = new ViewHolder();
			if (contentView == null) {
				contentView = View.inflate(RemunerationDetailActivity.this,
						R.layout.item_list_remuneration_increase, null);
				vh.type_msg= (TextView)contentView.findViewById(R.id.type_msg);
				vh.fee= (TextView)contentView.findViewById(R.id.fee);
				vh.note= (TextView)contentView.findViewById(R.id.note);
				vh.create_time_value= (TextView)contentView.findViewById(R.id.create_time_value);
				
				contentView.setTag(vh);
			} else
				vh = (ViewHolder) contentView.getTag();
			RemunerationItemDetail item=datas.get(pos);
			vh.type_msg.setText(item.getType_msg());
			vh.note.setText(item.getNote());
			vh.create_time_value.setText(DateFormatUtil.formatDateDay(item.getCreate_time_value()));
			// Amounts above zero that do not format to "0" are shown green at 18sp with a "+"
			// prefix; all others are shown orange at 17sp. Example: if formateNum returns "12.5",
			// the text is "+12.5元".
			if(item.fee>0 && !"0".equals(RemunerationUtil.formateNum(item.getFee())) ){
				String num=RemunerationUtil.formateNum(item.getFee());
				num="+"+num;
				SpannableString ss=new SpannableString(num+"元");
				// The span ends at length-1, so the trailing 元 keeps the default size and weight.
				ss.setSpan(new AbsoluteSizeSpan(18,true), 0, ss.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vh.fee.setTextColor(Color.parseColor("#6BB21D"));
				vh.fee.setText(ss);
			}else{
				String num=RemunerationUtil.formateNum(item.getFee());
				SpannableString ss=new SpannableString(num+"元");
				ss.setSpan(new AbsoluteSizeSpan(17,true), 0, ss.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vh.fee.setTextColor(Color.parseColor("#F5A623"));
				vh.fee.setText(ss);
				
			}
			return contentView;
		}
		
	}
	
	private class ViewHolder {
		private TextView type_msg;//文章章节名/充值平台
		private TextView fee;//稿费数，充值/提现金额右侧
		private TextView note;//稿费积分到账类型/账户充值/账户提现
		private TextView create_time_value;//稿费数时间
	}
	
	public void onclick(View v){
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// Result code 99 is set before finishing, so every exit path, including onclick and
		// onResume, returns the intent.
		setResult(99,intent);
		super.onBackPressed();
	}
	
	private class RemunerationDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... progress) {
			try {
				if(rb==null){
					rb=new RemunerationItems();
				}
				// Fills rb in place. On ErrorMsgException rb still holds the previous response, so
				// a non-null text tells onPostExecute not to render it.
				RemunerationJAO.getInstance().getRemunerationDetail(offset, count, rb);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// A non-null return marks failure; onPostExecute then keeps the current rows
				// instead of rendering rb.
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String error) {
			// Called before the error check so the refresh indicator stops on failure as well.
			listview.onRefreshComplete();
			if (error != null) {
				return;
			}
			// Branches on the offset echoed in the response rather than the requested one.
			if(rb.offset==0){
				setData(rb.remuneration_list);
			}else{
				appendData(rb.remuneration_list);
			}
			listview.setMode(rb.has_more?Mode.BOTH:Mode.PULL_FROM_START);
		}
	}
	
}
