/*
 * Sends blocking HTTP requests through one lazily built Apache DefaultHttpClient and returns the
 * answer as a string or a stream, turning failures into ErrorMsgException. Public calls take a
 * ServerRequestWrapper and build a GET, a form POST or a multipart POST from its action and
 * params. They can store the request in requestMap under its action, so abortHttpRequest can stop
 * it, and then run it through executeHttpRequest. executeHttpRequest adds cookies from the
 * subclass's store and passes any Set-Cookie headers back to the subclass. updateNetworkInfo fills
 * the network fields that the isUse checks read and that the X-TY-Request header reports.
 */
package com.ixneren.gluepudding.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 网络服务类
 */
@SuppressWarnings("deprecation")
public abstract class NetworkService {
    private static final String TAG = "===NetworkService===";

    /**
     * Http请求方式：GET/POST
     */
    public enum HttpRequestMethod {
        /**
         * makeSimpleRequest builds a form POST only for POST. GET and any other value, null
         * included, produce a query-string GET.
         */
        POST, GET
    }

    /**
     * What a request does with cookies: send the stored ones (ATTACH) or keep the ones the answer
     * sets (SAVE).
     */
    public enum CookieHandleType {
        ATTACH, SAVE
    }

    /**
     * Codes kept in networkType and turned into header text by getNetworkName. Both 0 and the
     * starting value -1 come out as "unknow".
     */
    public static final int NETWORK_UNKNOW = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;

    /**
     * 定义 Http 请求重试次数
     */
    private int requestRetryCount = 0;

    /**
     * 检测是否能否重新发送请求
     */
    private HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
        // The count cap is checked before the exception type, so even a timeout stops being
        // retried once over it. With requestRetryCount at 0, failures numbered 1 to 3 may be
        // retried and failure 4 ends the request. A requestRetryCount above zero replaces the cap
        // of 3.
        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
            // 根据requestRetryCount判断执行几次
            if (requestRetryCount > 0) {
                if (executionCount > requestRetryCount) {
                    return false;
                }
            } else {
                // 如果requestRetryCount <= 0
                // 设置为默认执行3次。
                // 重试次数
                if (executionCount > 3) {
                    return false;
                }
            }
            // 重新发送
            if (exception instanceof ConnectTimeoutException
                    || exception instanceof NoHttpResponseException
                    || exception instanceof SocketException) {
                return true;
            }
            // An SSL handshake failure is never resent, whatever the count.
            if (exception instanceof SSLHandshakeException) {
                return false;
            }
            // Any other IOException is resent only when the request carries no entity. A GET is
            // retried, but a form or multipart POST is not, so its body is never sent twice.
            HttpRequest request = (HttpRequest) context
                    .getAttribute(ExecutionContext.HTTP_REQUEST);
            boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
            if (idempotent) {
                // 重新发送
                return true;
            }
            return false;
        }
    };

    /**
     * 中断的请求缓存map
     */
    private ConcurrentHashMap<String, HttpUriRequest> requestMap = new ConcurrentHashMap<String, HttpUriRequest>();

    /**
     * 声明设备网络标识（是否可以联网）
     */
    private boolean networkAvailable;
    /**
     * 声明是否可以使用WIFI上网
     */
    private boolean isWifiNetwork = false;
    /**
     * 声明是否可以使用移动数据上网（GPRS）
     */
    private boolean isMobileNetwork = false;
    /**
     * 声明网络类型
     */
    private int networkType = -1;

    /**
     * 定义 httpClient
     */
    private DefaultHttpClient httpClient;

    /**
     * Part name used by the single-file upload when the caller passes a blank field name.
     */
    private static final String defaultFileFieldName = "file";
    /**
     * versionName, versionCode and appChannel feed only the User-Agent built once in
     * getHttpClientGeneral. Values passed to a later constructor do not change an existing client,
     * which belongs to the earlier object.
     */
    private String versionName;
    private String versionCode;
    private String appChannel;

    /**
     * The service the app created last; null before one is created.
     */
    private static NetworkService instance;

    public NetworkService(String versionName, String versionCode, String appChannel) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.appChannel = appChannel;
        // Each construction replaces the shared instance, so getInstance returns the most recently
        // built service, or null before any.
        instance = this;
    }

    public static NetworkService getInstance() {
        return instance;
    }

    /**
     * 清除中断的请求缓存
     *
     * @param action
     */
    private void clearCachedHttpRequestAfterFinished(String action) {
        // Entries are keyed by action alone, so this also removes a newer request cached under the
        // same action.
        requestMap.remove(action);
    }

    /**
     * 基础HTTP请求
     *
     * @param request
     * @return
     * @throws ErrorMsgException
     */
    private HttpResponse executeHttpRequest(HttpUriRequest request)
            throws ErrorMsgException {
        // The shared client's own cookie store is cleared on every call; it is used only by
        // requests sent without a context (WXPayClient). Each request here gets a local context
        // holding the saved cookies, or an empty store when none are saved.
        DefaultHttpClient client = getHttpClientGeneral();
        // 清空cookie
        client.setCookieStore(null);
        // A new context per call keeps each request's cookie store apart from other calls running
        // on the shared client.
        HttpContext localContext = new BasicHttpContext();
        try {
            // A null or empty saved store falls back to a fresh BasicCookieStore, so the request
            // carries no cookies rather than any left over in the client.
            CookieStore cc = getCookieFromLocal();
            if (cc != null && cc.getCookies().size() > 0) {
                localContext.setAttribute(ClientContext.COOKIE_STORE, cc);
            } else {
                localContext.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());
            }
            // networkType is whatever the last updateNetworkInfo left. Before the first call it is
            // -1, so the header reads "network=unknow".
            request.addHeader("X-TY-Request", "ts=" + System.currentTimeMillis() / 1000 + "; network="+getNetworkName(networkType));
            // The header is already on the request when it is passed to ApiServerRedirect.apply
            // and then executed.
            platform.http.ApiServerRedirect.apply(request);
            // client.execute runs the request and applies retryHandler to failures.
            HttpResponse response = client.execute(request, localContext);
            if (response != null) {
                // Every response that sets cookies hands the raw headers to saveCookieToLocal, and
                // the next call reads them back through getCookieFromLocal.
                Header[] cookieHeader = response.getHeaders("Set-Cookie");
                if (cookieHeader != null && cookieHeader.length > 0) {
                    saveCookieToLocal(cookieHeader);
                }
            }
            return response;
        } catch (ClientProtocolException cpe) {
            // ClientProtocolException is a subclass of IOException, so it has to be caught first
            // to get its own message.
            throw new ErrorMsgException("网络错误，稍候重试.");
        } catch (IOException ioe) {
            // This also covers timeouts and aborted requests after retryHandler gives up. A null
            // request from makeHttpGet fails at addHeader and ends up as the NullPointerException
            // message below.
            throw new ErrorMsgException("网络连接异常，请检查网络情况！");
        } catch (NullPointerException npe) {
            throw new ErrorMsgException("网络异常。");
        } catch (Exception e) {
            throw new ErrorMsgException("未知异常:" + e.getMessage());
        }
    }

    /**
     * 检测2G、3G、4G网络
     *
     * @param context
     * @return
     */
    public static int getMobileNetworkGeneration(Context context) {
        // Maps the telephony network type to one of this class's codes. LTE is the only 4G case,
        // and any type not listed, including newer ones, returns NETWORK_UNKNOW.
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        switch (networkType) {
            /** 2G */
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;

            /** 3G */
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;

            /** 4G */
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;

            default:
                return NETWORK_UNKNOW;
        }
    }

    /**
     * GET 方式
     *
     * @param action
     * @param params
     * @return
     */
    private HttpUriRequest makeHttpGet(String action,
                                       Map<String, String> params) {
        // Builds the query suffix and then drops its last character. With params {k:"v w"} the
        // suffix "?k=v+w&" becomes "?k=v+w". With no params, "?" is trimmed to "", so the URL is
        // unchanged.
        StringBuilder xSb = new StringBuilder("");
        // A null action gives a null request, which executeHttpRequest turns into its
        // NullPointerException error.
        if (action == null) {
            return null;
        }
        // An action that already has a query gets "&" so the new pairs extend it.
        if (action.indexOf("?") == -1) {
            xSb.append("?");
        } else {
            xSb.append("&");
        }
        if (params != null && params.size() > 0) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Only values are URL-encoded, with null values sent as empty. Keys go in as
                    // given.
                    xSb.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode((entry.getValue() == null) ? "" : entry.getValue(), "UTF-8"))
                            .append("&");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String url = xSb.toString();
        // Removes the trailing "&" after the last pair, or the lone separator when there are no
        // pairs.
        url = url.substring(0, url.length() - 1);
        return new HttpGet(action + url);
    }

    /**
     * POST方式
     *
     * @param action
     * @param params
     * @return
     */
    private HttpUriRequest makeHttpPost(String action,
                                        Map<String, String> params) {
        // A null or empty map gives an empty form body, but the POST is still sent.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }

        HttpPost post = new HttpPost(action);
        try {
            // Values are form-encoded as UTF-8.
            post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return post;
    }

    /**
     * make multipart request
     *
     * @param action
     * @param params
     * @param file
     * @return
     */
    private HttpUriRequest makeMultipartRequest(String action,
                                                Map<String, String> params, String fileFieldName, File file) {
        // The file becomes a single part. Its name is the caller's field name, or "file" when that
        // is blank.
        FileBody fileBody = new FileBody(file);
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // 添加上传文件资源
        if (StringUtil.isBlank(fileFieldName)) {
            reqEntity.addPart(defaultFileFieldName, fileBody);
        } else {
            reqEntity.addPart(fileFieldName, fileBody);
        }
        // 添加POST数据参数
        try {
            // Each parameter is added as a UTF-8 text part after the file part.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    reqEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpPost post = new HttpPost(action);
        post.setEntity(reqEntity);
        return post;
    }

    /**
     * make request
     *
     * @param method
     * @param action
     * @param params
     * @return
     */
    private HttpUriRequest makeSimpleRequest(HttpRequestMethod method,
                                             String action, Map<String, String> params) {
        // Compares POST against method, so a null method does not throw and falls through to GET.
        if (HttpRequestMethod.POST.equals(method)) {
            return makeHttpPost(action, params);
        }
        return makeHttpGet(action, params);
    }

    /**
     * 通过请求ACTION中断其请求。
     *
     * @param action 请求的ACTION
     */
    public void abortHttpRequest(String action) {
        // Only requests sent with cacheRequest true are in requestMap. An unknown action or one
        // already finished does nothing.
        HttpUriRequest request = requestMap.get(action);
        if (request != null) {
            try {
                // Aborting makes the blocked execute call fail with an IOException, which
                // executeHttpRequest reports as a connection error.
                request.abort();
            } catch (Exception e) {
                String message = TAG + " ~ Abort Http Request Exception :::" + e.getMessage();
            }
        }
    }

    /**
     * 关闭服务器响应Entity
     *
     * @param entity
     */
    public void closeEntity(HttpEntity entity) {
        // Reads out whatever is left of the body so the pooled connection can be reused.
        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检测网络是否可用
     *
     * @param cxt Context对象
     * @return true, 网络可用; false, 网络不可用。
     */
    public boolean detectNetworkIsAvailable(Context cxt) {
        // Refreshes the network fields first, so the result reflects the current connection.
        updateNetworkInfo(cxt);
        return networkAvailable;
    }

    /**
     * 获取HttpClient
     *
     * @return
     */
    public DefaultHttpClient getHttpClientGeneral() {
        // Built on the first call and then reused by every request.
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            ConnManagerParams.setTimeout(params, 10000);
            // Besides the 10-second wait for a free pooled connection, connect and read each time
            // out after 30 seconds, and stale-connection checks are turned off.
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // With expect-continue on, requests that carry a body first wait for the server to
            // accept the headers.
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
            HttpConnectionParams.setSoTimeout(params, 30 * 1000);
            HttpConnectionParams.setSocketBufferSize(params, 2048);
            HttpConnectionParams.setTcpNoDelay(params, true);
            HttpConnectionParams.setStaleCheckingEnabled(params, false);

            // 设置User-Agent

            String osBrand = Build.BRAND;
            String osModel = Build.MODEL;
            osBrand = StringUtil.filterInvisiableChar(osBrand, "*");
            osModel = StringUtil.filterInvisiableChar(osModel,"*");
            String osRelease = "Android" + StringUtil.filterInvisiableChar(Build.VERSION.RELEASE, "*");
            // Same seven-field layout as ApiRequest. Here the fourth field is "versionName
            // rv-versionCode" and the fifth is appChannel, all fixed when the client is first
            // built.
            HttpProtocolParams.setUserAgent(params, String.format("%1$s,%2$s,%3$s,%4$s,%5$s,%6$s,%7$s",
                    "Android",//客户端操作系统名称
                    osBrand + "-" + osModel,//客户端操作系统或设备名称
                    osRelease,//客户端操作系统版本
                    versionName + " rv-" + versionCode,//客户端应用程序的名称，客户端应用程序的版本号，格式：客户端应用程序名称 rv-xx
                    appChannel,//当前应用时的渠道
                    DeviceUtil.getPhoneUid(),//当前运行应用所在的设备编号 设备ID
                    DeviceUtil.getIMEI(BaseApp.getApp(),0)//同设备编号 iMei
            ).toString());

            // http goes to port 80 with plain sockets and https to port 443 with the default SSL
            // factory.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            // A thread-safe pool lets the one shared client serve requests from several threads at
            // once.
            ClientConnectionManager manager = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            httpClient = new DefaultHttpClient(manager, params);
            // From here on, every request goes through retryHandler.
            httpClient.setHttpRequestRetryHandler(retryHandler);
        }
        return httpClient;
    }

    /**
     * 网络是否已经连接
     *
     * @return
     */
    public boolean isNetworkAvailable() {
        // Returns the value left by the last updateNetworkInfo or detectNetworkIsAvailable call,
        // and false before either has run.
        return networkAvailable;
    }

    /**
     * 检测是否可以使用GPRS上网
     *
     * @return
     */
    public boolean isUseMobileNetwork() {
        // True only when the last check found a connected mobile network.
        return networkAvailable && isMobileNetwork;
    }

    /**
     * 检测是否可以使用WIFI上网
     *
     * @return
     */
    public boolean isUseWifiNetwork() {
        return networkAvailable && isWifiNetwork;
    }

    /**
     * 多媒体形式服务器请求 action 请求ACTION params为空时就只发送一个空的Map<String,String>
     * files 上传文件
     *
     * @return the data from service
     */
    public String multipartServerRequest(ServerRequestWrapper requestWrapper, Map<String, File> files) throws ErrorMsgException {
        // Files go in as parts named by their map keys. This request is never put in requestMap,
        // so it cannot be aborted.
        Map<String, String> urlParams = requestWrapper.getParams();
        if (urlParams == null) {
            urlParams = new HashMap<String, String>(1);
        }
        // 发送请求
        HttpUriRequest httpRequest = makeMultipartRequest(requestWrapper.getAction(), urlParams, files);
        // Only parse and IO errors are wrapped here. ErrorMsgException from executeHttpRequest
        // passes straight out.
        try {
            HttpResponse response = executeHttpRequest(httpRequest);
            if (response != null) {
                // A response with no status line returns null instead of failing.
                if (response.getStatusLine() == null) {
                    return null;
                }
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only 200 returns the body, read as UTF-8.
                if (statusCode == 200) {
                    String json = EntityUtils.toString(response.getEntity(),
                            HTTP.UTF_8);
                    return json;
                }
                // Other statuses drain the body first, so the connection goes back to the pool
                // before the error is thrown.
                closeEntity(response.getEntity());
                // 404 throws "HTTP请求错误：404," plus the reason phrase. A status from 201 to 299 such
                // as 204 falls through and returns null.
                if (statusCode >= 300) {
                    throw new ErrorMsgException("HTTP请求错误：" + statusCode + "," + statusLine.getReasonPhrase());
                }
            }
        } catch (ParseException pe) {
            throw new ErrorMsgException("JSON解析错误");
        } catch (IOException ioe) {
            throw new ErrorMsgException("读取响应数据IO错误");
        }
        return null;
    }

    /**
     * 最简单的服务器请求，不缓存Http请求实例 action 请求ACTION param为空时就只发送一个空的Map<String,
     * String>
     *
     * @return the data from service
     */
    public String simpleServerRequest(ServerRequestWrapper requestWrapper)
            throws ErrorMsgException {
        // Runs the request without caching it, so abortHttpRequest cannot reach it.
        return simpleServerRequest(requestWrapper, false);
    }

    /**
     * 最简单的服务器请求，获取的结果为STREAM，不缓存Http请求实例 action 请求ACTION param为空时就只发送一个空的
     * Map<String, String>
     *
     * @return the data from service
     * @throws ErrorMsgException
     */
    public InputStream streamServerRequest(ServerRequestWrapper requestWrapper) throws ErrorMsgException {
        // Runs the request without caching it, so abortHttpRequest cannot reach it.
        return streamServerRequest(requestWrapper, false);
    }

    /**
     * 更新网络状态信息
     *
     * @param cxt
     */
    public void updateNetworkInfo(Context cxt) {
        final ConnectivityManager service = (ConnectivityManager) cxt
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = service.getActiveNetworkInfo();
        // A connected network, or one reported as roaming, counts as available.
        if ((networkInfo != null) && (networkInfo.isConnected() || networkInfo.isRoaming())) {
            networkAvailable = true;
            // Mobile connections also record their generation. A connected type that is neither
            // mobile nor Wi-Fi sets only networkAvailable and leaves the flags and networkType as
            // they were.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                isWifiNetwork = false;
                isMobileNetwork = true;
                networkType = getMobileNetworkGeneration(cxt);
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifiNetwork = true;
                isMobileNetwork = false;
                networkType = NETWORK_WIFI;
            }

        } else {
            // networkType is not reset here, so the X-TY-Request header keeps reporting the last
            // connected type.
            networkAvailable = false;
            isWifiNetwork = false;
            isMobileNetwork = false;
        }
    }

    /**
     * Uploads one file without caching the request.
     */
    public String upload(ServerRequestWrapper requestWrapper, String fileFieldName, File file) throws ErrorMsgException {
        return upload(requestWrapper, fileFieldName, file, false);
    }

    /**
     * 最简单的服务器请求 action 请求ACTION param为空时就只发送一个空的Map<String, String>
     * cacheRequest是否缓存Http请求实例（以便中断），true:缓存，false:不缓存
     *
     * @return the data from service
     */
    public String simpleServerRequest(ServerRequestWrapper requestWrapper, boolean cacheRequest) throws ErrorMsgException {
        // The request is cached under its action before it runs, so another thread can abort it by
        // action while execute blocks.
        Map<String, String> urlParams = requestWrapper.getParams();
        if (urlParams == null) {
            urlParams = new HashMap<String, String>(1);
        }
        // 发送请求
        HttpUriRequest httpRequest = makeSimpleRequest(
                requestWrapper.getHttpMethod(), requestWrapper.getAction(), urlParams);
        if (cacheRequest) {
            requestMap.put(requestWrapper.getAction(), httpRequest);
        }
        // If this throws, the finally below is never reached and the cached entry stays until
        // another request with the same action removes it.
        HttpResponse response = executeHttpRequest(httpRequest);
        // A missing response or status line returns null.
        if (response != null && response.getStatusLine() != null) {
            int statusCode = response.getStatusLine().getStatusCode();
            // Any non-200 status, including 204, throws "服务请求出错：." plus the code, for example
            // "服务请求出错：.500".
            if (statusCode != 200) {
                clearCachedHttpRequestAfterFinished(requestWrapper.getAction());
                // Releases the pooled connection, whose unread body would otherwise hold it.
                httpRequest.abort();
                throw new ErrorMsgException("服务请求出错：." + statusCode);
            }
            try {
                // Unlike upload and multipartServerRequest, no UTF-8 default is passed, so
                // EntityUtils chooses the charset from the response's Content-Type.
                return EntityUtils.toString(response.getEntity());
            } catch (JsonSyntaxException jse) {
                throw new ErrorMsgException("JSON语法错误.");
            } catch (ParseException pe) {
                throw new ErrorMsgException("JSON解析错误.");
            } catch (IOException ioe) {
                throw new ErrorMsgException("读取响应数据IO错误.");
            } finally {
                // Runs on success and on read failure, so the cache entry never outlives a request
                // that got a status line.
                clearCachedHttpRequestAfterFinished(requestWrapper.getAction());
            }
        }
        return null;
    }

    /**
     * 最简单的服务器请求，获取的结果为STREAM action 请求ACTION param为空时就只发送一个空的Map<String,
     * String> cacheRequest是否缓存Http请求实例（以便中断），true:缓存，false:不缓存
     *
     * @return the data from service
     * @throws ErrorMsgException
     */
    public InputStream streamServerRequest(ServerRequestWrapper requestWrapper, boolean cacheRequest) throws ErrorMsgException {
        // Same setup and caching as simpleServerRequest, but the caller gets the open body stream
        // instead of a string.
        Map<String, String> urlParams = requestWrapper.getParams();
        if (urlParams == null) {
            urlParams = new HashMap<String, String>(1);
        }
        // 发送请求
        HttpUriRequest httpRequest = makeSimpleRequest(
                requestWrapper.getHttpMethod(), requestWrapper.getAction(), urlParams);
        if (cacheRequest) {
            requestMap.put(requestWrapper.getAction(), httpRequest);
        }
        HttpResponse response = executeHttpRequest(httpRequest);
        // A missing response, a missing status line and every non-200 status all give the same
        // "网络错误".
        if (response == null || response.getStatusLine() == null
                || response.getStatusLine().getStatusCode() != 200) {
            // The cache entry is removed and the request aborted before throwing, which also frees
            // its connection.
            clearCachedHttpRequestAfterFinished(requestWrapper.getAction());
            // Releases the pooled connection, whose unread body would otherwise hold it.
            httpRequest.abort();
            throw new ErrorMsgException("网络错误");
        }
        try {
            // A response with no entity returns null.
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                return null;
            }
            // 判断是否使用GZIP模式解压缩
            Header header = response.getFirstHeader("Content-Encoding");
            // A gzip Content-Encoding, matched without regard to case, is unwrapped here. The
            // caller gets plain bytes while the raw stream stays open underneath.
            if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                return new GZIPInputStream(entity.getContent());
            }
            // A declared length of 0 returns null. An unknown length (-1) still returns the
            // stream.
            if (entity.getContentLength() != 0) {
                return entity.getContent();
            }
        } catch (IllegalStateException e) {
            throw new ErrorMsgException("网络错误");
        } catch (IOException e) {
            throw new ErrorMsgException("网络错误");
        } finally {
            // The cache entry is removed even though the caller is still reading the stream, so
            // abortHttpRequest can no longer stop it.
            clearCachedHttpRequestAfterFinished(requestWrapper.getAction());
        }
        // The caller owns any stream returned above and has to read and close it, because it is
        // still tied to the live response.
        return null;
    }

    /**
     * 上传文件 action 请求ACTION params为空时就只发送一个空的Map<String, String> cacheRequest
     * 是否缓存Http请求实例（以便中断），true:缓存，false:不缓存
     */
    public String upload(ServerRequestWrapper requestWrapper, String fileFieldName, File file, boolean cacheRequest)
            throws ErrorMsgException {
        // All steps sit in one try, so the finally clears the cache entry even when
        // executeHttpRequest throws.
        try {
            Map<String, String> urlParams = requestWrapper.getParams();
            if (urlParams == null) {
                urlParams = new HashMap<String, String>(1);
            }
            // 发送请求
            HttpUriRequest httpRequest = makeMultipartRequest(requestWrapper.getAction(), urlParams, fileFieldName, file);
            if (cacheRequest) {
                requestMap.put(requestWrapper.getAction(), httpRequest);
            }
            // ErrorMsgException from executeHttpRequest is not caught below and passes to the
            // caller after the finally runs.
            HttpResponse response = executeHttpRequest(httpRequest);
            if (response != null) {
                if (response.getStatusLine() == null) {
                    return null;
                }
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only 200 returns the body, read as UTF-8.
                if (statusCode == 200) {
                    return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                }
                // A non-200 body is drained so the connection can be reused.
                closeEntity(response.getEntity());
                // Statuses of 300 and above throw with the code and reason phrase. Other 2xx
                // statuses fall through to null.
                if (statusCode >= 300) {
                    throw new ErrorMsgException("上传出错：" + statusCode + "," + statusLine.getReasonPhrase());
                }
            }
            return null;
        } catch (ParseException pe) {
            throw new ErrorMsgException("JSON解析错误");
        } catch (IOException ioe) {
            throw new ErrorMsgException("读取响应数据IO错误");
        } finally {
            clearCachedHttpRequestAfterFinished(requestWrapper.getAction());
        }
    }

    /**
     * make multipart request
     *
     * @param action
     * @param params
     * @return HttpUriRequest
     */
    public HttpUriRequest makeMultipartRequest(String action,
                                               Map<String, String> params, Map<String, File> fileMap) {

        // One file part per map entry, named by its key, followed by one UTF-8 text part per
        // parameter. A null map adds no parts of that kind.
        MultipartEntity reqEntity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);

        // 添加上传文件资源
        if (fileMap != null) {
            for (Map.Entry<String, File> fileEntry : fileMap.entrySet()) {
                reqEntity.addPart(fileEntry.getKey(), new FileBody(fileEntry.getValue()));
            }
        }
        // 添加POST数据参数
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    StringBody sb = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
                    reqEntity.addPart(entry.getKey(), sb);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Always a POST, whatever method the wrapper names.
        HttpPost post = new HttpPost(action);
        post.setEntity(reqEntity);
        return post;
    }

    public static String getNetworkName(int networkType) {
        // Anything other than the four known codes, including 0 and -1, stays "unknow".
        String networkName = "unknow";
        if (NETWORK_WIFI == networkType) {
            networkName = "wifi";
        } else if (NETWORK_2G == networkType) {
            networkName = "2G";
        } else if (NETWORK_3G == networkType) {
            networkName = "3G";
        } else if (NETWORK_4G == networkType) {
            networkName = "4G";
        }
        return networkName;
    }

    /**
     * 提供将Cookie保存的机制
     *
     * @param cookieHeader
     */
    public abstract void saveCookieToLocal(Header[] cookieHeader);

    /**
     * 提供保存在本地的Cookie
     *
     * @return CookieStore
     */
    public abstract CookieStore getCookieFromLocal();

}
