/*
 * Base class for server API calls. Each protected method sends a ServerRequestWrapper through the
 * TangYuanNetworkService singleton, reads the reply as a JSON envelope with "code", "msg" and
 * optional "data", and hands the successful part to a mapper or consumer supplied by the caller.
 * In the methods that check the envelope, code 0 means success. In those methods, codes 11000,
 * 10405 and 10402 first send a "com.jump.tangy" broadcast to JumpReceiver through
 * BroadcastManager, and every non-zero code ends in an ErrorMsgException; JSONException is
 * rethrown as ErrorMsgException there too. The stream methods skip the envelope and return or save
 * raw bytes. The singleton stays null until TangYuanNetworkService.init has run, so init must come
 * before any request.
 */
package com.lordalio.content.network;

import android.content.ComponentName;
import android.content.Intent;

import com.ixneren.gluepudding.core.BroadcastManager;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.LogUtils;
import com.ixneren.gluepudding.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequestBase {
    /**
     * Receives the envelope's "data" object after code 0; requestMultipart and requestObject
     * (where it may receive null) use it, and requestList calls it once per array element.
     */
    public interface DataMapper<T> {
        T parse(JSONObject data) throws ErrorMsgException;
    }

    /**
     * Receives the whole "data" array in requestListWith and builds the list itself.
     */
    public interface JsonArrayMapper<T> {
        List<T> parseList(JSONArray array) throws ErrorMsgException;
    }

    /**
     * Receives the entire parsed response in requestWithMapper, whatever its code, so an
     * implementation must check code and msg itself.
     */
    public interface JsonObjectMapper<T> {
        T parse(JSONObject json) throws ErrorMsgException;
    }

    /**
     * Receives the full envelope, not just "data", after upload2 sees code 0.
     */
    public interface UploadResultMapper<T> {
        T parse(JSONObject json) throws ErrorMsgException;
    }

    /**
     * Called by requestInto with the full envelope, and only when the code is 0.
     */
    public interface JsonObjectConsumer {
        void accept(JSONObject json) throws ErrorMsgException;
    }

    /**
     * Reads the singleton but keeps no reference to it; each request method fetches it again
     * through getInstance().
     */
    public ApiRequestBase() {
        TangYuanNetworkService.getInstance();
    }

    /**
     * Returns the envelope's "data" as an object to attach to ErrorMsgException. It returns null
     * when the key is absent or is JSON null, or when it holds a non-object such as an array or a
     * string, because getJSONObject then throws and the catch swallows it.
     */
    private JSONObject getErrorData(JSONObject json) {
        if (!json.has("data") || json.isNull("data")) {
            return null;
        }
        try {
            return json.getJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends the wrapper's fields plus the given files as a multipart request and maps "data" on
     * code 0; a blank response returns null.
     */
    protected <T> T requestMultipart(ServerRequestWrapper wrapper, Map<String, File> files, DataMapper<T> dataMapper) throws ErrorMsgException {
        try {
            String response = TangYuanNetworkService.getInstance().multipartServerRequest(wrapper, files);
            if (StringUtil.isNotBlank(response)) {
                JSONObject jObject = new JSONObject(response);
                if (jObject.getInt("code") == 0) {
                    // getJSONObject throws when "data" is missing or is not an object, so a code-0
                    // reply without data ends in the format error below.
                    return dataMapper.parse(jObject.getJSONObject("data"));
                }
                // The jump codes here broadcast and then throw. All non-zero codes here throw with
                // the message only, without code or retry flag.
                if (jObject.getInt("code") == 11000 || jObject.getInt("code") == 10405) {
                    // The intent targets JumpReceiver by explicit component and carries the code
                    // as a string, e.g. code 11000 gives the extra "11000". A missing "msg" throws
                    // JSONException on the next line, so no broadcast is sent and the caller gets
                    // the format error instead.
                    Intent intent = new Intent("com.jump.tangy");
                    intent.putExtra("code", jObject.getString("code"));
                    intent.putExtra("msg", jObject.getString("msg"));
                    intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                    BroadcastManager.getInstance().sendBroadcast(intent);
                } else if (jObject.getInt("code") == 10402) {
                    Intent intent = new Intent("com.jump.tangy");
                    intent.putExtra("code", jObject.getString("code"));
                    intent.putExtra("msg", jObject.getString("msg"));
                    intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                    BroadcastManager.getInstance().sendBroadcast(intent);
                }
                throw new ErrorMsgException(jObject.getString("msg"));
            }
            // A null or blank body is treated as no result rather than as an error.
            return null;
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        }
    }

    /**
     * Main single-object call: on code 0 the optional "data" object goes to dataMapper. On any
     * other code, the code decides whether a jump broadcast comes first, and the ErrorMsgException
     * carries msg, code, allow_retry and the error data.
     */
    protected <T> T requestObject(ServerRequestWrapper wrapper, DataMapper<T> dataMapper) throws ErrorMsgException {
        try {
            // Logs the action, params and HTTP method at error level on every call, before the
            // request is sent.
            LogUtils.e("NetworkBaseJAO", "\n" + wrapper.getAction() + "\n" + wrapper.getParams() + "\n" + wrapper.getHttpMethod());
            String response = TangYuanNetworkService.getInstance().simpleServerRequest(wrapper);
            // A response that StringUtil judges blank returns null without calling the mapper.
            if (!StringUtil.isNotBlank(response)) {
                return null;
            }
            JSONObject jObject = new JSONObject(response);
            if (jObject.getInt("code") == 0) {
                // optJSONObject yields null for a missing or non-object "data", so unlike in
                // requestMultipart, a bare success reaches the mapper as null instead of failing.
                JSONObject data = jObject.optJSONObject("data");
                // A null dataMapper lets a caller send a request and only check for errors; the
                // result is then null.
                return dataMapper != null ? dataMapper.parse(data) : null;
            }
            // The code is read again for each comparison; a non-numeric code makes getInt throw
            // JSONException, which is reported as the format error.
            if (jObject.getInt("code") == 11000 || jObject.getInt("code") == 10405) {
                Intent intent = new Intent("com.jump.tangy");
                intent.putExtra("code", jObject.getString("code"));
                intent.putExtra("msg", jObject.getString("msg"));
                intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                BroadcastManager.getInstance().sendBroadcast(intent);
                // The broadcast is sent before the exception is built. A missing "allow_retry"
                // is read through JSONUtil, so the caller still sees the server's message.
                throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
            } else if (jObject.getInt("code") != 10402) {
                throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
            } else {
                // Only code 10402 reaches this branch; it sends the same broadcast and builds the
                // same exception as the 11000/10405 branch.
                Intent intent = new Intent("com.jump.tangy");
                intent.putExtra("code", jObject.getString("code"));
                intent.putExtra("msg", jObject.getString("msg"));
                intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                BroadcastManager.getInstance().sendBroadcast(intent);
                throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
            }
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        } catch (IllegalStateException e2) {
            // IllegalStateException and SecurityException thrown anywhere in the try, including
            // inside the mapper, both produce the same network-error message, while
            // NumberFormatException maps to a server-error message; none of these keeps a code or
            // a retry flag.
            throw new ErrorMsgException("网络错误,请稍等");
        } catch (SecurityException e3) {
            throw new ErrorMsgException("网络错误,请稍等");
        } catch (NumberFormatException e4) {
            throw new ErrorMsgException("服务器错误,请重试");
        }
    }

    /**
     * Reads the whole streamed response as text via FileUtil; requestStream throws instead of
     * returning null, so a failed download reaches the caller as ErrorMsgException.
     */
    protected String requestText(ServerRequestWrapper wrapper) throws ErrorMsgException {
        InputStream in = requestStream(wrapper);
        if (in != null) {
            return FileUtil.inputStream2String(in);
        }
        return "";
    }

    /**
     * Checks only the code and never reads "data". It returns true for 0, and any other code
     * throws after the same broadcast rules as requestObject.
     */
    protected boolean requestSuccess(ServerRequestWrapper wrapper) throws ErrorMsgException {
        try {
            String response = TangYuanNetworkService.getInstance().simpleServerRequest(wrapper);
            if (StringUtil.isNotBlank(response)) {
                JSONObject jObject = new JSONObject(response);
                if (jObject.getInt("code") == 0) {
                    return true;
                }
                if (jObject.getInt("code") == 11000 || jObject.getInt("code") == 10405) {
                    Intent intent = new Intent("com.jump.tangy");
                    intent.putExtra("code", jObject.getString("code"));
                    intent.putExtra("msg", jObject.getString("msg"));
                    intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                    BroadcastManager.getInstance().sendBroadcast(intent);
                    throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                } else if (jObject.getInt("code") != 10402) {
                    throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                } else {
                    Intent intent = new Intent("com.jump.tangy");
                    intent.putExtra("code", jObject.getString("code"));
                    intent.putExtra("msg", jObject.getString("msg"));
                    intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                    BroadcastManager.getInstance().sendBroadcast(intent);
                    throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                }
            }
            // false comes only from a blank response; an error code always throws instead.
            return false;
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        }
    }

    /**
     * Returns a list in every case that does not throw: a blank response yields an empty list, and
     * a failure part way through throws, so the partly filled list is dropped.
     */
    protected <T> List<T> requestList(ServerRequestWrapper wrapper, DataMapper<T> dataMapper) throws ErrorMsgException {
        List<T> result = new ArrayList<>();
        fillList(wrapper, result, dataMapper);
        return result;
    }

    /**
     * Appends one mapped element for each entry of the "data" array to the caller's list, in array
     * order.
     */
    private <T> void fillList(ServerRequestWrapper wrapper, List<T> list, DataMapper<T> dataMapper) throws ErrorMsgException {
        try {
            String response = TangYuanNetworkService.getInstance().simpleServerRequest(wrapper);
            if (StringUtil.isNotBlank(response)) {
                JSONObject jObject = new JSONObject(response);
                // Errors are handled before "data" is touched, so a failing code never adds
                // anything to the list.
                if (jObject.getInt("code") != 0) {
                    if (jObject.getInt("code") == 11000 || jObject.getInt("code") == 10405) {
                        Intent intent = new Intent("com.jump.tangy");
                        intent.putExtra("code", jObject.getString("code"));
                        intent.putExtra("msg", jObject.getString("msg"));
                        intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                        BroadcastManager.getInstance().sendBroadcast(intent);
                        throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                    } else if (jObject.getInt("code") != 10402) {
                        throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                    } else {
                        Intent intent = new Intent("com.jump.tangy");
                        intent.putExtra("code", jObject.getString("code"));
                        intent.putExtra("msg", jObject.getString("msg"));
                        intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                        BroadcastManager.getInstance().sendBroadcast(intent);
                        throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                    }
                }
                // getJSONArray throws if "data" is missing or is not an array, so a code-0 reply
                // must carry an array; an empty array leaves the list empty.
                JSONArray array = jObject.getJSONArray("data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // Every element must be a JSON object; a nested array or a plain value
                        // makes getJSONObject throw, which ends the loop with the format error.
                        list.add(dataMapper.parse(array.getJSONObject(i)));
                    }
                }
            }
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        }
    }

    /**
     * Returns the stream still open; requestText consumes it, and downloadFile, which makes the
     * same null check, closes it itself.
     */
    protected InputStream requestStream(ServerRequestWrapper wrapper) throws ErrorMsgException {
        InputStream in = TangYuanNetworkService.getInstance().streamServerRequest(wrapper);
        if (in == null) {
            throw new ErrorMsgException("文件下载失败！");
        }
        return in;
    }

    /**
     * Applies the same code checks as requestList, but on code 0 passes the whole envelope to the
     * consumer and returns nothing; a blank response skips the consumer without any error.
     */
    protected void requestInto(ServerRequestWrapper wrapper, JsonObjectConsumer consumer) throws ErrorMsgException {
        try {
            String response = TangYuanNetworkService.getInstance().simpleServerRequest(wrapper);
            if (StringUtil.isNotBlank(response)) {
                JSONObject jObject = new JSONObject(response);
                if (jObject.getInt("code") != 0) {
                    if (jObject.getInt("code") == 11000 || jObject.getInt("code") == 10405) {
                        Intent intent = new Intent("com.jump.tangy");
                        intent.putExtra("code", jObject.getString("code"));
                        intent.putExtra("msg", jObject.getString("msg"));
                        intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                        BroadcastManager.getInstance().sendBroadcast(intent);
                        throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                    } else if (jObject.getInt("code") != 10402) {
                        throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                    } else {
                        Intent intent = new Intent("com.jump.tangy");
                        intent.putExtra("code", jObject.getString("code"));
                        intent.putExtra("msg", jObject.getString("msg"));
                        intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                        BroadcastManager.getInstance().sendBroadcast(intent);
                        throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                    }
                }
                // The consumer sees jObject including code and msg, and any ErrorMsgException it
                // throws reaches the caller unchanged.
                consumer.accept(jObject);
            }
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        }
    }

    /**
     * Uploads pictureFile under the form field named by uploadFileFiledName and, on code 0, maps
     * the whole envelope rather than "data"; a blank response returns null.
     */
    protected <T> T upload2(ServerRequestWrapper wrapper, String uploadFileFiledName, File pictureFile, UploadResultMapper<T> resultMapper) throws ErrorMsgException {
        try {
            String response = TangYuanNetworkService.getInstance().upload(wrapper, uploadFileFiledName, pictureFile);
            if (StringUtil.isNotBlank(response)) {
                JSONObject jObject = new JSONObject(response);
                if (jObject.getInt("code") == 0) {
                    return resultMapper.parse(jObject);
                }
                if (jObject.getInt("code") == 11000 || jObject.getInt("code") == 10405) {
                    Intent intent = new Intent("com.jump.tangy");
                    intent.putExtra("code", jObject.getString("code"));
                    intent.putExtra("msg", jObject.getString("msg"));
                    intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                    BroadcastManager.getInstance().sendBroadcast(intent);
                    throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                } else if (jObject.getInt("code") != 10402) {
                    throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                } else {
                    Intent intent = new Intent("com.jump.tangy");
                    intent.putExtra("code", jObject.getString("code"));
                    intent.putExtra("msg", jObject.getString("msg"));
                    intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                    BroadcastManager.getInstance().sendBroadcast(intent);
                    throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                }
            }
            return null;
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        }
    }

    /**
     * Makes no code check and sends no broadcast: any non-blank reply, error or not, is parsed and
     * passed whole to the mapper.
     */
    protected <T> T requestWithMapper(ServerRequestWrapper wrapper, JsonObjectMapper<T> mapper) throws ErrorMsgException {
        try {
            String response = TangYuanNetworkService.getInstance().simpleServerRequest(wrapper);
            if (StringUtil.isNotBlank(response)) {
                // Only invalid JSON is converted to the format error; an ErrorMsgException thrown
                // by the mapper passes through unchanged.
                return mapper.parse(new JSONObject(response));
            }
            return null;
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        }
    }

    /**
     * On code 0, returns "data" as a string through JSONUtil.getString and leaves its parsing to
     * the caller; a blank response returns null.
     */
    protected String requestData(ServerRequestWrapper wrapper) throws ErrorMsgException {
        try {
            String response = TangYuanNetworkService.getInstance().simpleServerRequest(wrapper);
            if (StringUtil.isNotBlank(response)) {
                JSONObject jObject = new JSONObject(response);
                if (jObject.getInt("code") == 0) {
                    return JSONUtil.getString(jObject, "data");
                }
                if (jObject.getInt("code") == 11000 || jObject.getInt("code") == 10405) {
                    Intent intent = new Intent("com.jump.tangy");
                    intent.putExtra("code", jObject.getString("code"));
                    intent.putExtra("msg", jObject.getString("msg"));
                    intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                    BroadcastManager.getInstance().sendBroadcast(intent);
                    throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                } else if (jObject.getInt("code") != 10402) {
                    throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                } else {
                    Intent intent = new Intent("com.jump.tangy");
                    intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                    intent.putExtra("code", jObject.getString("code"));
                    intent.putExtra("msg", jObject.getString("msg"));
                    BroadcastManager.getInstance().sendBroadcast(intent);
                    throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                }
            }
            return null;
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        }
    }

    /**
     * Works like requestList, but the mapper receives the whole "data" array, and a blank response
     * returns null instead of an empty list.
     */
    protected <T> List<T> requestListWith(ServerRequestWrapper wrapper, JsonArrayMapper<T> arrayMapper) throws ErrorMsgException {
        try {
            String response = TangYuanNetworkService.getInstance().simpleServerRequest(wrapper);
            if (StringUtil.isNotBlank(response)) {
                JSONObject jObject = new JSONObject(response);
                if (jObject.getInt("code") == 0) {
                    // A missing or non-array "data" on code 0 makes getJSONArray throw, which is
                    // reported as the format error.
                    return arrayMapper.parseList(jObject.getJSONArray("data"));
                }
                if (jObject.getInt("code") == 11000 || jObject.getInt("code") == 10405) {
                    Intent intent = new Intent("com.jump.tangy");
                    intent.putExtra("code", jObject.getString("code"));
                    intent.putExtra("msg", jObject.getString("msg"));
                    intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                    BroadcastManager.getInstance().sendBroadcast(intent);
                    throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                } else if (jObject.getInt("code") != 10402) {
                    throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                } else {
                    Intent intent = new Intent("com.jump.tangy");
                    intent.putExtra("code", jObject.getString("code"));
                    intent.putExtra("msg", jObject.getString("msg"));
                    intent.setComponent(new ComponentName("com.lordalio", "com.lordalio.module.common.broadcast.JumpReceiver"));
                    BroadcastManager.getInstance().sendBroadcast(intent);
                    throw new ErrorMsgException(jObject.getString("msg"), jObject.getString("code"), JSONUtil.getBoolean(jObject, "allow_retry"), getErrorData(jObject));
                }
            }
            return null;
        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        }
    }

    /**
     * Streams the response through FileUtil into the file named fileName in fileDir and returns
     * the written File; the stream is closed on both the success and the failure paths.
     */
    protected File downloadFile(ServerRequestWrapper wrapper, String fileDir, String fileName) throws ErrorMsgException {
        InputStream in = TangYuanNetworkService.getInstance().streamServerRequest(wrapper);
        if (in == null) {
            throw new ErrorMsgException("文件下载失败！");
        }
        File result;
        try {
            try {
                // Any exception from writing, checked or unchecked, is replaced by a single
                // write-failure ErrorMsgException, without the cause attached.
                result = FileUtil.writeFromInput(fileDir, fileName, in);
            } catch (Exception e2) {
                throw new ErrorMsgException("文件写入失败！");
            }
        } catch (Throwable th) {
            // close the stream before passing the failure on
            try {
                in.close();
            } catch (IOException e3) {
                throw new ErrorMsgException("文件写入失败！");
            }
            // throw th compiles under precise rethrow because only ErrorMsgException or unchecked
            // throwables can leave the inner block; if closing fails first, that close-failure
            // exception, with the same write-failure message, is thrown instead.
            throw th;
        }
        // Closes the stream after a successful write; if close fails, the call throws even though
        // the file was written.
        try {
            in.close();
            return result;
        } catch (IOException e) {
            throw new ErrorMsgException("文件写入失败！");
        }
    }
}
