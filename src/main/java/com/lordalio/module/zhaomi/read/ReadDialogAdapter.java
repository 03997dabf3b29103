/*
 * Shows a list of read dialog lines as rows, each with an optional colored role name, and fades in
 * the newest row when a line is appended. appendDialog sets the shared animateLast flag and
 * refreshes the list. getView then animates only the last position, and DialogAnimationListener
 * clears the flag when the fade ends. A row whose dialog has a nonzero waiting value shows a
 * loading icon during the fade. With waiting 1, the icon keeps running about 1.2 seconds longer,
 * and then the text appears if the row still shows that position. setDialogs replaces the whole
 * list without animation.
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
import com.lordalio.content.db.model.ReadDialog;
import com.lordalio.module.common.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class ReadDialogAdapter extends BaseAdapter {

	private Context context;
	private List<ReadDialog> dialogs = new ArrayList<ReadDialog>();
	/**
	 * True from appendDialog until the last row's fade ends or setDialogs runs; getView reads it
	 * to decide whether to animate position size-1.
	 */
	private boolean animateLast;
	/**
	 * Optional outside listener that is told when each fade starts and ends; it may be null.
	 */
	Animator.AnimatorListener animatorListener;
	
	public ReadDialogAdapter(Context context, List<ReadDialog> dialogs) {
		this.context = context;
		// A null list becomes an empty one, so getView and appendDialog can use dialogs without a
		// null check.
		this.dialogs = dialogs == null ? new ArrayList<ReadDialog>() : dialogs;
	}

	@Override
	public int getCount() {
		return dialogs == null ? 0 : dialogs.size();
	}
	
	/**
	 * Each fade gets its own listener bound to one dialog, row holder and position, so the delayed
	 * reveal can check whether the row still shows that position.
	 */
	class DialogAnimationListener extends AnimatorListenerAdapter{
		final ReadDialog dialog;
		final ViewHolder holder;
		final int position;
		
		DialogAnimationListener(ReadDialog dialog, ViewHolder holder, int position) {
			this.dialog = dialog;
			this.holder = holder;
			this.position = position;
		}
		
		@Override
		public void onAnimationStart(Animator animation) {
			if(animatorListener != null){
				animatorListener.onAnimationStart(animation);
			}
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			// The fade has played; later redraws of the row show it as it is.
			animateLast = false;
			if(animatorListener!=null){
				animatorListener.onAnimationEnd(animation);
			}
			if(dialog.getWaiting() == 1){//如果显示等待
				AnimationDrawable icon = (AnimationDrawable)holder.loadingView.getDrawable();
				icon.start();//开始执行导演icon动画
				// 1200 ms after the fade ends, the runnable stops the icon, hides it and fills in
				// the text.
				holder.loadingView.postDelayed(new WaitingIconRunnable(icon), 1200);
			}
		}
		
		class WaitingIconRunnable implements Runnable{
			final AnimationDrawable icon;
			
			WaitingIconRunnable(AnimationDrawable icon) {
				this.icon = icon;
			}
			
			@Override
			public void run() {
				Object tag = holder.loadingView.getTag();
				// getView retags loadingView with its position on every bind, so a different tag
				// means the row now shows another item and must not be changed.
				if(tag!=null && tag.toString().equals(String.valueOf(position))){//View未被复用
					icon.stop();//停止icon动画
					holder.loadingView.setVisibility(View.GONE);
					holder.contentView.setText(dialog.getPublish_content());
				}
			}
		};
	}
	
	@Override
	public Object getItem(int position) {
		if(dialogs != null && position < dialogs.size()){
			return dialogs.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dialog, parent, false);
			vh.roleView = (TextView) convertView.findViewById(R.id.tv_role);
			vh.contentView = (TextView) convertView.findViewById(R.id.tv_content);;
			vh.loadingView = (ImageView) convertView.findViewById(R.id.iv_loading);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		ReadDialog dialog = dialogs.get(position);
		if(StringUtil.isBlank(dialog.getRole_name())){
			vh.roleView.setVisibility(View.GONE);
		}else{
			vh.roleView.setVisibility(View.VISIBLE);
			vh.roleView.setText(dialog.getRole_name());
			vh.roleView.setTextColor(ColorUtil.colorForName(context, dialog.getRole_name()));
		}
		vh.loadingView.setVisibility(View.GONE);
		// This tag is what WaitingIconRunnable compares against to detect that the row was reused.
		vh.loadingView.setTag(position);
		// Example: after appendDialog on a list of 5, only position 4 fades; positions 0 to 3 take
		// the else branch and show their text at once.
		if(animateLast && position == dialogs.size()-1){//是否对此Item执行动画
			if(dialog.getWaiting() == 0){//不显示等待，则立即显示内容
				vh.contentView.setText(dialog.getPublish_content());
			}else{//等待则显示图标，并在动画完成后执行后续动作
				vh.loadingView.setVisibility(View.VISIBLE);
				vh.contentView.setText("");
			}
			
			// The row starts fully transparent, so the 800 ms alpha animation from 0 to 1 does not
			// first flash the opaque row.
			convertView.setAlpha(0);
			ObjectAnimator animator = ObjectAnimator.ofFloat(convertView, "alpha", 0, 1);
			animator.setDuration(800);
			animator.addListener(new DialogAnimationListener(dialog, vh, position));
			animator.start();
		}else{
			vh.contentView.setText(dialog.getPublish_content());//直接显示内容
		}
		return convertView;
	}
	
	static class ViewHolder{
		public TextView roleView;
		public TextView contentView;
		public ImageView loadingView;
	}
	
	public void setDialogs(List<ReadDialog> dialogs){
		if(dialogs != null){
			// Copies into the adapter's own list rather than swapping the reference; a null
			// argument leaves the data unchanged.
			this.dialogs.clear();
			this.dialogs.addAll(dialogs);
			animateLast = false;
			this.notifyDataSetChanged();
		}
	}
	
	public void appendDialog(ReadDialog dialog){
		this.dialogs.add(dialog);
		// Set before notifyDataSetChanged so that the redraw it triggers animates the new last
		// row.
		animateLast = true;
		this.notifyDataSetChanged();
	}
	
	public void setAnimatorListener(Animator.AnimatorListener listener){
		this.animatorListener = listener;
	}
	
}
