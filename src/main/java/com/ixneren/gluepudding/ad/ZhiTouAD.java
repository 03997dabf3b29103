/*
 * Fetches a splash ad config over HTTP and exposes the chosen image URL through the ADData
 * getters. loadAD stores the Context and, for splash-type parameters only, starts an AsyncTask
 * that downloads JSON off the main thread. onPostExecute parses the JSON, picks an image variant
 * by the screen's height-to-width ratio, sets image_url and adParamers.target, then reports to
 * adParamers.listener. adParamers must be set before loadAD, since both the type check and every
 * callback read it.
 */
package com.ixneren.gluepudding.ad;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixneren.gluepudding.ad.impl.AD;
import com.ixneren.gluepudding.ad.util.AdNetwork;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiTouAD extends AD {
    private static final String TAG = "ZhiTouAD";

    /**
     * Set in loadAD and read later by getScreenRatio, so a ratio can only be computed after loadAD
     * has run.
     */
    private Context mContext;

    private String image_url;

    private String target;

    private List<String> mImageList;

    @Override
    public boolean destoryAd() {
        return false;
    }

    @Override
    public String getChannel() {
        return adParamers.channel;
    }

    @Override
    public int getBannerIndex() {
        return 0;
    }

    /**
     * 获取图片url地址
     *
     * @return
     */
    @Override
    public String getImage() {
        return image_url;
    }

    @Override
    public List<String> getImageList() {
        return null;
    }

    /**
     * 获取广告logo图片地址
     *
     * @return
     */
    @Override
    public String getIcon() {
        return null;
    }

    /**
     * 获取广告方标题
     *
     * @return
     */
    @Override
    public String getTitle() {
        return null;
    }

    /**
     * 获取广告描述文案
     *
     * @return
     */
    @Override
    public String getDesc() {
        return null;
    }

    /**
     * 绑定SDK广告mAds
     *
     * @param parent 填充父控件
     * @return
     */
    @Override
    public boolean bindAd(ViewGroup parent) {
        return false;
    }

    /**
     * 返回view对象
     *
     * @return
     */
    @Override
    public View getView() {
        return null;
    }

    /**
     * 区分是否是APP下载类广告  true-应用商店类广告  false-网页浏览类广告
     *
     * @return
     */
    @Override
    public boolean isApp() {
        return false;
    }

    /**
     * 点击监听
     *
     * @return
     */
    @Override
    public boolean onClicked(View view) {
        return false;
    }

    /**
     * 曝光监听
     *
     * @return
     */
    @Override
    public boolean onExposured(View view) {
        return false;
    }

    /**
     * Only the splash type starts a request; any other type returns without calling the listener,
     * so no success or failure callback follows.
     */
    public void loadAD(Context context){
        mContext=context;
        if("TYPE_SPLASH".equals(adParamers.type)){
                L.e(TAG, "开始请求广告了");
                new AsyncTaskNetwork().execute("https://config.example/config/client/splash/android.json", "1");
            
        }
        

    }


    /**
     * Downloads on a background thread, then parses and calls the listener on the main thread.
     */
    class AsyncTaskNetwork extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... info) {
            try {
                String url = info[0];
                // Any exception during the GET is swallowed and becomes a null result, which
                // onPostExecute reports as a load failure.
                return new AdNetwork().doGet(url, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String responseString) {
            // A null or empty body goes straight to the failure callback without parsing.
            if (null != responseString && responseString.length() != 0) {
                try {
                    JSONObject jsonString = new JSONObject(responseString);
                    int code = jsonString.getInt("code");
                    // Only a code of 0 counts as success; a missing code throws and ends in the
                    // JSON failure branch.
                    if (0 == code) {
                        JSONObject data = jsonString.getJSONObject("data");

                        Integer status = data.getInt("status");

                        String strTarget = data.getString("target");



                        // Thresholds are checked largest first, so each screen takes the tallest
                        // variant it exceeds; e.g. 1080x2340 gives about 2.167, above 2.1388888,
                        // so h2340 is used, while 1080x1920 gives about 1.778 and falls through to
                        // h1920.
                        float scale = getScreenRatio();
                        String h2160;
                        if (scale > 2.1388888f){
                            h2160 = data.getJSONObject("images").getString("h2340");
                            L.e("h2340");
                        }else if (scale > 2.0555556f){
                            h2160 = data.getJSONObject("images").getString("h2280");
                            L.e("h2280");
                        }else if (scale > 1.8888888f) {
                            h2160 = data.getJSONObject("images").getString("h2160");
                            L.e("h2160");
                        } else {
                            h2160 = data.getJSONObject("images").getString("h1920");
                            L.e("h1920");
                        }
                        // The fallback only covers an empty value; a missing variant key makes
                        // getString throw, which ends in onAdFailed instead.
                        if (TextUtils.isEmpty(h2160)){
                            h2160 = data.getJSONObject("images").getString("standard");
                            L.e("standard");
                        }
                        // Both values are written before onADLoaded so the listener can read
                        // getImage and the target right away.
                        image_url = h2160;
                        adParamers.target=strTarget;
                        
                        adParamers.listener.onADLoaded(ZhiTouAD.this);

                    } else {
                        adParamers.listener.onAdFailed("网络请求失败了");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    adParamers.listener.onAdFailed("网络请求JSON失败了");
                }
            } else {
                adParamers.listener.onAdFailed("直投广告加载失败了");
            }


        }

    }

    private float getScreenRatio() {
        WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Height over width, so a portrait screen gives a value above 1, while landscape gives
        // below 1 and selects h1920.
        return ((float) outMetrics.heightPixels * 1.0f / (float) outMetrics.widthPixels);
    }

    @Override
    public boolean showRewardVideoAd(Activity activity) {
        return false;
    }
}
