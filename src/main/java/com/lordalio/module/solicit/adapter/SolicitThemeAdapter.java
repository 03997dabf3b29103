/*
 * Lists essay contests as cards with a cover image, title, stage icon, tips, book count and
 * popularity. A tap goes either to the rule screen or to the detail screen, depending on the
 * contest's stage. Rows are bound in getView through a ViewHolder stored in the view tag. The list
 * is replaced or extended through updateDataset and appendDataset, each of which ignores null and
 * triggers a redraw.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.module.solicit.SolicitDetailInfoActivity;
import com.lordalio.module.solicit.SolicitRuleActivity;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SolicitThemeAdapter extends BaseAdapter{

	private Context context;
	private List<EssaycontestBasic> dataset;
	
	public SolicitThemeAdapter(Context context, List<EssaycontestBasic> dataset){
		this.context = context;
		// Null becomes an empty list, so getCount and getView never see a null dataset. A given
		// list is kept by reference and extended in place by appendDataset.
		this.dataset = dataset==null ? new ArrayList<EssaycontestBasic>() : dataset;
	}
	
	public void updateDataset(List<EssaycontestBasic> dataset){
		if(dataset!=null){
			this.dataset = dataset;
			notifyDataSetChanged();
		}
	}
	
	public void appendDataset(List<EssaycontestBasic> dataset){
		if(dataset!=null){
			this.dataset.addAll(dataset);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return this.dataset == null ? 0 : this.dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataset!=null && this.dataset.size()>position ? this.dataset.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_solicit_theme, parent, false);
			
			holder.ivSubmitting = (ImageView) convertView.findViewById(R.id.iv_solicit_submitting);
			holder.ivFace = (ImageView) convertView.findViewById(R.id.iv_solicit_face);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_solicit_title);
			holder.ivStage = (ImageView) convertView.findViewById(R.id.iv_solicit_stage);
			holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_solicit_summary);
			holder.tvEntries = (TextView) convertView.findViewById(R.id.tv_solicit_entries);
			holder.tvHot = (TextView) convertView.findViewById(R.id.tv_solicit_hot);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The item is fetched through getItem, which returns null for a position at or beyond the
		// list size. This relies on the ListView asking only for positions below getCount.
		final EssaycontestBasic item = (EssaycontestBasic) getItem(position);
		
		// The cover size is set on every bind from two fixed pixel values passed through
		// DisplayUtil.px2dip. ViewUtils.setImageSize runs afterwards, so any size it applies comes
		// after these layout params.
		int imgWidth = DisplayUtil.px2dip(context, 640);
		int imgHeight = DisplayUtil.px2dip(context, 250);
		holder.ivFace.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgHeight));
		holder.ivFace.setScaleType(ImageView.ScaleType.FIT_XY);
		ViewUtils.setImageSize(context, holder.ivFace, 1.0);
		
		ImageLoadUtil.displayImage(holder.ivFace, item.getCoverUrl(), R.drawable.default_pic_612_260);
		
		holder.tvTitle.setText(item.getTitle());
		// Stages 0 to 5 each map to one icon. Any other value leaves whatever image the recycled
		// row already had.
		switch (item.getStage()) {
		case 0:
			holder.ivStage.setImageResource(R.drawable.icon_solicit_nostart_stage);
			break;
		case 1:
			holder.ivStage.setImageResource(R.drawable.icon_solicit_tougao_stage);
			break;
		case 2:
			holder.ivStage.setImageResource(R.drawable.icon_solicit_ruwei_stage);
			break;
		case 3:
			holder.ivStage.setImageResource(R.drawable.icon_solicit_toupiao_stage);
			break;
		case 4:
			holder.ivStage.setImageResource(R.drawable.icon_solicit_pingxuan_stage);
			break;
		case 5:
			holder.ivStage.setImageResource(R.drawable.icon_solicit_finished_stage);
			break;
		default:
			break;
		}
		// The submitting tag is shown only for stage value 1, the same value handled by case 1
		// above, and is hidden in every other case so recycled rows are reset.
		if(item.getStage()==1){
			holder.ivSubmitting.setVisibility(View.VISIBLE);
		}else{
			holder.ivSubmitting.setVisibility(View.GONE);
		}
		holder.tvSummary.setText(item.getTips());
		holder.tvEntries.setText(item.getBookCount()+"部作品");
		// Concatenating with an empty string turns the number into text. Passing the int straight
		// to setText would make TextView read it as a string resource id.
		holder.tvHot.setText(""+item.getRenqi());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stage 0 opens the rule screen with only the id. Every other stage, including
				// values outside 0 to 5, opens the detail screen with the id and the flow mode.
				if(item.getStage()==0){
					SolicitRuleActivity.start(context, item.getId());
				}else{
					SolicitDetailInfoActivity.start(context, item.getId(), item.getFlowMode());
				}
			}
		});
		
		return convertView;
	}

	private class ViewHolder{
		public ImageView ivFace;
		public TextView tvTitle;
		public ImageView ivStage;
		private ImageView ivSubmitting;		//投稿中标签
		public TextView tvSummary;
		public TextView tvEntries;
		public TextView tvHot;
	}
}
