/*
 * Shows seven share targets as a grid in the reader. A tap copies the chapter's share fields from
 * the ShareContextListener into the shareData Bundle and adds a share_type code for that item. It
 * then copies the link directly, or checks sign-in under the "sina" or "qq" key first, or starts
 * WXEntryActivity with the bundle. If sign-in is needed, AuthResponse resumes the share once it
 * completes. Construction also starts a background thread that fetches share templates when a
 * cached one is missing. Icons and label colours follow a scene mode read from preferences and
 * later changed through setmode.
 */
package com.lordalio.module.reader.view;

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
	private int skinTheme;
	
	private ShareItemsMenuAdapter itemsAdapter;
	
	/**
	 * Null until setShareContext is called; a tap before then only shows a toast and shares
	 * nothing.
	 */
	private ShareContextListener sharecontext;
	
	private ShareMessageManager shareMessageManager;
	
	public ChapterShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview(context);
	}

	public ChapterShareView(Context context) {
		super(context);
		initview(context);
	}
	
	public void setShareContext(ShareContextListener sharelistener) {
		sharecontext = sharelistener;
	}
	
	/**
	 * itemPosition indexes the name array, which follows the grid order, so position 4 gives
	 * "read_middle_page_share_to_weixin_friend". The login state is sent as the string "true" or
	 * "false".
	 */
	private void recordShareEvent(int itemPosition){
		String[] shareItemName=new String[]{"friend_feed","qq_zone","qq_friend","sina_weibo","weixin_friend","weixin_timeline","copy_link"};
		String eventName="read_middle_page_share_to_"+shareItemName[itemPosition];
		AnalyticsTools.onEvent(context, eventName, "is_login",String.valueOf(AccountManager.getInstance().isLogined()));
	}
	
	public void initview(Context ctx){
		this.context = ctx;
		// 69633 is the daytime scene mode
		skinTheme=TangYuanSharedPrefUtils.getInstance().getSceneMode(ReadConfig.MODE_DAY);
		// The context is cast to Activity, so building this view from any other kind of context
		// throws ClassCastException.
		ShareClient.getInstance().updateContext((Activity)ctx);
		shareMessageManager = ShareMessageManager.getInstance(context);
		
		// Seven items in four columns give two rows, of four and three items.
		setNumColumns(4);
		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				if(sharecontext==null){
					Toast.makeText(getContext(), "请填写内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// A fresh bundle is made on every tap and kept in a field, because
				// startShareContext reads it later, possibly after a sign-in round trip through
				// AuthResponse.
				shareData=new Bundle();
				shareData.putInt("share_position", sharecontext.getSharePosition());
				shareData.putString("share_title",sharecontext.getShareTitle());
				shareData.putString("bookname", sharecontext.getBookName());
				shareData.putString("booksummary", sharecontext.getBookSummary());
				shareData.putString("chaptertitle", sharecontext.getChapterTitle());
				shareData.putString("loadchapterurl", sharecontext.getChapterUrl());
				shareData.putString("imagelocalpath", sharecontext.getShareImageLocalPath());
				shareData.putString("imageurl", sharecontext.getShareImageurl());
				shareData.putString("shareurl", sharecontext.getShareUrl());
				shareData.putString("callbackid", sharecontext.getCallbackId());
				shareData.putString("share_content", sharecontext.getShareMessage());
				shareData.putString("bookid",sharecontext.getBookId());
				shareData.putString("chapterid",sharecontext.getChapterId());
				if(context!=null){
					shareData.putString("shareuisource", context.getClass().toString());
				}
				if(sharecontext.getSharePosition()==518){
					shareData.putInt("share_type", 264);
				}
				else if(sharecontext.getSharePosition()==519){
					// The event is recorded before the install checks below, so it is logged even
					// when the share then stops at a toast.
					recordShareEvent(position);
				}
				// share_type codes per grid item
				switch (position) {
				case 0:
					shareData.putInt("share_type", 265);
					break;
				case 1:
					shareData.putInt("share_type",258);
					break;
				case 2:
					shareData.putInt("share_type",259);
					break;
				case 3:
					shareData.putInt("share_type",257);
					break;
				case 4:
					// Items 4 and 5 stop with a toast when the check reports the app missing, so
					// no activity is started.
					if(!WXShare.getinsetnce(getContext()).getwxapi().isWXAppInstalled()){
						Toast.makeText(getContext(), "请先安装微信",Toast.LENGTH_SHORT).show();
						return;
					}
					shareData.putInt("share_type",262);
					break;
				case 5:
					if(!WXShare.getinsetnce(getContext()).getwxapi().isWXAppInstalled()){
						Toast.makeText(getContext(), "请先安装微信",Toast.LENGTH_SHORT).show();
						return;
					}
					shareData.putInt("share_type",261);
					break;
				case 6:
					// Copying the link uses only the share URL and returns before the bundle is
					// ever used.
					ShareClient.getInstance().share_copy(sharecontext.getShareUrl());
					return;
				default:
					break;
				}
				try {
					// redy checks the stored sign-in for the key. If there is none, login is
					// started with an AuthResponse, and its onComplete calls startShareContext, so
					// the share continues after sign-in. Items 0, 4 and 5 start directly.
					if (position == 3) {
						if(ShareClient.getInstance().redy("sina", TangYuanSharedPrefUtils.getInstance())==true)
							startShareContext();
						else
							ShareClient.getInstance().login("sina", new AuthResponse(), TangYuanSharedPrefUtils.getInstance());
					}else if(position==1||position==2){
						if(ShareClient.getInstance().redy("qq", TangYuanSharedPrefUtils.getInstance())==true)
							startShareContext();
						else
							ShareClient.getInstance().login("qq", new AuthResponse(), TangYuanSharedPrefUtils.getInstance());
					}else{
						startShareContext();
					}
				} catch (Exception e) {
					
				}
			}
		});
		// The template lookup and the remote fetch run off the UI thread. Any exception is caught
		// and dropped, which leaves the templates unfetched.
		new Thread(){
			public void run(){
				try{
					ShareContent ms=shareMessageManager.getshareContentTemplate(258,514);
					if(ms==null){
						shareMessageManager.remoteShareMessage();
					}
				}catch(Exception e){
				}
			}
		}.start();		
		
		// The adapter is created after skinTheme is read, so the first drawing uses the stored
		// mode.
		itemsAdapter = new ShareItemsMenuAdapter(context,skinTheme);
		setAdapter(itemsAdapter);
	}	
	/**
	 * Both the field and the adapter must be updated: the field picks the icon set and the adapter
	 * picks the text colour.
	 */
	public void setmode(int mode){
		skinTheme = mode;
		itemsAdapter.updateSkinTheme(mode);
		
	}
	/**
	 * Indexed by grid position, so this array must keep the same order as drawids_night, labels
	 * and the names in recordShareEvent.
	 */
	int[] drawids_daytime={
			R.drawable.book_friend_1,
			R.drawable.tx,
			R.drawable.qq,
			R.drawable.xl,
			R.drawable.wx,
			R.drawable.pyq,
			R.drawable.copy
	};
	
	int[] drawids_night={
			R.drawable.book_friend_1,
			R.drawable.night_qzone,
			R.drawable.tengxun_night,
			R.drawable.night_weibo,
			R.drawable.night_weixin_hy,
			R.drawable.night_weixin_pyq,
			R.drawable.copy
	};
	
	String[] labels={
			"书友动态","QQ空间","QQ好友","新浪微博","微信好友","朋友圈","复制链接"
	};

	/**
	 * Shared by the click handler, startShareContext and AuthResponse; it is null until the first
	 * tap.
	 */
	Bundle shareData=null;
	
	/**
	 * The whole bundle travels under the "sharedata" extra, and WXEntryActivity is started for
	 * every share target.
	 */
	private void startShareContext(){
		Intent intent=new Intent(getContext(),WXEntryActivity.class);
		intent.putExtra("sharedata", shareData);
		getContext().startActivity(intent);
	}
	
	/**
	 * All three failure callbacks show the same toast; only onComplete continues the share.
	 */
	class AuthResponse implements AuthListener {

		@Override
		public void onWeiboException(AuthException e) {
			Toast.makeText(getContext(),"绑定失败",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(AuthDialogError e) {
			Toast.makeText(getContext(),"绑定失败",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Bundle values) {
			startShareContext();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getContext(),
					"绑定失败",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	class ShareItemsMenuAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		private int shareItemTextColorResId;
		
		public ShareItemsMenuAdapter(Context context, int skinTheme) {
			inflater = LayoutInflater.from(context);
			loadShareItemTextColorBySkinTheme(skinTheme);
		}
		
		// scene modes: 69633 day, 69634 night, 69635 yellow, 69636 green, 69637 pink, 69638 blue
		private void loadShareItemTextColorBySkinTheme(int skinTheme){
			// A mode outside these six cases keeps the previous colour id.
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
			}
		}
		
		public void updateSkinTheme(int skinTheme){
			loadShareItemTextColorBySkinTheme(skinTheme);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The daytime array sets the item count, which is seven.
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
			// A new view is inflated on every call, and convertView is not reused.
			View view=inflater.inflate(R.layout.item_grid_read_chapter_share_menu, null);
			ImageView icon=(ImageView)view.findViewById(R.id.img);
			// The icon set follows the skinTheme field, read in initview and updated by setmode,
			// and the text colour follows the mode last passed to updateSkinTheme.
			if(skinTheme==ReadConfig.MODE_NIGHT){
				icon.setBackgroundResource(drawids_night[position]);				
			}else{
				icon.setBackgroundResource(drawids_daytime[position]);				
			}
			TextView label=(TextView) view.findViewById(R.id.title);
			label.setText(labels[position]);		
			// The colour resource is looked up again on each call, so a theme change shows on the
			// next redraw.
			label.setTextColor(getContext().getResources().getColor(shareItemTextColorResId));
			return view;
		}		
	}
}
