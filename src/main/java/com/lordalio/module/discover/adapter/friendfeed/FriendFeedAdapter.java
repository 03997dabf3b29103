/*
 * Shows a feed of friends' activity, each a FriendStatus whose pinned item is a book
 * (PinnedItemBook) or a chapter (PinnedItemChapter). getView fills a row from the status and binds
 * its clicks. The avatar opens the user, and the embedded book and the whole row route by event
 * type to book info, chapter reading, page reading or a target. The heart toggles the favourite
 * through ReadOperHandler. On the user's own posts, a delete button asks to confirm and then runs
 * DelTask. handler receives favourite changes and DelTask removes deleted statuses, and both
 * redraw the list.
 */
package com.lordalio.module.discover.adapter.friendfeed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemBook;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemChapter;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.discover.feed.FriendFeedFragment;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.base.PreDrawTask;
import com.lordalio.module.reader.handle.ReadOperHandler;
import com.lordalio.util.ImageLoadUtil;

import java.util.ArrayList;

public class FriendFeedAdapter extends BaseAdapter implements ReadOperHandler.OperHandler
{
	private LayoutInflater inflater;
	private Context ctx;
	/**
	 * Constructed with this adapter as its OperHandler; handler below is that callback.
	 */
	private ReadOperHandler favhandler = null;

	private ArrayList<FriendStatus> datas = new ArrayList<FriendStatus>();

	public FriendFeedAdapter(Context ctx)
	{
		this.ctx = ctx;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		favhandler = new ReadOperHandler(this, ctx);
	}

	/**
	 * Replaces the content: null is ignored, an empty list clears the feed, and either non-null
	 * case redraws.
	 */
	public void setData(ArrayList<FriendStatus> friends)
	{
		if (friends != null)
		{
			datas.clear();
			if (friends.size() > 0)
			{
				datas.addAll(friends);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends; null is ignored, and an empty list still triggers a redraw.
	 */
	public void addData(ArrayList<FriendStatus> friends)
	{
		if (friends != null)
		{
			if (friends.size() > 0)
			{
				datas.addAll(friends);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Optional; when set, DelTask asks it to update its empty view after a deletion.
	 */
	FriendFeedFragment friendFragment;

	public void setFriendFragment(FriendFeedFragment fragment)
	{
		friendFragment = fragment;
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		CommentViewHolder holder;
		if (convertView == null)
		{
			holder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.discover_bookfeed_item, null);
			holder.root_layout = convertView.findViewById(R.id.feed_root_layout);
			holder.commentatorAvatar = (ImageView) convertView.findViewById(R.id.img_squre_commentator_avatar);
			holder.commentatorName = (TextView) convertView.findViewById(R.id.squre_commentator_name);
			holder.commentTime = (TextView) convertView.findViewById(R.id.squre_comment_time);
			holder.commentContent = (TextView) convertView.findViewById(R.id.squre_comment_content);
			holder.commentdes = (TextView) convertView.findViewById(R.id.book_feed_des);
			holder.referenceBook = convertView.findViewById(R.id.squre_comment_ref_book);
			holder.bookCover = (ImageView) convertView.findViewById(R.id.squre_comment_book_conver);
			holder.bookName = (TextView) convertView.findViewById(R.id.squre_comment_book_name);
			holder.bookAuthor = (TextView) convertView.findViewById(R.id.squre_comment_book_author_name);
			holder.bookInteractData = (TextView) convertView.findViewById(R.id.squre_comment_book_interact_data);
			holder.fav_img = (ImageView) convertView.findViewById(R.id.fav_img);
			holder.replyButton = (TextView) convertView.findViewById(R.id.btn_reply_squre_comment);
			convertView.setTag(holder);
		}
		else
		{
			holder = (CommentViewHolder) convertView.getTag();
		}

		final FriendStatus friendfeed = datas.get(position);

		// Every row expects friendfeed.user to be non-null.
		ImageLoadUtil.loadImage(holder.commentatorAvatar, friendfeed.user.getAvatar(), R.drawable.guest_large, true, true, 90);
		holder.commentatorName.setText(friendfeed.user.getNickName());
		holder.commentdes.setText(friendfeed.getEvent_description());
		if (StringUtil.isBlank(friendfeed.getText_content()))
		{
			holder.commentContent.setVisibility(View.GONE);
		}
		else
		{
			holder.commentContent.setVisibility(View.VISIBLE);
			holder.commentContent.setText(friendfeed.getText_content());
		}
		holder.commentTime.setText(DateFormatUtil.formatUpdateTime(friendfeed.getCreate_time()));
		holder.commentatorAvatar.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				BasicUser user = friendfeed.user;
				Intent intent = new Intent(ctx, UserInfoActivity.class);
				intent.putExtra(UserInfoActivity.USER, user);
				ctx.startActivity(intent);
			}

		});
		// Types other than book and chapter set none of the book fields, so a recycled row keeps
		// the previous item's book text and cover.
		String type = friendfeed.getType();
		if ("book".equals(type))
		{// book
			PinnedItemBook itemb = (PinnedItemBook) friendfeed.painned;
			ReadBook book = itemb.book;
			if (book != null)
			{
				// Each %Ns prints its value as a string at least N characters wide, so counts such
				// as 1200, 35 and 8 appear in full, in the order readers, comments, shelf count.
				String interactData = String.format("%1s阅读/%2s评论/%3s收藏",
						book.getReaderCount(), book.getCommentCount(), book.getBookShelfCount());
				holder.bookInteractData.setText(interactData);
				holder.bookInteractData.setVisibility(View.VISIBLE);
				holder.bookName.setText(book.getName());
				holder.bookAuthor.setText("by:" + book.getAuthor().getNickName());
				// The favourite drawable follows isbookFav, which handler updates after a toggle.
				holder.fav_img.setBackgroundResource(book.isbookFav() ? R.drawable.ysc : R.drawable.wsc);
				ImageLoadUtil.loadImage(holder.bookCover, book.getCoverUrl(), R.drawable.nocover, true, false, 0);
			}
			// Set on both branches because rows are recycled: book rows keep the author to one
			// line, and chapter rows show up to two lines of content with blanks replaced.
			holder.bookAuthor.setSingleLine(true);
		}
		else if ("chapter".equals(type))
		{// chapter
			PinnedItemChapter itemc = (PinnedItemChapter) friendfeed.painned;
			ReadBook book = itemc.getBook();
			if (book != null)
			{
				holder.fav_img.setBackgroundResource(book.isbookFav() ? R.drawable.ysc : R.drawable.wsc);
				ImageLoadUtil.loadImage(holder.bookCover, book.getCoverUrl(), R.drawable.nocover, true, false, 0);
			}
			// An empty chapter title shows a fixed placeholder.
			holder.bookName.setText(StringUtil.isEmpty(itemc.getTitle()) ? "无标题" : itemc.getTitle());
			holder.bookAuthor.setText(StringUtil.replaceBlank(itemc.getContent()));
			holder.bookInteractData.setVisibility(View.GONE);
			holder.bookAuthor.setSingleLine(false);
			holder.bookAuthor.setMaxLines(2);

		}

		// Routes by event type: 1 and 4 open book info, 2 and 5 open the chapter with its saved
		// progress reset, and 3 opens it without a reset. Each target casts painned, so types 1
		// and 4 need a PinnedItemBook and 2, 3 and 5 a PinnedItemChapter, or the click throws
		// ClassCastException; other types do nothing.
		holder.referenceBook.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int eventtype = friendfeed.getEvent_type();
				switch (eventtype)
				{
				case 1:
				case 4:
					gobookinfo(friendfeed);
					break;

				case 2:
				case 5:
					goreadchapter(friendfeed);
					break;

				case 3:
					goreadpage(friendfeed);
					break;

				default:
					break;
				}
			}

		});

		// The whole row routes differently from the embedded book: 1 and 2 follow the status's
		// target, 3 and 5 open the chapter, and 4 opens book info.
		holder.root_layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int eventtype = friendfeed.getEvent_type();
				switch (eventtype)
				{
				case 1:
				case 2:
					gotarget(friendfeed);
					break;
				case 3:
				case 5:
					goreadpage(friendfeed);
					break;
				case 4:
					gobookinfo(friendfeed);
					break;
				default:
					break;

				}
			}

		});

		holder.fav_img.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Chooses the book by the pinned item's class rather than getType, and asks for
				// the opposite of its current favourite state; rows with no book ignore the tap.
				ReadBook book = null;
				if (friendfeed.painned instanceof PinnedItemBook)
				{
					book = ((PinnedItemBook) friendfeed.painned).book;
				}
				else if (friendfeed.painned instanceof PinnedItemChapter)
				{
					book = ((PinnedItemChapter) friendfeed.painned).getBook();
				}
				if (book != null)
				{
					favhandler.doFav(!book.isbookFav(), book);
				}
			}

		});
		// The delete button is shown and bound only on statuses posted by the logged-in user.
		if (friendfeed.user.getId() == AccountManager.getInstance().getUcId())
		{
			holder.replyButton.setVisibility(View.VISIBLE);
			holder.replyButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setMessage("确定要删除?");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// The argument is not read by DelTask.
							new DelTask(friendfeed).execute("");
							dialog.dismiss();

						}
					});
					builder.setNeutralButton("取消", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					builder.show();
				}

			});
		}
		else
		{
			holder.replyButton.setVisibility(View.GONE);
		}
		return convertView;

	}

	/**
	 * Writes read progress 0 for this chapter of the book before opening ReadMainActivity;
	 * goreadpage builds the same intent but leaves stored progress as it is.
	 */
	private void goreadchapter(FriendStatus friendfeed)
	{
		PinnedItemChapter ic = ((PinnedItemChapter) friendfeed.painned);
		TyWorkReadIntent book = new TyWorkReadIntent();
		book.setBook(ic.getBook());
		book.setChapterId(ic.getId() + "");
		TangYuanSharedPrefUtils.getInstance().saveReadProgress(ic.getBook().getId(), ic.getId() + "", 0);
		Intent intent = new Intent(ctx, ReadMainActivity.class);
		intent.putExtra(ReadMainActivity.READ_DATA, book);
		ctx.startActivity(intent);

	}

	private void gotarget(FriendStatus friendfeed)
	{
		TargetManager.parseTarget(ctx, friendfeed.getTarget(), null);
	}

	private void gobookinfo(FriendStatus friendfeed)
	{
		Intent intent = new Intent(ctx, BookIntroductionActivity.class);
		intent.putExtra("book_data", ((PinnedItemBook) friendfeed.painned).book);
		ctx.startActivity(intent);
	}

	private void goreadpage(FriendStatus friendfeed)
	{
		PinnedItemChapter ic = ((PinnedItemChapter) friendfeed.painned);
		TyWorkReadIntent book = new TyWorkReadIntent();
		book.setBook(ic.getBook());
		book.setChapterId(ic.getId() + "");
		Intent intent = new Intent(ctx, ReadMainActivity.class);
		intent.putExtra(ReadMainActivity.READ_DATA, book);
		ctx.startActivity(intent);
	}

	@Override
	public void handler(boolean isFaved, String bid)
	{
		// Checks every row, because the same book can sit in several statuses, then sets each
		// match's fav flag to 1 or 0 and redraws once.
		int size = datas == null ? 0 : datas.size();
		for (int i = 0; i < size; i++)
		{

			FriendStatus friendfeed = datas.get(i);
			String type = friendfeed.getType();
			ReadBook book = null;
			if ("book".equals(type))
			{// book
				PinnedItemBook itemb = (PinnedItemBook) friendfeed.painned;
				book = itemb.book;
			}
			else if ("chapter".equals(type))
			{// chapter
				PinnedItemChapter itemc = (PinnedItemChapter) friendfeed.painned;
				book = itemc.getBook();
			}
			if (book != null && book.getId().equals(bid))
			{
				book.setFav(isFaved ? 1 : 0);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Deletes one status on the server; doInBackground returns false with errormsg set when the
	 * request throws ErrorMsgException, and onPostExecute applies the outcome.
	 */
	class DelTask extends PreDrawTask<String, Integer, Boolean>
	{
		FriendStatus friend = null;

		public DelTask(FriendStatus friend)
		{
			this.friend = friend;
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			try
			{
				DiscoverJAOImpl.instance.delbookfriendFeed(friend.getId());
			}
			catch (ErrorMsgException e)
			{
				// Kept for the failure toast in onPostExecute.
				errormsg = e.getErrorMsg();
				return false;
			}
			return true;
		}

		String errormsg = null;

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result)
			{
				// Removes the deleted status from the list, then redraws and lets the fragment
				// refresh its empty view; on failure the list is left as it was.
				datas.remove(friend);
				Toast.makeText(ctx, "删除成功", Toast.LENGTH_SHORT).show();
				FriendFeedAdapter.this.notifyDataSetChanged();
				if (null != friendFragment)
				{
					friendFragment.updateEmptyView();
				}
			}
			else
			{
				Toast.makeText(ctx, errormsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Caches a row's child views on its tag so recycled rows skip findViewById.
	 */
	class CommentViewHolder
	{
		View root_layout;
		ImageView commentatorAvatar;
		TextView commentatorName;
		TextView commentContent;
		TextView commentTime;
		TextView commentdes;
		ImageView fav_img;
		TextView lovePlusText;
		Button loveButton;
		TextView replyButton;
		// reference book
		View referenceBook;
		ImageView bookCover;
		TextView bookName;
		TextView bookAuthor;
		TextView bookInteractData;
	}
}
