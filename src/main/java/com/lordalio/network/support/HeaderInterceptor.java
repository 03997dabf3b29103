/*
 * Interceptor that rewrites each outgoing request before passing it down the chain. It merges
 * every commonParams entry into the query string, multipart parts, form fields or JSON body,
 * depending on method and body type. It then adds User-Agent, X-TY-Request and Connection headers
 * built from device, app and network data. The two init methods run first in intercept, so
 * anything they put into the shared map is in place before the branches read it.
 */
package com.lordalio.network.support;

import android.os.Build;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public final class HeaderInterceptor implements Interceptor {
    /**
     * Instance field shared by every request through this interceptor, so entries persist from one
     * intercept call to the next.
     */
    private Map<String, String> commonParams = new HashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        initCommonParams();
        initTangYuanCommonParams();

        Request request = chain.request();
        String method = request.method();
        RequestBody body = request.body();
        // Default builder: if no branch below matches, e.g. a POST with a null body, the request
        // goes on with only the headers added.
        Request.Builder newRequestBuilder = request.newBuilder();

        // 根据不同请求类型 添加公共参数
        if ("GET".equals(method) || "DELETE".equals(method)) {
            // GET and DELETE carry the extras in the URL, e.g. /a?x=1 with entry k=v becomes
            // /a?x=1&k=v; the body is passed through as it was.
            HttpUrl.Builder builder = request.url()
                    .newBuilder()
                    .scheme(request.url().scheme())
                    .host(request.url().host());
            for (Map.Entry<String, String> item : commonParams.entrySet()) {
                builder.addQueryParameter(item.getKey(), item.getValue());
            }
            newRequestBuilder = request.newBuilder()
                    .method(request.method(), body)
                    .url(builder.build());
        } else  if (body instanceof MultipartBody) {
            final MultipartBody multipartBody = (MultipartBody) body;
            // Same boundary and content type, original parts copied in order, then one form-data
            // part per common entry.
            MultipartBody.Builder builder = new MultipartBody.Builder(multipartBody.boundary())
                    .setType(multipartBody.type());
            for (MultipartBody.Part part : multipartBody.parts()) {
                builder.addPart(part);
            }
            for (Map.Entry<String, String> item : commonParams.entrySet()) {
                builder.addPart(MultipartBody.Part.createFormData(item.getKey(), item.getValue()));
            }
            newRequestBuilder = request.newBuilder()
                    .method(request.method(), builder.build());
        } else if (body instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            final FormBody formBody = (FormBody) body;
            for (int i = 0; i < formBody.size(); i++) {
                // addEncoded copies already-encoded names and values without encoding them again,
                // while common entries go through add, which encodes them.
                builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            for (Map.Entry<String, String> item : commonParams.entrySet()) {
                builder.add(item.getKey(), item.getValue());
            }
            newRequestBuilder = request.newBuilder()
                    .method(request.method(), builder.build());
        } else if (body != null){
            // Any other body is read as a JSON object, and an empty body parses to null, which
            // starts an empty object. Common params overwrite same-named keys. The request is re-sent
            // with its original method and a UTF-8 JSON body.
            final Gson gson = new Gson();
            final Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String json = buffer.readUtf8();
            JsonObject m= gson.fromJson(json, JsonObject.class);
            if (m == null) {
                m = new JsonObject();
            }
            for (Map.Entry<String, String> item : commonParams.entrySet()) {
                m.addProperty(item.getKey(), item.getValue());
            }
            json= gson.toJson(m);
            newRequestBuilder = request.newBuilder()
                    .method(request.method(), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        }
// 添加标准header
        final String brand = StringUtil.filterInvisiableChar(Build.BRAND, "*");
        final String model = StringUtil.filterInvisiableChar(Build.MODEL, "*");
        final String osVersion = StringUtil.filterInvisiableChar(Build.VERSION.RELEASE, "*");
        // With brand B, model M and release 10, device is B-M and osvc is Android10.
        final String device = brand + "-" + model;
        final String osvc = "Android" + osVersion;
        // Version name 1.2 and code 12 give 1.2 rv-12.
        final String appvc = BaseApp.getApp().getVersionName() + " rv-" + BaseApp.getApp().getVersionCode();
        final String chl = BaseApp.getApp().getChannelId();
        final String uid = DeviceUtil.getPhoneUid();
        final String imei = DeviceUtil.getIMEI(BaseApp.getApp(), 0);
        // Seven comma-joined fields in fixed order; a comma inside any value would shift the
        // fields for a reader that splits on commas.
        final String userAgentValue =
                String.format("%1$s,%2$s,%3$s,%4$s,%5$s,%6$s,%7$s", "Android", device, osvc, appvc, chl, uid, imei);
        // Integer division turns milliseconds into whole seconds, e.g. 1234567 ms gives ts=1234.
        String tyRequestValue = "ts=" + System.currentTimeMillis() / 1000
                + "; network=" + NetworkUtils.networkType(BaseApp.getApp());
        // addHeader appends rather than replaces, so a User-Agent already on the request stays
        // alongside this one.
        newRequestBuilder.addHeader("User-Agent", userAgentValue);

        newRequestBuilder.addHeader("X-TY-Request", tyRequestValue);

        Request newRequest = newRequestBuilder.addHeader("Connection", "close")
                .build();


        return chain.proceed(newRequest);
    }

    private void initCommonParams() {
    }

    private void initTangYuanCommonParams() {
    }

}
