/*
 * Fetches one ad in a background task, stores its fields on this object, and reports the outcome
 * to a listener on the UI thread. Callers call loadAD and wait for onAdLoadAdLoaded before reading
 * fields or calling onImpressed and onClicked, because those read the impression list, click URL,
 * act and lpg that the load fills in. onClicked uses act to choose between a web view, a download
 * service and the system browser.
 */
package com.ixneren.gluepudding.ad.uniplayadSDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixneren.gluepudding.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniPlayADLoader {
	private Context context;
	private String adType;
	private String uniplayid;
	private ViewGroup parentView;
	/**
	 * Requested size sent with the load; the five-argument constructor leaves it at 0, and the
	 * served size arrives in adw and adh.
	 */
	private int width;
	private int height;
	// 广告返回 API 接口
	public int adw;
	public int adh;
	public String title;
	public String txt;
	public int act;
	public String lpg;
	public String dplink;
	public String html;
	public String icon;
	public String img;
	public String logo;

	public String clickurl;
	public ArrayList<String> impurls;

	UniPlayADListener uniPlayADListener;

	public UniPlayADLoader(Context c, String ad_type, String uniplay_id,
			UniPlayADListener listener, ViewGroup parentView) {
		this.context = c;

		// Maps the caller's constant to the server's ad type; any other value becomes the literal
		// text "null".
		if (ad_type.equals("TYPE_SPLASH")) {
			this.adType = "splash";
		} else if (ad_type.equals("TYPE_NATIVE")) {
			this.adType = "feed";
		} else {
			this.adType = "null";
		}

		impurls = new ArrayList<String>();

		this.uniplayid = uniplay_id;
		this.uniPlayADListener = listener;
		this.parentView = parentView;
	}

	public UniPlayADLoader(Context c, String ad_type, String uniplay_id,
			UniPlayADListener listener, ViewGroup parentView, int adw, int adh) {
		this.context = c;

		if (ad_type.equals("TYPE_SPLASH")) {
			this.adType = "splash";
		} else if (ad_type.equals("TYPE_NATIVE")) {
			this.adType = "feed";
		} else {
			this.adType = "null";
		}

		impurls = new ArrayList<String>();

		this.uniplayid = uniplay_id;
		this.uniPlayADListener = listener;
		this.parentView = parentView;
		this.width = adw;
		this.height = adh;
	}

	public int getAdw() {
		return this.adw;
	}

	public int getAdh() {
		return this.adh;
	}

	public void loadAD() {
		new PostTask().execute();
	}

	public void onImpressed(View v) {
		if (v != null) {
			new ImpressTask().execute();
		}
	}

	public void onClicked(View v) {
		if (v != null) {
			new ClickTask().execute();
		}
		// The listener and the action below run even when v is null; only the click ping needs a
		// view.
		uniPlayADListener.onAdClicked();

		if (act == 1) {
			// act 1 opens lpg in the in-app web view; the cast below requires context to be an
			// Activity.
			Intent intent = new Intent();
			intent.setClass(context, UniPlayADWebView.class);
			intent.putExtra("EXTR_URL", lpg);
			((Activity) context).startActivity(intent); // launch webview here
		} else if (act == 2) {
			// launch download service
			Toast.makeText(context, "开始下载应用", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(context, DownloadService.class);
			intent.putExtra("EXTR_URL", lpg);
			intent.putExtra("EXTR_NAME", getFileName(lpg));
			context.startService(intent);
		} else if (act == 3) {
			// no action for this type
		} else if (act == 4) {
			// 跳转浏览器
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(lpg);
			intent.setData(content_url);
			context.startActivity(intent);
		}
	}

	public static String getFileName(String url) {
		String[] list = url.split("/");
		return list.length > 0 ? list[list.length - 1] : "myApp.apk";
	}

	class PostTask extends AsyncTask<String, Integer, String> {
		private String result;
		private String errorMsg;

		/**
		 * Runs off the UI thread and writes straight into the outer loader's fields.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				UniPlayADJAO uniPlayADJAO = new UniPlayADJAO(context);
				this.result = uniPlayADJAO.doPost(uniplayid, adType, width,
						height);

				JSONObject data = new JSONObject(this.result);

				// res 0 means an ad was returned and anything else fails with the server's
				// Message. optString gives an empty string when a key is absent, but a missing
				// click, imp, act, adw or adh makes getJSONArray or getInt throw, so the load
				// fails.
				int res = data.getInt("res");
				if (res == 0) {
					JSONObject adObject = data.getJSONObject("ad");
					title = adObject.optString("title");
					icon = adObject.optString("icon");
					img = adObject.optString("img");
					txt = adObject.optString("txt");

					JSONArray clickArray = adObject.getJSONArray("click");
					if (clickArray.length() > 0) {
						// Only the first click URL is kept; an empty array leaves clickurl as any
						// earlier load set it.
						clickurl = clickArray.get(0).toString();
					}

					JSONArray impArray = adObject.getJSONArray("imp");
					// Cleared so repeated loads do not pile up impression URLs.
					impurls.clear();
					if (impArray.length() > 0) {
						for (int i = 0; i < impArray.length(); i++) {
							String url = impArray.get(i).toString();
							if (!StringUtil.isEmpty(url)) {
								impurls.add(url);
							}
						}
					}

					act = adObject.getInt("act");
					lpg = adObject.optString("lpg");
					dplink = adObject.optString("dplink");

					adw = adObject.getInt("adw");
					adh = adObject.getInt("adh");
					logo = adObject.optString("logo");

					// Any non-null value signals success to onPostExecute.
					result = "OK";

				} else {
					errorMsg = data.getString("Message");
					// failure is reported once, from onPostExecute
					result = null;

				}
			} catch (JSONException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
				result = null;
			} catch (Exception e) {
				errorMsg = e.getMessage();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				uniPlayADListener.onAdLoadAdLoaded();
			} else {
				uniPlayADListener.onAdLoadFailed(errorMsg);
			}
		}

	}

	class ImpressTask extends AsyncTask<String, Integer, Boolean> {
		private boolean result;
		private String errorMsg;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// result holds only the last ping's return value; an exception skips the remaining
				// URLs, and an empty list returns false.
				for (int i = 0; i < impurls.size(); i++) {
					String url = impurls.get(i);
					UniPlayADJAO uniPlayADJAO = new UniPlayADJAO(context);
					this.result = uniPlayADJAO.doImpress(url);
				}
			} catch (Exception e) {
				errorMsg = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
			}
		}
	}

	class ClickTask extends AsyncTask<String, Integer, Boolean> {
		private boolean result;
		private String errorMsg;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				UniPlayADJAO uniPlayADJAO = new UniPlayADJAO(context);
				// Sends the clickurl from the last load, which is null if no load has set one.
				this.result = uniPlayADJAO.doClick(clickurl);
			} catch (Exception e) {
				errorMsg = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
			}
		}
	}
}
