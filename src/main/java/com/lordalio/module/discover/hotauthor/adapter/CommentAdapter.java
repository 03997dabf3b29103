/*
 * Shows comments in a list, each row with the comment text, a formatted release time and the
 * author's nickname. Rows reuse views through a holder kept in the view's tag. A reply button on
 * each row opens the reply list for that comment, passing its id under the "commentid" extra. The
 * list is held by reference, so a caller that changes it must call notifyDataSetChanged itself.
 */
package com.lordalio.module.discover.hotauthor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.Comment;
import com.lordalio.module.comment.CommentRevertListActivity;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Comment> comments;
	public CommentAdapter(Context context,List<Comment> comments){
		this.context = context;
		this.comments = comments;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		
		final Comment comment = comments.get(position);
		CommentViewHolder holder = null;
		// The holder caches the four child views on first inflation, so recycled rows skip the
		// findViewById lookups.
		if(convertView == null){
			holder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.activity_elite_item, null);
			holder.timeView = (TextView)convertView.findViewById(R.id.txt_time);
			holder.contentView = (TextView)convertView.findViewById(R.id.txt_context);
			holder.nameView = (TextView)convertView.findViewById(R.id.txt_name);
			holder.revertButton = convertView.findViewById(R.id.replybutton);
			convertView.setTag(holder);
		}else{
			holder = (CommentViewHolder)convertView.getTag();
		}
		if(comment != null){
			holder.contentView.setText(comment.getContent());
			holder.timeView.setText(DateFormatUtil.formatUpdateTime(comment.getReleaseTime()));
			holder.nameView.setText(comment.getAuthor().getNickName());
			// A new listener is set on every bind, so a recycled row's button targets the comment
			// it now shows, not the one it first held.
			holder.revertButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent  = new Intent(context , CommentRevertListActivity.class);
					intent.putExtra("commentid",comment.getId());
					context.startActivity(intent);
				}
			});
		}
	
		return convertView;
	}
	
	public void notifyPosition(int position){
		
	}
	
	private class CommentViewHolder{
		TextView contentView;
		TextView timeView;
		TextView nameView;
		View revertButton;
	}

}
