/*
 * Lists a story's scenes, showing each one's title and a draft or published status. Tapping a row
 * opens that scene in EditSceneContentActivity, and the delete icon hands the scene to the
 * SceneActionListener. In reversed mode the list is capped at two rows, numbered as the last
 * scenes.
 */
package com.lordalio.module.zhaomi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.module.zhaomi.write.EditSceneContentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SceneAdapter extends BaseAdapter {
	private Context context;
	private List<WriteScene> scenes;
	private boolean reversed;// 默认为正序

	public SceneAdapter(Context context, List<WriteScene> scenes) {
		this.context = context;
		this.scenes = scenes;
	}

	public SceneAdapter(Context context) {
		this(context, null);
	}

	@Override
	public int getCount() {
		int count = 0;
		// In reversed mode the count is the size capped at 2; a null list always gives 0.
		if (reversed) {
			if (scenes != null) {
				count = scenes.size() > 2 ? 2 : scenes.size();
			}
		} else {
			count = scenes != null ? scenes.size() : 0;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list yields null for any position.
		if (scenes == null || scenes.size() == 0) {
			return null;
		}

		if (reversed) {
			return scenes.get((scenes.size() - position + 1) % scenes.size());
		} else {
			return scenes.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class SceneViewHolder {
		TextView titleView;
		TextView statusView;
		ImageView deleteButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SceneViewHolder viewHolder;
		// A view is reused only when its tag is a SceneViewHolder; otherwise a new row is
		// inflated.
		if (convertView != null && convertView.getTag() instanceof SceneViewHolder) {
			viewHolder = (SceneViewHolder) convertView.getTag();
		} else {
			viewHolder = new SceneViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.scene_list_item, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_scene_title);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_scene_status);
			viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(viewHolder);
		}

		final WriteScene scene = (WriteScene) getItem(position);
		// Row number, counted from 1. In reversed mode it counts from the end: with 5 scenes, rows
		// 0 and 1 get 4 and 5, and with a single scene it gets 1.
		final int itemNum = reversed ? 
				scenes.size() - ( (scenes.size() < 2) ? scenes.size() : 2 ) + position + 1 
			: position + 1;
		
		// An untitled scene is shown as "第N幕" using the row number. That same text is passed to
		// the editor and to the delete listener.
		String title = TextUtils.isEmpty(scene.getTitle()) ? ("第" + itemNum + "幕"): scene.getTitle();
		viewHolder.titleView.setText(title);
		// A scene counts as a draft if it has a draft or is not published, shown in red; only
		// published scenes without a draft show the grey published label.
		if (scene.isHas_draft() || !scene.isPublished()) {
			viewHolder.statusView.setText("草稿");
			viewHolder.statusView.setTextColor(Color.parseColor("#D20000"));
		} else {
			viewHolder.statusView.setText("已发布");
			viewHolder.statusView.setTextColor(Color.parseColor("#9d9d9d"));
		}
		
		final String sceneTitle = title;
		convertView.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				EditSceneContentActivity.start(context, scene.getStory_id(), scene.getId(), 
						EditSceneContentActivity.MODE_DEFAULT, sceneTitle);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// setListener must be called before a delete can be tapped. The adapter does not
				// remove the row itself; removeScene does that.
				listener.onSceneAction(scene,sceneTitle);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return convertView;
	}

	protected SceneActionListener listener;
	
	public interface SceneActionListener{
		public void onSceneAction(WriteScene scene,String sceneTitle);
	}
	
	public void setListener(SceneActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Swaps in the new list reference and redraws.
	 */
	public void setScenes(List<WriteScene> scenes) {
		this.scenes = scenes;
		notifyDataSetChanged();
	}

	/**
	 * Removes by equals and redraws; a null scene or a null list does nothing.
	 */
	public void removeScene(WriteScene scene) {
		if (scene != null && scenes != null) {
			scenes.remove(scene);
			notifyDataSetChanged();
		}
	}

	/**
	 * Does not call notifyDataSetChanged, so the new order shows only on the next refresh.
	 */
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}
}
