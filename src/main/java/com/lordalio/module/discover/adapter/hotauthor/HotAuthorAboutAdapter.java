/*
 * Supplies a fixed four-row list, each row with an image, a title and a description, built once in
 * the constructor and never changed afterwards. Only the first row carries an action button, which
 * opens the screen for naming a new book.
 */
package com.lordalio.module.discover.adapter.hotauthor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.module.write.WriteSetBookNameActivity;

import java.util.ArrayList;

public class HotAuthorAboutAdapter extends BaseAdapter {

	private LayoutInflater layoutinflater = null;
	private Context ctx = null;

	class Data {
		public int imgid;
		public String title;
		public String desc;
	}

	ArrayList<Data> datas = new ArrayList<Data>();

	public HotAuthorAboutAdapter(Context ctx) {
		layoutinflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ctx = ctx;

		Data d1 = new Data();
		d1.title = "发布新章节";
		d1.desc = "让你的作品迅速丰富起来";
		d1.imgid = R.drawable.fabu;

		Data d2 = new Data();
		d2.title = "参与评论";
		d2.desc = "为中意的作品写下中肯的，富有建设性的意见和建议相互鼓励";
		d2.imgid = R.drawable.partake;

		Data d3 = new Data();
		d3.title = "多多分享";
		d3.desc = "让独乐乐不如众乐乐，分享优秀作品给你的朋友，一同分享创作的快乐";
		d3.imgid = R.drawable.more_share;

		Data d4 = new Data();
		d4.title = "每日登录";
		d4.desc = "保持良好的活跃度，每日登录，赢取更多的知名度和关注";
		d4.imgid = R.drawable.day_login;

		// Insertion order fixes the row order, and getView ties the action button to index 0, so
		// d1 must stay first for the button to sit on that entry.
		datas.add(d1);
		datas.add(d2);
		datas.add(d3);
		datas.add(d4);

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

		// A fresh row is inflated on every call and convertView is not reused, so each row starts
		// from the layout's defaults.
		View view = layoutinflater.inflate(R.layout.hotauthorabout_item, null);
		TextView tv = (TextView) view.findViewById(R.id.oper);
		TextView tvName = (TextView) view.findViewById(R.id.name);
		TextView tvDes = (TextView) view.findViewById(R.id.des);
		ImageView iv = (ImageView) view.findViewById(R.id.img);

		Data d = datas.get(position);
		if (d != null) {

			iv.setBackgroundResource(d.imgid);

			tvName.setText(d.title);
			tvDes.setText(d.desc);
		}
		// Only position 0 shows the action button; other rows use GONE so the hidden button takes
		// no space.
		if(position == 0)
		{
			tv.setVisibility(View.VISIBLE);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentCtreate = new Intent(ctx,WriteSetBookNameActivity.class);
					ctx.startActivity(intentCtreate);
				}
			});
		}else
		{
			tv.setVisibility(View.GONE);
		}
	

		return view;
	}

}
