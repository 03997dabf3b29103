/*
 * Lists weekly hot authors with avatar, nickname, representative work, tag chips and a follow
 * flag, and lets the user follow or unfollow from the row. A flag click builds a FollowManager
 * with a UserFollowCallback tied to that row's author; on success the callback flips the author's
 * relation string in place and calls notifyDataSetChanged, so getView redraws the flag from the
 * new value. Relations "0" and "2" show the add-follow drawable and send addFollow; "1" and "3"
 * show a followed drawable and send removeFollow. A click elsewhere on the row opens
 * UserInfoActivity with the author as an extra.
 */
package com.lordalio.module.discover.adapter.hotauthor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.discover.view.HotAuthorTagView;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class WeekHotAuthorAdapter extends BaseAdapter{

	private Context context;
	private List<HotAuthor> dataList = new ArrayList<HotAuthor>(); 
	private LayoutInflater mInflater;
	/**
	 * Replaced on every flag click, so it holds the manager of the latest request.
	 */
	private FollowManager followManager = null;
	
	public WeekHotAuthorAdapter(Context context){
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followManager=new FollowManager(context);
	}
	
	public void addData(ArrayList<HotAuthor> users){
		dataList.addAll(users);
		notifyDataSetChanged();
	}
	
	/**
	 * A null list is ignored and keeps the current rows; an empty list clears them and refreshes.
	 */
	public void setData(ArrayList<HotAuthor> users){
		if(users!=null){
			dataList.clear();
			if(users.size()>0)
				dataList.addAll(users);
			notifyDataSetChanged();
		}
		
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<HotAuthor> getDataList() {
		return dataList;
	}

	private class ItemHolder {
		AccountHeadView headView = null;
		TextView tvNickName = null;
		TextView tvMagnumOpus = null;
		View tagcontent = null;
		TextView tvFlag = null;
		View rootLayout = null;
		int position = 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// Read before the holder so the click listeners below can capture it as final.
		final HotAuthor author = dataList.get(position);
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.astroitem, null);
			holder.headView = (AccountHeadView) convertView.findViewById(R.id.accountHeadview);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.tvMagnumOpus = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
			// Cast to LinearLayout here but stored as View; the tag code below casts it back when
			// populating.
			holder.tagcontent = (LinearLayout) convertView.findViewById(R.id.tagcontent);
			holder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if (author != null) {
			holder.headView.setUser(author);
			holder.headView.setImgWH(60, 60);
			holder.position = position;
			String nickName=author.getNickName();
			if(StringUtil.isEmpty(nickName)){
				holder.tvNickName.setText("");
			}else{
				holder.tvNickName.setText(nickName);
			}
			
			// An empty representative work falls back to a fixed placeholder text; otherwise the
			// title is put inside 《》 after a label.
			holder.tvMagnumOpus.setText(StringUtil.isEmpty(author.getMagnumOpus())?"暂无作品":"代表作:《"+ author.getMagnumOpus()+"》");
			String relation=author.getRelation();
			// The flag is hidden when no relation is present. The logged-in
			// user's own entry never shows the follow flag.
			if(!StringUtil.isEmpty(relation)){
				if(AccountManager.getInstance().isLoginUser(author.getId())){
					holder.tvFlag.setVisibility(View.GONE);
				}else{
					holder.tvFlag.setVisibility(View.VISIBLE);
				}
				// A relation outside "0" to "3" sets no background, so the flag keeps the one the
				// recycled row last had.
				if(relation.equals("0")){
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				}
				if(relation.equals("1")){
					holder.tvFlag.setBackgroundResource(R.drawable.addedtofocus); 
				}
				if(relation.equals("2")){
					holder.tvFlag.setBackgroundResource(R.drawable.addtofocus);
				}
				if(relation.equals("3")){
					holder.tvFlag.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
				}
			}else{
				holder.tvFlag.setVisibility(View.GONE);
			}
			// Listeners are set on every bind, replacing those of the row's previous author, so a
			// recycled row acts on the author it now shows.
			holder.tvFlag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each click gets its own FollowManager and listener, so the result goes to
					// the row that was clicked.
					followManager=new FollowManager(context);
					followManager.setFollowListener(new UserFollowCallback(position,author));
					// Example: relation "2" sends addFollow; on success the callback turns it into
					// "3".
					if("0".equals(author.getRelation())||"2".equals(author.getRelation())){
						followManager.addFollow(author.getId()+"");
					}
					if("1".equals(author.getRelation())||"3".equals(author.getRelation())){
						followManager.removeFollow(author.getId()+"");
					}
				}
			});
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra(UserInfoActivity.USER, author);
					context.startActivity(intent);	
				}
			});
			// Tag views are built fresh on each bind and handed to ViewUtil.populateHotTagViews;
			// with no tags the container is hidden.
			ArrayList<BookTag> tags=author.hot_tags;
			ArrayList<HotAuthorTagView> tagViews = new ArrayList<HotAuthorTagView>();
			if(tags!=null){
				int size=tags.size();
				for(int i=0;i<size;i++){
					BookTag tag= tags.get(i);
					HotAuthorTagView tagv=new HotAuthorTagView(context, tag.getName(), 6, i);
					tagv.setTag(tag);
					tagViews.add(tagv);
				}
				
			}
			if (tagViews.size() > 0) {
				holder.tagcontent.setVisibility(View.VISIBLE);
				ViewUtil.populateHotTagViews((LinearLayout)holder.tagcontent, tagViews);
			} else {
				holder.tagcontent.setVisibility(View.GONE);
			}
			tagViews.clear();

		}
		return convertView;
	}
	
	/**
	 * Flips an author's relation after a follow or unfollow request succeeds, then refreshes the
	 * whole list.
	 */
	class UserFollowCallback implements FollowManager.FollowCallback {

		private HotAuthor user;
		private long position;
		private String relation;

		public UserFollowCallback(long position, HotAuthor user) {
			this.user = user;
			// The relation is captured when the click happens, so the flip is computed from the
			// state the user saw.
			this.relation = user.getRelation();
			this.position = position;
		}

		/**
		 * Maps 0↔1 and 2↔3. Each check reads the captured relation, not the user's, so setting "1"
		 * in the first branch does not trigger the second. A false result leaves the relation and
		 * the row untouched.
		 */
		@Override
		public void addFollow(boolean result) {
			if (result) {
				if (relation.equals("0")) {
					user.setRelation("1");
				}
				if (relation.equals("1")) {
					user.setRelation("0");
				}
				if (relation.equals("2")) {
					user.setRelation("3");
				}
				if (relation.equals("3")) {
					user.setRelation("2");
				}
				// user is the list's own object, changed in place. The refresh redraws its flag.
				notifyDataSetChanged();
			}		
		}

		@Override
		public void removeFollow(boolean result) {
			if (result) {
				if (relation.equals("0")) {
					user.setRelation("1");
				}
				if (relation.equals("1")) {
					user.setRelation("0");
				}
				if (relation.equals("2")) {
					user.setRelation("3");
				}
				if (relation.equals("3")) {
					user.setRelation("2");
				}
				notifyDataSetChanged();
			}
			
		}

	}
}
