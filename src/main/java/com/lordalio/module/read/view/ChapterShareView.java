/*
 * Shows seven share targets in a four-column grid and, on a tap, copies the values of the
 * registered ShareContextListener into a Bundle that is sent to WXEntryActivity, or passes the
 * share URL to ShareClient.share_copy. initview installs the click handler, starts a background
 * fetch of share templates when none is cached, and sets the adapter. Until setShareContext is
 * called, a tap only shows a toast. Icons, labels and share types are picked by grid position from
 * parallel arrays, and skinTheme selects the icon set and label colour. The targets at positions
 * 1–3 need their provider bound first; if it is not, they log in through AuthResponse, which
 * starts the share when login completes.
 */
package com.lordalio.module.read.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.sharekit.bind.AuthDialogError;
import com.ixneren.gluepudding.sharekit.bind.AuthException;
import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.sharekit.shareclient.WXShare;
import com.lordalio.R;
import com.lordalio.content.bean.share.ShareContent;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.module.share.ShareMessageManager;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.wxapi.WXEntryActivity;

public class ChapterShareView extends GridView {
	private Context context;
	
	private ShareContextListener sharecontext;//分享回调
	
	private ShareItemsMenuAdapter itemsAdapter;
	private ShareMessageManager shareMessageManager;
	private int skinTheme;
	// 白天皮肤
	int[] drawids_daytime = { R.drawable.book_friend_1, R.drawable.tx,
			R.drawable.qq, R.drawable.xl, R.drawable.wx,
			R.drawable.pyq, R.drawable.copy };
	
	// 夜晚皮肤
	int[] drawids_night = { R.drawable.book_friend_1, R.drawable.night_qzone, R.drawable.tengxun_night,
                       R.drawable.night_weibo,
                    		   R.drawable.night_weixin_hy, R.drawable.night_weixin_pyq, R.drawable.copy };
	
	String[] labels = {"书友动态", 
	 		 		  "QQ空间",
	 		 		  "QQ好友",
			 		  "新浪微博",
			 		  "微信好友",
			 		  "朋友圈",
			 		  "复制链接" };
	
	
	/**
	 * Holds the Bundle built by the most recent tap; startShareContext sends whatever is here,
	 * including after a later login completes.
	 */
	Bundle shareData = null;
	
	
	
	public ChapterShareView(Context context, AttributeSet attrs) {		
		super(context, attrs);
		initview(context);
	}
	
	public ChapterShareView(Context context) {
		super(context);
		initview(context);
	}
	
	
	public void setShareContext(ShareContextListener sharelistener){
		sharecontext = sharelistener;
	}
	/**
	 * Builds the analytics event name from the grid position and tags it with the login state;
	 * position must be 0–6 to index shareItemName. For example, position 3 gives
	 * read_middle_page_share_to_sina_weibo.
	 */
	private void recordShareEvent(int itemPosition){
		String[] shareItemName = {"friend_feed", "qq_zone", "qq_friend", "sina_weibo", "weixin_friend",
				"weixin_timeline", "copy_link" };
		String eventName = "read_middle_page_share_to_" + shareItemName[itemPosition];
		AnalyticsTools.onEvent(context, eventName, "is_login", String.valueOf(AccountManager.getInstance().isLogined()));
	}
	public void initview(Context ctx){
		this.context = ctx;
		skinTheme = TangYuanSharedPrefUtils.getInstance().getSceneMode(ReadConfig.MODE_DAY);
		// The cast requires this view to be built with an Activity context; any other context
		// throws ClassCastException.
		ShareClient.getInstance().updateContext((Activity) ctx);
		shareMessageManager = ShareMessageManager.getInstance(context);
		setNumColumns(4);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener there is no data to share, so only a toast is shown.
				if (sharecontext == null) {
					Toast.makeText(getContext(), "请填写内容", Toast.LENGTH_SHORT).show();
				} else {
					shareData = new Bundle();
					shareData.putInt("share_position", sharecontext.getSharePosition());
					shareData.putString("share_title", sharecontext.getShareTitle());
					shareData.putString("bookname", sharecontext.getBookName());
					shareData.putString("booksummary", sharecontext.getBookSummary());
					shareData.putString("chaptertitle", sharecontext.getChapterTitle());
					shareData.putString("loadchapterurl", sharecontext.getChapterUrl());
					shareData.putString("imagelocalpath", sharecontext.getShareImageLocalPath());
					shareData.putString("imageurl", sharecontext.getShareImageurl());
					shareData.putString("shareurl", sharecontext.getShareUrl());
					shareData.putString("callbackid", sharecontext.getCallbackId());
					shareData.putString("share_content", sharecontext.getShareMessage());
					shareData.putString("bookid", sharecontext.getBookId());
					shareData.putString("chapterid", sharecontext.getChapterId());

					if(context!=null){
						shareData.putString("shareuisource", context.getClass().toString());
					}
					// For share position 518, share_type 264 is set first, and the switch below
					// then replaces it for grid positions 0–5; for share position 519, the tap is
					// recorded in analytics instead.
					if (sharecontext.getSharePosition() == 518) {
						shareData.putInt("share_type", 264);
					}else if(sharecontext.getSharePosition() == 519){
						recordShareEvent(position);
					}
				 switch (position) {
					case 0:
						shareData.putInt("share_type", 265);
						break;
					case 1:
						shareData.putInt("share_type", 258);
						break;
					case 2:
						shareData.putInt("share_type", 259);
						break;
					case 3:
						shareData.putInt("share_type", 257);
						break;
					case 4:
						// Positions 4 and 5 stop here when WXShare reports the app is not
						// installed, so no intent is started.
						if(!WXShare.getinsetnce(getContext()).getwxapi().isWXAppInstalled()){
							Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
							return;
						}
						shareData.putInt("share_type", 262);
						break;
					case 5:
						if(!WXShare.getinsetnce(getContext()).getwxapi().isWXAppInstalled()){
							Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
							return;
						}
						shareData.putInt("share_type", 261);
						break;
					// Copy link never opens the share activity; it returns after handing the share
					// URL to ShareClient.
					case 6:
						ShareClient.getInstance().share_copy(sharecontext.getShareUrl());
						return;
					default:
						break;
					}
					
			     // Position 3 uses the "sina" provider and positions 1 and 2 the "qq" provider. If
			     // redy returns true, the share starts now; otherwise login runs and AuthResponse
			     // continues later. Positions 0, 4 and 5 start at once.
			     try {	
				   if(position==3){
				    if(ShareClient.getInstance().redy("sina", TangYuanSharedPrefUtils.getInstance())){
				    	startShareContext();
				    }else{
						ShareClient.getInstance().login("sina", new AuthResponse(), TangYuanSharedPrefUtils.getInstance());
				       }   
					} else if(position == 1 || position == 2){
					  if(ShareClient.getInstance().redy("qq", TangYuanSharedPrefUtils.getInstance())){
						  startShareContext();
					   }else{
						 ShareClient.getInstance().login("qq", new AuthResponse(), TangYuanSharedPrefUtils.getInstance());
					   }
				      }else {
					   startShareContext();
				      }
			     } catch (Exception e) {
			    	 
			     }
				}
				
			}
		});
		
		// Runs off the UI thread; if getshareContentTemplate(258, 514) returns null, the manager
		// is asked to fetch the share messages remotely.
		new Thread(){
			@Override
			public void run() {
				try {
					ShareContent ms = shareMessageManager.getshareContentTemplate(258, 514);
					if(ms==null){
						shareMessageManager.remoteShareMessage();
					}
				} catch (Exception e) {
					
				}	
			}
		}.start();
		itemsAdapter = new ShareItemsMenuAdapter(context, skinTheme);
		this.setAdapter(itemsAdapter);
	}

	
	

	/**
	 * Refreshes the label color and the skinTheme field that getView uses to pick icons.
	 */
	public void setmode(int skinTheme) {
		// Stored before the adapter refresh, because the redraw triggered by notifyDataSetChanged
		// reads this field in getView.
		this.skinTheme = skinTheme;
		itemsAdapter.updateSkinTheme(skinTheme);
	}	
	
	/**
	 * Used for every target except copy link, sending shareData under the extra "sharedata".
	 */
	private void startShareContext(){
		Intent intent = new Intent(getContext(), WXEntryActivity.class);
		intent.putExtra("sharedata", shareData);
		getContext().startActivity(intent);
	}
	
	/**
	 * Draws each grid cell from the outer class's icon and label arrays, using the text colour
	 * resource that matches the current theme.
	 */
	class ShareItemsMenuAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		private int shareItemTextColorResId;
		
		public ShareItemsMenuAdapter(Context context, int skinTheme) {
			inflater = LayoutInflater.from(context);
			loadShareItemTextColorBySkinTheme(skinTheme);
		}
		
		/**
		 * An unmatched theme keeps the previously set colour resource id, which is 0 if none has
		 * been set yet.
		 */
		private void loadShareItemTextColorBySkinTheme(int skinTheme){
			switch (skinTheme) {
			case ReadConfig.MODE_DAY:
				shareItemTextColorResId = R.color.reader_transit_page_day_share_item_txt_color;
				break;
			case ReadConfig.MODE_NIGHT:
				shareItemTextColorResId = R.color.reader_transit_page_night_share_item_txt_color;
				break;
			case 69635:
				shareItemTextColorResId = R.color.reader_transit_page_yellow_share_item_txt_color;
				break;
			case 69636:
				shareItemTextColorResId = R.color.reader_transit_page_green_share_item_txt_color;
				break;
			case 69637:
				shareItemTextColorResId = R.color.reader_transit_page_pink_share_item_txt_color;
				break;
			case 69638:
				shareItemTextColorResId = R.color.reader_transit_page_blue_share_item_txt_color;
				break;
			default:
				break;
			}
		}
		
		public void updateSkinTheme(int skinTheme) {
			loadShareItemTextColorBySkinTheme(skinTheme);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Seven items, counted from the day icon array; the night icons and labels must keep
			// the same length and order.
			return drawids_daytime.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new item view on every call rather than reusing convertView.
			convertView = inflater.inflate(R.layout.item_grid_read_chapter_share_menu, null);
			ImageView icon = (ImageView) convertView.findViewById(R.id.img);
			// Only MODE_NIGHT uses the night icons; every other theme, coloured ones included,
			// uses the day set.
			if (skinTheme == ReadConfig.MODE_NIGHT) {
				icon.setBackgroundResource(drawids_night[position]);
			}else{
				icon.setBackgroundResource(drawids_daytime[position]);
			}
			
			TextView label = (TextView) convertView.findViewById(R.id.title);
			label.setText(labels[position]);
			label.setTextColor(getContext().getResources().getColor(shareItemTextColorResId)); 
			return convertView;
		}
	}

	/**
	 * Login callback: only onComplete goes on to the share with the stored shareData, while an
	 * exception, dialog error or cancel just shows a toast.
	 */
	class AuthResponse implements AuthListener {

		@Override
		public void onWeiboException(AuthException e) {
			Toast.makeText(getContext(), "绑定失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(AuthDialogError e) {
			Toast.makeText(getContext(), "绑定失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Bundle values) {
			startShareContext();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getContext(), "绑定失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
