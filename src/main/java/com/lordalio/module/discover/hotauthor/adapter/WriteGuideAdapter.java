/*
 * Shows a fixed menu of four writing tips, each with an icon, a title and a subtitle, built once
 * in the constructor. Only the first row, the new-chapter tip, gets a visible action button. That
 * button logs an analytics event and opens the screen for creating a new book. loadWritingBooks
 * separately reads the user's writing books from the local database on a background thread into
 * writeBooks.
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
import com.lordalio.umeng.UmengAnalytics;

import java.util.ArrayList;
import java.util.List;

public class WriteGuideAdapter extends BaseAdapter{

	private LayoutInflater inflater = null;
	private Context context = null;
	ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();
	List<WriteBook> writeBooks = new ArrayList<WriteBook>();
	public WriteGuideAdapter(Context context){
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		MenuItem2 item4 = new MenuItem2();
		item4.title = "发布新章节";
		item4.subtitle = "让你的作品迅速丰富起来";
		item4.icon = R.drawable.btn_write_50;
		
		MenuItem2 item1 = new MenuItem2();
		item1.title = "参与评论";
		item1.subtitle = "为中意的作品写下中肯的，富有建设性的意见和建议相互鼓励";
		item1.icon = R.drawable.reader_not_commenter;
		
		MenuItem2 item2 = new MenuItem2();
		item2.title = "多多分享";
		item2.subtitle = "让独乐乐不如众乐乐，分享优秀作品给你的朋友，一同分享创作的快乐";
		item2.icon = R.drawable.share_orange_50;
		
		MenuItem2 item3 = new MenuItem2();
		item3.title = "每日登录";
		item3.subtitle = "保持良好的活跃度，每日登录，赢取更多的知名度和关注";
		item3.icon = R.drawable.user_login;

	
		// item4 is added first so that it sits at position 0, the row that getView gives the
		// action button.
		menuItems.add(item4);

		menuItems.add(item1);
		menuItems.add(item2);
		menuItems.add(item3);

	}

	@Override
	public int getCount() {
		
		return menuItems.size();
	}

	@Override
	public Object getItem(int position) {

		return menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Inflates a new row on every call and does not use convertView, so each row is built from
		// scratch.
		convertView = inflater.inflate(R.layout.item_bookshelf_menu,null);
		TextView textActionBtn = (TextView)convertView.findViewById(R.id.text_button);
		TextView textTitle = (TextView)convertView.findViewById(R.id.btn_my_bookStore);
		TextView textSubtitle = (TextView)convertView.findViewById(R.id.btn_writerGuide);
		ImageView imgIcon = (ImageView)convertView.findViewById(R.id.iv_guide_icon);
		
		MenuItem2 menuItem = menuItems.get(position);
		if(menuItem != null){
			imgIcon.setBackgroundResource(menuItem.icon);
			textTitle.setText(menuItem.title);
			textSubtitle.setText(menuItem.subtitle);	
		}
	
		// Position 0 is the only row with an action, and the others hide the button.
		if(position == 0){
			textActionBtn.setVisibility(View.VISIBLE);
			textActionBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startNewChapter();
				}
			});
		}else{
			textActionBtn.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void loadWritingBooks(){
		Thread th = new Thread(){
			
			@Override
			public void run() {
				WriteBookDao bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
				// The cast needs findMyWritingBooks to return an ArrayList. The result replaces
				// writeBooks from this worker thread and does not refresh the list.
				writeBooks = (ArrayList<WriteBook>) bookDao.findMyWritingBooks();
			}
		};
		th.start();
	}
	
	//发布新章节
	private void startNewChapter() {
		// The analytics event is logged before the activity starts, both with the adapter's
		// context.
		UmengAnalytics.onEvent(context, "createNewChapter_recently");				
		Intent intent = new Intent(context, WriteCreateNewBookActivity.class);
		context.startActivity(intent);

	}
	
	/**
	 * Holds one menu row, where icon is a drawable resource id.
	 */
	class MenuItem2{
		public String title;
		public String subtitle;
		public int icon;
	}
}
