/*
 * Shows a list of WriteDialog lines, each with an optional coloured role name and its draft text.
 * addDialog appends a line and sets a flag, so the next bind of the last row fades it in over 800
 * ms. When the fade ends, the flag is cleared and any listener set through setAnimationListener is
 * told. A line whose waiting value is 1 then plays a loading animation for 1200 ms before its text
 * appears. The loading view's tag records the position the row was last bound to, so delayed work
 * can tell whether the row was reused.
 */
package com.lordalio.module.zhaomi.read;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.db.model.WriteDialog;
import com.lordalio.module.common.util.NameColorUtil;

import java.util.ArrayList;
import java.util.List;

public class WriteDialogAdapter extends BaseAdapter {
	private Context context;
	private List<WriteDialog> dialogs = new ArrayList<WriteDialog>();
	/**
	 * Set by addDialog and cleared when a fade ends. While it is set, binding the last position
	 * plays the fade.
	 */
	private boolean animateNewItem;
	/**
	 * Optional external listener that receives the start and end of each row fade.
	 */
	Animator.AnimatorListener animationListener;
	
	public WriteDialogAdapter(Context context,List<WriteDialog> dialogs){
		this.context = context;
		this.dialogs = dialogs == null ? new ArrayList<WriteDialog>() : dialogs;
	}
	
	@Override
	public int getCount() {
		return dialogs == null ? 0 : dialogs.size();
	}

	@Override
	public Object getItem(int i) {
		return (dialogs == null || i >= dialogs.size()) ? null : dialogs.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		ViewHolder holder = null;

		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.write_scene_custom_list_item, viewgroup, false);

			holder.nameView = (TextView) view
					.findViewById(R.id.write_scene_custom_list_item_role_name_textview);
			holder.contentView = (TextView) view
					.findViewById(R.id.write_scene_custom_list_item_content_textview);
			holder.loadingView = (ImageView) view.findViewById(R.id.write_scene_custom_list_item_content_loading_view);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final View itemView = view;
		
		final WriteDialog dialog = dialogs.get(i);
		
		// Rows with no role name hide the name view and show only the content.
		if(StringUtil.isBlank(dialog.getRole_name())){
			holder.nameView.setVisibility(View.GONE);
		}else{
			holder.nameView.setVisibility(View.VISIBLE);
			holder.nameView.setText(dialog.getRole_name());
			//根据名字确定一个色值
			holder.nameView.setTextColor(NameColorUtil.getColor(context, dialog.getRole_name()));
		}
		holder.loadingView.setVisibility(View.GONE);
		// Every bind hides the loading view and stamps it with the current position, which
		// StopLoadingRunnable checks later.
		holder.loadingView.setTag(i);
		
		if(animateNewItem && i == dialogs.size()-1){
			// A waiting value of 0 shows the text at once. Any other value blanks the text and
			// shows the loading view, but onAnimationEnd starts the loading animation only when
			// waiting is exactly 1.
			if(dialog.getWaiting() == 0){
				holder.contentView.setText(dialog.getDraft_content());
			}else{
				holder.loadingView.setVisibility(View.VISIBLE);
				holder.contentView.setText("");
			}
			
			// Alpha is set to 0 before the start, so the row is not drawn fully opaque before the
			// animator's first frame.
			itemView.setAlpha(0f);
			ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "alpha", 0f, 1f);
			animator.setDuration(800);
			animator.addListener(new ItemAnimatorListener(this, dialog, holder, i));
			animator.start(); 
		}else{
			holder.contentView.setText(dialog.getDraft_content());
		}
		return itemView;
	}

	class ItemAnimatorListener extends AnimatorListenerAdapter {
		final WriteDialog dialog;
		final ViewHolder holder;
		final WriteDialogAdapter adapter;
		final int position;
		ItemAnimatorListener(WriteDialogAdapter adapter, WriteDialog dialog,ViewHolder holder,int position){
			this.adapter = adapter;
			this.dialog = dialog;
			this.holder = holder;
			this.position = position;
		}
		@Override
		public void onAnimationEnd(Animator animation) {
			// The fade has played; later redraws of the row show it as it is.
			adapter.animateNewItem = false;
			if(adapter.animationListener != null){
				adapter.animationListener.onAnimationEnd(animation);
			}
			if(dialog.getWaiting() == 1){
				// The loading view's drawable must be an AnimationDrawable for this cast to
				// succeed.
				final AnimationDrawable drawable = (AnimationDrawable) holder.loadingView.getDrawable();
				drawable.start();
				// The draft text is filled in only after the 1200 ms delay, by the runnable.
				holder.loadingView.postDelayed(new StopLoadingRunnable(this, drawable), 1200);
			}
		}
		@Override
		public void onAnimationStart(Animator animation) {
			if(adapter.animationListener != null){
				adapter.animationListener.onAnimationStart(animation);
			}
		}
		class StopLoadingRunnable implements Runnable{
			final ItemAnimatorListener listener;
			final AnimationDrawable drawable;
			StopLoadingRunnable(ItemAnimatorListener listener,AnimationDrawable drawable){
				this.listener = listener;
				this.drawable = drawable;
			}
			@Override
			public void run() {
				Object obj = listener.holder.loadingView.getTag();
				// If the row view has been rebound to another position, its tag no longer matches,
				// and the runnable leaves the reused row untouched. The tag is an Integer, so it
				// is compared through its string form.
				if(obj == null || !obj.toString().equals(String.valueOf(listener.position))){
					return;
				}
				drawable.stop();
				listener.holder.loadingView.setVisibility(View.GONE);
				listener.holder.contentView.setText(listener.dialog.getDraft_content());
			}
		}
	}

	public void addDialog(WriteDialog dialog){
		dialogs.add(dialog);
		// Because of this flag, only the row at the new last position animates on the rebind that
		// notifyDataSetChanged triggers.
		animateNewItem = true;
		notifyDataSetChanged();
	}
	public void setAnimationListener(Animator.AnimatorListener listener){
		animationListener = listener;
	}
	static class ViewHolder {
		public TextView nameView;
		public TextView contentView;
		public ImageView loadingView;
	}

}
