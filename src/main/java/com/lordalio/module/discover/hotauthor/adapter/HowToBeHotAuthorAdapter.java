/*
 * Lists four fixed tips, each with a title, a description and an icon, built once in the
 * constructor. Only the first row shows an action view. Tapping it logs an analytics event and
 * opens WriteCreateNewBookActivity. refreshData separately loads the user's writing books from the
 * local database on a new thread into books.
 */
package com.lordalio.module.discover.hotauthor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.module.write.WriteCreateNewBookActivity;
import com.lordalio.umeng.AnalyticsTools;

import java.util.ArrayList;
import java.util.List;

public class HowToBeHotAuthorAdapter extends BaseAdapter {
	
	/**
	 * One fixed tip row: title and description text plus a drawable resource id.
	 */
	class Data {
		public String title;
		public String desc;
		public int imgid;
	}
	
	private LayoutInflater layoutinflater = null;
	private Context ctx = null;
	ArrayList<Data> datas = new ArrayList<Data>();
	List<WriteBook> books = new ArrayList<WriteBook>();
	
	public HowToBeHotAuthorAdapter(Context context){
		layoutinflater = (LayoutInflater)context
    	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ctx = context;
		
		Data d1 = new Data();
		d1.title="发布新章节";
		d1.desc="让你的作品迅速丰富起来";
		d1.imgid = R.drawable.fabu;
		
		Data d2 = new Data();
		d2.title="参与评论";
		d2.desc="为中意的作品写下中肯的，富有建设性的意见和建议相互鼓励";
		d2.imgid = R.drawable.partake;
		
		Data d3 = new Data();
		d3.title="多多分享";
		d3.desc="让独乐乐不如众乐乐，分享优秀作品给你的朋友，一同分享创作的快乐";
		d3.imgid = R.drawable.more_share;
		
		Data d4 = new Data();
		d4.title="每日登录";
		d4.desc="保持良好的活跃度，每日登录，赢取更多的知名度和关注";
		d4.imgid = R.drawable.day_login;
		
		datas.add(d1);
		datas.add(d2);
		datas.add(d3);
		datas.add(d4);
	}
	
	/**
	 * Runs findMyWritingBooks off the calling thread and replaces books with the result when it
	 * returns. No list refresh follows.
	 */
	public void refreshData(){
		Thread t = new Thread(){
			@Override
			public void run() {
				WriteBookDao<WriteBook, Integer> bookDao = DatabaseHelper.getInstance().getTangYuanDatabase()
						.getBookAuthorDao();
				books = (ArrayList<WriteBook>)bookDao.findMyWritingBooks();
			}
		};
		t.start();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call, and convertView is not reused.
		View view = layoutinflater.inflate(R.layout.item_how_to_be_hot_author, null);		
		TextView tv = (TextView)view.findViewById(R.id.oper);
		TextView tvName = (TextView)view.findViewById(R.id.name);
		TextView tvDes = (TextView)view.findViewById(R.id.des);
		ImageView iv = (ImageView)view.findViewById(R.id.img);
		Data d = datas.get(position);
		if(d != null)
		{
			iv.setBackgroundResource(d.imgid);
			tvName.setText(d.title);
			tvDes.setText(d.desc);
		}
			
		// Only the first tip shows the action view. Every other row hides it.
		if(position == 0)
		{
			tv.setVisibility(View.VISIBLE);
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoEditChapter();
				}
			});
		}
		else
		{
			tv.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Logs the createNewChapter_recently event, then starts WriteCreateNewBookActivity from the
	 * adapter's context.
	 */
	private void gotoEditChapter() {
		AnalyticsTools.onEvent(ctx, "createNewChapter_recently");
		Intent intent = new Intent(ctx, WriteCreateNewBookActivity.class);
		ctx.startActivity(intent);
	}

}
