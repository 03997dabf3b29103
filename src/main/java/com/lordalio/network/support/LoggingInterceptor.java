/*
 * Logs each HTTP exchange through the LoggerM given at construction, at the level set with
 * setLevel. At NONE the request passes through untouched. At BODY the request line, headers and
 * text body are logged first, then the call proceeds, then the status, time taken, headers and up
 * to 64 KiB of a text response body follow. isText decides which bodies count as text, and charset
 * chooses how a request body is decoded.
 */
package com.lordalio.network.support;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Logs each request and its response: at BODY the lines, headers and text bodies; at NONE
 * nothing.
 */
public final class LoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BODY
    }

    public interface LoggerM {
        void log(String message);
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Response bodies are logged up to this many bytes. */
    private static final long MAX_BODY = 64 * 1024;

    private final LoggerM logger;

    /**
     * Volatile so that a level set on one thread is seen by calls running on OkHttp's other
     * threads.
     */
    private volatile Level level = Level.NONE;

    public LoggingInterceptor(LoggerM logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        // A null level is stored as NONE, so intercept never compares against null.
        this.level = level == null ? Level.NONE : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // At NONE the interceptor adds no work and no log lines to the call.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        logger.log(request.headers().toString());
        RequestBody requestBody = request.body();
        // A body without a content type, or of a non-text type such as image/png, is not logged.
        if (requestBody != null && isText(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            logger.log(buffer.readString(charset(requestBody.contentType())));
        }
        logger.log("--> END " + request.method());

        // Timing starts after the request is logged, so logging time is not counted in tookMs.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED: " + e);
            // The failure is logged and then rethrown, so the caller sees the same exception as
            // without logging.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + tookMs + "ms)");
        logger.log(response.headers().toString());
        ResponseBody body = response.body();
        if (body != null && isText(body.contentType())) {
            // peekBody copies at most 65536 bytes, leaving the response body unread for the
            // caller; a longer text body is logged cut short.
            logger.log(response.peekBody(MAX_BODY).string());
        }
        logger.log("<-- END HTTP");
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        // For example, application/json; charset=utf-8 has subtype json and passes. The main type
        // is compared as given, while the subtype is lower-cased first.
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html");
    }

    private static Charset charset(MediaType type) {
        // Without a content type or a charset parameter, UTF-8 is used.
        Charset charset = type == null ? null : type.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
