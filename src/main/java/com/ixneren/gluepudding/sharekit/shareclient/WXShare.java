/*
 * Sends a WeChat share request through the WeChat open SDK, either a local image or a webpage link
 * with a thumbnail, to a chat session or to the timeline. One instance kept in a static field
 * registers the configured app id when getinsetnce first builds it. updateContext swaps the
 * context and creates a new API object for it. share returns whatever sendReq returns, or false
 * for an unusable local image.
 */
package com.ixneren.gluepudding.sharekit.shareclient;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WXShare extends BaseShareClient {
	private IWXAPI api;
	private static WXShare wx;

	public static WXShare getinsetnce(Context ctx) {
		if (wx == null) {
			wx = new WXShare(ctx);
		}
		return wx;
	}

	/**
	 * Tags each request with the type followed by the current millisecond count, so two requests
	 * of one type in the same millisecond share a tag.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public IWXAPI getwxapi() {
		return api;
	}

	public WXShare(Context ctx) {
		super(ctx);
		api = WXAPIFactory.createWXAPI(ctx, OAuth2Config.WX_APPID);
		// registerApp is called only here; updateContext creates a new API object without calling
		// it again.
		api.registerApp(OAuth2Config.WX_APPID);
	}

	public boolean share(boolean istimeline, String title, String description,
			String targeturl, String imageFilePath,String url,
			ShareWXListener listener,boolean sharelocalimage) {

		// In local-image mode, a null path or a path that is not an existing regular file returns
		// false. The full decoded bitmap is the image, and a 120x120 thumbnail is the preview.
		if(sharelocalimage){
			if (imageFilePath == null) {
				return false;
			}
			File file = new File(imageFilePath);
			if (!file.exists() || !file.isFile()) {
				return false;
			}
			Bitmap bmp = BitmapFactory.decodeFile(imageFilePath);
			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap thumbBmp = BitmapUtil.getThumbnail(imageFilePath, 120, 120);
			// bmpToByteArray recycles the thumbnail after encoding it, since it is not used again.
			byte[] buffs = Util.bmpToByteArray(thumbBmp, true);
			msg.thumbData = buffs;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = istimeline ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			return api.sendReq(req);
		}else{
			// In link mode the timeline uses description as the title while chats use title. The
			// thumbnail comes from url first, else from imageFilePath, each shrunk by Util. Any
			// failure leaves the message without a thumbnail.
			WXWebpageObject webpage = new WXWebpageObject(targeturl);

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = (istimeline) ? description : title;
			msg.description = description;

			byte[] bmp = null;
			try {
                if(StringUtil.isNotBlank(url)){
                    bmp = Util.urltobytarray(url);
                }else{
                    if(StringUtil.isNotBlank(imageFilePath)){
                        File file = new File(imageFilePath);
                        bmp=Util.filetobytarray(file);
                    }
                }
			} catch (Exception e1) {
			}
			msg.thumbData = (bmp != null) ? bmp : null;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("share");
			req.message = msg;
			req.scene = istimeline ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			return api.sendReq(req);
		}

	}

	@Override
	public void updateContext(Activity context) {
		super.updateContext(context);
		api = WXAPIFactory.createWXAPI(context, OAuth2Config.WX_APPID);
	}
}
