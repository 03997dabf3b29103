/*
 * Lays out text links in pairs, setting each row's text and choosing which dividers to show from
 * its position and the total count. updateData replaces the data wholesale.
 */
package com.lordalio.module.discover.hotauthor.adapter;

import android.content.Context;
import android.view.View;

import com.lordalio.R;
import com.lordalio.content.bean.hotauthor.HotAuthorTextLink;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;

import java.util.List;

/**
 * 文本链接adapter
 */
public class TextLinkAdapter extends ViewHolderAdapter<HotAuthorTextLink> {

	public TextLinkAdapter(Context context, List<HotAuthorTextLink> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, HotAuthorTextLink item) {
		holder.setText2(R.id.txt_link, item.getText());
		holder.getView(R.id.divider).setVisibility(View.VISIBLE);
		  // Even positions hide the vertical divider and odd ones show it, and the bottom divider
		  // is hidden on the final pair. With 6 items, 6-4=2<3 and 6-5=1<2 hide it on rows 4 and
		  // 5. With 5 items only row 4 hides it, since 5-3=2 is not below 2.
		  if(holder.getPosition()%2 == 0)//偶数
		  {
			  holder.getView(R.id.divider_v).setVisibility(View.GONE);
			  if(getCount() - holder.getPosition()<3)
			  {
				  holder.getView(R.id.divider).setVisibility(View.GONE);
			  }
		  }
		  else
		  {
			  holder.getView(R.id.divider_v).setVisibility(View.VISIBLE);
			  if(getCount() - holder.getPosition()<2)
			  {
				  holder.getView(R.id.divider).setVisibility(View.GONE);
			  }
		  }
	}

	@Override
	public void updateData(List<HotAuthorTextLink> passLinks) {
		mDatas.clear();
		mDatas.addAll(passLinks);
		notifyDataSetChanged();
	}
	

}
