/*
 * Shows a run of short text links, and tapping one resolves that link's target. The final row is
 * the exception: it acts as a fixed entry into BookCategoryTopActivity. Text is shortened before
 * display; non-final rows get a small coloured dot and a separator, and the final row swaps these
 * for an arrow. Rows are recycled through a ViewHolder in the view tag, so every bind resets
 * visibility and the click listener.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.booklist.TextLinkInfo;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.module.discover.category.BookCategoryTopActivity;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.StringUtils;

import java.util.List;

public class TextLinkAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;

	private List<TextLinkInfo> dataset;

	public TextLinkAdapter(Context ctx, List<TextLinkInfo> data) {
		this.context = ctx;
		this.dataset = data;
		this.inflater = LayoutInflater.from(ctx);
	}

	public void updateDataset(List<TextLinkInfo> data) {
		this.dataset = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_portlet_text_link, null);
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_text_link_item_text);
			holder.ivLine = convertView.findViewById(R.id.iv_text_link_item_line);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_text_link_item_arrow);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The final position is decided from the list size at bind time. With 4 links, only
		// position 3 becomes the category entry.
		boolean isLastItem = false;
		if(position == dataset.size()-1){
			isLastItem = true;
		}
		
		final TextLinkInfo textLink = dataset.get(position);
		String text = textLink.getText();
		//字符串截取,超过4个字时截取并在后面加省略号
		if(StringUtils.getWordLength(text)>4){
			if(text.length()>8){
				text = StringUtils.getSubword(text, 3) + "...";
			}else{
				text = StringUtils.getSubword(text, 4) + "...";
			}
		}

		holder.tvText.setText(text);
		
		if(isLastItem){
			holder.ivLine.setVisibility(View.GONE);
			holder.ivArrow.setVisibility(View.VISIBLE);
			// The final row ignores its own target. Instead it logs CategoryFragment and starts
			// BookCategoryTopActivity from the adapter's context.
			holder.tvText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsTools.onEvent(context, "CategoryFragment");
					Intent intent=new Intent(context,BookCategoryTopActivity.class);
					context.startActivity(intent);
				}
			});
		}else{
			holder.ivLine.setVisibility(View.VISIBLE);
			holder.ivArrow.setVisibility(View.GONE);
			
			//设置文字左边点
	        GradientDrawable point = new GradientDrawable();
	        point.setShape(GradientDrawable.OVAL);
	        point.setUseLevel(false);
	        point.setSize(DisplayUtil.dip2px(context, 6), DisplayUtil.dip2px(context, 6));
	        if(position == 0){
	        	point.setColor(Color.parseColor("#FFFDBD57"));
	        }else if(position == 1){
	        	point.setColor(Color.parseColor("#FFE1615D"));
	        }else if(position == 2){
	        	point.setColor(Color.parseColor("#FF41A9CC"));
	        }
	        point.setBounds(0, 0,point.getMinimumWidth(), point.getMinimumHeight());  
	        holder.tvText.setCompoundDrawables(point, null, null, null);  
	        holder.tvText.setCompoundDrawablePadding(DisplayUtil.dip2px(context, 5));
	        
			holder.tvText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The event is logged against the application instance rather than the
					// adapter's context, with the raw target as its value.
					TypParser.parseTarget(context, textLink.getTarget());
					AnalyticsTools.onEvent(TangYuanApp.getInstance(), 
							"recommend_textlink", "textlink_target", textLink.getTarget());
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView tvText;
		View ivLine;
		ImageView ivArrow;
	}

}
