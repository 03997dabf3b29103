/*
 * Binds each ReadScene into a list row that shows a scene title and a cover image. updateData
 * replaces the scene list and uses the first scene's story id to look up the story in the local
 * database. It caches that story's cover URL, which convert uses for any scene without its own
 * cover.
 */
package com.lordalio.module.zhaomi.read;

import android.content.Context;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;

import java.util.List;

public class ReadSceneAdapter extends ViewHolderAdapter<ReadScene>{

	/**
	 * Holds the fallback cover from the story of the first scene in the last non-empty update. It
	 * stays null until such an update runs, and keeps its old value if a later lookup finds no
	 * story.
	 */
	private String coverUrl;
	
	public ReadSceneAdapter(Context context, List<ReadScene> scenes) {
		this(context, scenes, R.layout.read_scene_list_item);
	}

	public ReadSceneAdapter(Context context, List<ReadScene> scenes, int layoutId) {
		super(context, scenes, layoutId);
	}

	/**
	 * Returns the adapter's own backing list, not a copy.
	 */
	public List<ReadScene> getScenes(){
		return mDatas;
	}
	@Override
	public void convert(ViewHolder holder, ReadScene scene) {
		if(StringUtil.isBlank(scene.getTitle())){
			// Untitled scenes get a numbered label built from the row position plus one, so
			// position 0 shows number 1.
			holder.setText2(R.id.story_scene_name_textview, "第"+(holder.getPosition()+1)+"幕");
		}else{
			holder.setText2(R.id.story_scene_name_textview, scene.getTitle());
		}
		ImageView contentView = holder.getView(R.id.story_scene_cover_imageview);
		// The cover is chosen in order: the scene's own URL, then the cached story cover, then
		// null, with the default square drawable passed as the fallback.
		String url = null;
		if(StringUtil.isNotBlank(scene.getCover_url())){
			url = scene.getCover_url();
		}else if(StringUtil.isNotBlank(coverUrl)){
			url = coverUrl;
		}
		ImageLoadUtil.displayImage(contentView, url , R.drawable.default_img_square_medium);
	}
	
	@Override
	public void updateData(List<ReadScene> scenes){
		// A null list is ignored. An empty list clears the rows but leaves coverUrl unchanged.
		if(scenes != null){
			this.mDatas.clear();
			this.mDatas.addAll(scenes);
			if(scenes.size()>0){
				ReadScene scene = scenes.get(0);
				ReadStory story = DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().getStoryByID(scene.getStory_id());
				if(story != null){
					coverUrl = story.getCover_url();
				}
			}
			notifyDataSetChanged();
		}
	}
}
