/*
 * Builds one image-and-text row of the discover list from a Teletext bean. The image is sized to a
 * third of the padded screen width at a 1.6 width-to-height ratio, and tapping the row opens the
 * bean's target through TargetManager.
 */
package com.lordalio.module.discover.adapter.typeadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.Teletext;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.discover.adapter.DisTypeAdapter;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;

/**
 * 发现页图文适配器
 */
public class TeletextAdapter extends DisTypeAdapter {

	/**
	 * One handle serves every row this adapter inflates. Each inflation repoints its views, and
	 * the handle is also the row tag that DiscoverAdapterManager reads.
	 */
	private TeletextViewHandle handler = null;

	private Context ctx;

	public TeletextAdapter(LayoutInflater layoutInf, Context context) {
		super(layoutInf, context);
		this.ctx = context;
		handler = new TeletextViewHandle();
	}

	@Override
	public View getView(int position, final Object obj, View convertView,
			ViewGroup parent) {
		final Teletext teletext = (Teletext) obj;
		if (convertView == null) {
			convertView = layoutInf.inflate(R.layout.discover_teletext_item,
					null);
			handler.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_image);
			handler.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			handler.tvDes = (TextView) convertView.findViewById(R.id.tv_desc);
			handler.layout = convertView.findViewById(R.id.layout);
			
			double scale = 1.6;
			int w = Tools.getScreenSize(ctx)[0]
					- (int) (2 * (ctx.getResources()
							.getDimension(R.dimen.list_item_title_padding)));
			// Example: a 1080px screen with 30px padding gives w = 1020 and nw = 340, and nh = 212
			// because 340 / 1.6 = 212.5 is truncated.
			int nw = w / 3;
			int nh = new Double(nw / scale).intValue();
			ViewGroup.LayoutParams params = handler.ivImage.getLayoutParams();
			params.width = nw;
			params.height = nh;
			handler.ivImage.setLayoutParams(params);

			convertView.setTag(handler);
		}
		
		// A null bean leaves the handle's views as they were.
		if(teletext!=null){
			handler.tvTitle.setText(teletext.getTitle());
			handler.tvDes.setText(teletext.getRecommend());
			ImageLoadUtil.loadGameImage(handler.ivImage,teletext.getImage(),R.drawable.default_pic_320_200, false, 0);
			
			// The listener is set on each bind, so a reused row opens the current bean's target
			// and not the one it was first built for.
			handler.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TargetManager.parseTarget(ctx, teletext.getTarget(), null);
				}
			});
		}
		
		return convertView;
	}

	class TeletextViewHandle extends DiscoverViewHandle {
		ImageView ivImage = null;
		TextView tvTitle = null;
		TextView tvDes = null;
		View layout  = null;

		@Override
		public DisTypeAdapter getAdapter() {
			return TeletextAdapter.this;
		}

	}

}
