/*
 * Supplies the app's shared HTTP stack to the dependency graph: one OkHttpClient, built once, and
 * an Api instance built on top of it. The client gets redirect, header, logging and cache-control
 * interceptors, a disk cache and 15-second connect, read and write timeouts. Its cookie jar keeps
 * cookies in the local database instead of in memory. Each response writes its cookies through the
 * cookie DAO, and each request reads the whole stored set back as OkHttp cookies.
 */
package com.lordalio.base.module;

import com.ixneren.gluepudding.core.BaseApp;
import com.lordalio.api.Api;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.LocalCookie;
import com.lordalio.network.support.HeaderInterceptor;
import com.lordalio.network.support.LoggingInterceptor;
import com.lordalio.network.support.RewriteCacheControlInterceptor;

import dagger.Provides;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

@dagger.Module
public class ApiModule {
    /**
     * Singleton scope means the Api is built once, from the same client that provideOkHttpClient
     * returns.
     */
    @Provides
    @Singleton
    protected Api provideBookService(OkHttpClient okHttpClient) {
        return Api.getInstance(okHttpClient);
    }

    /**
     * Any exception while building the client is caught and turned into a null return, which the
     * generated factory rejects with a NullPointerException.
     */
    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient() {

        try {
            LoggingInterceptor loggingInterceptor = new LoggingInterceptor(new MyLog());
            // Debug builds log full request and response bodies; other builds log nothing.
            if (BaseApp.isDebug) {
                loggingInterceptor.setLevel(LoggingInterceptor.Level.BODY);
            } else {
                loggingInterceptor.setLevel(LoggingInterceptor.Level.NONE);
            }
            HeaderInterceptor headerInterceptor = new HeaderInterceptor();
            // The response cache lives in a subdirectory of the app's cache directory and is
            // capped at 1024*1024*100 = 104,857,600 bytes.
            File cacheFile = new File(TangYuanApp.getInstance().getCacheDir(), "[缓存目录]");
            // The same instance is added as the last application interceptor, after redirect,
            // header and logging, and also as a network interceptor, so it sees both the request
            // before the cache and the response as it comes off the network.
            RewriteCacheControlInterceptor cacheControlInterceptor = new RewriteCacheControlInterceptor();

            final CookieJar cookieJar = new CookieJar() {

                // The url is not consulted: every cookie in the stored set is returned for every
                // request.
                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> list = new ArrayList<>();
                    for (org.apache.http.cookie.Cookie cookie : DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().getCookieStoreByLocalCookies().getCookies()) {
                        try {
                            // OkHttp's Cookie offers no public constructor taking these fields, so
                            // its private nine-argument one is reached by reflection; each cookie
                            // gets the stored name, value, domain and path, an expiry of 0 and all
                            // four boolean flags false.
                            Constructor<Cookie> cons = Cookie.class.getDeclaredConstructor(
                                    String.class, String.class, long.class, String.class, String.class,
                                    boolean.class, boolean.class, boolean.class, boolean.class);
                            cons.setAccessible(true);
                            list.add(cons.newInstance(
                                    cookie.getName(), cookie.getValue(), 0L, cookie.getDomain(), cookie.getPath(),
                                    false, false, false, false
                            ));
                        } catch (Exception e) {
                            // A cookie whose construction fails is left out, and the rest are
                            // still returned.
                            e.printStackTrace();
                        }
                    }
                    return list;
                }

                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // Each cookie is rebuilt as a full cookie line and re-parsed. The first
                    // name=value pair is the cookie itself, and later pairs are attributes.
                    for (int i = 0; i < cookies.size(); i++) {
                        Cookie okCookie = cookies.get(i);
                        // Expiry becomes whole seconds from now: an expiresAt 3,600,500 ms ahead
                        // gives Max-Age=3600, and a past expiry gives 0. The cap at
                        // Integer.MAX_VALUE keeps the later parseInt from overflowing.
                        long now = System.currentTimeMillis();
                        long maxAgeSeconds = okCookie.expiresAt() > now
                                ? Math.min(Integer.MAX_VALUE, (okCookie.expiresAt() - now) / 1000) : 0;
                        String value = okCookie.name() + "=" + okCookie.value() + "; Domain=" + okCookie.domain()
                                + "; Path=" + okCookie.path() + "; Max-Age=" + maxAgeSeconds;
                        String[] cookieArray = value.split(";");
                        LocalCookie cookie = new LocalCookie();
                        for (int j = 0; j < cookieArray.length; j++) {
                            // Pieces with no '=', or with '=' at position 0, are skipped; a split
                            // limit of 2 keeps any '=' inside the value.
                            if (cookieArray[j].indexOf("=") > 0) {
                                String[] cookieValueArray = cookieArray[j].split("=", 2);
                                String name = cookieValueArray[0];
                                String cookieValue = cookieValueArray[1];
                                if (j == 0) {
                                    cookie.setName(name);
                                    cookie.setValue(cookieValue);
                                } else {
                                    // Attribute names still carry the space left after the ';'
                                    // split, hence the trim before matching.
                                    if (name.trim().equalsIgnoreCase("Domain")) {
                                        cookie.setDomain(cookieValue);
                                    } else if (name.trim().equalsIgnoreCase("Path")) {
                                        cookie.setPath(cookieValue);
                                    } else if (name.trim().equalsIgnoreCase("Max-Age")) {
                                        cookie.setMaxAge(Integer.parseInt(cookieValue));
                                    }
                                }
                            }
                        }
                        //判断过期时间是不是0，是则删除cookie
                        if (cookie.getMaxAge() <= 0) {
                            // Only the cookie name is passed to the delete call.
                            DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().deleteCookieByName(cookie.getName());
                        } else {
                            DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().insertOrUpdateCookie(cookie);
                        }
                    }
                }
            };

            //设置缓存
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .cookieJar(cookieJar)
                    .retryOnConnectionFailure(false)//应用拦截器禁止失败重试
                    .addInterceptor(platform.http.ApiServerRedirect.INTERCEPTOR)
                    .addInterceptor(headerInterceptor)
                    .cache(new Cache(cacheFile, 1024 * 1024 * 100))
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(cacheControlInterceptor)
                    .addNetworkInterceptor(cacheControlInterceptor)
                    .build();
            return okHttpClient;
        } catch (Exception e) {
            return null;
        }
    }

    public static class MyLog implements LoggingInterceptor.LoggerM {
        @Override
        public void log(String message) {
            String request_string = "oklog: " + message;
        }
    }
}
