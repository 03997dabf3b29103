/*
 * Builds and lays out a grid of share buttons and turns a click into a share request. Construction
 * runs initview, which may swap the id and icon arrays for a shorter set (the compact attribute,
 * or PackageUtil.canShare returning false). addCells then creates one TextView per id, all sharing
 * one ShareClickListener. A background thread loads the share config when ShareManager returns no
 * content for the values it checks. On a click the listener copies the current ShareInfo into
 * shareBundle and adds a share_type for the button. It then either hands off directly (copy link,
 * SMS) or starts WXEntryActivity with the bundle, after a login for the SINA id when one is
 * needed.
 */
package com.lordalio.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.sharekit.bind.AuthDialogError;
import com.ixneren.gluepudding.sharekit.bind.AuthException;
import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.sharekit.shareclient.WXShare;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.toast.ToastUtil;
import com.lordalio.wxapi.WXEntryActivity;

import java.util.ArrayList;

/**
 * Grid of share buttons, four per row, built from the parallel arrays below. setmode and
 * setShareTypes find entries in those arrays by view id, so the arrays must stay in the same
 * order as each other.
 */
public class ShareView extends LinearLayout {

    private int cellWidth;
    /**
     * Starts at 70 dp and can be changed through setCellHeight; onMeasure and onLayout both size
     * rows from it.
     */
    private int cellHeight = DisplayUtil.dip2px(getContext(), 70);
    /**
     * Added only between cells of the same row in onLayout; 0 dp here, so cells touch.
     */
    private int cellGap = DisplayUtil.dip2px(getContext(), 0);
    private ShareInfo shareInfo;

    private Context context;
    /**
     * Set from the styled attribute in the attribute constructor; the code-only constructor leaves
     * it false.
     */
    private boolean compact = false;
    private ShareManager shareManager;

    /**
     * Index i of shareIds, shareIcons and nightIcons describes one button. setShareTypes looks
     * entries up by id. Labels are looked up by id, not by index.
     */
    int[] shareIds = new int[]{ID_SHAREVIEW_FEED, ID_SHARE_QQ_QZONE, ID_SHARE_QQ_MSG, ID_SHARE_SINA, ID_SHARE_WEIXIN_FRIEND, ID_SHARE_WEIXIN_MSG, ID_SHARE_TYPE_COPYURL};
    int[] shareIcons = new int[]{R.drawable.share_item_feed, R.drawable.share_item_qzone, R.drawable.share_item_qq,
            R.drawable.share_item_sinawb, R.drawable.share_item_friend, R.drawable.share_item_weixin, R.drawable.share_item_link};
    int[] nightIcons = new int[]{R.drawable.share_item_feed, R.drawable.share_item_qzone, R.drawable.share_item_qq,
            R.drawable.share_item_sinawb, R.drawable.share_item_friend, R.drawable.share_item_weixin, R.drawable.share_item_link};
    /**
     * addCells and addItemCells read these labels by fixed index inside a switch on id, so this
     * order must match those cases, not the order of shareIds.
     */
    String[] shareLabels = new String[]{"书友动态", "QQ空间", "QQ好友", "新浪微博", "微信好友", "微信朋友圈", "复制链接"};

    /**
     * Rebuilt on every click and read later by launchShareEntry, including from ShareAuthListener
     * after a login completes, so a newer click replaces the data a pending login would send.
     */
    Bundle shareBundle = null;

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShareViewAttrs);
        // Attribute 0 of ShareViewAttrs; the value 1 turns on compact mode. initview reads the
        // flag, so it must be set before initview runs.
        int index = a.getInt(0, 0);
        if (index == 1) {
            compact = true;
        }
        a.recycle();
        initview(context);
    }

    public void initview(Context context) {
        // The context is cast to Activity here, so this view needs an Activity context whenever a
        // ShareClient instance exists.
        if (ShareClient.getInstance() != null) {
            ShareClient.getInstance().updateContext((Activity) context);
        }

        shareManager = ShareManager.getInstance(context);

        // The fallback below overwrites whatever arrays are current, so when PackageUtil.canShare
        // is false only copy link (compact) or feed plus copy link (otherwise) is left.
        if (this.compact) {
            useCompactLayout();
        }
        // or, not share external
        if (!PackageUtil.canShare())
            applyFallbackIds();

        addCells(shareIds, shareIcons);
        // The config check and load run off the UI thread; any exception is printed and not
        // rethrown, and the buttons are added before the thread starts.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    if (shareManager.getShareContent(258, 514) == null) {
                        shareManager.loadShareConfig();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right in slots cellWidth wide and cellHeight tall, each
        // centered in its slot. After the fourth cell of a row (cellCount 3), x returns to the
        // left padding and y moves down by cellHeight plus 8 dp. With 7 children, cells 0 to 3
        // fill the first row and cells 4 to 6 the second.
        int curX = getPaddingLeft();
        int curY = getPaddingTop();
        int tempX = curX;
        int rowWidth = cellWidth;
        int rowHeight = cellHeight;

        int count = getChildCount();
        int cellCount = 0;
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int startX = (rowWidth - width) / 2 + curX;
            int startY = (rowHeight - height) / 2 + curY;
            child.layout(startX, startY, startX + width, startY + height);
            if (cellCount >= 3) {
                curX = tempX;
                curY += rowHeight + DisplayUtil.dip2px(context, 8);
                cellCount = 0;
            } else {
                cellCount++;
                curX += rowWidth + cellGap;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Four equal slots per row: a 1080 px spec with no padding gives cellWidth 270. Each child
        // is measured at most that wide and at most cellHeight tall.
        int width = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        cellWidth = width / 4;
        int childWSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST);
        int childHSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.AT_MOST);
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            child.measure(childWSpec, childHSpec);
        }

        // The row count is ceil(count / 4), so 7 cells give 2 rows and a height of padding + 2 *
        // cellHeight + one 8 dp row gap + 15 dp. The requested width is cellWidth times count, not
        // times four, before resolveSize fits it to the parent's spec.
        int realCellCount = (int) Math.ceil(count / 4d);
        setMeasuredDimension(resolveSize(horizontalPadding + cellWidth * count, widthMeasureSpec),
                resolveSize(verticalPadding + cellHeight * realCellCount + Math.max(0, realCellCount - 1) * DisplayUtil.dip2px(context, 8) + DisplayUtil.dip2px(context, 15), heightMeasureSpec));
    }

    public void setCellHeight(int height) {
        this.cellHeight = height;
        requestLayout();
    }

    /**
     * onMeasure recomputes cellWidth from the measured width, so this value is replaced on the
     * next measure pass.
     */
    public void setCellWidth(int width) {
        this.cellWidth = width;
        requestLayout();
    }

    /**
     * The click listener reads shareInfo only when a button is clicked, so this can be set after
     * the buttons exist.
     */
    public void setShareContext(ShareInfo context) {
        shareInfo = context;
    }

    /**
     * The older share listener: each value goes to the bundle key it has in the chapter share
     * view; it has no description and no tag.
     */
    public void setShareContext(final ShareContextListener listener) {
        shareInfo = new ShareInfo() {
            public String getChapterUrl() { return listener.getChapterUrl(); }
            public String getChapterTitle() { return listener.getChapterTitle(); }
            public String getDescription() { return null; }
            public String getShareUrl() { return listener.getShareUrl(); }
            public String getBookName() { return listener.getBookName(); }
            public int getPosition() { return listener.getSharePosition(); }
            public String getCoverUrl() { return listener.getShareImageurl(); }
            public String getBookId() { return listener.getBookId(); }
            public String getCallbackId() { return listener.getCallbackId(); }
            public String getShareContent() { return listener.getShareMessage(); }
            public String getBookTag() { return null; }
            public String getSummary() { return listener.getBookSummary(); }
            public String getImageLocalPath() { return listener.getShareImageLocalPath(); }
            public String getBookTitle() { return listener.getShareTitle(); }
            public String getChapterId() { return listener.getChapterId(); }
        };
    }

    /**
     * Mode 4098 gives white text on a transparent background. 69634 uses the night colors and
     * nightIcons. Any other value uses the day resources. Children must be TextViews, and each
     * child's id must be in shareIds.
     */
    public void setmode(int mode) {
        int childCount = getChildCount();
        if (mode == 4098) {
            for (int i = 0; i < childCount; i++) {
                TextView child = (TextView) getChildAt(i);
                int imgId = shareIcons[indexOfId(child.getId())];
                Drawable imgDrawable = getResources().getDrawable(imgId);
                child.setCompoundDrawablesWithIntrinsicBounds(null, imgDrawable, null, null);
                child.setTextColor(context.getResources().getColor(com.ixneren.gluepudding.R.color.white));
            }
            setBackgroundResource(com.ixneren.gluepudding.R.color.transparent);
        } else {
            // In both branches the icon comes from the position of the child's id in shareIds.
            // nightIcons holds the same drawables as shareIcons, so night and day differ only in
            // text and background color.
            boolean nightmode = mode == 69634;
            for (int i = 0; i < childCount; i++) {
                TextView child = (TextView) getChildAt(i);
                int pos = indexOfId(child.getId());
                int imgId = nightmode ? nightIcons[pos] : shareIcons[pos];
                Drawable imgDrawable = getResources().getDrawable(imgId);
                child.setCompoundDrawablesWithIntrinsicBounds(null, imgDrawable, null, null);
                child.setTextColor(context.getResources().getColor(nightmode ? R.color.read_setting_color_night : R.color.read_setting_text_color));
            }
            setBackgroundResource(nightmode ? R.color.read_setting_background_color_night : com.ixneren.gluepudding.R.color.white);
        }
    }

    /**
     * One instance is shared by every button built in an addCells or addItemCells call, and it
     * tells the buttons apart by view id.
     */
    class ShareClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            // With no ShareInfo set, a toast is shown and nothing is sent.
            if (shareInfo == null) {
                ToastUtil.showShortToast(context, "请填写内容");
                return;
            }

            shareBundle = new Bundle();

            // Each ShareInfo getter is copied under a fixed key, and nulls are stored as they are.
            // The chapter title is written twice, under chaptertitle and chapterName.
            shareBundle.putInt("share_position", shareInfo.getPosition());
            shareBundle.putString("share_title", shareInfo.getBookTitle());
            shareBundle.putString("bookname", shareInfo.getBookName());
            shareBundle.putString("booksummary", shareInfo.getSummary());
            shareBundle.putString("chaptertitle", shareInfo.getChapterTitle());
            shareBundle.putString("loadchapterurl", shareInfo.getChapterUrl());
            shareBundle.putString("imagelocalpath", shareInfo.getImageLocalPath());
            shareBundle.putString("imageurl", shareInfo.getCoverUrl());
            shareBundle.putString("shareurl", shareInfo.getShareUrl());
            shareBundle.putString("callbackid", shareInfo.getCallbackId());
            shareBundle.putString("share_content", shareInfo.getShareContent());//分享内容
            shareBundle.putString("bookid", shareInfo.getBookId());//bookid
            shareBundle.putString("chapterName", shareInfo.getChapterTitle());
            shareBundle.putString("bookTag", shareInfo.getBookTag());
            shareBundle.putString("chapterid", shareInfo.getChapterId());//chapterId

            if (context != null) {
                // The class name of the hosting context travels with the bundle as shareuisource.
                shareBundle.putString("shareuisource", context.getClass().toString());
            }

            // Position 518 presets share_type 264, but each case below that sets a share_type
            // overwrites it.
            if (shareInfo.getPosition() == 518) {
                shareBundle.putInt("share_type", 264);

            }

            switch (v.getId()) {

                // Both WXShare cases check whether the app is installed and stop with a toast when
                // it is not, before any share_type is set.
                case ID_SHARE_WEIXIN_FRIEND://微信好友分享
                    WXShare friendShare = new WXShare(TangYuanApp.getInstance());
                    boolean friendInstalled = friendShare.getwxapi().isWXAppInstalled();
                    if (!friendInstalled) {
                        ToastUtil.showShortToast(context, "请先安装微信");
                        return;
                    }
                    shareBundle.putInt("share_type", 262);
                    break;

                case ID_SHARE_WEIXIN_MSG://微信朋友圈
                    WXShare wxShare = new WXShare(TangYuanApp.getInstance());
                    boolean installed = wxShare.getwxapi().isWXAppInstalled();
                    if (!installed) {
                        ToastUtil.showShortToast(context, "请先安装微信");
                        return;
                    }
                    shareBundle.putInt("share_type", 261);
                    break;
                case ID_SHARE_SINA: //新浪微博
                    shareBundle.putInt("share_type", 257);
                    break;
                case ID_SHARE_QQ_MSG: //qq消息分享
                    shareBundle.putInt("share_type", 259);
                    break;
                case ID_SHARE_QQ_QZONE: //qq  空间
                    shareBundle.putInt("share_type", 258);
                    break;
                case ID_SHARE_TYPE_COPYURL: //复制链接
                    // Copy link and SMS leave the listener early. Copy link passes only the share
                    // URL to ShareClient. SMS sends the bundle through ShareManager, then shares
                    // the URL it returns together with the share URL.
                    ShareClient.getInstance().share_copy(shareInfo.getShareUrl());
                    return;

                case ID_SHARE_TYPE_SMS://短信分享
                    shareBundle.putInt("share_type", 263);
                    shareManager.share(shareBundle, new ShareManager.ShareCallback() {

                        @Override
                        public void onContentReady(String url, String pkg) {
                            ShareClient.getInstance().share_sms(url, shareInfo.getShareUrl());
                        }
                    });
                    return;

                case ShareView.ID_SHAREVIEW_FEED: //分享动态
                    shareBundle.putInt("share_type", 265);
                    break;
            }

            // Only the SINA id first asks ShareClient whether a stored login is ready. If not,
            // login runs and ShareAuthListener starts the share entry when it completes; every
            // other id starts the entry at once.
            if (v.getId() == ID_SHARE_SINA) {
                if (ShareClient.getInstance().redy("sina", AppPrefs.getInstance()))
                    launchShareEntry();
                else
                    ShareClient.getInstance().login("sina", new ShareAuthListener(), AppPrefs.getInstance());
            } else if (v.getId() == ID_SHARE_QQ_QZONE || v.getId() == ID_SHARE_QQ_MSG) {
                launchShareEntry();

            } else {
                launchShareEntry();
            }
        }
    }

    /**
     * Starts WXEntryActivity with the last built bundle under the sharedata extra. This runs for
     * every share type that reaches the end of the click listener, not only the WX ids.
     */
    private void launchShareEntry() {
        Intent intent = new Intent(context, WXEntryActivity.class);
        intent.putExtra("sharedata", shareBundle);
        context.startActivity(intent);
    }

    /**
     * Fixed view ids for the buttons. The click switch and both label switches compare against
     * these, and setShareTypes maps its string names onto them.
     */
    public static final int ID_SHARE_WEIXIN_FRIEND = 65556;
    public static final int ID_SHARE_WEIXIN_MSG = 65559;
    public static final int ID_SHARE_SINA = 65555;
    public static final int ID_SHARE_QQ_MSG = 65554;
    public static final int ID_SHARE_QQ_QZONE = 65552;
    public static final int ID_SHARE_TYPE_COPYURL = 65557;
    public static final int ID_SHARE_TYPE_SMS = 65558;//短信分享
    public static final int ID_SHAREVIEW_FEED = 65561;

    public void useCompactLayout() {
        // Drops the feed entry and keeps the other six in the same order in all three arrays.
        shareIds = new int[]{ID_SHARE_QQ_QZONE, ID_SHARE_QQ_MSG, ID_SHARE_SINA, ID_SHARE_WEIXIN_FRIEND, ID_SHARE_WEIXIN_MSG, ID_SHARE_TYPE_COPYURL};
        shareIcons = new int[]{R.drawable.share_item_qzone, R.drawable.share_item_qq, R.drawable.share_item_sinawb, R.drawable.share_item_friend, R.drawable.share_item_weixin, R.drawable.share_item_link};
        nightIcons = new int[]{R.drawable.share_item_qzone, R.drawable.share_item_qq, R.drawable.share_item_sinawb, R.drawable.share_item_friend, R.drawable.share_item_weixin, R.drawable.share_item_link};
    }

    private int indexOfId(int id) {
        // Linear search of the current shareIds that returns -1 when the id is absent;
        // setShareTypes checks for that before indexing.
        for (int i = 0; i < shareIds.length; i++) {
            if (shareIds[i] == id) return i;
        }
        return -1;
    }

    public void applyFallbackIds() {
        // In compact mode only copy link remains, otherwise feed and copy link, and the three
        // arrays keep equal lengths.
        if (compact) {
            shareIds = new int[]{ID_SHARE_TYPE_COPYURL};
            shareIcons = new int[]{R.drawable.share_item_link};
            nightIcons = new int[]{R.drawable.share_item_link};
        } else {
            shareIds = new int[]{ShareView.ID_SHAREVIEW_FEED, ID_SHARE_TYPE_COPYURL};
            shareIcons = new int[]{R.drawable.share_item_feed, R.drawable.share_item_link};
            nightIcons = new int[]{R.drawable.share_item_feed, R.drawable.share_item_link};
        }
    }

    /**
     * The parameters shadow the fields, and every caller passes the fields, so the cells follow
     * whatever arrays are current. Each cell is a TextView with its icon above the text, and its
     * id is the share id that the click listener and setmode read back. An id with no case below,
     * such as SMS, gets no text.
     */
    private void addCells(int[] shareIds, int[] shareIcons) {
        OnClickListener listener = new ShareClickListener();
        for (int index = 0; index < shareIds.length; index++) {
            TextView view = new TextView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            view.setId(shareIds[index]);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setGravity(Gravity.CENTER);
            Drawable imgDrawable = getResources().getDrawable(shareIcons[index]);
            view.setCompoundDrawablesWithIntrinsicBounds(null, imgDrawable, null, null);
            view.setCompoundDrawablePadding(6);
            view.setOnClickListener(listener);
            switch (shareIds[index]) {
                case ID_SHARE_WEIXIN_MSG:
                    view.setText(shareLabels[5]);
                    break;
                case ShareView.ID_SHAREVIEW_FEED:
                    view.setText(shareLabels[0]);
                    break;
                case ID_SHARE_WEIXIN_FRIEND:
                    view.setText(shareLabels[4]);
                    break;
                case ID_SHARE_SINA:
                    view.setText(shareLabels[3]);
                    break;
                case ID_SHARE_QQ_MSG:
                    view.setText(shareLabels[2]);
                    break;
                case ID_SHARE_QQ_QZONE:
                    view.setText(shareLabels[1]);
                    break;
                case ID_SHARE_TYPE_COPYURL:
                    view.setText(shareLabels[6]);
                    break;
            }
            addView(view);
        }
    }

    /**
     * Only false has an effect: it removes child 0, which is the feed button in the default order.
     * True leaves the grid as it is.
     */
    public void setFirstCellShown(boolean b) {
        if (!b)
            removeViewAt(0);
    }
    /**
     * One button's id and day icon, gathered by setShareTypes for addItemCells.
     */
    public class ShareItem {
        int id;
        int iconRes;
    }
    /**
     * Code-only constructor: compact stays false, so the full arrays are used unless the fallback
     * applies.
     */
    public ShareView(Context context) {
        super(context);
        this.context = context;
        initview(context);
    }

    /**
     * Builds cells the same way as addCells, but reads id and icon from a ShareItem list, so
     * setShareTypes can choose the subset and the order.
     */
    private void addItemCells(ArrayList<ShareItem> shar) {
        OnClickListener listener = new ShareClickListener();
        int count = shar.size();
        for (int index = 0; index < count; index++) {
            ShareItem item = shar.get(index);
            TextView view = new TextView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            view.setId(item.id);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setGravity(Gravity.CENTER);
            Drawable imgDrawable = getResources().getDrawable(item.iconRes);
            view.setCompoundDrawablesWithIntrinsicBounds(null, imgDrawable, null, null);
            view.setCompoundDrawablePadding(6);
            view.setOnClickListener(listener);
            switch (item.id) {
                case ID_SHARE_WEIXIN_MSG:
                    view.setText(shareLabels[5]);
                    break;
                case ShareView.ID_SHAREVIEW_FEED:
                    view.setText(shareLabels[0]);
                    break;
                case ID_SHARE_WEIXIN_FRIEND:
                    view.setText(shareLabels[4]);
                    break;
                case ID_SHARE_SINA:
                    view.setText(shareLabels[3]);
                    break;
                case ID_SHARE_QQ_MSG:
                    view.setText(shareLabels[2]);
                    break;
                case ID_SHARE_QQ_QZONE:
                    view.setText(shareLabels[1]);
                    break;
                case ID_SHARE_TYPE_COPYURL:
                    view.setText(shareLabels[6]);
                    break;
            }
            addView(view);
        }
    }
    // hide some btn
    public void setShareTypes(String[] InComeShar) {
        // Null restores the buttons from the current arrays. Otherwise only recognized names whose
        // button is in the current arrays are kept, in the given order. Unknown names are skipped, duplicates give duplicate buttons,
        // and an empty array leaves no buttons. Elements must be non-null.
        if(InComeShar==null){
            removeAllViews();
            addCells(shareIds, shareIcons);
            return ;
        }

        ArrayList<ShareItem> shar= new ArrayList<ShareItem>();
        int len=InComeShar.length;
        for (int i=0;i<len;i++){
            String st=InComeShar[i];
            // Each name is tested against all six checks, and its id must still be in the current
            // arrays, so names for buttons dropped by compact or fallback mode are skipped. No
            // name maps to SMS or the feed.
            if(st.equals("SHARE_QQ_QZONE") && indexOfId(ID_SHARE_QQ_QZONE) >= 0){
                ShareItem item = new ShareItem();
                int pos = indexOfId(ID_SHARE_QQ_QZONE);
                item.id=shareIds[pos];
                item.iconRes=shareIcons[pos];
                int nightIcon=nightIcons[pos];
                shar.add(item);
            }
            if(st.equals("SHARE_QQ_MSG") && indexOfId(ID_SHARE_QQ_MSG) >= 0){
                ShareItem item = new ShareItem();
                int pos = indexOfId(ID_SHARE_QQ_MSG);
                item.id=shareIds[pos];
                item.iconRes=shareIcons[pos];
                int nightIcon=nightIcons[pos];
                shar.add(item);
            }
            if(st.equals("SHARE_SINA_WEIBO") && indexOfId(ID_SHARE_SINA) >= 0){
                ShareItem item = new ShareItem();
                int pos = indexOfId(ID_SHARE_SINA);
                item.id=shareIds[pos];
                item.iconRes=shareIcons[pos];
                int nightIcon=nightIcons[pos];
                shar.add(item);
            }
            if(st.equals("SHARE_WEIXIN_FRIEND") && indexOfId(ID_SHARE_WEIXIN_FRIEND) >= 0){
                ShareItem item = new ShareItem();
                int pos = indexOfId(ID_SHARE_WEIXIN_FRIEND);
                item.id=shareIds[pos];
                item.iconRes=shareIcons[pos];
                int nightIcon=nightIcons[pos];
                shar.add(item);
            }
            if(st.equals("SHARE_WEIXIN_MSG") && indexOfId(ID_SHARE_WEIXIN_MSG) >= 0){
                ShareItem item = new ShareItem();
                int pos = indexOfId(ID_SHARE_WEIXIN_MSG);
                item.id=shareIds[pos];
                item.iconRes=shareIcons[pos];
                int nightIcon=nightIcons[pos];
                shar.add(item);
            }
            if(st.equals("SHARE_TYPE_COPYURL") && indexOfId(ID_SHARE_TYPE_COPYURL) >= 0){
                ShareItem item = new ShareItem();
                int pos = indexOfId(ID_SHARE_TYPE_COPYURL);
                item.id=shareIds[pos];
                item.iconRes=shareIcons[pos];
                int nightIcon=nightIcons[pos];
                shar.add(item);
            }

        }
        // Old cells are removed only after the list is built. The new cells get a fresh
        // ShareClickListener and the day icons, with no mode colors until setmode runs again.
        removeAllViews();
        addItemCells(shar);
    }
    public void hideExtraCells(boolean b){
        // Removes by position, highest index first, so earlier removals do not shift the later
        // targets. With the default seven cells, positions 6, 1 and 0 go (copy link, QZONE, feed),
        // leaving four. False does nothing.
        if(b) {
            if(getChildCount()>6)
                removeViewAt(6);
            if(getChildCount()>1)
                removeViewAt(1);
            removeViewAt(0);
        }
    }
    /**
     * Login callback for the SINA button: success starts the share entry with the bundle built on
     * the click, while error, cancel and exception all show the same toast.
     */
    class ShareAuthListener implements AuthListener {
        @Override
        public void onComplete(Bundle values) {
            launchShareEntry();
        }

        @Override
        public void onError(AuthDialogError e) {
            ToastUtil.showShortToast(context, "绑定失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showShortToast(context, "绑定失败");
        }

        @Override
        public void onWeiboException(AuthException e) {
            ToastUtil.showShortToast(context, "绑定失败");
        }
    }
}
